/*
 * Repaints the frame that owns the workspace panel.
 */
package com.melsanex.platform.ui.startup;

final class RepaintTask implements Runnable{
	private WorkspaceComboListener listener;
	RepaintTask(WorkspaceComboListener listener) {
		this.listener = listener;
	}
	@Override
	public final void run() {
		listener.panel.owner.repaint();
	}
}
