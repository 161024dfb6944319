// Stand-in for PictureSelector 2.5 (com.luck.picture.lib.config.PictureMimeType): the kind of
// media a gallery lists. The stand-in picker lists pictures only.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
