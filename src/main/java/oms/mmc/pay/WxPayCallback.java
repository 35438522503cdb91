/*
 * Routes the result of a WeChat order submission through one chain of checks. A missing or
 * finishing activity reports failure, and an empty result resubmits the order with this callback
 * as the listener. Type 2 is settled as a free order. Any other type launches WeChat payment with
 * the controller's order and WeChat preferences. An exception during the launch becomes a failure
 * notification carrying the product details.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.text.TextUtils;

import oms.mmc.pay.util.PayLogger;
import oms.mmc.pay.wxpay.WxPayContext;
import oms.mmc.pay.wxpay.WxPayLauncher;

class WxPayCallback implements MMCPayController.PayListener {

    final MMCPayController controller;
    final Activity activity;
    final String orderInfo;
    final String productId;
    final String productName;
    final MMCPayController.ServiceContent serviceContent;
    final WxPayContext wxPayContext;

    /**
     * Read only to pass to WxPayLauncher.pay.
     */
    final boolean testMode;

    WxPayCallback(final MMCPayController controller, final Activity activity, final String orderInfo,
                  final String productId, final String productName,
                  final MMCPayController.ServiceContent serviceContent, final WxPayContext wxPayContext,
                  final boolean testMode) {
        this.controller = controller;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.productId = productId;
        this.productName = productName;
        this.serviceContent = serviceContent;
        this.wxPayContext = wxPayContext;
        this.testMode = testMode;
    }


    @Override
    public void onPayResult(final String result, final int type) {
        // The activity check comes first, so a null activity reports failure even when the result
        // is non-empty.
        if (this.activity == null || this.activity.isFinishing()) {
            this.controller.notifyPayFailure((String) null, (String) null, (String) null, (MMCPayController.ServiceContent) null, (String) null);
        } else if (TextUtils.isEmpty(result)) {
            PayLogger.log(MMCPayController.TAG, "[WXPay] 微信支付重试");
            PayDispatcher.retryOrder(this.activity, this.orderInfo, this, this.controller.orderSubmitter, this.controller);
        } else if (type == 2) {
            PayLogger.log(MMCPayController.TAG, "[WXPay] 微信支付免费");
            PayDispatcher.handleFreePay(result, type, this.productId, this.productName, this.serviceContent, this.controller.payListeners, this.controller);
        } else {
            PayLogger.log(MMCPayController.TAG, "[WXPay] 微信正常支付");
            try {
                // Unlike the Alipay and UnionPay launches, this one also receives the controller's
                // wechatPrefs and the test-mode flag.
                WxPayLauncher.pay(this.activity, this.wxPayContext, result, type,
                        this.orderInfo, this.testMode,
                        this.controller.orderPrefs, this.controller.wechatPrefs,
                        this.controller.payListeners);
            } catch (final Exception e) {
                PayLogger.logError(MMCPayController.TAG, "[WXPay] wxpay方法执行出错", e);
                e.printStackTrace();
                this.controller.notifyPayFailure((String) null, this.productId, this.productName, this.serviceContent, (String) null);
            }
        }
    }
}
