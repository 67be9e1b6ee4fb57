/*
 * Static launch helpers for the app's screens, plus a styled toast. Each start method builds an
 * explicit Intent, puts that screen's arguments under an agreed extra key, and starts it; the
 * public constants are those keys and values, so sender and receiver must use the same ones. Some
 * helpers use startActivityForResult with fixed request codes, and the caller's onActivityResult
 * must check those same numbers. The toast helpers share one static Toast, so each call reuses it
 * instead of making a new one.
 */
package com.welvavan.go.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.go.R;
import com.welvavan.go.bean.address.ShippingAddress;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.ProductList;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.bean.record.BuyRecord;
import com.welvavan.go.bean.share.ShareInfo;
import com.welvavan.go.ui.cart.OrderConfirmActivity;
import com.welvavan.go.ui.cart.OrderPayActivity;
import com.welvavan.go.ui.other.AboutCommonActivity;
import com.welvavan.go.ui.other.DeveloperActivity;
import com.welvavan.go.ui.other.FeedbackActivity;
import com.welvavan.go.ui.picture.PictureChooserActivity;
import com.welvavan.go.ui.product.GoodsActivity;
import com.welvavan.go.ui.product.ProductActivity;
import com.welvavan.go.ui.profile.AddressEditActivity;
import com.welvavan.go.ui.profile.AddressMgrActivity;
import com.welvavan.go.ui.profile.AddressPickActivity;
import com.welvavan.go.ui.profile.NicknameMgrActivity;
import com.welvavan.go.ui.profile.PhoneMgrActivity;
import com.welvavan.go.ui.profile.ProfileActivity;
import com.welvavan.go.ui.record.ConfirmAddressActivity;
import com.welvavan.go.ui.record.PrizeRecordActivity;
import com.welvavan.go.ui.record.RechargeCenterActivity;
import com.welvavan.go.ui.record.RechargeRecordActivity;
import com.welvavan.go.ui.record.ShippingViewActivity;
import com.welvavan.go.ui.record.SnatchNoActivity;
import com.welvavan.go.ui.record.SnatchRecordActivity;
import com.welvavan.go.ui.share.ShareAppendActivity;
import com.welvavan.go.ui.share.ShareDetailActivity;
import com.welvavan.go.ui.share.ShareGloryActivity;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.ui.LoginActivity;

import java.util.ArrayList;

public class Navigator {

    /**
     * Extra keys that startNicknameMgr fills with the current nickname and avatar fid.
     */
    public static final String EXTRA_ORIGIN_NICKNAME = "origin_nickname";
    public static final String EXTRA_ORIGIN_AVATAR_FID = "origin_avatarfid";
    
    /**
     * Extra keys filled by startPhoneMgr and startAddressEdit; the append mode key carries
     * whatever mode string the caller passes.
     */
    public static final String EXTRA_ORIGIN_PHONE_NUMBER = "origin_phone_number";
    public static final String EXTRA_ORIGIN_ADDRESS = "origin_address";
    public static final String EXTRA_ADDRESS_APPEND_MODE = "address_append_mode";
    
    /**
     * Mode string values declared for address editing; startAddressEdit puts its mode as given and
     * does not check it against these.
     */
    public static final String ADD_ADDRESS = "add_address";
    public static final String UPDATE_ADDRESS = "update_address";
    
    /**
     * Keys for the cart ProductList in startOrderConfirm and the ProfileInfo in startProfile.
     */
    public static final String EXTRA_CART_RESP_INFO = "cart_resp_info";
    public static final String EXTRA_USER_PROFILE_INFO = "user_profile_info";

    public static final String EXTRA_SNATCH_RECORD_TYPE = "snatch_record_type";
    
    /**
     * Values sent under EXTRA_SNATCH_RECORD_TYPE; startByRequestCode sends SNATCH_RECORD_TYPE_ALL
     * (0).
     */
    public static final int SNATCH_RECORD_TYPE_ALL = 0;
    public static final int SNATCH_RECORD_TYPE_PENDING = 10;
    public static final int SNATCH_RECORD_TYPE_DONE = 20;
    
    /**
     * Equals the literal "share_type" key that startShareGlory writes, so a change here must be
     * matched there.
     */
    public static final String EXTRA_SHARE_TYPE = "share_type";
    
    public static final int SHARE_TYPE_NONE = 0;
    public static final int SHARE_TYPE_SINGLE = 1;
    public static final int SHARE_TYPE_MULTI = 2;

    /**
     * Shared by every toast call and created lazily on first use; each later call swaps in a new
     * view and shows this same object again.
     */
    private static Toast toast;

    /**
     * Passes icon id 0, which fails the iconId > 0 test, so no icon resource is set.
     */
    public static void showToast(Context context, String msg) {
        showToastWithIcon(context, msg, 0);
    }

