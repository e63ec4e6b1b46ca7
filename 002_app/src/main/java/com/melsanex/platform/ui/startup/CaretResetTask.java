/*
 * Runnable that puts the stored editor pane's caret at the start of its document.
 */
package com.melsanex.platform.ui.startup;

import javax.swing.JEditorPane;

final class CaretResetTask implements Runnable {
	private JEditorPane editor;

	CaretResetTask(TermsPanel panel, JEditorPane terms) {
		this.editor = terms;
	}

	@Override
	public final void run() {
		editor.setCaretPosition(0);
	}
}
