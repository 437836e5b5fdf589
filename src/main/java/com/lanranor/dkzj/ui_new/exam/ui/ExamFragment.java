package com.lanranor.dkzj.ui_new.exam.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.QuestionInfos;
import com.lanranor.dkzj.ui_new.exam.adapter.ExamQuestionAdapter;

/**
 * One page of the questionnaire: the question's number and title above its options, which
 * ExamQuestionAdapter lays out by the question's type and records into AnswerStore.
 */
public class ExamFragment extends Fragment {

    private QuestionInfos.QuestionBean question;

    /**
     * Must be called before the view is created. The question is kept only in this field, so a
     * fragment recreated by the system starts with it null.
     */
    public void setQuestion(QuestionInfos.QuestionBean question) {
        this.question = question;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        // With no question, the bare layout is returned with no title or options.
        if (question == null) {
            return view;
        }
        TextView titleView = (TextView) view.findViewById(R.id.tv_exam_title);
        // Blanks of a fill-in question are marked with "$%$" in the title.
        String title = question.title == null ? "" : question.title.replace("$%$", "____");
        // postion is zero-based. For example, postion 2 with totals 10 gives the header "3/10"
        // before the title.
        titleView.setText((question.postion + 1) + "/" + question.totals + "  " + title);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_exam);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ExamQuestionAdapter(getActivity(), question));
        return view;
    }
}
