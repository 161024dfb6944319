/*
 * Upload callback giving the URL plus a single file id.
 */
package com.ellezo.signvisa.callback;

public interface UploadSuccessListener {
    public void onUploadSuccess(String url, String fileId);
}
