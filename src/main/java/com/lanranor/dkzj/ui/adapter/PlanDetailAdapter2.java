/*
 * Lists plan detail entries, each with a time and optional text. An entry of type 1 shows one
 * image; entries of any other type show a horizontal strip of answer photos instead. Taps are
 * passed out through two listeners set by the caller: a tap on the main image reports the row
 * position, and a tap on an answer photo reports both the row position and the photo's index in
 * that row's answer list.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.BaseRecyclerAdapter;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PlanDetailInfo2;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailAdapter2 extends ListBaseAdapter<PlanDetailInfo2.ObjsBean> {

    private List<String> textList = new ArrayList<>();
    /**
     * Overwritten each time a row of a type other than 1 is bound, so these hold the most recently
     * bound row's answers and adapter, not those of any fixed position.
     */
    private List<PlanDetailInfo2.AnswerBean> answers;
    private PhotoAdapter answerAdapter;
    private OnItemClickListener itemClickListener;
    private OnInnerClickListener innerClickListener;

    public PlanDetailAdapter2(Activity activity, List<PlanDetailInfo2.ObjsBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent,
                R.layout.list_plan_detail_item2, position);
        PlanDetailInfo2.ObjsBean bean = items.get(position);
        viewHolder.setText(R.id.id_tv_reply_time, bean.addTime);//添加时间
        TextView view = (TextView) viewHolder.getView(R.id.id_tv_reply_content);
        // The text is cleared as well as hidden so that a recycled row does not keep the previous
        // entry's text.
        if (TextUtils.isEmpty(bean.context)) {
            view.setVisibility(View.GONE);
            view.setText("");
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(bean.context);
        }
        ImageView iv_plan = (ImageView) viewHolder.getView(R.id.id_iv_plan);
        LinearLayout ll_record = (LinearLayout) viewHolder.getView(R.id.id_ll_record);
        RecyclerView recordRecycler = (RecyclerView) viewHolder.getView(R.id.id_record_recycle);
        // Type 1 hides the answer strip and shows the image only when an image address is present;
        // every other type hides the image and uses the strip.
        if (bean.type == 1) {
            ll_record.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.img)) {
                iv_plan.setVisibility(View.VISIBLE);
                ImageLoader.displayErrorImage(iv_plan, bean.img);
            } else {
                iv_plan.setVisibility(View.GONE);
                ImageLoader.displayErrorImage(iv_plan, "");
            }
        } else {
            iv_plan.setVisibility(View.GONE);

            // A null or empty answer list hides the strip, but the adapter below is still created
            // and attached.
            if (bean.answer != null && bean.answer.size() > 0) {
                ll_record.setVisibility(View.VISIBLE);
            } else {
                ll_record.setVisibility(View.GONE);
            }

            // A new layout manager and PhotoAdapter are built on every bind, so a recycled row
            // never keeps the previous entry's answers.
            recordRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            answers = bean.answer;
            answerAdapter = new PhotoAdapter(activity, bean.answer);
            recordRecycler.setAdapter(answerAdapter);
            // The listener keeps this row's position so that an answer tap can be reported with
            // both indices.
            answerAdapter.setOnItemClickListener(new AnswerClickListener(position));
        }
        // Set for every row; in rows that are not type 1 the image is hidden, so it cannot be
        // tapped there.
        iv_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, position);
                }
            }
        });
        return viewHolder.getConvertView();
    }

    /**
     * Turns a tap inside a row's answer strip into an outer callback that carries the row position
     * fixed at bind time and the tapped photo's index.
     */
    private class AnswerClickListener implements BaseRecyclerAdapter.OnItemClickListener{

        private int position;

        public AnswerClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int pos) {
            // With no inner listener set, answer taps are ignored.
            if (innerClickListener != null) {
                innerClickListener.onInnerClick(view, position, pos);
            }
        }
    }

    public interface OnItemClickListener{
        void onClick(View view, int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnInnerClickListener {
        void onInnerClick(View view, int position, int pos);
    }

    public void setInnerClickListener(OnInnerClickListener listener) {
        this.innerClickListener = listener;
    }
}
