package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's API server, which can't be had here: a small working replacement on
 * 127.0.0.1, written from the app's callers (ApiRequest, WebUrl, BaseResult, the biz DTOs and the
 * reply handlers). One port serves every host the app names: the API paths, the result files
 * (/files/...), the inpaint patch path (/api/app/inpaint/process-patch) and the agreement and
 * privacy pages (/contract_*.html, /policy_*.html).
 *
 * Body encoding, as ThumbSignatures: each form post carries the field "content" = Base64 (standard
 * alphabet, no line breaks) of the UTF-8 JSON text; every API reply body is the same encoding of
 * the whole reply JSON {code, msg, content} (code 200 ok, 201 fail, 202 not logged in).
 *
 * Users (keyed by app_uid, the openId the app sends), SMS codes, orders, service requests and
 * reports live in memory; config, products and charges come from /server/data.json on the class
 * path, answered in the file's order (the app sorts them by rank itself, in UserContext).
 *
 * Billing: nothing can pay here, so an order stays unpaid until a test calls markPaid(orderNo).
 *
 * The repair (/app/sdk/color|clear|scan|stretch) and inpaint endpoints are plain stand-ins: no
 * served package repairs photos or inpaints, so they answer with an image made from the upload by a
 * simple pixel transform (colour: warm tint of grey; clear: sharpen; scan: high-contrast grey;
 * stretch: 2x resample; patch: masked pixels filled with the average colour around them).
 */
