/*
 * Runs a questionnaire: it loads the questions for an exam id, shows one ExamFragment per question
 * in a pager that cannot be swiped, and submits the answers. onCreate calls initViews, which reads
 * "from" to choose the title, then initData, which reads extras, clears AnswerStore and starts the
 * question request, then bindListeners. Answers collect in AnswerStore keyed by question index;
 * the right button moves on only when the current index has a non-null answer, and on the last
 * page it submits only once AnswerStore.count() reaches the question count. Submission builds
 * answerCache on a HandlerThread, then sends message 2 to uiHandler, which uploads the answers as
 * JSON with a type and oid chosen by "from".
 */
package com.lanranor.dkzj.ui_new.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import answer.AnswerCollector;
import answer.AnswerStore;

import com.google.gson.Gson;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.QuestionInfos;
import com.lanranor.dkzj.info.SignTabInfo;
import com.lanranor.dkzj.ui_new.exam.adapter.ExamFragmentAdapter;
import com.lanranor.dkzj.ui_new.exam.view.MyViewPager;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import com.app.utils.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamActivityV2 extends BaseActivity {

    /**
     * Names the screen that opened this one; it picks the title and the type and oid sent with the
     * upload.
     */
    private String from;

    private String eid;
    private String articleId;
    private String sid;
    private String oid;

    /**
     * Filled once by SubmitCallback and reused unchanged on any later submit.
     */
    private AnswerCollector answerCache;

    /**
     * Created by the first submit and reused after that; onDestroy quits it.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Constructed with no Looper argument, so it is bound to the thread creating the activity, the
     * main thread; it turns message 2 from the worker into an upload on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                uploadAnswers();
            }
        }
    };

    private MyViewPager viewPager;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;


    private List<Fragment> fragments = new ArrayList<>();
    private long uid;
    /**
     * Set in uploadAnswers and read in its success callback to decide how the response is handled.
     */
    private int type;

    /**
     * Starts empty in initData and is replaced by the server list; the page listener and
     * submission read its size.
     */
    private List<QuestionInfos.QuestionBean> questions;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam2);
        context = this;
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = getView(R.id.im_fanhui);
        titleView = getView(R.id.tv_Overall_title);
        rightButton = getView(R.id.tv_overall_right);
        rightButton.setVisibility(View.VISIBLE);

        viewPager = getView(R.id.id_viewpager_exam);

        from = getIntent().getStringExtra("from");
        String title = getIntent().getStringExtra("title");
        LogUtil.logError(TAG + " from", from + " title=" + title);
        // "healthTest" leaves the title as the layout sets it.
        if ("healthTest".equals(from)) {

        } else if ("managePlan".equals(from)) {
            titleView.setText("健康问卷");
        } else {
            titleView.setText("营养问卷");
        }
    }

    private void initData() {
        readIntentExtras();
        // AnswerStore is reached through static calls, so it is cleared here so entries left by an
        // earlier questionnaire don't count toward this one.
        AnswerStore.getAll().clear();
        questions = new ArrayList<>();
        answerCache = new AnswerCollector();

        loadingDialog.show();
        loadQuestions();
    }

    private void readIntentExtras() {
        uid = SpUtils.getLong("uid", 0, this);
        Intent intent = getIntent();
        eid = intent.getStringExtra("eid");
        articleId = intent.getStringExtra("articleId");
        sid = intent.getStringExtra("sid");
        oid = intent.getStringExtra("oid");

        LogUtil.logError(TAG + " eid", eid);
        LogUtil.logError(TAG + " articleId", articleId);
        LogUtil.logError(TAG + " sid", sid);
        LogUtil.logError(TAG + " healthOid", oid);

    }

    //加载问卷问题
    private void loadQuestions() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("eid", eid);

        String url = "http://app-server.example/json/getHqExamobjInfoV5.htm";

        LogUtil.logError("营养问卷url===", url);
        HttpRequest.postWithParams(this, url, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String info) {
                LogUtil.logError("营养问卷 info===", info);
                QuestionInfos questionInfos = JsonParser.fromJson(info, QuestionInfos.class);
                if (questionInfos == null) {
                    LogUtil.logError("营养问卷 info", "JSON解析错误");
                } else {
                    // Questions are shown only for status "1" with a non-empty body; otherwise the
                    // server's msg is toasted. The dialog is dismissed after every branch,
                    // including a parse failure.
                    if ("1".equals(questionInfos.status) && questionInfos.body != null && questionInfos.body.size() > 0) {
                        showQuestions(questionInfos);
                    } else {
                        ToastUtils.showShortToast(context, questionInfos.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                loadingDialog.dismiss();
                LogUtil.logError("营养问卷 error", e.getMessage());
                ToastUtils.showShortToast(context, errorMsg);
            }
        });
    }

    private void showQuestions(QuestionInfos questionInfos) {
        // Only the first body entry's question list is used; if it is null the pager gets no
        // adapter.
        questions = questionInfos.body.get(0).question;
        if (questions == null) {
            return;
        }
        /**
         * 如果这套试题没数量，就让其不显示
         */
        if (questions.size() == 0) {
            rightButton.setText("");
        } else {
            boolean isMultiQuestion = questions.size() > 1;
            rightButton.setText(isMultiQuestion ? "下一题" : "提交");
        }

        /**
         * 根据数据创建fragment和适配器
         */
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfos.QuestionBean question = questions.get(i);
            // postion is the key ExamQuestionAdapter writes to AnswerStore, so it has to equal the
            // pager index that onClick looks up.
            question.postion = i;
            question.totals = questions.size();

            ExamFragment examFragment = new ExamFragment();
            examFragment.setQuestion(question);
            fragments.add(examFragment);
        }

        // Swiping is turned off so the only way forward is the button, which checks for an answer
        // first.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new ExamFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Relabels the button for the last page, clears focus and hides the keyboard so typing doesn't
     * continue on the next page, and dismisses the dialog that onClick showed before changing
     * page.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            LogUtil.logError("onPageSelected==", position + "");
            rightButton.setText(position == questions.size() - 1 ? "提交" : "下一题");

            View focusView = getCurrentFocus();
            if (focusView != null) {
                focusView.clearFocus();
                ViewUtils.hideKeyboardImplicit(ExamActivityV2.this);
            }
            loadingDialog.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                confirmExit();
                break;
            case R.id.tv_overall_right:
                // Trace with 3 questions: on page 0 with an answer the label is "下一题" (next), so
                // page 1 is shown; on page 2 the label is "提交" (submit), and submitting needs
                // AnswerStore.count() of at least 3.
                int currentItem = viewPager.getCurrentItem();
                String showText = rightButton.getText().toString().trim();
                Object saveAnswer = AnswerStore.get(currentItem);

                // Shown before branching; the next-page path relies on onPageSelected to dismiss
                // it, the error paths dismiss it here, and the submit path leaves it to the upload
                // callbacks.
                loadingDialog.show();
                if (saveAnswer != null) {
                    if ("下一题".equals(showText)) {
                        viewPager.setCurrentItem(++currentItem, false);
                    } else if ("提交".equals(showText)) {

                        // Compares AnswerStore's count with the question total; a shortfall keeps
                        // the user on the page with a toast.
                        if (AnswerStore.count() < questions.size()) {
                            ToastUtils.showShortToast(context, "还有题目没有答完");
                            loadingDialog.dismiss();
                            return;
                        }

                        submitAnswers();
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(context, "必答题");
                    return;
                }
                break;
        }
    }

    /**
     * The worker thread and its handler are created on the first submit only; later submits send
     * message 1 to the same handler, whose callback does not check the message's what value.
     */
    private void submitAnswers() {
        if (workerThread == null) {
            workerThread = new HandlerThread("examThread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper(), new SubmitCallback());
            workerHandler.sendEmptyMessage(1);
        } else {
            workerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Builds answerCache only while it is empty, so a later submit resends the answers first
     * collected rather than rereading AnswerStore. For each question it keeps the stored value
     * only if its class matches what the adapter writes: String for short answer, Integer row
     * index for single choice, List of index strings for multiple choice, SparseArray for fill-in.
     * The upload message is sent once, after the last index is handled.
     */
    class SubmitCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {

            Message msg2 = new Message();
            msg2.what = 2;

            //答案整理完成后通知主线程上传

            if (answerCache.getAnswers().isEmpty()) {

                for (int i = 0; i < questions.size(); i++) {
                    QuestionInfos.QuestionBean questionBean = questions.get(i);
                    int type = Integer.valueOf(questionBean.type);
                    Object showAnswer = AnswerStore.get(i);

                    if (type == 0) {
                        if (showAnswer instanceof String) {
                            answerCache.add(questionBean, (String) showAnswer);
                        }
                    } else if (type == 1) {
                        if (showAnswer instanceof Integer) {
                            answerCache.add(questionBean, (Integer) showAnswer);
                        }
                    } else if (type == 2) {
                        if (showAnswer instanceof List) {
                            answerCache.add(questionBean, (List<String>) showAnswer);
                        }
                    } else if (type == 3) {
                        if (showAnswer instanceof SparseArray) {
                            answerCache.add(questionBean, (SparseArray<String>) showAnswer);
                        }
                    }
                    if (i == questions.size() - 1) {
                        uiHandler.sendMessage(msg2);
                    }
                }
            } else {
                uiHandler.sendMessage(msg2);
            }
            // Returning false lets the Handler's own handleMessage run as well; for this plain
            // Handler that does nothing.
            return false;
        }
    }

    private void uploadAnswers() {
        loadingDialog.show();

        uid = SpUtils.getLong("uid", 0, context);
        // Gson serializes the collected answer list into the "json" parameter.
        String json = new Gson().toJson(answerCache.getAnswers());

        String url = "http://app-server.example/json/answeredV4.htm";

        LogUtil.logError("上传答题接口", url);
        LogUtil.logError("拼装成的字符串===", json);

        uid = SpUtils.getLong("uid", 0, this);

        Map<String, Object> map = new HashMap<>();

        // Mapping: "healthTest" sends type 9 with oid; "managePlan" sends type 7 with sid but sets
        // the local type to 10; "fangan" sends 7 with sid; "article" sends 6 with articleId. Any
        // other value sends neither type nor oid and leaves the local type unchanged.
        if ("healthTest".equals(from)) {
            map.put("type", "9");
            map.put("oid", oid);
            type = 9;
        } else if ("managePlan".equals(from)) {
            map.put("type", "7");
            map.put("oid", sid);
            type = 10;
        } else if ("fangan".equals(from)) {
            map.put("type", "7");
            map.put("oid", sid);
            type = 7;
        } else if ("article".equals(from)) {
            map.put("type", "6");
            map.put("oid", articleId);
            type = 6;
        } else if ("homeBanner".equals(from)) {
        }

        // uid comes from preferences and is 0 when none is saved.
        map.put("extend", uid);
        map.put("json", json);
        HttpRequest.postWithParams(this, url, map, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String info) {
                LogUtil.logError("上传考试题目 info===", info);
                // Only local type 7 parses the response and may close the screen; with the other
                // types the dialog is dismissed and the user stays on the page.
                if (type == 6) {

                } else if (type == 7) {
                    handleSignResult(info);
                } else if (type == 9) {

                } else if (type == 10) {

                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtil.logError("上传考试题目", e.getMessage());
                ToastUtils.showShortToast(context, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    private void handleSignResult(String info) {
        SignTabInfo signTabInfo = JsonParser.fromJson(info, SignTabInfo.class);
        if (signTabInfo == null) {
            LogUtil.logError("上传考试题目", "JSON解析失败");
        } else {
            // Status "1" closes the screen with the result flag; any other status shows the
            // server's msg and stays, so the user can submit again.
            if ("1".equals(signTabInfo.status)) {
                finishWithResult("isExam");
            } else {
                ToastUtils.showShortToast(context, "" + signTabInfo.msg);
            }
        }
    }

    /**
     * Returns RESULT_OK with a boolean true under the given key, for a caller that started this
     * screen for a result.
     */
    private void finishWithResult(String key) {
        Intent intent = new Intent();
        intent.putExtra(key, true);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    //退出确认
    private void confirmExit() {
        // The keyboard is hidden before the dialog opens; confirming finishes without setting a
        // result, so a caller gets Android's default RESULT_CANCELED.
        ViewUtils.hideKeyboardImplicit(this);

        ConfirmDialog cd = new ConfirmDialog(this, "是否取消答题?");
        cd.show();

        cd.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
                finish();
            }
        });

        cd.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The back key goes through the same confirmation instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit() stops the worker looper and drops messages still pending on it; the thread exists
        // only if a submit ran.
        if (workerThread != null) {
            workerThread.quit();
        }
    }
}
