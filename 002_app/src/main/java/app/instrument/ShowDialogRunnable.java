package app.instrument;

import java.util.List;

/**
 * Builds and shows the symbol chooser and stores it in the dialog's elderioPrompt field.
 */
final class ShowDialogRunnable implements Runnable {

	//-- constructor
	ShowDialogRunnable(BulkImportDataDialog owner, List getItems) {
		dialog = owner;
		items = getItems;
	}

	@Override
	public final void run() {
		try {
			dialog.elderioPrompt = new ChooseSymbolsDialog(dialog, items);
			dialog.elderioPrompt.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private BulkImportDataDialog dialog;
	private List items;
}
