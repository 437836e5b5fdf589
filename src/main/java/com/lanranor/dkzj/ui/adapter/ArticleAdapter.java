/*
 * Feeds a ListView with the objects of the first body in an ArticleList, one row per object.
 * getView reuses rows through a holder kept in the view tag and fills image, title, type icon,
 * metadata and column. It shows a date header when a row's push time differs from the row above.
 * getToday and formatPushTime build that header text from MONTHS.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ArticleList;
import com.lanranor.dkzj.info.Body;
import com.lanranor.dkzj.info.Obj;
import com.app.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    private Activity activity;
    private ArticleList articleList;
    private List<Obj> objects;

    /**
     * get(0) throws on an empty body list, so the ArticleList must hold at least one body;
     * getCount uses this cached object list.
     */
    public ArticleAdapter(Activity activity, ArticleList articlelist) {
        this.activity = activity;
        this.articleList = articlelist;
        objects = articlelist.getBody().get(0).getObjs();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ArticleViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.home1_list_item2, null);
            holder = new ArticleViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }

        Obj obj = articleList.getBody().get(0).getObjs().get(i);
        // nextObj is the item above this one (index i - 1), and stays null for row 0.
        Obj nextObj = null;
        if (i != 0) {
            nextObj = articleList.getBody().get(0).getObjs().get(i - 1);
        }

        if (obj != null) {
            if (!TextUtils.isEmpty(obj.getPushTime()) || i == 0) {

                // For row 0 nextObj is null, so even the i == 0 case ends in the hidden branch. A
                // header appears only when the push time differs from the row above, so
                // consecutive rows with equal times form one group under one header.
                if (nextObj != null && !(obj.getPushTime()).equals(nextObj.getPushTime())) {
                    holder.timeHeader.setVisibility(View.VISIBLE);
                    String nameString = "";
                    // Matching needs the exact yyyy-MM-dd text from getToday(); Math.round(0) is
                    // index 0, so today's header reads "- Today -".
                    if (obj.getPushTime().equals(getToday())) {
                        nameString = "- " + MONTHS[Math.round(0)] + " -";
                    } else {
                        nameString = "- " + formatPushTime(obj.getPushTime()) + " -";
                    }

                    holder.timeHeader.setText(nameString);
                    holder.headerVisible = true;

                    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/SnellRoundhand-BlackScript.otf");
                    holder.timeHeader.setTypeface(font);
                    holder.timeHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    holder.timeHeader.setVisibility(View.GONE);
                    holder.headerVisible = false;
                }
            } else {
                holder.timeHeader.setVisibility(View.GONE);
                holder.headerVisible = false;
            }

            // Image and overlay share one params object, full width and AppConfig.listImageHeight
            // tall, so the overlay covers the image exactly.
            int height = AppConfig.listImageHeight;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.image.setLayoutParams(layoutParams);
            ImageLoader.displayImage(holder.image, obj.getImg());

            holder.title.setText(obj.getTitle());

            holder.overlay.setLayoutParams(layoutParams);

            // A value of 1 selects the video icon and any other value the article icon; a null
            // getVideoExist() leaves the icon unset, so a reused row keeps its old one.
            if (obj.getVideoExist() != null) {
                if (obj.getVideoExist().intValue() == 1) {
                    holder.typeIcon.setImageResource(R.drawable.shipin_14_02);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.wenzhang);
                }
            }

            holder.metadata.setText(obj.getMeteDatas());
            holder.column.setText(obj.column);
        }

        return convertView;
    }

    public class ArticleViewHolder {
        ImageView image;
        RelativeLayout overlay;
        TextView title;
        TextView timeHeader;
        public boolean headerVisible = false;
        ImageView typeIcon;
        TextView metadata;
        TextView column;

        public ArticleViewHolder(View item) {
            image = (ImageView) item.findViewById(R.id.home1_list_item_image);
            overlay = (RelativeLayout) item.findViewById(R.id.home2_list_item_overlay);
            title = (TextView) item.findViewById(R.id.home1_list_item_title);
            typeIcon = (ImageView) item.findViewById(R.id.home2_article_type);
            metadata = (TextView) item.findViewById(R.id.list_metadata);
            column = (TextView) item.findViewById(R.id.list_column);
            timeHeader = (TextView) item.findViewById(R.id.tv_time);
        }
    }

    /**
     * Index 0 is the today label and indices 1 to 12 are months, so a parsed month number indexes
     * the array directly.
     */
    public static String[] MONTHS = new String[]{"Today", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    //格式化日期
    public static String formatPushTime(String pushTime) {
        // For yyyy-MM-dd input, characters 5 and 6 are the month and index 8 onward is the day:
        // month "03" and day "08" give MONTHS[3] and "Mar.08". Shorter strings throw
        // StringIndexOutOfBoundsException.
        String monthString = pushTime.substring(5, 7);
        String dayString = pushTime.substring(8);

        return MONTHS[Integer.parseInt(monthString)] + "." + dayString;
    }

    //获取当天日期
    public static String getToday() {
        // Uses the device clock and default time zone, giving the yyyy-MM-dd shape that push times
        // are compared against.
        Date date = new Date();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        String today = dft.format(date);
        return today;
    }
}
