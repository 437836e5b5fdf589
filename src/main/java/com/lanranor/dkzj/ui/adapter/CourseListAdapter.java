/*
 * Shows courses from a CourseListInfo as rows with a 16:9 cover, a name, a subject and a status
 * badge. The body list is read once in the constructor. getItem and getCourse both index into it
 * by position, and row views are reused through a holder cached in the view tag.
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
import com.lanranor.dkzj.info.CourseListInfo;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
    Activity activity;
    CourseListInfo courseInfo;
    List<CourseListInfo.BodyBean> courses;

    @Override
    public Object getItem(int i) {
        return getCourse(i);
    }

    public CourseListAdapter(CourseListInfo courseInfo, Activity activity) {
        this.courseInfo = courseInfo;
        this.activity = activity;
        // getBody() must return a non-null list, because its size is logged right away and
        // getCount reads it directly.
        courses = courseInfo.getBody();
        LogUtils.logError("objs_size==", courses.size() + "");

    }

    @Override
    public int getCount() {
        return courses.size();
    }

    public CourseListInfo.BodyBean getCourse(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseListInfo.BodyBean course = courses.get(i);
        if (view == null) {
            view = View.inflate(App.getContext(), R.layout.item_details_course, null);
        }
        CourseViewHolder viewHolder = CourseViewHolder.obtain(view);
        // New layout params are built on every bind and replace whatever the layout declared for
        // the cover.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cover width is the screen width less 17dp on each side, and its height is 9/16 of
        // that. On a 1080px screen at density 3, the width is 1080 - 102 = 978px and the height is
        // 978 * 9 / 16 = 550px.
        int withd = ViewUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 17) * 2;
        int withh = withd * 9 / 16;
        params.width = withd;
        params.height = withh;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.cover.setLayoutParams(params);

        ImageLoader.displayImage(viewHolder.cover, course.getImg());
        viewHolder.name.setText(course.getName());
        viewHolder.subject.setText(course.getZy());
        // A lessonStatus of 0 shows a green badge with the start time, 1 shows a red in-session
        // badge, and any other value hides the badge. Every branch sets visibility, so a recycled
        // row never keeps an old badge.
        if (course.getLessonStatus() == 0) {
            viewHolder.state.setVisibility(View.VISIBLE);
            viewHolder.state.setBackgroundResource(R.drawable.course_green);
            viewHolder.state.setText(course.getStartTime() + "开课");
        } else if (course.getLessonStatus() == 1) {
            viewHolder.state.setVisibility(View.VISIBLE);
            viewHolder.state.setBackgroundResource(R.drawable.course_red);
            viewHolder.state.setText("上课中......");
        } else {
            viewHolder.state.setVisibility(View.GONE);
        }
        return view;
    }

    public static class CourseViewHolder {
        ImageView cover;
        TextView name;
        TextView subject;
        TextView state;

        private CourseViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.img_cou);
            name = (TextView) view.findViewById(R.id.tv_name);
            state = (TextView) view.findViewById(R.id.tv_state);
            subject = (TextView) view.findViewById(R.id.tv_zy);
        }

        /**
         * Returns the holder kept in the view's tag, creating and storing one only on the first
         * bind of that view.
         */
        public static CourseViewHolder obtain(View view) {
            CourseViewHolder holder = (CourseViewHolder) view.getTag();
            if (holder == null) {
                holder = new CourseViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
