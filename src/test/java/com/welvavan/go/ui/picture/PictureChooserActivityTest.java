/*
 * Checks the picture chooser against its intent extras: a limit of two, one picture already
 * selected and a camera tile in front. A pick beyond the limit toasts and is ignored, and save
 * returns the earlier selection plus the new picks as the result. A second test checks that the
 * adapter redraws check mode on a reused cell.
 */
package com.welvavan.go.ui.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.welvavan.go.R;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.ui.adapter.PictureAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Pick pictures up to the maximum and hand the selection back. */
@RunWith(RobolectricTestRunner.class)
public class PictureChooserActivityTest {

    @Test
    public void picksUpToMaxAndReturnsSelection() throws Exception {
        PictureItem a = new PictureItem(1, "/sdcard/a.jpg", 0, "a.jpg", 10);
        PictureItem b = new PictureItem(2, "/sdcard/b.jpg", 0, "b.jpg", 10);
        PictureItem c = new PictureItem(3, "/sdcard/c.jpg", 0, "c.jpg", 10);
        // With a already selected and a limit of 2, only one more pick is allowed.
        Intent intent = new Intent().putExtra("EXTRA_SHOW_CAMERA", true).putExtra("EXTRA_MAX_SELECTED", 2)
                .putExtra("EXTRA_CURRENT_SELECTED", new ArrayList<>(Arrays.asList(a)));
        PictureChooserActivity activity = Robolectric.buildActivity(PictureChooserActivity.class, intent).setup().get();
        // Let the (empty) media store scan land first.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.picture_grid);
        ((PictureAdapter) grid.getAdapter()).loadPictures(Arrays.asList(b, c), true);

        grid.performItemClick(null, 1, 1); // position 0 is the camera tile: this picks b
        // a and b already make two, so c is refused with the limit toast.
        grid.performItemClick(null, 2, 2); // c would be the third
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is the preselected a, then b in the order picked.
        assertEquals(Arrays.asList(a, b),
                shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_CURRENT_SELECTED"));
    }

    @Test
    public void checkModeShowsTheCheckOnARecycledCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        PictureAdapter adapter = new PictureAdapter(activity, false, 9, new ArrayList<PictureItem>());
        adapter.loadPictures(Collections.singletonList(new PictureItem(1, "/sdcard/a.jpg", 0, "a.jpg", 10)), true);
        // The cell is made in normal mode, then reused after the switch to check mode, so the
        // check mark must also show on recycled views.
        View cell = adapter.getView(0, null, grid);
        adapter.setCheckMode(true);
        adapter.getView(0, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.check_image).getVisibility());
    }
}
