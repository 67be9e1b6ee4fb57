/*
 * Prepares the SDK's login and pay singletons for Robolectric tests against the shared stub
 * server, and offers helpers for the login screen. setUp must run before each test: it reuses
 * JobTestEnv's server, lets late main-looper work drain, then initialises AppContext, AppConfig
 * and LoginConfig and logs out any session, so every test starts logged out. waitFor drives the
 * main looper while requests finish on worker threads, and login and settle are built on it.
 */
package com.welvavan.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import android.widget.EditText;

import com.welvavan.framework.AppContext;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginConfig;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.ui.LoginActivity;
import com.welvavan.sdk.login.utils.UtilsAndroid;
import com.welvavan.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/** Starts the SDK as GoApp does (login and pay parts only) against one in-process stand-in server. */
public class SdkTestEnv {

    /** The job tests' shared stand-in server; the hosts are re-read since it may have moved. */
    public static synchronized StubServer setUp() throws Exception {
        // synchronized, so concurrent callers cannot interleave the setup of the shared
        // singletons.
        StubServer server = JobTestEnv.startStub();
        // GoApp's auto-login of a session an earlier test stored may still be on its way.
        settle();
        UriProvider.useTest(false);
        // From here on Robolectric's environment reports external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setAppContext(app);
        AppConfig.getInstance().initApp(app, 102);
        LoginConfig.getInstance().init(app, 102);
        AppConfig.getInstance().setAppName(UtilsAndroid.getApplicationName());
        // Ends a session a previous test stored; otherwise the login screen would greet that
        // session instead of asking for an account.
        if (AccountMgr.getInstance().isLogin()) {
            AccountMgr.getInstance().logout();
        }
        return server;
    }

    /** Runs the main looper until the condition holds (requests run on worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; each pass idles the main looper so posted callbacks run, checks the
        // condition, then sleeps 10 ms to give worker threads time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Types account and password into the login screen and taps login. */
    public static LoginActivity loginOnScreen(String account, String pwd) {
        // Returns right after the click without waiting, so callers can also check failed
        // attempts, such as an open screen or an error toast.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.uin_edit_text)).setText(account);
        ((EditText) activity.findViewById(R.id.blackberry_edit_text)).setText(pwd);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    /** Logs in through the login screen and waits until it closes. */
    public static void login(String account, String pwd) throws Exception {
        // The login screen finishes only on success, so a wrong password ends in waitFor's timeout
        // failure.
        final LoginActivity activity = loginOnScreen(account, pwd);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Keeps the main looper running for a moment, for replies already on their way. */
    public static void settle() throws Exception {
        // The condition turns true by time alone after 300 ms, well inside waitFor's ten seconds,
        // so this only pumps the looper and never fails.
        final long end = System.currentTimeMillis() + 300;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
