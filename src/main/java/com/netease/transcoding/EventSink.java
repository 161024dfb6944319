/*
 * Empty marker interface; the callbacks cast the event sink to MediaRecordImpl.
 */
package com.netease.transcoding;

public interface EventSink {
}
