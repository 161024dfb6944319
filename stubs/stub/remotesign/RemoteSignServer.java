/*
 * Stand-in for the remote video-signing server that com.ellezo.remotesign talks to (RequestService).
 * A small working server on 127.0.0.1 with its own data: staff accounts, signing orders (whose
 * clients log in with their ID card), banks, sign fields, rules, question groups, NIM accounts,
 * the waiting queue, heartbeats, uploaded files and sign records; also the object store that the
 * OSS upload puts photos into. Accounts, banks, fields, question groups and orders come from
 * remote-sign.json beside this file. The module reads its server from the "sp_base_url" entry of
 * its "remote_sign" preferences (RetrofitHelper.setURL writes it): point that at url().
 * The NIM tokens it issues are the ones the NIM stand-in accepts; a sign record uploaded for an
 * order is reported to the listener given to onSigned (the signing server, which marks the step).
 */
package stub.remotesign;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.auth.AuthService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * Runs a loopback HTTP server that answers the module's JSON and multipart API calls from
 * in-memory maps, seeded by the constructor from remote-sign.json, and also keeps uploaded bytes
 * as an object store. Each request goes through handle. A GET returns a stored file. A PUT under
 * the bucket path stores its body if its security token was issued by aliOss. Any other request is
 * routed by path, and every route except login needs a Bearer token that login put in tokens.
 * start must run before url or stop, since both read the server field it sets. Uploading a sign
 * record stores it on its order, removes the order's signOn from the waiting queue and calls the
 * onSigned listener.
 */
public class RemoteSignServer {
    private static final String BUCKET = "remotesign";
    private final Gson gson = new Gson();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer server;
    private BiConsumer<String, String> onSigned = (orderNo, clientIdCard) -> { };

    /** A staff account (account/password login) or a client of an order (ID-card login). */
    public static class Account {
        String password;
        final int operatorId;
        final String channelId;

        Account(String password, int operatorId, String channelId) {
            this.password = password;
            this.operatorId = operatorId;
            this.channelId = channelId;
        }
    }

    /** A signing order. */
    public static class Order {
        String orderNo, assurerNo, bankCode, clientName, clientIdCard, carType, loanAmount, signOn;
        transient volatile Map<String, String> signRecord;   // set once the sign record is uploaded
    }

    /** The data file: accounts by name, banks ([code, name]) by assurer, fields and question groups by bank, orders. */
    static class Data {
        Map<String, Account> accounts;
        Map<String, List<String[]>> banks;
        Map<String, List<String>> signFields, questionGroups;
        List<Order> orders;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();          // token -> account
    private final Map<String, List<String[]>> banks = new ConcurrentHashMap<>();   // assurerNo -> [bankCode, bankName]
    private final Map<String, List<String>> signFields = new ConcurrentHashMap<>(); // bankCode -> fields
    private final Map<String, List<String>> questionGroups = new ConcurrentHashMap<>(); // bankCode -> group names
    private final Map<String, String> nimAccids = new ConcurrentHashMap<>();       // account -> NIM accid
    private final Map<String, String> ossTokens = new ConcurrentHashMap<>();       // issued security tokens
    private final List<String> waiting = new CopyOnWriteArrayList<>();             // signOns in queue order
    private final Map<String, String> waitingAccids = new ConcurrentHashMap<>();   // signOn -> NIM accid
    private final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();     // signOn -> last signStatus
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();           // stored file path -> bytes

    /** The data of stubs/stub/remotesign/remote-sign.json, read from the project directory. */
    public RemoteSignServer() throws IOException {
        File dataFile = new File("stubs/stub/remotesign/remote-sign.json");
        Data data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
        accounts.putAll(data.accounts);
        banks.putAll(data.banks);
        signFields.putAll(data.signFields);
        questionGroups.putAll(data.questionGroups);
        for (Order order : data.orders) {
            // 每个订单一个面签业务号；订单的客户以身份证号作为账号和密码登录
            order.signOn = "SN" + ids.incrementAndGet();
            orders.put(order.orderNo, order);
        }
    }

    /** The listener (order number, client's ID card) told of each order whose sign record is uploaded. */
    public RemoteSignServer onSigned(BiConsumer<String, String> listener) {
        onSigned = listener;
        return this;
    }

    public RemoteSignServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- what an agent (and a test) sees of the server's state ----

    /** The signOns waiting for an agent, first come first. */
    public List<String> waitingSignOns() {
        return new ArrayList<>(waiting);
    }

    /** The NIM account of the client waiting under this signOn (the one the agent calls). */
    public String waitingAccid(String signOn) {
        return waitingAccids.get(signOn);
    }

    public Integer lastHeartbeat(String signOn) {
        return heartbeats.get(signOn);
    }

    /** The uploaded sign record of an order, or null. */
    public Map<String, String> signRecord(String orderNo) {
        Order order = orders.get(orderNo);
        return order == null ? null : order.signRecord;
    }

