/*
 * Robolectric tests of separate framework pieces, each checked through its public calls. They
 * cover a round robin holding one item, and a priority task running on a thread that finishes
 * afterwards. They also cover the error classes of both http packages keeping their response, and
 * an image loader asking its cache and queuing a request once per requested size.
 */
package com.welvavan.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welvavan.framework.base.algorithm.WeightedItem;
import com.welvavan.framework.base.async.AsyncTaskExecutor;
import com.welvavan.framework.base.algorithm.WeightedRoundRobin;
import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Small framework parts: round robin, task threads, error responses, image cache keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkPartsTest {

    /**
     * Sets the weight field inherited from WeightedItem.
     */
    static class Item extends WeightedItem {
        Item(int weight) {
            this.weight = weight;
        }
    }

    @Test
    public void roundRobinWithOneItemReturnsIt() {
        WeightedRoundRobin<Item> robin = new WeightedRoundRobin<Item>();
        Item only = new Item(3);
        robin.add(only);
        // With one item, next returns it whatever its weight.
        assertSame(only, robin.next());
    }

    @Test
    public void priorityTaskThreadEndsAfterItsTask() throws Exception {
        // Arrays let the anonymous Runnable hand its thread back to the test.
        final Thread[] ran = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTaskExecutor.getInstance().executeWithPriority(new Runnable() {
            public void run() {
                ran[0] = Thread.currentThread();
                done.countDown();
            }
        }, 0);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The latch only shows that the task ran; joining and then checking isAlive shows that the
        // thread itself ended instead of waiting for more work.
        ran[0].join(5000);
        assertFalse(ran[0].isAlive());
    }

    @Test
    public void unknownErrorsKeepTheirResponseSeenAsVolleyError() {
        // Status 500 with an empty body and no headers.
        NetworkResponse response = new NetworkResponse(500, new byte[0], new HashMap<String, String>());
        assertSame(response, ((VolleyError)
                new com.welvavan.framework.base.http.toolbox.error.UnknownError(response)).networkResponse);
        // The sdk copy of the error classes must keep the response just as the framework one does.
        assertSame(response, ((com.welvavan.sdk.framework.base.http.toolbox.error.VolleyError)
                new com.welvavan.sdk.framework.base.http.toolbox.error.UnknownError(response)).networkResponse);
    }

    @Test
    public void imageOfOneUrlAtTwoSizesHasTwoCacheKeys() {
        final List<String> keys = new ArrayList<String>();
        final int[] requests = {0};
        // The dispatcher is not started, so requests only queue.
        ImageLoader loader = new ImageLoader(new RequestDispatcher(null, null), new ImageLoader.ImageCache() {
            public Bitmap getBitmap(String key) {
                keys.add(key);
                return null;
            }

            public void putBitmap(String key, Bitmap bitmap) {
            }
        }) {
            @Override
            protected Request<Bitmap> createRequest(String url, int maxWidth, int maxHeight, String cacheKey) {
                requests[0]++;
                return super.createRequest(url, maxWidth, maxHeight, cacheKey);
            }
        };
        ImageLoader.ImageListener listener = ImageLoader.createImageListener(
                new ImageView(RuntimeEnvironment.getApplication()), 0, 0);
        loader.getWithSize("http://img.example/a.png", listener, 100, 100);
        loader.getWithSize("http://img.example/a.png", listener, 200, 200);
        // The same url at 100x100 and at 200x200 gives two different keys and two requests. Size
        // is therefore part of the cache key, and the second call is not merged into the first.
        assertEquals(2, keys.size());
        assertNotEquals(keys.get(0), keys.get(1));
        assertEquals(2, requests[0]);
    }
}
