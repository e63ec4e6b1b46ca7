/*
 * Drives drag-and-drop of stencil icons from the palette onto charts by handling raw mouse events.
 * DRAG_DETECTED snapshots the icon into an ImageView floating on the palette window's overlay
 * pane. MOUSE_DRAGGED moves that image and, while the pointer is over a chart whose renderer is a
 * Graph, hides it and instead inserts a live component copy into that Graph and drags the copy.
 * MOUSE_RELEASED commits the copy. The three package-visible fields carry this state between
 * events, and StencilPalette reads and clears the same fields to cancel a drag that never got its
 * release.
 */
package app.chart.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.draw.component.ComponentRegistry;

import app.api.ChartPane;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.layout.UiUtil;
import app.ui.OverlayStage;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Window;

final class DragHandler implements EventHandler {

    /**
     * The floating snapshot; MOUSE_DRAGGED does nothing while it is null, so a drag only proceeds
     * after DRAG_DETECTED created it.
     */
    ImageView dragImage;
    /**
     * The Graph that currently holds dropCopy; releaseTarget and the release branch act only when
     * both fields are set.
     */
    Graph dropTarget;
    InteractiveItem dropCopy;

    final StencilPalette palette;

    DragHandler(StencilPalette palette) {
        this.palette = palette;
    }

    /**
     * Drops the dropCopy figure if one is present
     */
    final void releaseTarget() {
        // Ends the graph's drag, removes the uncommitted copy and redraws the area it covered, so
        // leaving a chart or moving to another one leaves no trace behind.
        if (dropTarget != null && dropCopy != null) {
            dropTarget.endDrag();
            dropTarget.unregisterFigure(dropCopy);
            dropTarget.updateBounds(dropCopy.getPixelBounds());
            dropCopy.refresh();
            dropCopy = null;
            dropTarget = null;
        }
    }

    /**
     * The chart under the pointer: in a chart window of its own (File > New > Chart window), which
     * lies over the console, else in the palette's window.
     */
    private static ChartPane findChartAt(OverlayStage own, double screenX, double screenY) {
        // Other visible OverlayStage windows are searched before the palette's own, so a separate
        // chart window lying on top wins; the first pane found is used.
        for (Window w : Window.getWindows()) {
            if (w == own || !(w instanceof OverlayStage) || !w.isShowing()) continue;
            ChartPane pane = UiUtil.findNodeAt(((OverlayStage) w).getRootPane(), ChartPane.class, screenX, screenY);
            if (pane != null) return pane;
        }
        return UiUtil.findNodeAt(own.getRootPane(), ChartPane.class, screenX, screenY);
    }

    @Override
    public final void handle(Event e) {
        MouseEvent event = (MouseEvent) e;
        // Any other mouse event, such as a plain click, passes through untouched.
        if (CommonUtils.isOneOf(event.getEventType(), MouseEvent.DRAG_DETECTED,
                MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED)) {
            // The event target may be a child of the icon, so the nearest StencilIcon ancestor is
            // looked up; events outside any icon are ignored.
            StencilIcon stencilIcon = UiUtil.findAncestor(
                    event.getTarget(), StencilIcon.class);
            if (stencilIcon == null) {
                return;
            }

            Node node = stencilIcon.iconNode;
            OverlayStage stage = (OverlayStage) palette.getScene().getWindow();
            // Pointer position in overlay-pane coordinates, used only to place the floating image.
            Point2D pt = stage.getOverlayPane().screenToLocal(
                    event.getScreenX(), event.getScreenY());
            if (MouseEvent.DRAG_DETECTED.equals(event.getEventType())) {
                SnapshotParameters sp = new SnapshotParameters();
                sp.setFill(Color.TRANSPARENT);
                dragImage = new ImageView(node.snapshot(sp, null));
                stage.getOverlayPane().getChildren().add(dragImage);
                // The image is offset by 20 so it sits up-left of the pointer; a pointer at (100,
                // 50) puts its corner at (80, 30).
                dragImage.setX(pt.getX() - 20);
                dragImage.setY(pt.getY() - 20);
                dropTarget = null;
            } else if (MouseEvent.MOUSE_DRAGGED.equals(event.getEventType())) {
                if (dragImage != null) {
                    dragImage.setX(pt.getX() - 20);
                    dragImage.setY(pt.getY() - 20);

                    ChartPane pane = findChartAt(stage, event.getScreenX(), event.getScreenY());

                    // Event is not over a chart
                    if (pane == null || !(pane.getRenderer() instanceof Graph)) {
                        if (dropTarget != null) {
                            releaseTarget();
                            dropTarget = null;
                            stage.getOverlayPane().getChildren().add(dragImage);
                        }
                        return;
                    }

                    // Over a chart the live copy replaces the floating image, so the image is
                    // taken off the overlay on every event there.
                    stage.getOverlayPane().getChildren().remove(dragImage);
                    // Same graph as the last event: the existing copy is simply dragged to the new
                    // chart-local point.
                    if (dropTarget == pane.getRenderer()) {
                        dropTarget.dragTo(
                                pane.screenToLocal(
                                        event.getScreenX(),
                                        event.getScreenY()));
                    } else {
                        // A different graph: any copy in the previous graph is discarded, then a
                        // fresh component is created from the icon's key for this graph.
                        releaseTarget();
                        dropTarget = (Graph) pane.getRenderer();
                        dropCopy = ComponentRegistry.createComponent(
                                stencilIcon.componentData.getKey(),
                                dropTarget);
                        dropCopy.setSelected(false);
                        dropTarget.clearSelection();
                        dropTarget.insertFigure(dropCopy);
                        dropTarget.addFigure(dropCopy, false);
                        // The area drags its selected figures, so the copy follows the mouse.
                        dropTarget.selectFigure(dropCopy, false);
                        dropTarget.dragTo(
                                pane.screenToLocal(
                                        event.getScreenX(),
                                        event.getScreenY()));
                    }
                }
            } else if (MouseEvent.MOUSE_RELEASED.equals(event.getEventType())) {
                if (dragImage != null) {
                    stage.getOverlayPane().getChildren().remove(dragImage);
                }
                dragImage = null;
                if (dropTarget != null && dropCopy != null) {
                    dropCopy.setSelected(true);
                    dropCopy.cancelDrag();
                    dropCopy.clearSelection();
                    dropCopy.commit();
                    // commit moved the frame handles twice (AbstractDrawComponent.onLocationChanged); lay them out on the frame
                    dropCopy.repaint();
                    // Only the label bounds are redrawn here; after re-adding and refreshing the
                    // figure, focus moves to the chart's canvas.
                    dropTarget.updateBounds(dropCopy.getLabelBounds());
                    dropTarget.addFigure(dropCopy, false);
                    dropTarget.refreshFigure(dropCopy);
                    dropTarget.endUpdate();
                    palette.focusNode((Node) dropTarget.getFxCanvas());
                }
                // Cleared even when nothing was committed, so the next drag starts with no target.
                dropTarget = null;
                dropCopy = null;
            }
        }
    }
}
