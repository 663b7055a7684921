/*
 * Each request goes through serve: /icons/{name}?color= is drawn outside the lock, paths
 * app/{appId}/... are read in full and answered by route while holding the server's monitor, which
 * getUser and start also take, and anything else is 404. A null answer from route becomes 404 with
 * body {}, and a runtime exception (bad JSON, a missing field, a bad colour) is answered 400.
 * Users are created by POST users and must exist before any users/{alias}/... call.
 */
package com.tordemex.konotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the chat service that the chat library's ApiClient talks to (the real service can't
 * be had here). A small working replacement: an in-memory HTTPS server, seeded from a data file of
 * channels and FAQ categories/articles, that keeps the users, messages, conversations, push tokens,
 * activity pings, version codes and statuses it is sent and answers fetches from them. Category
 * and channel icons are plain solid-colour PNGs it draws itself. Its certificate is the JVM's key
 * store (javax.net.ssl.keyStore, served through SSLContext.getDefault()).
 *
 * Start: new ChatServer().start(port, "stubs/chat-server-seed.json") (port 0 picks a free one;
 * getPort() tells which), then start the library with the domain "https://127.0.0.1:" + port.
 * Stop with stop().
 */
public class ChatServer {
    private HttpsServer server;
    private JsonObject seed;
    /** Users by app id, then by alias. */
    private final Map<String, Map<String, JsonObject>> users = new LinkedHashMap<String, Map<String, JsonObject>>();
    private int nextUser = 1;

