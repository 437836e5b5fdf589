/*
 * Shows one labelled health-data item at a time and sends the chosen value to a server. A
 * horizontal strip of tabs is built from the items carried in the launching intent, and tapping a
 * tab or letting a scroll come to rest selects one. The selected item decides which input is
 * shown: a circular seek bar, a ruler or a number field. Tab widths, centre offsets and right
 * edges are measured 500 ms after setup and then read by the click and scroll handlers. Whichever
 * input is active writes selectedValue, and the confirm button posts it with the user id and the
 * item's word.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HealthLableInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.ObservableScrollView;
import com.lanranor.dkzj.view.RulerView;
import com.lanranor.dkzj.widget.CircleSeekBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity driven entirely from onCreate; all view and layout work runs on the main thread through
 * the shared handler.
 */
public class NavActivity extends BaseActivity {
    LinearLayout labelContainer;
    TextView titleText;
    ImageView backButton;
    ObservableScrollView scrollView;
    View indicator;
    ArrayList<TextView> tabViews = new ArrayList<>();
    Handler handler = new Handler();
    int measuredWidth = 0;
    /**
     * Per-tab geometry indexed like titles and tabViews: measured width, scroll offset that
     * centres the tab, and the offset of the tab's right edge including its right margin.
     */
    int[] widths;
    int[] centers;
    int[] ranges;
    /**
     * Latest horizontal scroll offset, updated on every scroll change and read when scrolling
     * stops.
     */
    int scrollX;
    HealthLableInfo info;
    RelativeLayout circleLayout;
    TextView valueText;
    TextView unitText;
    CircleSeekBar seekBar;
    LinearLayout rulerLayout;
    private RulerView rulerView;
    TextView valueText2;
    TextView unitText2;
    LinearLayout seekLayout;
    EditText numberInput;
    TextView confirmButton;
    TextView bottomNumText;
    /**
     * Type of the current item (0 seek bar, 1 ruler, 2 number field); the confirm button uses it
     * to decide where the value comes from.
     */
    int valueType;
    ArrayList<String> titles;
    /**
     * Key of the current item, sent as the "data" parameter on submit.
     */
    String word = "";
    int maxProgress = 100;
    int progress;
    List<String> choices = new ArrayList<String>();
    /**
     * Value that will be submitted, formatted with the current item's digit count.
     */
    String selectedValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        // Views must be bound before initData, which fills them, and before initListeners, which
        // attaches to them.
        initViews();
        initData();
        initListeners();
    }


    private void initViews() {
        labelContainer = (LinearLayout) findView(R.id.ll_root);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        backButton = (ImageView) findView(R.id.im_fanhui);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int width = getScreenWidth(this);
        // Half a screen of margin on each side lets scrolling to a tab's centre offset put that
        // tab under the screen's midpoint, including the first and last tabs.
        layoutParams1.setMargins(width / 2, 0, width / 2, 0);
        labelContainer.setLayoutParams(layoutParams1);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        indicator = findViewById(R.id.view);
        scrollView.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        circleLayout = (RelativeLayout) findView(R.id.rl_o);
        seekBar = (CircleSeekBar) findView(R.id.seekbar);
        valueText = (TextView) findView(R.id.tv_value);
        unitText = (TextView) findView(R.id.tv_unit);
        rulerLayout = (LinearLayout) findView(R.id.ll_l);
        rulerView = (RulerView) findView(R.id.ruler_height);
        valueText2 = (TextView) findView(R.id.tv_value2);
        unitText2 = (TextView) findView(R.id.tv_unit2);
        numberInput = (EditText) findView(R.id.et_num);
        confirmButton = (TextView) findView(R.id.tv_bc);
        bottomNumText = (TextView) findView(R.id.tv_bu_n);
        seekLayout = (LinearLayout) findView(R.id.ll_shou);
    }


    private void initData() {
        info = getIntent().getParcelableExtra("HealthLable");
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        titles = new ArrayList<String>();
        if (info == null) {
            titles.add("低密度脂蛋白胆固醇");
            titles.add("低密度脂蛋白胆固醇");
            titles.add("测试3");
            LogUtils.logError("msg", "info==null");
        } else {
            for (int i = 0; i < info.bodys.size(); i++) {
                titles.add(info.bodys.get(i).title);
            }
            widths = new int[titles.size()];
            centers = new int[titles.size()];
            ranges = new int[titles.size()];

            // Clearing first keeps child index i of the container, tabViews[i] and titles[i]
            // pointing to the same tab, which the measuring pass relies on through getChildAt(i).
            tabViews.clear();
            labelContainer.removeAllViews();
            for (int i = 0; i < titles.size(); i++) {
                TextView originalView = new TextView(this);
                int textSize0 = spToPx(this, 16);
                // Width is the character count times the 16sp size in pixels, so an 8-character
                // title at scaledDensity 2 gets 8 × 32 = 256 px.
                int width = titles.get(i).length() * textSize0;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(dpToPx(this, 27), 0, dpToPx(this, 27), 0);
                originalView.setLayoutParams(layoutParams);
                originalView.setGravity(Gravity.CENTER);
                originalView.setText(titles.get(i));
                if (i == 0) {
                    originalView.setTextColor(getResources().getColor(R.color.main_color));
                    originalView.setTextSize(16);
                } else {
                    originalView.setTextColor(getResources().getColor(R.color.c9c));
                    originalView.setTextSize(14);
                }
                labelContainer.addView(originalView);
                tabViews.add(originalView);
            }
            for (int i = 0; i < tabViews.size(); i++) {
                final int finalI = i;
                tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(finalI);
                    }
                });
            }
            // Runs after layout has had time to measure the new tabs; the geometry arrays stay
            // zero until then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    measuredWidth = labelContainer.getMeasuredWidth();
                    Log.e("getMeasuredWidth===", measuredWidth + "");
                    for (int i = 0; i < titles.size(); i++) {
                        widths[i] = labelContainer.getChildAt(i).getMeasuredWidth();
                        // Indices 0 to 8 are written out here; later tabs use the general sum in
                        // the default case.
                        switch (i) {
                            case 0:
                                // Each tab has a 27dp margin on both sides. With density 2 (54 px)
                                // and widths 100 and 120, centers[0] = 50 + 54 = 104 and
                                // centers[1] = 100 + 108 + 60 + 54 = 322.
                                centers[0] = widths[0] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 1:
                                centers[1] = widths[0] + dpToPx(NavActivity.this, 27) * 2 + widths[1] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 2:
                                centers[2] = widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 4 + widths[2] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 3:
                                centers[3] = widths[2] + widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 6 + widths[3] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 4:
                                centers[4] = widths[3] + widths[2] + widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 8 + widths[4] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 5:
                                centers[5] = widths[4] + widths[3] + widths[2] + widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 10 + widths[5] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 6:
                                centers[6] = widths[5] + widths[4] + widths[3] + widths[2] + widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 12 + widths[6] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 7:
                                centers[7] = widths[6] + widths[5] + widths[4] + widths[3] + widths[2] + widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 14 + widths[7] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            case 8:
                                centers[8] = widths[7] + widths[6] + widths[5] + widths[4] + widths[3] + widths[2] + widths[1] + widths[0] + dpToPx(NavActivity.this, 27) * 16 + widths[8] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            default: {
                                int sum = 0;
                                for (int j = 0; j < i; j++) {
                                    sum += widths[j];
                                }
                                // Same formula as the written-out cases: widths of all earlier
                                // tabs, two margins per earlier tab, one left margin and half this
                                // tab's width.
                                centers[i] = sum + dpToPx(NavActivity.this, 27) * 2 * i + widths[i] / 2 + dpToPx(NavActivity.this, 27);
                                break;
                            }
                        }
                        // Right edge plus right margin; with the numbers above, ranges[0] = 104 +
                        // 50 + 54 = 208 and ranges[1] = 322 + 60 + 54 = 436. A resting offset up
                        // to a tab's range selects that tab.
                        ranges[i] = centers[i] + widths[i] / 2 + dpToPx(NavActivity.this, 27);
                    }
                    for (int i = 0; i < titles.size(); i++) {
                        Log.e("中间点===", centers[i] + "");
                        Log.e("数据范围===", ranges[i] + "");
                    }
                }
            }, 500);

            // Posted after the measuring runnable with the same delay, so it runs after it and can
            // read centers[0] and widths[0].
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 默认选中第一个
                    scrollView.scrollTo(centers[0], 0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widths[0], dpToPx(NavActivity.this, 2));
                    indicator.setLayoutParams(layoutParams);
                    scrollView.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                }
            }, 500);

            //默认加载第一个data
            applyBody(info.bodys.get(0));

        }

    }

    private void onTabClick(int position) {
        // Reads geometry measured by the delayed pass in initData.
        highlightTab(position, centers[position], widths[position]);
    }

    private void applyBody(final HealthLableInfo.Obj body) {
        // Recorded for the confirm button, which reads the number field only when this is 2.
        valueType = body.type;

        // All three input panels are hidden first so exactly one is visible afterwards; a type
        // other than 0, 1 or 2 leaves none shown while confirm stays visible.
        seekLayout.setVisibility(View.GONE);
        rulerLayout.setVisibility(View.GONE);
        circleLayout.setVisibility(View.GONE);

        confirmButton.setVisibility(View.VISIBLE);

        word = body.word;

        if (body.type == 0) {
            //选择
            circleLayout.setVisibility(View.VISIBLE);
            applyCircleSeek(body);
        } else if (body.type == 1) {
            //滑动
            applyRuler(body);
            rulerLayout.setVisibility(View.VISIBLE);
        } else if (body.type == 2) {
            //手输
            seekLayout.setVisibility(View.VISIBLE);
            applyNumberInput(body);
        }
    }

    private void applyNumberInput(HealthLableInfo.Obj body) {
        // The cast truncates, so a default of 72.9 shows and stores "72"; the cursor is placed
        // after the last character.
        selectedValue = String.valueOf((int)body.default_num);
        numberInput.setText(String.valueOf((int) body.default_num));
        numberInput.setSelection(selectedValue.length());
    }

    private void applyRuler(HealthLableInfo.Obj body) {
        // The value starts as the displayed default and follows the ruler once it reports a
        // change.
        selectedValue = "";
        choices.clear();
        if (TextUtils.isEmpty(body.unit)) {
            unitText2.setText("");
        } else {
            unitText2.setText(body.unit);
        }
        // Digits picks both the display format and the ruler step: 0 → step 1, 1 → 0.1, 2 → 0.01,
        // 3 → 0.001. Other digit counts leave the value empty and the ruler unset.
        switch (body.digits) {
            case 0:
                selectedValue = formatInt(body.default_num);
                valueText2.setText(selectedValue);
                rulerView.setValue((float) body.default_num, (float) body.min, (float) body.max, 1);
                break;
            case 1:
                selectedValue = formatOneDecimal(body.default_num);
                valueText2.setText(selectedValue);
                rulerView.setValue((float) body.default_num, (float) body.min, (float) body.max, 0.1f);
                break;
            case 2:
                selectedValue = formatTwoDecimals(body.default_num);
                valueText2.setText(selectedValue);
                rulerView.setValue((float) body.default_num, (float) body.min, (float) body.max, 0.01f);
                break;
            case 3:
                selectedValue = formatThreeDecimals(body.default_num);
                valueText2.setText(selectedValue);
                rulerView.setValue((float) body.default_num, (float) body.min, (float) body.max, 0.001f);
                break;
        }
        // From here on, selectedValue is whatever text the ruler reports.
        rulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(String value) {
                selectedValue = value;
                valueText2.setText(selectedValue);
            }
        });
    }

    private void applyCircleSeek(final HealthLableInfo.Obj body) {

        if (TextUtils.isEmpty(body.unit)) {
            unitText.setText("");
        } else {
            unitText.setText(body.unit);
        }

        // The seek bar works in whole steps, so values are scaled by 10^digits and shifted by min.
        // With digits 1, min 3.5, max 8.0 and default 5.2, progress = 52 − 35 = 17 and maxProgress
        // = 80 − 35 = 45.
        switch (body.digits) {
            case 0:
                selectedValue = String.valueOf((int)body.default_num);
                progress = (int) (body.default_num - body.min);
                maxProgress = (int)body.max - (int)body.min;
                break;
            case 1:
                selectedValue = formatOneDecimal(body.default_num);
                double realMaxProgress = body.max * 10.0;
                double realMinProgress = body.min * 10.0;
                progress = (int) (body.default_num * 10.0 - realMinProgress);
                maxProgress = (int) (realMaxProgress - realMinProgress);
                break;
            case 2:
                selectedValue = formatTwoDecimals(body.default_num);
                double realMaxProgress1 = body.max * 100.0;
                double realMinProgress1 = body.min * 100.0;
                progress = (int) (body.default_num * 100.0 - realMinProgress1);
                maxProgress = (int) (realMaxProgress1 - realMinProgress1);
                break;
            case 3:
                selectedValue = formatThreeDecimals(body.default_num);
                double realMaxProgress2 = body.max * 1000.0;
                double realMinProgress2 = body.min * 1000.0;
                progress = (int) (body.default_num * 1000.0 - realMinProgress2);
                maxProgress = (int) (realMaxProgress2 - realMinProgress2);
                break;
        }

        // Text, maximum and current position are applied 50 ms later on the main handler, after
        // the panel has been made visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                valueText.setText(selectedValue);
                seekBar.setMaxProcess(maxProgress);
                seekBar.setCurProcess(progress);
            }
        }, 50);
        seekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekbar, int progress) {
                // Reverses the scaling above: progress 17 with digits 1 and min 3.5 gives 17 / 10
                // + 3.5 = 5.2, shown as "5.2".
                switch (body.digits) {
                    case 0:
                        selectedValue = String.valueOf(progress + (int) body.min);
                        break;
                    case 1:
                        double realProgress = progress / 10.0 + body.min;
                        selectedValue = formatOneDecimal(realProgress);
                        break;
                    case 2:
                        double realProgress2 = progress / 100.0 + body.min;
                        selectedValue = formatTwoDecimals(realProgress2);
                        break;
                    case 3:
                        double realProgress3 = progress / 1000.0 + body.min;
                        selectedValue = formatThreeDecimals(realProgress3);
                        break;
                }
                valueText.setText(selectedValue);
            }
        });
    }

    private void initListeners() {
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                // Only the offset is kept here; selection waits until the scroll stops.
                scrollX = l;
            }

            @Override
            public void onScrollStateChanged(ObservableScrollView.ScrollType scrollType) {

                if (scrollType == ObservableScrollView.ScrollType.IDLE) {
                    Log.e("msg", "滑动停止");
                    // Picks the first tab whose range is at or beyond the resting offset. With
                    // ranges 208 and 436, an offset of 300 selects tab 1 and scrolls to its centre
                    // at 322.
                    if (scrollX <= ranges[0]) {
                        highlightTab(0, centers[0], widths[0]);
                    } else if (ranges.length > 1 && scrollX > ranges[0] && scrollX <= ranges[1]) {
                        highlightTab(1, centers[1], widths[1]);
                    } else if (ranges.length > 2 && scrollX > ranges[1] && scrollX <= ranges[2]) {
                        highlightTab(2, centers[2], widths[2]);
                    } else if (ranges.length > 3 && scrollX > ranges[2] && scrollX <= ranges[3]) {
                        highlightTab(3, centers[3], widths[3]);
                    } else if (ranges.length > 4 && scrollX > ranges[3] && scrollX <= ranges[4]) {
                        highlightTab(4, centers[4], widths[4]);
                    } else if (ranges.length > 5 && scrollX > ranges[4] && scrollX <= ranges[5]) {
                        highlightTab(5, centers[5], widths[5]);
                    } else if (ranges.length > 6 && scrollX > ranges[5] && scrollX <= ranges[6]) {
                        highlightTab(6, centers[6], widths[6]);
                    } else if (ranges.length > 7 && scrollX > ranges[6] && scrollX <= ranges[7]) {
                        highlightTab(7, centers[7], widths[7]);
                    } else if (ranges.length > 8 && scrollX > ranges[7] && scrollX <= ranges[8]) {
                        highlightTab(8, centers[8], widths[8]);
                    } else if (ranges.length > 9 && scrollX > ranges[8] && scrollX <= ranges[9]) {
                        highlightTab(9, centers[9], widths[9]);
                    } else {
                        // Offsets beyond the tenth tab pick the tab whose range holds them, and
                        // offsets past every range fall back to the last tab.
                        int last = ranges.length - 1;
                        for (int k = 10; k < ranges.length; k++) {
                            if (scrollX <= ranges[k]) {
                                last = k;
                                break;
                            }
                        }
                        highlightTab(last, centers[last], widths[last]);
                    }
                } else if (scrollType == ObservableScrollView.ScrollType.TOUCH_SCROLL) {

                } else if (scrollType == ObservableScrollView.ScrollType.FLING) {

                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed number is read only at click time; seek bar and ruler values are already
                // in selectedValue.
                if (valueType == 2) {
                    selectedValue = numberInput.getText().toString();
                }
                //提交数据
                long uid = SpUtils.getLong("uid", 0, App.getContext());
                submitData(uid, word, selectedValue);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Adding 0.5 before the cast rounds positive results to the nearest pixel.
     */
    public int spToPx(Context context, float spVal) {
        return (int) (spVal * context.getResources()
                .getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Returns 0 when no context is given, which would remove every 27dp margin in the tab maths.
     */
    public int dpToPx(Context context, float dpVal) {
        if (context != null) {
            return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return 0;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }


    /**
     * Two posts on the main handler: after 50 ms the indicator takes the tab's width with a 2dp
     * height, the tab's item fills the input area and the strip scrolls smoothly to its centre.
     * After 100 ms the selected title is drawn at 16sp in the main colour and all others at 14sp.
     */
    private void highlightTab(int index, final int center, final int width) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(width, dpToPx(NavActivity.this, 2));
                indicator.setLayoutParams(fParams);

                applyBody(info.bodys.get(index));

                scrollView.smoothScrollTo(center, 0);
            }
        }, 50);
        final int finalI = index;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == finalI) {
                        // 选中的 TextView 字体放大
                        tabViews.get(i).setTextColor(getResources().getColor(R.color.main_color));
                        tabViews.get(i).setTextSize(16);
                    } else {
                        // 未选中的 TextView 字体缩小
                        tabViews.get(i).setTextColor(getResources().getColor(R.color.c9c));
                        tabViews.get(i).setTextSize(14);
                    }
                }
            }
        }, 100);
    }


    @Override
    protected <T extends View> T findView(@IdRes int id) {
        // Unchecked cast to the caller's expected type; a wrong view type fails at the assignment
        // with ClassCastException.
        return (T) findViewById(id);
    }

    private void submitData(long uid, String word, final String mData) {
        // Posted fields: uid, the item's word as "data" and the chosen value as text.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("data", word);
        params.put("value", mData);
        LogUtils.logError("选择的值是：", word);
        LogUtils.logError("选择的值是mData：", mData);
        NetworkRequest.postWithParams(this, "https://api.example/json/saveOneBodyMeta.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError("提交数据", response);
                // The server's msg is toasted only when the response parses; a failed request
                // shows nothing.
                SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                if (info != null) {
                    ToastUtils.showShortToast(NavActivity.this, info.msg);
                }
            }

            @Override
            public void onFailure(Exception e, String s) {

            }
        });
    }

    /**
     * DecimalFormat rounds half-even, so 2.5 gives "2" and 3.5 gives "4"; the decimal separator in
     * the other formatters follows the default locale.
     */
    public String formatInt(double digit) {
        String formatString = "0";
        return new DecimalFormat(formatString).format(digit);
    }

    public String formatOneDecimal(double digit) {
        String formatString = "0.0";
        return new DecimalFormat(formatString).format(digit);
    }

    public String formatTwoDecimals(double digit) {
        String formatString = "0.00";
        return new DecimalFormat(formatString).format(digit);
    }

    public String formatThreeDecimals(double digit) {
        String formatString = "0.000";
        return new DecimalFormat(formatString).format(digit);
    }
}
