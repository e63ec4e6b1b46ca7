/*
 * Listener that refreshes the console's save-analysis action on every modification and every undo
 * or redo, ignoring the boolean flag in both cases.
 */
package com.melsanex.platform.ui.console;

import app.layout.ModificationListener;

final class UndoModifiedListener implements ModificationListener {
	private DockableConsoleFrame console;

	UndoModifiedListener(DockableConsoleFrame console) {
		this.console = console;
	}

	@Override
	public final void undoOrRedoHappened(boolean undo) {
		console.saveAnalysisAction.refresh();
	}

	@Override
	public final void modified(boolean modify) {
		console.saveAnalysisAction.refresh();
	}
}
