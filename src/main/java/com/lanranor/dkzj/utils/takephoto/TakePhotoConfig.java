/*
 * Holds the crop ratio and compression limits in one shared instance and passes them to a
 * TakePhoto object when picking from the gallery or the camera. Settings stay on the singleton, so
 * a value set for one screen still applies to the next call unless it is changed again. Each pick
 * gets a new cropped-output file named by the current time.
 */
package com.lanranor.dkzj.utils.takephoto;

import android.net.Uri;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.lanranor.dkzj.App;

import java.io.File;

/**
 * 拍照选图的统一配置：裁剪比例和压缩大小，设好后从相册选取或拍照
 */
public class TakePhotoConfig {

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static TakePhotoConfig instance;

    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * The defaults are a 1:1 crop, a maximum of 1024 * 1024 bytes, and 1000 pixels for the longer
     * side.
     */
    private int maxSize = 1024 * 1024;
    private int maxPixel = 1000;

    private TakePhotoConfig() {
    }

    public static synchronized TakePhotoConfig getInstance() {
        if (instance == null) {
            instance = new TakePhotoConfig();
        }
        return instance;
    }

    /**
     * 裁剪框的宽高比
     */
    public TakePhotoConfig setCrop(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        return this;
    }

    /**
     * 裁剪框的宽高比（宽:高），同 {@link #setCrop}
     */
    public TakePhotoConfig setCropSize(int width, int height) {
        return setCrop(width, height);
    }

    /**
     * 压缩：文件最大字节数，图片最大宽、高（像素）
     */
    public TakePhotoConfig setCompress(int maxSize, int maxWidth, int maxHeight) {
        this.maxSize = maxSize;
        // Only the larger bound is kept; for example, 800 wide and 600 high give a maxPixel of
        // 800.
        this.maxPixel = Math.max(maxWidth, maxHeight);
        return this;
    }

    /**
     * 从相册选取，裁剪并压缩
     */
    public void pickFromGallery(TakePhoto takePhoto) {
        // Compression is enabled with the current limits before each pick, so later changes to the
        // settings apply to the next pick.
        takePhoto.onEnableCompress(compressConfig(), false);
        takePhoto.onPickFromGalleryWithCrop(outputUri(), cropOptions());
    }

    /**
     * 拍照，裁剪并压缩
     */
    public void takePhoto(TakePhoto takePhoto) {
        takePhoto.onEnableCompress(compressConfig(), false);
        takePhoto.onPickFromCaptureWithCrop(outputUri(), cropOptions());
    }

    private CropOptions cropOptions() {
        return new CropOptions.Builder().setAspectX(aspectX).setAspectY(aspectY).setWithOwnCrop(true).create();
    }

    private CompressConfig compressConfig() {
        return new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(maxPixel).create();
    }

    /**
     * 裁剪结果存放的临时文件
     */
    private Uri outputUri() {
        // Falls back to the internal cache directory when external storage gives no cache
        // directory.
        File dir = App.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = App.getContext().getCacheDir();
        }
        // The file name is the current time in milliseconds, so each call gets a new file in the
        // temp subfolder, which is created if missing.
        File file = new File(dir, "temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }
}
