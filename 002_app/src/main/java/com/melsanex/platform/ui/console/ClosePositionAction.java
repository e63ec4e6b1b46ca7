/*
 * Task that, when executed, removes one position from the order console panel's open-position
 * model. The panel and the position are fixed at construction.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.Position;

import task.AbstractTask;

final class ClosePositionAction extends AbstractTask {
	private OrderConsolePanel panel;
	private Position position;

	ClosePositionAction(OrderConsolePanel panel, Position pos) {
		this.panel = panel;
		this.position = pos;
	}

	@Override
	public final void execute() {
		panel.openModel.removePosition(position);
	}
}
