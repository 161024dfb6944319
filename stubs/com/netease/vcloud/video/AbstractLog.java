// Stand-in for NetEase's video SDK logger hook (com.netease.vcloud.video.AbstractLog): the library
// hands its logger over with init.
package com.netease.vcloud.video;

public abstract class AbstractLog {
    public static AbstractLog log;

    public static void init(AbstractLog logger) {
        log = logger;
    }
}
