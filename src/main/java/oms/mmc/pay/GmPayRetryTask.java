/*
 * Deferred GM purchase that calls startGmPayment with the order id and pay type captured at
 * creation, reading the other arguments from its owning GmPayCallback.
 */
package oms.mmc.pay;

class GmPayRetryTask extends MMCPayController.PendingTask {

    final GmPayCallback owner;
    final String orderId;
    final int payType;

    GmPayRetryTask(final GmPayCallback owner, final String type, final String orderId,
                   final int payType) {
        // PendingTask is an inner class of MMCPayController, so the owner's controller serves as
        // the enclosing instance.
        owner.controller.super(type);
        this.owner = owner;
        this.orderId = orderId;
        this.payType = payType;
    }

    @Override
    public void run() {
        this.owner.controller.startGmPayment(this.owner.activity, this.owner.gmPayHandler,
                this.orderId, this.payType, this.owner.productId, this.owner.extra);
    }
}
