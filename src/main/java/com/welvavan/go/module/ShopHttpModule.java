/*
 * Wraps each shop-side server call as a fire-and-forget method on one shared instance. Each call
 * builds a parameter map, creates a typed Request through HttpCacheConfig, attaches a response
 * listener and an error listener, and executes it. Results never come back as return values: each
 * response and error listener posts an event on EventNotifyCenter, keyed by RequestCodes.class and
 * a numeric code, with a success flag, the parsed bean or null, and usually a message plus values
 * captured from the call, such as the page start. Most account-bound calls first check AccountMgr
 * login, show a Toast and stop when logged out, and otherwise add session fields through
 * appendTokenParams. A reply that parses but is not isSucc() is reported as a failure, just like a
 * transport error, with the server's msg in place of a local fallback text.
 */
package com.welvavan.go.module;

import android.widget.Toast;

import com.welvavan.framework.base.http.io.callback.CancelListener;
import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ProgressListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;
import com.welvavan.framework.base.http.io.impl.request.Request;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.Singleton;
import com.welvavan.go.GoApp;
import com.welvavan.go.bean.SimpleBean;
import com.welvavan.go.bean.UpdateInfo;
import com.welvavan.go.bean.address.CityList;
import com.welvavan.go.bean.address.DistrictList;
import com.welvavan.go.bean.address.ProvinceList;
import com.welvavan.go.bean.address.ShippingAddressList;
import com.welvavan.go.bean.goods.LotteryDetail;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.OrderPayResult;
import com.welvavan.go.bean.goods.Product;
import com.welvavan.go.bean.goods.ProductComment;
import com.welvavan.go.bean.goods.ProductCommentList;
import com.welvavan.go.bean.goods.ProductList;
import com.welvavan.go.bean.goods.SpellbuyProductList;
import com.welvavan.go.bean.profile.ShippingInfo;
import com.welvavan.go.bean.profile.UserBalance;
import com.welvavan.go.bean.record.BuyRecordList;
import com.welvavan.go.bean.record.LuckyCodeRecord;
import com.welvavan.go.bean.record.RechargeOrder;
import com.welvavan.go.bean.record.RechargeRecordList;
import com.welvavan.go.bean.record.SpellbuyRecordList;
import com.welvavan.go.bean.share.ShareList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.toolbox.HttpCacheConfig;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.UriProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no mutable fields, only static final constants. Everything a callback needs is captured
 * from the final parameters of the method that built it, so overlapping calls share no state
 * inside this class.
 */
public class ShopHttpModule
{

    /**
     * Only uploadImage logs with this tag; the other methods pass the anonymous listener object
     * itself to Logger.error.
     */
    private static final String TAG = "HttpModule";

    /**
     * Fallback text for list and profile loads when the body is null or, in most of them, when the
     * transport fails; listeners receive it in the message slot that follows the bean slot.
     */
    private static final String ERR_REFRESH_RETRY = "请求数据失败，请下拉刷新重试";

    private static final String ERR_REQUEST_NETWORK = "请求数据失败，网络问题";

    /**
     * Fallback text for the region lookups on both failure paths, for transport errors in
     * removeProductFromCart, requestUserProfile and requestProductDetail.
     */
    private static final String ERR_NETWORK_EXCEPTION = "网络异常，请检查网络设置";

    /**
     * Generic fallback for write operations; many methods use it both for a null parsed body and
     * for a transport error, so the message alone does not tell a listener which of the two
     * happened.
     */
    private static final String ERR_OPERATION_FAILED = "操作失败";

    /**
     * Shown as a short Toast by the login guard at the top of most account-bound methods; when
     * that guard fires, no request is sent and no event is posted.
     */
    private static final String ERR_NOT_LOGGED_IN = "您还没登录,请登录后再操作！";

    /**
     * Supplies the one shared ShopHttpModule; create() is overridden only to delegate to
     * createInstance(), which is the single place where construction happens.
     */
    private static final Singleton<ShopHttpModule> instanceHolder = new Singleton<ShopHttpModule>()
    {
        @Override
        protected ShopHttpModule create()
        {
            return createInstance();
        }

        protected ShopHttpModule createInstance()
        {
            return new ShopHttpModule();
        }
    };

    /**
     * Returns whatever instanceHolder.get() yields, so every caller of this method works with the
     * same module object.
     */
    public static ShopHttpModule getInstance()
    {
        return instanceHolder.get();
    }

