// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: the contact list view.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of contacts in the order given: each row shows the remark, or else the nickname, and a
 * row starting a new initial letter shows that letter above it.
 */
public class EaseContactList extends FrameLayout {
    private final ListView listView;
    private final ContactAdapter adapter = new ContactAdapter();
    private List<EaseUser> contactList;

    public EaseContactList(Context context) {
        this(context, null);
    }

    public EaseContactList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseContactList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The stub holds only a bare ListView. EaseUI's contact list also carries a letter sidebar
        // for jumping to an initial, which is left out here.
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the given contacts; later changes to that list show after refresh().
     */
    public void init(List<EaseUser> contactList) {
        this.contactList = contactList;
        adapter.users = new ArrayList<EaseUser>(contactList);
        listView.setAdapter(adapter);
    }

    /** Shows the contacts of the list again, after users were added, removed or renamed. */
    public void refresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (contactList != null) {
                    adapter.users = new ArrayList<EaseUser>(contactList);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class ContactAdapter extends BaseAdapter {
        List<EaseUser> users = new ArrayList<EaseUser>();

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows here hold only a letter header and a name. EaseUI's contact rows also show the
            // contact's avatar.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                TextView header = new TextView(getContext());
                header.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                header.setTextColor(Color.GRAY);
                header.setPadding(dp(16), dp(2), dp(16), dp(2));
                row.addView(header);
                TextView name = new TextView(getContext());
                name.setTextColor(Color.BLACK);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                name.setPadding(dp(16), dp(12), dp(16), dp(12));
                row.addView(name);
            }
            TextView header = (TextView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            EaseUser user = getItem(position);
            String letter = user.getInitialLetter();
            boolean first = letter != null && letter.length() > 0
                    && (position == 0 || !letter.equals(getItem(position - 1).getInitialLetter()));
            header.setVisibility(first ? View.VISIBLE : View.GONE);
            header.setText(letter);
            String remark = user.getRemark();
            name.setText(remark != null && remark.length() > 0 ? remark : user.getNick());
            return row;
        }
    }
}
