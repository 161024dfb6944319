/*
 * Builds an HttpURLConnection from the public fields, which must be set before send. It applies
 * the SSL socket factory when one is provided, then the method, 3 s timeouts, Content-Type, extra
 * headers and the UTF-8 body. The whole response is read into memory and passed to the callback,
 * or else an error text is; the connection is disconnected in every case.
 */
package com.netease.transcoding;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * One HTTP request. send blocks and reports to the callback: the body of a 2xx answer, else the
 * error.
 */
public class HttpRequest {
    public interface Callback {
        void onResponse(String s);

        void onHttpError(String s);
    }

    public final String method;
    public final String url;
    public final String body;
    public final Callback callback;
    /**
     * Optional; set after construction and before send.
     */
    public Map<String, String> headers;
    public String contentType;

    public HttpRequest(String method, String url, String body, Callback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    /**
     * Blocks on network I/O, so it must not run on the Android main thread.
     */
    public void send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SslContextProvider.getSslContext();
                // With no context from SslContextProvider, the platform's default TLS setup is
                // kept.
                if (sslContext != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
            }
            connection.setRequestMethod(method);
            connection.setConnectTimeout(3000);
            // Connect and read limits are 3000 ms each; a timeout reaches onHttpError as the
            // exception text.
            connection.setReadTimeout(3000);
            // Set before the headers map, so a Content-Type entry there replaces it.
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A null body sends nothing; a non-null one is written as UTF-8 bytes.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request if it has not been sent yet and waits for the status line.
            int code = connection.getResponseCode();
            // Any status outside 200-299, e.g. 404, gives "http status 404" without reading the
            // body.
            if (code / 100 != 2) {
                callback.onHttpError("http status " + code);
                return;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads 4 KB at a time until the stream ends.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8, whatever charset the server declares.
            callback.onResponse(response.toString("UTF-8"));
        } catch (Exception e) {
            // Network and I/O errors arrive as the exception's string form.
            callback.onHttpError(String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
