/*
 * Passes order editor events back to the dialog. A cancel retitles it, and an update recolors the
 * modify button and repacks the dialog to fit the changed fields.
 */
package app.dom;

final class OrderEditorListener implements PresetCallback {
    private OrderDialog dialog;

    OrderEditorListener(OrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
        dialog.updateTitle();
    }

    @Override
    public final void onUpdate() {
        dialog.refreshModifyButton();
        dialog.pack();
    }
}
