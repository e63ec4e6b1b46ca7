/*
 * Runs on the Swing event thread for the load handler. It creates the confirm dialog with its flag
 * set to true, stores it in the owning dialog's csvPrompt, and shows it. Errors are only printed.
 */
package app.instrument;

final class ShowCancelableStatusRunnable implements Runnable {
    private ImportedInstrument data;
    private InstrumentDataLoadHandler parent;

    ShowCancelableStatusRunnable(InstrumentDataLoadHandler parent, ImportedInstrument data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            this.parent.owner.csvPrompt = new ImportConfirmDialog(this.parent.owner, true, this.data);
            this.parent.owner.csvPrompt.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
