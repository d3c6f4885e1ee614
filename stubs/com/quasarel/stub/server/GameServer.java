/*
 * Stand-in for the game's backend server (account, login, activation, pay, config and log hosts that
 * WWTProxyConfig.getHost(0/1/2) point at), which cannot be had. It keeps accounts, e-mail codes, orders,
 * purchases and logs in memory and answers every request from what it was sent and what it stored.
 * It answers the requests that WWTHttpUtil and the pay platforms build, at the paths of WWTProxyConfig.
 */
package com.quasarel.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

    // Settings: plain values a test can set (gameId and secretKey equal to wwt_config.properties).
    public int port;
    public String gameId = "1001";
    public String secretKey = "wwt_test_secret_1001";
    public int review = 0;
    public int isBanShuPkg = 0;
    public String webStoreUrl = null;            // null: this server's /game/store.html
    public String redirectUrl = null;            // null: this server's /game/index.html
    public String reviewUrl = null;              // null: this server's /game/review.html
    public String[] languages = {"en", "ko"};
    public boolean limitReg = false;
    public int isPop = 1;
    public int pullOff = 0;
    public int wapPayRoleLevel = 0;
    public int fbBut = 0;
    public String fbHome = "";
    public int isSwitchPayWay = 0;
    // payWay items {channel, display name}; channel "store" = the app's store (Ts_Partner), else a web channel.
    public String[][] payWay = {{"store", "App store"}, {"web", "Web payment"}};
    public int ageShowSdkAge = 1;
    public int ageCoordinateX = 0;
    public int ageCoordinateY = 0;
    public String ageInGameShow = "0";
    public String ageIcon = "";
    public String ageContent = "This game is rated for ages 12 and up.";
    public boolean ageNoData = false;            // true: the age settings answer code 1 without data
    public long serverOpenTime = 0;              // epoch ms; countdown_time = seconds left until then
    public long countdownDuration = 0;           // seconds; > 0 makes the client open the countdown screen
    public String countdownPageBg = "";
    public String checkNoticeBtnPic = "";
    public String joinCommunityBtnPic = "";
    public String noticePageBg = "";
    public String noticePageTitleBg = "";
    public String noticePageContentUrl = null;   // null: this server's /game/notice.html
    public String joinCommunityUrl = "";
    public String noticeContent = "Welcome! The server opens soon.";
    public String serviceEmail = "service@gamesdk.example";
    /** Test only: path -> body this server sends instead of its answer, as a faulty server would. */
    public final Map<String, String> replies = new ConcurrentHashMap<>();

    /** An account as the server stores it. */
    public static class Account {
        public String uid;
        public String username;
        public String password;                  // MD5 of the plain password, as the client sends it
        public String email = "";
        public String sdkToken;
        public String token = "";
        public String fbPrivate = "";
        public boolean cancelled;
        public boolean frozen;
        public final Map<String, String> partners = new LinkedHashMap<>(); // login_type -> provider user id
    }

    /** An order issued by /pay/order. */
    public static class Order {
        public String orderId;
        public String uid;
        public String roleId;
        public String serverId;
        public String productId;
        public String gameOrderId;
        public String money;
        public String channel = "";
        public boolean paid;
        public String store = "";
        public String purchaseToken = "";
    }

    private HttpServer server;
    private final Random random = new Random();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<>();    // uid -> account
    private final Map<String, String> partnerIndex = new HashMap<>();      // "type:id" -> uid
    private final Map<String, String> emailCodes = new HashMap<>();        // e-mail -> last issued code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> usedPurchases = new HashSet<>();
    private final Set<String> firstPayAsked = new HashSet<>();             // "uid:roleid"
    private final Set<String> giftsGiven = new HashSet<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> eventLogs = new ArrayList<>();
    private final List<Map<String, String>> fbLogs = new ArrayList<>();
    private final List<Map<String, String>> gifts = new ArrayList<>();

    public static GameServer start(int port) throws IOException {
        GameServer gs = new GameServer();
        gs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gs.server.createContext("/", gs::handle);
        gs.server.start();
        gs.port = gs.server.getAddress().getPort();
        System.out.println("GameServer listening on " + gs.baseUrl());
        return gs;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ---- read-back for tests ----

    public synchronized String getIssuedCode(String email) {
        return emailCodes.get(email);
    }

    public synchronized Account getAccount(String uid) {
        return accounts.get(uid);
    }

    public synchronized Account findAccount(String usernameOrEmail) {
        for (Account a : accounts.values()) {
            if (a.username.equals(usernameOrEmail)) {
                return a;
            }
        }
        for (Account a : accounts.values()) {
            if (!a.email.isEmpty() && a.email.equals(usernameOrEmail)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void setFrozen(String uid, boolean frozen) {
        accounts.get(uid).frozen = frozen;
    }

    public synchronized Order getOrder(String orderId) {
        return orders.get(orderId);
    }

    /** Test only: the web pay provider is not here, so a web-paid order is marked paid by the test. */
    public synchronized void markOrderPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, String>> getEventLogs() {
        return new ArrayList<>(eventLogs);
    }

    public synchronized List<Map<String, String>> getFbLogs() {
        return new ArrayList<>(fbLogs);
    }

    public synchronized List<Map<String, String>> getGifts() {
        return new ArrayList<>(gifts);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("/game/\\w+\\.(js|css)")) {    // a script or style sheet of the game page
                send(ex, path.endsWith(".js") ? "text/javascript" : "text/css", "/* " + path + " */\n");
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String html;
            synchronized (this) {
                html = page(path, p);
            }
            if (html != null) {
                send(ex, "text/html; charset=utf-8", html);
                return;
            }
            JSONObject res;
            synchronized (this) {
                if (replies.containsKey(path)) {
                    send(ex, "application/json; charset=utf-8", replies.get(path));
                    return;
                }
                try {
                    res = api(path, p);
                } catch (JSONException e) {
                    res = err(0, "server error: " + e.getMessage());
                }
            }
            System.out.println("GameServer " + ex.getRequestMethod() + " " + path + " -> " + res.optInt("code"));
            send(ex, "application/json; charset=utf-8", res.toString());
        } finally {
            ex.close();
        }
    }

    private JSONObject api(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/sdk/active":
                return signed(p, "time") ? active() : badSign();
            case "/sdk/createAccount":
                return signed(p, "time") ? createAccount() : badSign();
            case "/sdk/register":
                return signed(p, "username", "time") ? register(p) : badSign();
            case "/sdk/login":
                return signed(p, "username", "time") ? login(p) : badSign();
            case "/sdk/quickLogin":
                return signed(p, "sdk_token", "uid", "time") ? quickLogin(p) : badSign();
            case "/sdk/thirdLogin":
                return thirdLogin(p);
            case "/sdk/fbLoginByServer":
                return signed(p, "uid", "time") ? fbLoginByServer(p) : badSign();
            case "/sdk/registerEmail":
                return signed(p, "email", "code", "password", "time") ? registerEmail(p) : badSign();
            case "/sdk/emailGetCode":
                return signed(p, "email", "type", "time") ? emailGetCode(p) : badSign();
            case "/sdk/bindEmail":
                return signed(p, "uid", "username", "email", "code", "password", "time") ? bindEmail(p) : badSign();
            case "/sdk/resetPassword":
                return signed(p, "email", "code", "password", "time") ? resetPassword(p) : badSign();
            case "/sdk/verifyAccount":
                return signed(p, "username", "password", "time") ? verifyAccount(p) : badSign();
            case "/sdk/sendGift":
                return signed(p, "uid", "role_id", "server_id", "partner_id", "time") ? sendGift(p) : badSign();
            case "/sdk/roleOrder":
                return signed(p, "uid", "roleid", "time") ? roleOrder(p) : badSign();
            case "/pay/order":
                return signed(p, "uid", "time") ? order(p) : badSign();
            case "/pay/payChannel":
                return signed(p, "orderid", "uid", "channel") ? payChannel(p) : badSign();
            case "/pay/queryOrderStatus":
                return signed(p, "orderid", "time") ? queryOrderStatus(p) : badSign();
            case "/pay/googlePayPre":
                return signed(p, "role_id", "partner_id", "server_id", "time") ? googlePayPre(p) : badSign();
            case "/pay/googlePay":
                return signed(p, "uid", "partner_token", "time")
                        ? verifyPurchase("google", p.get("orderid"), p.get("uid"), p.get("partner_token")) : badSign();
            case "/pay/samsungPay":
                return signed(p, "uid", "purchaseId", "time")
                        ? verifyPurchase("samsung", p.get("orderid"), p.get("uid"), p.get("purchaseId")) : badSign();
            case "/pay/oneStorePay":
                return signed(p, "uid", "packageName", "productId", "purchaseToken", "time")
                        ? verifyPurchase("onestore", p.get("orderid"), p.get("uid"), p.get("purchaseToken")) : badSign();
            case "/pay/verify":
                if (!signed(p, "uid", "purchaseToken", "productId", "time")) {
                    return badSign();
                }
                if (!"huawei".equals(p.get("channel"))) {
                    return err(526, "Unsupported pay channel");
                }
                return verifyPurchase("huawei", p.get("orderid"), p.get("uid"), p.get("purchaseToken"));
            case "/config/ageAppropriate":
                return signed(p, "time") ? ageAppropriate() : badSign();
            case "/config/customerService":
                return signed(p, "uid", "time") ? customerService(p) : badSign();
            case "/config/userBindStatus":
                return signed(p, "uid", "time") ? userBindStatus(p) : badSign();
            case "/config/gsCountdown":
                return signed(p, "time") ? gsCountdown() : badSign();
            case "/log/report":
                return signed(p, "uid", "time") ? store(reports, p) : badSign();
            case "/log/eventLog":
                return signed(p, "time") ? store(eventLogs, p) : badSign();
            case "/log/fbLoginLog":
                return signed(p, "time") ? store(fbLogs, p) : badSign();
            case "/userBlack/accountCancel":
                return signed(p, "uid", "time") ? accountCancel(p) : badSign();
            default:
                return err(404, "Unknown request: " + path);
        }
    }

    // ---- account and login ----

    private JSONObject active() throws JSONException {
        JSONObject d = new JSONObject();
        d.put("webStoreUrl", webStoreUrl != null ? webStoreUrl : baseUrl() + "/game/store.html");
        d.put("isBanShuPkg", isBanShuPkg);
        d.put("review", review);
        d.put("redirectUrl", redirectUrl != null ? redirectUrl : baseUrl() + "/game/index.html");
        d.put("reviewUrl", reviewUrl != null ? reviewUrl : baseUrl() + "/game/review.html");
        JSONArray langs = new JSONArray();
        for (String l : languages) {
            langs.put(l);
        }
        d.put("languageConf", langs);
        return ok(d);
    }

    private JSONObject createAccount() throws JSONException {
        if (limitReg) {
            JSONObject res = ok(new JSONObject());
            res.put("msg", "Registration is closed");
            res.put("isLimitReg", true);
            return res;
        }
        String user;
        do {
            user = "guest" + (100000 + random.nextInt(900000));
        } while (findAccount(user) != null);
        JSONObject d = new JSONObject();
        d.put("user", user);
        d.put("pass", randomText(8));
        d.put("email", "");
        return ok(d);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        if (limitReg) {
            return err(512, "Registration is closed");
        }
        String name = v(p, "username");
        String email = v(p, "email");
        if (name.isEmpty() || findAccount(name) != null) {
            return err(502, "This account name is already taken");
        }
        if (!email.isEmpty() && findAccount(email) != null) {
            return err(506, "This e-mail is already used by another account");
        }
        Account a = newAccount(name, v(p, "password"));
        a.email = email;
        return ok(loginData(a, true));
    }

    /** Why this username and password (MD5) can't log in, or null when they can. */
    private JSONObject credentialError(Account a, Map<String, String> p) throws JSONException {
        if (a == null) {
            return err(501, "This account does not exist");
        }
        JSONObject refused = refused(a);
        if (refused != null) {
            return refused;
        }
        if (!a.password.equalsIgnoreCase(v(p, "password"))) {
            return err(503, "Wrong password");
        }
        return null;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Account a = findAccount(v(p, "username"));
        JSONObject error = credentialError(a, p);
        if (error != null) {
            return error;
        }
        return ok(loginData(a, false));
    }

    private JSONObject quickLogin(Map<String, String> p) throws JSONException {
        Account a = accounts.get(v(p, "uid"));
        if (a == null || !a.sdkToken.equals(v(p, "sdk_token"))) {
            JSONObject res = err(504, "Login has expired, please log in again");
            res.getJSONObject("data").put("contact_email", serviceEmail);
            return res;
        }
        JSONObject refused = refused(a);
        return refused != null ? refused : ok(loginData(a, false));
    }

    private JSONObject thirdLogin(Map<String, String> p) throws JSONException {
        String type = v(p, "login_type");
        String token;      // the value the client signs
        String partnerId;  // the provider's user id
        switch (type) {
            case "2":
                token = String.valueOf(p.get("partner_token"));
                partnerId = v(p, "partner_uid");
                break;
            case "6":
                token = String.valueOf(p.get("IdToken"));
                partnerId = v(p, "IdToken");
                break;
            case "7":
            case "8":
                token = String.valueOf(p.get("access_token"));
                partnerId = v(p, "access_token");
                break;
            case "9":
                token = String.valueOf(p.get("identityToken"));
                partnerId = v(p, "userID");
                break;
            case "10":
                // The client URL-encodes this token once more than the form does, and signs it raw.
                token = decode(v(p, "access_token"));
                partnerId = token;
                break;
            default:
                return err(507, "Unsupported login type");
        }
        if (!signOk(p, gameId, token, String.valueOf(p.get("time")))) {
            return badSign();
        }
        if (partnerId.isEmpty()) {
            return err(507, "Third-party login failed: no user id");
        }
        String key = type + ":" + partnerId;
        String boundUid = partnerIndex.get(key);
        if ("is_bind".equals(p.get("optype"))) {
            Account a = accounts.get(v(p, "uid"));
            if (a == null) {
                return err(501, "This account does not exist");
            }
            if (boundUid != null && !boundUid.equals(a.uid)) {
                return err(510, "This third-party account is already bound to another account");
            }
            bind(a, type, partnerId, p);
            JSONObject d = new JSONObject();
            d.put("optype", "is_bind");
            d.put("uid", a.uid);
            d.put("login_type", type);
            return ok(d);
        }
        String pass = "";
        Account a = boundUid != null ? accounts.get(boundUid) : null;
        if (a == null) {
            if (limitReg) {
                return err(512, "Registration is closed");
            }
            pass = randomText(8);
            a = newAccount(providerPrefix(type) + nextUid, md5(pass));
            bind(a, type, partnerId, p);
        } else {
            JSONObject refused = refused(a);
            if (refused != null) {
                return refused;
            }
            if ("2".equals(type) && p.get("fb_private") != null) {
                a.fbPrivate = p.get("fb_private");
            }
        }
        JSONObject d = loginData(a, !pass.isEmpty());
        d.put("pass", pass);
        d.put("status", pass.isEmpty() ? "0" : "1");
        return ok(d);
    }

    private JSONObject fbLoginByServer(Map<String, String> p) throws JSONException {
        String uid = partnerIndex.get("2:" + v(p, "partner_uid"));
        if (uid == null || !uid.equals(v(p, "uid"))) {
            return err(509, "No account for this Facebook user");
        }
        Account a = accounts.get(uid);
        JSONObject refused = refused(a);
        if (refused != null) {
            return refused;
        }
        JSONObject d = loginData(a, false);
        d.put("status", "0");
        return ok(d);
    }

    private JSONObject emailGetCode(Map<String, String> p) throws JSONException {
        String email = v(p, "email");
        if (email.isEmpty()) {
            return err(515, "Please enter an e-mail address");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        emailCodes.put(email, code);
        // No mail is sent: the code is printed and kept for getIssuedCode.
        System.out.println("GameServer e-mail code for " + email + " (" + v(p, "type") + "): " + code);
        return ok(new JSONObject());
    }

    private JSONObject registerEmail(Map<String, String> p) throws JSONException {
        if (limitReg) {
            JSONObject res = err(512, "Registration is closed");
            res.put("isLimitReg", true);
            return res;
        }
        String email = v(p, "email");
        if (email.isEmpty()) {
            return err(515, "Please enter an e-mail address");
        }
        if (findAccount(email) != null) {
            return err(506, "This e-mail is already used by another account");
        }
        if (!useCode(email, v(p, "code"))) {
            return err(505, "The verification code is wrong");
        }
        Account a = newAccount(email, v(p, "password"));
        a.email = email;
        return ok(loginData(a, true));
    }

    private JSONObject bindEmail(Map<String, String> p) throws JSONException {
        Account a = accounts.get(v(p, "uid"));
        if (a == null) {
            return err(501, "This account does not exist");
        }
        String email = v(p, "email");
        if (email.isEmpty()) {
            return err(515, "Please enter an e-mail address");
        }
        Account other = findAccount(email);
        if (other != null && other != a) {
            return err(506, "This e-mail is already used by another account");
        }
        if (!useCode(email, v(p, "code"))) {
            return err(505, "The verification code is wrong");
        }
        a.email = email;
        a.password = v(p, "password");
        a.sdkToken = newToken();
        JSONObject d = new JSONObject();
        d.put("uid", a.uid);
        d.put("bind_email", a.email);
        d.put("sdk_token", a.sdkToken);
        return ok(d);
    }

    private JSONObject resetPassword(Map<String, String> p) throws JSONException {
        String email = v(p, "email");
        Account a = null;
        for (Account each : accounts.values()) {
            if (!email.isEmpty() && each.email.equals(email)) {
                a = each;
            }
        }
        if (a == null) {
            return err(513, "No account is bound to this e-mail");
        }
        if (!useCode(email, v(p, "code"))) {
            return err(505, "The verification code is wrong");
        }
        a.password = v(p, "password");
        JSONObject d = new JSONObject();
        d.put("uid", a.uid);
        d.put("username", a.username);
        return ok(d);
    }

    private JSONObject verifyAccount(Map<String, String> p) throws JSONException {
        Account a = findAccount(v(p, "username"));
        JSONObject error = credentialError(a, p);
        if (error != null) {
            return error;
        }
        JSONObject d = new JSONObject();
        d.put("uid", a.uid);
        d.put("username", a.username);
        return ok(d);
    }

    private JSONObject accountCancel(Map<String, String> p) throws JSONException {
        Account a = accounts.get(v(p, "uid"));
        if (a == null) {
            return err(501, "This account does not exist");
        }
        a.cancelled = true;
        return ok(new JSONObject());
    }

    private JSONObject userBindStatus(Map<String, String> p) throws JSONException {
        Account a = accounts.get(v(p, "uid"));
        if (a == null) {
            return err(501, "This account does not exist");
        }
        JSONObject d = new JSONObject();
        d.put("uid", a.uid);
        d.put("is_bind", a.email.isEmpty() && a.partners.isEmpty() ? 0 : 1);
        return ok(d);
    }

    // ---- pay ----

    private JSONObject order(Map<String, String> p) throws JSONException {
        Account a = accounts.get(v(p, "uid"));
        if (a == null) {
            return err(501, "This account does not exist");
        }
        Order o = new Order();
        o.orderId = gameId + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        o.uid = a.uid;
        o.roleId = v(p, "role_id");
        o.serverId = v(p, "server_id");
        o.productId = v(p, "product_id");
        o.gameOrderId = v(p, "game_orderid");
        o.money = v(p, "money");
        orders.put(o.orderId, o);
        JSONObject d = new JSONObject();
        d.put("orderid", o.orderId);
        d.put("uid", o.uid);
        d.put("product_id", o.productId);
        d.put("app_product_id", "");
        d.put("game_orderid", o.gameOrderId);
        d.put("money", o.money);
        d.put("isSwitchPayWay", isSwitchPayWay);
        JSONArray ways = new JSONArray();
        for (String[] way : payWay) {
            JSONObject item = new JSONObject();
            item.put("channel", way[0]);
            item.put("name", way[1]);
            ways.put(item);
        }
        d.put("payWay", ways);
        return ok(d);
    }

    private JSONObject payChannel(Map<String, String> p) throws JSONException {
        Order o = orders.get(v(p, "orderid"));
        if (o == null) {
            return err(520, "Order not found");
        }
        if (!o.uid.equals(v(p, "uid"))) {
            return err(523, "This order belongs to another user");
        }
        o.channel = v(p, "channel");
        JSONObject d = new JSONObject();
        d.put("orderid", o.orderId);
        d.put("channel", o.channel);
        d.put("transaction_url", baseUrl() + "/pay/page?orderid=" + encode(o.orderId) + "&channel=" + encode(o.channel));
        return ok(d);
    }

    private JSONObject queryOrderStatus(Map<String, String> p) throws JSONException {
        Order o = orders.get(v(p, "orderid"));
        if (o == null) {
            return err(520, "Order not found");
        }
        JSONObject d = new JSONObject();
        d.put("orderid", o.orderId);
        d.put("uid", o.uid);
        d.put("product_id", o.productId);
        d.put("game_orderid", o.gameOrderId);
        d.put("money", o.money);
        d.put("status", o.paid ? 1 : 0);
        return ok(d);
    }

    /** Store verification: a purchase is accepted once, for an order this server issued to this user. */
    private JSONObject verifyPurchase(String store, String orderId, String uid, String token) throws JSONException {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            return err(520, "Order not found");
        }
        if (!o.uid.equals(uid)) {
            return err(523, "This order belongs to another user");
        }
        if (token == null || token.isEmpty()) {
            return err(525, "Purchase token is missing");
        }
        if (o.paid) {
            return err(521, "This order has already been paid");
        }
        if (!usedPurchases.add(store + ":" + token)) {
            return err(522, "This purchase has already been used");
        }
        o.paid = true;
        o.store = store;
        o.purchaseToken = token;
        JSONObject d = new JSONObject();
        d.put("orderid", o.orderId);
        d.put("game_orderid", o.gameOrderId);
        d.put("money", o.money);
        return ok(d);
    }

    private JSONObject googlePayPre(Map<String, String> p) throws JSONException {
        String token = v(p, "partner_token");
        if (token.isEmpty()) {
            return err(525, "Purchase token is missing");
        }
        if (!usedPurchases.add("google-pre:" + token)) {
            return err(522, "This reward has already been claimed");
        }
        JSONObject d = new JSONObject();
        d.put("role_id", v(p, "role_id"));
        d.put("product_id", v(p, "product_id"));
        return ok(d);
    }

    private JSONObject roleOrder(Map<String, String> p) throws JSONException {
        String uid = v(p, "uid");
        String roleId = v(p, "roleid");
        boolean paid = false;
        for (Order o : orders.values()) {
            if (o.paid && o.uid.equals(uid) && o.roleId.equals(roleId)) {
                paid = true;
            }
        }
        int rolePayNum = paid && firstPayAsked.add(uid + ":" + roleId) ? 1 : 0;
        JSONObject d = new JSONObject();
        d.put("rolePayNum", rolePayNum);
        JSONObject res = ok(d);
        res.put("rolePayNum", rolePayNum);
        return res;
    }

    // ---- config, gift, logs ----

    private JSONObject ageAppropriate() throws JSONException {
        JSONObject d = new JSONObject();
        d.put("isShowSdkAge", ageShowSdkAge);
        d.put("coordinate_x", ageCoordinateX);
        d.put("coordinate_y", ageCoordinateY);
        d.put("inGameShow", ageInGameShow);
        d.put("sdk_age_adaptation_icon", ageIcon);
        d.put("sdk_age_adaptation_content", ageContent);
        return ok(ageNoData ? null : d);
    }

    private JSONObject customerService(Map<String, String> p) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("uid", v(p, "uid"));
        d.put("role_id", v(p, "role_id"));
        d.put("server_id", v(p, "server_id"));
        d.put("contact_email", serviceEmail);
        return ok(d);
    }

    private JSONObject gsCountdown() throws JSONException {
        JSONObject d = new JSONObject();
        d.put("countdown_time", String.valueOf(Math.max(0, serverOpenTime - System.currentTimeMillis()) / 1000));
        d.put("duration", String.valueOf(countdownDuration));
        d.put("countdown_page_bg", countdownPageBg);
        d.put("check_notice_btn_pic", checkNoticeBtnPic);
        d.put("join_community_btn_pic", joinCommunityBtnPic);
        d.put("notice_page_bg", noticePageBg);
        d.put("notice_page_title_bg", noticePageTitleBg);
        d.put("notice_page_content_url", noticePageContentUrl != null ? noticePageContentUrl : baseUrl() + "/game/notice.html");
        d.put("join_community_url", joinCommunityUrl);
        return ok(d);
    }

    private JSONObject sendGift(Map<String, String> p) throws JSONException {
        if (!accounts.containsKey(v(p, "uid"))) {
            return err(501, "This account does not exist");
        }
        if (!giftsGiven.add(v(p, "uid") + ":" + v(p, "role_id") + ":" + v(p, "server_id"))) {
            return err(540, "The gift has already been sent to this role");
        }
        gifts.add(new HashMap<>(p));
        JSONObject d = new JSONObject();
        d.put("role_id", v(p, "role_id"));
        d.put("server_id", v(p, "server_id"));
        return ok(d);
    }

    private JSONObject store(List<Map<String, String>> list, Map<String, String> p) {
        list.add(new HashMap<>(p));
        return ok(new JSONObject());
    }

    // ---- pages ----

    private String page(String path, Map<String, String> p) {
        switch (path) {
            case "/game/index.html":
            case "/game/review.html":
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game</title></head><body>"
                        + "<h1>" + (path.endsWith("review.html") ? "Game (review)" : "Game") + "</h1>"
                        + "<p id=\"result\">No result yet</p><script>"
                        + "window.akresultcallback = function(code, data) {"
                        + " document.getElementById('result').textContent = 'Last result: ' + code + ' '"
                        + " + (data === undefined ? '' : JSON.stringify(data)); };"
                        // Like a game, the page asks the SDK to log in once it has loaded.
                        + "window.onload = function() { if (window.akopenapi) { akopenapi.login(); } };"
                        + "</script></body></html>";
            case "/game/notice.html":
                return html("Announcement", "<p>" + escape(noticeContent) + "</p>");
            case "/game/store.html":
                return html("Store", "<p>Store for game " + escape(gameId) + "</p>");
            case "/pay/page":
                Order o = orders.get(v(p, "orderid"));
                if (o == null) {
                    return html("Payment", "<p>Order not found</p>");
                }
                return html("Payment", "<p>Order " + escape(o.orderId) + "</p><p>Product " + escape(o.productId)
                        + "</p><p>Amount " + escape(o.money) + "</p><p>Channel " + escape(o.channel)
                        + "</p><p>Status: " + (o.paid ? "paid" : "unpaid") + "</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---- helpers ----

    private Account newAccount(String username, String passwordMd5) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = passwordMd5;
        a.sdkToken = newToken();
        accounts.put(a.uid, a);
        return a;
    }

    private void bind(Account a, String type, String partnerId, Map<String, String> p) {
        String old = a.partners.put(type, partnerId);
        if (old != null) {
            partnerIndex.remove(type + ":" + old);
        }
        partnerIndex.put(type + ":" + partnerId, a.uid);
        if ("2".equals(type) && p.get("fb_private") != null) {
            a.fbPrivate = p.get("fb_private");
        }
    }

    /** Block L of server.md: the data of every login answer. */
    private JSONObject loginData(Account a, boolean newUser) throws JSONException {
        a.token = newToken();
        JSONObject config = new JSONObject();
        config.put("pulloff", pullOff);
        config.put("roleLevel", wapPayRoleLevel);
        config.put("fbBut", fbBut);
        config.put("fbHome", fbHome);
        JSONObject d = new JSONObject();
        d.put("uid", a.uid);
        d.put("userid", a.uid);
        d.put("username", a.username);
        d.put("token", a.token);
        d.put("sdk_token", a.sdkToken);
        d.put("bind_email", a.email);
        d.put("fb_private", a.fbPrivate);
        d.put("newuser", newUser ? "1" : "0");
        d.put("bind_array", new JSONArray(a.partners.keySet()).toString());
        d.put("review", review);
        d.put("config", config);
        d.put("is_bind_email", a.email.isEmpty() ? 0 : 1);
        d.put("is_pop", isPop);
        d.put("is_bind_partner_uid", a.partners.isEmpty() ? 0 : 1);
        return d;
    }

    private JSONObject refused(Account a) {
        if (a.cancelled) {
            return err(1001, "This account has been cancelled");
        }
        if (a.frozen) {
            return err(514, "This account is frozen");
        }
        return null;
    }

    private boolean useCode(String email, String code) {
        String issued = emailCodes.get(email);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        emailCodes.remove(email);
        return true;
    }

    private static String providerPrefix(String type) {
        switch (type) {
            case "2": return "fb";
            case "6": return "gg";
            case "7": return "nv";
            case "8": return "kk";
            case "9": return "ap";
            default: return "hw";
        }
    }

    /** S(G, f1, ..., T) of server.md, checked against the request's sign. */
    private boolean signed(Map<String, String> p, String... fields) {
        String[] values = new String[fields.length + 1];
        values[0] = gameId;
        for (int i = 0; i < fields.length; i++) {
            values[i + 1] = String.valueOf(p.get(fields[i]));
        }
        return signOk(p, values);
    }

    private boolean signOk(Map<String, String> p, String... values) {
        String sign = md5(String.join("yah$", values) + "@" + secretKey);
        return sign.equalsIgnoreCase(v(p, "sign"));
    }

    private JSONObject badSign() {
        return err(401, "Sign error");
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject res = new JSONObject();
        try {
            res.put("code", 1);
            res.put("msg", "success");
            res.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return res;
    }

    private static JSONObject err(int code, String msg) {
        JSONObject res = new JSONObject();
        try {
            res.put("code", code);
            res.put("msg", msg);
            res.put("data", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return res;
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
