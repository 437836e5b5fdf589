/*
 * Binds one points record into a list row, showing its description, add time and points value in
 * three text views. The constructor inflates point_record_item and caches the views once. setData
 * makes no changes when the bean is null.
 */
package app.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PointRecordInfo;
import com.lanranor.dkzj.ui.adapter.NavTwoAdapter;

public class PointRecordHolder extends BaseViewHolder<PointRecordInfo.RecordEntity> {
    private TextView description;
    private TextView time;
    private TextView points;
    NavTwoAdapter adapter;

    public PointRecordHolder(ViewGroup parent) {
        super(parent, R.layout.point_record_item);
        description = findView(R.id.tv_desc);
        time = findView(R.id.tv_time);
        points = findView(R.id.tv_point);
    }

    @Override
    public void setData(final PointRecordInfo.RecordEntity bean) {
        super.setData(bean);
        if (bean != null) {
            description.setText(bean.description);
            time.setText(bean.addTime);
            points.setText(bean.points);
        }
    }

}
