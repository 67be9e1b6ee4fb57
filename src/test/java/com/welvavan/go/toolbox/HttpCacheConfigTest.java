/*
 * Tests HttpCacheConfig's requests against a loopback HttpServer that each test starts fresh. One
 * handler echoes the method, raw query and decoded body, and another always answers 500. execute
 * attaches listeners that both write into one AtomicReference. await runs the main looper until
 * something lands there, so each test checks either the parsed bean or the error class.
 */
package com.welvavan.go.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.CacheOptions;
import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;
import com.welvavan.framework.base.http.toolbox.error.NoConnectionError;
import com.welvavan.framework.base.http.toolbox.error.ServerError;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.go.bean.SimpleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCacheConfigTest {

    /**
     * Created and started in setUp and stopped in tearDown, so each test gets a new port.
     */
    private HttpServer server;
    private String base;
    /**
     * One slot for both outcomes: a response bean or a VolleyError. A later callback would
     * overwrite an earlier one.
     */
    private final AtomicReference<Object> result = new AtomicReference<Object>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers {"status":1,"msg":"METHOD query|body"} with the body url-decoded.
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                // Decoding the body lets the tests compare non-ASCII parameters as plain text.
                String body = URLDecoder.decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8),
                        StandardCharsets.UTF_8);
                // With no query string, getRawQuery gives null, which prints as "null". A POST
                // with a nick parameter therefore comes back as "POST null|nick=小明", and the test
                // checks only the start and the end.
                answer(ex, 200, "{\"status\":1,\"msg\":\"" + ex.getRequestMethod() + " "
                        + ex.getRequestURI().getRawQuery() + "|" + body + "\"}");
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                answer(ex, 500, "down");
            }
        });
        server.start();
        // Built from the port the server actually bound, because port 0 lets the system choose.
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        // The app context and channel are set before init, and init comes before any
        // createRequest.
        AppContext.getInstance().setAppContext(app);
        AppContext.getInstance().setChannel("test");
        HttpCacheConfig.getInstance().init(app, new CacheOptions.Options());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postParamsReachTheFormBody() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nick", "小明");
        execute(HttpCacheConfig.getInstance().createRequest(base + "/echo", SimpleBean.class).setPostParams(params));

        SimpleBean bean = (SimpleBean) await();
        assertTrue(bean.msg, bean.msg.startsWith("POST "));
        assertTrue(bean.msg, bean.msg.endsWith("|nick=小明"));
    }

    @Test
    public void serverErrorReachesErrorListener() {
        execute(HttpCacheConfig.getInstance().createRequest(base + "/fail", SimpleBean.class));

        Object error = await();
        assertEquals(ServerError.class, error.getClass());
        assertEquals(500, ((ServerError) error).networkResponse.statusCode);
    }

    @Test
    public void refusedConnectionIsNoConnectionError() throws Exception {
        // Binds a free port and closes it at once, so nothing listens there and the request is
        // refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        execute(HttpCacheConfig.getInstance().createRequest("http://127.0.0.1:" + port + "/x", SimpleBean.class));

        assertEquals(NoConnectionError.class, await().getClass());
    }

    /**
     * Raw types let one helper take requests for any bean class.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void execute(com.welvavan.framework.base.http.io.impl.request.Request request) {
        request.setResponseListener(new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                result.set(response);
            }
        });
        request.setErrorListener(errorListener());
        request.execute();
    }

    private ErrorListener errorListener() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.set(error);
            }
        };
    }

    /** Runs the main looper until a listener has been called; listeners only run there. */
    private Object await() {
        // Waits up to 15 s of real time. Without a callback by then, assertNotNull fails with "no
        // callback".
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read returns -1 (or 0) and keeps only the bytes actually filled on each
            // pass.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void answer(HttpExchange ex, int code, String body) {
        try {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact byte length is sent first, which fixes the body length; the UTF-8 byte
            // count can exceed the character count.
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
