/*
 * Routes the result of a UnionPay order submission. An empty result resubmits the order with this
 * callback as the listener, and type 2 is settled as a free order. Any other type launches the
 * UnionPay client with the controller's order preferences and listener list. An exception during
 * the launch becomes a failure notification carrying the product details.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.text.TextUtils;

import oms.mmc.pay.unionpay.UnionPayContext;
import oms.mmc.pay.unionpay.UnionPayLauncher;
import oms.mmc.pay.util.PayLogger;

class UnionPayCallback implements MMCPayController.PayListener {

    final MMCPayController controller;
    final Activity activity;
    final String orderInfo;
    final String productId;
    final String productName;
    final MMCPayController.ServiceContent serviceContent;
    final UnionPayContext unionPayContext;

    UnionPayCallback(final MMCPayController controller, final Activity activity,
                     final String orderInfo, final String productId,
                     final String productName,
                     final MMCPayController.ServiceContent serviceContent,
                     final UnionPayContext unionPayContext) {
        this.controller = controller;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.productId = productId;
        this.productName = productName;
        this.serviceContent = serviceContent;
        this.unionPayContext = unionPayContext;
    }

    @Override
    public void onPayResult(final String result, final int type) {
        // A finishing activity drops the result without any notification.
        if (!this.activity.isFinishing()) {
            if (TextUtils.isEmpty(result)) {
                PayLogger.log(MMCPayController.TAG, "[UnionPay] UnionPay支付重试");
                PayDispatcher.retryOrder(this.activity, this.orderInfo, this,
                        this.controller.orderSubmitter, this.controller);
            } else {
                // A non-empty result with any type other than 2, including values outside 0 to 2,
                // goes to the normal launch.
                if (type == 2) {
                    PayLogger.log(MMCPayController.TAG, "[UnionPay] UnionPay免费支付");
                    PayDispatcher.handleFreePay(result, type, this.productId,
                            this.productName, this.serviceContent, this.controller.payListeners,
                            this.controller);
                } else {
                    PayLogger.log(MMCPayController.TAG, "[UnionPay] UnionPay正常支付");
                    try {
                        // The launcher receives both the raw result and the original orderInfo.
                        UnionPayLauncher.pay(this.activity, this.unionPayContext,
                                result, type, this.orderInfo,
                                this.controller.orderPrefs, this.controller.payListeners);
                    } catch (final Exception e) {
                        PayLogger.logError(MMCPayController.TAG, "[UnionPay] unipay执行出错", e);
                        // Only the product fields are filled in; the order id and the last
                        // argument stay null.
                        this.controller.notifyPayFailure((String) null,
                                this.productId, this.productName, this.serviceContent,
                                (String) null);
                    }
                }
            }
        }
    }
}
