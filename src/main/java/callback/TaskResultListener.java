package callback;

import android.view.View;

/**
 * Gets the server's answer to a task action, with the action's name and the row it came from;
 * view is null when the action was not started from a view.
 */
public interface TaskResultListener {
    /**
     * Check view for null before use; position is the row the action came from.
     */
    void onResult(String result, String name, View view, int position);
}
