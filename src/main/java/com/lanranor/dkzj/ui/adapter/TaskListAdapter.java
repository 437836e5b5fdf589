/*
 * Binds each task into a list_task_item row with its name, description, a horizontal list of reply
 * photos and an add button. Reply taps go to the OnReplyClickListener with both the reply index
 * and the row position. Add-button taps go to the OnPhotoClickListener with the row position.
 * getView also stores the row's position and tid in fields that getPosition and the post-screen
 * launcher read later, so those fields reflect whichever row was bound last.
 */
package com.lanranor.dkzj.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.lanranor.dkzj.info.TaskInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.lanranor.dkzj.ui.group.GroupWriteNoteActivity;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器，每项带一个横向的回复照片列表
 */

public class TaskListAdapter extends ListBaseAdapter<TaskInfo.TaskBean> implements View.OnClickListener {

    /**
     * Reply list of the row being bound; getView sets it before calling bindReplies, which reads
     * it.
     */
    private RecyclerView rvPhoto;
    private ArrayList<String> pictureNames;
    private ArrayList<String> pictureUrls;
    private List<ClassPostInfo.PicDescBean> picDescs = new ArrayList<>();
    private ArrayList<String> pictureFile1;
    /**
     * tid of the most recently bound row, sent as a string extra when the post screen is opened.
     */
    private int taskId;
    /**
     * When this equals "infomation", the add button is hidden.
     */
    private String from;
    private ReplyPhotoAdapter photoAdapter;
    /**
     * Position of the most recently bound row, not of a tapped one, since ListView may bind rows
     * in any order.
     */
    private int position;

    private OnReplyClickListener itemClickListener;
    private OnPhotoClickListener photoClickListener;

    public TaskListAdapter(Activity activity, List<TaskInfo.TaskBean> items, String from) {
        super(activity, items);
        this.from = from;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_task_item, position);
        this.position = position;
        TaskInfo.TaskBean bean = items.get(position);
        taskId = bean.tid;
        TextView id_btn_add_photo = (TextView) holder.getView(R.id.id_btn_add_photo);
        // Made visible first, then set again by the from check below; the final state comes from
        // that check.
        id_btn_add_photo.setVisibility(View.VISIBLE);
        holder.setText(R.id.id_tv_task_name,bean.name);
        holder.setText(R.id.id_tv_task_desc, bean.context);
        // Must be assigned before bindReplies, which binds into this field rather than into a
        // parameter.
        rvPhoto = (RecyclerView) holder.getView(R.id.id_photo_recycle);
        bindReplies(bean.reply, position);

        if ("infomation".equals(from)){
            id_btn_add_photo.setVisibility(View.GONE);
        }else {
            id_btn_add_photo.setVisibility(View.VISIBLE);
            id_btn_add_photo.setBackgroundResource(R.drawable.img_add);
            id_btn_add_photo.setText("");
        }

        // The handler captures this call's position, so unlike the position field it reports the
        // tapped row.
        id_btn_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoClickListener!=null){
                    photoClickListener.onClick(view,position);
                }
            }
        });

        return holder.getConvertView();
    }

    private void bindReplies(List<TaskInfo.ReplyBean> replys, final int position) {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhoto.setLayoutManager(manager);

        // A new ReplyPhotoAdapter is created on every bind and replaces the one held in
        // photoAdapter.
        photoAdapter = new ReplyPhotoAdapter(activity, replys);
        rvPhoto.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new ReplyPhotoAdapter.ReplyPhotoListener() {
            @Override
            public void onItemClick(View view, int postion1) {
                // postion1 is the reply index inside the horizontal list; position is the row
                // captured for this bind.
                if (itemClickListener != null) {
                    itemClickListener.onReplyClick(view,postion1, position);
                }
            }
        });
    }

    public int getPosition(){
        return position;
    }


    /**
     * Responds only to the add-button id by opening the post screen; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.id_btn_add_photo:
                startPostActivity();
                break;
            default:
                break;
        }
    }

    private void startPostActivity(){

        // 启动上传界面
        Intent intent = new Intent(activity, PostActivity1.class);
        // The extras mark the request as a task reply and carry taskId, which holds the tid from
        // the latest getView call.
        intent.putExtra("from","replyTask");
        intent.putExtra("tid",taskId+"");
        activity.startActivity(intent);
    }

    /**
     * 请求拍摄照片，写入照片权限
     */
    private void requestPermissionsAndPost() {
        Acp.getInstance(activity).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        .build()
                , new AcpListener() {
                    @Override
                    public void onGranted() {
                        LogUtils.logError("msg","权限外全部通过");
                        Intent intent = new Intent(activity, GroupWriteNoteActivity.class);
                        intent.putExtra("from","task");
                        intent.putExtra("tid",taskId+"");
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtils.logError(permissions.toString(), "权限拒绝");
                    }
                });
    }

    public interface OnReplyClickListener {
        /**
         * position1 is the reply index and position is the row.
         */
        void onReplyClick(View view, int position1, int position);
    }

    public void setOnReplyClickListener(OnReplyClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnPhotoClickListener {
        void onClick(View view, int position);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener itemClickListener) {
        this.photoClickListener = itemClickListener;
    }
}
