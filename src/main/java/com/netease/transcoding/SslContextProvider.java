/*
 * Lazily builds one shared TLS SSLContext and caches it in a static field. If creation throws, the
 * error is printed and null is returned, and because null is cached the next call tries again.
 */
package com.netease.transcoding;

import javax.net.ssl.SSLContext;

public class SslContextProvider {

    public static javax.net.ssl.SSLContext sslContext;

    public static javax.net.ssl.SSLContext getSslContext() {
        if (sslContext == null) {
            javax.net.ssl.SSLContext context = null;
            try {
                context = javax.net.ssl.SSLContext.getInstance("TLS");
                // default trust managers, so server certificates are validated
                context.init(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                context = null;
            }
            sslContext = context;
        }
        return sslContext;
    }
}
