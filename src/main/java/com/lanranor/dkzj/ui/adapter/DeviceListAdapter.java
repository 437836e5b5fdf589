/*
 * Renders device rows, each with a name, a colour, an icon and two or three readings.
 * getItemViewType chooses the layout from the size of the item's value list: exactly three values
 * use list_bind_item1, and any other count uses list_bind_item2. getView saves the position in a
 * field and bindItem reads it from there, so bindItem is only valid right after that assignment.
 * fillNumberView shows either the reading in the item colour or a placeholder filled with that
 * colour.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DeviceInfo;
import com.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends ListBaseAdapter<DeviceInfo.BodyBean> {

    private static final int VIEW_TYPE_ONE = 0;
    private static final int VIEW_TYPE_TWO = 1;

    private int defaultType = VIEW_TYPE_TWO;
    /**
     * Position of the row currently being bound. getView sets it and bindItem reads it instead of
     * receiving it as a parameter.
     */
    private int position;

    public DeviceListAdapter(Activity act, List<DeviceInfo.BodyBean> list) {
        super(act, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;

        ListViewHolder viewHolder = null;
        // getViewTypeCount returns 2, so the ListView hands back a convertView of the same layout
        // type for reuse.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_ONE:
                viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.list_bind_item1, this.position);
                bindItem(viewHolder, VIEW_TYPE_ONE);
                break;
            case VIEW_TYPE_TWO:
                viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.list_bind_item2, this.position);
                bindItem(viewHolder, VIEW_TYPE_TWO);
                break;
        }
        return viewHolder.getConvertView();
    }

    private void bindItem(ListViewHolder viewHolder, int type) {
        // Indices 0 and 1 of value are read unconditionally, so every item needs at least two
        // readings; the three-value layout also reads index 2.
        DeviceInfo.BodyBean bodyBean = items.get(position);
        View footView = viewHolder.getView(R.id.id_view_foot);
        RelativeLayout rl_bind = (RelativeLayout) viewHolder.getView(R.id.id_rl_bind);

        if (type == VIEW_TYPE_ONE) {
            viewHolder.setText(R.id.id_tv_name3, bodyBean.value.get(2).name);
            if (TextUtils.isEmpty(bodyBean.value.get(2).value)) {
                fillNumberView(((TextView) viewHolder.getView(R.id.id_tv_num3)), viewHolder.getView(R.id.id_view03), bodyBean, View.GONE, "");
            } else {
                fillNumberView(((TextView) viewHolder.getView(R.id.id_tv_num3)), viewHolder.getView(R.id.id_view03), bodyBean, View.VISIBLE, bodyBean.value.get(2).value);
            }
        }

        viewHolder.setText(R.id.id_tv_device_name, bodyBean.name)
                .setTextColor(R.id.id_tv_device_name, bodyBean.color);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_bind.getLayoutParams();
        // The icon is chosen by substring match on the name, in this order. Blood sugar and blood
        // pressure rows get a 34 dp left margin; the other three get 8 dp. A name that matches
        // none keeps the icon and left margin of the recycled view, because lp is taken from the
        // existing view.
        if (bodyBean.name.contains("血糖")) {
            viewHolder.setImageResource(R.id.id_iv_bind, R.drawable.xuetang);
            lp.leftMargin = DensityUtils.dp2px(activity, 34.0F);
        } else if (bodyBean.name.contains("血压")) {
            viewHolder.setImageResource(R.id.id_iv_bind, R.drawable.group);
            lp.leftMargin = DensityUtils.dp2px(activity, 34.0F);
        } else if (bodyBean.name.contains("运动手环")) {
            viewHolder.setImageResource(R.id.id_iv_bind, R.drawable.shouhuan);
            lp.leftMargin = DensityUtils.dp2px(activity, 8.0F);
        } else if (bodyBean.name.contains("体质分析")) {
            viewHolder.setImageResource(R.id.id_iv_bind, R.drawable.tizhi);
            lp.leftMargin = DensityUtils.dp2px(activity, 8.0F);
        } else if (bodyBean.name.contains("国民十项")) {
            viewHolder.setImageResource(R.id.id_iv_bind, R.drawable.guomin);
            lp.leftMargin = DensityUtils.dp2px(activity, 8.0F);
        }
        // The right margin is set on every row, whichever branch ran above.
        lp.rightMargin = DensityUtils.dp2px(activity, 16.0F);
        rl_bind.setLayoutParams(lp);

        // TextUtils.isEmpty treats null and "" alike. Either case hides the number and shows the
        // coloured placeholder.
        if (TextUtils.isEmpty(bodyBean.value.get(0).value)) {
            fillNumberView(((TextView) viewHolder.getView(R.id.id_tv_num1)), viewHolder.getView(R.id.id_view01), bodyBean, View.GONE, "");
        } else {
            fillNumberView(((TextView) viewHolder.getView(R.id.id_tv_num1)), viewHolder.getView(R.id.id_view01), bodyBean, View.VISIBLE, bodyBean.value.get(0).value);
        }
        if (TextUtils.isEmpty(bodyBean.value.get(1).value)) {
            fillNumberView(((TextView) viewHolder.getView(R.id.id_tv_num2)), viewHolder.getView(R.id.id_view02), bodyBean, View.GONE, "");
        } else {
            fillNumberView(((TextView) viewHolder.getView(R.id.id_tv_num2)), viewHolder.getView(R.id.id_view02), bodyBean, View.VISIBLE, bodyBean.value.get(1).value);
        }

        viewHolder.setText(R.id.id_tv_name1, bodyBean.value.get(0).name);
        viewHolder.setText(R.id.id_tv_name2, bodyBean.value.get(1).name);

        /***
         * set bind result
         */
        viewHolder.setText(R.id.id_tv_result, "");

        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) footView.getLayoutParams();
        // The last row gets a taller 69 dp footer and every other row gets 29 dp. For example,
        // with 4 items only position 3 gets 69 dp. Both branches set the height so recycled views
        // do not keep it.
        if (position == items.size() - 1) {
            mLayoutParams.height = DensityUtils.dp2px(activity, 69.0F);
        } else {
            mLayoutParams.height = DensityUtils.dp2px(activity, 29.0F);
        }
        footView.setLayoutParams(mLayoutParams);
    }

    /**
     * Any visibility other than VISIBLE (GONE at every call here) hides the number and shows
     * emptyView tinted with the item colour. Color.parseColor throws IllegalArgumentException on
     * an unparseable string, so bodyBean.color must be a colour such as "#RRGGBB".
     */
    private void fillNumberView(TextView numberView, View emptyView, DeviceInfo.BodyBean bodyBean, int visible, String text) {
        numberView.setVisibility(visible);
        if (visible != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setBackgroundColor(Color.parseColor(bodyBean.color));
        } else {
            emptyView.setVisibility(View.GONE);
            numberView.setText(text);
            numberView.setTextColor(Color.parseColor(bodyBean.color));
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 2;
    }

    /**
     * 此方法必须调用，否则getView()中的getItemViewType()得到的都是VIEW_TYPE_ONE
     */
    @Override
    public int getItemViewType(int position) {
        // When items is null or empty, value stays an empty list, which falls through to
        // VIEW_TYPE_TWO.
        List value = new ArrayList<>();
        if (items != null && items.size() > 0) {
            value = items.get(position).value;
        }

        // For example, a value list of size 3 gives VIEW_TYPE_ONE (0), while size 2 or 4 gives
        // VIEW_TYPE_TWO (1).
        if (value.size() == 3) {
            return VIEW_TYPE_ONE;
        } else {
            return VIEW_TYPE_TWO;
        }
    }
}
