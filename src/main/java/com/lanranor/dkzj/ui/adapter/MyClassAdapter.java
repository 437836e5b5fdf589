/*
 * Lists the user's classes. getView fills each row with the cover, class name, member count and
 * post count, and shows the first two post titles when there are at least two. Taps go to two
 * optional listeners: OnClassClickListener for the row and OnNoteClickListener for either title,
 * with type 0 or 1. Both listeners are read at tap time, so they may be set after binding.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassCourseInfo;

import java.util.List;

public class MyClassAdapter extends ListBaseAdapter<ClassCourseInfo.BodyBean.MyClassBean> implements View.OnClickListener {

    /**
     * Holds the item from the most recent getView call and is shared by all rows. The click
     * handlers use the captured position, not this field.
     */
    private ClassCourseInfo.BodyBean.MyClassBean myClass;
    private OnClassClickListener classClickListener;
    private OnNoteClickListener noteClickListener;


    public MyClassAdapter(Activity activity, List<ClassCourseInfo.BodyBean.MyClassBean> myClasses) {
        super(activity, myClasses);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_class_item, position);
        myClass = items.get(position);
        if (myClass == null)
            return null;
        ImageView img = (ImageView) holder.getView(R.id.iv_my_class);
        // Appending "" turns a null img into the text "null" rather than passing null.
        ImageLoader.displayRoundedImage(img, myClass.img + "");
        holder.setText(R.id.id_tv_classname, myClass.cName + "");
        holder.setText(R.id.id_tv_snum, myClass.sNum+"人");
        holder.setText(R.id.id_tv_dynmicnum, myClass.postNum+"贴");

        // Both titles appear only when there are two or more posts; with zero or one post, both
        // are hidden. Post 0 goes to tv_note_name with type 0, and post 1 goes to tv_xueye with
        // type 1.
        if (myClass.classPost != null && myClass.classPost.size() >= 2) {
            holder.setText(R.id.tv_note_name, "" + myClass.classPost.get(0).title);
            holder.setText(R.id.tv_xueye, myClass.classPost.get(1).title + "");
            holder.getView(R.id.tv_note_name).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_xueye).setVisibility(View.VISIBLE);
            // Handlers are replaced on each bind so the captured position follows the recycled
            // row.
            holder.getView(R.id.tv_note_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noteClickListener != null) {
                        noteClickListener.onClick(v, position, 0);
                    }
                }
            });
            holder.getView(R.id.tv_xueye).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noteClickListener != null) {
                        noteClickListener.onClick(v, position, 1);
                    }
                }
            });
        } else {
            // The branch above sets these views back to VISIBLE when a recycled row that hid them
            // is rebound to a class that has two posts.
            holder.getView(R.id.tv_note_name).setVisibility(View.GONE);
            holder.getView(R.id.tv_xueye).setVisibility(View.GONE);
        }

        // class_view is hidden only when the list has exactly one item; with three items, every
        // row, including the first, shows it.
        if (items.size() == 1 && position == 0) {
            holder.getView(R.id.class_view).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.class_view).setVisibility(View.VISIBLE);
        }
        // The whole row area reports the position to the class listener, if one is set.
        holder.getView(R.id.rl_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classClickListener != null) {
                    classClickListener.onClick(v, position);
                }
            }
        });
        return holder.getConvertView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_note_name:

                break;
            case R.id.tv_xueye:


                break;
        }
    }

    public void setOnClassClickListener(OnClassClickListener classClickListener) {
        this.classClickListener = classClickListener;
    }

    public void setOnNoteClickListener(OnNoteClickListener noteClickListener) {
        this.noteClickListener = noteClickListener;
    }

    public interface OnClassClickListener {
        void onClick(View v, int position);
    }

    /**
     * type is 0 for a tap on the first post title and 1 for the second.
     */
    public interface OnNoteClickListener {
        void onClick(View v, int position, int type);
    }
}
