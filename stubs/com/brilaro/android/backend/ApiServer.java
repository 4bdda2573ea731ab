/*
 * Stand-in for the app's backend (the /member, /server and /gpay API, which cannot be had here): a
 * small working server on 127.0.0.1, built on the JDK's com.sun.net.httpserver. Its data (regions,
 * app config, trial length) comes from stubs/backend.json and its state (devices, accounts, codes,
 * sessions) is kept while it runs. Replies use the envelope of com.brilaro.android.api.BaseResponse:
 * {"status": 0 when done, "message": why not, "data": the result}. Nothing is mailed: a verification
 * code is printed to standard output and kept. Google Play purchases cannot be verified here, so
 * /gpay/notify always refuses.
 */
package com.brilaro.android.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String HOST = "127.0.0.1";

    private final JsonObject mData;
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Gson mGson = new Gson();

    private final Map<String, JsonObject> mDevices = new HashMap<>();
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private int mNextId = 1000;
    private int mNextSession = 1;

    private ApiServer(JsonObject data, int port) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server with the data file's content on the port (0 for any free one). */
    public static ApiServer start(File dataFile, int port) throws IOException {
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return new ApiServer(JsonParser.parseString(json).getAsJsonObject(), port);
    }

    public String url() {
        return "http://" + HOST + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last code sent to the address for the purpose (Register or FindPassword), or null. */
    public synchronized String codeFor(String email, String source) {
        return mCodes.get(source + ":" + email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> params = params(exchange);
            synchronized (this) {
                reply = route(exchange.getRequestURI().getPath(), params);
            }
        } catch (RuntimeException e) {
            reply = fail("Bad request: " + e.getMessage());
        }
        byte[] body = mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.has("status") ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/member/quick-login":
                return quickLogin(p.get("imei"));
            case "/member/send-email-code":
                return sendCode(p.get("username"), p.get("source"));
            case "/member/reg":
                return register(p.get("username"), p.get("code"), p.get("password"));
            case "/member/login":
                return login(p.get("username"), p.get("password"));
            case "/member/find-password":
                return findPassword(p.get("email"), p.get("code"), p.get("password"));
            case "/server/get-app-config":
                JsonObject config = new JsonObject();
                config.add("skus", mData.get("skus"));
                return ok(config);
            case "/server/list":
                return mTokens.containsKey(p.get("token")) ? ok(publicRegions()) : fail("Please log in");
            case "/server/get-recommend-line":
                return mTokens.containsKey(p.get("token")) ? ok(recommended()) : fail("Please log in");
            case "/server/start-session":
                return startSession(p.get("token"), p.get("region_id"));
            case "/gpay/notify":
                return fail("Google Play purchases cannot be verified by this server");
            default:
                JsonObject notFound = new JsonObject();
                notFound.addProperty("message", "No such API: " + path);
                return notFound;
        }
    }

    private JsonObject quickLogin(String imei) {
        if (empty(imei)) {
            return fail("No device id");
        }
        JsonObject account = mDevices.get(imei);
        if (account == null) {
            account = newAccount("");
            mDevices.put(imei, account);
            mTokens.put(account.get("token").getAsString(), account);
        }
        return ok(account);
    }

    private JsonObject sendCode(String email, String source) {
        if (empty(email)) {
            return fail("No email");
        }
        if ("Register".equals(source)) {
            if (mUsers.containsKey(email)) {
                return fail("This email is already registered");
            }
        } else if ("FindPassword".equals(source)) {
            if (!mUsers.containsKey(email)) {
                return fail("No account uses this email");
            }
        } else {
            return fail("Unknown purpose: " + source);
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(source + ":" + email, code);
        System.out.println("[api-server] verification code for " + email + " (" + source + "): " + code);
        return ok(null);
    }

    private JsonObject register(String email, String code, String password) {
        if (mUsers.containsKey(email)) {
            return fail("This email is already registered");
        }
        if (!checkCode(email, "Register", code)) {
            return fail("Wrong verification code");
        }
        if (empty(password)) {
            return fail("No password");
        }
        JsonObject account = newAccount(email);
        account.addProperty("is_bind_mail", 1);
        mUsers.put(email, account);
        mPasswords.put(email, password);
        mTokens.put(account.get("token").getAsString(), account);
        return ok(account);
    }

    private JsonObject login(String email, String password) {
        JsonObject account = mUsers.get(email);
        if (account == null || password == null || !password.equals(mPasswords.get(email))) {
            return fail("Wrong email or password");
        }
        mTokens.remove(account.get("token").getAsString());
        account.addProperty("token", newToken());
        mTokens.put(account.get("token").getAsString(), account);
        return ok(account);
    }

    private JsonObject findPassword(String email, String code, String password) {
        if (!mUsers.containsKey(email)) {
            return fail("No account uses this email");
        }
        if (!checkCode(email, "FindPassword", code)) {
            return fail("Wrong verification code");
        }
        if (empty(password)) {
            return fail("No password");
        }
        mPasswords.put(email, password);
        return ok(mGson.toJsonTree(true));
    }

    private JsonObject startSession(String token, String regionId) {
        if (!mTokens.containsKey(token)) {
            return fail("Please log in");
        }
        for (JsonElement element : mData.getAsJsonArray("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (region.get("region_id").getAsString().equals(regionId)) {
                JsonObject ss = region.getAsJsonObject("ss");
                String userInfo = ss.get("method").getAsString() + ":" + ss.get("password").getAsString();
                JsonObject session = new JsonObject();
                session.addProperty("session_id", mNextSession++);
                session.addProperty("duration", mData.get("session_duration").getAsInt());
                session.addProperty("protocol", "ss://"
                        + Base64.getUrlEncoder().withoutPadding().encodeToString(userInfo.getBytes(StandardCharsets.UTF_8))
                        + "@" + HOST + ":" + ss.get("port").getAsInt() + "#" + region.get("name").getAsString().replace(" ", "%20"));
                return ok(session);
            }
        }
        return fail("No such region: " + regionId);
    }

    private boolean checkCode(String email, String source, String code) {
        String key = source + ":" + email;
        if (code == null || !code.equals(mCodes.get(key))) {
            return false;
        }
        mCodes.remove(key);
        return true;
    }

    private JsonObject newAccount(String username) {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("sid", mNextId++);
        account.addProperty("user_type", 1);
        account.addProperty("expires_time", 0);
        account.addProperty("is_expired", 1);
        account.addProperty("is_bind_mail", 0);
        account.addProperty("trial_period", 1);
        account.addProperty("trial_duration", mData.get("trial_duration").getAsLong());
        account.addProperty("token", newToken());
        return account;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The regions without their server secrets. */
    private JsonArray publicRegions() {
        JsonArray regions = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("regions")) {
            JsonObject region = element.getAsJsonObject().deepCopy();
            region.remove("ss");
            regions.add(region);
        }
        return regions;
    }

    /** The first free region that is up, else the first region. */
    private JsonElement recommended() {
        JsonArray regions = publicRegions();
        for (JsonElement region : regions) {
            JsonObject r = region.getAsJsonObject();
            if (r.get("type").getAsInt() == 2 && r.get("status").getAsInt() == 1) {
                return r;
            }
        }
        return regions.get(0);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", message);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The query's parameters, then those of a url-encoded or multipart form body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return params;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.UTF_8);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (headerEnd < 0 || name < 0 || name > headerEnd) {
                    continue;
                }
                String value = part.substring(headerEnd + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                params.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
            }
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
