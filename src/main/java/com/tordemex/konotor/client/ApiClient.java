/*
 * Each public call builds its path with appPath or userPath and turns its body into JSON with
 * GsonHelper. It then goes through request, which opens a new blocking HttpURLConnection and
 * returns the response text for Gson to parse; callers must stay off the main thread. Calls that
 * use userPath throw an IOException before any network traffic while HotlinePrefs has no user
 * alias. HotlinePrefs is read on every call, so a changed domain, app id or alias applies from the
 * next request.
 */
package com.tordemex.konotor.client;

import android.content.Context;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.util.FileUtil;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.MarketingMessageStatus;
import com.tordemex.konotor.model.UserInfo;
import com.tordemex.konotor.model.UserInfoResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the chat service at the domain given at start-up (used as the URL prefix when it has a
 * scheme, else over https), for the app and user stored in HotlinePrefs. Bodies are JSON; a
 * status other than 2xx throws an IOException.
 */
public class ApiClient {
    /**
     * Applies separately to connecting and to each read, so one slow call can take longer than 15
     * seconds in all.
     */
    private static final int TIMEOUT_MS = 15000;

    private final HotlinePrefs prefs;
    private final GsonHelper gson = new GsonHelper();

    public ApiClient(Context context) {
        prefs = HotlinePrefs.getInstance(context);
    }

    /** The server's answer to a conversation fetch. */
    public static class Conversations {
        /**
         * Filled by Gson from the response's conversations key.
         */
        private List<Conversation> conversations;

        public List<Conversation> getConversations() {
            return conversations;
        }
    }

    /**
     * Matches the response object with a channels array; fetchChannels returns only that list, and
     * Categories does the same for categories.
     */
    static class Channels {
        List<Channel> channels;
    }

    static class Categories {
        List<Category> categories;
    }

    public UserInfoResponse createUser(UserInfo userInfo, String appId) throws IOException {
        // The path uses the appId argument, not the stored one, and needs no user alias, unlike
        // the user calls.
        return gson.fromJson(request("POST", "/app/" + appId + "/users", gson.toJson(userInfo)), UserInfoResponse.class);
    }

    public void updateUser(UserInfo userInfo) throws IOException {
        // An empty suffix addresses the user resource itself, /app/{appId}/users/{alias}.
        request("PUT", userPath(""), gson.toJson(userInfo));
    }

    public void registerUserActivity() throws IOException {
        // Sends an empty JSON object so the POST still has a JSON body and content type.
        request("POST", userPath("/activity"), "{}");
    }

    public Conversations fetchConversations(String lastMessageId) throws IOException {
        // lastMessageId must not be null, since URLEncoder can't encode null.
        return gson.fromJson(request("GET", userPath("/conversations?after=" + URLEncoder.encode(lastMessageId, "UTF-8")), null), Conversations.class);
    }

    public Conversation uploadConversation(Conversation conversation) throws IOException {
        return gson.fromJson(request("POST", userPath("/conversations"), gson.toJson(conversation)), Conversation.class);
    }

    public List<Channel> fetchChannels() throws IOException {
        return gson.fromJson(request("GET", appPath("/channels"), null), Channels.class).channels;
    }

    public List<Category> fetchCategories() throws IOException {
        return gson.fromJson(request("GET", appPath("/faq"), null), Categories.class).categories;
    }

    public void registerPushToken(String token) throws IOException {
        // The body is a one-key object, {"token": ...}.
        request("PUT", userPath("/push-token"), gson.toJson(single("token", token)));
    }

    public void sendMarketingStatus(MarketingMessageStatus status) throws IOException {
        request("POST", userPath("/marketing-status"), gson.toJson(status));
    }

    public void sendReadStatus(ReadStatusMessage readStatus) throws IOException {
        request("POST", userPath("/read-status"), gson.toJson(readStatus));
    }

    public void sendClientVersion(int sdkVersionCode, int appVersionCode) throws IOException {
        // The keys become the JSON field names; HashMap order doesn't matter for a JSON object.
        Map<String, Integer> version = new HashMap<String, Integer>();
        version.put("sdkVersionCode", sdkVersionCode);
        version.put("appVersionCode", appVersionCode);
        request("PUT", userPath("/client-version"), gson.toJson(version));
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    private String appPath(String path) {
        // The app id goes into the path as stored, without encoding.
        return "/app/" + prefs.getAppId() + path;
    }

    private String userPath(String path) throws IOException {
        String alias = prefs.getUserAlias();
        if (alias == null || alias.isEmpty()) {
            throw new IOException("No chat user yet");
        }
        // The alias is URL-encoded so that it stays one path segment; for example "a b" becomes
        // "a+b".
        return appPath("/users/" + URLEncoder.encode(alias, "UTF-8") + path);
    }

    private String baseUrl() {
        String domain = prefs.getDomain();
        String lower = domain.toLowerCase();
        String base = lower.startsWith("http://") || lower.startsWith("https://") ? domain : "https://" + domain;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private String request(String method, String path, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            // GET calls pass null and send no body and no Content-Type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                // The output must be written and closed before getResponseCode sends the request.
                out.close();
            }
            int status = conn.getResponseCode();
            // Any non-2xx status throws before the body is read; a 404 on fetchChannels gives "GET
            // /app/{id}/channels failed with status 404".
            if (status < 200 || status > 299) {
                throw new IOException(method + " " + path + " failed with status " + status);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // copyStream closes the connection's input stream when it is done.
            FileUtil.copyStream(conn.getInputStream(), response);
            return response.toString("UTF-8");
        } finally {
            // Runs on success and on every failure, so no connection is left open.
            conn.disconnect();
        }
    }
}
