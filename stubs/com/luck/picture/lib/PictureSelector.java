// Stand-in for PictureSelector 2.5 (com.luck.picture.lib.PictureSelector): the served 2.7.3-rc10
// has a generic OnResultCallbackListener and needs AndroidX beyond what this build's aapt takes.
// Opens PictureSelectorActivity, a plain picker over the pictures on the device, and reads back
// what it hands over.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_PATHS = "picture_selector_paths";
    static final String EXTRA_COPIES = "picture_selector_copies";

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts a picker of the given kind (PictureMimeType). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /** The pictures in a picker's result Intent (none if there is no Intent). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_PATHS);
        ArrayList<String> copies = data.getStringArrayListExtra(EXTRA_COPIES);
        if (paths != null && copies != null) {
            for (int i = 0; i < paths.size(); i++) {
                result.add(new LocalMedia(paths.get(i), copies.get(i)));
            }
        }
        return result;
    }
}
