/*
 * Receives the result of an Alipay order submission and decides what to do with it. Type 0
 * resubmits the order, type 2 settles a free order, and type 1 launches the Alipay client. An
 * empty or unknown result either resubmits or falls back to offline payment, depending on whether
 * order info is present. The payment values come from the constructor, and the shared controller
 * supplies its order submitter, order preferences, listener list and app id. When the activity is
 * gone, the controller is told the payment failed with every detail null.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.text.TextUtils;

import oms.mmc.pay.alipay.AliPayContext;
import oms.mmc.pay.alipay.AliPayLauncher;
import oms.mmc.pay.util.PayLogger;

class AliPayCallback implements MMCPayController.PayListener {
    final MMCPayController controller;
    final Activity activity;
    /**
     * Only checked for emptiness here: when it is non-empty, an empty or unknown result is
     * resubmitted rather than paid offline.
     */
    final String orderInfo;
    /**
     * Used as the order payload both for resubmission and for the online Alipay launch.
     */
    final String payInfo;
    final AliPayContext payContext;
    final String productId;
    final String productName;
    final MMCPayController.ServiceContent serviceContent;
    /**
     * The amount, notify URL and extra are read only by the offline path.
     */
    final float amount;
    final String notifyUrl;
    final String extra;

    AliPayCallback(final MMCPayController controller, final Activity activity, final String orderInfo,
                   final String payInfo, final AliPayContext payContext, final String productId,
                   final String productName, final MMCPayController.ServiceContent serviceContent,
                   final float amount, final String notifyUrl, final String extra) {
        this.controller = controller;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.payInfo = payInfo;
        this.payContext = payContext;
        this.productId = productId;
        this.productName = productName;
        this.serviceContent = serviceContent;
        this.amount = amount;
        this.notifyUrl = notifyUrl;
        this.extra = extra;
    }

    @Override
    public void onPayResult(final String result, final int type) {
        // A null or finishing activity skips all payment work but still reports a failure, so
        // listeners always receive an outcome.
        if (this.activity != null && !this.activity.isFinishing()) {
            // Only a non-empty result with type 0, 1 or 2 takes the online branch; for example,
            // result "x" with type 3 falls to the else branch just like an empty result.
            if (!TextUtils.isEmpty(result)
                    && (type == 0
                    || type == 1
                    || type == 2)) {
                if (type == 0) {
                    PayLogger.log(MMCPayController.TAG, "[AliPay] 支付宝支付重试");
                    // Passing this callback as the listener means the new submission result comes
                    // back into this same method.
                    PayDispatcher.retryOrder(this.activity, this.payInfo, this, this.controller.orderSubmitter,
                            this.controller);
                } else if (type == 2) {
                    // type 2 is a free order
                    PayLogger.log(MMCPayController.TAG, "[AliPay] 支付宝免单");
                    PayDispatcher.handleFreePay(result, type, this.productId, this.productName,
                            this.serviceContent, this.controller.payListeners, this.controller);
                } else {
                    PayLogger.log(MMCPayController.TAG, "[AliPay] 支付宝正常支付");
                    // Any exception while launching the Alipay client is caught and turned into a
                    // failure notification carrying the product details.
                    try {
                        AliPayLauncher.pay(this.activity, this.payContext, result, type, this.payInfo,
                                this.controller.orderPrefs, this.controller.payListeners);
                    } catch (final Exception e) {
                        PayLogger.logError(MMCPayController.TAG, "[AliPay] alipay方法执行出错", e);
                        e.printStackTrace();
                        this.controller.notifyPayFailure(null, this.productId, this.productName,
                                this.serviceContent, null);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(this.orderInfo)) {
                    PayLogger.log(MMCPayController.TAG, "[AliPay] 支付宝支付重试");
                    PayDispatcher.retryOrder(this.activity, this.payInfo, this, this.controller.orderSubmitter,
                            this.controller);
                } else {
                    PayLogger.log(MMCPayController.TAG, "[AliPay] 支付宝离线支付");
                    // With no order info, the offline launch builds the payment from the stored
                    // product fields and the controller's app id.
                    AliPayLauncher.payOffline(this.activity, this.payContext, type, this.productId,
                            this.productName, this.serviceContent, this.amount, this.notifyUrl,
                            this.extra, this.controller.appId,
                            this.controller.orderPrefs, this.controller.payListeners);
                }
            }
        } else {
            this.controller.notifyPayFailure((String) null, (String) null, (String) null, (MMCPayController.ServiceContent) null, (String) null);
        }
    }
}