public final class ApiServer {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final HttpServer http;
    private final ExecutorService executor;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final List<JSONObject> serviceRequests = new CopyOnWriteArrayList<>();
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    private final Random random = new SecureRandom();

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) {
                throw new IOException("/server/data.json is not on the class path");
            }
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value every host setting of the app is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests ----

    /** The stored user record (live), or null. */
    public JSONObject user(String uid) {
        return users.get(uid);
    }

    /** Finds or creates the user with this openId, e.g. to seed a logged-in user. */
    public synchronized JSONObject addUser(String openId) {
        return userFor(openId);
    }

    /** The SMS code last issued for this phone and not yet used, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The order record (live), or null. */
    public JSONObject order(String orderNo) {
        return orders.get(orderNo);
    }

    public List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * Marks the order paid, as the billing provider's notice would: its user becomes VIP (status 1,
     * orderStatus 1) until now (or the end of a running VIP) plus the product's days.
     */
    public synchronized boolean markPaid(String orderNo) {
        JSONObject order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        order.put("paid", true);
        JSONObject user = users.get(order.getString("uid"));
        if (user != null) {
            long now = System.currentTimeMillis();
            long from = user.getIntValue("status") == 1 ? Math.max(now, user.getLongValue("end")) : now;
            user.put("status", 1);
            user.put("end", from + order.getLongValue("days") * DAY);
            user.put("orderStatus", 1);
        }
        return true;
    }

    /** {uid, tel, remark, time} per /app/cs call. */
    public List<JSONObject> serviceRequests() {
        return Collections.unmodifiableList(serviceRequests);
    }

    /** {uid, remark, time} per /app/jb call. */
    public List<JSONObject> reports() {
        return Collections.unmodifiableList(reports);
    }

    /** {path, params} per API call, params being the decoded "content" JSON. */
    public List<JSONObject> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The live config from data.json (free, apply, qqNum, qqKey); a test may change it. */
    public JSONObject config() {
        return data.getJSONObject("config");
    }

    /** Uploads and results served under /files/, keyed by path. */
    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    public static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
            } else if (path.matches("/(contract|policy)_\\w+\\.html")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.startsWith("/contract")));
            } else if (path.equals("/api/app/inpaint/process-patch")) {
                inpaint(ex, multipart(body, ex.getRequestHeaders().getFirst("Content-Type")));
            } else if (path.matches("/app/sdk/(color|clear|scan|stretch)")) {
                repair(ex, path.substring("/app/sdk/".length()), multipart(body, ex.getRequestHeaders().getFirst("Content-Type")));
            } else if (path.startsWith("/app/")) {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                api(ex, path, form.get("content"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized void api(HttpExchange ex, String path, String content) throws IOException {
        JSONObject p;
        try {
            p = JSON.parseObject(decode(content));
        } catch (Exception e) {
            p = null;
        }
        if (p == null) {
            reply(ex, 201, "参数错误", null);
            return;
        }
        JSONObject call = new JSONObject();
        call.put("path", path);
        call.put("params", p);
        requests.add(call);
        String uid = p.getString("app_uid");
        JSONObject user = blank(uid) ? null : userFor(uid);
        switch (path) {
            case "/app/c": {
                JSONObject app = new JSONObject();
                app.put("config", config());
                app.put("products", data.getJSONArray("products"));
                app.put("charges", data.getJSONArray("charges"));
                app.put("user", user == null ? new JSONObject() : user);
                reply(ex, 200, "ok", app);
                return;
            }
            case "/app/l": {
                String code = p.getString("code");
                if (blank(code)) {
                    reply(ex, 201, "登录失败", null);
                    return;
                }
                // QQ (type 1) sends the openId as code; a WeChat auth code is turned into an id here.
                boolean qq = p.getIntValue("type") == 1;
                JSONObject u = userFor(qq ? code : "wx_" + code);
                if (!blank(p.getString("avatar"))) {
                    u.put("avatar", p.getString("avatar"));
                }
                if (!blank(p.getString("nickName"))) {
                    u.put("nickName", p.getString("nickName"));
                } else if (blank(u.getString("nickName"))) {
                    u.put("nickName", qq ? "QQ用户" : "微信用户");
                }
                reply(ex, 200, "登录成功", u);
                return;
            }
            case "/app/sms/code": {
                String phone = p.getString("phone");
                if (blank(phone) || !phone.matches("^1[3456789]\\d{9}$")) {
                    reply(ex, 201, "手机号码格式错误", null);
                    return;
                }
                // No SMS is sent here, although the reply says it was. The six-digit code is only
                // kept in smsCodes until a matching /app/sms/verify removes it, so a test has to
                // read it through smsCode(phone).
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                reply(ex, 200, "ok", "验证码已发送");
                return;
            }
            case "/app/sms/verify": {
                String phone = p.getString("phone");
                String code = p.getString("code");
                if (blank(phone) || blank(code) || !code.equals(smsCodes.get(phone))) {
                    reply(ex, 201, "验证码错误", null);
                    return;
                }
                smsCodes.remove(phone);
                if (user != null) {
                    user.put("phone", phone);
                }
                reply(ex, 200, "ok", "验证成功");
                return;
            }
            case "/app/cs": {
                JSONObject r = new JSONObject();
                r.put("uid", uid);
                r.put("tel", p.getString("tel"));
                r.put("remark", p.getString("remark"));
                r.put("time", System.currentTimeMillis());
                serviceRequests.add(r);
                reply(ex, 200, "提交成功", null);
                return;
            }
            case "/app/jb": {
                JSONObject r = new JSONObject();
                r.put("uid", uid);
                r.put("remark", p.getString("remark"));
                r.put("time", System.currentTimeMillis());
                reports.add(r);
                JSONObject id = new JSONObject();
                id.put("id", reports.size());
                reply(ex, 200, "举报成功", id);
                return;
            }
            case "/app/n": {
                JSONObject order = orders.get(p.getString("orderNo"));
                if (order == null) {
                    reply(ex, 201, "订单不存在", null);
                    return;
                }
                if (!blank(p.getString("tradeNo"))) {
                    order.put("tradeNo", p.getString("tradeNo"));
                }
                JSONObject state = new JSONObject();
                state.put("orderNo", order.getString("orderNo"));
                state.put("orderStatus", order.getBooleanValue("paid") ? 1 : 0);
                state.put("user", users.get(order.getString("uid")));
                reply(ex, 200, order.getBooleanValue("paid") ? "支付成功" : "未支付", state);
                return;
            }
            default:
                break;
        }
        if (!path.matches("/app/(u|d|ut|p)")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The rest act on the caller's account.
        if (user == null) {
            reply(ex, 202, "请先登录", null);
            return;
        }
        switch (path) {
            case "/app/u": {
                // Read as ApplicationDto (PayResponseListener modes 2 and 3): the user under "user".
                JSONObject app = new JSONObject();
                app.put("user", user);
                reply(ex, 200, "ok", app);
                return;
            }
            case "/app/d":
                users.remove(uid);
                reply(ex, 200, "账号已注销", null);
                return;
            case "/app/ut": {
                String phone = p.getString("phone");
                if (blank(phone)) {
                    reply(ex, 201, "手机号码为空", null);
                    return;
                }
                user.put("phone", phone);
                reply(ex, 200, "绑定成功", user);
                return;
            }
            default:
                order(ex, user, p);
        }
    }

    private void order(HttpExchange ex, JSONObject user, JSONObject p) throws IOException {
        JSONObject product = find(data.getJSONArray("products"), "id", p.getString("id"));
        JSONObject charge = find(data.getJSONArray("charges"), "appId", p.getString("appId"));
        if (product == null || charge == null) {
            reply(ex, 201, "商品或支付方式不存在", null);
            return;
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", counter.incrementAndGet());
        JSONObject order = new JSONObject();
        order.put("orderNo", orderNo);
        order.put("uid", user.getString("openId"));
        order.put("productId", product.getIntValue("id"));
        order.put("days", product.getLongValue("days"));
        order.put("price", product.getFloatValue("price"));
        order.put("appId", charge.getString("appId"));
        order.put("chargeType", charge.getIntValue("chargeType"));
        order.put("paid", false);
        orders.put(orderNo, order);
        // orderStatus tells of the user's latest order.
        user.put("orderStatus", 0);
        JSONObject r = new JSONObject();
        r.put("orderNo", orderNo);
        if (charge.getIntValue("chargeType") == 1) {
            // Alipay order strings are signed with RSA or RSA2 and name their sign_type. This one
            // has no sign_type, and its sign is only the uppercase MD5 hex of the unsigned string,
            // so it passes no real Alipay check.
            String info = "app_id=" + charge.getString("appId") + "&out_trade_no=" + orderNo
                    + "&total_amount=" + product.getFloatValue("price") + "&subject=" + product.getString("productName");
            r.put("sign", info + "&sign=" + md5(info));
        } else {
            // These WeChat Pay app parameters are fixed or made up locally. WeChat issues a prepay
            // id through its unified order and signs the sorted key=value pairs together with the
            // merchant key. Here partnerId is a constant, prepayId is "wx" plus the order number,
            // and sign is the MD5 of five values run together, so WeChat would not accept them.
            r.put("partnerId", "1900000000");
            r.put("prepayId", "wx" + orderNo);
            r.put("packageValue", "Sign=WXPay");
            r.put("nonceStr", md5(orderNo + random.nextLong()).substring(0, 32));
            r.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.put("sign", md5(charge.getString("appId") + r.getString("partnerId") + r.getString("prepayId")
                    + r.getString("nonceStr") + r.getString("timeStamp")));
        }
        reply(ex, 200, "ok", r);
    }

    private void repair(HttpExchange ex, String kind, Map<String, byte[]> parts) throws IOException {
        JSONObject p;
        try {
            p = JSON.parseObject(decode(new String(parts.getOrDefault("content", new byte[0]), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            p = new JSONObject();
        }
        JSONObject call = new JSONObject();
        call.put("path", "/app/sdk/" + kind);
        call.put("params", p);
        requests.add(call);
        byte[] upload = parts.get("file");
        BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
        if (image == null) {
            reply(ex, 201, "图片无法识别", null);
            return;
        }
        int n = counter.incrementAndGet();
        files.put("/files/upload_" + n + ".jpg", upload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(repaired(kind, rgb(image)), "jpg", out);
        String result = "/files/" + kind + "_" + n + ".jpg";
        files.put(result, out.toByteArray());
        reply(ex, 200, "ok", result);
    }

    private void inpaint(HttpExchange ex, Map<String, byte[]> parts) throws IOException {
        JSONObject call = new JSONObject();
        call.put("path", "/api/app/inpaint/process-patch");
        for (String key : new String[]{"x", "y", "w", "h", "format"}) {
            call.put(key, parts.containsKey(key) ? new String(parts.get(key), StandardCharsets.UTF_8) : null);
        }
        requests.add(call);
        int w;
        int h;
        try {
            w = Integer.parseInt(call.getString("w"));
            h = Integer.parseInt(call.getString("h"));
        } catch (Exception e) {
            w = h = 0;
        }
        if (w <= 0 || h <= 0 || w > 8192 || h > 8192 || !parts.containsKey("image")) {
            send(ex, 400, "text/plain", "bad patch".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(parts.get("image")));
        BufferedImage mask = parts.containsKey("mask") ? ImageIO.read(new ByteArrayInputStream(parts.get("mask"))) : null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(patch(image, mask, w, h), "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- images ----

    private static BufferedImage rgb(BufferedImage src) {
        BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return img;
    }

    private static BufferedImage repaired(String kind, BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        if (kind.equals("clear")) {
            float[] sharpen = {0, -1, 0, -1, 5, -1, 0, -1, 0};
            return new ConvolveOp(new Kernel(3, 3, sharpen), ConvolveOp.EDGE_NO_OP, null).filter(img, null);
        }
        if (kind.equals("stretch")) {
            double scale = Math.max(1.0, Math.min(2.0, 4096.0 / Math.max(w, h)));
            BufferedImage out = new BufferedImage((int) Math.round(w * scale), (int) Math.round(h * scale), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
            g.dispose();
            return out;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x, y);
                int grey = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                if (kind.equals("color")) {
                    out.setRGB(x, y, rgb(grey * 1.08 + 22, grey + 6, grey * 0.82));
                } else {
                    int v = clamp((grey - 128) * 1.8 + 140);
                    out.setRGB(x, y, rgb(v, v, v));
                }
            }
        }
        return out;
    }

    /** A w*h patch: pixels the mask paints (white on black, as the app sends it: red >= 128) take the average of the others. */
    private static BufferedImage patch(BufferedImage image, BufferedImage mask, int w, int h) {
        boolean[] painted = new boolean[w * h];
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int m = mask != null && x < mask.getWidth() && y < mask.getHeight() ? mask.getRGB(x, y) : 0;
                painted[y * w + x] = ((m >> 16) & 0xff) >= 128;
                if (!painted[y * w + x] && image != null && x < image.getWidth() && y < image.getHeight()) {
                    int c = image.getRGB(x, y);
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
            }
        }
        int average = n == 0 ? 0x808080 : rgb(r / n, g / n, b / n);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean inside = image != null && x < image.getWidth() && y < image.getHeight();
                out.setRGB(x, y, painted[y * w + x] || !inside ? average : image.getRGB(x, y));
            }
        }
        return out;
    }

    private static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    // ---- helpers ----

    private JSONObject userFor(String openId) {
        return users.computeIfAbsent(openId, id -> {
            JSONObject u = new JSONObject();
            u.put("openId", id);
            u.put("avatar", "");
            u.put("nickName", "");
            u.put("status", 0);
            u.put("end", 0L);
            u.put("orderStatus", 0);
            return u;
        });
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value != null && value.equals(list.getJSONObject(i).getString(key))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] page(boolean contract) {
        String title = contract ? "用户协议" : "隐私政策";
        String text = contract
                ? "欢迎使用本应用。使用照片恢复、修复、压缩与去水印等功能前，请阅读并同意本协议。会员服务自支付成功起生效，有效期以购买的套餐为准。"
                : "本应用在本机扫描与恢复文件，不上传您的文件；仅在您使用照片修复与去水印功能时上传所选图片，用于生成结果。登录信息与绑定的手机号码仅用于账号与会员服务。";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String msg, Object content) throws IOException {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        r.put("content", content);
        send(ex, 200, "text/plain; charset=utf-8", encode(r.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, blankLine, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, headerEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
