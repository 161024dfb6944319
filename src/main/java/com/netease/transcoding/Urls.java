package com.netease.transcoding;

/**
 * Service addresses. The verify service is a setting: the system property
 * "transcoding.verify.url" (none set: the request fails and only a cached token can pass).
 */
public class Urls {
    public static final String VERIFY = System.getProperty("transcoding.verify.url", "");
}
