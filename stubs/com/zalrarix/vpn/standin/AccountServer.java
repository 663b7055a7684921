/*
 * Each request runs on a cached thread pool, and the exchange is closed after answer whether or
 * not it throws. answer reads the form, looks up the account under the accounts lock and works out
 * good once; each path then decides its status from the client check, new_password and good, in
 * that order. Password changes alter the loaded JSON object, so they last until the process ends
 * and are not written back to the file.
 */
package com.zalrarix.vpn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the VPN account API, a sign-in service that can't be had here: an HTTPS server
 * (the JDK's HttpsServer) answering from an accounts data file, keeping changed passwords in
 * memory; its certificate is the JVM's key store (javax.net.ssl.keyStore). Under /api:
 * HEAD /api answers 200 (the domain check);
 * POST /api/oauth/token (username, password, grant_type=password, client_id, client_secret) gives
 * the account's login result as JSON, a redirect for bad credentials, 401 for a wrong client;
 * POST /api (username, password) gives the login result, or "invalid" for bad credentials;
 * POST /api/password (username, password, new_password) changes the password, 401 when the
 * password is wrong; a missing field is 400. Answers of 200 to a POST set a session cookie.
 */
public class AccountServer {

    private final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
    private String clientId;
    private String clientSecret;
    private HttpsServer server;
    private ExecutorService executor;

    public AccountServer start(int port, String accountsFile) throws Exception {
        JsonObject data;
        try (Reader in = new InputStreamReader(new FileInputStream(accountsFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        clientId = data.getAsJsonObject("client").get("id").getAsString();
        clientSecret = data.getAsJsonObject("client").get("secret").getAsString();
        JsonArray list = data.getAsJsonArray("accounts");
        for (JsonElement e : list) {
            JsonObject account = e.getAsJsonObject();
            accounts.put(account.get("username").getAsString(), account);
        }

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, path.equals("/api") ? 200 : 404, "");
            return;
        }
        Map<String, String> form = readForm(ex);
        String user = form.get("username");
        String password = form.get("password");
        if (user == null || password == null) {
            send(ex, 400, "missing username or password");
            return;
        }
        JsonObject account;
        synchronized (accounts) {
            account = accounts.get(user);
        }
        boolean good = account != null && account.get("password").getAsString().equals(password);
        if (path.equals("/api/oauth/token")) {
            if (!"password".equals(form.get("grant_type")) || !clientId.equals(form.get("client_id"))
                    || !clientSecret.equals(form.get("client_secret"))) {
                send(ex, 401, "unknown client");
            } else if (good) {
                sendSession(ex, account.get("login").toString());
            } else {
                ex.getResponseHeaders().set("Location", "/api/login?error=credentials");
                send(ex, 302, "");
            }
        } else if (path.equals("/api")) {
            sendSession(ex, good ? account.get("login").toString() : "invalid");
        } else if (path.equals("/api/password")) {
            String newPassword = form.get("new_password");
            if (newPassword == null || newPassword.isEmpty()) {
                send(ex, 400, "missing new_password");
            } else if (!good) {
                send(ex, 401, "wrong password");
            } else {
                synchronized (accounts) {
                    account.addProperty("password", newPassword);
                }
                sendSession(ex, "{\"result\":1}");
            }
        } else {
            send(ex, 404, "");
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void sendSession(HttpExchange ex, String body) throws IOException {
        ex.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        send(ex, 200, body);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        // Empty bodies and HEAD requests send length -1, meaning no body; HEAD /api reaches this
        // through the non-POST branch with 200.
        if (bytes.length == 0 || "HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
