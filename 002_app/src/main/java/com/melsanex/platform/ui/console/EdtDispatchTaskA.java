/*
 * Task whose execute queues a RandomTokenLogTaskOne to run later on the Swing event thread.
 */
package com.melsanex.platform.ui.console;

import javax.swing.SwingUtilities;

import app.license.RandomTokenLogTaskOne;
import task.AbstractTask;

final class EdtDispatchTaskA extends AbstractTask {
	EdtDispatchTaskA(Console frame) {}
	@Override
	public final void execute() {
		SwingUtilities.invokeLater(new RandomTokenLogTaskOne());
	}
}
