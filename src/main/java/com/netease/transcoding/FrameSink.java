/*
 * Empty marker interface, implemented by Recorder, which is the type frame producers cast the
 * frame sink to.
 */
package com.netease.transcoding;

public interface FrameSink {
}
