/*
 * Binds family-circle posts to list rows using one of two layouts, chosen by each item's
 * purposeStatus. Plain posts show text and a horizontal image strip. Goal posts show
 * green-prefixed goal text, a like count written as "N人加油" and a like button. getView picks the
 * layout through getItemViewType and a bind method fills the ListViewHolder; bindItemOne sets the
 * shared recyclerView field that bindAccessorys then uses. A like tap calls postLike, which
 * creates the loading dialog on first use, posts to the server and, on success, updates the row
 * and records its position in likedMap for later rebinds.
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
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FamilyListInfo;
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

/**
 * 家庭圈列表
 */
public class FamilyListAdapter extends ListBaseAdapter<FamilyListInfo.ObjsBean> {

    /**
     * Row layout types returned by getItemViewType, matching the two types reported by
     * getViewTypeCount.
     */
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;
    private int viewType = 0;
    /**
     * Points at the image strip of the row being bound; bindItemOne assigns it right before
     * bindAccessorys reads it.
     */
    private RecyclerView recyclerView;
    private ImageListAdapter imageListAdapter;
    /**
     * Created lazily by the first postLike and reused for every later request.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the starting count of the most recent like request; the success callback increments it
     * to get the number it displays.
     */
    private int likeCount;
    /**
     * Row positions liked in this session, not post ids; entries are only ever added.
     */
    private Map<Integer, Boolean> likedMap = new HashMap<>();

    public FamilyListAdapter(Activity activity, List<FamilyListInfo.ObjsBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = null;
        switch (getItemViewType(position)) {

            case TYPE_ITEM1:
                holder = bindItemOne(convertView, parent, position);
                break;

            case TYPE_ITEM2:
                holder = bindItemTwo(convertView, parent, position);
                break;

            default:
                holder = bindItemOne(convertView, parent, position);
                break;
        }

        return holder.getConvertView();
    }

    /**
     * Fills a plain post row. The avatar and name are cleared when sendUser is null, so a recycled
     * view does not keep another post's sender.
     */
    private ListViewHolder bindItemOne(View convertView, ViewGroup parent, final int position) {

        final ListViewHolder holder = ListViewHolder.get(activity,
                convertView, parent, R.layout.list_family_item1, position);

        FamilyListInfo.ObjsBean bean = items.get(position);


        if (bean.sendUser == null) {
            holder.loadImageRounded(R.id.id_iv_member_photo, "");
            holder.setText(R.id.id_tv_member_name, "");
        } else {
            holder.loadImageRounded(R.id.id_iv_member_photo, bean.sendUser.userImg);
            holder.setText(R.id.id_tv_member_name, bean.sendUser.trueName);
        }

        holder.setText(R.id.id_tv_member_desc, bean.context);
        holder.setText(R.id.id_tv_time, bean.addTime);

        // Must be assigned before bindAccessorys runs, because that method works on this field.
        recyclerView = (RecyclerView) holder.getView(R.id.id_recycle_family);
        bindAccessorys(bean.accessorys, position, bean.pId);
        return holder;
    }

