package com.welvavan.go.toolbox.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.toolbox.bridgeprocessor.BridgeHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {

    final List<String> received = new ArrayList<String>();

    final CallbackHandler handler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1282)
        public void onNewIssue(String data) {
            received.add(data);
        }
    };

    @Test
    public void pageCallReachesProductHandlerAsEvent1282() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        webView.setHandlers(BridgeHandlers.createHandlers(activity));
        BridgeWebViewClient client = new BridgeWebViewClient(webView);
        EventNotifyCenter.add(RequestCodes.class, handler);
        try {
            String json = "{\"status\":1,\"lastPeriod\":{\"sbProductId\":7}}";
            assertTrue(client.shouldOverrideUrlLoading(webView,
                    "jsbridge://newIssue?data=" + android.net.Uri.encode(json)));
            assertEquals(1, received.size());
            assertEquals(json, received.get(0));

            // Ordinary links load normally; after unregisterAll the bridge call reaches nothing.
            assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/a.html"));
            webView.unregisterAll();
            client.shouldOverrideUrlLoading(webView, "jsbridge://newIssue?data=x");
            assertEquals(1, received.size());
        } finally {
            EventNotifyCenter.remove(handler);
        }
    }
}
