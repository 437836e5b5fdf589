/*
 * Lists read photo entries in a ListView, recycling rows through a holder kept in the view's tag
 * and showing each entry's add time and image. A source string fixed at construction decides
 * whether a status line appears: only the value "mavin" shows it and maps the entry's status code
 * to a label and color. Tapping a photo builds a one-item path list from that entry and passes it
 * to openImageViewer, which opens the photo picker's preview screen on the stored activity.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PaiyipaiReadedInfo;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

public class PaiyipaiAdapter extends BaseAdapter {

    private Activity activity;
    private PaiyipaiReadedInfo readedInfo;
    private List<PaiyipaiReadedInfo.PypBean> beans;
    private String source;

    public PaiyipaiAdapter(Activity activity, List<PaiyipaiReadedInfo.PypBean> beans, String source) {
        this.activity = activity;
        this.beans = beans;
        this.source = source;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PaiyipaiViewHolder holder;
        if (view == null) {
            holder = new PaiyipaiViewHolder();
            view = View.inflate(activity, R.layout.item_paiyipai, null);
            holder.readingText = (TextView) view.findViewById(R.id.tv_reading);
            holder.timeText = (TextView) view.findViewById(R.id.tv_read_time);
            holder.statusText = (TextView) view.findViewById(R.id.tv_read_status);
            holder.photo = (ImageView) view.findViewById(R.id.id_iv_photo);
            view.setTag(holder);
        } else {
            holder = (PaiyipaiViewHolder) view.getTag();
        }
        final PaiyipaiReadedInfo.PypBean bean = beans.get(position);

        // The status line is shown only for the "mavin" source; status "2" reads as interpretation
        // complete in the main color, "3" as unable to interpret in a fixed hex color, and "1" as
        // in progress in the main color.
        if ("mavin".equals(source)) {
            holder.statusText.setVisibility(View.VISIBLE);
            if ("2".equals(bean.status)) {
                holder.statusText.setText("解读完成");
                holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.main_color));

            } else if ("3".equals(bean.status)) {
                holder.statusText.setTextColor(Color.parseColor("#e52d1f"));
                holder.statusText.setText("无法解读");

            } else if ("1".equals(bean.status)) {
                holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.main_color));
                holder.statusText.setText("解读中");
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden status line takes no space in the row.
            holder.statusText.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns a null addTime into the text "null" instead of
        // passing null to setText.
        holder.timeText.setText(bean.addTime + "");
        //指引大图
        ImageLoader.displayErrorImage(holder.photo, bean.img);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured when the row was bound, so it is checked against the
                // current list size before use; a tap after the list has shrunk below that
                // position does nothing.
                if (beans != null && position < beans.size()) {
                    String[] photoList = {beans.get(position).img};
                    List<String> list = Arrays.asList(photoList);
                    ArrayList<String> currentPhotoPaths = new ArrayList<String>(list);
                    LogUtils.logError("urls", currentPhotoPaths.size() + "");
                    openImageViewer(0, currentPhotoPaths);
                }
            }
        });
        return view;
    }

    static class PaiyipaiViewHolder {
        TextView readingText;
        TextView timeText;
        TextView statusText;
        ImageView photo;
        LinearLayout layout;
    }

    protected void openImageViewer(int position, ArrayList<String> currentPhotoPaths) {
        // An empty list returns early, so the preview never opens with nothing to show; otherwise
        // the viewer starts at the given index with the delete button hidden.
        if (currentPhotoPaths.size() == 0) {
            return;
        }
        LogUtils.logError("com", "打开图片查看器");
        PhotoPreview.builder()
                .setPhotos(currentPhotoPaths)
                .setCurrentItem(position)
                .setShowDeleteButton(false)
                .start(activity);
    }

}
