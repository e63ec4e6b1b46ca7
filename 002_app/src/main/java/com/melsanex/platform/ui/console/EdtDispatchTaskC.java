/*
 * Task whose execute queues a RandomTokenLogTaskThree to run later on the Swing event thread.
 */
package com.melsanex.platform.ui.console;

import javax.swing.SwingUtilities;

import app.license.RandomTokenLogTaskThree;
import task.AbstractTask;

final class EdtDispatchTaskC extends AbstractTask {
	EdtDispatchTaskC(Console frame) {}
	@Override
	public final void execute() {
		SwingUtilities.invokeLater(new RandomTokenLogTaskThree());
	}
}
