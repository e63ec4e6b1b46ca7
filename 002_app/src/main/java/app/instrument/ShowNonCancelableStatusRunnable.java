/*
 * Builds the confirm dialog with its flag set to false, stores it in the owner's csvPrompt so
 * callers can read the answer, and shows it. Errors are only printed.
 */
package app.instrument;

final class ShowNonCancelableStatusRunnable implements Runnable {
    private ImportedInstrument data;
    private BulkImportDataDialog owner;

    ShowNonCancelableStatusRunnable(BulkImportDataDialog owner, ImportedInstrument data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            this.owner.csvPrompt = new ImportConfirmDialog(this.owner, false, this.data);
            this.owner.csvPrompt.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
