package com.zalrarix.vpn.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.standin.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /** A local HTTP server (test helper); its base URL is http://127.0.0.1:PORT/. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", handler);
        http.start();
        return http;
    }

    private static String url(HttpServer http) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Test
    public void reLoginAtTheFixedHost() throws Exception {
        AccountServer server = Accounts.start();
        try {
            Beans.LoginResultBean ok = Server.ReLogin("alice", "wonderland1");
            assertEquals(1, ok.result);
            assertEquals("Global", ok.PlanName);
            assertEquals(0, Server.ReLogin("alice", "nope").result);
        } finally {
            server.stop();
        }
        assertNull(Server.ReLogin("alice", "wonderland1"));
    }

    @Test
    public void errorTextsAndCookies() throws Exception {
        final List<String> cookies = new ArrayList<String>();
        HttpServer http = serve(exchange -> {
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            exchange.getResponseHeaders().add("Set-Cookie", "s=" + cookies.size() + "; Path=/");
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        String url = url(http);
        try {
            String[] texts = {"Bad Request.", "Access denied.", "Request is forbidden.", "Url not found.",
                    "Method Not Allowed.", "Internal Server Error.", null};
            int[] codes = {400, 401, 403, 404, 405, 500, 418};
            for (int i = 0; i < codes.length; i++) {
                assertEquals(texts[i], HttpApi.sendRequest(url + codes[i], null));
            }
            assertEquals("", HttpApi.sendRequest(url + 200, new HttpParams()));
            HttpApi.sendRequest(url + 200, null);
            HttpApi.clearCookie();
            HttpApi.sendRequest(url + 200, null);
            assertEquals("[null, s=8, null]", cookies.subList(7, 10).toString());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void downloadAndBase64() throws Exception {
        HttpServer http = serve(exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            File file = Server.downloadFileByUrl(null, url(http) + "my ip");
            assertEquals("/my ip", new String(Files.readAllBytes(file.toPath())));
            file.delete();
            assertEquals(file, Server.downloadFileByUrl(null, "http://127.0.0.1:1/"));
        } finally {
            http.stop(0);
        }
        assertEquals("YWxpY2U=\n", Server.encodeToBase64("alice"));
        assertEquals("", Server.encodeToBase64(null));
    }
}
