/*
 * Tests the static EventNotifyCenter through one handler object. Events reach annotated methods
 * only under the key class the handler was added with, and arguments are matched to parameters by
 * position. A method whose parameters do not fit is skipped, and UI-thread events wait for the
 * main looper. The registry is static, so each test removes the handler before its asserts.
 */
package com.welvavan.framework.base.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventNotifyCenterTest {

    static class Key {
    }

    static class OtherKey {
    }

    /**
     * JUnit makes a new test instance for each test, so this list starts empty each time.
     */
    final List<Object> received = new ArrayList<Object>();
    Thread deliveredOn;

    final CallbackHandler handler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1)
        public void onResult(boolean succ, String msg, int count) {
            received.add(succ);
            received.add(msg);
            received.add(count);
            deliveredOn = Thread.currentThread();
        }

        // Two methods share message 2; only the one whose parameter list fits the arguments runs.
        @EventNotifyCenter.MessageHandler(message = 2)
        public void onWrongShape(int count) {
            received.add("wrong shape called");
        }

        @EventNotifyCenter.MessageHandler(message = 2)
        public void onText(String text) {
            received.add(text);
        }
    };

    @Test
    public void deliversByPositionOnlyUnderItsKeyAndStopsAfterRemove() {
        EventNotifyCenter.add(Key.class, handler);
        // Sent under another key, so the handler must not see it.
        EventNotifyCenter.notifyEvent(OtherKey.class, 1, true, "other", 9);
        EventNotifyCenter.notifyEvent(Key.class, 1, true, "ok", 3);
        assertEquals(java.util.Arrays.<Object>asList(true, "ok", 3), received);

        EventNotifyCenter.remove(handler);
        EventNotifyCenter.notifyEvent(Key.class, 1, false, "late", 4);
        assertEquals(3, received.size());
    }

    @Test
    public void handlerThatDoesNotFitIsSkippedAndOthersStillRun() {
        EventNotifyCenter.add(Key.class, handler);
        EventNotifyCenter.notifyEvent(Key.class, 2, "text");
        // Two strings do not fit the boolean, String, int method for message 1, so nothing is
        // delivered.
        EventNotifyCenter.notifyEvent(Key.class, 1, "too", "few");
        EventNotifyCenter.remove(handler);
        assertEquals(java.util.Arrays.<Object>asList("text"), received);
    }

    @Test
    public void uiThreadEventIsDeliveredOnTheMainLooper() throws Exception {
        EventNotifyCenter.add(Key.class, handler);
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                EventNotifyCenter.notifyEventUiThread(Key.class, 1, true, "ui", 7);
            }
        });
        poster.start();
        poster.join();
        // The post from the other thread is only queued until the main looper runs.
        assertNull(deliveredOn);
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before the asserts, so a failing assert cannot leave it registered for other
        // tests.
        EventNotifyCenter.remove(handler);
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
        assertEquals(java.util.Arrays.<Object>asList(true, "ui", 7), received);
    }
}
