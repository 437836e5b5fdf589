/*
 * Three task operations keyed by an integer tid, each carrying a message string and a list
 * position.
 */
package app.task;

import android.view.View;

public interface TaskActions {

    void onCarry(int tid, int carry, String message, View view, int position);

    void onPrioritize(int tid, String message, int position);

    void onDelete(int tid, String message, int position);
}
