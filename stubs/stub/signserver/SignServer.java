// Stand-in for the e-signing server of the SDK com.ellezo.signvisa (the ESB host that
// EllezoBocSignEnter is given, e.g. http://signesb.ellezo.cn). Runs on 127.0.0.1 and is reached as
// the JVM's HTTP proxy, so the SDK's URLs stay as they are; it serves by path. Its orders, contracts
// and signers come from orders.json beside this file; sign states and uploads live in memory.
//   POST /                 JSON {serviceId, ...}: J030 order and signers, J031 sign records,
//                          J032 start a re-sign, J036 confirm and sign
//   POST /upload/fileUpload multipart {orderNo, file, assurerNo}: stores a signature image
//   GET  /contract/{id}    the contract document
// Every reply is {code: "0" | "1", msg, data}. Started as the proxy after another stand-in proxy
// (the app's backend), it hands requests for other hosts on to that one.
package stub.signserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignServer {

    static class Contract {
        String id;
        String tempName;
        String batchNo;
    }

    static class Signer {
        String userId;
        String userType;
        String userTypeName;
        String name;
        String idCard;
        String mobile;
        List<String> steps;
        transient boolean resign;
    }

    static class Order {
        String orderNo;
        String assurerNo;
        String productCode;
        String sceneCode;
        String taskCode;
        String signMethod;
        String bankCode;
        String businessType;
        String regFrom;
        String authTaskId;
        List<Contract> contracts;
        List<Signer> signers;
    }

    /** The state of one contract for one signer: 0 to sign, 1 signed, 2 re-sign started, 3 re-signed. */
    static class Record {
        String status = "0";
        String updateTime = "";
        String signImagePath;
    }

    static class Data {
        List<Order> orders;
    }

    private final Gson gson = new Gson();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Record> records = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    /** The hosts of the signing service (ElectronSignBean's host and upload host). */
    private static final List<String> HOSTS = Arrays.asList("signesb.ellezo.cn");
    /** The proxy that was set before this one, for every other host; -1 when none. */
    private int nextProxyPort = -1;

    public SignServer(File dataFile) throws IOException {
        Data data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
        for (Order order : data.orders) {
            orders.put(order.orderNo, order);
        }
    }

    /** The orders of stubs/stub/signserver/orders.json, read from the project directory. */
    public SignServer() throws IOException {
        this(new File("stubs/stub/signserver/orders.json"));
    }

    /** Starts on a free port of 127.0.0.1 and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Starts, and makes the JVM's plain-HTTP traffic go through this server. */
    public int startAsHttpProxy() throws IOException {
        String previous = System.getProperty("http.proxyPort");
        if ("127.0.0.1".equals(System.getProperty("http.proxyHost")) && previous != null) {
            nextProxyPort = Integer.parseInt(previous);
        }
        int port = start();
        // Java applies the http.proxyHost and http.proxyPort properties only to http URLs, so
        // https requests never reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    /** The uploaded image a signer signed with, or null. */
    public synchronized byte[] signImage(String orderNo, String contractId, String userId) {
        Record record = records.get(orderNo + "/" + contractId + "/" + userId);
        return record == null || record.signImagePath == null ? null : uploads.get(record.signImagePath);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        byte[] body = readAll(exchange.getRequestBody());
        // Unlike an ordinary HTTP proxy, which passes every request on to its host, this one
        // answers requests for the signing hosts itself, and also answers requests for any other
        // host by path when no earlier local proxy was recorded.
        if (host != null && !HOSTS.contains(host) && nextProxyPort > 0) {
            forward(exchange, body);
        } else {
            serve(exchange, body);
        }
    }

    /** Sends the request on through the proxy set before this one and relays its response. */
    private void forward(HttpExchange exchange, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL()
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", nextProxyPort)));
        connection.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) connection.addRequestProperty(header.getKey(), value);
        }
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String type = connection.getContentType();
        send(exchange, code, type == null ? "text/plain" : type, in == null ? new byte[0] : readAll(in));
    }

    private synchronized void serve(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/contract/")) {
                contract(exchange, path.substring("/contract/".length()));
            } else if (path.endsWith("/upload/fileUpload")) {
                reply(exchange, upload(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                reply(exchange, service(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(exchange, fail("请求格式错误"));
        }
    }

    private Map<String, Object> service(JsonObject req) {
        String serviceId = str(req, "serviceId");
        Order order = orders.get(str(req, "orderNo"));
        if (order == null) return fail("订单不存在");
        if (!order.assurerNo.equals(str(req, "assurerNo"))) return fail("担保机构不符");
        switch (serviceId == null ? "" : serviceId) {
            case "J030":
                return ok(orderInfo(order));
            case "J031":
                return ok(signRecords(order));
            case "J032":
                return resign(order, req);
            case "J036":
                return sign(order, req);
            default:
                return fail("未知服务 " + serviceId);
        }
    }

    private Map<String, Object> orderInfo(Order order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productCode", order.productCode);
        data.put("sceneCode", order.sceneCode);
        data.put("taskCode", order.taskCode);
        data.put("signMethod", order.signMethod);
        data.put("bankCode", order.bankCode);
        data.put("businessType", order.businessType);
        data.put("regFrom", order.regFrom);
        data.put("authTaskId", order.authTaskId);
        List<Map<String, Object>> contracts = new ArrayList<>();
        List<Map<String, Object>> signNames = new ArrayList<>();
        for (Contract contract : order.contracts) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", contract.id);
            c.put("tempName", contract.tempName);
            c.put("contractPdfUrl", "contract/" + contract.id);
            contracts.add(c);
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (Signer signer : order.signers) {
                Record record = record(order, contract, signer);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("userId", signer.userId);
                t.put("userType", signer.userType);
                t.put("userName", signer.name);
                t.put("userTypeName", signer.userTypeName);
                t.put("idCard", signer.idCard);
                t.put("mobile", signer.mobile);
                t.put("status", record.status);
                t.put("statusName", statusName(record.status));
                t.put("signMethodName", signMethodName(order.signMethod));
                t.put("steps", pendingSteps(order, signer));
                tasks.add(t);
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("tempName", contract.tempName);
            s.put("taskList", tasks);
            signNames.add(s);
        }
        data.put("contracts", contracts);
        data.put("signNames", signNames);
        return data;
    }

    /** The signer's steps while a contract is left to sign; a re-sign only signs again. */
    private List<String> pendingSteps(Order order, Signer signer) {
        for (Contract contract : order.contracts) {
            String status = record(order, contract, signer).status;
            if ("0".equals(status) || "2".equals(status)) {
                return signer.resign ? Arrays.asList("contractSign") : signer.steps;
            }
        }
        return new ArrayList<>();
    }

    private List<Map<String, Object>> signRecords(Order order) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Contract contract : order.contracts) {
            for (Signer signer : order.signers) {
                Record record = record(order, contract, signer);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", contract.id + "-" + signer.userId);
                r.put("econtractBatchNo", contract.batchNo);
                r.put("userId", signer.userId);
                r.put("userType", signer.userType);
                r.put("userTypeName", signer.userTypeName);
                r.put("name", signer.name);
                r.put("idCard", signer.idCard);
                r.put("mobile", signer.mobile);
                r.put("tempName", contract.tempName);
                r.put("signMethodName", signMethodName(order.signMethod));
                r.put("status", record.status);
                r.put("statusName", statusName(record.status));
                r.put("taskCode", order.taskCode);
                r.put("updateTime", record.updateTime);
                list.add(r);
            }
        }
        return list;
    }

    /** J032: a signed contract of one signer goes back to be signed again. */
    private Map<String, Object> resign(Order order, JsonObject req) {
        if (!order.taskCode.equals(str(req, "taskCode"))) return fail("任务已变更");
        Signer signer = signer(order, str(req, "userId"));
        Contract contract = null;
        for (Contract c : order.contracts) {
            if (c.batchNo.equals(str(req, "econtractBatchno"))) contract = c;
        }
        if (signer == null || contract == null) return fail("签约记录不存在");
        Record record = record(order, contract, signer);
        if (!"1".equals(record.status)) return fail("该合同不能重签");
        record.status = "2";
        record.updateTime = String.valueOf(System.currentTimeMillis());
        signer.resign = true;
        return ok(null);
    }

    /** J036: every contract the signer has left to sign is signed; data is how many are signed now. */
    private Map<String, Object> sign(Order order, JsonObject req) {
        if (!order.taskCode.equals(str(req, "taskCode"))) return fail("任务已变更");
        Signer signer = signer(order, str(req, "userId"));
        if (signer == null) return fail("签署人不存在");
        String image = str(req, "signImagePath");
        if (!"0".equals(order.signMethod) && (image == null || !uploads.containsKey(image))) return fail("请先上传签名");
        return ok(String.valueOf(signLeft(order, signer, image)));
    }

    /** Signs the contracts the signer has left to sign (re-signs those sent back); returns how many. */
    private int signLeft(Order order, Signer signer, String image) {
        int signed = 0;
        for (Contract contract : order.contracts) {
            Record record = record(order, contract, signer);
            if ("0".equals(record.status) || "2".equals(record.status)) {
                record.status = "0".equals(record.status) ? "1" : "3";
                record.updateTime = String.valueOf(System.currentTimeMillis());
                record.signImagePath = image;
                signed++;
            }
        }
        return signed;
    }

    /**
     * The remote-sign server recorded the signer's video session (bodyAuth) as signed: that step is
     * done, and a signer with no other step has signed the contracts left to sign.
     */
    public synchronized void bodyAuthDone(String orderNo, String idCard) {
        Order order = orders.get(orderNo);
        for (Signer signer : order == null ? new ArrayList<Signer>() : order.signers) {
            if (signer.idCard.equals(idCard) && signer.steps.remove("bodyAuth") && signer.steps.isEmpty()) {
                signLeft(order, signer, null);
            }
        }
    }

    private Map<String, Object> upload(String contentType, byte[] body) {
        Map<String, byte[]> parts = Multipart.parse(contentType, body);
        Order order = orders.get(text(parts.get("orderNo")));
        if (order == null) return fail("订单不存在");
        if (!order.assurerNo.equals(text(parts.get("assurerNo")))) return fail("担保机构不符");
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) return fail("文件为空");
        String fileName = order.orderNo + "/sign" + (uploads.size() + 1) + ".png";
        uploads.put(fileName, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileName", fileName);
        return ok(data);
    }

    private void contract(HttpExchange exchange, String id) throws IOException {
        for (Order order : orders.values()) {
            for (Contract contract : order.contracts) {
                if (contract.id.equals(id)) {
                    send(exchange, 200, "application/pdf", Pdf.of(contract.id + " " + order.orderNo));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "no such contract".getBytes(StandardCharsets.UTF_8));
    }

    private Record record(Order order, Contract contract, Signer signer) {
        return records.computeIfAbsent(order.orderNo + "/" + contract.id + "/" + signer.userId, k -> new Record());
    }

    private static Signer signer(Order order, String userId) {
        for (Signer signer : order.signers) {
            if (signer.userId.equals(userId)) return signer;
        }
        return null;
    }

    private static String statusName(String status) {
        switch (status) {
            case "1":
                return "已签署";
            case "2":
                return "重签中";
            case "3":
                return "已重签";
            default:
                return "待签署";
        }
    }

    private static String signMethodName(String signMethod) {
        return "0".equals(signMethod) ? "确认签署" : "手写签名";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "0");
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "1");
        reply.put("msg", msg);
        return reply;
    }

    private void reply(HttpExchange exchange, Map<String, Object> reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