    public static void showErrorToast(Context context, String msg) {
        showToastWithIcon(context, msg, R.drawable.g_icon_error);
    }

    public static void showSuccessToast(Context context, String msg) {
        showToastWithIcon(context, msg, R.drawable.g_icon_succes);
    }

    /**
     * A null context makes the call do nothing. The view is inflated fresh each time. The icon is
     * set and made visible only for a positive resource id, and the text is hidden when
     * StringUtils.empty(msg) is true, so showErrorToast(context, "") shows only the icon.
     */
    private static void showToastWithIcon(Context context, String msg, int iconId) {
        if (context == null) {
            return;
        }
        // The toast outlives any one screen, so it holds the application context only.
        context = context.getApplicationContext();

        // Inflated with no parent because the view is handed to the toast, not to a layout.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView text = (TextView) view.findViewById(R.id.toast_msg);
        ImageView img = (ImageView) view.findViewById(R.id.toast_icon);
        if (iconId > 0) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconId);
        }

        text.setVisibility(StringUtils.empty(msg) ? View.GONE : View.VISIBLE);
        text.setText(msg);

        // Built from the application context of the first caller; gravity, duration and view are
        // set again on every call.
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * The same six extras as startProductActivity, sent to a different activity. Keep the two
     * key sets in step.
     */
    public static void startGoodsActivity(Context context, int productId, int sbProductId, int singlePrice, int maxCount,
            String url, int appendProduct) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("sbProductId", sbProductId);
        intent.putExtra("singlePrice", singlePrice);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("url", url);
        intent.putExtra("appendProduct", appendProduct);
        context.startActivity(intent);
    }

    public static void startProductActivity(Context context, int productId, int sbProductId, int singlePrice, int maxCount,
            String url, int appendProduct) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("sbProductId", sbProductId);
        intent.putExtra("singlePrice", singlePrice);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("url", url);
        intent.putExtra("appendProduct", appendProduct);
        context.startActivity(intent);
    }

    /**
     * Opens home at index 0.
     */
    public static void startHome(Context context) {
        startHomeWithIndex(context, 0);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the activities above
     * it are finished. currentIdx travels as an extra.
     */
    public static void startHomeWithIndex(Context context, int currentIdx) {
        Intent intent = new Intent();
        intent.putExtra("currentIdx", currentIdx);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same launch as startHomeWithIndex but sends pageId instead of currentIdx, so the receiver
     * gets only one of the two extras.
     */
    public static void startHomeWithPageId(Context context, int pageId) {
        Intent intent = new Intent();
        intent.putExtra("pageId", pageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }
    
    public static void startSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    
    public static void startProfile(Context context, ProfileInfo profile) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_USER_PROFILE_INFO, profile);
        context.startActivity(intent);
    }

    public static void startNicknameMgr(Activity context, String originAvatarFid,
            String originNickname) {
        Intent intent = new Intent(context, NicknameMgrActivity.class);
        intent.putExtra(EXTRA_ORIGIN_NICKNAME, originNickname);
        intent.putExtra(EXTRA_ORIGIN_AVATAR_FID, originAvatarFid);
        context.startActivity(intent);
    }

    public static void startPhoneMgr(Activity context, String originPhone) {
        Intent intent = new Intent(context, PhoneMgrActivity.class);
        // A null phone becomes "", so this extra is always a non-null string.
        intent.putExtra(EXTRA_ORIGIN_PHONE_NUMBER, originPhone == null ? "" : originPhone);
        context.startActivity(intent);
    }

    public static void startAddressMgr(Context context) {
        Intent intent = new Intent(context, AddressMgrActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * The edit screen's result comes back to the caller's onActivityResult under the requestCode
     * passed in here.
     */
    public static void startAddressEdit(Activity context, ShippingAddress originAddress,
            String mode, int requestCode) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        intent.putExtra(EXTRA_ORIGIN_ADDRESS, originAddress);
        intent.putExtra(EXTRA_ADDRESS_APPEND_MODE, mode);
        context.startActivityForResult(intent, requestCode);
    }
    
    /**
     * recordType is put as given, for example SNATCH_RECORD_TYPE_PENDING (10).
     */
    public static void startSnatchRecord(Context context, int recordType) {
        Intent intent = new Intent(context, SnatchRecordActivity.class);
        intent.putExtra(EXTRA_SNATCH_RECORD_TYPE, recordType);
        context.startActivity(intent);
    }
    
    public static void startPrizeRecord(Context context) {
        Intent intent = new Intent(context, PrizeRecordActivity.class);
        context.startActivity(intent);
    }
    
    public static void startOrderConfirm(Activity context, ProductList cartResp) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(EXTRA_CART_RESP_INFO, cartResp);
        context.startActivity(intent);
    }
    
    public static void startOrderPay(Activity context, OrderDetail orderSubmit) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        // Literal key; the receiving screen must read "order_submit_info".
        intent.putExtra("order_submit_info", orderSubmit);
        context.startActivity(intent);
    }

    public static void startSnatchNo(Activity activity, int sbProductId, int sbHistoryId) {
        Intent intent = new Intent(activity, SnatchNoActivity.class);
        // Literal keys "sb_product_id" and "history_id"; both ids are put as given.
        intent.putExtra("sb_product_id", sbProductId);
        intent.putExtra("history_id", sbHistoryId);
        activity.startActivity(intent);
    }

    public static void startRechargeCenter(Activity activity) {
        Intent intent = new Intent(activity, RechargeCenterActivity.class);
        // Fixed request code 3; startByRequestCode(activity, 257) also arrives here.
        activity.startActivityForResult(intent, 3);
    }

    public static void startRechargeRecord(Activity activity) {
        Intent intent = new Intent(activity, RechargeRecordActivity.class);
        activity.startActivity(intent);
    }
    
    public static void startShareGlory(Activity activity, int shareType, int sbProductId) {
        Intent intent = new Intent(activity, ShareGloryActivity.class);
        // sbProductId goes under the key "productId", the same name the product helpers use for
        // their own productId.
        intent.putExtra("productId", sbProductId);
        intent.putExtra("share_type", shareType);
        activity.startActivity(intent);
    }
    
    public static void startShareDetail(Activity activity, ShareInfo shareInfo) {
        Intent intent = new Intent(activity, ShareDetailActivity.class);
        intent.putExtra("share_info", shareInfo);
        activity.startActivity(intent);
    }
    
    public static void startShareAppend(Activity activity, BuyRecord prizeInfo) {
        Intent intent = new Intent(activity, ShareAppendActivity.class);
        intent.putExtra("prize_info", prizeInfo);
        // Fixed request code 1 for the caller's onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    public static void startConfirmAddress(Activity activity, int sbProductId) {
        Intent i =new Intent(activity,ConfirmAddressActivity.class);
        i.putExtra("sb_product_id",sbProductId);
        // Fixed request code 0 for the caller's onActivityResult.
        activity.startActivityForResult(i, 0);
    }

    public static void startAddressPick(Activity activity, int addressId) {
        Intent i = new Intent(activity, AddressPickActivity.class);
        i.putExtra("address_id",addressId);
        // Uses ConfirmAddressActivity's request code constant, so a pick started from that screen
        // comes back under the code it checks.
        activity.startActivityForResult(i, ConfirmAddressActivity.SELECT_ADDRESS_REQUEST_CODE);
    }
    
    public static void startShippingView(Activity activity, int sbProductId) {
        Intent intent = new Intent(activity, ShippingViewActivity.class);
        intent.putExtra("sb_product_id",sbProductId);
        activity.startActivity(intent);
    }
    
    public static void startFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Sends a custom action, camera shown, the selection limit and the current picks. The
     * ArrayList goes through putExtra's Serializable overload, so each PictureItem in it must
     * serialize at runtime.
     */
    public static void startPictureChooser(final Activity activity, int requestCode, int maxSelected,
                                           ArrayList<PictureItem> currentSelected) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureChooserActivity.class);
        intent.setAction("com.welvavan.ACTION_MULTI_CHOICE");
        intent.putExtra("EXTRA_SHOW_CAMERA", true);
        intent.putExtra("EXTRA_MAX_SELECTED", maxSelected);
        intent.putExtra("EXTRA_CURRENT_SELECTED", currentSelected);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void startAboutCommon(Activity activity, String type, String url) {
        Intent intent = new Intent(activity, AboutCommonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    
    /**
     * Sends pageId 0, which is also the default WebActivity uses when reading that extra.
     */
    public static void startWebPage(Activity activity, String url, String title) {
        startWebPageWithId(activity, url, title, 0);
    }

    public static void startWebPageWithId(Activity activity, String url, String title, int pageId) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageId", pageId);
        activity.startActivity(intent);
    }
    
    /**
     * Request code 256 opens all snatch records and 257 opens the recharge center; any other code
     * does nothing.
     */
    public static void startByRequestCode(Activity activity, int requestCode) {
        switch (requestCode) {
        case 256:
            Navigator.startSnatchRecord(activity, Navigator.SNATCH_RECORD_TYPE_ALL);
            break;
        case 257:
            Navigator.startRechargeCenter(activity);
            break;
        }
    }

    public static void startDeveloper(Activity activity) {
        Intent intent = new Intent(activity, DeveloperActivity.class);
        activity.startActivity(intent);
    }
}
