/*
 * Keeps one StringBuilder seeded with the start text; each append adds a part and returns the same
 * builder so calls can chain, and toString gives the text so far.
 */
package com.netease.transcoding;

/**
 * Builds one log line by appending parts.
 */
public class LogMessageBuilder {
    private final StringBuilder builder;

    private LogMessageBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static LogMessageBuilder create(String start) {
        return new LogMessageBuilder(start);
    }

    public LogMessageBuilder append(Object part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
