/*
 * Upload callback giving the URL plus a list of file ids.
 */
package com.ellezo.signvisa.callback;

import java.util.List;

public interface UploadListSuccessListener {
    public void onUploadSuccess(String url, List<String> fileId);
}