    /** Stored file by path (as in its URL, without the leading "/"), or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    public List<String> filePaths() {
        return new ArrayList<>(files.keySet());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file = files.get(path.substring(1));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            if ("PUT".equals(ex.getRequestMethod()) && path.startsWith("/" + BUCKET + "/")) {
                // Only the x-oss-security-token header is checked, against the tokens handed out
                // by aliOss. The request's Authorization signature is never verified here, unlike
                // Alibaba Cloud OSS, which refuses a PUT whose signature does not match.
                String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
                if (token == null || !ossTokens.containsKey(token)) {
                    send(ex, 403, new byte[0]);
                    return;
                }
                files.put(path.substring(1), body);
                // This ETag is the hex form of Arrays.hashCode over the body, whereas Alibaba
                // Cloud OSS gives the MD5 of the content for a simple upload.
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
                send(ex, 200, new byte[0]);
                return;
            }
            Map<String, Object> result = route(path, ex, body);
            send(ex, result == null ? 404 : 200, result == null ? new byte[0] : gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> route(String path, HttpExchange ex, byte[] body) {
        if ("/api/client/doNewLogin".equals(path)) {
            return login(json(body));
        }
        String account = account(ex);
        if (account == null) {
            return result("401", "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "/api/client/getNewBankInfo": return bankInfo(json(body));
            case "/api/client/getNewSignField": return signField(json(body));
            case "/api/client/getNewRule": return rule(json(body));
            case "/api/client/getNimToken": return nimToken(account);
            case "/api/client/getWaitMsg": return waitMsg(account, json(body));
            case "/api/faceSign/appHeartbeat": return heartbeat(json(body));
            case "/api/report/getOrderInfor": return orderInfo(json(body));
            case "/api/client/groupingList": return questions(json(body));
            case "/api/client/updatePassword": return updatePassword(account, json(body));
            case "/api/client/getAliOssEncrypt": return aliOss();
            case "/api/report/uploadAppUser": return uploadAppUser(multipart(ex, body));
            case "/api/report/uploadImg": return uploadImg(multipart(ex, body));
            case "/api/file/uploadSignImg": return uploadLog(multipart(ex, body));
            default: return null;
        }
    }

    private Map<String, Object> login(JsonObject req) {
        String account = str(req, "account");
        String password = str(req, "password");
        if (req.has("accountType") && req.get("accountType").getAsInt() == 3) {
            // 客户以身份证号登录：须是某一订单的客户，且姓名相符
            for (Order order : orders.values()) {
                if (order.clientIdCard.equals(account) && order.clientIdCard.equals(password)
                        && order.clientName.equals(str(req, "name"))) {
                    accounts.putIfAbsent(account, new Account(password, 0, "sdk"));
                    return loginSuccess(account);
                }
            }
            return result("1", "未找到该客户的面签订单", null);
        }
        Account a = account == null ? null : accounts.get(account);
        if (a == null || !a.password.equals(password)) {
            return result("1", "账号或密码错误", null);
        }
        return loginSuccess(account);
    }

    private Map<String, Object> loginSuccess(String account) {
        Account a = accounts.get(account);
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("operatorId", a.operatorId);
        data.put("channelId", a.channelId);
        return result("0", "登录成功", data);
    }

    private Map<String, Object> bankInfo(JsonObject req) {
        List<String[]> list = banks.get(String.valueOf(str(req, "assurerno")));
        if (list == null) {
            return result("1", "未找到担保方的银行信息", null);
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] bank : list) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("bankCode", bank[0]);
            item.put("bankName", bank[1]);
            data.add(item);
        }
        return result("0", "成功", data);
    }

    private Map<String, Object> signField(JsonObject req) {
        List<String> fields = signFields.get(String.valueOf(str(req, "bankCode")));
        return fields == null ? result("1", "该银行未配置面签字段", null) : result("0", "成功", fields);
    }

    private Map<String, Object> rule(JsonObject req) {
        String bankCode = String.valueOf(str(req, "bankCode"));
        if (!signFields.containsKey(bankCode)) {
            return result("1", "该银行未配置面签规则", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bankCode", bankCode);
        data.put("videoSign", true);
        data.put("questionCount", questionGroups.getOrDefault(bankCode, new ArrayList<>()).size());
        return result("0", "成功", data);
    }

    private Map<String, Object> nimToken(String account) {
        String accid = nimAccids.computeIfAbsent(account, k -> "rs" + ids.incrementAndGet());
        String token = UUID.randomUUID().toString().replace("-", "");
        AuthService.registerToken(accid, token); // 在云信登记该账号的 token
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accid", accid);
        data.put("token", token);
        return result("0", "成功", data);
    }

    private Map<String, Object> waitMsg(String account, JsonObject req) {
        String signOn = str(req, "signOn");
        if (signOn == null || findBySignOn(signOn) == null) {
            return result("1", "面签业务不存在", null);
        }
        if (!waiting.contains(signOn)) {
            waiting.add(signOn);
        }
        if (nimAccids.containsKey(account)) {
            waitingAccids.put(signOn, nimAccids.get(account));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("waitNum", waiting.indexOf(signOn));
        return result("0", "成功", data);
    }

    private Map<String, Object> heartbeat(JsonObject req) {
        String signOn = str(req, "signOn");
        if (signOn == null || findBySignOn(signOn) == null) {
            return result("1", "面签业务不存在", null);
        }
        heartbeats.put(signOn, req.has("signStatus") ? req.get("signStatus").getAsInt() : 0);
        return result("0", "成功", null);
    }

    private Map<String, Object> orderInfo(JsonObject req) {
        Order order = orders.get(String.valueOf(str(req, "orderNo")));
        if (order == null || !order.clientIdCard.equals(str(req, "clientIdCard"))
                || !order.bankCode.equals(str(req, "bankCode"))) {
            return result("1", "订单不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("signOn", order.signOn);
        data.put("carType", order.carType);
        data.put("loanAmount", order.loanAmount);
        return result("0", "成功", data);
    }

    private Map<String, Object> questions(JsonObject req) {
        List<String> names = questionGroups.get(String.valueOf(str(req, "bankCode")));
        if (names == null) {
            return result("1", "未配置问题分组", null);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", i + 1);
            group.put("name", names.get(i));
            data.add(group);
        }
        return result("0", "成功", data);
    }

    private Map<String, Object> updatePassword(String account, JsonObject req) {
        Account a = accounts.get(account);
        if (a == null || !a.password.equals(str(req, "oldPassword"))) {
            return result("1", "原密码错误", null);
        }
        String newPassword = str(req, "newPassword");
        if (newPassword == null || newPassword.length() < 6) {
            return result("1", "新密码至少6位", null);
        }
        a.password = newPassword;
        return result("0", "修改成功", null);
    }

    private Map<String, Object> aliOss() {
        String token = UUID.randomUUID().toString();
        ossTokens.put(token, token);
        String base = url();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessKeyId", "STS." + ids.incrementAndGet());
        data.put("accessKeySecret", UUID.randomUUID().toString());
        data.put("securityToken", token);
        data.put("endpoint", base.substring(0, base.length() - 1));
        data.put("bucketName", BUCKET);
        data.put("dir", "photo/");
        return result("0", "成功", data);
    }

    private Map<String, Object> uploadAppUser(Map<String, Part> parts) {
        Order order = orders.get(text(parts, "orderNo"));
        String signOn = text(parts, "signOn");
        if (order == null || !order.signOn.equals(signOn == null ? null : signOn.trim())) {
            return result("1", "面签业务不存在", null);
        }
        Map<String, String> record = new LinkedHashMap<>();
        for (Map.Entry<String, Part> e : parts.entrySet()) {
            if (e.getValue().fileName == null) {
                record.put(e.getKey(), e.getValue().text());
            } else {
                record.put(e.getKey(), url() + store("sign/", e.getValue()));
            }
        }
        order.signRecord = record;
        waiting.remove(order.signOn);
        onSigned.accept(order.orderNo, order.clientIdCard);
        return result("0", "上传成功", null);
    }

    private Map<String, Object> uploadImg(Map<String, Part> parts) {
        Part img = parts.get("img");
        if (img == null || img.fileName == null) {
            return result("1", "未收到图片", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        String signOn = text(parts, "signOn");
        // 截屏（fileType）按业务号归档
        String dir = parts.containsKey("fileType") ? "screenshot/" + (signOn == null ? "" : signOn + "/") : "img/";
        data.put("imgUrl", url() + store(dir, img));
        return result("0", "上传成功", data);
    }

    private Map<String, Object> uploadLog(Map<String, Part> parts) {
        Part img = parts.get("img");
        String fileName = text(parts, "fileName");
        if (img == null || fileName == null || fileName.isEmpty()) {
            return result("1", "未收到日志文件", null);
        }
        files.put("log/" + fileName, img.bytes);
        return result("0", "上传成功", null);
    }

    // ---- helpers ----

    private String store(String dir, Part part) {
        String path = "files/" + dir + ids.incrementAndGet() + "_" + part.fileName;
        files.put(path, part.bytes);
        return path;
    }

    private Order findBySignOn(String signOn) {
        for (Order order : orders.values()) {
            if (order.signOn.equals(signOn)) return order;
        }
        return null;
    }

    private String account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return tokens.get(auth.substring("Bearer ".length()));
    }

    private static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        if (data != null) result.put("data", data);
        return result;
    }

    /** A JSON body; the module sends some as a JSON string that holds the JSON text. */
    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static class Part {
        String fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? null : p.text();
    }

    /** multipart/form-data: name -> part (file parts keep their file name). */
    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // drop CRLF before delimiter
            String name = attr(headers, "name");
            part.fileName = attr(headers, "filename");
            if (name != null) parts.put(name, part);
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", status == 200 && bytes.length > 0 && bytes[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
