/*
 * Handles the result of a GM order submission by deriving an order id, either from the result or
 * from the offline launcher, and starting the GM purchase through the controller. Free orders
 * (type 2) are settled by the dispatcher. An unusable result with order info present is
 * resubmitted, with this callback as the listener. While the controller's gmInitialized flag is
 * false, the purchase is wrapped in a GmPayRetryTask and stored in the controller's pendingTask
 * field, replacing any task already there.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import oms.mmc.R;
import oms.mmc.pay.gmpay.GmPayHandler;
import oms.mmc.pay.gmpay.GmPayLauncher;
import oms.mmc.pay.util.PayLogger;

class GmPayCallback implements MMCPayController.PayListener {

    final MMCPayController controller;
    final Activity activity;
    final String orderInfo;
    final String productId;
    final String productName;
    final String productDesc;
    final MMCPayController.ServiceContent serviceContent;
    final GmPayHandler gmPayHandler;
    final String extra;

    GmPayCallback(final MMCPayController controller, final Activity activity, final String orderInfo,
                  final String productId, final String productName, final String productDesc,
                  final MMCPayController.ServiceContent serviceContent, final GmPayHandler gmPayHandler,
                  final String extra) {

        this.controller = controller;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.serviceContent = serviceContent;
        this.gmPayHandler = gmPayHandler;
        this.extra = extra;
    }

    @Override
    public void onPayResult(final String result, final int type) {
        // A finishing activity drops the result without notifying anyone.
        if (!this.activity.isFinishing()) {
            String orderId = null;
            if (!TextUtils.isEmpty(result)
                    && (type == 0
                    || type == 1
                    || type == 2)) {
                if (type == 2) {
                    PayLogger.log(MMCPayController.TAG, "[GMPay] GM免费支付");
                    PayDispatcher.handleFreePay(result, type, this.productId, this.productName, this.serviceContent,
                            this.controller.payListeners, this.controller);
                    return;
                }
                PayLogger.log(MMCPayController.TAG, "[GMPay] GM正常支付");
                // Types 0 and 1 are both paid the same way, using the order id parsed from the
                // result.
                orderId = PayDispatcher.getOrderIdFromResult(result);
            } else if (TextUtils.isEmpty(this.orderInfo)) {
                PayLogger.log(MMCPayController.TAG, "[GMPay] GM离线支付");
                orderId = GmPayLauncher.getOfflineOrderId();
            } else {
                PayDispatcher.retryOrder(this.activity, this.orderInfo, this,
                        this.controller.orderSubmitter, this.controller);
                return;
            }
            // An empty order id only logs and stops, so no purchase starts and no listener is
            // notified.
            if (TextUtils.isEmpty(orderId)) {
                PayLogger.log(MMCPayController.TAG, "[GMPay] getOrderIdFromResult 为空");
            } else if (this.controller.gmInitialized) {
                // Clears any queued task before starting directly, so the controller no longer
                // holds a deferred purchase.
                this.controller.pendingTask = null;
                this.controller.startGmPayment(this.activity, this.gmPayHandler, orderId, type, this.productId, this.extra);
            } else {
                // billing not ready yet: show a notice and run the payment once it is
                Toast.makeText(this.activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                // The task keeps a reference to this callback and reads the activity, handler,
                // product id and extra from it when it runs; "5" is passed unchanged to the
                // PendingTask constructor.
                this.controller.pendingTask = new GmPayRetryTask(this, "5", orderId, type);
            }
        }
    }
}
