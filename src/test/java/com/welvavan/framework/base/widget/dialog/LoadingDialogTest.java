/*
 * Drives a LoadingDialog through its confirm and tip modes in a Robolectric activity. It checks
 * that the ok listener can reuse the same dialog as a progress dialog. It also checks that a tip
 * has no cancel button and needs no listener.
 */
package com.welvavan.framework.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.welvavan.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    @Test
    public void confirmOkClosesAndCallsListenerWhichMayShowAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadingDialog dialog = new LoadingDialog(activity);
        // calls[0] counts onOk and calls[1] counts onCancel.
        final int[] calls = new int[2];
        dialog.showOkCancelDialog("", "确定要删除吗？", "确定", 0, "取消", 0xff123456, true,
                new LoadingDialog.OkCancelListener() {
                    @Override
                    public void onOk() {
                        calls[0]++;
                        // As AppUpdater does: the same dialog turns into a progress dialog.
                        dialog.showProgress(null, "准备更新...", false);
                    }

                    @Override
                    public void onCancel() {
                        calls[1]++;
                    }
                });
        assertTrue(dialog.isShowing());
        assertEquals("确定要删除吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The colour given after the cancel label becomes that label's text colour.
        assertEquals(0xff123456, ((TextView) dialog.findViewById(R.id.dialog_cancel)).getCurrentTextColor());

        dialog.findViewById(R.id.dialog_ok).performClick();

        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        // Showing now because onOk turned it into a progress dialog.
        assertTrue(dialog.isShowing());
        assertEquals("准备更新...", ((TextView) dialog.findViewById(R.id.loading_dialog_text)).getText().toString());
        // dismissProgress closes the dialog in its progress form too.
        dialog.dismissProgress();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipHasOnlyOkAndAcceptsNoListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        // A null listener is allowed: ok must still close the dialog without calling anything.
        dialog.showTip("头像修改成功", true, null);
        // Tips hide cancel entirely instead of leaving it empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
