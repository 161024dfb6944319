// Stand-in for NetEase's app-key licence (verify) server, on 127.0.0.1. It reads the verify request
// (POST, AppKey header, JSON body) and always refuses it: no key is licensed here. A malformed
// request gets code 400, a well-formed one code 403; neither carries a token.
package stub.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {
    public final HttpServer server;
    public volatile int requests;

    public LicenceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** the URL to give the library's verify setting */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int code = 403;
        String msg = "appkey not licensed";
        String appKey = exchange.getRequestHeaders().getFirst("AppKey");
        try {
            JSONObject request = new JSONObject(body);
            if (!"POST".equals(exchange.getRequestMethod()) || appKey == null || appKey.isEmpty() || !request.has("AppID")) {
                code = 400;
                msg = "bad request";
            }
        } catch (Exception e) {
            code = 400;
            msg = "bad request";
        }
        byte[] answer = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
