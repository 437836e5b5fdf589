package answer;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of the questionnaire being filled in, kept by question index. A null answer means
 * the question is not answered yet.
 */
public class AnswerStore {

    /**
     * Static, so there is one store per process, shared by every caller until entries are put back
     * to null.
     */
    private static final List<Object> answers = new ArrayList<>();

    /**
     * Keeps the answer of the question at the index; null clears it.
     */
    public static void put(int index, Object answer) {
        // Pads with nulls up to the index, so put(5, x) on an empty store leaves 0 to 4
        // unanswered. A negative index throws from set.
        while (answers.size() <= index) {
            answers.add(null);
        }
        answers.set(index, answer);
    }

    /**
     * The answer of the question at the index, or null when it has none.
     */
    public static Object get(int index) {
        return index >= 0 && index < answers.size() ? answers.get(index) : null;
    }

    /**
     * How many questions have an answer.
     */
    public static int count() {
        int count = 0;
        for (Object answer : answers) {
            if (answer != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The live list of answers, indexed by question.
     */
    public static List<Object> getAll() {
        // Changes made through the returned list change the store.
        return answers;
    }
}
