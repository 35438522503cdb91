/*
 * Answers the delete confirmation dialog. Cancelling only reports an event, and confirming calls
 * deleteBaby on the info screen, reached through the parent click listener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnDialogListener;

class DeleteConfirmDialogListener implements OnDialogListener {
    final DeleteBabyClickListener parent;

    DeleteConfirmDialogListener(DeleteBabyClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {
        parent.activity.reportEvent("取消删除");
    }

    @Override
    public void onComfire() {
        parent.activity.deleteBaby();
    }
}
