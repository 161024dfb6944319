/*
 * Transfer callback: receives the uploaded URL, or a download failure.
 */
package com.ellezo.signvisa.callback;

public interface TransferListener {
    public void onUploadSuccess(String url);
    public void onDownloadFailed();
}
