package callback;

import android.net.Uri;

/**
 * Hears where a cropped image was saved.
 */
public interface SaveCallback {

    /**
     * onFailure gives no cause; only success carries the saved location.
     */
    void onSuccess(Uri uri);

    void onFailure();
}
