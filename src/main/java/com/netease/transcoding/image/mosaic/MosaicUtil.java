package com.netease.transcoding.image.mosaic;

/**
 * 马赛克画笔的用法。
 */
public class MosaicUtil {
    /** MOSAIC 涂上马赛克图层，ERASER 擦掉已涂的部分 */
    public enum MosaicMode { MOSAIC, ERASER }
}
