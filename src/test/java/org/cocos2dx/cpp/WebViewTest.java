/*
 * Robolectric tests of the in-game web page: the game starts AppWebView for a result, and the test
 * builds that activity from the captured intent and drives its WebView through the shadow. One
 * test checks the finish script and the JSON passed both ways. The other counts hits on a local
 * server to show that only the cached page fetches .json itself, and only once.
 */
package org.cocos2dx.cpp;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends GameTest {
    /** Opens AppWebView as the game's call starts it, and gives its WebView. */
    private WebView open() {
        // Removes the captured start from the shadow's queue, so each showWebView call needs its
        // own open call, as the second test makes two.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        // setup() runs the activity through create, start and resume, so its WebView is built and
        // given its URL.
        AppWebView page = Robolectric.buildActivity(AppWebView.class, started.intent).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Drains the whole body, closes the stream and decodes it as UTF-8, matching the bytes the
     * test server writes.
     */
    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void pageOpensRunsTheFinishScriptAndTradesDataWithTheGame() throws Exception {
        launch();
        activity.setWebViewShowJs("game.ready()");
        activity.sendWebViewData("{\"uid\":9}");
        activity.showWebView("https://poker.example/event");
        WebView view = open();
        ShadowWebView web = shadowOf(view);
        assertEquals("https://poker.example/event", web.getLastLoadedUrl());
        // Robolectric's WebView loads nothing and fires no client callbacks, so the test signals
        // the finished page by hand.
        web.getWebViewClient().onPageFinished(view, "https://poker.example/event");
        assertEquals("game.ready()", web.getLastEvaluatedJavascript());

        // The page registers its bridge under the name AppWebView; its methods are reached by
        // reflection, so they must be public.
        Object page = web.getJavascriptInterface("AppWebView");
        // Data from the game goes out through getSendData; data from the page comes back through
        // setWebViewData and shows up in getWebViewData.
        assertEquals("{\"uid\":9}", page.getClass().getMethod("getSendData").invoke(page));
        page.getClass().getMethod("setWebViewData", String.class).invoke(page, "{\"prize\":100}");
        assertEquals("{\"prize\":100}", activity.getWebViewData());
        activity.clearWebViewData();
        assertEquals("", activity.getWebViewData());
    }

    @Test
    public void cachedPageFetchesJsonOnceThenAnswersFromTheCache() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{\"table\":3}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String json = "http://127.0.0.1:" + server.getAddress().getPort() + "/tables.json";
            launch();
            activity.showWebView("https://poker.example/lobby");
            // A null answer lets the WebView load the URL itself; the plain page neither
            // intercepts nor fetches, so hits stays 0.
            assertNull(shadowOf(open()).getWebViewClient().shouldInterceptRequest(null, get(json)));
            assertEquals(0, hits.get());

            activity.showCacheWebView("https://poker.example/lobby");
            WebViewClient client = shadowOf(open()).getWebViewClient();
            assertEquals("{\"table\":3}", read(client.shouldInterceptRequest(null, get(json))));
            // The cache answers the second request, so the server still sees only one hit.
            assertEquals("{\"table\":3}", read(client.shouldInterceptRequest(null, get(json))));
            assertEquals(1, hits.get());
            // html was taken off the cached extensions.
            assertNull(client.shouldInterceptRequest(null, get(json.replace(".json", ".html"))));
            assertEquals(1, hits.get());
        } finally {
            // In finally so the port is released even when an assertion fails; 0 stops without
            // waiting for open exchanges.
            server.stop(0);
        }
    }
}
