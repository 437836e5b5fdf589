/*
 * A RecyclerView adapter that takes task replies but shows their photos. getItemCount flattens the
 * url of every taskOption of every reply into photoUrls, up to five entries, and bindItem reads
 * that list by position. The list is rebuilt on each count, so a bind uses whatever the latest
 * getItemCount produced.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;

import java.util.ArrayList;
import java.util.List;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

public class RecordPhotoAdapter extends BaseRecyclerAdapter<BaseTask.ReplyBean> {

    private List<BaseTask.ReplyBean> replies;
    /**
     * Filled only by getItemCount and cleared at the start of each call.
     */
    private List<String> photoUrls;

    public RecordPhotoAdapter(Context context, List<BaseTask.ReplyBean> replies){
        super(context, replies);
        this.replies = replies;
        photoUrls =new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (replies !=null){
            photoUrls.clear();
            for (int i=0; i<replies.size(); i++){
                BaseTask.ReplyBean reply = replies.get(i);
                // Replies without options add nothing and are skipped.
                if (reply.taskOption == null)
                    continue;
                for (int j=0;j<reply.taskOption.size(); j++){
                    // The check runs before each add, so the list stops at exactly five. For
                    // example, with replies holding 3 and 4 options, three urls come from the
                    // first reply, two from the second, and then 5 is returned.
                    if (photoUrls.size() >= 5){
                        return photoUrls.size() <= 5 ? photoUrls.size() : 5;
                    }
                    photoUrls.add(reply.taskOption.get(j).url);
                }
            }

            // Fewer than five urls are returned as their own count, e.g. options of 1 and 2 give
            // 3.
            return photoUrls.size() <= 5 ? photoUrls.size() : 5;
        }else{
            return 0;
        }
    }


    @Override
    public View createItemView(int viewType) {
        return View.inflate(context, R.layout.item_record_photo, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        holder.loadImageFit(R.id.id_im1, photoUrls.get(position));
    }
}
