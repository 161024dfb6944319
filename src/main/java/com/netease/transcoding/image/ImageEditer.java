package com.netease.transcoding.image;

/**
 * 图片编辑的类型。
 */
public class ImageEditer {
    /** 马赛克图层：像素块、给定的风格图、模糊（见 ImageMosaic.setMosaicType） */
    public enum MosaicType { PIXELATE, STYLE, BLUR }
}
