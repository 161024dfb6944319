// Stand-in for the library's native code (libtranscoding, com.netease.transcoding.TranscodingNative).
// The native token derivation that the licence check compares a cached token with is not rebuilt:
// getToken yields no token, so a cached token never matches and the check stays in force.
package com.netease.transcoding;

public class TranscodingNative {
    public static String getToken(String appKey, long gap, long cycleTime, int length) {
        return null;
    }
}
