/*
 * Queued task that runs the owning tool's zoom with the saved release event, then reactivates that
 * tool.
 */
package chart.tools;

import task.AbstractTask;

import javafx.scene.input.MouseEvent;

final class ZoomTask2 extends AbstractTask {

	private ZoomDragTool owner;
	private MouseEvent e;

	ZoomTask2(ZoomDragTool owner, MouseEvent e) {
		this.owner = owner;
		this.e = e;
	}

	@Override
	public final void execute() {
		owner.doZoom2(e);
		owner.activate();
	}
}
