package callback;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a crop produced.
 */
public interface BitmapCallback {

    /**
     * onFailure carries no cause, only that no bitmap came.
     */
    void onBitmapLoaded(Bitmap bitmap);

    void onFailure();
}
