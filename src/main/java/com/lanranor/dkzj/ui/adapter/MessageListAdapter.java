/*
 * Renders the message list. Each row's sender label and icon are chosen from the message's logType
 * code, followed by the message text, time and an unread dot. ListViewHolder inflates or reuses
 * list_xiaoxi_item for each row. The last holder used is kept in a field, but every getView call
 * fetches a fresh one before reading it.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MyMessageInfo;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

/**
 * 功能 我的消息列表适配器
 */
public class MessageListAdapter<T> extends ListBaseAdapter<MyMessageInfo.BodyBean.ObjsBean> {
    /**
     * 构造方法
     *
     * @param activity
     * @param items    适配器数据源
     */
    public MessageListAdapter(Activity activity, List<MyMessageInfo.BodyBean.ObjsBean> items) {
        super(activity, items);
        this.items = items;
    }

    /**
     * Overwritten on each getView call, so it holds only the most recently bound row.
     */
    private ListViewHolder holder;
    private Integer cachedPosition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_xiaoxi_item, position);
        // With a null or empty list, the incoming convertView is returned as it came, without
        // being filled.
        if(items!=null && items.size()>0) {
            MyMessageInfo.BodyBean.ObjsBean messageInfo = items.get(position);
            LinearLayout xiaoxi_point = (LinearLayout) holder.getView(R.id.xiaoxi_point);

            final ImageView imageView = (ImageView) holder.getView(R.id.xiaoxi_photo);
            // Codes "0", "3", "4" and "5" use a fixed label and a built-in icon. Codes "1" and "2"
            // load the sender's avatar from extra, with an empty URL when it is missing. Any other
            // code gets the 非法消息 label and the default touxiang picture.
            if("0".equals(messageInfo.logType)){
                imageView.setImageResource(R.drawable.xitongtongzhi);
                holder.setText(R.id.tv_author_name,"系统通知");
            }else if("1".equals(messageInfo.logType)){
                holder.setText(R.id.tv_author_name,"用户提问");
                if(messageInfo.extra!=null&&messageInfo.extra.user_img!=null) {
                    ImageLoader.displayAvatarImage(imageView, messageInfo.extra.user_img);
                }else {
                    ImageLoader.displayAvatarImage(imageView, "");
                }
            }else if("2".equals(messageInfo.logType)){
                // For code "2", the label is the sender's trueName, blanked when extra or the name
                // is missing, instead of a fixed title.
                if(messageInfo.extra!=null&&messageInfo.extra.trueName!=null) {
                    holder.setText(R.id.tv_author_name, "" + messageInfo.extra.trueName);
                }else {
                    holder.setText(R.id.tv_author_name,"");
                }
                if(messageInfo.extra!=null&&messageInfo.extra.user_img!=null) {
                    ImageLoader.displayAvatarImage(imageView, messageInfo.extra.user_img);
                }else{
                    ImageLoader.displayAvatarImage(imageView, "");
                }
            }else if("3".equals(messageInfo.logType)){
                holder.setText(R.id.tv_author_name,"结算通知");
                imageView.setImageResource(R.drawable.jisuantongzhi);
            }else if("4".equals(messageInfo.logType)){
                holder.setText(R.id.tv_author_name,"退款通知");
                imageView.setImageResource(R.drawable.tuikuantongzhi);
            }else if("5".equals(messageInfo.logType)){
                holder.setText(R.id.tv_author_name,"客服消息");
                imageView.setImageResource(R.drawable.kefuxiaoxi);
            }else {
                holder.setText(R.id.tv_author_name,"非法消息");
                imageView.setImageResource(R.drawable.touxiang);
            }

            // Concatenation turns non-String values, and null, into text before they reach the
            // TextView.
            holder.setText(R.id.tv_huida,""+messageInfo.msg);
            holder.setText(R.id.tv_time,""+ messageInfo.addTime);

            // Only "0" and "1" change the dot. Any other read value leaves whatever visibility a
            // recycled row already had.
            if ("0".equals(messageInfo.read)){
                xiaoxi_point.setVisibility(View.VISIBLE);
            }else if ("1".equals(messageInfo.read)){
                xiaoxi_point.setVisibility(View.GONE);
            }

            // The holder's view replaces convertView so the filled row is returned.
            convertView = holder.getConvertView();
        }

        return convertView;
    }
}
