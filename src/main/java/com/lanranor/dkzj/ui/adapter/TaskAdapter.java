/*
 * Lists tasks with a name, a description, a strip of reply photos and an add button. The button's
 * look and clickability depend on task_status ("0", "1" or "2") and on the viewer's role. getView
 * writes the last bound row's position and task id into fields, which getPosition and
 * openWriteNote read back. Add-button clicks go to OnTaskClickListener. Taps in the reply strip go
 * to OnReplyClickListener with both the photo index and the row index.
 */
package com.lanranor.dkzj.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ClassPostInfo;
import com.lanranor.dkzj.info.MoreTaskInfo;
import com.lanranor.dkzj.info.TaskInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.ui.group.GroupWriteNoteActivity;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends ListBaseAdapter<MoreTaskInfo.ObjsBean> {

    /**
     * Overwritten on every getView, so these fields point at the strip and adapter of the most
     * recently bound row.
     */
    private RecyclerView recyclerView;
    private ReplyPhotoAdapter adapter;
    private ArrayList<String> photoPaths;
    private ArrayList<String> photoNames;
    private ArrayList<String> photoUrls;

    private List<ClassPostInfo.PicDescBean> picDescs = new ArrayList<>();
    private String role;

    /**
     * Both fields hold the values from the last getView call, not from the row the user tapped.
     */
    private int position;
    private int taskId;

    public TaskAdapter(Activity activity, List<MoreTaskInfo.ObjsBean> items, String role) {
        super(activity, items);
        this.role = role;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_task_item, position);

        this.position = position;
        MoreTaskInfo.ObjsBean bean = items.get(position);

        this.taskId = bean.tid;
        TextView addView = (TextView) holder.getView(R.id.id_btn_add_photo);
        addView.setVisibility(View.VISIBLE);
        holder.setText(R.id.id_tv_task_name, bean.name);
        holder.setText(R.id.id_tv_task_desc, bean.context);

        recyclerView = (RecyclerView) holder.getView(R.id.id_photo_recycle);
        // Replies are loaded before the status checks, for every status.
        loadReplyPhotos(bean.reply, position);
        // The roles "infomation" and "expert" match as spelled. With status "1" these roles have
        // the button hidden; any other role sees the add image with its text cleared.
        if ("infomation".equals(role) || "expert".equals(role)) {
            if ("1".equals(bean.task_status)) {
                addView.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(bean.task_status)) {
                addView.setBackgroundResource(R.drawable.img_add);
                addView.setText("");
            }
        }
        // Statuses "0" and "2" drop the background and show a grey "not yet open" or green "done"
        // label.
        if ("0".equals(bean.task_status)) {
            addView.setBackgroundResource(0);
            addView.setText("暂未开启");
            addView.setTextColor(Color.parseColor("#999999"));
        }
        if ("2".equals(bean.task_status)) {
            addView.setBackgroundResource(0);
            addView.setText("已完成");
            addView.setTextColor(Color.parseColor("#85c942"));
        }

        // The button is clickable only when the status is "1". Otherwise its listener is set to
        // null, so a reused view does not keep a click handler from another row.
        if ("1".equals(bean.task_status)) {
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view, position);
                    }
                }
            });
        } else {
            addView.setOnClickListener(null);
        }
        return holder.getConvertView();
    }

    /**
     * Each bind creates a new horizontal LinearLayoutManager and ReplyPhotoAdapter. A tap reports
     * the photo index pos together with the captured row position.
     */
    private void loadReplyPhotos(List<TaskInfo.ReplyBean> reply, final int position) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ReplyPhotoAdapter(activity, reply);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReplyPhotoAdapter.ReplyPhotoListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (replyClickListener != null) {
                    replyClickListener.onReplyClick(view, pos, position);
                }
            }
        });
    }

    /**
     * Returns the position of the last row bound, which need not be the row that was clicked.
     */
    public int getPosition() {
        return position;
    }

    private void openWriteNote() {

        // Asks for storage and camera permission through Acp. Once granted, it opens
        // GroupWriteNoteActivity with from "task" and the last bound taskId as a string. A denial
        // is only logged.
        Acp.getInstance(activity).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).build(), new AcpListener() {
            @Override
            public void onGranted() {
                LogUtils.logError("msg", "权限外全部通过");
                Intent intent = new Intent(activity, GroupWriteNoteActivity.class);
                intent.putExtra("from", "task");
                intent.putExtra("tid", taskId + "");
                activity.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> permissions) {
                LogUtils.logError(permissions.toString(), "权限拒绝");
            }
        });
    }

    public interface OnTaskClickListener {
        void onClick(View view, int pos);
    }

    /**
     * Null until setOnTaskClickListener is called; add-button clicks do nothing before that.
     */
    private OnTaskClickListener listener;

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public interface OnReplyClickListener {
        void onReplyClick(View view, int pos, int position);
    }

    /**
     * Null until setOnReplyClickListener is called; reply photo taps are ignored until then.
     */
    private OnReplyClickListener replyClickListener;

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.replyClickListener = listener;
    }

}
