/*
 * Tests Server and HttpApi against local HTTP servers. It covers relogin against the account
 * server, the error text for each status code, keeping and clearing cookies, file downloads and
 * Base64 encoding. serve is also called from other tests to put a handler on a free loopback port.
 */
package com.zalrarix.vpn.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalrarix.vpn.Accounts;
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

    /** A local HTTP server on a free port (test helper). */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        // Port 0 lets the OS pick a free port, which callers read back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at / sends every path to the handler.
        http.createContext("/", handler);
        http.start();
        return http;
    }

    @Test
    public void reLoginAtTheFixedHost() throws Exception {
        AccountServer server = Accounts.start();
        try {
            // With the right password ReLogin returns the plan name, and with a wrong one the
            // result is 0. After the server stops, the call returns null.
            assertEquals("Global", Server.ReLogin("alice", "wonderland1").PlanName);
            assertEquals(0, Server.ReLogin("alice", "nope").result);
        } finally {
            server.stop();
        }
        assertNull(Server.ReLogin("alice", "wonderland1"));
    }

    /** Answers the code a path names (/404), else 200, with the path as body and a cookie. */
    @Test
    public void errorTextsCookiesAndDownloads() throws Exception {
        List<String> cookies = new ArrayList<>();
        HttpServer http = serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each request records its Cookie header, with a missing header stored as the text
            // "null". Each response sets s=<requests so far>, so the list shows which cookie went
            // back with which request.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            exchange.getResponseHeaders().add("Set-Cookie", "s=" + cookies.size());
            // A path of digits such as /404 becomes the status code, and any other path gets 200.
            // The body is the path itself, and its length is the declared content length.
            exchange.sendResponseHeaders(path.matches("/\\d+") ? Integer.parseInt(path.substring(1)) : 200, path.length());
            exchange.getResponseBody().write(path.getBytes());
            exchange.close();
        });
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            // Each entry is a three-digit code followed, from the fifth character, by the expected
            // text. For 418 sendRequest returns null, which String.valueOf turns into "null".
            for (String answer : ("400 Bad Request.|401 Access denied.|403 Request is forbidden.|404 Url not found.|"
                    + "405 Method Not Allowed.|500 Internal Server Error.|418 null").split("\\|")) {
                assertEquals(answer.substring(4), String.valueOf(HttpApi.sendRequest(url + answer.substring(0, 3), null)));
            }
            // A successful request returns the body, which here is the path.
            assertEquals("/a", HttpApi.sendRequest(url + "a", new HttpParams()));
            HttpApi.sendRequest(url, null);
            HttpApi.clearCookie();
            HttpApi.sendRequest(url, null);
            // Indexes 0 to 6 are the seven status requests and index 7 is /a. The /a request sent
            // no cookie, the next request sent back s=8 set by /a, and after clearCookie the last
            // request sent none.
            assertEquals("[null, s=8, null]", cookies.subList(7, 10).toString());

            // downloadFileByUrl returns the saved File, whose content is the response body, the
            // path the server received.
            File file = Server.downloadFileByUrl(null, url + "my ip");
            assertEquals("/my ip", new String(Files.readAllBytes(file.toPath())));
            file.delete();
        } finally {
            http.stop(0);
        }
        // With the server stopped, the returned File is myip.html in the public Downloads
        // directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "myip.html"),
                Server.downloadFileByUrl(null, url));
        assertEquals("YWxpY2U=\n", Server.encodeToBase64("alice"));
        // null encodes to an empty string. Non-null output ends with a newline, as the assertion
        // above expects.
        assertEquals("", Server.encodeToBase64(null));
    }
}
