/*
 * RecyclerView adapter that shows PunchDataInfo.ObjsBean entries as small cells, with an optional
 * header view before them and an optional footer view after them. getItemCount and getItemViewType
 * both depend on whether headerView and footerView are set. onCreateViewHolder and
 * onBindViewHolder forward to createItemHolder and bindItem, which use the view type to choose
 * either a bare header or footer holder or a filled-in content cell. bindItem subtracts one from
 * the position when a header exists before it indexes items. Each content cell's look depends on
 * the entry's clickStatus.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.PunchDataInfo;
import com.app.utils.DensityUtils;

import java.util.ArrayList;

public class PunchDataAdapter extends RecyclerView.Adapter{
    /**
     * The list is held by reference, so changes made by the caller show up after the next notify
     * call; adapter positions map onto it after the header offset.
     */
    public ArrayList<PunchDataInfo.ObjsBean> items;
    public ArrayList<String> labels;
    public ArrayList<String> picUrls;
    public ArrayList<Boolean> checkedFlags;

    private LayoutInflater inflater;
    private Context context;
    // 为Item头部或尾部条目添加两个type
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_ITEM = 2;

    private static final int OFFSET_NONE = -8;
    private View headerView;
    private View footerView;


    public PunchDataAdapter(Context context, ArrayList<PunchDataInfo.ObjsBean> items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The content layout is inflated on every call, even when the holder is then replaced by a
        // HeaderFooterHolder for a header or footer type.
        View view = View.inflate(context, R.layout.punch_recycle_data_item, null);
        ItemViewHolder holder = new ItemViewHolder(view);

        // 判断是头部条目、尾部条目还是具体内容条目，直接返回相关布局
        if (headerView != null && viewType == 0) {
            holder = new HeaderFooterHolder(headerView);
        } else if (footerView != null && viewType == 1) {
            holder = new HeaderFooterHolder(footerView);
        } else {
            // Only content cells look up these children, once per holder. Header and footer
            // holders leave all four fields null, which is why bindItem must return early for
            // those types.
            holder.checkIcon = (ImageView) view.findViewById(R.id.im_item_quan);
            holder.timeText= (TextView) view.findViewById(R.id.tv_item_time);
            holder.rootLayout=(LinearLayout)view.findViewById(R.id.id_ll_root);
            holder.checkedIcon=(ImageView)view.findViewById(R.id.im_item_quan_liang);

        }
        return holder;
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER ||
                getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        ViewGroup.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int w =DensityUtils.getScreenWidth(context);
        // Seven cells fit across the screen after a 58dp allowance. Example: on a 1080px screen at
        // density 3, 58dp is 174px, so each cell is (1080-174)/7 = 129px wide.
        frameParams.width = (int) (w-DensityUtils.dp2px(context,58))/7;
        holder.rootLayout.setLayoutParams( frameParams);

        // With a header, adapter position 1 is items[0], and position 3 maps to index 2. The
        // footer comes after all items, so it needs no shift.
        final int index = headerView != null ? position - 1 : position;
        // clickStatus 1 shows the selected ring, the highlight text colour and the overlay icon;
        // any other value shows the plain state. Both branches set all three views, so a recycled
        // cell never keeps the other state.
        if(items.get(index).clickStatus==1) {
            holder.checkIcon.setImageResource(R.drawable.punch_jf_jcts_quan_s2x);
            holder.timeText.setTextColor(Color.parseColor("#85c942"));
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setImageResource(R.drawable.punch_jf_jcts_quan_n2x);
            holder.timeText.setTextColor(Color.parseColor("#f4f4f4"));
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }
        holder.timeText.setText(items.get(index).addTime);

        if (itemClickListener != null) {
            // A new listener is attached on each bind. It reports the adapter position captured at
            // bind time, which includes the header offset and is not the items index.
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder, position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // 如果headview和footview同时存在则多返回2个条目，如果只存在其中一个则多返回1个
        if (headerView != null && footerView != null) {
            return items.size() +2 ;
        } else if (headerView == null && footerView != null) {
            return items.size() +1 ;
        } else if (headerView != null && footerView == null) {
            return items.size() +1 ;
        } else {
            return items.size() ;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from position alone. Position 0 is the header when one is set, the last
        // position is the footer when one is set, and every other position is a content item. With
        // only a footer set, position 0 is an item.
        if (headerView != null || footerView != null) {
            // 如果position是0，表明是头部试图
            if (position == 0 && headerView != null) {
                return TYPE_HEADER;
            }
            // position是最后一个条目，如果footView不为null，则此item为footView
            else if (position == getItemCount()-1 && footerView != null) {
                return TYPE_FOOTER;
            }
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns either ItemViewHolder or its
        // HeaderFooterHolder subclass.
        bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // TYPE_HEADER is 0, which is the header's slot, so this notifies an insertion at position
        // 0.
        notifyItemInserted(TYPE_HEADER);
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The field is set first, so getItemCount already counts the footer and getItemCount()-1
        // is its new last position.
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * 自定义的ItemViewHolder，减少findViewById的资源消耗
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView timeText;
        public LinearLayout rootLayout;
        public ImageView checkedIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
    // 判断条目适配不同类型的ViewHold对象
    class HeaderFooterHolder extends PunchDataAdapter.ItemViewHolder {

        /**
         * The header or footer view is wrapped as it is. Both checks return without touching it,
         * so the inherited fields stay null.
         */
        public HeaderFooterHolder(View itemView) {
            super(itemView);
            // 如果是头部view则不用适配
            if (itemView == headerView) {
                return;
            }
            // 如果是尾部view 也是同样的
            if (itemView == footerView) {
                return;
            }

        }
    }

    public interface ItemClickListener {
        public void onItemClick(PunchDataAdapter.ItemViewHolder holder, int postion);
    }
    /**
     * This stays null until setOnItemClickListener is called. bindItem attaches click handlers
     * only while it is set, so it must be set before rows bind.
     */
    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
