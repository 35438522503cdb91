/*
 * Maps a boolean verification result onto the handler: true reports success for the stored order
 * id, and false reports failure with code "50000".
 */
package oms.mmc.pay;

class SecondOrderQueryCallback implements OrderSubmitter.VerifyCallback {

    final MMCPayController.PayResultHandler listener;
    final String orderId;

    SecondOrderQueryCallback(final MMCPayController.PayResultHandler listener, final String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    public void onVerifyResult(final boolean success) {
        if (success) {
            this.listener.onPaySuccess(this.orderId);
        } else {
            this.listener.onPayFailure(this.orderId, "50000");
        }
    }
}
