/*
 * Task whose execute queues a RandomTokenLogTaskTwo to run later on the Swing event thread.
 */
package com.melsanex.platform.ui.console;

import javax.swing.SwingUtilities;

import app.license.RandomTokenLogTaskTwo;
import task.AbstractTask;

final class EdtDispatchTaskB extends AbstractTask {
	EdtDispatchTaskB(Console frame) {}
	@Override
	public final void execute() {
		SwingUtilities.invokeLater(new RandomTokenLogTaskTwo());
	}
}
