/*
 * Runs the domestic payment flow for one order: it offers Alipay, WeChat and UnionPay in a choice
 * dialog, starts the chosen channel through MMCPayController and passes the outcome on to
 * payCallback. The order fields (price, URLs, per-channel configs, extraData) are shared state
 * that the three payWith methods send unchanged to the controller. Because this class is itself
 * the OrderCallback, results come back here first. While retryingPayList is set, a failure or
 * cancel reopens the choice dialog instead of reaching the caller.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import oms.mmc.R;
import oms.mmc.pay.alipay.AliPayContext;
import oms.mmc.pay.unionpay.UnionPayContext;
import oms.mmc.pay.util.PayLogger;
import oms.mmc.pay.wxpay.WxPayContext;
import oms.mmc.util.AppUtil;
import oms.mmc.widget.PayChoiceDialog;

/**
 * <p>
 *    国内支付逻辑.
 * </p>
 **/
public class InlandPay implements MMCPayController.OrderCallback{
    private static final String TAG = InlandPay.class.getSimpleName();

    Activity activity;

    Flow currentFlow;
    String productDesc;

    MMCPayController.ServiceContent serviceContent;
    String orderNo;
    MMCPayController.OrderCallback payCallback;
    PayChoiceDialog payDialog;

    private float price;

    private AliPayContext alipayInfo;
    private WxPayContext wxpayInfo;
    private UnionPayContext unionpayInfo;
    private String notifyUrl;
    private String returnUrl;
    private boolean useWeixinH5;
    // When set, a failed or cancelled payment shows the pay list again instead of notifying the callback
    private boolean retryingPayList;
    private String extraData;

    private MMCPayController payController;

    /**
     * Of the three channel starts, only Alipay receives the price; the WeChat and UnionPay starts
     * get every other order field but not price.
     */
    final void payWithAlipay() {
        payController.startAlipay(activity, alipayInfo, orderNo, productDesc, serviceContent,
                price, notifyUrl, returnUrl, extraData);
    }

    final void payWithWechat() {
        payController.startWechatPay(activity, wxpayInfo, orderNo, productDesc, serviceContent,
                notifyUrl, returnUrl, useWeixinH5, extraData);
    }

    final void payWithUnionpay() {
        payController.startUnionPay(activity, unionpayInfo, orderNo, productDesc, serviceContent,
                notifyUrl, returnUrl, extraData);
    }

    /**
     * Both the install and cancel buttons report to one InstallWechatListener that is bound to
     * this instance.
     */
    final void showInstallWechatDialog() {
        AlertDialog.Builder installBuilder = new AlertDialog.Builder(activity);
        InstallWechatListener installDialogListener = new InstallWechatListener(this);
        installBuilder.setTitle("提示！");
        installBuilder.setMessage("安装微信？");
        installBuilder.setNeutralButton("安装", installDialogListener);
        installBuilder.setNegativeButton("取消", installDialogListener);
        installBuilder.create().show();
    }

    private void showPayListDialog() {
        buildPayDialog().show();
    }

    /**
     * Each call creates a new dialog and replaces payDialog, and every listener holds a reference
     * back to this instance.
     */
    private Dialog buildPayDialog() {
        payDialog = new PayChoiceDialog(activity, R.style.OMSMMCDialog);
        this.payDialog.setAlipayListener(new AlipayClickListener(this));
        this.payDialog.setWechatListener(new WechatClickListener(this));
        this.payDialog.setUnionpayListener(new UnionpayClickListener(this));
        this.payDialog.setCancelListener(new CancelClickListener(this));
        payDialog.setOnCancelListener(new PayCancelListener(this));

        if (alipayInfo == null) {
            this.payDialog.hideAlipay();
        }

        // WeChat is hidden when it has no config or when AppUtil reports it unavailable on the
        // device, so a config alone does not make it visible.
        if (wxpayInfo == null || !AppUtil.isWechatAvailable(activity)) {
            this.payDialog.hideWechat();
        }

        if (unionpayInfo == null) {
            this.payDialog.hideUnionpay();
        }
        // Called only after all the hide calls have been made.
        this.payDialog.applyOptions();
        return payDialog;
    }

    @Override
    public final void onPaySuccess(String orderNo, String productId, MMCPayController.ServiceContent serviceContent) {
        PayLogger.log(TAG, "支付成功!!!");
        // Clearing the flag on success means a later failure or cancel goes straight to
        // payCallback unless the flag is set again.
        retryingPayList = false;
        if (payCallback != null) {
            payCallback.onPaySuccess(orderNo, productId, serviceContent);
        }
    }

    @Override
    public final void onPayFailure(String orderNo, String productId, MMCPayController.ServiceContent serviceContent) {
        // The flag is cleared before the dialog reopens, so the list comes back only once per
        // setting; a second failure goes to payCallback.
        if (retryingPayList) {
            retryingPayList = false;
            PayLogger.log(TAG, "支付失败, 再次弹出支付列表选择框");
            showPayListDialog();
        } else {
            // With no payCallback the failure is neither logged nor reported.
            if (payCallback != null) {
                PayLogger.log(TAG, "支付失败!!!");
                payCallback.onPayFailure(orderNo, productId, serviceContent);
            }
        }
    }

    @Override
    public final void onPayCancel(String orderNo, String productId, MMCPayController.ServiceContent serviceContent) {
        if (retryingPayList) {
            retryingPayList = false;
            PayLogger.log(TAG, "用户取消, 再次弹出支付列表选择框");
            showPayListDialog();
        } else {
            if (payCallback != null) {
                PayLogger.log(TAG, "用户取消!!!");
                payCallback.onPayCancel(orderNo, productId, serviceContent);
            }
        }
    }

    /**
     * The states a payment can be in: one of the three channels, or none.
     */
    enum Flow{ALIPAY, WECHAT, UNIONPAY, NONE}
}
