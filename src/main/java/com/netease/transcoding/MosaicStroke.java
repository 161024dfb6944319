/*
 * Pairs a Path with an integer brush width, with no behaviour.
 */
package com.netease.transcoding;

import android.graphics.Path;

public class MosaicStroke {
    public Path path;
    public int brushWidth;
}
