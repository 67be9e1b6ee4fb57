/*
 * Exercises the SDK's account screens against AccountStub under a bare Application: registering,
 * logging in, the captcha after failed logins, changing the password, binding an email, four-step
 * password recovery, auto-login and logout, user detail events, and a few helpers. setUp reruns
 * SdkTestEnv.setUp, so each test begins logged out and creates its own accounts. Codes come from
 * what the stub issued (lastCaptcha, lastVcode): a test notes the previous value, waits for it to
 * change, then settles so the reply that caused it has reached the screen before typing.
 */
package com.welvavan.sdk.login;

import static com.welvavan.sdk.SdkTestEnv.login;
import static com.welvavan.sdk.SdkTestEnv.loginOnScreen;
import static com.welvavan.sdk.SdkTestEnv.settle;
import static com.welvavan.sdk.SdkTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.R;
import com.welvavan.sdk.SdkTestEnv;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.jni.UtilsEncrypt;
import com.welvavan.sdk.login.ui.BindActivity;
import com.welvavan.sdk.login.ui.ChangePwdActivity;
import com.welvavan.sdk.login.ui.FindPwdActivity;
import com.welvavan.sdk.login.ui.FindPwdFragment;
import com.welvavan.sdk.login.ui.LoginActivity;
import com.welvavan.sdk.login.ui.QuickRegisterActivity;
import com.welvavan.sdk.login.ui.UIHelper;
import com.welvavan.sdk.login.user.UserCenter;
import com.welvavan.sdk.login.user.UserDetailInfo;
import com.welvavan.sdk.login.utils.MyCountTimer;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The login screens against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginJobsTest {

    /**
     * The account side of the shared server, used to create accounts and read issued codes and
     * stored records.
     */
    private AccountStub stub;

    @Before
    public void setUp() throws Exception {
        // Reused server; it also resets the SDK singletons and logs out.
        StubServer server = SdkTestEnv.setUp();
        stub = server.account;
    }

    private static boolean isLogin() {
        return AccountMgr.getInstance().isLogin();
    }

    @Test
    public void quickRegisterThenLoginWithTheNewAccount() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startReg only queues the intent on host; the activity is then built from that intent by
        // hand.
        UIHelper.startReg(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QuickRegisterActivity.class.getName(), started.getComponent().getClassName());
        final QuickRegisterActivity reg = Robolectric.buildActivity(QuickRegisterActivity.class, started).setup().get();
        ((EditText) reg.findViewById(R.id.uin_edit_text)).setText("abc12345");
        reg.findViewById(R.id.rly_submit).performClick();
        waitFor(reg::isFinishing);
        assertTrue(isLogin());

        // The session keeps the latest account encoded; decrpytEmail with its length yields the
        // number, and the stub's record for it must hold the typed password.
        String number = UtilsEncrypt.decrpytEmail(Session.sharedSession().getLatestAccount(),
                Session.sharedSession().getLatestAccountLen());
        assertEquals("abc12345", stub.findAccount(number).password);

        AccountMgr.getInstance().logout();
        assertFalse(isLogin());
        // After logout the login screen asks for credentials again, and the new account's number
        // and password must work.
        login(number, "abc12345");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(isLogin());
    }

    @Test
    public void wrongPasswordShowsServerMessageThenCaptchaIsAsked() throws Exception {
        AccountStub.Account a = stub.createAccount("abc12345");
        String number = String.valueOf(a.number);
        // Exactly LOGIN_FAILURES_BEFORE_CAPTCHA failures, each showing the server's message with
        // the screen left open; resetting the toasts lets the next wait see only a new one.
        for (int i = 0; i < AccountStub.LOGIN_FAILURES_BEFORE_CAPTCHA; i++) {
            final LoginActivity activity = loginOnScreen(number, "wrong-pass");
            waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            ShadowToast.reset();
        }
        assertFalse(isLogin());

        // the next try is refused until the server's captcha is entered
        final String before = stub.lastCaptcha();
        final LoginActivity activity = loginOnScreen(number, "abc12345");
        final ViewSwitcher patcha = (ViewSwitcher) activity.findViewById(R.id.sw_patcha);
        // Waits until the switcher shows its captcha child and the stub has issued a new captcha,
        // then settles before the code is typed.
        waitFor(() -> patcha.getDisplayedChild() == 1 && !Objects.equals(before, stub.lastCaptcha()));
        settle();
        ((EditText) activity.findViewById(R.id.tv_patcha)).setText(stub.lastCaptcha());
        // The captcha together with the right password logs in and closes the screen.
        activity.findViewById(R.id.tv_submit_patch).performClick();
        waitFor(activity::isFinishing);
        assertTrue(isLogin());
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        AccountStub.Account a = stub.createAccount("abc12345");
        // Changing the password needs a session, so the test logs in first.
        login(String.valueOf(a.number), "abc12345");

        final ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.uin_edit_text)).setText("abc12345");
        ((EditText) change.findViewById(R.id.uin_edit_text2)).setText("xyz98765");
        // Old password first, new one second; success closes the screen with its toast.
        change.findViewById(R.id.rly_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        AccountMgr.getInstance().logout();
        // Logging in with only the new password proves the server stored the change.
        login(String.valueOf(a.number), "xyz98765");
        assertTrue(isLogin());
    }

    @Test
    public void bindEmailWithTheServersCode() throws Exception {
        AccountStub.Account a = stub.createAccount("abc12345");
        login(String.valueOf(a.number), "abc12345");

        final BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.uin_edit_text)).setText("bind39@example.com");
        final String before = stub.lastVcode();
        // Requesting a code makes the stub issue a new one, which is awaited and then typed in.
        bind.findViewById(R.id.btn_vcode).performClick();
        waitFor(() -> !Objects.equals(before, stub.lastVcode()));
        settle();
        ((EditText) bind.findViewById(R.id.tv_vcode)).setText(stub.lastVcode());
        bind.findViewById(R.id.rly_submit).performClick();
        waitFor(bind::isFinishing);

        assertEquals("关联成功，您以后可以用bind39@example.com登录", ShadowToast.getTextOfLatestToast());
        // After binding, both the stub's record and the session's latest account hold the email.
        assertEquals("bind39@example.com", a.email);
        assertEquals("bind39@example.com", UtilsEncrypt.decrpytEmail(Session.sharedSession().getLatestAccount(),
                Session.sharedSession().getLatestAccountLen()));
        assertTrue(isLogin());
    }

    @Test
    public void findPasswordInFourStepsWithTheServersCodes() throws Exception {
        AccountStub.Account a = stub.createAccount("abc12345");
        // Gives the stub record a phone number, so the phone route of the second step has a number
        // to send a code to.
        a.phone = "13800000040";
        // Opening the screen fetches a captcha, so the old value is noted before building and a
        // new one is awaited.
        final String captcha = stub.lastCaptcha();
        final FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        waitFor(() -> !Objects.equals(captcha, stub.lastCaptcha()));
        settle();

        // Step 0 takes the account number and the captcha.
        View page = page(find, 0);
        ((EditText) page.findViewById(R.id.ed_mail)).setText(String.valueOf(a.number));
        ((EditText) page.findViewById(R.id.tv_patcha)).setText(stub.lastCaptcha());
        page.findViewById(R.id.rly_submit).performClick();
        waitFor(() -> step(find) == 1);

        final String vcode = stub.lastVcode();
        // Choosing the phone route moves on to step 2 and makes the stub issue a new verification
        // code.
        page(find, 1).findViewById(R.id.rly_phone).performClick();
        waitFor(() -> step(find) == 2 && !Objects.equals(vcode, stub.lastVcode()));
        settle();

        page = page(find, 2);
        ((EditText) page.findViewById(R.id.ed_vcode)).setText(stub.lastVcode());
        page.findViewById(R.id.rly_submit).performClick();
        waitFor(() -> step(find) == 3);

        page = page(find, 3);
        ((EditText) page.findViewById(R.id.ed_passwd)).setText("abc12");
        // Five characters are refused on the screen itself: the toast appears at once and no
        // loading dialog is showing, so no request went out.
        page.findViewById(R.id.rly_submit).performClick();
        assertEquals("密码必须大于等于六位", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());
        ((EditText) page.findViewById(R.id.ed_passwd)).setText("new12345");
        page.findViewById(R.id.rly_submit).performClick();
        // The accepted password closes the screen, and the stub's record must now hold it.
        waitFor(find::isFinishing);
        assertEquals("new12345", a.password);
    }

    @Test
    public void autoLoginRestoresTheSessionAndLogoutEndsIt() throws Exception {
        AccountStub.Account a = stub.createAccount("abc12345");
        login(String.valueOf(a.number), "abc12345");

        // the login screen greets the stored session; entering auto-logs in with the token
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Child 0 is the welcome view shown for a stored session; tapping it logs in with the
        // stored token instead of a password.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.sw_login)).getDisplayedChild());
        activity.findViewById(R.id.tv_welcome_login).performClick();
        waitFor(activity::isFinishing);
        assertTrue(isLogin());

        // The token is kept before logout, and its three parts identify the session on the stub;
        // the wait shows that logout ends it on the server as well.
        final AccountMgr.HlxToken token = AccountMgr.getInstance().getToken();
        AccountMgr.getInstance().logout();
        assertFalse(isLogin());
        waitFor(() -> stub.accountOfToken(token.key, token.assist_01, token.assist_02) == null);
    }

    @Test
    public void userDetailsOfAnAccountComeFromTheStandIn() throws Exception {
        final AccountStub.Account other = stub.createAccount("abc12345");
        final List<Object[]> replies = new ArrayList<>();
        CallbackHandler listener = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_USER_DETAIL)
            public void onUserInfo(boolean success, long userId, UserDetailInfo info) {
                replies.add(new Object[] {success, userId, info});
            }
        };
        // Registered before the request and removed in finally, so a failing assertion does not
        // leave the handler registered.
        EventNotifyCenter.add(LoginEvent.class, listener);
        try {
            // The first read of an uncached user returns null and starts a fetch, whose result
            // arrives as one event.
            assertNull(UserCenter.get().getCacheUserInfo(other.uid, true));
            waitFor(() -> replies.size() == 1);
            assertEquals(true, replies.get(0)[0]);
            assertEquals(other.uid, replies.get(0)[1]);
            assertEquals(other.nickname, ((UserDetailInfo) replies.get(0)[2]).nick);
        } finally {
            EventNotifyCenter.remove(listener);
        }
    }

    @Test
    public void loginHelpers_successCode_userDetailsParcel_styleableIndex_timerColors() {
        assertTrue(BindCode.createCode(200, "").isSucc());

        // One empty photo and two empty medals; after a round trip through a Parcel both list
        // sizes must survive.
        UserDetailInfo info = new Gson().fromJson("{\"nick\":\"n\",\"photos\":[{}],\"medalList\":[{},{}]}",
                UserDetailInfo.class);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the data just written.
        parcel.setDataPosition(0);
        UserDetailInfo copy = UserDetailInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1, copy.photos.size());
        assertEquals(2, copy.medalList.size());

        // Looking a styleable up by name must give the generated index.
        assertEquals(R.styleable.framework_ui_f_title_split, HResources.styleable("framework_ui_f_title_split"));

        // Opaque colors are negative ints.
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        // While ticking, the text takes the last color (red); when the timer finishes it goes back
        // to the one before (blue).
        MyCountTimer timer = new MyCountTimer(button, R.string.vcode, Color.BLUE, Color.RED);
        timer.onTick(30000);
        assertEquals(Color.RED, button.getCurrentTextColor());
        timer.onFinish();
        assertEquals(Color.BLUE, button.getCurrentTextColor());
    }

    private static FindPwdFragment pager(FragmentActivity activity) {
        // The recovery fragment lives in the activity's content container.
        return (FindPwdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static int step(FragmentActivity activity) {
        // The pager's child index is the current recovery step, 0 to 3.
        return pager(activity).getChildIndex();
    }

    /** A page of the pager (FragmentPagerAdapter tags its pages by view id and position). */
    private static View page(FragmentActivity activity, int position) {
        // The tag is built from the pager's view id and the page position.
        Fragment f = pager(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f.getView();
    }
}
