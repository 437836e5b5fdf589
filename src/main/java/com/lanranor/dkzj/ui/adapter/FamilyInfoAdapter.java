/*
 * Binds family-circle posts to list rows using one of two layouts, chosen by each item's
 * purposeStatus. Plain posts get a horizontal strip of attached images. Goal posts get a
 * green-prefixed goal text and a like button. getView asks getItemViewType for the layout, then a
 * bind method fills the ListViewHolder; the plain binder stores the row's RecyclerView in a field
 * that bindAccessorys reads next. A tap on the like button calls postLike, which posts to the
 * server. On success it updates that row's views and records the position in likedMap, so later
 * rebinds keep showing the like.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FamilyInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.ui.datahealth.CommentDetailsActivity;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyInfoAdapter extends ListBaseAdapter<FamilyInfo.BodyBean.ObjsBean> implements View.OnClickListener {

    /**
     * Row layout types returned by getItemViewType; getViewTypeCount reports two types to the
     * list.
     */
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;
    /**
     * Holds the purposeStatus of the item last looked up by getItemViewType; only that method
     * reads it.
     */
    private int viewType=0;
    /**
     * Set by bindItemOne to the current row's image strip just before bindAccessorys runs, which
     * works on this field instead of a parameter.
     */
    private  RecyclerView recyclerView;
    private ImageListAdapter imageListAdapter;
    /**
     * One loading dialog, made when the adapter is built, is shown for every like request.
     */
    private  LoadingDialog loadingDialog=LoadingDialog.create(activity);
    /**
     * Starting count for the like request in flight: postLike sets it from the row's zanNum and
     * the success callback increments it, so it reflects the most recent request.
     */
    private int likeCount;
    /**
     * Positions liked during this session, keyed by row position rather than post id; the adapter
     * never removes entries.
     */
    private Map<Integer,Boolean> likedMap =new HashMap<>();



    public FamilyInfoAdapter(Activity activity, List<FamilyInfo.BodyBean.ObjsBean> list) {
        super(activity, list);
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ListViewHolder holder=null;
        // Any purposeStatus other than 0 or 1 maps to -1 and the row uses the plain post layout.
        switch (getItemViewType(position)){

            case TYPE_ITEM1 :
                holder=bindItemOne(convertView,parent,position);
                break;

            case  TYPE_ITEM2:
                holder=bindItemTwo(convertView,parent,position);
                break;

            default:
                holder=bindItemOne(convertView,parent,position);
                break;
        }

        return holder.getConvertView();
    }

    /**
     * Fills a plain post row: sender avatar and name, then text, time and attached images. The
     * avatar and name are blanked when sendUser is null, so a recycled view keeps no earlier
     * sender.
     */
    private ListViewHolder bindItemOne(View convertView, ViewGroup parent,final int position) {

        final ListViewHolder holder = ListViewHolder.get(activity,
                convertView, parent, R.layout.list_family_item1, position);

        FamilyInfo.BodyBean.ObjsBean bean=items.get(position);


        if(bean.sendUser==null){
            holder.loadImageRounded(R.id.id_iv_member_photo,"");
            holder.setText(R.id.id_tv_member_name,"");
        }else {
            holder.loadImageRounded(R.id.id_iv_member_photo, bean.sendUser.userImg);
            holder.setText(R.id.id_tv_member_name,bean.sendUser.trueName);
        }

        holder.setText(R.id.id_tv_member_desc,bean.context);
        holder.setText(R.id.id_tv_time,bean.addTime);


        // Must be assigned before bindAccessorys is called, since that method reads this field.
        recyclerView= (RecyclerView) holder.getView(R.id.id_recycle_family);
        bindAccessorys(bean.accessorys,position,bean.pId);

        return holder;
    }

    /**
     * Shows a horizontal strip of the post's images, or hides the strip when the list is null or
     * empty. A tap on any image opens CommentDetailsActivity for pId, passed as a string extra
     * (pId 12 becomes "12").
     */
    private void bindAccessorys(List<String> accessorys, int position,final int pId) {

        if(accessorys!=null&&accessorys.size()>0&&recyclerView!=null){
            recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
            recyclerView.setVisibility(View.VISIBLE);
           // A new ImageListAdapter is built on every bind and the click listener is attached to
           // that instance, so the listener captures this row's pId.
           recyclerView.setAdapter(imageListAdapter=new ImageListAdapter(activity,accessorys));
            imageListAdapter.setOnItemClickListener(new ImageListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int positon) {
                    Intent  intent=new Intent(activity,CommentDetailsActivity.class);
                    intent.putExtra("pId",""+pId);
                    LogUtils. logError("pid==",""+pId);
                    activity.startActivity(intent);
                }
            });
        }else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a goal row: sender, green-prefixed goal text, time, like count and like icon. It also
     * wires the like button to postLike.
     */
    private ListViewHolder bindItemTwo(View convertView, ViewGroup parent, final int position) {
        final ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_family_item2, position);
        final FamilyInfo.BodyBean.ObjsBean bean=items.get(position);
        if(bean.sendUser==null){
            holder.loadImageRounded(R.id.id_iv_member_photo,"");
            holder.setText(R.id.id_tv_member_name,"");
        }else {
            holder.loadImageRounded(R.id.id_iv_member_photo, bean.sendUser.userImg);
            holder.setText(R.id.id_tv_member_name,bean.sendUser.trueName);
        }
        TextView tv_context= (TextView) holder.getView(R.id.id_tv_member_desc);
        String context="创建目标："+bean.context;
        SpannableStringBuilder style=new SpannableStringBuilder(context);
        ForegroundColorSpan span0=new ForegroundColorSpan(Color.parseColor("#85c942"));
        // The prefix "创建目标：" is five characters, so span 0 to 5 colors exactly the prefix; for
        // context "跑步" the text is "创建目标：跑步" and only its first five characters turn green.
        style.setSpan(span0,0,5,   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_context.setText(style);

        holder.setText(R.id.id_tv_time,bean.addTime);

        // A position marked in likedMap shows its own loaded count plus the like added in this
        // session.
        Boolean aBoolean=likedMap.get(position);

        // With zanNum 3, zanStatus 0 and the position marked, the row shows 4; with zanStatus 1 it
        // shows 3 even when marked.
        if(bean.zanStatus!=1&&aBoolean!=null&&aBoolean){
            holder.setText(R.id.id_tv_comeon_num,""+(bean.zanNum+1));
        }else {
            holder.setText(R.id.id_tv_comeon_num,""+bean.zanNum);
        }

        // The selected icon shows when either the loaded zanStatus or this session's likedMap
        // marks the post as liked.
        if(bean.zanStatus==1||(aBoolean!=null&&aBoolean)){
            holder.setImageResource(R.id.id_iv_add,R.drawable.jiaoyou_xuanzhong);
        }else {
            holder.setImageResource(R.id.id_iv_add,R.drawable.jiayou_weixuanzhong);
        }


        holder.getView(R.id.id_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("点击的position==",""+position);
                // likedMap is read again at tap time rather than reusing the value from bind, so a
                // like that succeeded after this bind still blocks a second request.
                Boolean isCheck = likedMap.get(position);
                LogUtils.logError("isCheck",""+isCheck);
                if((isCheck!=null&&isCheck)||bean.zanStatus==1){
                    ToastUtils.showShortToast(activity,"不能点赞");
                    return;
                }else {

                    postLike(holder,bean.zanNum,bean.pId,position);
                }
            }
        });
        return holder;
    }

    /**
     * Sends a like of type 5 for post pId as the stored user. On status "1" it updates the
     * captured holder's icon and count in place and marks the position in likedMap. Any other
     * status shows the server's message.
     */
    private void postLike(final ListViewHolder holder,int zanNum, int pId, final int position) {
        // uid falls back to 0 when none is stored.
        long    uid=SpUtils.getLong("uid",0,activity);
        Map<String ,Object> params=new HashMap<>();
        params.put("type","5");
        params.put("uid",uid);
        params.put("id",pId);
        loadingDialog.show();
        LogUtils.logError("家庭圈点赞url", "http://api.example/mavin/zanclick.htm");
        // The count shown after success is this value plus one: zanNum 7 becomes 8.
        likeCount=zanNum;
        NetworkRequest.postWithParams(activity, "http://api.example/mavin/zanclick.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("家庭圈点赞info",result);
                SimpleInfo simpleInfo=JsonUtils.fromJson(result,SimpleInfo.class);
                if(simpleInfo!=null){
                    if(simpleInfo.status.equals("1")){
                        holder.setImageResource(R.id.id_iv_add,R.drawable.jiaoyou_xuanzhong);

                         holder.setText(R.id.id_tv_comeon_num,""+(++likeCount));
                        likedMap.put(position,true);
                    }else {
                        ToastUtils.showShortToast(App.getAppContext(),simpleInfo.msg);
                    }
                }
                // The dialog is dismissed on success and on failure alike; when the reply does not
                // parse, only the dismiss runs.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("家庭圈点赞error",""+error);
                ToastUtils.showShortToast(activity,msg);
                loadingDialog.dismiss();

            }

        });
    }

    /**
     * Applies the given visibility to each ImageView and loads the image at the same index, so
     * accessorys needs at least as many entries as there are views.
     */
    public void  showImages(List<String> accessorys, int visibility, ImageView... view){
        for(int i=0;i<view.length;i++){
            view[i].setVisibility(visibility);
            ImageLoader. displayErrorImage(view[i],accessorys.get(i));
        }
    }
    @Override
    public int getViewTypeCount(){
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        viewType=items.get(position).purposeStatus;
        return viewType==0?TYPE_ITEM1:(viewType==1?TYPE_ITEM2:-1);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Rebinds one row in place instead of refreshing the whole list. Positions outside the visible
     * range return at once. A visible row reuses its child view, found by offset from the first
     * visible position: position 12 with 10 first visible is child 2.
     */
    public void refreshItem(ListView listview,int position) {
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        if(position < firstPosition || position > lastPosition) {
            return;
        }
        View view = listview.getChildAt(position -firstPosition);
        getView(position, view, listview);
    }
}
