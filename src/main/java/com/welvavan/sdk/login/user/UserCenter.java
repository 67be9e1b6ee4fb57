/*
 * Keeps one shared instance that serves other users' detail records from an in-memory map and the
 * logged-in user's profile from a single field, and fetches either from the server on request.
 * Network results come back through response listeners. These update the cache or the field, then
 * post a LoginEvent with a success flag and the data, so callers that need fresh data should
 * listen for those events rather than rely on the return value. A handler registered at
 * construction refetches the profile after each successful login and drops it on logout.
 */
package com.welvavan.sdk.login.user;

import com.welvavan.framework.base.http.io.Response;
import com.welvavan.sdk.framework.base.http.io.impl.request.Builder;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginConfig;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.LoginHttp;
import com.welvavan.sdk.login.LoginUserInfo;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.UriProvider;

import java.util.HashMap;
import java.util.Map;

public class UserCenter {

    private static final String TAG = "UserCenter";

    /**
     * Holder class: the instance is created when get() first touches it, and the constructor
     * registers the login listener at that moment.
     */
    private static class Singleton {
        public static UserCenter singleton = new UserCenter();
    }

    /**
     * Keyed by user ID. Entries are added only for non-null responses, and nothing in this class
     * removes them, so they stay for the life of the instance.
     */
    private Map<Long, UserDetailInfo> userDetailCache;
    /**
     * Profile of the logged-in user. Each profile response sets it, including a null one, and
     * logout clears it.
     */
    private ProfileInfo profileInfo;

    /**
     * Registered with EventNotifyCenter in the constructor, so its annotated methods receive
     * LoginEvent login and logout messages.
     */
    private CallbackHandler loginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_LOGIN)
        public void onLogin(LoginCode code) {
            HLog.info(TAG, "login result %d", code.getCode().Value());

            // Only a successful login starts a profile fetch, and getLoginUserInfo(true) still
            // returns early if AccountMgr does not report a logged-in user.
            if (code.isSucc()) {
                getLoginUserInfo(true);
            }
        }


        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_LOGOUT)
        public void onLogout() {
            profileInfo = null;
        }
    };

    private UserCenter() {
        userDetailCache = new HashMap<Long, UserDetailInfo>();
        EventNotifyCenter.add(LoginEvent.class, loginCallback);
    }

    public static synchronized UserCenter get() {
        return Singleton.singleton;
    }

    /**
     * Returns whatever the cache holds for userId at entry. With fromNet it also sends a request,
     * and the fetched record reaches callers only through the EVENT_USER_DETAIL notification and
     * later cache reads.
     */
    private UserDetailInfo loadUserInfo(final long userId, boolean fromNet) {
        UserDetailInfo userDetail = userDetailCache.get(userId);
        if (fromNet) {
            Builder builder = LoginHttp.getInstance().getGsonObjReqBuilder(UriProvider.URI_USER_INFO, UserDetailInfo.class);
            // The request names the user whose details are wanted.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userId));
            builder.setParams(params);
            builder.setListener(new Response.Listener<UserDetailInfo>() {
                @Override
                public void onResponse(UserDetailInfo response) {
                    // A null body leaves any older cache entry in place and is reported as a
                    // failure.
                    if (response != null) {
                        userDetailCache.put(userId, response);
                    }
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_USER_DETAIL,
                            (response != null), userId, response);
                }
            });
            builder.setErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors carry no data: listeners get false, the user ID and null, so they can
                    // still tell which request failed.
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_USER_DETAIL,
                            false, userId, null);
                }
            });
            builder.execute();
        }

        return userDetail;
    }

    /**
     * @param userId The ID of target user .
     * @param forceRefresh if true and nothing is cached, requests the user info from the network (result posted as event 1031).
     * @return the result returned may be null, This may trigger a network access.
     */
    public UserDetailInfo getCacheUserInfo(final long userId, boolean forceRefresh) {

        // Cache first: the network is used only when nothing is cached and forceRefresh is set, so
        // a cached record is returned as it is even with forceRefresh.
        UserDetailInfo userDetail = loadUserInfo(userId, false);
        if (userDetail == null && forceRefresh) {
            // This returns the cache value read before the request is sent; the fetched record
            // comes through the event or a later call.
            userDetail = loadUserInfo(userId, true);
        }

        return userDetail;
    }


    /**
     * @param forceRefresh if true and nothing is cached, requests the profile from the network (result posted as event 1032).
     * @return the result returned may be null.
     *
     */
    public ProfileInfo getCacheLoginUserInfo(boolean forceRefresh) {
        // The non-network path still checks login state, so this returns null whenever no user is
        // logged in, whatever the field holds.
        ProfileInfo profile = getLoginUserInfo(false);

        if (profile == null && forceRefresh) {
            profile = getLoginUserInfo(true);
        }

        return profile;
    }


    /**
     * @param fromNet if true, requests the profile from the network (result posted as event 1032).
     * @return the result returned may be null, This may trigger a network access.
     */
    public ProfileInfo getLoginUserInfo(boolean fromNet) {

        ProfileInfo result = null;

        // Both checks must pass before the field is read or a request is sent. If either fails,
        // the result is null and no network call is made.
        if (!AccountMgr.getInstance().isLogin()) {
            HLog.info(TAG, "not log in");
            return result;
        }

        LoginUserInfo user = AccountMgr.getInstance().getLoginUserInfo();
        if (user == null) {
            HLog.info(TAG, "get my userinfo but not login");
            return result;
        }

        if (fromNet) {
            Builder builder = LoginHttp.getInstance().getGsonObjReqBuilder(UriProvider.PROFILE_URL, ProfileInfo.class);
            builder.setListener(new Response.Listener<ProfileInfo>() {
                @Override
                public void onResponse(ProfileInfo response) {
                    // Stored before notifying, so a listener that calls back into
                    // getCacheLoginUserInfo sees the new value; a null response also clears the
                    // field.
                    profileInfo = response;
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_MY_USER_DETAIL,
                            (response != null), response);
                }
            });
            builder.setErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_MY_USER_DETAIL,
                            false, null);
                }
            });

            // The profile request identifies the caller by app ID, the current token with its two
            // assist values, and the user's uid.
            Map<String, String> params = new HashMap<String, String>();
            params.put("apk_id", String.valueOf(LoginConfig.getInstance().getApkId()));
            params.put("token", AccountMgr.getInstance().getToken().key);
            params.put("assist_01", AccountMgr.getInstance().getToken().assist_01);
            params.put("assist_02", AccountMgr.getInstance().getToken().assist_02);
            params.put("uid", String.valueOf(user.uid));
            builder.setParams(params);
            builder.execute();
        }

        // Read after the request is issued, so the returned value is whatever the field holds at
        // this point, which may be the previous profile or null; the fetched profile arrives
        // through EVENT_MY_USER_DETAIL.
        result = profileInfo;

        return result;
    }

}
