/*
 * Listener reporting upload progress as a double, then a result with URL and tag.
 */
package com.zennenex.prologixappcommon.common.firebase;

public interface FileUploadCallback {
    void fileUploadProgress(double progress);
    void fileUploadComplete(Boolean isSuccessful, String downloadUrl, String tag);
}
