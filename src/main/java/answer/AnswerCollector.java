package answer;

import android.util.SparseArray;

import com.lanranor.dkzj.info.QuestionInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the answers of the questionnaire into the list that is uploaded: per question its id and
 * type, the ids of the chosen options and the text written.
 */
public class AnswerCollector {

    /**
     * Entries stay in the order the add calls arrive. Nothing merges or replaces them, so adding
     * the same question twice gives two entries.
     */
    private final List<Answer> answers = new ArrayList<>();

    /**
     * One answered question as the server reads it.
     */
    public static class Answer {
        public int qid;
        public String type;
        public List<String> aids = new ArrayList<>();
        public List<String> contents = new ArrayList<>();
    }

    /**
     * A written answer.
     */
    public void add(QuestionInfos.QuestionBean question, String content) {
        Answer answer = newAnswer(question);
        answer.contents.add(content);
        answers.add(answer);
    }

    /**
     * A single choice: the position of the chosen option.
     */
    public void add(QuestionInfos.QuestionBean question, Integer position) {
        Answer answer = newAnswer(question);
        // The position indexes question.answers directly; a position outside that list throws.
        answer.aids.add(optionId(question, position));
        answers.add(answer);
    }

    /**
     * A multiple choice: the positions of the chosen options, as text.
     */
    public void add(QuestionInfos.QuestionBean question, List<String> positions) {
        Answer answer = newAnswer(question);
        for (String position : positions) {
            // Each position must be decimal integer text such as "2"; anything else throws
            // NumberFormatException.
            answer.aids.add(optionId(question, Integer.parseInt(position)));
        }
        answers.add(answer);
    }

    /**
     * Filled blanks: the text of each blank by the position of its option.
     */
    public void add(QuestionInfos.QuestionBean question, SparseArray<String> blanks) {
        Answer answer = newAnswer(question);
        // A SparseArray iterates by ascending key, so aids and contents stay paired index for
        // index, ordered by option position.
        for (int i = 0; i < blanks.size(); i++) {
            answer.aids.add(optionId(question, blanks.keyAt(i)));
            answer.contents.add(blanks.valueAt(i));
        }
        answers.add(answer);
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    private Answer newAnswer(QuestionInfos.QuestionBean question) {
        Answer answer = new Answer();
        answer.qid = question.qid;
        answer.type = question.type;
        return answer;
    }

    private String optionId(QuestionInfos.QuestionBean question, int position) {
        return question.answers.get(position).aid;
    }
}
