/*
 * Lists exception detail entries in a striped table with an optional header row. hasHeader drives
 * three places together: getItemCount adds one row, getItemViewType marks position 0 as
 * TYPE_HEADER, and bindItemView shifts data positions down by one. Each data row shows the data
 * type, value, optional unit, and the upload and test timestamps split into day and time parts.
 */
package app.adapter.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ExceptionDetailInfo;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import java.util.List;

public class ExceptionDetailAdapter extends AbstractRecyclerAdapter<ExceptionDetailInfo.ObjsBean> {

    private static final int TYPE_HEADER = 0x01;// headerview
    private static final int TYPE_ITEM = TYPE_HEADER + 0x01;// item

    /**
     * Defaults to false; changing it alters the count and every row's position, and setHasHeader
     * does not notify, so the caller must refresh the adapter afterwards.
     */
    private boolean hasHeader;

    /**
     * 构造器
     *
     * @param context
     * @param list
     */
    public ExceptionDetailAdapter(Context context, List<ExceptionDetailInfo.ObjsBean> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Header rows use exception_data_detail_item1 and data rows item2; both layouts need an
        // id_ll_data view because striping runs before the type check.
        return viewType == TYPE_HEADER ? inflater.inflate(R.layout.exception_data_detail_item1, parent, false)
                : inflater.inflate(R.layout.exception_data_detail_item2, parent, false);
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        LinearLayout llData = (LinearLayout) holder.getView(R.id.id_ll_data);
        // Stripes follow adapter position, header included: with a header, position 0 (the header)
        // gets char_f8 and the first data row at position 1 is white.
        if (position % 2 == 0) {
            llData.setBackgroundColor(ContextCompat.getColor(context, R.color.char_f8));

        } else {
            llData.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        if (getItemViewType(position) == TYPE_ITEM) {
            int itemPosition;
            // With a header, adapter position 3 maps to items[2]; without one, positions equal
            // list indexes.
            if (hasHeader) {
                itemPosition = position - 1;
            } else {
                itemPosition = position;
            }

            ExceptionDetailInfo.ObjsBean obj = items.get(itemPosition);
            holder.setText(R.id.id_tv_dataName, obj.dataType);
            holder.setText(R.id.id_tv_dataValue, obj.val);

            // 数据单位
            TextView tvUnit = (TextView) holder.getView(R.id.id_tv_dataUnit);
            // Null or empty units are hidden with GONE so the value is not followed by a blank
            // gap.
            int visibleFlag = TextUtils.isEmpty(obj.unit) ? View.GONE : View.VISIBLE;
            tvUnit.setText(obj.unit);
            tvUnit.setVisibility(visibleFlag);

            String[] addTimeArray = null;
            String[] testTimeArray = null;
            if (obj.addTime != null) {
                // Splitting on one or more spaces turns a day part and a time part separated by
                // any number of spaces into two tokens; a leading space would make the first token
                // empty.
                addTimeArray = obj.addTime.split(" +");
            }

            if (obj.testTime != null) {
                testTimeArray = obj.testTime.split(" +");
            }

            // Missing pieces become empty strings: a null timestamp blanks both fields, and a
            // value without a space fills only the day.
            String uploadDataDay = (addTimeArray != null && addTimeArray.length > 0) ? addTimeArray[0] : "";
            String uploadDataTime = (addTimeArray != null && addTimeArray.length > 1) ? addTimeArray[1] : "";
            String testDataDay = (testTimeArray != null && testTimeArray.length > 0) ? testTimeArray[0] : "";
            String testDataTime = (testTimeArray != null && testTimeArray.length > 1) ? testTimeArray[1] : "";

            holder.setText(R.id.id_tv_uploadDataDay, uploadDataDay);
            holder.setText(R.id.id_tv_uploadDataTime, uploadDataTime);
            holder.setText(R.id.id_tv_testDataDay, testDataDay);
            holder.setText(R.id.id_tv_testDataTime, testDataTime);
        }

    }


    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * 获取条目视图类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {// 第一个是header
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        if (hasHeader) {
            itemCount += 1;
        }
        return itemCount;
    }


}
