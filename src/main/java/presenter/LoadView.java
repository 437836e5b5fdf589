/*
 * Callback contract for a view that shows toasts and hides its loading indicator.
 */
package presenter;

public interface LoadView {
    void showToast(String toast);

    void dismissLoading();
}
