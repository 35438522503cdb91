/*
 * Runs in-app payments through four flows. Each payBy method records the active flow, has a
 * launcher build the order string, and passes it to the shared OrderSubmitter with a flow-specific
 * callback. The helper objects are created lazily by the get methods and all share one
 * PayResultHandler. That handler takes the outcome, consumes the order content cached in
 * SharedPreferences under the order id, and decodes product id, pay code and ServiceContent from
 * it. It then posts a success, failure or cancel notifier to the main thread. The host must
 * forward onActivityResult for the GM and UnionPay flows, and call destroy to release the WeChat
 * and GM helpers.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import oms.mmc.common.ArbbLog;
import oms.mmc.pay.alipay.AliPayContext;
import oms.mmc.pay.alipay.AliPayLauncher;
import oms.mmc.pay.gmpay.GmPayHandler;
import oms.mmc.pay.gmpay.GmPayLauncher;
import oms.mmc.pay.log.PayLogger;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.pay.unionpay.UnionPayContext;
import oms.mmc.pay.unionpay.UnionPayLauncher;
import oms.mmc.pay.wxpay.WxPayContext;
import oms.mmc.pay.wxpay.WxPayLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class MMCPayController {

    public static final String TAG = MMCPayController.class.getSimpleName();
    /**
     * Handed to PayDispatcher.dispatch with the order id and pay mode just before a GM payment
     * launches; addPayListener keeps null out of it.
     */
    List<PayListener> payListeners = new ArrayList<>();
    /**
     * Deferred work that onGmPayReady runs once the GM helper is ready, and only when its key is
     * "5"; it is cleared after running.
     */
    PendingTask pendingTask;
    /**
     * Stays false until onGmPayReady fires with a GM helper present.
     */
    boolean gmInitialized = false;
    private AliPayContext alipayHelper;
    private Context context;
    private PayResultHandler payResultHandler;
    private WxPayContext wechatPay;
    private UnionPayContext unionPay;
    private GmPayHandler gmPay;
    private boolean busy = false;
    /**
     * The last flow started; onActivityResult forwards results only to this flow's helper, and it
     * starts as NONE, so results arriving before any payment are dropped.
     */
    private MMCPayFlow currentFlow = MMCPayFlow.NONE;
    OrderCallback callback;
    private Handler mainHandler;
    String appId;
    OrderSubmitter orderSubmitter;
    /**
     * Base64 order content keyed by order id, written before a GM payment launches and removed by
     * loadLocalOrderContent when the result is read back.
     */
    SharedPreferences orderPrefs;
    /**
     * The serviceVersion of the last GM payment; when non-empty, GM purchases whose payload lacks
     * "gm" are verified through a callback instead of being reported as successful at once.
     */
    private String gmChannel;
    /**
     * Entries keyed by order id that removeWechatOrder deletes whenever a success, failure or
     * cancel arrives for that id.
     */
    SharedPreferences wechatPrefs;

    /**
     * The Handler is bound to the main looper, so notifications posted through postToMainThread
     * run on the UI thread whichever thread delivered the result.
     */
    public MMCPayController(Context context, String appId, OrderCallback callback) {
        PayLogger.init(ArbbLog.CONFIG);

        this.context = context;
        this.appId = appId;
        this.callback = callback;
        payResultHandler = new PayResultHandler();
        orderSubmitter = OrderSubmitter.getInstance(this.context);
        orderPrefs = context.getSharedPreferences("oms.mmc.mmcpaycontroller", Context.MODE_PRIVATE);
        wechatPrefs = context.getSharedPreferences("oms.mmc.pay.wechat.save.new",
                Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The order content is cached under its order id before launch because PayResultHandler
     * rebuilds product id, pay code and ServiceContent from that cache when the result comes back;
     * without it the result would be reported with null fields.
     */
    final void startGmPayment(Activity activity, GmPayHandler gmPayHandler, String orderId,
            int paymode, String contentStr, String recommendProductId) {
        //在启动支付之前，先将orderId和订单内容做一次缓存
        orderPrefs.edit().putString(orderId, Base64Codec.encode(contentStr)).apply();
        PayDispatcher.dispatch(payListeners, orderId, paymode);
        // The request tag falls in 868 to 1891 inclusive, since nextInt(1024) yields 0 to 1023.
        int tag = new Random().nextInt(1024) + 868;
        gmPayHandler.startPayment(activity, recommendProductId, tag, orderId);
    }

    /**
     * Does nothing for an empty id or when no entry is stored for it.
     */
    private void removeWechatOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        PayLogger.info(TAG, "删除微信支付的信息订单号:" + orderId);
        String orderContent = wechatPrefs.getString(orderId, "");
        if (!TextUtils.isEmpty(orderContent)) {
            wechatPrefs.edit().remove(orderId).apply();
        }
    }

    /**
     * Reads and consumes the cached content: the stored Base64 is decoded as UTF-8 and the entry
     * removed, so a second call for the same id returns null. Null is also returned when nothing
     * is stored or decoding throws, and in that case the entry is left in place.
     */
    private String loadLocalOrderContent(String orderId) {
        String content = null;
        String encoded = orderPrefs.getString(orderId, null);
        if (TextUtils.isEmpty(encoded)) {
            PayLogger.error(TAG, "getServiceContentFromLocal没有找到对应订单号码的内容:" + orderId);
        } else {
            try {
                String decoded = new String(Base64Codec.decode(encoded), "UTF-8");
                PayLogger.info(TAG, "支付完成之后从本地SP获取存放的订单信息 : " + decoded);
                orderPrefs.edit().remove(orderId).apply();
                content = decoded;
            } catch (Exception e) {
                PayLogger.error(TAG, "getServiceContentFromLocal出错订单id:" + orderId, e);
            }
        }
        return content;
    }

    public void destroy() {
        if (wechatPay != null) {
            wechatPay.release();
        }
        if (gmPay != null) {
            gmPay.release();
        }
    }

    /**
     * Host activities must pass their results here; a helper receives them only while its flow is
     * current, so after switching flows any late result for the older flow is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (gmPay != null && currentFlow == MMCPayFlow.GMPAY) {
            gmPay.handleActivityResult(requestCode, resultCode, data);
        }
        if (unionPay != null && currentFlow == MMCPayFlow.UNIONPAY) {
            unionPay.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same as the full overload with no extension params and product level 1.
     */
    public void payByAlipay(Activity activity, AliPayContext alipayHelper, String productId,
            String payCode, ServiceContent serviceContent, float price, String onlinePayParamId,
            String onlinePayParamName, String serviceVersion) {
        payByAlipay(activity, alipayHelper, productId, payCode, serviceContent, price,
                onlinePayParamId, onlinePayParamName, serviceVersion, null,
                1);
    }

    /**
     * 支付宝支付
     *
     * @param activity        与支付业务相关的Activity
     * @param alipayHelper    支付宝的支付服务，可以通过{@link #getAlipayHelper(Activity)} 获得
     * @param productId       要购买的产品的productId
     * @param payCode         支付的code
     * @param serviceContent  开发者的自定义的服务内容
     * @param price           价格
     * @param onlinePayParamId   开发者在线参数代表的id
     * @param onlinePayParamName 开发者在线参数代表的名字
     * @param serviceVersion  服务的版本
     * @param extensionParams 扩展参数信息
     * @param productLevel    产品级别
     */
    public void payByAlipay(Activity activity, AliPayContext alipayHelper, String productId,
            String payCode, ServiceContent serviceContent, float price,
            String onlinePayParamId, String onlinePayParamName, String serviceVersion,
            String extensionParams, int productLevel) {

        // Set before submitting the order; for this flow it only stops onActivityResult from
        // forwarding to the GM or UnionPay helpers.
        currentFlow = MMCPayFlow.ALIPAY;

        String finalContentString = AliPayLauncher.buildOrder(activity, appId, productId, payCode,
                serviceContent, onlinePayParamId, onlinePayParamName, serviceVersion,
                extensionParams, productLevel);

        PayLogger.info(TAG, "[AliPay] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n"
                + serviceContent.getContent()
        );

        orderSubmitter.submitOrder(activity, finalContentString,
                new AliPayCallback(this, activity, extensionParams,finalContentString,
                 alipayHelper, productId, payCode, serviceContent,price, onlinePayParamId,
                 onlinePayParamName));
    }


    /**
     * Stores the entry in the "oms.mmc.off" file; nothing is written when either argument is empty
     * or orderInfo is the literal string "null".
     */
    public static void saveOfflineData(Context context,
            String mmcServiceContent, String orderInfo) {

        if (!TextUtils.isEmpty(mmcServiceContent) && !TextUtils.isEmpty(orderInfo)
                && !"null".equals(orderInfo)) {
            PayLogger.info(TAG, "设置离线数据：" + orderInfo);

            context.getSharedPreferences("oms.mmc.off", Context.MODE_PRIVATE).edit()
                    .putString(mmcServiceContent, orderInfo).apply();
        }
    }

    /**
     * An empty key is ignored.
     */
    public static void removeOfflineData(Context context,
            String mmcServiceContent) {
        if (!TextUtils.isEmpty(mmcServiceContent)) {
            SharedPreferences sp = context.getSharedPreferences("oms.mmc.off", Context.MODE_PRIVATE);
            sp.edit().remove(mmcServiceContent).apply();
        }
    }


    /**
     * Returns all entries of the offline file; the cast assumes each value is a String, which
     * holds for entries written by saveOfflineData.
     */
    public static Map<String, String> getOfflineData(Context context) {
        Map<String, String> map;
        SharedPreferences sp = context.getSharedPreferences("oms.mmc.off", Context.MODE_PRIVATE);
        map = (Map<String, String>) sp.getAll();
        return map;
    }



    /**
     * Same as the full overload with no extension params and product level 1.
     */
    public void payByUnionPay(Activity activity, UnionPayContext unionPayHelper, String productId,
                              String payCode, ServiceContent serviceContent,
                              String onlinePayParamId, String onlinePayParamName,
                              String serviceVersion) {
        payByUnionPay(activity, unionPayHelper, productId, payCode, serviceContent,
                      onlinePayParamId, onlinePayParamName, serviceVersion, null,
                      1);
    }

    /**
     * 银联支付
     *
     * @param activity          与支付业务相关的Activity
     * @param unionPayContext  银联支付的服务，可以通过{@link #getUnionPay(Activity)} 获得
     * @param productId         要购买的产品的productId
     * @param payCode           支付的code
     * @param serviceContent    开发者的自定义的服务内容
     * @param onlinePayParamId      开发者在线参数代表的id
     * @param onlinePayParamName    开发者在线参数代表的名字
     * @param serviceVersion    服务的版本
     * @param extensionParams   扩展参数信息
     * @param productLevel      产品级别
     */
    public void payByUnionPay(Activity activity, UnionPayContext unionPayContext,
                              String productId,
                              String payCode, ServiceContent serviceContent,
                              String onlinePayParamId, String onlinePayParamName,
                              String serviceVersion, String extensionParams, int productLevel) {
        currentFlow = MMCPayFlow.UNIONPAY;


        String Order = UnionPayLauncher.buildOrder(activity, appId, productId, payCode,
                                                   serviceContent, serviceVersion,
                                                   extensionParams, productLevel);

        PayLogger.info(TAG,
                       "[UnionPay] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n"
                               + serviceContent.getContent()
        );


        orderSubmitter.submitOrder(activity, Order,
                                   new UnionPayCallback(this, activity, Order, productId, payCode,
                                                        serviceContent, unionPayContext));

    }


    public void payByGmPay(Activity activity, GmPayHandler gmPayHandler, String productId,
            String payCode, ServiceContent serviceContent, String onlinePayParamId,
            String onlinePayParamName, String serviceVersion, int payMode) {
        currentFlow = MMCPayFlow.GMPAY;
        // Kept for onGmPaySuccess, which uses it to choose between callback-based verification and
        // reporting success at once.
        gmChannel = serviceVersion;

        String finalContentString = GmPayLauncher.buildOrder(activity, appId, productId, payCode,
                serviceContent, onlinePayParamName, serviceVersion, payMode);

        PayLogger.info(TAG, "[GMPay] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n"
                + serviceContent.getContent());

        orderSubmitter.submitOrder(activity, finalContentString,
                new GmPayCallback(this, activity, serviceVersion, finalContentString, productId,
                        payCode, serviceContent,
                        gmPayHandler, onlinePayParamId));
    }

    /**
     * Same as the full overload with no GmPayHandler.Callback.
     */
    public GmPayHandler getGmPay(Activity activity, String[] moneys, String[] payInfo,
            String[] comparePayInfo) {
        return getGmPay(activity, moneys, payInfo, comparePayInfo, null);
    }

    /**
     * Created once and reused, so the activity passed on later calls is not used.
     */
    public WxPayContext getWechatPay(Activity activity) {
        if (wechatPay == null) {
            wechatPay = new WxPayContext(activity, payResultHandler);
        }
        return wechatPay;
    }

    public AliPayContext getAlipayHelper(Activity activity) {
        if (alipayHelper == null) {
            alipayHelper = new AliPayContext(activity, payResultHandler);
        }
        return alipayHelper;
    }

    public UnionPayContext getUnionPay(Activity activity) {
        if (unionPay == null) {
            unionPay = new UnionPayContext(activity, payResultHandler);
        }
        return unionPay;
    }

    /**
     * The helper is built and init is run only on the first call; later calls return it unchanged
     * whatever arguments they pass, and readiness is reported later through onGmPayReady.
     */
    public GmPayHandler getGmPay(Activity activity, String[] moneys, String[] payInfo,
            String[] comparePayInfo,
            GmPayHandler.Callback callback) {
        if (gmPay == null) {
            gmPay = new GmPayHandler(activity, moneys, payInfo, comparePayInfo, payResultHandler,
                    callback);
            gmPay.init();
        }
        return gmPay;
    }

    /**
     * Same as the full overload with no extension params and product level 1.
     */
    public void payByWechat(Activity activity, WxPayContext wxPayContext, String productId,
                            String payCode, ServiceContent serviceContent,
                            String onlinePayParamId, String onlinePayParamName,
                            boolean wxPayFlag, String serviceVersion) {

        payByWechat(activity, wxPayContext, productId, payCode, serviceContent, onlinePayParamId,
                onlinePayParamName, wxPayFlag, serviceVersion, null,
                1);

    }

    /**
     * 微信支付
     *
     * @param activity          与支付业务相关的Activity
     * @param wxPayContext      微信支付的服务，可以通过{@link #getWechatPay(Activity)} 获得
     * @param productId         要购买的产品的productId
     * @param payCode           支付的code
     * @param serviceContent    开发者的自定义的服务内容
     * @param onlinePayParamId      开发者在线参数代表的id
     * @param onlinePayParamName    开发者在线参数代表的名字
     * @param wxPayFlag         传给微信下单和回调的开关
     * @param serviceVersion    服务的版本
     * @param extensionParams   扩展参数信息
     * @param productLevel      产品级别
     */
    public void payByWechat(Activity activity, WxPayContext wxPayContext, String productId,
            String payCode, ServiceContent serviceContent,
            String onlinePayParamId, String onlinePayParamName, boolean wxPayFlag,
            String serviceVersion, String extensionParams, int productLevel) {

        currentFlow = MMCPayFlow.WECHAT;

        String finalOrderContent = WxPayLauncher.buildOrder(activity, appId, productId, payCode,
                serviceContent, onlinePayParamId, onlinePayParamName, wxPayFlag, serviceVersion,
                extensionParams, productLevel);

        PayLogger.info(TAG, "[WXPay] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n"
                + serviceContent.getContent());

        orderSubmitter.submitOrder(activity, finalOrderContent,
                new WxPayCallback(this, activity, finalOrderContent, productId, payCode,
                        serviceContent,
                        wxPayContext, wxPayFlag));
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Delivery is posted to the main thread rather than run inline, so listeners see it after the
     * current callback returns.
     */
    public void notifyPaySuccess(String orderId, String productId, String payCode,
            ServiceContent serviceContent) {

        postToMainThread(new PayStartNotifier(this, orderId, productId, payCode,
                serviceContent));
    }

    public void notifyPayFailure(String orderId, String productId, String payCode,
            ServiceContent serviceContent, String reason) {

        postToMainThread(new PayErrorNotifier(this, orderId, productId, payCode,
                serviceContent));
    }

    public void notifyPayCancel(String orderId, String productId, String payCode,
            ServiceContent serviceContent) {


        postToMainThread(new PayCancelNotifier(this, orderId, productId, payCode,
                serviceContent));
    }

    public void addPayListener(PayListener listener) {
        if (listener != null) {
            payListeners.add(listener);
        }
    }

    /**
     * NONE is the starting value of currentFlow.
     */
    private enum MMCPayFlow {
        ALIPAY, WECHAT, UNIONPAY, GMPAY, MMPAY, NONE
    }

    /**
     * A deferred Runnable tagged with a key; matchesKey is false whenever the key is empty, so an
     * untagged task never matches.
     */
    abstract class PendingTask implements Runnable {
        String key;

        public PendingTask(String key) {
            this.key = key;
        }

        public boolean matchesKey(String valueToMatch) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            return key.equals(valueToMatch);
        }
    }

    /**
     * The single callback shared by all helpers. For success, failure and cancel it clears the
     * WeChat entry, consumes the cached content for the order id, and parses productid, serverid
     * and servicecontent from it. Failure and cancel still notify with null fields when the id,
     * content or parse is missing, while success in those cases only logs.
     */
    class PayResultHandler implements PayCallback {
        /**
         * Content taken from the GM purchase's developerPayload entry, kept so the onPaySuccess
         * call that follows can use it when the order id has no entry of its own.
         */
        private String cachedOrderContent = null;

        private PayResultHandler() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPayCancel(String orderId) {
            // With no id nothing can be looked up, so the cancel is reported with every field
            // null.
            if (TextUtils.isEmpty(orderId)) {
                PayLogger.error(TAG, "支付取消，返回的订单号为空");
                notifyPayCancel(null, null, null, null);
            } else {
                removeWechatOrder(orderId);
                String orderContent = loadLocalOrderContent(orderId);
                if (TextUtils.isEmpty(orderContent)) {
                    PayLogger.error(TAG, "支付取消，从本地拿到的订单信息为空");
                    notifyPayCancel(orderId, null, null, null);
                } else {
                    try {
                        JSONObject contentJson = new JSONObject(orderContent);
                        // getString throws when a key is absent; the catch then reports the cancel
                        // with only the order id.
                        String productId = contentJson.getString("productid");
                        String payCode = contentJson.getString("serverid");
                        String serviceContent = contentJson.getString("servicecontent");
                        notifyPayCancel(orderId, productId, payCode,
                                ServiceContent.decode(serviceContent));
                    } catch (JSONException e) {
                        PayLogger.error(TAG, "onPayCancel解析本地的订单信息出错!", e);
                        notifyPayCancel(orderId, null, null, null);
                    }
                }
            }
        }

        /**
         * Chooses one of three paths from the purchase JSON: payload marked "gm", a GM channel
         * set, or neither.
         */
        @Override
        public void onGmPaySuccess(String orderId, int responseCode, String purchaseData,
                String signature) {
            if (TextUtils.isEmpty(orderId)) {
                PayLogger.error(TAG, "GM支付成功，但是返回的订单号为空");
                notifyPayFailure(null, null, null, null, null);
            } else {
                PayLogger.info(TAG, "GM支付成功！！！");
                try {
                    JSONObject purchasedDataJson = new JSONObject(purchaseData);
                    String developerPayload = purchasedDataJson.optString("developerPayload");
                    String gmOrderId = purchasedDataJson.optString("orderId");
                    // Example: developerPayload "gm123" contains "gm", so the Base64 purchase
                    // data, signature and response code are saved as offline data keyed by
                    // "gm123", together with any content cached for it, and success is reported at
                    // once.
                    if (developerPayload.contains("gm")) {//将购买数据保存为离线数据
                        JSONObject gmContent = new JSONObject();
                        gmContent.putOpt("INAPP_PURCHASE_DATA",
                                Base64Codec.encode(purchaseData.getBytes()));
                        gmContent.putOpt("INAPP_DATA_SIGNATURE", signature);
                        gmContent.putOpt("RESPONSE_CODE", responseCode);
                        JSONObject resultJson = new JSONObject();
                        resultJson.putOpt("gmcontent", gmContent.toString());
                        // Consumes the entry under the payload key so that onPaySuccess can fall
                        // back to it when the order id has none.
                        cachedOrderContent = loadLocalOrderContent(developerPayload);
                        if (!TextUtils.isEmpty(cachedOrderContent)) {
                            resultJson.putOpt("ordercontent", cachedOrderContent);
                        }
                        saveOfflineData(context, developerPayload, resultJson.toString());
                        onPaySuccess(orderId);
                    } else if (!TextUtils.isEmpty(gmChannel)) {//校验结果由回调处理
                        // When the purchase carries no orderId, the app's order id is written into
                        // developerPayload and "1" is passed to verifyPay; otherwise the purchase
                        // data is sent unchanged with null.
                        if (TextUtils.isEmpty(gmOrderId)) {//没有orderId时以订单号作为developerPayload
                            purchasedDataJson.putOpt("developerPayload", orderId);
                            purchaseData = purchasedDataJson.toString();
                            orderSubmitter.verifyPay(responseCode, purchaseData, signature, "1",
                                    new OrderQueryCallback(this, orderId));
                        } else {
                            orderSubmitter.verifyPay(responseCode, purchaseData, signature, null,
                                    new SecondOrderQueryCallback(this, orderId));
                        }

                    } else {//提交校验后直接按成功处理
                        if (TextUtils.isEmpty(gmOrderId)) {
                            purchasedDataJson.putOpt("developerPayload", orderId);
                            purchaseData = purchasedDataJson.toString();
                            orderSubmitter.verifyPay(responseCode, purchaseData, signature, "1",
                                    null);
                        } else {
                            orderSubmitter.verifyPay(responseCode, purchaseData, signature, null,
                                    null);
                        }
                        onPaySuccess(orderId);
                    }
                } catch (JSONException e) {
                    // Malformed purchaseData ends here and is reported as a failure for the order
                    // id.
                    PayLogger.error(TAG, "onGMPaySuccessed解析出错!", e);
                    notifyPayFailure(orderId, null, null, null, null);
                }
            }
        }

        @Override
        public void onPayFailure(String orderId, String reason) {
            if (TextUtils.isEmpty(orderId)) {
                PayLogger.error(TAG, "支付失败，返回的订单号为空");
                notifyPayFailure(null, null, null, null, null);
            } else {
                removeWechatOrder(orderId);
                String orderContent = loadLocalOrderContent(orderId);
                if (TextUtils.isEmpty(orderContent)) {
                    PayLogger.error(TAG, "支付失败，从本地拿到的订单信息为空");
                    notifyPayFailure(orderId, null, null, null, null);
                } else {
                    try {
                        JSONObject contentJson = new JSONObject(orderContent);
                        String productId = contentJson.getString("productid");
                        String payCode = contentJson.getString("serverid");
                        String serviceContent = contentJson.getString("servicecontent");
                        notifyPayFailure(orderId, productId, payCode,
                                ServiceContent.decode(serviceContent), reason);
                    } catch (JSONException e) {
                        PayLogger.error(TAG, "onPayFailture解析本地的订单信息出错!", e);
                        notifyPayFailure(orderId, null, null, null, null);
                    }
                }
            }
        }

        /**
         * Marks the helper ready, then runs the pending task only when it is tagged "5"; any other
         * pending task stays stored, and nothing happens when the GM helper was never created.
         */
        @Override
        public void onGmPayReady() {
            if (gmPay != null) {
                gmInitialized = true;
                if (pendingTask == null || !pendingTask.matchesKey("5")) {
                    return;
                }
                pendingTask.run();
                // Cleared after running so the same task cannot run twice.
                pendingTask = null;
            }
        }

        @Override
        public void onPaySuccess(String orderId) {
            if (TextUtils.isEmpty(orderId)) {
                PayLogger.error(TAG, "支付成功，但是返回的订单号为空");
            } else {
                removeWechatOrder(orderId);
                String orderContent = loadLocalOrderContent(orderId);
                // Falls back to the content saved by onGmPaySuccess under the purchase payload.
                if (TextUtils.isEmpty(orderContent) && !TextUtils.isEmpty(cachedOrderContent)) {
                    orderContent = cachedOrderContent;
                }
                // The GM purchase's content serves only the success that follows it.
                cachedOrderContent = null;
                // A success with no recoverable content is only logged, and no notifier is posted.
                if (TextUtils.isEmpty(orderContent)) {
                    PayLogger.error(TAG, "支付成功，但是从本地拿到的订单信息为空");
                } else {
                    try {
                        JSONObject contentJson = new JSONObject(orderContent);
                        String productId = contentJson.getString("productid");
                        String payCode = contentJson.getString("serverid");
                        String serviceContent = contentJson.getString("servicecontent");
                        notifyPaySuccess(orderId, productId, payCode,
                                ServiceContent.decode(serviceContent));
                        // Reached only after the content parsed and the success notifier was
                        // posted.
                        SaveOrderService.start(context);
                    } catch (JSONException e) {
                        PayLogger.error(TAG, "onPaySuccessed解析本地的订单信息出错!", e);
                    }
                }
            }
        }
    }

    /**
     * A developer-defined payload carried through the payment as a version number and a content
     * string; encode yields Base64 of a JSON object holding both, and decode reverses it.
     */
    public static class ServiceContent implements Parcelable {
        private int version;
        private String content;

        public ServiceContent(int version, String content) {
            this.version = version;
            this.content = content;
        }

        /**
         * Returns null on any failure, such as bad Base64, bad JSON, or a missing version or
         * content, so notifications built from it can carry a null ServiceContent.
         */
        public static ServiceContent decode(String serviceContent) {
            ServiceContent result = null;
            try {
                String content = new String(Base64Codec.decode(serviceContent), "UTF-8");
                JSONObject json = new JSONObject(content);
                int version = json.getInt("version");
                String finalContent = json.getString("content");
                result = new ServiceContent(version, finalContent);
            } catch (Exception e) {
                PayLogger.error(TAG, "parseServiceContent执行出错", e);
            }
            return result;
        }

        /**
         * Reads in the same order writeToParcel writes: version, then content.
         */
        protected ServiceContent(Parcel in) {
            version = in.readInt();
            content = in.readString();
        }

        /**
         * Example: version 1 and content "a" give Base64 of {"version":1,"content":"a"}. A null
         * content means put drops the key, and decode would then fail on it.
         */
        public String encode() {
            JSONObject json = new JSONObject();
            try {
                json.put("version", version);
                json.put("content", content);
            } catch (JSONException e) {
                PayLogger.error(TAG, "getContentString执行出错", e);
            }
            return Base64Codec.encode(json.toString());
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(version);
            dest.writeString(content);
        }

        public static final Creator<ServiceContent> CREATOR = new ServiceContentCreator();
    }

    /**
     * Registered through addPayListener and handed to PayDispatcher when a GM payment starts.
     */
    public interface PayListener {
        public abstract void onPayResult(String payCode, int payMode);
    }

    public interface OrderCallback {
        public abstract void onPaySuccess(String productId, String payCode,
                ServiceContent serviceContent);

        /**
         * 支付失败的回调事件
         */
        public abstract void onPayFailure(String productId, String payCode,
                ServiceContent serviceContent);

        /**
         * 支付取消事件的回调
         */
        public abstract void onPayCancel(String productId, String payCode,
                ServiceContent serviceContent);
    }

    /**
     * Adds variants of the three results that also carry the order id.
     */
    public interface ExtendedOrderCallback extends OrderCallback {

        public abstract void onOrderPaySuccess(String orderId, String productId, String payCode,
                ServiceContent serviceContent);

        public abstract void onOrderPayFailure(String orderId, String productId, String payCode,
                ServiceContent serviceContent);

        public abstract void onOrderPayCancel(String orderId, String productId, String payCode,
                ServiceContent serviceContent);
    }

}
