package home;

/**
 * Called when the user confirms the exam dialog.
 */
public interface ExamListener {
    void onConfirm();
}
