package com.welvavan.go.toolbox.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvavan.go.bean.picture.HTUploadInfo;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class H5ScratchRequestTest {
    @Test
    public void uploadThenFeedback() throws Exception {
        StubServer stub = StubServer.start(0);
        ServerUrls.useTest(false);
        File f = File.createTempFile("pic", ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[] {1, 2, 3});
        out.close();
        final AtomicReference<RequestResult> got = new AtomicReference<>();
        UploadRequest up = new UploadRequest();
        up.setFilePath(f.getAbsolutePath());
        up.setCallback(new RequestListener() {
            @Override
            public void onRequestSuccess(RequestResult result) {
                got.set(result);
            }
        });
        up.execute();
        await(got);
        assertEquals(1, got.get().getRequestType());
        String fid = ((HTUploadInfo) got.get().getData()).getFid();
        assertNotNull(fid);
        System.out.println("H5 fid " + fid + " " + ((HTUploadInfo) got.get().getData()).getUrl());

        got.set(null);
        FeedbackRequest fb = new FeedbackRequest();
        fb.setRequestType(2);
        fb.setType(1);
        fb.setText("the app is nice");
        fb.setDeviceInfo("m,1,qq:123456,dev");
        fb.getImageList().add(fid);
        fb.setListener(new RequestListener() {
            @Override
            public void onRequestFinished(RequestResult result) {
                got.set(result);
            }
        });
        fb.execute();
        await(got);
        assertEquals(2, got.get().getRequestType());
        assertEquals(1, got.get().getStatus());
        assertEquals(200, got.get().getCode());
        assertEquals("感谢您的反馈", got.get().getData());

        got.set(null);
        fb.setText("x");
        fb.execute();
        await(got);
        assertEquals(0, got.get().getStatus());
        assertEquals(101, got.get().getErrorCode());
        stub.stop();
    }

    private static void await(AtomicReference<RequestResult> r) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (r.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(r.get());
    }
}
