// Stand-in for the face SDK's status holder (com.webank.facelight.ui.FaceVerifyStatus): the
// check mode the app passes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT
    }
}
