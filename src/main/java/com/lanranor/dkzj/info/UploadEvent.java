/*
 * Event holding one isUpload flag, set in the constructor and read by isUpload().
 */
package com.lanranor.dkzj.info;

public class UploadEvent {
    private boolean isUpload;

    public boolean isUpload() {
        return isUpload;
    }

    public UploadEvent(boolean isUpload) {
        this.isUpload = isUpload;
    }
}
