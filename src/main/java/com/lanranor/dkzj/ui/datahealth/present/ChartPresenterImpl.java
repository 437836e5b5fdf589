/*
 * Fetches a year of health-metric data, shows the metrics as a horizontal row of tiles, and hosts
 * a TrendFragment that draws the curve for the selected metric. The tiles' names, values, units
 * and selected flags live in four parallel lists inside metaInfo, which HealthAdapter renders. A
 * caller must first call bindViews or bindViewsWithIcon to supply the views and message codes,
 * then call loadTrendChart; its success callback passes the parsed response to showChartData. A
 * tile click changes the selection, posts messageWhat to the handler and refreshes the fragment,
 * while a point picked on the chart is posted with trendMessageWhat. setSteps, refreshSteps and
 * updateValues can replace a "-" value for the steps metric with a locally known step count.
 */
package com.lanranor.dkzj.ui.datahealth.present;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.TrendFragment;
import com.lanranor.dkzj.info.ChartDataInfo;
import com.lanranor.dkzj.info.MetaListInfo;
import com.lanranor.dkzj.ui.adapter.HealthAdapter;
import com.lanranor.dkzj.ui.datahealth.DataControlActivity;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartPresenterImpl implements ChartPresenter {
    /**
     * Server metric entries, index-aligned with the leading entries of metaInfo's lists; click
     * handlers index into both with the same position.
     */
    public List<ChartDataInfo.BodyBean> metaList;
    /**
     * After showChartData each list holds one entry per metric plus one blank trailing entry, the
     * tile that opens DataControlActivity.
     */
    public MetaListInfo metaInfo;
    private TextView titleView;
    private TextView valueView;
    private ImageView arrowView;
    private HealthAdapter adapter;
    public String enName;
    /**
     * Position of the last clicked metric tile; it defaults to 0, which matches the first metric
     * that showChartData marks as selected.
     */
    private int selectedIndex;
    private RecyclerView recyclerView;
    private FragmentActivity activity;
    /**
     * Step count supplied through setSteps; while it is 0 or negative, a "-" value is never
     * replaced.
     */
    private long steps;
    private Handler handler;
    private int messageWhat;
    private Boolean isFriend;
    private String userId;
    private int trendMessageWhat;
    public String name;
    private ImageView iconView;
    public String icon;
    /**
     * Created only on the first showChartData that finds a live fragment manager; later calls pass
     * new data to the same instance.
     */
    public TrendFragment trendFragment;

    /**
     * The lists start empty rather than null, so refreshSteps and updateValues can run before any
     * data arrives; the views stay null until a bind method is called.
     */
    public ChartPresenterImpl(Handler handler, FragmentActivity activity) {
        LogUtils.logError("handler==", handler + "");
        this.handler = handler;
        this.activity = activity;

        metaList = new ArrayList<>();
        metaInfo = new MetaListInfo();
        metaInfo.nameList = new ArrayList<>();
        metaInfo.valueList = new ArrayList<>();
        metaInfo.unitList = new ArrayList<>();
        metaInfo.isShow = new ArrayList<>();
    }

    /**
     * Same as bindViews but also stores the icon view, so showChartData can load the first
     * metric's image; an empty userId falls back to the stored "uid" long as a string, e.g. "0"
     * when nothing is stored.
     */
    public void bindViewsWithIcon(RecyclerView recyclerView, TextView titleView, ImageView iconView, ImageView arrowView, TextView valueView, int trendMessageWhat, int messageWhat, Boolean isFriend, String userId) {
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.arrowView = arrowView;
        this.valueView = valueView;
        this.trendMessageWhat = trendMessageWhat;
        this.messageWhat = messageWhat;
        this.isFriend = isFriend;
        this.userId = userId;
        if (TextUtils.isEmpty(userId)) {
            this.userId = "" + SpUtils.getLong("uid", 0, activity);
        }
    }

    /**
     * Leaves iconView unchanged, so after this bind alone it stays null and showChartData skips
     * the icon.
     */
    public void bindViews(RecyclerView recyclerView, TextView titleView, ImageView arrowView, TextView valueView, int trendMessageWhat, int messageWhat, Boolean isFriend, String userId) {
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.arrowView = arrowView;
        this.valueView = valueView;
        this.trendMessageWhat = trendMessageWhat;
        this.messageWhat = messageWhat;
        this.isFriend = isFriend;
        this.userId = userId;
        if (TextUtils.isEmpty(userId)) {
            this.userId = "" + SpUtils.getLong("uid", 0, activity);
        }
    }

    /**
     * 更新运动参数列表
     */
    public void refreshSteps() {
        // Does nothing until showChartData or the no-data path has created an adapter; sets the
        // first "步数" entry that shows "-" to the step count and stops, then always redraws the
        // tiles.
        if (adapter != null && metaInfo != null && metaInfo.valueList != null && metaInfo.nameList != null) {
            for (int i = 0; i < metaInfo.nameList.size(); i++) {
                if ("步数".equals(metaInfo.nameList.get(i))) {
                    if ("-".equals(metaInfo.valueList.get(i))) {
                        if (steps > 0) {
                            metaInfo.valueList.set(i, steps + "");
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public <T> void loadTrendChart(String date, String idCode, ArrayList<T> metas, View titleRow) {
        // Requests data only when date is non-empty and at least one metric is given; the metrics
        // are sent as one Gson JSON string under "metaJson", and the date under the key "data".
        if (!TextUtils.isEmpty(date) && metas != null && metas.size() > 0) {
            titleRow.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();

            params.put("IDCode", idCode);
            params.put("data", date);
            String metaJson = new Gson().toJson(metas);
            params.put("metaJson", metaJson);
            LogUtils.logError("折线图url", "http://health-data.example/hware_server/json/getOneYearDataV2.htm");
            LogUtils.logError("metaJson", metaJson);
            NetworkRequest.postWithParams(activity, "http://health-data.example/hware_server/json/getOneYearDataV2.htm", params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.logError("折线图info", result);
                    ChartDataInfo info = JsonUtils.fromJson(result, ChartDataInfo.class);
                    // A null result means the JSON could not be parsed and is only logged; status
                    // "1" with a body goes on to showChartData, and any other reply shows the
                    // server's msg as a toast.
                    if (info == null) {
                        LogUtils.logError("折线图info", "JSON解析失败");
                    } else if ("1".equals(info.status) && info.body != null) {

                        showChartData(info);

                    } else {
                        ToastUtils.showShortToast(activity, info.msg);
                    }
                }

                @Override
                public void onFailure(Exception e, String errMsg) {
                    LogUtils.logError("折线图info", e + "");
                    ToastUtils.showShortToast(activity, errMsg);
                }
            });
        } else {
            // No-data path: INVISIBLE hides the title row but keeps its space, and the tile row is
            // reset so only the trailing tile that opens DataControlActivity remains.
            titleRow.setVisibility(View.INVISIBLE);
            LogUtils.logError("折线图没有数据", "data==" + date + " ;meteStrList=" + metas);

            if (activity != null && recyclerView != null) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);

                // Clearing first drops tiles from an earlier load, so the single blank entry added
                // next is the only one.
                metaInfo.nameList.clear();
                metaInfo.valueList.clear();
                metaInfo.unitList.clear();
                metaInfo.isShow.clear();
                metaList.clear();

                metaInfo.nameList.add("");
                metaInfo.valueList.add("");
                metaInfo.unitList.add("");
                metaInfo.isShow.add(false);

                adapter = new HealthAdapter(App.getAppContext(), metaInfo);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setListener(new HealthAdapter.OnHealthClickListener() {
                    @Override
                    public void onItemClick(HealthAdapter.HealthViewHolder holder, int position) {
                        LogUtils.logError("position==", position + "");
                        LogUtils.logError("metaList.size()==", metaList.size() + "");
                        //点击的是尾部的最后一条

                        if (position >= metaList.size()) {
                            // While metaList stays empty here, position 0 (the only tile) always
                            // meets this test, so tapping it opens DataControlActivity.
                            LogUtils.logError("尾部1==", position + "");
                            Intent intent = new Intent();
                            intent.setClass(activity, DataControlActivity.class);
                            // The extra key is "isFirend" exactly as written; a reader of the
                            // intent must use this same spelling.
                            intent.putExtra("isFirend", isFriend);
                            intent.putExtra("userId", userId);
                            activity.startActivity(intent);
                        }

                    }
                });
            }

        }
    }

    /**
     * 显示折线图数据
     */
    @Override
    public void showChartData(ChartDataInfo info) {
        // metaList is rebuilt from the response; when the body is empty only a log line is written
        // and the views are left unchanged.
        metaList.clear();
        metaList.addAll(info.body);
        LogUtils.logError("有多少项数据", metaList.size() + "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (metaList != null && metaList.size() > 0) {

            recyclerView.setLayoutManager(layoutManager);

            metaInfo.isShow.clear();
            metaInfo.nameList.clear();
            metaInfo.valueList.clear();
            metaInfo.unitList.clear();

            // Index 0 starts selected and supplies enName, name and icon for the title, the
            // fragment and later messages; each tile's value is the first element of its datalist,
            // or "-" when there is none. Example: 3 metrics give 4 list entries and isShow [true,
            // false, false, false].
            for (int i = 0; i < metaList.size(); i++) {
                if (i == 0) {
                    metaInfo.isShow.add(true);
                    enName = metaList.get(0).enName;
                    name = metaList.get(0).name;
                    icon = metaList.get(0).img;
                } else {
                    metaInfo.isShow.add(false);
                }

                List<ChartDataInfo.DatalistBean> dataList = metaList.get(i).datalist;
                if (dataList != null && dataList.size() > 0) { //有数据
                    String unit = metaList.get(i).unit;
                    String value = dataList.get(0).value;
                    metaInfo.nameList.add(metaList.get(i).name);
                    metaInfo.valueList.add(value);
                    metaInfo.unitList.add(unit);
                    LogUtils.logError("名称 name", metaList.get(i).name);
                    LogUtils.logError("value", value );
                } else {
                    String unit = metaList.get(i).unit;
                    String value = "-";
                    metaInfo.nameList.add(metaList.get(i).name);
                    metaInfo.valueList.add(value);
                    metaInfo.unitList.add(unit);
                    LogUtils.logError("名称 name", metaList.get(i).name);
                    LogUtils.logError("msg", "DatalistBean没有数据");
                }

                //更新步数
                if ("步数".equals(metaList.get(i).name) && "-".equals(metaInfo.valueList.get(i))) {
                    // The index i into valueList is valid here because valueList has just received
                    // entry i and no trailing entry yet.
                    if (steps > 0) {
                        metaInfo.valueList.set(i, steps + "");
                    }
                }
            }

            // Trailing blank entry: its position equals metaList.size(), which the click listener
            // uses to open DataControlActivity.
            metaInfo.nameList.add("");
            metaInfo.valueList.add("");
            metaInfo.unitList.add("");
            metaInfo.isShow.add(false);

            // A new adapter is built on every call, so any listener set on the previous adapter no
            // longer applies.
            adapter = new HealthAdapter(App.getAppContext(), metaInfo);

            recyclerView.setAdapter(adapter);
            // The title is the first metric's name followed by "数据走势", matching the metric that
            // starts selected.
            titleView.setText(ViewUtils.concat(metaList.get(0).name, "数据走势"));
            //icon
            if (iconView != null) {
                ImageLoader.displayImageNoPrefix(iconView, icon);
            }
            FragmentManager fragmentManager = null;
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            }
            // Fragments are touched only while the activity and its fragment manager are alive;
            // when this fails, the new adapter gets no click listener, so tiles stay unclickable
            // until the next successful load.
            if (fragmentManager != null && !fragmentManager.isDestroyed() && !activity.isDestroyed()) {
                // The first time, the fragment gets enName and the full body as arguments and is
                // added into R.id.fl_member_data; commitAllowingStateLoss avoids an exception if
                // the activity's state has already been saved.
                if (trendFragment == null) {
                    trendFragment = new TrendFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("enName", enName);
                    bundle.putParcelableArrayList("BodyBean", info.body);
                    trendFragment.setArguments(bundle);
                    LogUtils.logError("showFragment", "折线图Fragment没有添加");

                    if (!trendFragment.isAdded()) {
                        fragmentManager.beginTransaction()
                                .add(R.id.fl_member_data, trendFragment)
                                .show(trendFragment)
                                .commitAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction()
                                .show(trendFragment)
                                .commitAllowingStateLoss();
                    }
                } else {
                    // On later loads the existing fragment receives the new body and the first
                    // metric's enName.
                    if (info.body != null)
                        trendFragment.updateData(info.body, enName);
                }
                // The add transaction above is only scheduled, so on the first load isAdded may
                // still be false and showTrendFragment then only sets the value listener.
                showTrendFragment(enName, trendMessageWhat);

                adapter.setListener(new HealthAdapter.OnHealthClickListener() {
                    @Override
                    public void onItemClick(HealthAdapter.HealthViewHolder holder, int position) {
                        //点击的是尾部的最后一条
                        if (position >= metaList.size()) {
                            LogUtils.logError("尾部==", position + "");
                            Intent intent = new Intent();
                            intent.setClass(activity, DataControlActivity.class);
                            intent.putExtra("isFirend", isFriend);
                            intent.putExtra("userId", userId);
                            activity.startActivity(intent);

                        } else {
                            // A metric tile was clicked: the selection moves to it, the tiles
                            // redraw, the handler gets messageWhat with enName, name and icon, and
                            // the fragment switches to that metric.
                            selectedIndex = position;
                            if (metaList.size() > 0) {
                                enName = metaList.get(position).enName;
                                LogUtils.logError("onItemClick", enName);
                                name = metaInfo.nameList.get(position);
                                icon = metaList.get(position).img;

                                // The loop runs only over metaList, so the trailing entry's flag
                                // stays false.
                                for (int i = 0; i < metaList.size(); i++) {
                                    if (i == position) {
                                        metaInfo.isShow.set(i, true);
                                    } else {
                                        metaInfo.isShow.set(i, false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                LogUtils.logError("enName=", enName);
                                Message msg = new Message();
                                msg.what = messageWhat;
                                Bundle bundle = new Bundle();
                                bundle.putString("enName", enName);
                                bundle.putString("name", name);
                                bundle.putString("icon", icon);
                                msg.setData(bundle);

                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }

                                showTrendFragment(enName, trendMessageWhat);
                            }
                        }
                    }
                });
            }

        } else {
            LogUtils.logError("msg", "metaList没有数据");
        }
    }

    /**
     * Requires trendFragment to be non-null; callers reach it only after showChartData has created
     * the fragment. The listener is set again on each call and posts each picked chart point's
     * time and value as strings under the given message code.
     */
    private void showTrendFragment(String enName, final int messageWhat) {
        if (!trendFragment.isAdded()) {
            LogUtils.logError("showFragment", "折线图Fragment没有添加");
        } else {
            LogUtils.logError("showFragment", "Fragment添加过了");
            trendFragment.refresh(enName);

        }
        // Setting the listener even when the fragment is not yet added means chart picks are
        // forwarded as soon as it is attached.
        trendFragment.setListener(new TrendFragment.ValueListener() {
            @Override
            public void onValueSelected(String time, Float data) {
                LogUtils.logError("showFragment_time", time);
                LogUtils.logError("showFragment_data", data.toString());
                Message msg = new Message();
                msg.what = messageWhat;
                Bundle bundle = new Bundle();
                bundle.putString("time", time);
                bundle.putString("data", data.toString());
                msg.setData(bundle);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Rebuilds valueList with each metric's value on dateStr, or "-" when the metric has no entry
     * for that date. Example: a datalist dated [d1, d2] with dateStr d2 gives d2's value; with
     * dateStr d3 it gives "-".
     */
    public void updateValues(String dateStr) {
        LogUtils.logError("要刷新的时间", "updateAdapter==" + dateStr);
        LogUtils.logError("要刷新的条目", "updateAdapter==" + selectedIndex);
        String valueStr = "-";
        // Only the metric values are re-added here, so valueList ends up with metaList.size()
        // entries and no trailing blank entry.
        if (metaList != null && metaList.size() > 0) {
            metaInfo.valueList.clear();
            for (int i = 0; i < metaList.size(); i++) {
                List<ChartDataInfo.DatalistBean> dataList = metaList.get(i).datalist;
                if (dataList != null && dataList.size() != 0) { //有数据
                    for (int j = 0; j < dataList.size(); j++) {
                        ChartDataInfo.DatalistBean bean = dataList.get(j);
                        // The loop stops at the first matching date; a miss on the last element
                        // leaves valueStr as "-".
                        if (bean.date.equals(dateStr)) {
                            valueStr = bean.value;
                            LogUtils.logError("要加入的数据", bean.value);
                            break;
                        } else {
                            valueStr = "-";
                        }
                    }
                } else { //没有数据
                    valueStr = "-";

                }
                metaInfo.valueList.add(valueStr);
            }
            //处理步数数据,如果值是"-",则使用已有的步数替换
            if (selectedIndex < metaList.size()) {
                // Only the selected tile gets the step fallback, and it is matched by enName
                // "buNum", while refreshSteps and showChartData match the display name "步数".
                if ("buNum".equals(metaList.get(selectedIndex).enName)) {
                    if ("-".equals(metaInfo.valueList.get(selectedIndex))) {
                        if (steps > 0) {
                            metaInfo.valueList.set(selectedIndex, steps + "");
                        }
                    }
                }
            }

            // The adapter exists whenever metaList is non-empty, because showChartData builds both
            // together.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * This only stores the count; refreshSteps or updateValues must run before the tiles show it.
     */
    public void setSteps(long steps) {
        this.steps = steps;
    }
}
