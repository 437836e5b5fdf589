/*
 * Adapts a list of TopPostingBean to rows in the item_head_xiaozu2 layout, each showing the bean's
 * context text and a top icon whose visibility follows imgExist. It uses the same row-recycling
 * pattern as the posting adapter: a recycled view is reused and its TopPostingViewHolder is cached
 * in the view's tag.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuHeadInfo;

import java.util.List;

public class XiaoZuTopPostingAdapter extends BaseAdapter {
    private List<XiaoZuHeadInfo.TopPostingBean> topPostings;
    Context context;

    public XiaoZuTopPostingAdapter(Context context, List<XiaoZuHeadInfo.TopPostingBean> topPostings) {
        this.topPostings = topPostings;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return topPostings == null ? 0 : topPostings.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopPosting(position);
    }

    public XiaoZuHeadInfo.TopPostingBean getTopPosting(int position) {
        return topPostings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        XiaoZuHeadInfo.TopPostingBean topPostingBean = topPostings.get(position);
        View view = contentView;
        if (view == null) {
            view = View.inflate(App.getContext(), R.layout.item_head_xiaozu2, null);
        }
        TopPostingViewHolder postingViewHolder = TopPostingViewHolder.from(view);
        postingViewHolder.contentText.setText(topPostingBean.context);
        // Both branches set visibility because a recycled row keeps the state of the bean it last
        // showed; imgExist 0 hides the icon and any other value shows it.
        if (topPostingBean.imgExist == 0) {
            postingViewHolder.topIcon.setVisibility(View.GONE);
        } else {
            postingViewHolder.topIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public static class TopPostingViewHolder {
        TextView contentText;
        ImageView topIcon;

        private TopPostingViewHolder(View itemView) {
            contentText = ((TextView) itemView.findViewById(R.id.tv_head_sx));
            topIcon = ((ImageView) itemView.findViewById(R.id.im_xiaozu_h_ding));
        }

        public static TopPostingViewHolder from(View itemView) {
            // The holder is created and tagged only on the first bind of an inflated view; the
            // cast expects the tag to hold a TopPostingViewHolder.
            TopPostingViewHolder holder = (TopPostingViewHolder) itemView.getTag();
            if (holder == null) {
                holder = new TopPostingViewHolder(itemView);
                itemView.setTag(holder);
            }
            return holder;
        }
    }

}
