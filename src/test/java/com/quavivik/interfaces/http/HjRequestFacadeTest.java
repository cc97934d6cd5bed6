package com.quavivik.interfaces.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.http.cache.database.CacheDbHelper;
import com.quavivik.http.commonimpl.ApiCacheImpl;
import com.quavivik.interfaces.http.hjrequest.AbsRequestData;
import com.quavivik.interfaces.http.hjrequest.HjRequestFacade;
import com.quavivik.interfaces.http.hjrequest.RequestCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The HTTP stack as startApp configures it: request -> RestVolley -> JSON parsed into the caller's type. */
@RunWith(RobolectricTestRunner.class)
public class HjRequestFacadeTest {
    public static class Result extends AbsRequestData {
        private int status = -1;
        private String message;
        private String data;

        @Override public int getCode() { return status; }
        @Override public void setCode(int code) { status = code; }
        @Override public String getMessage() { return message; }
        @Override public void setMessage(String message) { this.message = message; }
    }

    private HttpServer server;
    private String host;
    private final List<String> uuidHeaders = new ArrayList<>();
    private final List<String> methods = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/word", exchange -> {
            uuidHeaders.add(exchange.getRequestHeaders().getFirst("pragma-uuid"));
            methods.add(exchange.getRequestMethod());
            String query = exchange.getRequestURI().getQuery();
            byte[] body = (query.contains("w=ok") ? "{\"status\":0,\"data\":\"hello\"}"
                    : "{\"status\":7,\"message\":\"no such word\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        host = "http://localhost:" + server.getAddress().getPort();
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<Object> send(String word) throws Exception {
        return send(new ApiGetRequest(host, "/word").addParam("w", word));
    }

    private List<Object> send(ApiRequest request) throws Exception {
        final List<Object> events = new ArrayList<>();
        HjRequestFacade.INSTANCE.sendRequest(request, Result.class,
                new RequestCallback<Result>() {
                    @Override
                    public void onRequestSuccess(Result data, int httpStatus) {
                        events.add(data);
                    }

                    @Override
                    public boolean onRequestFail(Result data, int httpStatus) {
                        events.add(data.getCode());
                        return false;
                    }

                    @Override
                    public void onRequestFinish() {
                        events.add("finish");
                    }
                }, "t", ApiTarget.createDefault());
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void sendsThroughRestVolleyAndParsesTheBody() throws Exception {
        List<Object> events = send("ok");
        assertEquals("hello", ((Result) events.get(0)).data);
        assertEquals("finish", events.get(events.size() - 1));
        assertNotNull(uuidHeaders.get(0));
        assertFalse(uuidHeaders.get(0).isEmpty());
    }

    @Test
    public void aNonZeroCodeInTheBodyIsAFailure() throws Exception {
        assertEquals(7, send("bad").get(0));
    }

    @Test
    public void headRequestReachesTheServerAsHead() throws Exception {
        send(new ApiHeadRequest(host, "/word").addParam("w", "ok"));
        assertEquals("HEAD", methods.get(0));
    }

    /** A saved response expires within a year, so a full cache folder can be trimmed. */
    @Test
    public void aCachedResponseExpiresWithinAYear() {
        new ApiCacheImpl().saveCache(new ApiPostRequest(host, "/word"), "{}");
        Cursor row = new CacheDbHelper().query("ApiCache", new String[] {"expires - lastmodify"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(String.valueOf(row.getLong(0)), row.getLong(0) <= 365L * 24 * 3600);
    }
}
