package com.lanranor.dkzj.ui_new.apply;

import com.lanranor.dkzj.info.UploadPictureInfo;

/**
 * Receives the parsed result of a successful picture upload. When the upload or its parsing fails,
 * the loading dialog is dismissed and onPictureUploadFailed is called instead.
 */
public interface UploadCallback{
    void onPictureUploaded(UploadPictureInfo info);

    void onPictureUploadFailed();
}
