/*
 * Builds the confirm dialog with its flag set to true, stores it in the owner's csvPrompt for
 * later reading, and shows it. Exceptions are only printed.
 */
package app.instrument;

final class ShowStatusRunnable implements Runnable {
    private ImportedInstrument data;
    private BulkImportDataDialog owner;

    ShowStatusRunnable(BulkImportDataDialog owner, ImportedInstrument data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            this.owner.csvPrompt = new ImportConfirmDialog(this.owner, true, this.data);
            this.owner.csvPrompt.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
