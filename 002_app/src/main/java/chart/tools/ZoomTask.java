/*
 * Deferred task that calls the owning tool's zoomToSelection with the captured release event, then
 * refreshes the tool through refreshAll.
 */
package chart.tools;

import task.AbstractTask;

import java.awt.event.MouseEvent;

final class ZoomTask extends AbstractTask {

    private PatternZoomTool owner;
    private MouseEvent event;

    ZoomTask(PatternZoomTool owner, MouseEvent e) {
        this.owner = owner;
        this.event = e;
    }

    @Override
    public final void execute() {
        owner.zoomToSelection(event);
        owner.refreshAll();
    }
}
