/*
 * Adapts a list of PostingsBean to rows for an AdapterView, each row showing only the bean's title
 * in the item_head_xiaozu layout. getView reuses a recycled row when one is passed and gets its
 * PostingViewHolder through the view's tag, so each inflated row looks up its TextView once.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuHeadInfo;

import java.util.List;

public class XiaoZuPostingAdapter extends BaseAdapter {
    private List<XiaoZuHeadInfo.PostingsBean> postings;
    Context context;

    public XiaoZuPostingAdapter(Context context, List<XiaoZuHeadInfo.PostingsBean> postings) {
        this.postings = postings;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows as empty.
        return postings == null ? 0 : postings.size();
    }

    @Override
    public Object getItem(int position) {
            return getPosting(position);
    }


    public XiaoZuHeadInfo.PostingsBean getPosting(int position) {
        return postings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        XiaoZuHeadInfo.PostingsBean postingsBean = postings.get(position);
        View view = contentView;
        if (view == null) {
            view = View.inflate(App.getContext(), R.layout.item_head_xiaozu, null);
        }
        PostingViewHolder postingViewHolder = PostingViewHolder.from(view);
        postingViewHolder.titleText.setText(postingsBean.title);

        return view;
    }

    public static class PostingViewHolder {
        TextView titleText;

        private PostingViewHolder(View itemView) {
            titleText = ((TextView) itemView.findViewById(R.id.tv_head_sx));
        }

        public static PostingViewHolder from(View itemView) {
            // A freshly inflated view has no tag yet, so the holder is built once and stored on
            // it; later binds of the same view reuse it.
            PostingViewHolder holder = (PostingViewHolder) itemView.getTag();
            if (holder == null) {
                holder = new PostingViewHolder(itemView);
                itemView.setTag(holder);
            }
            return holder;
        }
    }

}
