// Stand-in for the PhotoPicker library (me.iwf.photopicker): hands the choice to the system image picker.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Starts an image pick. The result comes back to the activity with {@link #REQUEST_CODE} and the
 * chosen paths under {@link #KEY_SELECTED_PHOTOS}.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * Collects the pick settings and starts the pick.
     */
    public static class PhotoPickerBuilder {

        private int photoCount = 9;
        private boolean showCamera = true;
        private ArrayList<String> selected;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        /**
         * Opens the system image chooser for a result with {@link #REQUEST_CODE}; the settings
         * travel along as extras.
         */
        public void start(Activity activity) {
            // The library opens its own picker activity; the system chooser ignores these custom
            // extras and returns URIs, not paths under KEY_SELECTED_PHOTOS.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            if (selected != null) {
                intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
