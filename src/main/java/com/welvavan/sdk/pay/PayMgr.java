/*
 * Drives a payment from order to result event. startPayNow checks login and reads the session
 * token, and pay posts the order fields to one of two server endpoints chosen by channel. The
 * response handler then either runs Alipay's PayTask on a worker thread or hands a signed string
 * to IpaynowPlugin. Alipay results return through mHandler as a PayResult. Each reported outcome
 * goes through notifyPayResult as a PayCode plus the merchant order number.
 */
package com.welvavan.sdk.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.jni.UtilsEncrypt;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.LoginHttp;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.utils.UtilsAndroid;
import com.ipaynow.plugin.api.IpaynowPlugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PayMgr
{
    private static final String TAG = "PayMgr";

    /**
     * The only what value mHandler acts on; messages with any other what are ignored.
     */
    private static final int MSG_PAY_RESULT = 0x01;
    private static final int MSG_CODE_2 = 0x02;
    private static final int MSG_CODE_3 = 0x03;
    private static final int MSG_CODE_4 = 0x04;
    private static final int MSG_CODE_5 = 0x05;
    private static final int MSG_CODE_6 = 0x06;

    /**
     * Matched against OrderInfo.channel; only the Alipay value selects PAY_URL, and every other
     * value, including null, is posted to NOWPAY_URL.
     */
    public static final String SDK_PAYMENT_CHANNEK_ALIPAY = "12";
    public static final String SDK_PAYMENT_CHANNEK_BANK = "11";
    public static final String SDK_PAYMENT_CHANNEK_WECHAT = "13";
    public static final String SDK_PAYMENT_CHANNEK_QQ = "25";

    public static PayMgr getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call, and the JVM runs that initialization once.
     */
    private static class InstanceHolder
    {
        public static PayMgr instance = new PayMgr();
    }

    //MMddHHmmss日期时间戳加随机数，截取前15位
    public static String getOutTradeNo()
    {
        // Example: time "0315142530" plus nextInt 1804289383 gives a 20-character string, cut to
        // "031514253018042".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = dateFormat.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstance must run on a looper thread such as the main one. payByAlipay's worker
     * thread posts here so results are handled on that thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_PAY_RESULT:
                    // payByAlipay is the only sender of MSG_PAY_RESULT and always attaches a
                    // PayResult.
                    PayResult payResult = (PayResult) msg.obj;
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        notifyPayResult(PayCode.createSuccCode(), payResult.getOrderNo());
                    }
                    else
                    {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000"))
                        {
                            notifyPayResult(PayCode.createError(Code.ERR_PAY_UNCONFIRM, "等待支付结果确认中。"), payResult.getOrderNo());
                        }
                        else
                        {
                            // 其他值就判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            notifyPayResult(PayCode.createError(Code.ERR_PAY_FAIL, "用户取消或者系统错误。"), payResult.getOrderNo());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When not logged in this only shows a toast and posts no EVENT_PAY, so listeners get no
     * result for that attempt.
     */
    public void startPayNow(final Activity activity, final OrderInfo orderInfo)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        }
        else
        {
            //调用支付
            String userToken = Session.sharedSession().getToken();
            int tokenLen = Session.sharedSession().getTokenLen();
            //开发者调起支付
            PayMgr.getInstance().pay(activity, orderInfo, userToken, tokenLen);
        }
    }

    /**
     * Performs no login check itself; the token and its length come from the caller. Both branches
     * send the same parameters and differ only in endpoint and response handler.
     */
    public void pay(final Activity activity, final OrderInfo orderInfo, String userToken, int tokenLen)
    {
        Map<String, String> params = new HashMap<>();
        params.put("subject", orderInfo.subject);
        params.put("body", orderInfo.body);
        params.put("total_amount", orderInfo.amount);
        params.put("out_order_no", orderInfo.orderNo);
        params.put("apk_id", orderInfo.apkid);
        params.put("payment_channel", orderInfo.channel);
        params.put("notify_url", orderInfo.notifyUrl);
        params.put("token", userToken);
        // The length goes out XOR-masked with a random value, with that value sent offset by 65,
        // so assist_01 ^ (assist_02 - 65) restores it. Example: tokenLen 32 and r 5 send "37" and
        // "70", and 37 ^ 5 = 32.
        int r = UtilsEncrypt.radomInt();
        params.put("assist_01", String.valueOf(tokenLen ^ r));
        params.put("assist_02", String.valueOf(r + 65));

        // The null check comes first because equals is called on channel itself.
        if (orderInfo.channel!=null && orderInfo.channel.equals(SDK_PAYMENT_CHANNEK_ALIPAY))
        {
            //支付信息
            LoginHttp.getInstance()
                    .performPostStringRequest(buildRequestUrl(UriProvider.PAY_URL), null, params, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            handleAlipayResponse(response, activity, orderInfo.orderNo);
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            HLog.error(TAG, "pay response error failed %s", error);
                            // A failed request is reported as a client error under the caller's
                            // order number, so listeners can match it to the order.
                            notifyPayResult(PayCode.createClientError("请求生成订单失败"), orderInfo.orderNo);
                        }
                    }, false, false);
        }
        else
        {
            //支付信息
            LoginHttp.getInstance()
                    .performPostStringRequest(buildRequestUrl(UriProvider.NOWPAY_URL), null, params, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            handleIpaynowResponse(response, activity, orderInfo.orderNo);
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            HLog.error(TAG, "pay response error failed %s", error);
                            notifyPayResult(PayCode.createClientError("请求生成订单失败"), orderInfo.orderNo);
                        }
                    }, false, false);
        }

    }

    /**
     * A status of 1 means the server built the Alipay order. Any other status forwards the
     * server's code and msg through PayCode.createCode. Unparsable JSON and any exception thrown
     * while building or launching the payment end in the catch as a client error.
     */
    private void handleAlipayResponse(String response, Activity activity, String outNo)
    {
        try
        {
            HLog.info(TAG, "getOrderInfo response %s", response);

            JSONObject json = new JSONObject(response);
            if (json.optInt("status") == 1)
            {
                AlipayOrderInfo alipayInfo = new AlipayOrderInfo(json);

                //调起支付宝进行支付
                payByAlipay(activity, alipayInfo, outNo);
            }
            else //未成功刷新失败原因
            {
                // A missing code reads as 0 and a missing msg as "", and createCode decides what
                // those become.
                int ret = json.optInt("code", 0);
                String message = json.optString("msg", "");
                HLog.error(TAG, "pay response error failed code %d, msg %s ",ret,message);
                notifyPayResult(PayCode.createCode(ret, message), outNo);
            }
        }
        catch (Exception e)
        {
            HLog.error(TAG, "pay failed %s", e);
            notifyPayResult(PayCode.createClientError("生成订单失败"), outNo);
        }
    }

    /**
     * Same flow as handleAlipayResponse, but parses into IpaynowOrderInfo and lets its isSucc
     * decide. Any exception during parsing or launch is reported as a client error.
     */
    private void handleIpaynowResponse(String response, Activity activity, String outNo)
    {
        try
        {
            HLog.info(TAG, "getOrderInfo response %s", response);

            IpaynowOrderInfo ipaynowOrderInfo = com.welvavan.framework.base.json.JsonUtils.fromJson(response, IpaynowOrderInfo.class);
            if (ipaynowOrderInfo!=null && ipaynowOrderInfo.isSucc())
            {
                payByIpaynow(activity, ipaynowOrderInfo, outNo);
            }
            else //未成功刷新失败原因
            {
                HLog.error(TAG, "pay response error failed code %d, msg %s ",ipaynowOrderInfo.code, ipaynowOrderInfo.msg);
                notifyPayResult(PayCode.createCode(ipaynowOrderInfo.code, ipaynowOrderInfo.msg), outNo);
            }
        }
        catch (Exception e)
        {
            HLog.error(TAG, "pay failed %s", e);
            notifyPayResult(PayCode.createClientError("生成订单失败"), outNo);
        }
    }

    /**
     * Appends fixed query parameters to the endpoint, e.g. PAY_URL becomes
     * PAY_URL?app_version=1.0&platform=2&device_code=<device id>, with Uri.Builder encoding each
     * value.
     */
    private String buildRequestUrl(String pathUrl)
    {
        Uri.Builder builder = Uri.parse(pathUrl).buildUpon();

        builder.appendQueryParameter("app_version", "1.0");
        builder.appendQueryParameter("platform", "2");
        builder.appendQueryParameter("device_code", UtilsAndroid.getDeviceId());

        return builder.toString();
    }

    /**
     * Every reported outcome passes through here. notifyEventUiThread delivers on the UI thread,
     * so network callbacks and mHandler can both call it.
     */
    private void notifyPayResult(PayCode code, String outNo)
    {
        EventNotifyCenter.notifyEventUiThread(LoginEvent.class, LoginEvent.EVENT_PAY, code, outNo);
    }

    /**
     * call alipay sdk pay. 调用支付宝支付
     */
    private void payByAlipay(final Activity activity, final AlipayOrderInfo orderInfo, final String outNo)
    {
        // An order without a sign is only logged, and no EVENT_PAY is posted for it.
        if (orderInfo == null || UtilsFunction.empty(orderInfo.sign))
        {
            HLog.error(TAG, "para error");
            return;
        }

        // PayTask.pay returns its result string directly, so it runs on a new thread rather than
        // the caller's. The result comes back through mHandler.
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo.sign);

                // Pairs Alipay's result with the merchant order number so the handler reports it
                // under the right order.
                PayResult payResult = new PayResult(result, outNo);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Missing params are reported as a client error. Once the plugin is launched, this method
     * itself posts no EVENT_PAY.
     */
    private void payByIpaynow(final Activity activity, final IpaynowOrderInfo orderInfo, String outNo)
    {
        if (orderInfo == null || orderInfo.params == null)
        {
            notifyPayResult(PayCode.createClientError("生成订单失败"), outNo);
            return;
        }

        //待签名的订单参数
        String preSignValues = orderInfo.getPreSignStr();
        //最终订单参数，需拿preSignValues与签名组合成字符串用于支付
        String mhtSignature = "mhtSignature=" + orderInfo.params.mhtSignature;
        String mhtSignType = "mhtSignType=" + orderInfo.params.mhtSignType;
        // Joined without further encoding, e.g. "a=1&b=2" with signature "X" and type "S" gives
        // "a=1&b=2&mhtSignature=X&mhtSignType=S".
        String tn = preSignValues + "&" + mhtSignature + "&" + mhtSignType;

        IpaynowPlugin.pay(activity, tn);
    }
}
