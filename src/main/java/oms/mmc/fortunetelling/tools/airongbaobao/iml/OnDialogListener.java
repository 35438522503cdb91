/*
 * Callback pair that a dialog invokes for its confirm and cancel actions.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.iml;

public interface OnDialogListener  {
    public void onComfire();
    public void onCancel();

}