    /**
     * Fetches version info with no parameters and no login check, then posts event 256 with the
     * parsed UpdateInfo and the caller's extra object passed back unchanged so the listener can
     * tell which caller asked.
     */
    public void updateApp(final Object extra)
    {
        String url = ServerUrls.versionUpdateInfoUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, UpdateInfo.class);
        request.setResponseListener(new ResponseListener<UpdateInfo>()
        {
            @Override
            public void onResponse(UpdateInfo updateInfo)
            {
                // Logged at error level even on a normal reply, so each version check appears in
                // the error log.
                Logger.error(this, "updateApp UpdateInfo = " + updateInfo);
                // Success here means only that the body parsed to a non-null bean; unlike the
                // other requests, isSucc() is not consulted, so a parsed reply with a failure
                // status still posts true.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 256, (updateInfo != null),
                    updateInfo, extra);
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "updateApp onErrorResponse e = " + error);
                // A transport failure posts the same event code with false and null, and keeps
                // extra, so one listener handles both outcomes.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 256, false, null, extra);
            }
        });
        request.execute();
    }

    /**
     * Loads one page of the home product list for any user; no token is added, and start and count
     * travel through setParams rather than the setPostParams used by the login-bound calls.
     */
    public void requestProductList(final int start, final int count)
    {
        String url = ServerUrls.homeUrl;
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        Request request = HttpCacheConfig.getInstance().createRequest(url, SpellbuyProductList.class);
        request.setResponseListener(new ResponseListener<SpellbuyProductList>()
        {
            @Override
            public void onResponse(SpellbuyProductList spellbuyProductList)
            {
                // A parsed reply that is not isSucc() is treated as a failure. start rides along
                // on both paths, so a result tagged start=20 can be told apart from one tagged
                // start=0 when two page loads overlap.
                if (spellbuyProductList != null && spellbuyProductList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 512, true,
                        spellbuyProductList, start);
                } else
                {
                    // This failure event carries no message slot, only false, null and start, so a
                    // listener must supply its own text.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 512, false,
                        null, start);
                }
            }
        });
        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Transport errors post the same three-argument shape as a bad reply, so the
                // listener cannot tell a network problem from a server rejection.
                Logger.error(this, "requestProductList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 512, false, null,
                    start);
            }
        });
        request.setParams(params).execute();
    }

    /**
     * Pages through the user's buy records of one type; event 513 always carries bean, message,
     * type and start in that order, with the bean null on failure and the message null on success.
     */
    public void requestSnatchRecordList(final int type, final int start, final int count)
    {
        // When logged out, the Toast is shown and the method returns before any request, so a
        // listener waiting for event 513 receives nothing for this call.
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // appendTokenParams adds token, assist_01 and assist_02 only for keys that are not already
        // in the map; the keys added after it (type, start, count) never collide with those.
        appendTokenParams(params);
        params.put("type", String.valueOf(type));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        String url = ServerUrls.userBuyRecordUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SpellbuyRecordList.class);

        request.setResponseListener(new ResponseListener<SpellbuyRecordList>()
        {
            @Override
            public void onResponse(SpellbuyRecordList snatchRecordList)
            {
                if (snatchRecordList != null && snatchRecordList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 513, true,
                        snatchRecordList, null, type, start);
                } else
                {
                    // The server's msg is used whenever a body arrived, even one that failed; only
                    // a null body falls back to the refresh hint.
                    String errMsg = (snatchRecordList == null) ? ERR_REFRESH_RETRY : snatchRecordList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 513, false, null,
                        errMsg, type, start);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestSnatchRecordList onErrorResponse e = " + error);
                // A network failure uses the same refresh hint and still echoes type and start, so
                // the listener can match the failure to the request it made.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 513, false, null,
                    ERR_REFRESH_RETRY, type, start);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Fetches the codes recorded for one product and record pair; event 519 carries the
     * LuckyCodeRecord and a message, but echoes neither id back, so a caller with several lookups
     * in flight cannot tell their results apart from the event alone.
     */
    public void requestSnatchRecordCodes(final int productId, final int recordId)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        // sb_product_id and record_id are sent as decimal strings of the ints given, for example
        // 15 and 302 become "15" and "302".
        params.put("sb_product_id", String.valueOf(productId));
        params.put("record_id", String.valueOf(recordId));

        String url = ServerUrls.userRecordCodeUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, LuckyCodeRecord.class);

        request.setResponseListener(new ResponseListener<LuckyCodeRecord>()
        {
            @Override
            public void onResponse(LuckyCodeRecord luckyCodeRecord)
            {
                if (luckyCodeRecord != null && luckyCodeRecord.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 519, true,
                        luckyCodeRecord, null);
                } else
                {
                    // A body that parsed but failed passes the server's msg through; a null body
                    // uses the generic failure text.
                    String errMsg = (luckyCodeRecord == null) ? ERR_OPERATION_FAILED : luckyCodeRecord.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 519, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestSnatchRecordCodes onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 519, false, null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Pages through the user's winning records, parsed as BuyRecordList; event 514 echoes start
     * but not count, so a listener that needs the page size must keep it itself.
     */
    public void requestPrizeRecordList(final int start, final int count)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        String url = ServerUrls.userWinRecordUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, BuyRecordList.class);

        request.setResponseListener(new ResponseListener<BuyRecordList>()
        {
            @Override
            public void onResponse(BuyRecordList prizeRecordList)
            {
                if (prizeRecordList != null && prizeRecordList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 514, true,
                        prizeRecordList, null, start);
                } else
                {
                    // The same message choice as the other list loads: server msg when a body
                    // exists, refresh hint when it is null.
                    String errMsg = (prizeRecordList == null) ? ERR_REFRESH_RETRY : prizeRecordList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 514, false, null,
                        errMsg, start);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestPrizeRecordList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 514, false, null,
                    ERR_REFRESH_RETRY, start);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Loads the cart for a logged-in user. Unlike the other guarded calls, it returns without a
     * Toast when logged out, and event 520 carries only the flag and the list or null, with no
     * message slot.
     */
    public void requestCartList()
    {
        // A logged-out caller gets neither a Toast nor an event, so this method can be called on
        // screen entry without prompting the user.
        if (!AccountMgr.getInstance().isLogin())
        {
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);

        String url = ServerUrls.cartUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, ProductList.class);

        request.setResponseListener(new ResponseListener<ProductList>()
        {
            @Override
            public void onResponse(ProductList cartList)
            {
                if (cartList != null && cartList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 520, true, cartList);
                } else
                {
                    // A failed reply posts the same shape as a transport error: false and null,
                    // with no server message forwarded.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 520, false, null);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestCartList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 520, false, null);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Adds count units of one product to the cart. Event 521 has no bean slot: its arguments are
     * flag, then message (null on success), then productId, so the listener knows which item the
     * result is for.
     */
    public void addProductToCart(final int productId, final int count)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));
        params.put("count", String.valueOf(count));

        String url = ServerUrls.cartAddUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean simpleBean)
            {
                if (simpleBean != null && simpleBean.isSucc())
                {
                    // Success posts null where failure posts the message, keeping the productId in
                    // the same position for both.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 521, true, null,
                        productId);
                } else
                {
                    String errMsg = (simpleBean == null) ? ERR_OPERATION_FAILED : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 521, false,
                        errMsg, productId);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "AddProductToCart onErrorResponse e = " + error);
                // Transport failure uses its own inline text rather than a shared constant, and
                // still echoes productId.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 521, false,
                    "添加失败", productId);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Removes several products in one request by sending all their ids as a single comma-joined
     * field.
     */
    public void removeProductFromCart(int[] productIds)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty array returns here, after the login guard, without an event. Without this check
        // the last-element access below would index -1 and throw.
        if (productIds.length == 0)
            return;

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);

        // The loop appends every id except the last, each followed by a comma, and then the last
        // id is appended bare. For example, [3, 7, 9] becomes "3,7,9" and [5] becomes "5", with no
        // trailing comma.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < productIds.length - 1; ++i)
        {
            sb.append(productIds[i]).append(",");
        }
        sb.append(productIds[productIds.length - 1]);

        params.put("sb_product_ids", sb.toString());

        String url = ServerUrls.cartRemoveUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean simpleBean)
            {
                if (simpleBean != null && simpleBean.isSucc())
                {
                    // Success posts only the flag and null; no ids are echoed, so the caller must
                    // remember which products it asked to remove.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 522, true,
                        null);
                } else
                {
                    String errMsg = (simpleBean == null) ? ERR_OPERATION_FAILED : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 522, false,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "RemoveProductFromCart onErrorResponse e = " + error);
                // A transport failure reports the network message here, while a bad reply reports
                // the server msg or the generic failure text.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 522, false,
                    ERR_NETWORK_EXCEPTION);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Sets the cart quantity of one product. position, count and the caller's Product object are
     * echoed in event 523 on every path, after the message slot, so the listener can tie the
     * result to the item it changed without keeping extra state.
     */
    public void updateProductCountInCart(final int productId, final int count, final int position,
        final Product extra)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));
        params.put("count", String.valueOf(count));

        String url = ServerUrls.cartUpdateUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean simpleBean)
            {
                if (simpleBean != null && simpleBean.isSucc())
                {
                    // On success the message slot is null, and the requested count is passed back
                    // so the listener can apply it without re-reading the cart.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 523, true, null,
                        position, count, extra);
                } else
                {
                    String errMsg = (simpleBean == null) ? ERR_OPERATION_FAILED : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 523, false,
                        errMsg, position, count, extra);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "UpdateProductCountInCart onErrorResponse e = " + error);
                // The error path echoes the same three values as the success path, so a listener
                // can undo a change it made before the reply.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 523, false,
                    ERR_OPERATION_FAILED, position, count, extra);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Asks the server to enter the product into a new period; event 524 carries only the flag and
     * a message on both paths.
     */
    public void joinNewPeriod(final int productId)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));

        String url = ServerUrls.cartRenewUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean simpleBean)
            {
                if (simpleBean != null && simpleBean.isSucc())
                {
                    // On success a null server msg becomes an empty string, so a listener never
                    // receives null in the message slot on this path.
                    String msg = (simpleBean.msg == null) ? "" : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 524, true, msg);
                } else
                {
                    // Here simpleBean is known to be non-null or the first half of the check
                    // failed; a null body gets the generic failure text.
                    String errMsg = (simpleBean == null) ? ERR_OPERATION_FAILED : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 524, false,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "joinNewPeriod onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 524, false,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Submits the whole cart, identified only by the session fields. On success, event 768 carries
     * the returned ProductList and a null message; on failure it carries null and a message.
     */
    public void submitCart()
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);

        String url = ServerUrls.cartSubmitUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, ProductList.class);

        request.setResponseListener(new ResponseListener<ProductList>()
        {
            @Override
            public void onResponse(ProductList invalidCartList)
            {
                if (invalidCartList != null && invalidCartList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 768, true,
                        invalidCartList, null);
                } else
                {
                    // The server's msg is forwarded when a body arrived, otherwise the generic
                    // failure text is used.
                    String errMsg = (invalidCartList == null) ? ERR_OPERATION_FAILED : invalidCartList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 768, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "SubmitCart onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 768, false, null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Creates an order from the session with no other parameters; event 769 carries the
     * OrderDetail on success and a null bean with a message on failure.
     */
    public void submitOrder()
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);

        String url = ServerUrls.orderSubmitUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, OrderDetail.class);

        request.setResponseListener(new ResponseListener<OrderDetail>()
        {
            @Override
            public void onResponse(OrderDetail orderDetail)
            {
                if (orderDetail != null && orderDetail.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 769, true, orderDetail,
                        null);
                } else
                {
                    // A null body falls back to an order-specific text, while a transport error
                    // uses the generic one, so the two failure kinds show different messages.
                    String errMsg = (orderDetail == null) ? "订单提交失败" : orderDetail.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 769, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "submitOrder onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 769, false, null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Cancels the order whose number is given, which is put into the map unchanged; event 771
     * carries the SimpleBean itself on success so the listener can read any fields the server
     * filled in.
     */
    public void cancelOrder(final String orderNo)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("order_no", orderNo);

        String url = ServerUrls.orderCancelUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean simpleBean)
            {
                if (simpleBean != null && simpleBean.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 771, true, simpleBean,
                        null);
                } else
                {
                    // A null body falls back to a cancel-specific text, while the server's msg is
                    // forwarded when present.
                    String errMsg = (simpleBean == null) ? "订单取消失败" : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 771, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "cancelOrder onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 771, false, null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Settles an order, optionally drawing on the account balance; payType is put into the map
     * unchanged as payment_method, and event 770 carries the OrderPayResult on success.
     */
    public void confirmBalance(final int orderId, final boolean useBalance, final String payType)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("order_id", String.valueOf(orderId));
        // The boolean is sent as the digit 1 or 0 rather than the text "true" or "false"; for
        // example, useBalance=true yields use_balance="1".
        params.put("use_balance", String.valueOf(useBalance ? 1 : 0));
        params.put("payment_method", payType);

        String url = ServerUrls.orderConfirmBalanceUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, OrderPayResult.class);

        request.setResponseListener(new ResponseListener<OrderPayResult>()
        {
            @Override
            public void onResponse(OrderPayResult orderPayResult)
            {
                if (orderPayResult != null && orderPayResult.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 770, true,
                        orderPayResult, null);
                } else
                {
                    // A null body falls back to a payment-specific retry text, and a transport
                    // error to the generic one.
                    String errMsg = (orderPayResult == null) ? "支付失败,请稍后重试" : orderPayResult.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 770, false,
                        null, errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "confirmBalance onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 770, false, null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Creates a recharge order for the given amount and payment method; money is sent as a decimal
     * string of the int, and event 518 carries the RechargeOrder or a message.
     */
    public void createRecharge(final int money, final String payMethod)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("money", String.valueOf(money));
        params.put("payment_method", payMethod);

        String url = ServerUrls.userRechargeCreateUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, RechargeOrder.class);

        request.setResponseListener(new ResponseListener<RechargeOrder>()
        {
            @Override
            public void onResponse(RechargeOrder rechargeOrder)
            {
                if (rechargeOrder != null && rechargeOrder.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 518, true,
                        rechargeOrder, null);
                } else
                {
                    // The server's msg is forwarded for a parsed failure; only a null body uses
                    // the generic failure text.
                    String errMsg = (rechargeOrder == null) ? ERR_OPERATION_FAILED : rechargeOrder.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 518, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "RechargeCreateResp onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 518, false, null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Pages through the user's recharge records; event 517 echoes start after the message slot,
     * and both failure paths fall back to the refresh hint.
     */
    public void requestRechargeRecordList(final int start, final int count)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        String url = ServerUrls.userRechargeRecordUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, RechargeRecordList.class);

        request.setResponseListener(new ResponseListener<RechargeRecordList>()
        {
            @Override
            public void onResponse(RechargeRecordList response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 517, true,
                        response, null, start);
                } else
                {
                    String errMsg = (response == null) ? ERR_REFRESH_RETRY : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 517, false,
                        null, errMsg, start);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestRechargeRecordList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 517, false, null,
                    ERR_REFRESH_RETRY, start);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Loads all saved shipping addresses for the logged-in user, with no paging parameters; event
     * 1027 carries the list or a message.
     */
    public void requestUserAddressList()
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);

        String url = ServerUrls.userAddressListUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, ShippingAddressList.class);

        request.setResponseListener(new ResponseListener<ShippingAddressList>()
        {
            @Override
            public void onResponse(ShippingAddressList response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1027, true,
                        response, null);
                } else
                {
                    String errMsg = (response == null) ? ERR_REFRESH_RETRY : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1027, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestUserAddressList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1027, false, null,
                    ERR_REFRESH_RETRY);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Creates an address from the fields given. Every String argument is put into the map
     * unchanged, and status is sent as a decimal string; event 1031 carries only the flag and the
     * message or null.
     */
    public void addUserAddress(String province, String city, String district, String address, String zip,
        String consignee,
        String phone, int status)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", address);
        params.put("zip", zip);
        params.put("consignee", consignee);
        params.put("phone", phone);
        params.put("status", String.valueOf(status));

        String url = ServerUrls.userAddressAddUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter
                        .notifyEvent(RequestCodes.class, 1031, true, null);
                } else
                {
                    // A null body falls back to an add-address failure text, while a transport
                    // error uses the generic one.
                    String errMsg = (response == null) ? "添加地址失败" : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1031, false,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "AddUserAddress failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1031, false,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Same field set as addUserAddress plus the id of the address to overwrite; event 1032 carries
     * only the flag and the message or null.
     */
    public void updateUserAddress(final int id, String province, String city, String district, String address,
        String zip,
        String consignee, String phone, int status)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("id", String.valueOf(id));
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", address);
        params.put("zip", zip);
        params.put("consignee", consignee);
        params.put("phone", phone);
        params.put("status", String.valueOf(status));

        String url = ServerUrls.userAddressUpdateUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1032, true,
                        null);
                } else
                {
                    // A null body falls back to an update-specific text, and the server's msg is
                    // forwarded when present.
                    String errMsg = (response == null) ? "修改地址失败" : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1032, false,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "UpdateUserAddress failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1032, false,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Deletes one address by id; event 1033 does not echo the id, so the caller must remember
     * which address it removed.
     */
    public void deleteUserAddress(int id)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("id", String.valueOf(id));

        String url = ServerUrls.userAddressRemoveUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1033, true,
                        null);
                } else
                {
                    String errMsg = (response == null) ? "删除地址失败" : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1033, false,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "DeleteUserAddress failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1033, false,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Province, city and district lookups need no login and send no token. Province takes no
     * parameters, city takes pid and district takes cid, each sent through setParams.
     */
    public void requestProvinceList()
    {
        String url = ServerUrls.provinceListUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, ProvinceList.class);
        request.setResponseListener(new ResponseListener<ProvinceList>()
        {
            @Override
            public void onResponse(ProvinceList provinceList)
            {
                if (provinceList != null && provinceList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1028, true,
                        provinceList, null);
                } else
                {
                    // Both failure paths of the three region lookups use the network message
                    // unless a parsed body supplies its own msg.
                    String errMsg = (provinceList == null) ? ERR_NETWORK_EXCEPTION : provinceList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1028, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestProvinceList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1028, false, null,
                    ERR_NETWORK_EXCEPTION);
            }
        });

        // No parameters are set, so execute is called on the request directly rather than through
        // setParams.
        request.execute();
    }

    public void requestCityList(int pid)
    {
        String url = ServerUrls.cityListUrl;
        Map<String, String> params = new HashMap<>();
        // pid is sent as a decimal string, for example 44 becomes "44"; event 1029 does not echo
        // it back.
        params.put("pid", String.valueOf(pid));
        Request request = HttpCacheConfig.getInstance().createRequest(url, CityList.class);
        request.setResponseListener(new ResponseListener<CityList>()
        {
            @Override
            public void onResponse(CityList cityList)
            {
                if (cityList != null && cityList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1029, true, cityList,
                        null);
                } else
                {
                    String errMsg = (cityList == null) ? ERR_NETWORK_EXCEPTION : cityList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1029, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestCityList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1029, false, null,
                    ERR_NETWORK_EXCEPTION);
            }
        });

        request.setParams(params).execute();
    }

    public void requestDistrictList(int cid)
    {
        String url = ServerUrls.districtListUrl;
        Map<String, String> params = new HashMap<>();
        // cid is sent as a decimal string; event 1030 carries the DistrictList or a message,
        // without the cid.
        params.put("cid", String.valueOf(cid));
        Request request = HttpCacheConfig.getInstance().createRequest(url, DistrictList.class);
        request.setResponseListener(new ResponseListener<DistrictList>()
        {
            @Override
            public void onResponse(DistrictList districtList)
            {
                if (districtList != null && districtList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1030, true, districtList,
                        null);
                } else
                {
                    String errMsg = (districtList == null) ? ERR_NETWORK_EXCEPTION : districtList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1030, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestDistrictList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1030, false, null,
                    ERR_NETWORK_EXCEPTION);
            }
        });

        request.setParams(params).execute();
    }

    /**
     * Attaches a saved address to one product's shipping. postDate and remarks are put into the
     * map unchanged (the key is the singular "remark"), and event 773 carries only the flag and
     * the message or null.
     */
    public void confirmAddress(final int productId, final int addressId, String postDate, String remarks)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        String url = ServerUrls.userShippingCreateUrl;

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));
        params.put("address_id", String.valueOf(addressId));
        params.put("post_date", postDate);
        params.put("remark", remarks);

        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 773, true,
                        null);
                } else
                {
                    // The server's msg is forwarded for a parsed failure; a null body and a
                    // transport error both use the generic failure text.
                    String errMsg = (response == null) ? ERR_OPERATION_FAILED : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 773, false,
                        errMsg);

                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "ConfirmAddress failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 773, false,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Fetches the shipping details of one product for the logged-in user; event 774 carries the
     * ShippingInfo on success and a null bean with a message on failure.
     */
    public void requestShippingView(final int productId)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        String url = ServerUrls.userShippingViewUrl;

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));

        Request request = HttpCacheConfig.getInstance().createRequest(url, ShippingInfo.class);

        request.setResponseListener(new ResponseListener<ShippingInfo>()
        {
            @Override
            public void onResponse(ShippingInfo response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 774, true,
                        response, null);
                } else
                {
                    String errMsg = (response == null) ? ERR_OPERATION_FAILED : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 774, false,
                        null,
                        errMsg);

                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestShippingView failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 774, false,
                    null,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Confirms receipt for one product; event 775 carries only the flag and the message or null,
     * without the product id.
     */
    public void confirmReceipt(final int productId)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        String url = ServerUrls.userShippingReceiptUrl;

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));

        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 775, true,
                        null);
                } else
                {
                    String errMsg = (response == null) ? ERR_OPERATION_FAILED : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 775, false,
                        errMsg);

                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "ConfirmReceipt failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 775, false,
                    ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Loads the account data, parsed as UserBalance, for the logged-in user; event 257 carries the
     * bean or a message.
     */
    public void requestUserProfile()
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);

        String url = ServerUrls.userProfileUrl;

        Request request = HttpCacheConfig.getInstance().createRequest(url, UserBalance.class);

        request.setResponseListener(new ResponseListener<UserBalance>()
        {
            @Override
            public void onResponse(UserBalance userBalance)
            {
                if (userBalance != null && userBalance.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 257, true, userBalance,
                        null);
                } else
                {
                    // A parsed failure with no body falls back to the refresh hint, while a
                    // transport error below uses the network message instead.
                    String errMsg = (userBalance == null) ? ERR_REFRESH_RETRY : userBalance.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 257, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestUserProfile onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 257, false, null,
                    ERR_NETWORK_EXCEPTION);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Updates avatar and nickname through UriProvider.UPDATE_PROFILE_URL from the login SDK rather
     * than a ServerUrls entry. apkId is sent as a decimal string, and extra is echoed as the last
     * argument of event 258.
     */
    public void updateUserProfile(String avatarFid, String nick, final int apkId, final Object extra)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("avatar_fid", avatarFid);
        params.put("nick", nick);
        params.put("apk_id", String.valueOf(apkId));

        Request request = HttpCacheConfig.getInstance().createRequest(UriProvider.UPDATE_PROFILE_URL, SimpleBean.class);

        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    // Success posts null in the message slot, then extra, matching the failure
                    // shape so the listener reads extra from the same position.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 258, true, null,
                        extra);
                } else
                {
                    String errMsg = (response == null) ? "修改失败" : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 258, false,
                        errMsg, extra);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "UpdateUserProfile failed, onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 258, false,
                    ERR_OPERATION_FAILED, extra);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Binds a phone number with its verification code through UriProvider.PHONE_BIND_URL; both
     * values are sent unchanged, and event 1026 carries only the flag and the message or null.
     */
    public void updatePhoneNumber(String phone, String verifyCode)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("phone", phone);
        params.put("vcode", verifyCode);

        Request request = HttpCacheConfig.getInstance().createRequest(UriProvider.PHONE_BIND_URL, SimpleBean.class);
        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean response)
            {
                if (response != null && response.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1026, true, null);
                } else
                {
                    String errMsg = (response == null) ? "修改失败" : response.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1026, false, errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "updatePhoneNumber onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1026, false, ERR_OPERATION_FAILED);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Uploads a local file to the URL the caller passes, through HttpCacheConfig.uploadFile, with
     * no login check and no token fields. Unlike the other methods, it posts event 259 through
     * notifyEventUiThread.
     */
    public void uploadImage(String url, String filePath)
    {
        HttpCacheConfig.getInstance().uploadFile(
            url,
            filePath,
            null,
            new ResponseListener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The raw response string is passed to listeners unchanged; no bean is parsed
                    // and no isSucc() check applies, so any response counts as success.
                    Logger.info(TAG, "response %s", response);
                    EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 259, true,
                        response);
                }
            },
            new ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Failure posts false with an empty string rather than null, so listeners can
                    // treat the payload as a String without a null check.
                    Logger.info(TAG, "uploadImage failed, onErrorResponse %s", error);
                    EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 259, false,
                        "");
                }
            },
            new ProgressListener()
            {
                @Override
                public void onProgress(String url, long total, long uploaded, float percent)
                {
                }
            },
            new CancelListener()
            {
                @Override
                public void onCancel()
                {
                    // Cancellation posts exactly what an error posts, so a listener cannot tell a
                    // cancelled upload from a failed one.
                    EventNotifyCenter.notifyEventUiThread(RequestCodes.class, 259, false,
                        "");
                }
            }, false);
    }

    /**
     * Creates a share post for one product. title, content and images are each put into the map
     * unchanged, so images arrives at the server as the single string the caller built; event 1537
     * carries only the flag and the message or null.
     */
    public void shareYourGlory(int productId, String title, String content, String images)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("sb_product_id", String.valueOf(productId));
        params.put("title", title);
        params.put("content", content);
        params.put("images", images);

        String url = ServerUrls.userShareCreateUrl;
        Request request = HttpCacheConfig.getInstance().createRequest(url, SimpleBean.class);
        request.setResponseListener(new ResponseListener<SimpleBean>()
        {
            @Override
            public void onResponse(SimpleBean simpleBean)
            {
                if (simpleBean != null && simpleBean.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1537, true, null);
                } else
                {
                    // A null body falls back to a share-specific failure text, and the server's
                    // msg is forwarded when present.
                    String errMsg = (simpleBean == null) ? "分享失败" : simpleBean.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1537, false, errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "share your glory failed, onErrorResponse e = " + error);
                // A transport error uses its own inline text, which differs from the text used for
                // a null body.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1537, false,
                    "分享失败, 网络问题");
            }
        });

        request.setPostParams(params).execute();

    }

    /**
     * Picks the endpoint and parameters by type, with no login guard. For example, type=2 and
     * productId=42 use productShareListUrl with start, count and product_id="42"; type=0 uses
     * shareListUrl with start and count only; type=1 keeps userShareListUrl and adds the token
     * fields. Any other value also keeps userShareListUrl, but without token fields.
     */
    public void requestShareList(final int start, final int count, final int type, final int productId)
    {
        String url = ServerUrls.userShareListUrl;
        if (type == 2)
            url = ServerUrls.productShareListUrl;
        else if (type == 0)
            url = ServerUrls.shareListUrl;

        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        // Only type 1 reads the token here. Because there is no isLogin check before it, a type 1
        // call relies on the caller having confirmed login.
        if (type == 1)
            appendTokenParams(params);
        if (type == 2)
            params.put("product_id", String.valueOf(productId));

        Request request = HttpCacheConfig.getInstance().createRequest(url, ShareList.class);
        request.setResponseListener(new ResponseListener<ShareList>()
        {
            @Override
            public void onResponse(ShareList shareList)
            {
                if (shareList != null && shareList.isSucc())
                {
                    // Event 1538 echoes both start and type, so one listener serving several share
                    // tabs can route the result.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1538, true, shareList,
                        null, start, type);
                } else
                {
                    String errMsg = shareList == null ? ERR_REFRESH_RETRY : shareList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1538, false, null,
                        errMsg, start, type);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestRechargeRecordList onErrorResponse e = " + error);
                // The inline text matches ERR_REQUEST_NETWORK's value but is written out rather
                // than referenced; start and type are still echoed.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1538, false, null,
                    "请求数据失败，网络问题", start, type);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Requires login but sends only start and count to the general share list, with no token
     * fields; event 1539 echoes start.
     */
    public void requestShareHistory(final int start, final int count)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        Request request = HttpCacheConfig.getInstance().createRequest(ServerUrls.shareListUrl, ShareList.class);
        request.setResponseListener(new ResponseListener<ShareList>()
        {
            @Override
            public void onResponse(ShareList shareList)
            {
                if (shareList != null && shareList.isSucc())
                {
                    EventNotifyCenter
                        .notifyEvent(RequestCodes.class, 1539, true, shareList, null,
                            start);
                } else
                {
                    String errMsg = shareList == null ? ERR_REFRESH_RETRY : shareList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1539, false, null,
                        errMsg, start);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestRechargeRecordList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1539, false, null,
                    "请求数据失败，网络问题", start);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Pages through the user share list with token fields after the login guard; event 1540 echoes
     * start on every path.
     */
    public void requestShareFeed(final int start, final int count)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        Request request = HttpCacheConfig.getInstance().createRequest(ServerUrls.userShareListUrl, ShareList.class);
        request.setResponseListener(new ResponseListener<ShareList>()
        {
            @Override
            public void onResponse(ShareList shareList)
            {
                if (shareList != null && shareList.isSucc())
                {
                    EventNotifyCenter
                        .notifyEvent(RequestCodes.class, 1540, true, shareList, null, start);
                } else
                {
                    String errMsg = shareList == null ? ERR_REFRESH_RETRY : shareList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1540, false, null,
                        errMsg, start);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestRechargeRecordList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1540, false, null,
                    "请求数据失败，网络问题", start);
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Pages through one product's shares with token fields and product_id. Event 1541 echoes
     * neither start nor productId, so the listener cannot tell from the event which page or
     * product a result belongs to.
     */
    public void requestProductShareList(int productId, final int start, final int count)
    {
        if (!AccountMgr.getInstance().isLogin())
        {
            Toast.makeText(GoApp.getAppContext(), ERR_NOT_LOGGED_IN, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        appendTokenParams(params);
        params.put("product_id", String.valueOf(productId));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));

        Request request = HttpCacheConfig.getInstance().createRequest(ServerUrls.productShareListUrl, ShareList.class);
        request.setResponseListener(new ResponseListener<ShareList>()
        {
            @Override
            public void onResponse(ShareList shareList)
            {
                if (shareList != null && shareList.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1541, true,
                        shareList, null);
                } else
                {
                    String errMsg = (shareList == null) ? ERR_REFRESH_RETRY : shareList.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1541, false, null,
                        errMsg);
                }
            }
        });

        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestRechargeRecordList onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1541, false, null,
                    "请求数据失败，网络问题");
            }
        });

        request.setPostParams(params).execute();
    }

    /**
     * Adds token (taken from token.key), assist_01 and assist_02, but only for keys the map lacks,
     * so a caller that pre-fills any of them keeps its own value. It does no login check itself;
     * the callers above run it after their own isLogin guard, except requestShareList, which calls
     * it for type 1 without one.
     */
    public void appendTokenParams(Map<String, String> params)
    {
        // The token is fetched once and its three fields are reused, so all three values come from
        // the same token object even if AccountMgr replaces it later.
        AccountMgr.HlxToken token = AccountMgr.getInstance().getToken();
        if (!params.containsKey("token"))
        {
            params.put("token", token.key);
        }
        if (!params.containsKey("assist_01"))
        {
            params.put("assist_01", token.assist_01);
        }
        if (!params.containsKey("assist_02"))
        {
            params.put("assist_02", token.assist_02);
        }
    }

    /**
     * Loads one product's detail, parsed as LotteryDetail, with no login guard and no token
     * fields; event 525 carries the bean or a message.
     */
    public void requestProductDetail(final int productId)
    {
        AccountMgr.getInstance().getToken();
        String url = ServerUrls.productDetailUrl;
        Map<String, String> params = new HashMap<>();
        params.put("sb_product_id", String.valueOf(productId));

        Request request = HttpCacheConfig.getInstance().createRequest(url, LotteryDetail.class);
        request.setResponseListener(new ResponseListener<LotteryDetail>()
        {
            @Override
            public void onResponse(LotteryDetail lotteryDetail)
            {
                if (lotteryDetail != null && lotteryDetail.isSucc())
                {
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 525, true,
                        lotteryDetail, null);
                } else
                {
                    // A parsed failure forwards the server's msg; only a null body uses the
                    // refresh hint, while a transport error uses the network message.
                    String errMsg = lotteryDetail == null ? ERR_REFRESH_RETRY : lotteryDetail.msg;
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 525, false, null,
                        errMsg);
                }
            }
        });
        request.setErrorListener(new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Logger.error(this, "requestUserProfile onErrorResponse e = " + error);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 525, false, null,
                    ERR_NETWORK_EXCEPTION);
            }
        });
        // Even without a token, the params go through setPostParams, unlike the setParams used by
        // the home list and region lookups.
        request.setPostParams(params).execute();
    }

    // Builds a fixed list of sample comments locally and posts it without any request.
    public void postSampleCommentsList(int productId, final int start, final int count)
    {
        // Relies on ProductCommentList creating its comments list in its constructor, since
        // entries are added to it with no null check.
        ProductCommentList listItem = new ProductCommentList();

        // Four ProductComment entries with identical field values are appended in turn, reusing
        // the item variable for each new object.
        ProductComment item = new ProductComment();
        item.address = "(广东省肇庆市 IP:203.0.113.66)";
        item.nick = "示例用户";
        item.comment = "参与了10人次 2016-04-12 19:12:33 988";
        item.icon =
            "https://ss3.bdstatic.com/6Ls0a8Sm2Q5IlBGlnYG/timg?video&quality=100&size=f130_98&sec=1366351082&di=c547550878b1c78b0ba6aec74d6e06db&src=http%3A%2F%2Ft1.baidu.com%2Fit%2Fu%3D1516243653%2C1513698123%26fm%3D20";
        listItem.comments.add(item);

        item = new ProductComment();
        item.address = "(广东省肇庆市 IP:203.0.113.66)";
        item.nick = "示例用户";
        item.comment = "参与了10人次 2016-04-12 19:12:33 988";
        item.icon =
            "https://ss3.bdstatic.com/6Ls0a8Sm2Q5IlBGlnYG/timg?video&quality=100&size=f130_98&sec=1366351082&di=c547550878b1c78b0ba6aec74d6e06db&src=http%3A%2F%2Ft1.baidu.com%2Fit%2Fu%3D1516243653%2C1513698123%26fm%3D20";
        listItem.comments.add(item);

        item = new ProductComment();
        item.address = "(广东省肇庆市 IP:203.0.113.66)";
        item.nick = "示例用户";
        item.comment = "参与了10人次 2016-04-12 19:12:33 988";
        item.icon =
            "https://ss3.bdstatic.com/6Ls0a8Sm2Q5IlBGlnYG/timg?video&quality=100&size=f130_98&sec=1366351082&di=c547550878b1c78b0ba6aec74d6e06db&src=http%3A%2F%2Ft1.baidu.com%2Fit%2Fu%3D1516243653%2C1513698123%26fm%3D20";
        listItem.comments.add(item);

        item = new ProductComment();
        item.address = "(广东省肇庆市 IP:203.0.113.66)";
        item.nick = "示例用户";
        item.comment = "参与了10人次 2016-04-12 19:12:33 988";
        item.icon =
            "https://ss3.bdstatic.com/6Ls0a8Sm2Q5IlBGlnYG/timg?video&quality=100&size=f130_98&sec=1366351082&di=c547550878b1c78b0ba6aec74d6e06db&src=http%3A%2F%2Ft1.baidu.com%2Fit%2Fu%3D1516243653%2C1513698123%26fm%3D20";
        listItem.comments.add(item);

        // The bean's status, more and start fields are set to the fixed values 1, 0 and 20, and
        // event 526 is posted at once on the calling thread, with only the flag and the bean and
        // no message slot.
        listItem.status = 1;
        listItem.more = 0;
        listItem.start = 20;
        EventNotifyCenter.notifyEvent(RequestCodes.class, 526, true, listItem);
    }
}
