/*
 * Runs the account jobs end to end on the shared stub server: Mine before and after login, avatar
 * pick, crop and upload, nickname and phone changes, the settings pages and logout, developer
 * switches, and auto-login when the app starts. Each test logs in through JobTestEnv, drives real
 * activities and reads the results from the stub's account records, toasts and dialogs. Helpers
 * open Profile with the cached user, find the Mine fragment, take the next started intent, read
 * dialog messages and run the pick and crop flow, which depends on the results arriving in order.
 */
package com.welvavan.go.ui;

import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.ui.CropImageActivity;
import com.welvavan.go.GoApp;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.toolbox.CommonPrefs;
import com.welvavan.go.ui.other.AboutCommonActivity;
import com.welvavan.go.ui.other.DeveloperActivity;
import com.welvavan.go.ui.profile.NicknameMgrActivity;
import com.welvavan.go.ui.profile.PhoneMgrActivity;
import com.welvavan.go.ui.profile.ProfileActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.user.UserCenter;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Mine, avatar, nickname, phone, settings, developer switches and auto-login at start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        // The shared server, also used to set balances and read stub account fields.
        server = JobTestEnv.startStub();
    }

    @Test
    public void j10_mineShowsLoginThenProfileAndBalance_entriesOpenTheirScreens() throws Exception {
        // Logged out first, so Mine shows its login state and the in-progress entry leads to the
        // login screen.
        if (AccountMgr.getInstance().isLogin()) {
            AccountMgr.getInstance().logout();
        }
        // The controller is kept so the test can pause and resume Home later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.mine_tab).performClick();
        View mine = mine(home).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.nickname).getVisibility());
        mine.findViewById(R.id.ll_in_progress).performClick();
        assertEquals("com.welvavan.sdk.login.ui.LoginActivity", started(home));

        final AccountStub.Account account = JobTestEnv.login();
        // Mine asked for the balance on login; let that answer land before the balance changes.
        JobTestEnv.poll(() -> false, 1000);
        server.shop.setBalance(account.uid, 88);
        // The values are expected only after this resume, which is when Mine shows the new balance
        // of 88.
        controller.pause().resume();
        final View view = mine;
        final SimpleDraweeView avatar = (SimpleDraweeView) mine.findViewById(R.id.avatar);
        // All three must hold together: the nickname, the balance of 88 and the loaded avatar
        // image.
        waitFor(() -> text(view, R.id.nickname).equals(account.nickname)
                && text(view, R.id.tv_remain_balance).equals("88") && avatar.getHierarchy().hasImage());
        assertEquals(View.GONE, mine.findViewById(R.id.login).getVisibility());
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(account.avatar)));

        // Parallel arrays: the click on entries[i] must start the screen in screens[i]. started
        // takes each intent off the queue, so every pass sees only its own screen.
        int[] entries = {R.id.avatar, R.id.iv_settings, R.id.ll_in_progress, R.id.ll_prize_record,
                R.id.rly_shai_dan, R.id.rly_feedback, R.id.rly_address, R.id.rly_recharge, R.id.btn_recharge};
        String[] screens = {"profile.ProfileActivity", "SettingsActivity", "record.SnatchRecordActivity",
                "record.PrizeRecordActivity", "share.ShareGloryActivity", "other.FeedbackActivity",
                "profile.AddressMgrActivity", "record.RechargeRecordActivity", "record.RechargeCenterActivity"};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals("com.welvavan.go.ui." + screens[i], started(home));
        }
    }

    @Test
    public void j16_j17_avatarPickedCroppedUploadedAndShown_failedUploadEndsItsDialog() throws Exception {
        final AccountStub.Account account = JobTestEnv.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigator passes the cached profile to Profile, so the test waits until login has cached
        // it.
        waitFor(() -> UserCenter.get().getCacheLoginUserInfo(true) != null);
        Navigator.startProfile(host, UserCenter.get().getCacheLoginUserInfo(true));
        final ProfileActivity profile = next(host);
        assertEquals(account.nickname, text(profile.getWindow().getDecorView(), R.id.tv_nickname));

        File cropped = pickAndCrop(profile);
        // Reads only the bounds. The 300 by 200 source comes out of the crop as 600 by 600.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        assertEquals(600, size.outWidth);
        assertEquals(600, size.outHeight);
        // The stub sets avatarFid when the upload arrives; the success dialog confirms the screen
        // handled the answer.
        waitFor(() -> {
            Dialog tip = ShadowDialog.getLatestDialog();
            View message = tip.findViewById(R.id.dialog_message);
            return account.avatarFid != null && tip.isShowing() && message != null
                    && "头像修改成功".equals(((TextView) message).getText().toString());
        });
        assertEquals(server.baseUrl() + "/files/" + account.avatarFid, account.avatar);
        // The bytes served back at the avatar address must be exactly the cropped file.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(account.avatar));
        final SimpleDraweeView avatar = (SimpleDraweeView) profile.findViewById(R.id.avatar);
        waitFor(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(account.avatar))
                && avatar.getHierarchy().hasImage());
        ShadowDialog.getLatestDialog().dismiss();

        // The upload host does not answer: this machine's requests go to the refused proxy too.
        String direct = System.getProperty("http.nonProxyHosts");
        System.setProperty("http.nonProxyHosts", "");
        try {
            pickAndCrop(profile);
            // The progress dialog is up during the upload and must be dismissed once the failure
            // toast shows.
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
        } finally {
            System.setProperty("http.nonProxyHosts", direct);
        }
    }

    @Test
    public void j16_cropThatCannotBeSavedIsCanceled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 300 by 200 PNG, so the only failure is saving the crop.
        File picked = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(host, CropImageActivity.class)
                .putExtra("fromPath", picked.getPath())
                .putExtra("outputPath", new File(host.getCacheDir(), "missing/crop.jpg").getPath());
        final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        cropper.findViewById(R.id.right_title).performClick();
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
    }

    @Test
    public void j17_uploadedAvatarWithoutProfileFailsWithItsToast() throws Exception {
        JobTestEnv.login();
        // Opened without the "user_profile_info" extra, and its profile fetch fails.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The first event reports the profile fetch as failed, as the settings test also does. The
        // second hands in an upload answer with fid f1. With no profile to update, the screen
        // toasts the failure and stays open.
        EventNotifyCenter.notifyEvent(LoginEvent.class, 1032, false, null);
        EventNotifyCenter.notifyEvent(RequestCodes.class, 259, true, "{\"fid\":\"f1\"}");
        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void j18_nicknameUnchangedTooShortThenSavedAndShown() throws Exception {
        final AccountStub.Account account = JobTestEnv.login();
        ActivityController<ProfileActivity> profileController = openProfile();
        final ProfileActivity profile = profileController.get();
        profile.findViewById(R.id.rly_nickname).performClick();
        final NicknameMgrActivity nick = next(profile);

        // The first save keeps the current name and must show the unchanged dialog. The second,
        // with " a ", must be refused by toast. Only the third is sent.
        nick.findViewById(R.id.btn_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(nick.getString(R.string.nickname_not_change),
                text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.dismiss();
        ((EditText) nick.findViewById(R.id.et_nickname)).setText(" a ");
        nick.findViewById(R.id.btn_save).performClick();
        assertEquals(nick.getString(R.string.nickname_not_qulified), ShadowToast.getTextOfLatestToast());

        ((EditText) nick.findViewById(R.id.et_nickname)).setText("新的昵称");
        nick.findViewById(R.id.btn_save).performClick();
        waitFor(nick::isFinishing);
        // The stub's account record changes only when the save reached the server.
        assertEquals("新的昵称", account.nickname);
        assertEquals(nick.getString(R.string.nickname_update_succ), ShadowToast.getTextOfLatestToast());
        // Profile shows the new name only after it resumes.
        profileController.pause().resume();
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_nickname).equals("新的昵称"));
    }

    @Test
    public void j19_phoneRowOpensTheScreen_codeFromTheStandIn_savedAndShown() throws Exception {
        final AccountStub.Account account = JobTestEnv.login();
        ActivityController<ProfileActivity> profileController = openProfile();
        final ProfileActivity profile = profileController.get();
        profile.findViewById(R.id.rly_phone).performClick();
        PhoneMgrActivity phone = next(profile);
        EditText number = (EditText) phone.findViewById(R.id.et_phone_number);
        EditText code = (EditText) phone.findViewById(R.id.et_verify_code);

        // The first two saves must be refused by toast: one with the phone unchanged, one with a
        // new number but no code.
        phone.findViewById(R.id.btn_save).performClick();
        assertEquals("手机未修改，无需提交", ShadowToast.getTextOfLatestToast());
        number.setText("13900000002");
        phone.findViewById(R.id.btn_save).performClick();
        assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());

        // The code before sending may be null; the wait needs a non-null code that differs from
        // it.
        String before = server.account.lastVcode();
        phone.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> server.account.lastVcode() != null && !server.account.lastVcode().equals(before));
        code.setText(server.account.lastVcode());
        phone.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000002", account.phone);
        profileController.pause().resume();
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_phone_number).equals("13900000002"));
    }

    @Test
    public void j30_settingsPagesUpdateBindAndLogout_failedProfileFetchKeepsItUp() throws Exception {
        JobTestEnv.login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mine_tab).performClick();
        View mine = mine(home).getView();
        mine.findViewById(R.id.iv_settings).performClick();
        final SettingsActivity settings = next(home);
        final View bind = settings.findViewById(R.id.rly_bind);
        // The bind row stays hidden until the profile has been fetched.
        waitFor(() -> bind.getVisibility() == View.VISIBLE);
        bind.performClick();
        assertEquals("com.welvavan.sdk.login.ui.BindActivity", started(settings));

        settings.findViewById(R.id.rly_common_problem).performClick();
        AboutCommonActivity faq = next(settings);
        assertEquals("常见问题", text(faq.getWindow().getDecorView(), R.id.header_title));
        settings.findViewById(R.id.rly_about).performClick();
        AboutCommonActivity about = next(settings);
        assertEquals("什么是云购君", text(about.getWindow().getDecorView(), R.id.header_title));

        settings.findViewById(R.id.rly_check_update).performClick();
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The failed-fetch event must hide the bind row again.
        EventNotifyCenter.notifyEvent(LoginEvent.class, 1032, false, null); // the fetch failed
        assertEquals(View.GONE, bind.getVisibility());

        settings.findViewById(R.id.rly_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
        confirm.findViewById(R.id.dialog_ok).performClick();
        assertFalse(AccountMgr.getInstance().isLogin());
        assertEquals("登录", text(settings.getWindow().getDecorView(), R.id.login_text));
        // Mine belongs to the Home built above; it must show the logged-out state after the
        // settings logout without being rebuilt.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.nickname).getVisibility());
    }

    @Test
    public void j33_developerSwitchesPersistAndDialogsShowTheAppsValues() throws Exception {
        final AccountStub.Account account = JobTestEnv.login();
        waitFor(() -> UserCenter.get().getCacheLoginUserInfo(true) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startDeveloper(host);
        DeveloperActivity dev = next(host);
        assertEquals("uid = " + account.uid, text(dev.getWindow().getDecorView(), R.id.login_status));

        // message() reads each dialog and dismisses it, so the next call reads the new dialog.
        dev.findViewById(R.id.login_user_container).performClick();
        String user = message();
        assertTrue(user, user.contains("uid : " + account.uid) && user.contains("nick : " + account.nickname));
        dev.findViewById(R.id.show_version).performClick();
        String version = message();
        assertTrue(version, version.contains("versionName : 1.1") && version.contains("versionCode : 8"));

        try {
            dev.findViewById(R.id.yungou_test_container).performClick();
            // Turning the switch changes ServerUrls, and the upload address must then use the
            // stub's host.
            assertTrue(ServerUrls.DEBUG);
            assertTrue(ServerUrls.uploadUrl.startsWith(server.baseUrl()));
            dev.findViewById(R.id.login_test_container).performClick();
            assertTrue(UriProvider.DEBUG);
            // Switching the login hosts ends the current login.
            assertFalse(AccountMgr.getInstance().isLogin());
            assertEquals("未登录", text(dev.getWindow().getDecorView(), R.id.login_status));

            // A new Developer screen reads the switches from prefs, which shows they were saved.
            DeveloperActivity again = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
            assertTrue(((android.widget.CheckBox) again.findViewById(R.id.yungou_test)).isChecked());
            assertTrue(((android.widget.CheckBox) again.findViewById(R.id.login_test)).isChecked());
            assertTrue(CommonPrefs.getInstance().getBoolean("dev-app-test", false));
        } finally {
            // Static flags and prefs outlive this test, so they are turned off even when an
            // assertion fails.
            ServerUrls.useTest(false);
            UriProvider.useTest(false);
            CommonPrefs.getInstance().putBoolean("dev-app-test", false);
            CommonPrefs.getInstance().putBoolean("dev-login-test", false);
        }
    }

    @Test
    public void j41_storedSessionLogsInAgainWhenTheAppStarts_expiredOneEnds() throws Exception {
        JobTestEnv.login();
        final List<LoginCode> codes = new ArrayList<>();
        CallbackHandler listener = new CallbackHandler() {
            // Collects every login result sent while the listener is registered.
            @EventNotifyCenter.MessageHandler(message = 1025)
            public void onLogin(LoginCode code) {
                codes.add(code);
            }
        };
        EventNotifyCenter.add(LoginEvent.class, listener);
        try {
            GoApp app = (GoApp) RuntimeEnvironment.getApplication();
            // Running onCreate again repeats the app's start, which logs the stored session in
            // again and adds one result.
            app.onCreate();
            waitFor(() -> codes.size() == 1);
            assertTrue(codes.get(0).isSucc());
            assertTrue(AccountMgr.getInstance().isLogin());

            // With the tokens expired, the next start's auto-login ends and leaves the user logged
            // out.
            server.account.expireTokens();
            app.onCreate();
            waitFor(() -> codes.size() == 2);
            assertFalse(AccountMgr.getInstance().isLogin());
        } finally {
            // Removed even on failure, so later tests do not feed this list.
            EventNotifyCenter.remove(listener);
        }
    }

    /** Profile, started through Navigator with the logged-in user's cached profile. */
    private static ActivityController<ProfileActivity> openProfile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        waitFor(() -> UserCenter.get().getCacheLoginUserInfo(true) != null);
        Navigator.startProfile(host, UserCenter.get().getCacheLoginUserInfo(true));
        // Built from the intent Navigator started. The controller is returned so tests can pause
        // and resume Profile.
        return Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static MineFragment mine(HomeActivity home) {
        // Looks only among the fragments Home has created; the Mine tab must have been clicked
        // first.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Takes the intent off the queue, so the next call sees only later starts.
        return intent.getComponent().getClassName();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = text(dialog.getWindow().getDecorView(), R.id.dialog_message);
        // Dismissed so the next latest-dialog lookup cannot return this one.
        dialog.dismiss();
        return text;
    }

    /** Picks a picture as the gallery answers, crops it on the crop screen; returns the crop. */
    private static File pickAndCrop(ProfileActivity profile) throws Exception {
        File picked = new File(profile.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid green 300 by 200 PNG stands for the gallery's pick.
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.rly_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with the file's URI; Profile then starts the crop screen for a result.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The right title button saves the crop and finishes the cropper with its result.
        cropper.findViewById(R.id.right_title).performClick();
        waitFor(cropper::isFinishing);
        // Handing the cropper's result back to Profile is what starts the upload.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
        // The output path comes from the cropper's result intent, which must already be set.
        return new File(shadowOf(cropper).getResultIntent().getStringExtra("outputPath"));
    }

    private static byte[] download(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // Reads the whole answer with the stub's readAll, for a byte-for-byte comparison.
            return StubServer.readAll(in);
        }
    }
}
