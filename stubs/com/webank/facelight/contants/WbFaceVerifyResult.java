// Stand-in for the face SDK's result (com.webank.facelight.contants.WbFaceVerifyResult).
package com.webank.facelight.contants;

public class WbFaceVerifyResult {
    private final boolean success;
    private final String liveRate, similarity;

    public WbFaceVerifyResult(boolean success, String liveRate, String similarity) {
        this.success = success;
        this.liveRate = liveRate;
        this.similarity = similarity;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }
}
