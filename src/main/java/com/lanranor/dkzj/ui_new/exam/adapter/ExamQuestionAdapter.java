/*
 * Renders the answer rows of one exam question in a recycler list and records the user's answer in
 * AnswerStore under the question's position. The question's type string selects one of four row
 * layouts (short answer, single choice, multiple choice, fill-in) for every row, and both
 * getItemViewType and bindItemView parse it, so a non-numeric type throws NumberFormatException.
 * Selection state is kept in the adapter's own fields, so rows rebound after recycling show it
 * again. Each change writes the current answer to AnswerStore, or null while the question counts
 * as unanswered.
 */
package com.lanranor.dkzj.ui_new.exam.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;
import answer.AnswerStore;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.QuestionInfos.AnswersBean;
import com.lanranor.dkzj.info.QuestionInfos.QuestionBean;
import com.app.utils.LogUtil;
import com.lanranor.dkzj.view.CommonEditText;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionAdapter extends AbstractRecyclerAdapter<AnswersBean> {

    private static final int TYPE_DESC = 0;//简答题
    private static final int TYPE_RADIO = 1;//单选
    private static final int TYPE_CHECK = 2;//多选
    private static final int TYPE_FILL = 3;//填空题

    private static final int TYPE_UNKNOWN = 4;//未知错误

    private QuestionBean question;
    private CheckBox selectedBox;//单选的时候 已经选取的item
    /**
     * -1 means no row is selected; otherwise this is the index of the checked row and is used to
     * restore the check on rebind.
     */
    private int selectedPosition = -1;//单选的时候 已经选取的item位置

    /**
     * Holds row indexes as strings, for example "0" and "2"; this list object itself is what is
     * passed to AnswerStore.
     */
    private List<String> selectedKeys = new ArrayList<>();//多选的时候 已经选取的item位置
    /**
     * Keyed by row index and holding the text of each non-empty blank; a blank that is cleared is
     * removed, so size() equals the number of filled blanks.
     */
    private SparseArray<String> fillAnswers = new SparseArray<>();

    public ExamQuestionAdapter(Context context, QuestionBean question) {
        super(context, null);
        this.question = question;
        // items is assigned straight from question.answers after the super call, so row count and
        // row data follow that list.
        this.items = this.question.answers;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == TYPE_DESC) {
            itemView = inflater.inflate(R.layout.exam_desc, parent, false);
        } else if (viewType == TYPE_RADIO) {
            itemView = inflater.inflate(R.layout.exam_radio_item, parent, false);
        } else if (viewType == TYPE_CHECK) {
            itemView = inflater.inflate(R.layout.exam_check_item, parent, false);
        } else if (viewType == TYPE_FILL) {
            itemView = inflater.inflate(R.layout.list_fill_item, parent, false);
        }

        return itemView;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, int position) {

        int type = Integer.valueOf(question.type);
        AnswersBean answersBean = items.get(position);

        if (type == 0) {
            bindDescHolder(holder, answersBean);
        } else if (type == 1) {
            bindRadioHolder(holder, position);
        } else if (type == 2) {
            bindCheckHolder(holder, position);
        } else if (type == 3) {
            bindFillHolder(holder, position);
        } else {
            LogUtil.logError("ExamRecycleAdapter", "错误的答题类型");
        }
    }

    //简述题绑定
    private void bindDescHolder(final CommonViewHolder holder, AnswersBean answersBean) {
        // mostNum is shown as the length limit and also parsed as an int for the filter below, so
        // it must be numeric.
        holder.setText(R.id.id_tv_max_num, answersBean.mostNum);

        final TextView num = (TextView) holder.getView(R.id.tv_num);
        CommonEditText editText = (CommonEditText) holder.getView(R.id.id_et_desc);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(answersBean.mostNum))});
        // On each edit the counter shows the current length, and the text is stored under the
        // question's position.
        editText.setOnTextChaged(new CommonEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                int count = text.length();
                num.setText(count + "");
                // Empty text is stored as null so the activity treats the question as unanswered
                // and blocks moving on.
                AnswerStore.put(question.postion, TextUtils.isEmpty(text) ? null : text.toString());
            }
        });
    }

    //单选绑定
    private void bindRadioHolder(final CommonViewHolder holder, int position) {
        final AnswersBean answersBean = items.get(position);
        holder.setText(R.id.id_tv_question, answersBean.anum + " " + answersBean.name);
        final CheckBox radioView = (CheckBox) holder.getView(R.id.id_single);
        LinearLayout radioLayout = (LinearLayout) holder.getView(R.id.id_ll_single);
        // The check state is restored from the selection, since a recycled row keeps whatever
        // check state it had before.
        boolean selected = position == selectedPosition;
        radioView.setChecked(selected);
        // Remembers the checked box so selectSingle can uncheck it when another row is chosen.
        if (selected) selectedBox = radioView;
        // A new listener on each bind captures this position and box, so a recycled row acts for
        // the row it now shows.
        radioLayout.setOnClickListener(new ChoiceClickListener(position, radioView));
    }

    //多选绑定
    private void bindCheckHolder(final CommonViewHolder holder, int position) {
        final AnswersBean answersBean = items.get(position);
        holder.setText(R.id.id_tv_question, answersBean.anum + " " + answersBean.name);

        LinearLayout layout = (LinearLayout) holder.getView(R.id.id_ll_check);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.id_checkBox);
        // The check state is rebuilt from selectedKeys; for example, row 2 shows checked only
        // while "2" is in the list.
        checkBox.setChecked(selectedKeys.contains(String.valueOf(position)));

        layout.setOnClickListener(new ChoiceClickListener(position, checkBox));
    }

    /***
     * 填空题绑定
     * 1.数量
     * 2.最大长度
     */
    private void bindFillHolder(CommonViewHolder holder, int position) {
        EditText editView = (EditText) holder.getView(R.id.id_et_answer);
        /**
         * 判断 这道题的题目中 一共有多少个填空
         */
        int total = countOccurrences(question.title, "$%$");
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(items.get(position).mostNum))});
        // The watcher of the row this view showed before is detached before setText; otherwise
        // restoring the text would fire it and write into the old row's slot.
        InputTextWatcher oldWatcher = (InputTextWatcher) editView.getTag(R.id.id_et_answer);
        if (oldWatcher != null) editView.removeTextChangedListener(oldWatcher);
        // fillAnswers returns null for a blank not yet filled, and setText(null) leaves the field
        // empty.
        editView.setText(fillAnswers.get(position));
        InputTextWatcher watcher = new InputTextWatcher(position, total);
        editView.addTextChangedListener(watcher);
        // The watcher is stored on the view so the next bind of this view can detach it.
        editView.setTag(R.id.id_et_answer, watcher);
    }

    /**
     * Counts non-overlapping matches by cutting the string after each match. For s = "x$%$y$%$":
     * index 1, cut to "y$%$", count 1; index 1, cut to "", count 2; no match remains, so the
     * result is 2.
     */
    private int countOccurrences(String s, String sub) {
        int count = 0;
        int index = s.indexOf(sub);

        while (s.indexOf(sub) != -1) {
            s = s.substring(index + sub.length());
            count++;
            index = s.indexOf(sub);
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every row gets the same view type, taken from the question rather than the row.
        int type = Integer.valueOf(question.type);
        int realType = TYPE_UNKNOWN;


        if (type == 0) {
            realType = TYPE_DESC;
        } else if (type == 1) {
            realType = TYPE_RADIO;
        } else if (type == 2) {
            realType = TYPE_CHECK;
        } else if (type == 3) {
            realType = TYPE_FILL;
        }
        return realType;
    }

    /**
     * Dispatches by the id of the clicked container: the single-choice row goes to selectSingle,
     * the multiple-choice row to toggleMultiChoice, and any other id does nothing.
     */
    private final class ChoiceClickListener implements View.OnClickListener {
        private int position;
        private CheckBox box;

        public ChoiceClickListener(int position, CheckBox box) {
            this.position = position;
            this.box = box;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_ll_single:
                    selectSingle(position, box);
                    break;
                case R.id.id_ll_check:
                    toggleMultiChoice(position, box);
            }
        }
    }

    /**
     * Trace: row 0 checked, tap row 2: box 0 is unchecked, box 2 toggles on, selectedPosition
     * becomes 2 and 2 is stored. Tapping row 2 again toggles it off, sets -1 and stores null. The
     * stored value is the row index as an Integer, the form the activity expects for single
     * choice.
     */
    public void selectSingle(int i, CheckBox currentBox) {
        if (currentBox == null) return;
        // 已经有选择 && 已经选择的不是this && 仍是选中状态
        if (selectedBox != null && selectedBox != currentBox && selectedBox.isChecked()) {
            selectedBox.setChecked(false);
        }
        currentBox.toggle();
        selectedBox = currentBox;
        selectedPosition = currentBox.isChecked() ? i : -1;
        //同步数据
        if (currentBox.isChecked()) {
            AnswerStore.put(question.postion, i);
        } else {
            AnswerStore.put(question.postion, null);
        }
    }

    /**
     * Trace: tapping rows 1 and 3 gives ["1", "3"], which is stored; unchecking both empties the
     * list and stores null. The keys are Strings, so remove(Object) removes the value rather than
     * an index.
     */
    public void toggleMultiChoice(int i, CheckBox currentBox) {
        if (currentBox == null) return;
        currentBox.toggle();
        if (currentBox.isChecked()) {
            selectedKeys.add(String.valueOf(i));
        } else {
            selectedKeys.remove(String.valueOf(i));
        }
        //有一个选中，正常的缓存viewpager数据，否则传null
        if (selectedKeys.size() > 0) {
            AnswerStore.put(question.postion, selectedKeys);
        } else {
            AnswerStore.put(question.postion, null);
        }
        LogUtil.logError("checkHolderData", selectedKeys + "");
    }

    /**
     * position is the row this watcher writes; answerCount is the number of blank markers in the
     * question title.
     */
    private final class InputTextWatcher implements TextWatcher {

        public int position;
        public int answerCount;

        public InputTextWatcher(int position, int answersbeanCount) {
            this.position = position;
            this.answerCount = answersbeanCount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.isEmpty(s.toString())) {
                fillAnswers.remove(position);
            } else {
                //存储每个小编辑框的数据
                fillAnswers.put(position, s.toString());
            }

            //已填写的数量 = 填空数量 时同步数据
            if (fillAnswers.size() == answerCount) {
                AnswerStore.put(question.postion, fillAnswers);
            } else {
                AnswerStore.put(question.postion, null);
            }
        }
    }

}
