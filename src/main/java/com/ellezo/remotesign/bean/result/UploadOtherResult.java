package com.ellezo.remotesign.bean.result;

/**
 * 上传其他图片的返回结果
 */
public class UploadOtherResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
