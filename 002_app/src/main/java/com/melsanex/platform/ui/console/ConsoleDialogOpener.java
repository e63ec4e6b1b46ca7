/*
 * When run, opens the preferences dialog for the given console and prints any error it throws.
 */
package com.melsanex.platform.ui.console;

import app.chart.settings.PreferencesDialog;

final class ConsoleDialogOpener implements Runnable {
	
	private Console console;
	
	ConsoleDialogOpener(Console frame) {
		console = frame;
	}
	
	@Override
	public final void run() {
		try {
			PreferencesDialog dialog = new PreferencesDialog(console);
			dialog.setVisible(true);
		}
		catch (Exception exc) { exc.printStackTrace(); }
	}
	
}
