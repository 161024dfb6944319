// Stand-in for PictureSelector 2.5 (com.luck.picture.lib.PictureSelectionModel): the settings of
// one pick, then the start of PictureSelectorActivity. The number of pictures, the theme, the
// camera button with its photo format and the image engine are used; the grid, preview, crop and compression settings belong to the library's
// own gallery screen, which the stand-in picker does not have, and are accepted as they are.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
        this.intent = new Intent(selector.activity, PictureSelectorActivity.class);
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        PictureSelectorActivity.engine = engine;
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(PictureSelectorActivity.EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN, minSelectNum);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, isCamera);
        return this;
    }

    /** The file suffix of a photo taken with the camera button, e.g. ".jpg". */
    public PictureSelectionModel imageFormat(String suffix) {
        intent.putExtra(PictureSelectorActivity.EXTRA_FORMAT, suffix);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    /** The pictures come back to the activity's onActivityResult under this request code. */
    public void forResult(int requestCode) {
        PictureSelectorActivity.listener = null;
        selector.activity.startActivityForResult(intent, requestCode);
    }

    /** The pictures come back to the listener. */
    public void forResult(OnResultCallbackListener listener) {
        PictureSelectorActivity.listener = listener;
        selector.activity.startActivity(intent);
    }
}
