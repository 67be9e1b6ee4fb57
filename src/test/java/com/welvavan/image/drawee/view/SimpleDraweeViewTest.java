package com.welvavan.image.drawee.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.welvavan.image.c;
import com.welvavan.image.drawee.controller.AbstractDraweeController;
import com.welvavan.image.pipeline.imagepipeline.common.ResizeOptions;
import com.welvavan.image.pipeline.imagepipeline.request.ImageRequest;
import com.welvavan.image.pipeline.imagepipeline.request.ImageRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleDraweeViewTest {

    @Test
    public void showsFileImageAndKeepsControllerForSameSource() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        SimpleDraweeView view = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        view.setImageURI(Uri.fromFile(file));
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());

        // PictureAdapter's way: a new request for the same file keeps the old controller.
        AbstractDraweeController old = view.getController();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                .setResizeOptions(new ResizeOptions(20, 20)).aM(true).build();
        AbstractDraweeController controller = c.kw().setOldController(old).W(request).build();
        assertSame(old, controller);
    }
}
