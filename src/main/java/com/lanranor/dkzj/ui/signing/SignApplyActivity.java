/*
 * Runs a three-step sign-up form: pick health-problem tags, pick symptom tags with an optional
 * note, then attach report photos and hand everything to SignSubmitActivity. The current step is
 * never stored as a number; handleOkClick and back read titleText and branch on words it contains,
 * so every step's setter must write a title containing 健康, 症状, or 报告/化验单. Tag lists come from
 * loadMeteTags, whose endpoint and target list follow stepMode, and the symptom tags depend on the
 * health selection through a comma-joined mid list cached in SpUtils under bszz_pid. Photo paths
 * live in two lists that removePhoto and resetPhotos keep in step.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.signing.adapter.SignImageAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ReportInfo;
import com.lanranor.dkzj.info.SignMeteInfo;
import com.app.utils.AppManager;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.lanranor.dkzj.view.CommonEditText;
import com.lanranor.dkzj.view.MyGridView;
import com.lanranor.dkzj.view.flowlayout.FlowLayout;
import com.lanranor.dkzj.view.flowlayout.TagAdapter;
import com.lanranor.dkzj.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for SignSubmitActivity; onActivityResult uses it to tell a returned submit
     * screen apart from photo-picker results.
     */
    private static final int REQUEST_SIGN_SUBMIT = 1;
    public static final int MAX_PHOTO_COUNT = 9;
    private ImageView backButton;
    private ImageView stepIcon;
    private TextView titleText;
    private TextView tipText;
    private TagFlowLayout healthTagLayout;
    private TagFlowLayout symptomTagLayout;
    private MyGridView photoGrid;
    private LinearLayout editLayout;
    private Button okButton;
    private CommonEditText remarkEdit;
    private TextView wordCountText;
    private TextView maxCountText;
    private ScrollView scrollView;
    private View dividerView;
    private LinearLayout rootLayout;
    private boolean submitting = false;
    /**
     * Either "jkwt" (health tags, fetched by type) or "bszz" (symptom tags, fetched by pid); it
     * picks both the endpoint in loadMeteTags and the list that bindMeteInfo fills.
     */
    private String stepMode;
    private List<SignMeteInfo.MetesBean> healthMetes;
    private List<SignMeteInfo.MetesBean> symptomMetes;
    private ReportInfo reportInfo;
    /**
     * Comma-joined mids of the chosen health tags, rebuilt on every move to the symptom step;
     * empty when nothing narrows the query.
     */
    private String selectedPid = "";
    private LoadingDialog loadingDialog;
    /**
     * Holds selected photo paths as Strings plus one Integer 1 kept last; only the String entries
     * are ever submitted.
     */
    private List<Object> photos = new ArrayList<Object>();
    private SignImageAdapter photoAdapter;
    private String signPrice;
    /**
     * Ensures the Integer 1 entry is added and the adapter built only the first time the photo
     * step is shown.
     */
    private boolean needsAdapterInit = true;
    private String tid;
    private String from;
    private String uuid;
    private String savedBszzPid;//存储的不适症状pid
    private boolean edited;//是否编辑过 切换到症状然后切换回健康问题再切回症状   请求重新加载症状数据
    private String fromClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_apply);
        // Created before initData, because initData calls loadMeteTags, which shows this dialog at
        // once.
        loadingDialog = LoadingDialog.create(this);
        initViews();
        initData();
        setListeners();

    }

    /**
     * 绑定点击事件
     */
    private void setListeners() {

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 添加控件id
     */
    private void initViews() {
        // Registers this screen with the app-wide AppManager when one exists; a null manager is
        // skipped and only logged.
        AppManager mAppManager = App.getAppManager();
        LogUtils.logError(SignApplyActivity.class.getSimpleName(),mAppManager+"");
        if (mAppManager!=null) {
            mAppManager.addActivity(this);
        }

        backButton = findView(R.id.im_fanhui);
        TextView tv_Overall_title = findView(R.id.tv_Overall_title);
        tv_Overall_title.setText("签约申请");
        stepIcon = findView(R.id.id_im_one);
        titleText = findView(R.id.id_tv_title);
        tipText = findView(R.id.id_tv_choose);
        healthTagLayout = findView(R.id.id_fl_health);
        symptomTagLayout = findView(R.id.id_fl_symptom);
        photoGrid = findView(R.id.id_grid_sign);
        editLayout = findView(R.id.id_ll_edit);
        okButton = findView(R.id.id_tv_ok);
        remarkEdit = findView(R.id.id_common_et);
        wordCountText = findView(R.id.tv_num);
        maxCountText = findView(R.id.id_tv_max_num);
        scrollView = findView(R.id.id_sv_sign);
        dividerView = findView(R.id.id_view3);
        rootLayout = findView(R.id.id_ll_root);


    }

    /**
     * 实例化数据集合及接收数据
     */
    private void initData() {
        healthMetes = new ArrayList<>();
        symptomMetes = new ArrayList<>();
        reportInfo = new ReportInfo();
        reportInfo.labels1 = new ArrayList<>();
        reportInfo.labels2 = new ArrayList<>();
        reportInfo.labels1ID = new ArrayList<>();
        reportInfo.labels2ID = new ArrayList<>();
        reportInfo.photos = new ArrayList<>();
        stepMode = "jkwt";

        signPrice = getIntent().getStringExtra("signPrice");//签约价格
        tid = getIntent().getStringExtra("tid");
        from = getIntent().getStringExtra("from");
        uuid = getIntent().getStringExtra("uuid");
        fromClass = getIntent().getStringExtra("fromClass");
        LogUtils.logError("类名","fromClass=="+fromClass);
        LogUtils.logError("签约价格", signPrice);
        LogUtils.logError("tid", tid);
        LogUtils.logError("from", from);
        LogUtils.logError("uuid", uuid);
        loadMeteTags();
    }

    /**
     * 请求当前步骤的标签数据
     */
    private void loadMeteTags() {
        // The dialog is dismissed in both callbacks, so each call must reach onSuccess or
        // onFailure to hide it.
        loadingDialog.show();
        String url = "http://api.example/json/meteDateListByType.htm";
        Map<String, Object> params = new HashMap<>();
        if ("jkwt".equals(stepMode)) {
            url = "http://api.example/json/meteDateListByType.htm";
            params.put("type", stepMode);

        } else if ("bszz".equals(stepMode)) {
            url = "http://api.example/json/meteDateListByPid.htm";
            // An empty pid is left out of the request entirely, which happens when every health
            // tag was selected.
            if (!TextUtils.isEmpty(selectedPid)) {
                params.put("pid", selectedPid);
            }
        }
        LogUtils.logError("申请签约选标签url", url);
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String info) {
                LogUtils.logError("申请签约选标签info", info);
                SignMeteInfo signMeteInfo = JsonUtils.fromJson(info, SignMeteInfo.class);
                if (signMeteInfo == null) {
                    LogUtils.logError("申请签约选标签", "JSON解析失败");
                } else {
                    // Only status "1" with at least one body entry is bound; any other answer
                    // toasts the server message and leaves the previous tags on screen.
                    if ("1".equals(signMeteInfo.status) && signMeteInfo.body != null && signMeteInfo.body.size() > 0) {
                        bindMeteInfo(signMeteInfo);
                        if ("bszz".equals(stepMode)) {
                            // The pid is cached only after a successful symptom load, so
                            // switchToSymptomStep can skip the request next time if the health
                            // choice is unchanged.
                            SpUtils.saveString("bszz_pid", selectedPid, SignApplyActivity.this);
                            editLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showShortToast(SignApplyActivity.this, signMeteInfo.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("申请签约选标签error", "" + e);
                ToastUtils.showShortToast(SignApplyActivity.this, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Binds only the first body entry; health tags replace the list reference, while symptom tags
     * are cleared and refilled in place so symptomMetes stays the same object. A null entry or
     * null metes list binds an empty list for the current step.
     */
    private void bindMeteInfo(SignMeteInfo signMeteInfo) {
        SignMeteInfo.BodyBean cur = signMeteInfo.body.get(0);
        if (null != cur && null != cur.metes) {
            if ("jkwt".equals(stepMode)) {
                healthMetes = cur.metes;
                bindTags(healthTagLayout, healthMetes);

            } else if ("bszz".equals(stepMode)) {
                symptomMetes.clear();
                symptomMetes.addAll(cur.metes);
                bindTags(symptomTagLayout, symptomMetes);

            }
        } else {
            //数据为空
            if ("jkwt".equals(stepMode)) {
                healthMetes.clear();
                bindTags(healthTagLayout, healthMetes);

            } else if ("bszz".equals(stepMode)) {
                symptomMetes.clear();
                bindTags(symptomTagLayout, symptomMetes);

            }
        }


    }

    /**
     * 绑定标签数据
     */
    private void bindTags(TagFlowLayout tagFlowLayout, List<SignMeteInfo.MetesBean> chooseLabels) {
        // A fresh adapter is set on every call, so positions returned later by getSelectedList
        // index into the list passed here.
        tagFlowLayout.setAdapter(new TagAdapter<SignMeteInfo.MetesBean>(chooseLabels) {

            @Override
            public View getView(FlowLayout parent, int position, SignMeteInfo.MetesBean metesBean) {
                TextView view = (TextView) View.inflate(SignApplyActivity.this, R.layout.report_reason_item, null);
                view.setText(metesBean.mName);
                return view;
            }
        });
    }


    /**
     * 返回按钮和下一步按钮的点击事件
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.im_fanhui:
                //隐藏键盘
                ViewUtils.hideKeyboard(this);
                back();
                break;
            case R.id.id_tv_ok:
                handleOkClick();
                break;
        }
    }

    /**
     * 处理点击下一步按钮事件
     */
    private void handleOkClick() {
        // The step is inferred from the visible title text, so the checks must match the titles
        // written by the step-switching methods.
        String title = titleText.getText().toString();
        //判断当前是在选择健康问题还是不适症状还在上传报告
        if (title.contains("健康")) {
            if (healthTagLayout.getSelectedList().size()<=0) {
                ToastUtils.showShortToast(this, "至少选择一个健康问题");
            }else {
                switchToSymptomStep();
            }
        } else if (title.contains("症状")) {
            //隐藏键盘
            ViewUtils.hideKeyboard(SignApplyActivity.this);
            // When the note field holds focus, the root layout is made focusable so focus can
            // leave the edit box.
            if (remarkEdit.hasFocus()) {
                rootLayout.setFocusable(true);
                rootLayout.setFocusableInTouchMode(true);
            }
            if (symptomTagLayout.getSelectedList().size()<=0) {
                ToastUtils.showShortToast(this, "至少选择一个不适症状");
            }else {
                // Despite its name, showSymptomStep switches the screen to the photo-upload step.
                showSymptomStep();
            }
        } else if (title.contains("报告") || title.contains("化验单")) {
            //提交
            submitReport();
        }
    }

    /**
     * 展示上传报告状态
     */
    private void showSymptomStep() {
        // Sets the photo-upload step: visibility 0 and 8 are View.VISIBLE and View.GONE, so only
        // the photo grid stays visible.
        dividerView.setVisibility(View.VISIBLE);
        okButton.setText("提交");
        titleText.setText("上传体检报告或化验单");
        tipText.setText("请拍照上传或同步最近一次的体检报告/化验单");
        this.setViewsVisibility(0, photoGrid);//照片的gridview
        this.setViewsVisibility(8, healthTagLayout, symptomTagLayout, editLayout);//健康标签 不适症状标签 和编辑框
        stepIcon.setImageResource(R.drawable.san);
        if (needsAdapterInit) {
            // Added once here; resetPhotos re-adds it after clearing, so the list always ends with
            // this entry.
            photos.add(1);
            photoAdapter = new SignImageAdapter(this, photos);
            photoGrid.setAdapter(photoAdapter);
            needsAdapterInit = false;
        }

    }

    /**
     * 切换到不适症状状态 所选健康问题有变化时重新请求接口
     */
    private void switchToSymptomStep() {
        dividerView.setVisibility(View.GONE);
        okButton.setText("下一步");
        final View contentView = findViewById(R.id.id_ll_root);

        //监听软键盘弹出 弹出时滚动页面
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Height taken from the window by other views, mostly the soft keyboard; more than
                // 200 dp is treated as the keyboard being open, and the scroll view is moved down.
                int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                LogUtils.logError("initListener", heightDiff + "");
                if (heightDiff > DensityUtils.dpToPx(SignApplyActivity.this, 200)) {
                    LogUtils.logError("initListener", "键盘打开了");
                    scrollView.smoothScrollTo(0, DensityUtils.dpToPx(SignApplyActivity.this, heightDiff));
                } else {
                    LogUtils.logError("initListener", "键盘关闭了");

                }
            }
        });
        stepMode = "bszz";
        // Reset before rebuilding, so mids from an earlier pass are never appended twice.
        selectedPid = "";
        savedBszzPid = SpUtils.getString("bszz_pid", "", this);

        //拼接所选健康问题的mid
        Set<Integer> selectedList1 = healthTagLayout.getSelectedList();
        //全部选中时不拼接 pid留空
        if (healthMetes != null && healthMetes.size() > selectedList1.size()) {
            // Example: five health tags, positions {0, 2} chosen with mids 11 and 13, gives
            // "11,13," and then "11,13" after the trailing comma is cut; choosing all five skips
            // the loop and leaves "".
            for (Integer integer : selectedList1) {
                SignMeteInfo.MetesBean mBean = healthMetes.get(integer);
                selectedPid = selectedPid + mBean.mid + ",";
            }
        }


        if (selectedPid.length() > 0) {
            selectedPid = selectedPid.substring(0, selectedPid.length() - 1);//去除最后一个逗号
        }
        // Refetches when the health choice differs from the cached one or no symptom tags are
        // loaded yet; otherwise the symptom tags already shown are kept and only the note box is
        // revealed.
        if (!selectedPid.equals(savedBszzPid) || symptomMetes.isEmpty()) {
            loadMeteTags();//请求接口
        }else {
            editLayout.setVisibility(View.VISIBLE);//编辑框的可见性

        }

        this.setViewsVisibility(0, symptomTagLayout);//症状标签
        this.setViewsVisibility(8, photoGrid, healthTagLayout);//照片的gridview 健康问题
        remarkEdit.setHintColor(this, R.color.char_coloraeaeae);
        maxCountText.setText("/140");
        remarkEdit.setHint("请补充说明");
        // Caps the note at 140 characters to match the "/140" counter shown beside it.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        titleText.setText("最困扰的不适症状");
        tipText.setText("请选择目前最符合您实际情况的不适症状");
        stepIcon.setImageResource(R.drawable.er);
        // Updates the live character counter on every edit of the note.
        remarkEdit.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                wordCountText.setText("" + text.length());

            }
        });

    }

    /**
     * 提交上传报告数据
     */
    private void submitReport() {
        String bz = remarkEdit.getText().toString();
        reportInfo.bz = bz;
        Set<Integer> labels1Selected = healthTagLayout.getSelectedList();
        Set<Integer> labels2Selected = symptomTagLayout.getSelectedList();
        //先清空吧 以免累加
        reportInfo.labels1.clear();
        reportInfo.labels2.clear();
        reportInfo.labels1ID.clear();
        reportInfo.labels2ID.clear();
        reportInfo.photos.clear();
        // Health tag positions index into healthMetes and symptom positions into symptomMetes, so
        // both lists must still match the adapters set by bindTags.
        for (Integer integer : labels1Selected) {
            LogUtils.logError("lanel1==", integer.toString());
            reportInfo.labels1.add(healthMetes.get(integer).mName);
            reportInfo.labels1ID.add(healthMetes.get(integer).mid + "");
        }
        for (Integer integer : labels2Selected) {
            LogUtils.logError("lanel2==", integer.toString());
            reportInfo.labels2.add(symptomMetes.get(integer).mName);
            reportInfo.labels2ID.add(symptomMetes.get(integer).mid + "");
        }
        // Skips the non-String entry kept at the end of photos, so only real paths go into the
        // report.
        for (Object object : photos) {
            if (object instanceof String) {
                LogUtils.logError("图片==", object.toString());
                reportInfo.photos.add(object.toString());
            }
        }
        // Forwards the report plus the launch extras it received; the result returns under
        // REQUEST_SIGN_SUBMIT.
        Intent intent = new Intent(SignApplyActivity.this, SignSubmitActivity.class);
        intent.putExtra("reportInfo", reportInfo);
        intent.putExtra("signPrice", signPrice);
        intent.putExtra("tid", tid);
        intent.putExtra("from", from);
        intent.putExtra("uuid", uuid);
        intent.putExtra("fromClass", fromClass);
        startActivityForResult(intent, REQUEST_SIGN_SUBMIT);
    }

    /**
     * 设置控件的可见性 减少代码量
     *
     * @param visibility 可见性
     * @param views      View数组
     */
    public void setViewsVisibility(int visibility, View... views) {
        int i1;
        for (i1 = 0; i1 < views.length; i1++) {
            views[i1].setVisibility(visibility);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photoPaths = null;
        // Results under request codes 233 or 666 replace all photos with the returned
        // "SELECTED_PHOTOS" list; a missing list just resets to the single trailing entry.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (data != null) photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            resetPhotos(photoPaths != null ? photoPaths.size() : 0);
            if (photoPaths != null) {
                // Inserts before the trailing entry: after resetPhotos the list has size 1, so
                // paths go in at index 0 and the Integer entry stays last.
                photos.addAll(photos.size() - 1, photoPaths);
                reportInfo.photos.addAll(photoPaths);
            }
            photoAdapter.notifyDataSetChanged();

        }
        if (requestCode == REQUEST_SIGN_SUBMIT && resultCode == RESULT_OK) {
            if (null!=data) {
                edited = data.getBooleanExtra("sign_apply",false);
                LogUtils.logError("编辑修改", "" + edited);
                // Only a true "sign_apply" flag sends the user back to the health-problem step;
                // any other result leaves the screen as it is.
                if (edited) {
                    showEditMode();
                }
            }
        }

    }

    /**
     * 回到健康问题选择状态
     */
    private void showEditMode() {
        okButton.setText("下一步");
        dividerView.setVisibility(View.GONE);
        titleText.setText("最关心的健康问题");
        tipText.setText("请最多选择两项您最希望获得指导的健康问题");
        stepIcon.setImageResource(R.drawable.yi);
        // The second call hides the symptom tags and note box again, so the net result is only the
        // health tags visible.
        this.setViewsVisibility(0, healthTagLayout, symptomTagLayout, editLayout);//健康标签 不适症状标签 和编辑框
        this.setViewsVisibility(8, photoGrid, symptomTagLayout, editLayout);//照片的gridview 不适症状标签 和编辑框

    }

    public List<Object> getPhotos() {
        return photos;
    }

    /**
     * Removes the same index from both lists; this works because photos keeps its extra entry
     * last, so path positions line up with reportInfo.photos.
     */
    public void removePhoto(int position) {
        photos.remove(position);
        reportInfo.photos.remove(position);
    }

    /**
     * The count is only logged; both lists are emptied regardless and photos gets back its single
     * trailing entry.
     */
    public void resetPhotos(int param) {
        LogUtils.logError("返回有几张照片", "" + param);
        if (reportInfo.photos != null) {
            reportInfo.photos.clear();
        }
        photos.clear();
        photos.add(1);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Moves one step back, chosen by title text: health closes the screen, symptom returns to
     * health, and the upload step returns to symptoms with tags and note shown.
     */
    public void back() {
        String title = titleText.getText().toString();
        if (title.contains("健康")) {
            finish();
        } else if (title.contains("症状")) {
            showEditMode();
        } else if (title.contains("报告") || title.contains("化验单")) {
            okButton.setText("下一步");
            dividerView.setVisibility(View.GONE);
            titleText.setText("最困扰的不适症状");
            tipText.setText("请选择目前最符合您实际情况的不适症状");
            stepIcon.setImageResource(R.drawable.er);
            this.setViewsVisibility(0, symptomTagLayout, editLayout);//症状标签 和编辑框
            this.setViewsVisibility(8, photoGrid, healthTagLayout);//照片的gridview
        }
    }


}
