/*
 * Lists quiz questions, each with four radio options, and records the user's choice per row. The
 * constructor creates one blank TestInfo1 per question in infos, indexed by position. getView
 * restores a row's checked option from that record and installs a listener that writes the chosen
 * answer's letter, name and id, plus the question id, into it. Answered rows also go into the
 * selected map, keyed by the row index as text, and each choice posts a TestEvent carrying the
 * number of answered questions. getSelectedAnswers hands that map to callers.
 */
package com.lanranor.dkzj.ui.adapter.tryout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.TestEvent;
import com.lanranor.dkzj.info.TestInfo1;
import com.lanranor.dkzj.info.TryoutAppInfo;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.MyRadioGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TestQuestionAdapter extends ListBaseAdapter<TryoutAppInfo.QuestionBean> {
    private boolean answered;
    private List<TryoutAppInfo.QuestionBean> questions;
    private List<TryoutAppInfo.AnswersBean> currentAnswers;
    private TestInfo1 currentInfo;
    private List<TestInfo1> infos;
    private TestInfo1 tempInfo;
    /**
     * Keys are row indexes as strings, so the TreeMap orders them as text: "10" sorts before "2".
     * Choosing again on a row replaces its entry, so size counts answered questions, not clicks.
     */
    private TreeMap<String, TestInfo1> selected = new TreeMap<String, TestInfo1>();
    private TryoutAppInfo.QuestionBean currentQuestion;

    public TestQuestionAdapter(Activity activity, List<TryoutAppInfo.QuestionBean> questions) {
        super(activity, questions);
        infos = new ArrayList<TestInfo1>();
        this.questions = questions;
        // One empty record per item makes infos.get(position) valid for every row; an empty aNo
        // later means no choice yet.
        for (int i = 0; i < items.size(); i++) {
            tempInfo = new TestInfo1();
            tempInfo.aNo = "";
            tempInfo.value = "";
            tempInfo.option = "";
            tempInfo.qid = "";
            infos.add(tempInfo);
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.test_item, i);
        final MyRadioGroup radioGroup = (MyRadioGroup) holder.getView(R.id.rg_test);
        currentQuestion = items.get(i);
        currentAnswers = currentQuestion.answers;
        //问题
        holder.setText(R.id.tv_test_title, (i + 1) + ". " + currentQuestion.title);
        //动态显示
        radioGroup.setId(i);
        // With fewer than four answers, the first three come from the data and D gets fixed text.
        // Either branch needs at least three answers, or get throws.
        if (currentAnswers.size() < 4) {
            ((RadioButton) holder.getView(R.id.rb_a)).setText(currentAnswers.get(0).anum + ". " + currentAnswers.get(0).name);
            ((RadioButton) holder.getView(R.id.rb_b)).setText(currentAnswers.get(1).anum + ". " + currentAnswers.get(1).name);
            ((RadioButton) holder.getView(R.id.rb_c)).setText(currentAnswers.get(2).anum + ". " + currentAnswers.get(2).name);
            ((RadioButton) holder.getView(R.id.rb_d)).setText("D. 蛋白质");
        } else {
            ((RadioButton) holder.getView(R.id.rb_a)).setText(currentAnswers.get(0).anum + ". " + currentAnswers.get(0).name);
            ((RadioButton) holder.getView(R.id.rb_b)).setText(currentAnswers.get(1).anum + ". " + currentAnswers.get(1).name);
            ((RadioButton) holder.getView(R.id.rb_c)).setText(currentAnswers.get(2).anum + ". " + currentAnswers.get(2).name);
            ((RadioButton) holder.getView(R.id.rb_d)).setText(currentAnswers.get(3).anum + ". " + currentAnswers.get(3).name);
        }
        final List<TryoutAppInfo.AnswersBean> answers = currentQuestion.answers;
        // This record is the same object held in infos, so writes made through currentInfo persist
        // while the list scrolls.
        final TestInfo1 info = infos.get(i);

        // The listener is removed before the check state is restored, so the programmatic check or
        // clearCheck on a recycled row does not fire the previous row's listener and record an
        // answer the user never chose.
        radioGroup.setOnCheckedChangeListener(null);
        // Only the letters A to D map to a button; an empty or unknown aNo clears the group.
        if (!TextUtils.isEmpty(info.aNo)) {
            if (info.aNo.equals("A")) {
                radioGroup.check(R.id.rb_a);
            } else if (info.aNo.equals("B")) {
                radioGroup.check(R.id.rb_b);
            } else if (info.aNo.equals("C")) {
                radioGroup.check(R.id.rb_c);
            } else if (info.aNo.equals("D")) {
                radioGroup.check(R.id.rb_d);
            } else {
                radioGroup.clearCheck();
            }
        } else {
            radioGroup.clearCheck();
        }
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The group id was set to the row position above, so this fetches this row's
                // record, the same index as i.
                currentInfo = infos.get(group.getId());
                LogUtils.logError("考试=======", tempInfo.toString());
                if (currentInfo != null) {
                    // Each case maps a button to answer index 0 to 3. The helper copies that
                    // answer into currentInfo and stores it in selected under the row key.
                    switch (checkedId) {
                        case R.id.rb_a:
                            recordFirstAnswer(0, i, answers);
                            break;
                        case R.id.rb_b:
                            recordSecondAnswer(1, i, answers);
                            break;
                        case R.id.rb_c:
                            recordThirdAnswer(2, i, answers);
                            break;
                        case R.id.rb_d:
                            // With only three answers, choosing D records the D pick with no
                            // answer value or option, and still posts the answered-count event.
                            if (answers.size() < 4) {
                                currentInfo.aNo = "D";
                                currentInfo.value = "";
                                currentInfo.option = "";
                                currentInfo.qid = questions.get(i).qid + "";
                                selected.put(i + "", currentInfo);
                                break;
                            }
                            recordFourthAnswer(3, i, answers);
                            break;
                    }
                    // The event fires on every change and carries the number of distinct rows
                    // answered so far.
                    if (selected.size() > 0) {
                        EventBus.getDefault().post(new TestEvent(selected.size()));
                    }
                }
            }
        });
        return holder.getConvertView();
    }

    /**
     * Copies answer number result into this row's record: its letter, its name, its id as text and
     * the row's question id. It then stores the record in selected under the row key. The other
     * three record helpers do the same and differ only in the index passed.
     */
    private void recordFourthAnswer(int result, int row, List<TryoutAppInfo.AnswersBean> answers) {
        currentInfo.aNo = answers.get(result).anum;
        currentInfo.value = answers.get(result).name;
        currentInfo.option = answers.get(result).aid + "";
        currentInfo.qid = this.questions.get(row).qid + "";
        selected.put(row + "", currentInfo);
        LogUtils.logError("info toString===", currentInfo.toString());
    }

    /**
     * Called only with index 2, for the C button.
     */
    private void recordThirdAnswer(int result, int row, List<TryoutAppInfo.AnswersBean> answers) {
        currentInfo.aNo = answers.get(result).anum;
        currentInfo.value = answers.get(result).name;
        currentInfo.option = answers.get(result).aid + "";
        currentInfo.qid = this.questions.get(row).qid + "";
        selected.put(row + "", currentInfo);
        LogUtils.logError("info toString===", currentInfo.toString());
    }

    /**
     * Called only with index 1, for the B button.
     */
    private void recordSecondAnswer(int result, int row, List<TryoutAppInfo.AnswersBean> answers) {
        currentInfo.aNo = answers.get(result).anum;
        currentInfo.value = answers.get(result).name;
        currentInfo.option = answers.get(result).aid + "";
        currentInfo.qid = this.questions.get(row).qid + "";
        selected.put(row + "", currentInfo);
        LogUtils.logError("info toString===", currentInfo.toString());
    }

    private void recordFirstAnswer(int result, int row, List<TryoutAppInfo.AnswersBean> answers) {
        // Logs the picked letter beside the first answer's name; both come from index 0, because
        // result is 0 for this helper.
        LogUtils.logError("选项==", answers.get(result).anum + " ;答案==" + answers.get(0).name);
        currentInfo.aNo = answers.get(result).anum;
        currentInfo.value = answers.get(result).name;
        currentInfo.option = answers.get(result).aid + "";
        currentInfo.qid = this.questions.get(row).qid + "";
        selected.put(row + "", currentInfo);
        LogUtils.logError("info toString===", currentInfo.toString());
    }

    /**
     * notifyDataSetChanged makes the list rebind visible rows from infos before the map is
     * returned. The map is the adapter's own instance, so later choices keep changing it.
     */
    public TreeMap<String, TestInfo1> getSelectedAnswers() {
        notifyDataSetChanged();
        return selected;
    }
}
