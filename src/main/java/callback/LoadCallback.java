package callback;

/**
 * Hears whether an image was loaded into a crop view.
 */
public interface LoadCallback {

    /**
     * Neither method carries data; onError gives no reason.
     */
    void onSuccess();

    void onError();
}
