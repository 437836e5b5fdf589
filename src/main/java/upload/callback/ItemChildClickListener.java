package upload.callback;

/**
 * Called when a post was published successfully.
 */
public interface ItemChildClickListener {
    void onSuccess();
}
