// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
package com.yolanda.nohttp;

/** A file part of a multipart request. */
public interface Binary {
    String getFileName();

    java.io.File getFile();
}
