// Stand-in for NoHttp 1.0.x (com.yolanda.nohttp), not served by Maven Central: only the members the SDK calls.
// The SDK only creates the queue (CallServer.getDownloadInstance); it adds no download to it.
package com.yolanda.nohttp.download;

public class DownloadQueue {
}
