// Stand-in camera of the WeBank face-liveness stand-in: the tester sets whose face is in front of
// it (that person's ID number); null means nobody is there.
package com.webank.facelight.tools;

public final class StandInCamera {
    public static String faceOf;

    private StandInCamera() {
    }
}
