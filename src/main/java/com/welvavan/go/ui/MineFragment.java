/*
 * Builds the account tab. The header shows the avatar, the nickname or a login entry, and the
 * balance. The rows below open record, address, recharge, feedback and settings screens through
 * Navigator. Each resume redraws the login state and the cached profile. While the user is logged
 * in, refreshLoginState also requests the user profile from ShopHttpModule; the reply arrives at
 * profileHandler as message 257 and fills in the balance. Login, logout and session-expiry events
 * from LoginBaseFragment redraw the login state, and a loaded profile is shown through
 * showProfile.
 */
package com.welvavan.go.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.go.R;
import com.welvavan.go.bean.profile.UserBalance;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.ToolboxUtils;
import com.welvavan.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.user.UserCenter;

/**
 * 我的Tab
 *
 */
public class MineFragment extends LoginBaseFragment implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView loginView;
    private TextView nicknameView;
    private LinearLayout balanceLayout;
    private TextView balanceView;
    private Button rechargeButton;
    private SimpleDraweeView galleryView;

    /**
     * Holds the last profile passed to showProfile and is handed to the profile screen when the
     * avatar is tapped while logged in. It stays null until a profile has been shown.
     */
    private ProfileInfo profile;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // profileHandler is added here and removed in onDestroy, so it lives alongside the login
        // handler of the base class.
        EventNotifyCenter.add(RequestCodes.class, profileHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);

        View settingsBtn = rootView.findViewById(R.id.iv_settings);
        settingsBtn.setOnClickListener(this);

        final View inProgress = rootView.findViewById(R.id.ll_in_progress);
        inProgress.setOnClickListener(this);
        final View expose = rootView.findViewById(R.id.ll_expose);
        expose.setOnClickListener(this);
        final View prizeRecord = rootView.findViewById(R.id.ll_prize_record);
        prizeRecord.setOnClickListener(this);


        View snatchRecord = rootView.findViewById(R.id.rly_snatch_record);
        snatchRecord.setOnClickListener(this);

        View shaiDan = rootView.findViewById(R.id.rly_shai_dan);
        shaiDan.setOnClickListener(this);

        View feedback = rootView.findViewById(R.id.rly_feedback);
        feedback.setOnClickListener(this);

        View addressManage = rootView.findViewById(R.id.rly_address);
        addressManage.setOnClickListener(this);

        View rechargeRecord = rootView.findViewById(R.id.rly_recharge);
        rechargeRecord.setOnClickListener(this);

        loginView = (TextView)rootView.findViewById(R.id.login);
        loginView.setOnClickListener(this);
        nicknameView = (TextView)rootView.findViewById(R.id.nickname);
        balanceLayout = (LinearLayout) rootView.findViewById(R.id.ll_remain_balance);
        balanceView = (TextView) rootView.findViewById(R.id.tv_remain_balance);
        rechargeButton = (Button) rootView.findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(this);
        galleryView = (SimpleDraweeView)rootView.findViewById(R.id.gallery);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshLoginState runs first to set the views for the current login state.
        // loadCachedProfile then writes the nickname and avatar when a cached profile exists.
        refreshLoginState();
        loadCachedProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(profileHandler);
    }

    @Override
    protected void onLogin(LoginCode code) {
        refreshLoginState();
    }

    @Override
    protected void onLogout() {
        refreshLoginState();
    }

    @Override
    protected void onSessionExpired() {
        refreshLoginState();
    }

    /**
     * The hook in LoginBaseFragment has package access, so this override also has no access
     * modifier. It works only because this class is in the same package.
     */
    @Override
    void onProfileLoaded(boolean fromCache, ProfileInfo profileInfo) {
        showProfile(profileInfo);
    }

    private CallbackHandler profileHandler = new CallbackHandler() {
        // Handles the reply to requestUserProfile. On success, the balance is shown. On failure
        // with the network up, a toast shows msg if it is not empty. On failure with no network, a
        // fixed no-network text is shown instead.
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onRecvUserProfile(boolean success, UserBalance balance, String msg) {
            if (success) {
                showBalance(balance);
            } else {
                if (NetworkUtils.isNetworkAvailable(MineFragment.this.getActivity())) {
                    if (!StringUtils.empty(msg)) {
                        Toast.makeText(MineFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MineFragment.this.getActivity(), "没有网络，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.avatar) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startProfile(getActivity(), profile);
            }
        } else if (viewId == R.id.iv_settings) {
            Navigator.startSettings(getActivity());
        } else if (viewId == R.id.ll_in_progress) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startSnatchRecord(getActivity(), Navigator.SNATCH_RECORD_TYPE_PENDING);
            }
        } else if (viewId == R.id.ll_expose) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startSnatchRecord(getActivity(), Navigator.SNATCH_RECORD_TYPE_DONE);
            }
        } else if (viewId == R.id.ll_prize_record) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startPrizeRecord(getActivity());
            }
        } else if (viewId == R.id.rly_snatch_record) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startSnatchRecord(getActivity(), Navigator.SNATCH_RECORD_TYPE_ALL);
            }
        } else if (viewId == R.id.rly_shai_dan) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                // The discovery tab's share entry calls the same method but passes 0 as the first
                // argument instead of 1.
                Navigator.startShareGlory(getActivity(), 1, 0);
            }
        } else if (viewId == R.id.rly_feedback) {
            Navigator.startFeedback(getActivity());
        } else if (viewId == R.id.rly_address) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startAddressMgr(getActivity());
            }
        } else if (viewId == R.id.rly_recharge) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startRechargeRecord(getActivity());
            }
        } else if (viewId == R.id.btn_recharge) {
            if (!AccountMgr.getInstance().isLogin()) {
                Navigator.startLogin(getActivity());
            } else {
                Navigator.startRechargeCenter(getActivity());
            }
        } else if (viewId == R.id.login) {
            Navigator.startLogin(getActivity());
        }
    }


    private void resetState() {
    }

    /* 
     * 刷新登录状态和头像
     */
    private void refreshLoginState() {
        if (AccountMgr.getInstance().isLogin()) {
            nicknameView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            ImageLoader.loadResource(galleryView, R.drawable.pic5);
            ShopHttpModule.getInstance().requestUserProfile();
        } else {
            nicknameView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(galleryView, R.drawable.pic6);
            ImageLoader.loadResource(avatarView, R.drawable.avatar);
            balanceView.setText("0");
        }
    }

    private void loadCachedProfile() {
        // Asks UserCenter for the cached login user with the argument true. A null result is only
        // logged and leaves the header as refreshLoginState set it.
        ProfileInfo cachedProfile = UserCenter.get().getCacheLoginUserInfo(true);
        if (cachedProfile == null) {
            Logger.warn(this, "no cache user detail info when force to get");
        } else {
            showProfile(cachedProfile);
        }
    }

    private void showProfile(ProfileInfo cachedProfile) {
        // A null profile is only logged and changes nothing. Otherwise the profile is kept for the
        // avatar click, and its nickname and avatar URI are written to the header.
        if (cachedProfile == null) {
            Logger.warn(this, "no cache user detail info");
        } else {
            profile = cachedProfile;
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(cachedProfile.nickname);
            avatarView.setImageURI(Uri.parse(cachedProfile.avatar));
        }
    }

    private void showBalance(UserBalance balance) {
        // balance.balance is converted through ToolboxUtils.toInt, so the view shows a whole
        // number.
        int in_balance = ToolboxUtils.toInt(balance.balance);
        balanceView.setText(in_balance + "");
    }
}
