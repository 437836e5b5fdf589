/*
 * Shows search results for questions. Each row shows the answerer's avatar, name and title, the
 * question text, and counts of listens and likes. Rows come from the
 * activity_all_search_item_question layout, inflated from the app context when no recycled view is
 * passed in, and their child views are cached in a QuestionViewHolder stored in the view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SearchResultInfo;

import java.util.List;

public class SearchQuestionAdapter extends BaseAdapter {

    List<SearchResultInfo.Objs> questions ;
    Activity activity;
    public SearchQuestionAdapter(Activity activity,List<SearchResultInfo.Objs> questions) {
        // size() is called before any field is set, so a null list makes the constructor throw.
        LogUtils.logError("问题大小==",questions.size()+"");
        this.activity = activity;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions come from getCount, so they stay within the list for as long as the list is
        // not changed between a refresh and binding.
        final SearchResultInfo.Objs question = questions.get(position);

        View v = null;
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout parameters are not taken from
            // the list.
            v = View.inflate(App.getContext(), R.layout.activity_all_search_item_question, null);
        } else {
            v = convertView;
        }

        QuestionViewHolder viewHolder = QuestionViewHolder.from(v);
        // Every field is set on each bind, so a recycled row shows no values left from its
        // previous question.
        ImageLoader.displayAvatarImage(viewHolder.avatarView,question.userImg);
        viewHolder.nameView.setText(question.a_trueName);
        viewHolder.questionView.setText(question.question);
        viewHolder.titleView.setText(question.a_title);
        // The counts are joined with a fixed label suffix; a count of 12 shows as "12人听过".
        viewHolder.listenCountView.setText(question.listen+"人听过");
        viewHolder.agreeCountView.setText(question.zan+"人赞过");

        return v;
    }

    public static class QuestionViewHolder{

        /**
         * Finds every child view once when the holder is created, so later binds of a recycled row
         * skip findViewById.
         */
        private QuestionViewHolder(View v) {
            questionView = (TextView) v.findViewById(R.id.tv_question);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            avatarView = (ImageView) v.findViewById(R.id.iv_expert_touxiang);
            titleView = (TextView) v.findViewById(R.id.tv_title);
            listenCountView = (TextView) v.findViewById(R.id.tv_listen_num);
            agreeCountView = (TextView) v.findViewById(R.id.tv_agree_num);
            agreeIcon = (ImageView) v.findViewById(R.id.iv_agree);
        }

        private TextView questionView;
        private TextView nameView;
        private ImageView avatarView;
        private TextView titleView;
        private TextView listenCountView;
        private TextView agreeCountView;
        private ImageView agreeIcon;

        /**
         * Returns the holder cached in the tag, or creates one and stores it on first use.
         */
        public static QuestionViewHolder from(View v){
            QuestionViewHolder holder = (QuestionViewHolder) v.getTag();
            if(holder == null){
                holder = new QuestionViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