    public synchronized ChatServer start(int port, String seedFile) throws IOException, NoSuchAlgorithmException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the server keeps for a user of the app (user, messages, statuses, ...), or null. */
    public synchronized JsonObject getUser(String appId, String alias) {
        Map<String, JsonObject> appUsers = users.get(appId);
        return appUsers == null || !appUsers.containsKey(alias) ? null : appUsers.get(alias).deepCopy();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] p = path.substring(1).split("/");
            String method = ex.getRequestMethod();
            if (p.length == 2 && p[0].equals("icons")) {
                sendIcon(ex, ex.getRequestURI().getQuery());
                return;
            }
            if (p.length < 3 || !p[0].equals("app")) {
                send(ex, 404, null);
                return;
            }
            String body = read(ex.getRequestBody());
            JsonElement answer;
            synchronized (this) {
                answer = route(method, p, body, ex.getRequestURI().getQuery());
            }
            send(ex, answer == null ? 404 : 200, answer);
        } catch (RuntimeException e) {
            send(ex, 400, null);
        }
    }

    /** p: app/{appId}/..., the answer or null (404). */
    private JsonElement route(String method, String[] p, String body, String query) {
        Map<String, JsonObject> appUsers = users.get(p[1]);
        if (appUsers == null) {
            appUsers = new LinkedHashMap<String, JsonObject>();
            users.put(p[1], appUsers);
        }
        if (p.length == 3 && method.equals("GET") && p[2].equals("channels")) {
            return withIcons("channels");
        }
        if (p.length == 3 && method.equals("GET") && p[2].equals("faq")) {
            return withIcons("categories");
        }
        if (p.length == 3 && method.equals("POST") && p[2].equals("users")) {
            JsonObject user = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("user");
            // Without an alias the counter is shared by all apps of this server, giving user-1,
            // user-2, ...; a known alias returns the stored user unchanged and the fields just
            // sent are dropped.
            String alias = user.has("alias") && !user.get("alias").isJsonNull() ? user.get("alias").getAsString() : "user-" + nextUser++;
            if (!appUsers.containsKey(alias)) {
                user.addProperty("alias", alias);
                JsonObject record = new JsonObject();
                record.add("user", user);
                record.add("messages", new JsonArray());
                record.add("marketingStatuses", new JsonArray());
                record.add("readStatuses", new JsonArray());
                appUsers.put(alias, record);
            }
            return appUsers.get(alias).get("user");
        }
        JsonObject record = p.length >= 4 && p[2].equals("users") ? appUsers.get(decode(p[3])) : null;
        if (record == null) {
            return null;
        }
        String part = p.length == 4 ? "" : p[4];
        JsonObject sent = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        if (method.equals("PUT") && part.isEmpty()) {
            JsonObject user = record.getAsJsonObject("user");
            for (Map.Entry<String, JsonElement> field : sent.getAsJsonObject("user").entrySet()) {
                if (!field.getKey().equals("alias")) {
                    user.add(field.getKey(), field.getValue());
                }
            }
            return user;
        } else if (method.equals("POST") && part.equals("activity")) {
            record.addProperty("lastActivity", System.currentTimeMillis());
        } else if (method.equals("PUT") && part.equals("push-token")) {
            record.add("pushToken", sent.get("token"));
        } else if (method.equals("PUT") && part.equals("client-version")) {
            record.add("clientVersion", sent);
        } else if (method.equals("POST") && part.equals("marketing-status")) {
            record.getAsJsonArray("marketingStatuses").add(sent);
        } else if (method.equals("POST") && part.equals("read-status")) {
            record.getAsJsonArray("readStatuses").add(sent);
        } else if (method.equals("POST") && part.equals("conversations")) {
            JsonArray stored = new JsonArray();
            for (JsonElement m : sent.getAsJsonArray("messages")) {
                JsonObject message = m.getAsJsonObject();
                message.add("channelId", sent.get("channelId"));
                record.getAsJsonArray("messages").add(message);
                stored.add(message);
            }
            sent.add("messages", stored);
            return sent;
        } else if (method.equals("GET") && part.equals("conversations")) {
            return conversationsAfter(record, query);
        } else {
            return null;
        }
        return new JsonObject();
    }

    /** The user's messages created after ?after= (epoch ms), one conversation per channel. */
    private JsonObject conversationsAfter(JsonObject record, String query) {
        long after = 0;
        if (query != null && query.startsWith("after=")) {
            try {
                after = Long.parseLong(decode(query.substring(6)));
            } catch (NumberFormatException e) {
                after = 0;
            }
        }
        Map<String, JsonObject> byChannel = new LinkedHashMap<String, JsonObject>();
        for (JsonElement m : record.getAsJsonArray("messages")) {
            JsonObject message = m.getAsJsonObject();
            // Only messages with createdMillis strictly greater than after are returned, so
            // passing the newest time already seen gives no repeats; a message lacking
            // createdMillis throws and the request is answered 400.
            if (message.get("createdMillis").getAsLong() <= after) {
                continue;
            }
            String channelId = message.get("channelId").getAsString();
            if (!byChannel.containsKey(channelId)) {
                JsonObject conversation = new JsonObject();
                conversation.addProperty("channelId", channelId);
                conversation.add("messages", new JsonArray());
                byChannel.put(channelId, conversation);
            }
            byChannel.get(channelId).getAsJsonArray("messages").add(message);
        }
        JsonArray conversations = new JsonArray();
        for (JsonObject c : byChannel.values()) {
            conversations.add(c);
        }
        JsonObject answer = new JsonObject();
        answer.add("conversations", conversations);
        return answer;
    }

    /** The seeded list, with icon paths made into URLs of this server. */
    private JsonObject withIcons(String name) {
        JsonArray items = seed.getAsJsonArray(name).deepCopy();
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (o.has("iconUrl") && o.get("iconUrl").getAsString().startsWith("/")) {
                o.addProperty("iconUrl", "https://127.0.0.1:" + getPort() + o.get("iconUrl").getAsString());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        return answer;
    }

    /** A 48x48 PNG of one colour (?color=RRGGBB, grey by default). */
    private void sendIcon(HttpExchange ex, String query) throws IOException {
        String hex = query != null && query.startsWith("color=") ? query.substring(6) : "888888";
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(hex, 16)).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
        ex.close();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