    private void bindAccessorys(List<String> accessorys, int position, final int pId) {
        // The horizontal layout manager is set on every bind, including rows whose strip is then
        // hidden.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        if (accessorys != null && accessorys.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Each bind builds a fresh ImageListAdapter whose click listener captures this row's
            // pId. A tap on any image opens CommentDetailsActivity with that id as a string extra.
            recyclerView.setAdapter(imageListAdapter = new ImageListAdapter(activity, accessorys));
            imageListAdapter.setOnItemClickListener(new ImageListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int positon) {
                    Intent intent = new Intent(activity, CommentDetailsActivity.class);
                    intent.putExtra("pId", "" + pId);
                    LogUtils.logError("pid==", "" + pId);
                    activity.startActivity(intent);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a goal row: sender, green-prefixed text, time, the like count line and the like icon,
     * and sets the button to send a like.
     */
    private ListViewHolder bindItemTwo(View convertView, ViewGroup parent, final int position) {
        final ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_family_item2, position);
        final FamilyListInfo.ObjsBean bean = items.get(position);
        if (bean.sendUser == null) {
            holder.loadImageRounded(R.id.id_iv_member_photo, "");
            holder.setText(R.id.id_tv_member_name, "");
        } else {
            holder.loadImageRounded(R.id.id_iv_member_photo, bean.sendUser.userImg);
            holder.setText(R.id.id_tv_member_name, bean.sendUser.trueName);
        }
        TextView tv_context = (TextView) holder.getView(R.id.id_tv_member_desc);
        String context = "创建目标：" + bean.context;
        SpannableStringBuilder style = new SpannableStringBuilder(context);
        ForegroundColorSpan span0 = new ForegroundColorSpan(Color.parseColor("#85c942"));
        // "创建目标：" is five characters long, so the span from 0 to 5 colors only that prefix;
        // "创建目标：跑步" keeps "跑步" in the default color.
        style.setSpan(span0, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_context.setText(style);

        holder.setText(R.id.id_tv_time, bean.addTime);

        Boolean aBoolean = likedMap.get(position);

        TextView tvZan = (TextView) holder.getView(R.id.id_tv_comeon_num);

        // Positions liked locally show this row's server count plus the local like.
        if (aBoolean != null && aBoolean) {
            tvZan.setVisibility(View.VISIBLE);
            // With zanNum 2 and the position marked, the text reads "3人加油".
            tvZan.setText((bean.zanNum + 1) + "人加油");
        } else {
            // Without a local like, a count of zero hides the line and clears its text so a
            // recycled view shows nothing; 4 reads "4人加油".
            if (bean.zanNum == 0) {
                tvZan.setVisibility(View.GONE);
                tvZan.setText("");
            } else {
                tvZan.setVisibility(View.VISIBLE);
                tvZan.setText(bean.zanNum + "人加油");
            }

        }

        // The liked icon follows either the loaded zanStatus or the local mark; the plain icon is
        // set otherwise, which resets recycled views.
        if (bean.zanStatus == 1 || (aBoolean != null && aBoolean)) {
            holder.setImageResource(R.id.id_iv_add, R.drawable.jiaoyou_xuanzhong);
        } else {
            holder.setImageResource(R.id.id_iv_add, R.drawable.jiayou_weixuanzhong);
        }


        holder.getView(R.id.id_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("点击的position==", "" + position);
                Boolean isCheck = likedMap.get(position);
                LogUtils.logError("isCheck", "" + isCheck);
                // likedMap is checked again at tap time, so a like recorded after this bind still
                // shows the refusal toast instead of sending another request.
                if ((isCheck != null && isCheck) || bean.zanStatus == 1) {
                    ToastUtils.showShortToast(activity, "不能点赞");
                    return;
                } else {

                    postLike(holder, bean.zanNum, bean.pId, position);
                }
            }
        });
        return holder;
    }

    /**
     * Posts a like of type 5 for pId on behalf of the stored uid, which is 0 when none is saved.
     * On status "1" the captured holder gets the liked icon and a visible count of zanNum plus
     * one, and the position is marked in likedMap. Other statuses show the server's message.
     */
    private void postLike(final ListViewHolder holder, int zanNum, int pId, final int position) {
        long uid = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "5");
        params.put("uid", uid);
        params.put("id", pId);
        // The dialog is built on the first like rather than in the constructor.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(activity);
        }
        loadingDialog.show();
        LogUtils.logError("家庭圈点赞url", "http://api.example/mavin/zanclick.htm");
        // Copied so the callback can show it incremented: zanNum 0 turns into "1人加油".
        likeCount = zanNum;
        NetworkRequest.postWithParams(activity, "http://api.example/mavin/zanclick.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("家庭圈点赞info", result);
                SimpleInfo simpleInfo = JsonUtils.fromJson(result, SimpleInfo.class);
                if (simpleInfo != null) {
                    if (simpleInfo.status.equals("1")) {
                        holder.setImageResource(R.id.id_iv_add, R.drawable.jiaoyou_xuanzhong);
                        // The count line is made visible first because a row with zero likes was
                        // bound with it hidden.
                        holder.getView(R.id.id_tv_comeon_num).setVisibility(View.VISIBLE);
                        holder.setText(R.id.id_tv_comeon_num, (++likeCount) + "人加油");
                        likedMap.put(position, true);
                    } else {
                        ToastUtils.showShortToast(App.getAppContext(), simpleInfo.msg);
                    }
                }
                // Dismissed in both callbacks; an unparsable reply skips the view updates but
                // still closes the dialog.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("家庭圈点赞error", "" + error);
                ToastUtils.showShortToast(activity, msg);
                loadingDialog.dismiss();

            }

        });
    }

    /**
     * Sets each given ImageView to the passed visibility and loads accessorys at the same index,
     * so the list must hold at least as many URLs as views.
     */
    public void showImages(List<String> accessorys, int visibility, ImageView... view) {
        for (int i = 0; i < view.length; i++) {
            view[i].setVisibility(visibility);
            ImageLoader.displayErrorImage(view[i], accessorys.get(i));
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        viewType = items.get(position).purposeStatus;
        // purposeStatus values other than 0 and 1 yield -1 and getView uses the plain post layout.
        return viewType == 0 ? TYPE_ITEM1 : (viewType == 1 ? TYPE_ITEM2 : -1);
    }

}
