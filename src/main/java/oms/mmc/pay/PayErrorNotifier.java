/*
 * Delivers a failure outcome to the controller's callback when run. As a Runnable, the caller
 * chooses which thread delivers it.
 */
package oms.mmc.pay;

class PayErrorNotifier implements Runnable {

    final MMCPayController controller;
    final String orderId;
    final String result;
    final String message;
    final MMCPayController.ServiceContent serviceContent;

    PayErrorNotifier(final MMCPayController controller, final String orderId,
                     final String result, final String message,
                     final MMCPayController.ServiceContent serviceContent) {
        this.controller = controller;
        this.orderId = orderId;
        this.result = result;
        this.message = message;
        this.serviceContent = serviceContent;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it is built; a null callback makes the
        // run a no-op.
        if (this.controller.callback != null) {
            // An ExtendedOrderCallback also receives the order id, while a plain callback gets
            // only the result, message and service content.
            if (this.controller.callback instanceof MMCPayController.ExtendedOrderCallback) {
                ((MMCPayController.ExtendedOrderCallback) this.controller.callback)
                        .onOrderPayFailure(this.orderId, this.result, this.message, this.serviceContent);
            } else {
                this.controller.callback.onPayFailure(this.result, this.message, this.serviceContent);
            }
        }
    }
}
