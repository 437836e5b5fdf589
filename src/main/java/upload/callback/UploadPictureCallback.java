/*
 * Callback interface that delivers an upload result, as UploadPictureInfo, to a listener.
 */
package upload.callback;

import com.lanranor.dkzj.info.UploadPictureInfo;

/**
 * 图片上传结果回调
 */
public interface UploadPictureCallback {
    void onPictureUploaded(UploadPictureInfo info);
}
