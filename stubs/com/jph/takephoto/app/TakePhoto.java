// Stand-in for the TakePhoto library (com.jph.takephoto): picks or shoots a photo through the system apps.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * Gets one photo from the gallery or the camera, optionally cropped and compressed, and hands it
 * to a {@link TakeResultListener}.
 */
public interface TakePhoto {

    /**
     * Picks a photo from the gallery.
     */
    void onPickFromGallery();

    /**
     * Picks a photo from the gallery and crops it into outPutUri.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Takes a photo with the camera into outPutUri.
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * Takes a photo with the camera and crops it into outPutUri.
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Compresses each result with config; a null config turns compression off.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /**
     * Passes the activity's result on; the photo it carries goes to the listener.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Hears the outcome of a pick.
     */
    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
