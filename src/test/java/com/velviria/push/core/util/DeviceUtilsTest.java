/*
 * Checks DeviceUtils and PushHttpClient. The device id must be non-empty and identical on a second
 * call. A GET must put its params into the query string, and a POST must send them as a form the
 * loopback server accepts. A throwaway HttpServer on a free port then serves a gzip-encoded body,
 * to check that the client decodes it.
 */
package com.velviria.push.core.util;

import android.app.Application;

import com.velviria.push.core.util.http.PushHttpClient;
import com.velviria.push.core.util.http.PushHttpRequest;
import com.velviria.push.core.util.http.PushHttpResponse;

import org.json.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DeviceUtilsTest extends AppTestBase {

    private static final String BASE = "http://127.0.0.1:18765/";

    /** Job 29 (no caller in the app): DeviceUtils makes the device's id once and keeps it; PushHttpClient
     *  GETs with query parameters and POSTs a form to the server; it reads a gzip answer. */
    @Test
    public void deviceUtilsAndPushHttpClientWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called twice below; the same value both times shows the id is made once and kept.
        String id = DeviceUtils.getUniqueId(app);
        assertFalse(id.isEmpty());
        assertEquals(id, DeviceUtils.getUniqueId(app));

        PushHttpRequest get = new PushHttpRequest(BASE + "share/info");
        // The params map becomes the query string on GET; r.url shows it as share/info?type=2.
        get.params.put("type", "2");
        PushHttpResponse r = PushHttpClient.get(get);
        assertEquals(BASE + "share/info?type=2", r.url);
        assertEquals(200, r.code);
        // The share info answer points at the popup picture on the same server.
        assertEquals(BASE + "img/popup-ad.png", new JSONObject(r.body).getString("imageUrl"));

        PushHttpRequest post = new PushHttpRequest(BASE + "push/send");
        post.params.put("title", "换季提醒");
        post.params.put("content", BASE + "page/solar-autumn");
        // The same params map is sent as a form body on POST.
        r = PushHttpClient.post(post);
        assertEquals(200, r.code);
        assertEquals(1, new JSONObject(r.body).getInt("code"));      // the form's title and content arrived

        // A gzip answer is read through its gzip stream.
        HttpServer gzip = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gzip.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer before body.size() is taken as the
            // response length.
            try (GZIPOutputStream z = new GZIPOutputStream(body)) {
                z.write("{\"code\":1}".getBytes("UTF-8"));
            }
            // This header is what tells the client to read the body through a gzip stream; without
            // it the raw compressed bytes would not equal the expected text.
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        gzip.start();
        try {
            r = PushHttpClient.get(new PushHttpRequest("http://127.0.0.1:" + gzip.getAddress().getPort() + "/"));
            assertEquals("{\"code\":1}", r.body);
        } finally {
            // stop(0) shuts the server down at once, even if the assert failed.
            gzip.stop(0);
        }
    }
}
