/*
 * Binds home-page messages to a RecyclerView, one row per DataBean in the list given to the
 * superclass. onCreateViewHolder always inflates a message row and wraps it in a MessageHolder,
 * which looks up its child views once. onBindViewHolder then fills the sender name, text, time and
 * avatar, and shows a red dot for unread items.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.RecyclerAdapter;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeDataInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class HomeDataAdapter extends RecyclerAdapter<HomeDataInfo.DataBean> {

    public HomeDataAdapter(Context context, List<HomeDataInfo.DataBean> list) {
        super(context, list);
    }

    /**
     * Keeps the looked-up child views so binding does no findViewById calls.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView descView;
        private final TextView timeView;
        private final ImageView photoView;
        private final View redDotView;

        public MessageHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.id_tv_userName);
            descView = (TextView) itemView.findViewById(R.id.id_tv_userDesc);
            timeView = (TextView) itemView.findViewById(R.id.id_tv_msgTime);
            photoView = (ImageView) itemView.findViewById(R.id.id_iv_userPhoto);
            redDotView = itemView.findViewById(R.id.id_view_redDot);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_data_message_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The superclass gets its own binding pass before the message fields are written over it.
        super.onBindViewHolder(holder, position);
        // Only MessageHolder rows are filled here; any other holder type is left as the superclass
        // bound it.
        if (holder instanceof MessageHolder) {
            HomeDataInfo.DataBean messageBean = items.get(position);
            MessageHolder messageHolder = (MessageHolder) holder;
            messageHolder.nameView.setText(messageBean.trueName);
            messageHolder.descView.setText(messageBean.msg);
            messageHolder.timeView.setText(messageBean.time);
            ImageLoader.displayAvatarImage(messageHolder.photoView, messageBean.img);
            // isRead 0 means unread and shows the dot; any other value hides it. Both branches are
            // needed because a recycled holder may still show the previous item's dot. INVISIBLE
            // keeps the dot's space, so the row layout does not shift.
            if (messageBean.isRead == 0) {
                messageHolder.redDotView.setVisibility(View.VISIBLE);
            } else {
                messageHolder.redDotView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
