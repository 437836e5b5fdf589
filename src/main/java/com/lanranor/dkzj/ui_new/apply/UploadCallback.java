package com.lanranor.dkzj.ui_new.apply;

import com.lanranor.dkzj.info.UploadPictureInfo;

/**
 * Receives the parsed result of a successful picture upload. It is not called when the upload or
 * its parsing fails; the loading dialog is dismissed instead.
 */
public interface UploadCallback{
    void onPictureUploaded(UploadPictureInfo info);
}
