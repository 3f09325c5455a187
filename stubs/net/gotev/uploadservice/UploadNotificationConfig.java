/*
 * Stand-in for net.gotev.uploadservice's UploadNotificationConfig, which no registry serves: it
 * keeps the one setting the app gives; the stand-in upload shows no progress notification.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {

    private boolean autoClearOnSuccess;

    public UploadNotificationConfig setAutoClearOnSuccess(boolean autoClearOnSuccess) {
        this.autoClearOnSuccess = autoClearOnSuccess;
        return this;
    }
}
