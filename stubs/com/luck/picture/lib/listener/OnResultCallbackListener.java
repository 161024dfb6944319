// Stand-in for PictureSelector 2.5 (com.luck.picture.lib.listener.OnResultCallbackListener): gets
// the picked pictures when the picker is opened without a request code.
package com.luck.picture.lib.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnResultCallbackListener {
    void onResult(List<LocalMedia> result);
}
