package com.welvavan.framework.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.welvavan.framework.R;
import com.welvavan.framework.base.ui.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureChooserTest {

    @Test
    public void pickThenCropHandsBackTheCroppedFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PictureChooser.startPicker(activity);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery answers with the picked file: the crop screen is started, nothing returned yet.
        assertNull(PictureChooser.onPictureResult(Activity.RESULT_OK, pick.requestCode,
                new Intent().setData(Uri.fromFile(picked)), activity, CropImageActivity.class, null, true));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picked.getAbsolutePath(), crop.intent.getStringExtra("fromPath"));

        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.right_title).performClick();
        for (int i = 0; i < 300 && !cropActivity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        Intent result = shadowOf(cropActivity).getResultIntent();

        String path = PictureChooser.onPictureResult(Activity.RESULT_OK, crop.requestCode, result, activity,
                CropImageActivity.class, null, true);
        assertEquals(crop.intent.getStringExtra("outputPath"), path);
        assertTrue(new File(path).length() > 0);
    }
}
