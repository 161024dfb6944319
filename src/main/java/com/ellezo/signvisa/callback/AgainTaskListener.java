package com.ellezo.signvisa.callback;

public interface AgainTaskListener {
    /**
     * Receives the checked user types and batch numbers, each joined by commas.
     */
    public void onUploadSuccess(String userTypes, String batchNos);
}
