/*
 * Lists the course entries held in the first body element of a CourseInfo, one row each with an
 * image, a title and end-report text. The constructor reads the objs list once, and every count
 * and lookup goes through it. getView reuses convertView and caches the row's views in a
 * CourseHolder stored as the view tag. Each bind resizes the image to the full screen width at a
 * 16:9 ratio.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CourseInfo;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;

import java.util.List;

public class CourseAdapter2 extends BaseAdapter {
    Activity activity;

    List<CourseInfo.BodyBean.ObjsBean> objs;
    CourseInfo courseInfo;

    public CourseAdapter2(CourseInfo courseInfo,Activity activity) {
        this.courseInfo = courseInfo;
        this.activity = activity;
        // courseInfo must have a non-empty body whose first element is a BodyBean with a non-null
        // objs list. The log call on the next line and getCount both dereference objs.
        objs = ((CourseInfo.BodyBean) courseInfo.getBody().get(0)).getObjs();
        LogUtils.logError("objs_size==","" + objs.size());

    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Object getItem(int position) {
        return getObj(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseInfo.BodyBean.ObjsBean objsBean = objs.get(position);
        if (convertView == null)
            convertView = View.inflate(App.getContext(), R.layout.item_course, null);

        // from() creates the holder only for a newly inflated view and stores it as the tag, so
        // recycled rows skip the findViewById lookups.
        CourseHolder holder = CourseHolder.from(convertView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = ViewUtils.getScreenWidth(activity);
        layoutParams.width = screenWidth;
        // Height is width times 9, divided by 16 in integer arithmetic. For example, 1080 px gives
        // 9720 / 16 = 607 px, with the remainder dropped.
        layoutParams.height = screenWidth*9 /16;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // New params are built on every bind. CENTER_IN_PARENT centres the image inside its
        // RelativeLayout parent.
        holder.image.setLayoutParams(layoutParams);
        ImageLoader.displayImage(holder.image,objsBean.getImg());
        holder.title.setText(objsBean.getTitle());
        holder.time.setText(objsBean.getEndReport());
        return convertView;
    }

    public static class CourseHolder
    {
        ImageView image;
        TextView time;
        TextView title;

        private CourseHolder(View convertView)
        {
            image = (ImageView) convertView.findViewById(R.id.img_cou);
            time = (TextView) convertView.findViewById(R.id.tv_time);
            title = (TextView) convertView.findViewById(R.id.tv_name);
        }
        public static CourseHolder from(View convertView)
        {
            // A null tag means the view has not been bound before.
            CourseHolder holder = (CourseHolder) convertView.getTag();
            if (holder == null)
                convertView.setTag(holder = new CourseHolder(convertView));
            return holder;
        }
    }

    public CourseInfo.BodyBean.ObjsBean getObj(int position) {
        return objs.get(position);
    }
}
