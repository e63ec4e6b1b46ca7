/*
 * Task that clears the console's layoutSaveDone flag and then asks the console to save and close,
 * handing it the progress dialog.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.ui.component.ProgressDialog;

import task.AbstractTask;

final class ResetPageTask extends AbstractTask {
	
	private ProgressDialog component;
	private Console console;
	
	ResetPageTask(Console frame, ProgressDialog comp) {
		super();
		console = frame;
		component = comp;
	}
	
	@Override
	public final void execute() {
		console.layoutSaveDone = false;
		console.saveAndClose(component);
	}
	
}
