package util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a camera result into a Uri the crop view can load.
 */
public class UriHelper {

    /**
     * The result's own Uri if it has one; otherwise the small picture the camera returns in the
     * "data" extra, saved to the cache folder. Null if that picture can't be saved.
     */
    public static Uri getUri(Activity activity, Intent intent) {
        if (intent.getData() != null) {
            return intent.getData();
        }
        Bitmap bitmap = intent.getParcelableExtra("data");
        if (bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "camera.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
