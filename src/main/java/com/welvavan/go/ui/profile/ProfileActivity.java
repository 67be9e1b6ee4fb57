/*
 * Shows the logged-in user's avatar, nickname, email and phone from a ProfileInfo, and lets the
 * user change the avatar or open the nickname and phone editors. The profile comes from the intent
 * or from saved state, and is replaced whenever onProfileLoaded delivers one. On each resume,
 * UserCenter is asked for fresh user info. Changing the avatar is a chain: pick a picture and
 * handle it in onActivityResult, upload the file, read the returned fid in onImageUpload, send it
 * with submitAvatar, then, on the tagged reply in onAvatarUpdate, show the local file and request
 * user info again.
 */
package com.welvavan.go.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.ui.CropImageActivity;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.PictureChooser;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.UtilsFile;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.ui.LoginBaseActivity;
import com.welvavan.go.ui.Navigator;
import com.welvavan.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.user.UserCenter;

import java.io.File;

import org.json.JSONObject;

public class ProfileActivity extends LoginBaseActivity implements View.OnClickListener {
    private static final String TAG = "ProfileActivity";
    private static final String KEY_PROFILE_INFO = "profile_info";
    /**
     * Upload endpoint: the host resolved by ServerUrls plus the file upload path.
     */
    private static final String UPLOAD_URL = ServerUrls.host("http://upload.example") + "/upload/file";

    private Activity activity;
    private LoadingDialog dialog;
    private TitleBar titleBar;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView accountView;
    private TextView phoneView;

    /**
     * Current profile, which can be null; each place that reads its fields here checks for null
     * first.
     */
    private ProfileInfo profileInfo;

    /**
     * Local path of the picked image. It is set in onActivityResult and read again in
     * showNewAvatar after the server accepts the new avatar, so the view shows the local file.
     */
    private String avatarPath;

    private CallbackHandler callback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1024)
        public void onUploadAvatar(boolean success){
            dialog.dismissProgress();
            if (success) {
                dialog.showTip("头像修改成功", true, null);
            } else {
                dialog.showTip("头像修改失败，请稍后重试", true, null);
            }
        }

        // Second step of the avatar chain, for message 259. On success the reply is parsed as JSON
        // and its fid field names the stored file. The progress dialog stays open, because
        // submitAvatar continues with the profile update.
        @EventNotifyCenter.MessageHandler(message = 259)
        public void onImageUpload(boolean success, String message) {
            if (success) {
                String url = "";
                try {
                    JSONObject json = new JSONObject(message);
                    url = json.getString("fid");
                    Logger.debug(TAG, "url is %s", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                submitAvatar(url);
            } else {
                dialog.dismissProgress();
                Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        }

        // Final step of the avatar chain, for message 258. The dialog is dismissed for every
        // reply, but only a reply whose data is this instance goes further. On success the new
        // avatar is shown from avatarPath and user info is requested again with true.
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onAvatarUpdate(boolean success, String message, Object data) {
            dialog.dismissLoading();
            if (data.equals(ProfileActivity.this)) {
                if (success) {
                    showNewAvatar();
                    UserCenter.get().getLoginUserInfo(true);
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Registered before any upload can start, and removed in onDestroy.
        EventNotifyCenter.add(RequestCodes.class, callback);

        activity = this;

        dialog = new LoadingDialog(activity);

        // A fresh start reads the intent extra; a recreation reads what onSaveInstanceState stored
        // under KEY_PROFILE_INFO.
        if (savedInstanceState == null) {
            profileInfo = getIntent().getParcelableExtra("user_profile_info");
        } else {
            profileInfo = savedInstanceState.getParcelable(KEY_PROFILE_INFO);
        }
        initViews();
        refreshProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh user info on every resume, including the first one after onCreate and
        // each return from the nickname or phone editor. The views are refreshed straight away
        // from the profile already held.
        UserCenter.get().getLoginUserInfo(true);
        refreshProfile();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PROFILE_INFO, profileInfo);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView title = (TextView) titleBar.findViewById(R.id.header_title);
        title.setText("个人资料");
        title.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View)backImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rly_avatar).setOnClickListener(this);
        findViewById(R.id.rly_nickname).setOnClickListener(this);
        findViewById(R.id.rly_phone).setOnClickListener(this);

        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        accountView = (TextView) findViewById(R.id.tv_account);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        phoneView = (TextView) findViewById(R.id.tv_phone_number);
    }

    private void refreshProfile() {
        // Without a network connection or a profile nothing is written, so the views keep their
        // previous content; an empty avatar URL likewise leaves the current image in place.
        if (NetworkUtils.isNetworkAvailable(activity) && profileInfo != null) {
            Logger.debug(TAG, "ProfileInfo is %s", profileInfo.toString());
            if (!StringUtils.empty(profileInfo.avatar)) {
                avatarView.setImageURI(Uri.parse(profileInfo.avatar));
            }
            nicknameView.setText(profileInfo.nickname);
            accountView.setText(profileInfo.email);
            phoneView.setText(profileInfo.phone);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every row needs a network connection. The nickname and phone rows also need a profile,
        // and a missing profile shows the same network error toast.
        if (id == R.id.rly_avatar) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                PictureChooser.startPicker(activity);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rly_nickname) {
            if (NetworkUtils.isNetworkAvailable(activity) && profileInfo != null) {
                Navigator.startNicknameMgr(activity, profileInfo.avatarFid, profileInfo.nickname);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rly_phone) {
            if (NetworkUtils.isNetworkAvailable(activity) && profileInfo != null) {
                Navigator.startPhoneMgr(activity, profileInfo.phone);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // onPictureResult is given the crop activity class and returns the image path. The
            // exists check skips the upload when no file is found at that path.
            avatarPath = PictureChooser.onPictureResult(resultCode, requestCode, data, this, CropImageActivity.class, null, true);
            if (UtilsFile.exists(avatarPath)) {
                // This progress dialog stays up through the upload and the profile update until
                // one of the handlers dismisses it.
                dialog.showProgress(activity, "正在上传头像...", false);
                ShopHttpModule.getInstance().uploadImage(UPLOAD_URL, avatarPath);
            }
        }
    }

    private void showNewAvatar() {
        ImageLoader.load(avatarView, new File(avatarPath));
        dialog.showTip("头像修改成功", true, null);
    }

    /**
     * Third step of the avatar chain: the new fid is sent together with the current nickname,
     * which is left unchanged.
     */
    private void submitAvatar(String fid) {
        // Without a profile the nickname to send along is unknown, so the update fails here.
        if (profileInfo == null) {
            dialog.dismissProgress();
            Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing this as the tag lets onAvatarUpdate ignore replies meant for other instances.
        ShopHttpModule.getInstance().updateUserProfile(fid, profileInfo.nickname, 102, this);
    }

    /**
     * Login, logout and session-expiry events leave this screen unchanged.
     */
    @Override
    protected void onLogin(LoginCode loginCode) {

    }

    @Override
    protected void onLogout() {

    }

    @Override
    protected void onSessionExpired() {

    }

    @Override
    protected void onProfileLoaded(boolean isSuccess, ProfileInfo profileInfo) {
        // The profile is taken whatever isSuccess says. If it is null, refreshProfile leaves the
        // views as they were, and later taps on the nickname or phone rows show the error toast.
        this.profileInfo = profileInfo;
        refreshProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventNotifyCenter.remove(callback);
    }
}
