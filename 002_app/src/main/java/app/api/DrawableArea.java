/*
 * Manages an ordered set of interactive figures drawn on one canvas. The canvas is either a Swing
 * DrawingPanel or a JavaFX ChartPane, chosen in the constructor, and size, focus, cursor and
 * repaint calls go to whichever one is set. Figures sit in two ordered lists, back and front, and
 * are painted back layer first. Back figures are indexed in figureMap and kept in step with the
 * FigureModel, which reports changes back through figuresAdded2, figuresRemoved, figuresChanged
 * and the two order callbacks. Selection, hover, drag and overlay state live in fields shared by
 * the mouse-facing methods, and beginBatch/endBatch merge repaint requests into one. refresh tears
 * the area down, and many methods then return early on the disposed flag.
 */
package app.api;

import com.melsanex.common.ui.util.ListSupport;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.geometry.Bounds;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import actions.UiAction;
import app.io.Figure2;
import app.io.FigureModel;
import app.io.TradingListener;
import app.layout.Refreshable;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import ui.input.BaseMouseHandlerFX;
import ui.input.KeyHandler;
import ui.input.MouseHandler2;

/**
 * Registered on the model in the constructor, so the model's add, remove, change and order
 * callbacks below reach it; command lookups and key strokes are delegated to commandHandler.
 */
public class DrawableArea implements Refreshable, ActionGroup2, TradingListener {
    
    /**
     * The listener is added before the canvas exists. UiUtil.isJavaFx picks a ChartPane, otherwise
     * a DrawingPanel, so after construction one of fxCanvas and swingCanvas is set. The accessors
     * below test swingCanvas first and fall back to fxCanvas.
     */
    public DrawableArea(FigureModel model) {
        this.model = model;
        this.model.addListener(this);
        if (UiUtil.isJavaFx()) {
            setFxCanvas(new ChartPane(this));
        } else {
            setSwingCanvas(new DrawingPanel(this));
        }
    }
    
    /**
     * Swing bounds come straight from the component. JavaFX bounds in the parent are truncated to
     * ints: minX 10.8 and width 99.6 give x 10 and width 99.
     */
    public final Rectangle getBounds() {
        if (swingCanvas != null) {
            return swingCanvas.getBounds();
        }
        Bounds b = fxCanvas.getBoundsInParent();
        return new Rectangle((int) b.getMinX(), (int) b.getMinY(), (int) b.getWidth(), (int) b.getHeight());
    }

    /**
     * The Swing test truncates the doubles, so x 4.9 tests pixel column 4. The JavaFX pane tests
     * the doubles unchanged, in the node's local coordinates.
     */
    public final boolean contains3(double x, double y) {
        if (swingCanvas != null) {
            return swingCanvas.contains((int) x, (int) y);
        }
        return fxCanvas.contains(x, y);
    }

    /**
     * JavaFX sizes are doubles and are truncated, so a width of 199.9 reports 199; the height and
     * preferred height below behave the same.
     */
    public final int getWidth() {
        if (swingCanvas != null) {
            return swingCanvas.getWidth();
        }
        return (int) fxCanvas.getWidth();
    }

    public final int getHeight2() {
        if (swingCanvas != null) {
            return swingCanvas.getHeight();
        }
        return (int) fxCanvas.getHeight();
    }

    public final int getPreferredHeight() {
        if (swingCanvas != null) {
            return swingCanvas.getPreferredSize().height;
        }
        return (int) fxCanvas.getPrefHeight();
    }

    /**
     * JavaFX has no Dimension, so one is built from the truncated width and height.
     */
    public final java.awt.Dimension getSize() {
        if (swingCanvas != null) {
            return swingCanvas.getSize();
        }
        return new java.awt.Dimension(getWidth(), getHeight2());
    }

    public final void requestFocus() {
        if (swingCanvas != null) {
            swingCanvas.requestFocus();
            return;
        }
        fxCanvas.requestFocus();
    }

    public final boolean hasFocus() {
        if (swingCanvas != null) {
            return swingCanvas.hasFocus();
        }
        return fxCanvas.isFocused();
    }

    /**
     * Only the Swing canvas takes a cursor; on JavaFX the call has no effect.
     */
    public final void setCursor(Cursor cursor) {
        if (swingCanvas != null) {
            swingCanvas.setBaseCursor(cursor);
        }
    }

    /**
     * The event is not forwarded to any handler. The Swing mouse handler is only asked which
     * cursor fits the event, and that cursor is applied. On JavaFX getSwingMouseHandler is null,
     * so the method returns at once.
     */
    public final void dispatchMouseEvent(MouseEvent event) {
        if (getSwingMouseHandler()==null) {
            return;
        }
        if (swingCanvas != null) {
            swingCanvas.setBaseCursor(getSwingMouseHandler().cursorFor(event));
        }
    }

    /**
     * A null area means the whole canvas, both inside and outside a batch.
     */
    public final void repaint() {
        repaintArea((Rectangle2D)null);
    }

    /**
     * Inside a batch nothing is drawn. The first request's area is stored as given, later areas
     * are unioned into it, and a null request makes the pending area null (whole canvas), after
     * which further areas are ignored. Example: (0,0,10,10) then (20,0,5,5) leave (0,0,25,10); a
     * following null turns it into a full repaint.
     */
    public final void repaintArea(Rectangle2D area) {
        if (batchDepth>0) {
            pendingRepaints++;
            if (pendingRepaints==1) {
                pendingRepaintArea = area;
            } else if (pendingRepaintArea!=null) {
                if (area==null) {
                    pendingRepaintArea = null;
                } else {
                    pendingRepaintArea = pendingRepaintArea.createUnion(area);
                }
            }
            return;
        }
        Rectangle r = null;
        if (area!=null) {
            // getBounds() rounds outward to whole pixels. Example: x=3.7, width=5.9 becomes x=3, width=7.
            // r stays null when area is null and is passed to the canvas as is.
            r = area.getBounds();
        }
        // Swing uses the no-argument repaint for a full redraw and repaint(Rectangle) for a
        // region.
        if (swingCanvas != null) {
            if (r==null) {
                swingCanvas.repaint();
            } else {
                swingCanvas.repaint(r);
            }
            return;
        }
        fxCanvas.repaintRegion(r);
    }
    
    /**
     * Unlike repaintArea, this drops null areas, so it never triggers a full repaint. It also does
     * nothing once the area is disposed.
     */
    public final void requestRepaint(Rectangle2D area) {
        if (disposed || area==null) {
            return;
        }
        repaintArea(area);
    }
    
    /**
     * On JavaFX only the node's visible flag is read, not whether a window actually shows it.
     */
    public final boolean isShowing() {
        if (swingCanvas != null) {
            return swingCanvas.isShowing();
        }
        return fxCanvas.isVisible();
    }
    
    /**
     * Only the size from getBounds is used, placed at the origin rather than at the canvas's
     * position in its parent. Bounds (50,30,400,200) request (0,0,400,200).
     */
    public final void repaintAll() {
        if (disposed) return;
        Rectangle2D bounds = getBounds();
        requestRepaint(new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight()));
    }
    
    public void onAttach() {
    }

    public boolean isEditable() {
        return true;
    }
    
    public final boolean isDisposed() {
        return disposed;
    }
    
    /**
     * Runs its teardown once; the disposed flag makes later calls return at the first check. The
     * area unhooks from the model and drops its listeners before touching any figure, so no
     * callback arrives during teardown.
     */
    @Override
    public void refresh() {
        if (disposed) {
            return;
        }
        if (model!=null) model.removeListener(this);
        modelListeners.clear();
        selectionListeners.clear();

        // Each layer is refreshed from a copy, so the loop does not rely on the list staying
        // unchanged while figures refresh. Each failure is printed, and the remaining figures
        // still refresh.
        if (backFigures!=null) {
            List list = new ArrayList(backFigures);
            for (InteractiveItem f : (List<InteractiveItem>) list) {
                try {
                    f.refresh();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (frontFigures!=null) {
            List list = new ArrayList(frontFigures);
            for (InteractiveItem f : (List<InteractiveItem>) list) {
                try {
                    f.refresh();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // References are dropped only after every figure has been refreshed. hoveredFigures
        // becomes an empty list rather than null. disposed is set last, so code run by the figure
        // and canvas refreshes still passes the disposed checks.
        figureMap = null;
        backFigures = null;
        frontFigures = null;
        hoveredFigures = new ArrayList();
        commandHandler.clear();
        commandHandler = null;
        if (styleProvider!=null) styleProvider.clearChart();
        styleProvider = null;
        model = null;
        fillPaint = null;
        gradientEnd = null;
        gradientStart = null;
        primaryFigure = null;
        overlay = null;
        selectedFigures = null;
        lastPoint = null;
        interactionState = null;
        if (fxCanvas!=null) fxCanvas.refresh();
        if (swingCanvas!=null) swingCanvas.refresh();
       disposed = true;
    }
    
    /**
     * Only a change of value reaches the canvas, where the flag is passed on to setBusy.
     */
    public void setVisible(boolean visible) {
        if (visible==this.visible) return;
        this.visible = visible;
        if (swingCanvas != null) {
            swingCanvas.setBusy(visible);
        } else {
            fxCanvas.setBusy(visible);
        }
    }

    /**
     * Places a directly before b, in whichever layer holds b. Nothing happens if a and b are the
     * same, sit in different layers, or b is in neither layer. If a already comes anywhere before
     * b, it stays where it is. Otherwise a is removed if present and inserted at b's new index.
     * Example: [x,b,y,a] becomes [x,a,b,y]. A figure a held by neither layer is simply inserted.
     */
    public final void moveBefore(InteractiveItem a, InteractiveItem b) {
        if (a==b||disposed) return;
        if ((backFigures.contains(a) && frontFigures.contains(b)) ||
                backFigures.contains(b)&& frontFigures.contains(a)) return;
        List c = null;
        if (frontFigures.contains(b)) {
            c = frontFigures;
        }  else if(backFigures.contains(b)) {
            c = backFigures;
        }
        if (c==null) return;
        if (c.indexOf(b)<0) return;
        int ia;
        if ((ia = c.indexOf(a))>=0 && ia<c.indexOf(b)) return;
        c.remove(a);
        int index = c.indexOf(b);
        if (index<0) index = 0;
        c.add(index, a);
    }
    
    /**
     * Mirror of moveBefore. If a already comes anywhere after b it stays put; otherwise it is
     * placed right after b. Example: [a,x,b,y] becomes [x,b,a,y], since after a is removed b sits
     * at index 1 and a goes to index 2.
     */
    public final void moveAfter(InteractiveItem a, InteractiveItem b) {
        if (a==b||disposed) return;
        if ((backFigures.contains(a) && frontFigures.contains(b)) ||
                backFigures.contains(b)&& frontFigures.contains(a)) return;
        List c = null;
        if (frontFigures.contains(b)) {
            c = frontFigures;
        }  else if(backFigures.contains(b)) {
            c = backFigures;
        }
        if (c==null) return;
        int ia;
        if ((ia = c.indexOf(a))>=0 && ia>c.indexOf(b)) return;
        c.remove(a);
        int index = c.indexOf(b) + 1;
        // When b is last, index equals the list size, so a is appended.
        if (index>=c.size()) {
            c.add(a);
        } else {
            c.add(index, a);
        }
    }

    /**
     * Moves ci to the end of its layer, which is painted last and so appears on top. Only a back
     * figure's move is passed to the model, as its style. The fields are copied into locals and
     * checked, so a refresh that nulls them afterwards cannot affect the calls below.
     */
    public final void bringToFront(InteractiveItem ci) {
        if (ci==null) return;
        List _backFigures = backFigures, _frontFigures = frontFigures;
        FigureModel _model = model;
        if (_backFigures==null || _frontFigures==null || _model==null) {
            return;
        }
        if (_backFigures.remove(ci)) {
            _backFigures.add(ci);    // Add to the end (top of the list)
            _model.bringToFront(ci.getStyle());
            onFrontOrderChanged();
        } else if (_frontFigures.remove(ci)) {
            _frontFigures.add(ci);
            onFrontOrderChanged();
        }
    }

    /**
     * Mirror of bringToFront: the figure goes to index 0, which is painted first and so lies under
     * the others in its layer.
     */
    public final void sendToBack(InteractiveItem ci) {
        if (ci==null) return;
        List _backFigures = backFigures, _frontFigures = frontFigures;
        FigureModel _model = model;
        if (_backFigures==null || _frontFigures==null || _model==null) {
            return;
        }
        if (_backFigures.remove(ci)) {
            _backFigures.add(0, ci); // Add to the beginning (bottom of the list)
            _model.sendToBack(ci.getStyle());
            onBackOrderChanged();
        } else if (_frontFigures.remove(ci)) {
            _frontFigures.add(0, ci);
            onBackOrderChanged();
        }
    }
    
    /**
     * Same reordering without calling the model or onBackOrderChanged. figureSentToBack uses it
     * when the model itself reports the move, so the move is not sent back to the model.
     */
    protected final void sendToBackQuietly(InteractiveItem ci) {
        if (ci==null) return;
        List _backFigures = backFigures, _frontFigures = frontFigures;
        if (_backFigures==null || _frontFigures==null) {
            return;
        }
        if (_backFigures.remove(ci)) {
            _backFigures.add(0, ci); // Add to the beginning (bottom of the list)
        } else if (_frontFigures.remove(ci)) {
            _frontFigures.add(0, ci);
        }
    }
    
    /**
     * Gives the position across both layers in paint order: back indexes first, then front indexes
     * offset by the back count. With 3 back figures and p at front index 1, the result is 4. A
     * figure in neither layer yields backCount - 1.
     */
    public final int indexOf(InteractiveItem p) {
        int z = backFigures.indexOf(p);
        if (z<0) {
            z = backFigures.size() + frontFigures.indexOf(p);
        }
        return z;
    }

    /**
     * Draws in three passes over the shown figures, back layer then front. Every figure's
     * background lies under every overlay, and every overlay lies under every foreground. The
     * selection rectangle is painted last, on top. disposed is checked before each figure, so
     * painting stops once the area is disposed.
     */
    protected void paint(Graphics2D g) {
        if (disposed) return;
        paintBackground(g);

        final List figures = getAllFigures();
        if (figures==null) {
            return;
        }
        // getAllFigures returns a fresh list, so filtering it leaves the layers untouched.
        figures.removeIf(f -> !isShown((InteractiveItem) f));
        for (InteractiveItem f : (List<InteractiveItem>) figures) {
            if (disposed) return;
            f.paintBackground(g);
        }
        for (InteractiveItem f : (List<InteractiveItem>) figures) {
            if (disposed) return;
            f.paintOverlay(g);
        }
        for (InteractiveItem f : (List<InteractiveItem>) figures) {
            if (disposed) return;
            f.paintForeground(g);
        }
        paintOverlay(g);
    }

    /**
     * The dashed rectangle made by startOverlay is drawn through its background pass; nothing is
     * drawn when there is none.
     */
    protected final void paintOverlay(Graphics2D canvas) {
        if (overlay != null) {
            overlay.paintBackground(canvas);
        }
    }
    
    /**
     * Selected figures are asked in selection order, and the first movable one with a handle at p
     * wins. Earlier selections therefore take precedence where handles overlap.
     */
    public final Handle findHandleAt(Point2D p) {
        final List figures = getSelectedFigures();
        if (CommonUtils.isEmpty(figures)) {
            return null;
        }
        InteractiveItem ci;
        Handle h;
        for (InteractiveItem f : (List<InteractiveItem>) figures) {
            ci = f;
            if (ci.isMovable() && (h = ci.getChildAt(p))!=null) {
                return h;
            }
        }
        return null;
    }
    
    /**
     * Returns the first match in paint order, back layer first: a figure that contains p, whose
     * isSelected is false and which is shown. The lowest-painted match is returned, not the
     * topmost.
     */
    public ChartItem findFigureAt(Point2D p) {
        final List items = getAllFigures();
        if (CommonUtils.isEmpty(items)) return null;
        ChartItem ci;
        for (InteractiveItem i : (List<InteractiveItem>) items) {
            ci = i;
            if (ci.contains4(p) && !ci.isSelected() && isShown(i)) return ci;
        }
        return null;
    }
    
    /**
     * updating is set before the repeated-point check, so even a repeated point marks a drag in
     * progress until endDrag, commitDrag or endUpdate clears it. The repaint region starts from
     * the first selected figure's bounds. It grows by each dragging figure's label bounds before
     * and after setAnchorPoint, so both the old and new places are redrawn.
     */
    public final void dragTo2(Point2D p) {
        List children = getSelectedFigures();
        updating = true;
        if (p.equals(lastPoint)) return;
        lastPoint = p;
        if (children.isEmpty()) return;

        // Cloned because the unions below write into footprint, and the figure's own rectangle
        // must not change.
        Rectangle2D footprint = (Rectangle2D)((InteractiveItem)children.get(0)).getBounds3().clone();
        
        InteractiveItem child;
        for (InteractiveItem i : (List<InteractiveItem>) children) {
            child = i;
            if (child.isDragging()) {
                Rectangle.union(footprint, child.getLabelBounds(), footprint);
                child.setAnchorPoint(p);
                Rectangle.union(footprint, child.getLabelBounds(), footprint);
            }
        }
        // The footprint is cut to the canvas at its origin. Example: (10,10,20,20) with old label
        // (40,10,10,10) and new label (60,10,10,10) unions to (10,10,60,20); on a 50-wide canvas
        // that becomes (10,10,40,20).
        Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight2());
        Rectangle2D.Double repaintRegion = new Rectangle2D.Double();
        Rectangle2D.intersect(bounds, footprint, repaintRegion);
        requestRepaint(repaintRegion);
    }
    
    /**
     * JavaFX entry point: converts the point to an AWT Point2D and shares dragTo2.
     */
    public final void dragTo(javafx.geometry.Point2D p) {
        dragTo2(new Point2D.Double(p.getX(), p.getY()));
    }

    /**
     * Each dragging selected figure gets endDrag then cancelDrag, and its label bounds are
     * repainted. Unlike commitDrag, no commit is called. updating is cleared even when nothing was
     * dragging.
     */
    public final void endDrag() {
        List children = getSelectedFigures();
        InteractiveItem p;
        for (InteractiveItem i : (List<InteractiveItem>) children) {
            p = i;
            if (p.isDragging()) {
                p.endDrag();
                p.cancelDrag();
                requestRepaint(p.getLabelBounds());
            }
        }
        updating = false;
    }
    
    public final void endUpdate() {
        updating = false;
    }
    
    /**
     * Commits every dragging selected figure inside one model update; each figure keeps its undo
     * state (beginDrag) before its move is applied. The finally block clears updating and closes
     * the update even if a commit throws.
     */
    public final void commitDrag() {
        final List list = getSelectedFigures();
        InteractiveItem s;
        // All commits in the loop run between one beginUpdate and endUpdate pair on the model.
        model.beginUpdate();
        try {
            for (InteractiveItem i : (List<InteractiveItem>) list) {
                s = i;
                if (s.isDragging()) {
                    s.cancelDrag();
                    s.clearSelection();
                    requestRepaint(s.getLabelBounds());
                    s.beginDrag();
                    s.commit();
                }
            }
        } finally {
            updating = false;
            model.endUpdate();
        }
    }
    
    /**
     * Returns a copy, so callers may iterate while the selection changes. After refresh,
     * selectedFigures is null and an empty immutable list comes back.
     */
    public final List getSelectedFigures() {
        if (selectedFigures==null) return Collections.emptyList();
        return new ArrayList(selectedFigures);
    }

    public final InteractiveItem getPrimarySelection() {
        return primaryFigure;
    }

    /**
     * Listeners hear nothing when the selection is already empty or the area holds no figures.
     */
    public final void clearSelection() {
        if (CommonUtils.isEmpty(backFigures) && CommonUtils.isEmpty(frontFigures)) return;
        if (primaryFigure==null && CommonUtils.isEmpty(selectedFigures)) return;
        deselectAll();
        notifySelectionChanged();
    }

    /**
     * Unlocks every editable figure in both layers, not just the selected ones, then empties the
     * selection. Listeners are not notified here; clearSelection, selectAt and the callers of
     * addToSelection do that.
     */
    private void deselectAll() {
        if (CommonUtils.isEmpty(backFigures) && CommonUtils.isEmpty(frontFigures)) return;
        if (primaryFigure==null && CommonUtils.isEmpty(selectedFigures)) return;
        List list = new ArrayList(backFigures);
        list.addAll(frontFigures);
        for (InteractiveItem i : (List<InteractiveItem>) list) {
            InteractiveItem p = i;
            if (p!=null && p.isEditable()) p.setLocked(false);
        }
        primaryFigure = null;
        selectedFigures.clear();
    }

    /**
     * Returns at once after refresh, when selectedFigures is null.
     */
    public final void selectAt(Point2D p, boolean multiSelect) {
        // The point is rounded for setDimensions: (10.5, 3.4) gives (11, 3).
        int x = (int)Math.round(p.getX());
        int y = (int)Math.round(p.getY());
        List figures;
        if (selectedFigures==null) return;
        // Each current selected figure whose isSelected is false is given the point. If p lies
        // inside any of them, the selection is left as it is.
        if (!selectedFigures.isEmpty()) {
            boolean inside = false;
            InteractiveItem c;
            for (Iterator<InteractiveItem> i = selectedFigures.iterator(); i.hasNext();) {
                c = i.next();
                if (!c.isSelected()) {
                    if (c.contains4(p)) inside = true;
                    c.setDimensions(x, y);
                }
            }
            if (inside) {
                return; // Nothing to do ... staying inside the current selected item
            }
        }
        
        // With isClick true, only selectable, resizable, shown figures containing p count. When
        // nothing is hit, a single-select click clears the selection and a multi-select click
        // keeps it.
        figures = findFiguresAt(p, true);
        if (CommonUtils.isEmpty(figures)) {
            if (!multiSelect) {
                clearSelection();
            }
            return;
        }
        // Look for an editable shape to set the dimensions on
        InteractiveItem di;
        // The first editable hit in paint order takes the point, and the call ends without
        // changing the selection or notifying anyone.
        for (InteractiveItem figure : (List<InteractiveItem>) figures) {
            di = figure;
            if (di.isEditable()) {
                di.setDimensions(x, y);
                return;
            }
        }
        // Top of chain is not editable, add it to the end selection list 
        // and lock it
        if (!multiSelect) {
            deselectAll();
        }
        // The last hit, painted topmost, is taken. findFiguresAt skipped figures whose isSelected
        // is true, so addToSelection does not return early and primaryFigure is set before
        // setDimensions. With a non-empty selection, the figure is instead locked and moved to the
        // end of selectedFigures without becoming primary.
        InteractiveItem ci = (InteractiveItem)figures.get(figures.size()-1);
        if (selectedFigures.isEmpty()) {
            addToSelection(ci, multiSelect);
            primaryFigure.setDimensions(x, y);
        } else {
            ci.setLocked(true);
            ci.setDimensions(x, y);
            selectedFigures.remove(ci);
            selectedFigures.add(ci);
        }
        notifySelectionChanged();
    }

    /**
     * Ignored for null or for a figure whose isSelected is true; otherwise the figure is added and
     * listeners are notified.
     */
    public final void selectFigure(InteractiveItem ce, boolean multiSelect) {
        if (ce == null || ce.isSelected()) return;
        addToSelection(ce, multiSelect);
        notifySelectionChanged();
    }

    /**
     * A failing setHovered is printed, so the figure is still recorded as primary and selected.
     * A figure already in the selection (selectFigures lists the primary first) is not listed twice.
     */
    private void addToSelection(InteractiveItem ce, boolean multiSelect) {
        if (ce == null || ce.isSelected()) return;
        // Single select empties this area's selection before deselectOthers runs.
        if (!multiSelect) { deselectAll(); deselectOthers(); }
        try {
            ce.setHovered(true);
        } catch(Exception e){
            e.printStackTrace();
        }
        primaryFigure = ce;
        if (!selectedFigures.contains(ce)) selectedFigures.add(ce);
    }

    /** A figure picked alone: areas shown together with this one (a chart's panes) drop their picks too. */
    protected void deselectOthers() { }

    /**
     * An existing selection is cleared first, which notifies listeners, so they may hear twice in
     * all. Every listed figure except primary is locked. primary becomes the primary figure with
     * multi-select on, so the new list is kept; if primary is not in figures, it is appended after
     * them.
     */
    public final void selectFigures(List figures, InteractiveItem primary) {
        if (!CommonUtils.isEmpty(selectedFigures)) clearSelection();
        selectedFigures.addAll(figures);
        InteractiveItem ce;
        for (InteractiveItem i : (List<InteractiveItem>) figures) {
            ce = i;
            if (ce!=primary) ce.setLocked(true);
        }
        addToSelection(primary, true);
        notifySelectionChanged();
    }
    
    /**
     * A figure that is not editable is left selected. When the primary is removed, the first
     * remaining selected figure becomes primary and is set hovered; with none left, primary
     * becomes null.
     */
    public final void deselectFigure(InteractiveItem ce) {
        if (ce == null || !ce.isEditable()) return;
        ce.setLocked(false);
        selectedFigures.remove(ce);
        if (primaryFigure == ce) {
          if (selectedFigures.isEmpty()) {
              primaryFigure = null;
          } else {
              primaryFigure = (InteractiveItem)selectedFigures.get(0);
              primaryFigure.setHovered(true);
          }
        }
        notifySelectionChanged();
    }

    /**
     * Order: back layer and map, then the onFigureAdded hook, then layout, then the figure's style
     * goes to the model. A null figure, a disposed area (null fields) or a figure already in the
     * back layer is skipped, so adding twice is harmless. If the model reports the figure back
     * under its ID, figuresAdded2 finds it mapped and builds no second renderer.
     */
    public final void addFigure(InteractiveItem p) {
        List _backFigures = backFigures;
        Map _figureMap = figureMap;
        FigureModel _model = model;
        if (p==null || _backFigures==null || _figureMap==null || 
                _model==null || _backFigures.contains(p)) return;
        _backFigures.add(p);
        _figureMap.put(p.getID(), p);
        onFigureAdded(p);
        p.layoutChildren();
        _model.addFigure(p.getStyle());
    }

    /**
     * Adds the figure (if not yet shown) and enters its style in the model; with select it also
     * becomes the only selected figure.
     */
    public final void addFigure(InteractiveItem p, boolean select) {
        FigureModel _model = model;
        if (p==null || _model==null) return;
        // The style is passed to the model even when insertFigure skipped an already present
        // figure. Selection then goes through selectFigure as a single select.
        insertFigure(p);
        _model.addFigure(p.getStyle());
        if (select) selectFigure(p, false);
    }

    /**
     * Puts the figure only into the back layer and map: no hook, no layout, no model entry.
     */
    protected final void addFigureQuietly(InteractiveItem p) {
        List _backFigures = backFigures;
        Map _figureMap = figureMap;
        if (p==null || _backFigures==null || _figureMap==null) return;
        if (_backFigures.contains(p)) return;
        _backFigures.add(p);
        _figureMap.put(p.getID(), p);
    }
    
    /**
     * Looks up back figures by ID; front figures are never put in the map, so they return null.
     * Must not be called after refresh, which nulls the map.
     */
    public InteractiveItem getFigure(Object ID) {
        return (InteractiveItem)figureMap.get(ID);
    }
    
    /**
     * Like addFigure but leaves the model alone; the two-argument addFigure does the model step
     * itself.
     */
    public void insertFigure(InteractiveItem p) {
        List _backFigures = backFigures;
        Map _figureMap = figureMap;
        if (p==null || _backFigures==null || _figureMap==null) return;
        if (_backFigures.contains(p)) return;
        _backFigures.add(p);
        _figureMap.put(p.getID(), p);
        onFigureAdded(p);
        p.layoutChildren();
    }

    public boolean isFigureAllowed(InteractiveItem p) {
        return true;
    }
    
    /**
     * Takes a back figure out of the layer, the map, the selection and the hover list, then fires
     * onFiguresRemoved with it alone. The model is not told; deleteFigures2 uses this for figures
     * the model does not hold.
     */
    public final void unregisterFigure(InteractiveItem p) {
        List _backFigures = backFigures;
        Map _figureMap = figureMap;
        if (p==null || _backFigures==null || _figureMap==null) return;
        if (!_backFigures.contains(p)) return;
        _backFigures.remove(p);
        _figureMap.remove(p.getID());
        removeFigureFromLists(p);
    }
    
    /**
     * Passes a back figure's style to the model again and lays the figure out again. Figures
     * outside the back layer are ignored.
     */
    public void refreshFigure(InteractiveItem p) {
        List _backFigures = backFigures;
        FigureModel _model = model;
        if (p==null || _backFigures==null || _model==null) return;
        if (!_backFigures.contains(p)) return;
        _model.addFigure(p.getStyle());
        p.layoutChildren();
    }
    
    /**
     * True when the model no longer holds the figure's style. A null figure or a disposed area
     * (null model) gives false.
     */
    protected final boolean isDetached(InteractiveItem p) {
        FigureModel _model = model;
        if (p==null || _model==null) return false;
        if (!_model.containsFigure(p.getStyle())) {
            return true;
        }
        return false;
    }

    /**
     * Front figures go into their list only, not into figureMap or the model. A figure already
     * present is skipped; otherwise onFigureAdded fires and the figure is laid out.
     */
    public void addFrontFigure(InteractiveItem p) {
        List _frontFigures = frontFigures;
        if (_frontFigures==null || p==null) return;
        getModel().getFigure(CommonUtils.toKey(p.getID()));
        if (_frontFigures.contains(p)) return;
        _frontFigures.add(p);
        onFigureAdded(p);
        p.layoutChildren();
    }

    /**
     * Bulk form of addFrontFigure, except onFigureAdded is not fired. A figure listed twice, or
     * already present, is added once.
     */
    public final void addFrontFigures(List figures) {
        if (CommonUtils.isEmpty(figures)) return;
        List _frontFigures = frontFigures;
        if (_frontFigures==null) return;
        InteractiveItem p;
        for (Iterator i = figures.iterator(); i.hasNext();) {
            p = (InteractiveItem)i.next();
            getModel().getFigure(CommonUtils.toKey(p.getID()));
            if (_frontFigures.contains(p)) continue;
            _frontFigures.add(p);
            p.layoutChildren();
        }
    }
    
    /**
     * p is refreshed after detachFigure returns, whether or not it was a front figure.
     */
    public void removeFigure(InteractiveItem p) {
        if (p==null) return;
        detachFigure(p);
        p.refresh();
    }
    
    /**
     * Only front figures are affected. selectItem and clearSelection run on the figure first. The
     * shared cleanup then fires onFiguresRemoved while the figure is still in the front list.
     * After that the figure leaves the list and selection, and setStyle passes it to the command
     * handler.
     */
    protected final void detachFigure(InteractiveItem p) {
        List _frontFigures = frontFigures;
        if (p==null || _frontFigures==null) return;
        if (!_frontFigures.contains(p)) return;
        p.selectItem();
        p.clearSelection();
        removeFigureFromLists(p);
        _frontFigures.remove(p);
        if (selectedFigures!=null) {
            selectedFigures.remove(p);
        }
        // The hover list is replaced, not edited, so a holder of the previous reference, such as
        // handleClick's oldHovered, keeps an unchanged list.
        if (hoveredFigures!=null && hoveredFigures.contains(p)) {
            List list = new ArrayList(hoveredFigures);
            list.remove(p);
            hoveredFigures = list;
        }
        setStyle(p);
    }
    
    /**
     * Builds a renderer for each figure in a copy of the model's list, since removeFigure may run
     * during the loop. Each renderer is added to the back layer and map. A null renderer or one
     * that throws gets its figure removed from the model, so the model keeps no entry without a
     * renderer. Always returns true.
     */
    public boolean loadFromModel2() {
        List modelItems = new ArrayList(model.getFigures());
        InteractiveItem p;
        for (Iterator i = modelItems.iterator(); i.hasNext();) {
            Figure2 figureModel = (Figure2)i.next();
            try {
                p = figureModel.createRenderer(this);
                if (p==null) {
                    CommonUtils.AppLogger.warning("DrawableArea::loadFromModel() created figure is null! "+figureModel.getTagName2());
                    model.removeFigure(figureModel);
                    continue;
                }
                backFigures.add(p);
                figureMap.put(p.getID(), p);
                onFigureAdded(p);
            } catch(Exception e) {
                e.printStackTrace();
                model.removeFigure(figureModel);
            }
        }
        // Cursors are updated in a second pass, after every renderer exists. Each failure is
        // printed and the rest continue.
        for (Iterator i = backFigures.iterator(); i.hasNext();) {
            p = (InteractiveItem)i.next();
            try {
                p.updateCursor();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public final void deleteFigure(InteractiveItem p) {
        if (p==null) return;
        ArrayList list = new ArrayList();
        list.add(p);
        deleteFigures2(list);
    }

    /**
     * Back figures only; front figures stay.
     */
    public final void deleteAllFigures() {
        ArrayList list = new ArrayList();
        list.addAll(backFigures);
        deleteFigures2(list);
    }

    /**
     * Matching uses isInstance, so subclasses match too. Back figures of the class are deleted
     * through the model. Front ones are detached and refreshed, since the model does not hold
     * them.
     */
    protected final void removeFiguresOfType(Class c) {
        List list = new ArrayList();
        for (Iterator i = backFigures.iterator(); i.hasNext();) {
            InteractiveItem p = (InteractiveItem)i.next();
            if (c.isInstance(p)) {
                list.add(p);
            }
        }
        if (!CommonUtils.isEmpty(list)) {
            deleteFigures2(list);
        }
        list.clear();
        for (Iterator i = frontFigures.iterator(); i.hasNext();) {
            InteractiveItem p = (InteractiveItem)i.next();
            if (c.isInstance(p)) {
                list.add(p);
            }
        }
        for (Iterator i = list.iterator(); i.hasNext();) {
            InteractiveItem p = (InteractiveItem)i.next();
            removeFigure(p);
        }
    }

    /**
     * Matches are collected from a copy first, because removeFigure removes them from the front
     * list.
     */
    public final void removeFrontFiguresOfType(Class clazz) {
        List children = new ArrayList();
        for (Iterator i = new ArrayList(frontFigures).iterator(); i.hasNext();) {
            InteractiveItem p = (InteractiveItem)i.next();
            if (clazz.isInstance(p)) {
                children.add(p);
            }
        }
        for (Iterator i = children.iterator(); i.hasNext();) {
            removeFigure((InteractiveItem)i.next());
        }
    }

    /**
     * Passes the live selection. deleteFigures2 copies it before use, since figuresRemoved clears
     * the selection while figures are being deleted.
     */
    public final void deleteSelected() {
        deleteFigures2(selectedFigures);
    }
    
    /**
     * Logs and returns on a null or empty list. Figures the model holds are collected for deletion
     * below; the input is iterated from a copy.
     */
    public void deleteFigures2(List items) {
        if (disposed) return;
        if (CommonUtils.isEmpty(items)) {
            CommonUtils.AppLogger.warning("DrawableArea::deleteFigures() no figures!");
            return;
        }
        List list = new ArrayList();
        InteractiveItem p;
        for (Iterator iter = new ArrayList(items).iterator(); iter.hasNext();) {
            p = (InteractiveItem)iter.next();
            if (!model.containsFigure(p.getStyle())) {
                // A figure shown here that the model does not hold (a tool's preview, not yet
                // placed) only leaves this area.
                if (backFigures.contains(p)) {
                    unregisterFigure(p);
                    requestRepaint(p.getBounds3());
                }
                else CommonUtils.AppLogger.warning("DrawableArea::deleteFigures() figure not in model: "+p.getStyle());
                continue;
            }
            list.add(p);
        }
        // Two passes inside one model update: first each figure is deselected and its style
        // removed from the model, then beginDrag runs on each. The finally block closes the update
        // even if a step throws. Back figures leave the layers in figuresRemoved, the model
        // callback, not here.
        try {
            model.beginUpdate();
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                p = (InteractiveItem)iter.next();
                p.deselectItem();
                model.removeFigure(p.getStyle());
            }
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                p = (InteractiveItem)iter.next();
                p.beginDrag();
            }
        } finally {
            model.endUpdate();
        }
    }

    public FigureModel getModel() {
        return model;
    }
    
    /**
     * Returns the live synchronized list, not a copy; by the synchronizedList contract, callers
     * iterating it must hold its lock.
     */
    public final List<InteractiveItem> getBackFigures() {
        return backFigures;
    }
    
    public final List getFrontFigures() {
        return frontFigures;
    }
    
    /**
     * Returns null, not an empty list, when nothing matches or the area is disposed. For a click,
     * only resizable figures count; otherwise any selectable, shown figure containing the point
     * does. Results keep paint order, back layer first, so the last entry is the topmost.
     */
    public List findFiguresAt(Point2D point, boolean isClick) {
        if (disposed) return null;
        ArrayList children = null;
        final List figures = getAllFigures();
        if (figures==null) return null;
        final Iterator iter = new ArrayList(figures).iterator();
        InteractiveItem fig;
        while (iter.hasNext()) {
            fig = (InteractiveItem)iter.next();
            if (fig==null || fig.isSelected() || !isShown(fig)) continue;
            if (!fig.contains4(point)) continue;
            if (fig.isSelectable() && (!isClick||(isClick&&fig.isResizable()))) {
                if (children==null) children = new ArrayList();
                children.add(fig);
            }
        }
        return children;
    }

    /**
     * Like findFiguresAt, but a figure must be known to the model by ID or sit in the front layer,
     * and must be dragging or movable. After refresh getAllFigures is null, so this returns null
     * too.
     */
    public List findEditableFiguresAt(Point2D point) {
        ArrayList children = null;
        final List figures = getAllFigures();
        if (figures==null) return null;
        final Iterator iter = new ArrayList(figures).iterator();
        InteractiveItem fig;
        while (iter.hasNext()) {
            fig = (InteractiveItem)iter.next();
            if (fig==null || fig.isSelected() || !isShown(fig)) continue;
            if (model.getFigure(fig.getID())==null && !isTopFigure(fig)) {
                continue;
            }
            if (!fig.contains4(point)) continue;
            if (fig.isSelectable() && (fig.isDragging()||fig.isMovable())) {
                if (children==null) children = new ArrayList();
                children.add(fig);
            }
        }
        return children;
    }

    /** Returns all selectable back and front figures that contain the point,
     *  or null if both layers are empty or nothing is hit. */
    protected List hitTestAll(Point2D p) {
        ArrayList children = null;
        List backFig = backFigures;
        List frontFig = frontFigures;
        if (CommonUtils.isEmpty(backFig) && CommonUtils.isEmpty(frontFig)) return null;
        for (Iterator iter = new ArrayList(backFig).iterator(); iter.hasNext();) {
            final InteractiveItem fig = (InteractiveItem)iter.next();
            if (fig==null || fig.isSelected() || !isShown(fig)) continue;
            if (fig.contains4(p) && fig.isSelectable()) {
                if (children==null) {
                    children = new ArrayList();
                }
                // The contains check keeps a figure from being listed twice if it appears more
                // than once across the layers.
                if (!children.contains(fig)) {
                    children.add(fig);
                }
            }
        }
        for (Iterator iter = new ArrayList(frontFig).iterator(); iter.hasNext();) {
            final InteractiveItem fig = (InteractiveItem)iter.next();
            if (fig==null || fig.isSelected() || !isShown(fig)) continue;
            if (fig.contains4(p) && fig.isSelectable()) {
                if (children==null) {
                    children = new ArrayList();
                }
                if (!children.contains(fig)) {
                    children.add(fig);
                }
            }
        }
        return children;
    }

    public final void addSelectionListener(SelectionListener listener) {
        selectionListeners.add3(listener);
    }

    public final void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove2(listener);
    }
    
    /**
     * The figure is wrapped in a one-item list for onFiguresRemoved. Nothing happens once the area
     * is disposed.
     */
    private void removeFigureFromLists(InteractiveItem figure) {
        if (disposed) return;
        ArrayList list = new ArrayList();
        list.add(figure);
        if (selectedFigures!=null) selectedFigures.remove(figure);
        if (hoveredFigures!=null&&hoveredFigures.contains(figure)) {
            ArrayList hovered = new ArrayList(hoveredFigures);
            hovered.remove(figure);
            hoveredFigures = hovered;
        }
        onFiguresRemoved(list);
    }

    /**
     * Receives the removed figures as a list: figuresRemoved passes all of them at once, while
     * unregisterFigure and detachFigure pass one.
     */
    protected void onFiguresRemoved(List figures) {
    }
    
    /**
     * Runs after the figure is in its list and before its layoutChildren.
     */
    protected void onFigureAdded(InteractiveItem fig) {
    }

    /**
     * Fired after a figure moves to the end of its layer, by bringToFront or figureBroughtToFront.
     */
    protected void onFrontOrderChanged() {
    }

    /**
     * Fired after a figure moves to index 0, by sendToBack or figureSentToBack.
     */
    protected void onBackOrderChanged() {
    }

    /**
     * These listeners get item popups from handleClick and onSelectionPopup calls from
     * fireModelChanged.
     */
    public final void addModelListener(ItemPopupListener listener) {
        modelListeners.add3(listener);
    }

    public final void removeModelListener(ItemPopupListener listener) {
        modelListeners.remove2(listener);
    }
    
    /**
     * startOverlay must come first; overlay is null otherwise.
     */
    public final void updateOverlay(Rectangle2D bounds) {
        overlay.setBounds(bounds);
    }
    
    public final Rectangle2D getOverlayBounds() {
        return overlay==null?null:overlay.getBounds3();
    }
    
    public final void clearOverlay() {
        overlay = null;
    }
    
    /**
     * The dashed rectangle starts at (x, y) with zero size and grows through updateOverlay.
     */
    public final void startOverlay(int x, int y, int width, int height) {
        overlay = new DashedRectangle(this);
        overlay.setBounds(x, y, 0.0, 0.0);
    }
    
    /**
     * Null on JavaFX; the setter below is ignored there, and the FX pair behaves the same way on
     * Swing.
     */
    public final MouseHandler2 getSwingMouseHandler() {
        return swingCanvas==null?null:swingCanvas.getInteraction();
    }
    
    public final void setSwingMouseHandler(MouseHandler2 mh) {
        if (swingCanvas!=null) {
            swingCanvas.setInteraction(mh);
        }
    }

    public final BaseMouseHandlerFX getFxMouseHandler() {
        return fxCanvas==null?null:fxCanvas.getInteraction();
    }

    public final void setFxMouseHandler(BaseMouseHandlerFX mh) {
        if (fxCanvas!=null) {
            fxCanvas.setInteraction(mh);
        }
    }
    
    public final DrawState getInteractionState() {
        return interactionState;
    }
    
    public final void setInteractionState(DrawState is) {
        interactionState = is;
    }
    
    /** Whether the figure is drawn and picked in this area; here every figure is. */
    protected boolean isShown(InteractiveItem f) {
        return true;
    }

    /**
     * Returns a fresh list, back figures then front, so callers may filter it. Null once the area
     * is disposed.
     */
    protected List getAllFigures() {
        if (backFigures==null || frontFigures==null) return null;
        ArrayList items = new ArrayList(backFigures);
        items.addAll(frontFigures);
        return items;
    }
    
    /**
     * fillPaint is used unless both gradient colors are set. In that case a diagonal gradient runs
     * from the top-left corner to the bottom-right; on a 300x200 canvas, from (0,0) to (300,200).
     */
    protected void paintBackground(Graphics2D canvas) {
        Paint p = fillPaint;
        if (gradientStart!=null && gradientEnd!=null) {
            p = new GradientPaint(new Point(0, 0), gradientStart, new Point(getWidth(), getHeight2()), gradientEnd);
        }
        // A LinearGradientPaint fill is rebuilt as a vertical gradient from y 0 to the canvas
        // height, keeping its fractions and colors.
        if (p instanceof LinearGradientPaint) {
            final LinearGradientPaint gp = (LinearGradientPaint)fillPaint;
            p = new LinearGradientPaint(new Point(0, 0), new Point(0, getHeight2()), 
                    gp.getFractions(), gp.getColors());
        }
        // Only the clip is filled, or the whole canvas when no clip is set.
        Rectangle r;
        r = canvas.getClipBounds();
        if (r==null) {
            r = new Rectangle(0, 0, getWidth(), getHeight2());
        }
        canvas.setPaint(p);
        canvas.fill(r);
    }
    
    /**
     * Every listener gets the same copy of the selection, taken once before the loop.
     */
    public final void notifySelectionChanged() {
        List s = new ArrayList(selectedFigures);
        for (SelectionListener l : (List<SelectionListener>) selectionListeners.getItems()) {
            l.selected(s);
        }
    }

    public final void fireModelChanged(Object o) {
        for (ItemPopupListener l : (List<ItemPopupListener>) modelListeners.getItems()) {
            l.onSelectionPopup(this, o);
        }
    }

    /**
     * Rebuilds the hover set from p: first the figure findFigureAt returns, then every other hit
     * from hitTestAll, without duplicates. When nothing was hovered before and nothing is now, a
     * single click sends listeners onItemPopup with a null item and returns; a double click sends
     * nothing.
     */
    public void handleClick(Point p, boolean doubleClick) {
        final List oldHovered = hoveredFigures;
        List list = hitTestAll(p);
        if (list == null) {
            list = new ArrayList();
        }
        List newHovered = new ArrayList();
        final ChartItem fig = findFigureAt(p);
        if (fig != null) newHovered.add(fig);
        for (Iterator iter = list.iterator(); iter.hasNext();) {
          final ChartItem ii = (ChartItem)iter.next();
          if (!newHovered.contains(ii)) newHovered.add(ii);
        }
        hoveredFigures = newHovered;
        if (CommonUtils.isEmpty(oldHovered) && CommonUtils.isEmpty(newHovered)) {
            if (!doubleClick) {
                for (ItemPopupListener l : (List<ItemPopupListener>) modelListeners.getItems()) {
                    l.onItemPopup(this, null, p);
                }
            }
            return;
        }
        // Figures that left the hover set and whose isSelected is false add their bounds to the
        // redraw area when isInside(p) holds.
        Rectangle2D redrawArea = null;
        Rectangle2D ibds;
        if (!CommonUtils.isEmpty(oldHovered)) {
            for (Iterator iterator = oldHovered.iterator(); iterator.hasNext();) {
                final ChartItem ii = (ChartItem)iterator.next();
                if (ii.isSelected()) continue;
                if (newHovered.contains(ii)) continue;
                // ibds is copied before isInside runs, so if that call changes the bounds, the
                // redraw area covers both the old and new bounds.
                ibds = (Rectangle2D)ii.getBounds3().clone();
                if (ii.isInside(p)) {
                    if (redrawArea==null) {
                        redrawArea = (Rectangle2D) ii.getBounds3().clone();
                    } else {
                        Rectangle2D.union(redrawArea, ii.getBounds3(), redrawArea);
                    }
                    Rectangle2D.union(redrawArea, ibds, redrawArea); // Damage control
                }
            }
        }
        // On a single click, each newly hovered figure whose isSelected is false is sent to every
        // listener's onItemPopup. Those near p per isNear add their bounds. With no hits, the
        // popup goes out with a null item. A double click sends no popups.
        if (!doubleClick) {
            if (!CommonUtils.isEmpty(newHovered)) {
                for (Iterator iter = newHovered.iterator(); iter.hasNext();) {
                    final ChartItem ii = (ChartItem)iter.next();
                    if (ii.isSelected()) continue;
                    ibds = (Rectangle2D)ii.getBounds3().clone();
                    if (ii.isNear(p)) {
                        if (redrawArea==null) {
                            redrawArea = (Rectangle2D) ii.getBounds3().clone();
                        } else {
                            Rectangle2D.union(redrawArea, ii.getBounds3(), redrawArea);
                        }
                        Rectangle2D.union(redrawArea, ibds, redrawArea); // Damage control
                    }
                    for (ItemPopupListener l : (List<ItemPopupListener>) modelListeners.getItems()) {
                        l.onItemPopup(this, ii, p);
                    }
                }
            } else {
                for (ItemPopupListener l : (List<ItemPopupListener>) modelListeners.getItems()) {
                    l.onItemPopup(this, null, p);
                }
            }
        }
        if (redrawArea != null) {
            requestRepaint(redrawArea);
        }
    }

    /**
     * Repaints the union of hovered figures for which isInside(p) holds; nothing when none are
     * hovered or none match. As in handleClick, bounds copied before isInside are unioned in as
     * well.
     */
    protected final void updateHover(final Point p) {
        List children;
        if (CommonUtils.isEmpty(children = hoveredFigures)) {
            return;
        }
        Rectangle2D label = null;
        Rectangle2D lbds;
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            final ChartItem diagramItem = (ChartItem)iterator.next();
            lbds = (Rectangle2D)diagramItem.getBounds3().clone();
            if (diagramItem.isInside(p)) {
                if (label==null) {
                    label = (Rectangle2D) diagramItem.getBounds3().clone(); 
                } else {
                    Rectangle2D.union(label, diagramItem.getBounds3(), label);
                }
                Rectangle2D.union(label, lbds, label); // Damage control
            }
        }
        if (label != null) {
            requestRepaint(label);
        }
    }

    /**
     * Swing installs the handler as the canvas's key handler, while JavaFX passes it to
     * setOverlay. refresh later calls its clearChart.
     */
    protected final void setStyleProvider(KeyHandler sp) {
        styleProvider = sp;
        if (swingCanvas != null) {
            swingCanvas.installKeyHandler(sp);
        } else {
            fxCanvas.setOverlay(sp);
        }
    }
    
    public final KeyHandler getStyleProvider() {
        return styleProvider;
    }
    
    @Override
    public void add2(UiAction a) {
        commandHandler.add2(a);
    }

    /**
     * Synchronized on this area, so two threads cannot build renderers for the same key at once.
     * Keys already in figureMap, for example from addFigure, are only repainted. Missing model
     * entries and null renderers are logged and skipped. The redraw area is the union of all their
     * bounds, cut to the canvas size at the origin.
     */
    @Override
    public final synchronized void figuresAdded2(List list) {
        if (disposed) return;
        Rectangle2D redrawArea = null;
        InteractiveItem fig;
        Figure2 model;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            final Object key = iter.next();
            fig = (InteractiveItem)figureMap.get(key);
            // A renderer is built from the model entry, then put into the map and back layer,
            // announced through the hook and laid out.
            if (fig==null) {
                model = this.model.getFigure(key);
                if (model==null) {
                    CommonUtils.AppLogger.warning("DrawableArea::figuresAdded() figure model is null: "+key);
                    continue;
                }
                fig = model.createRenderer(this);
                if (fig==null) {
                    CommonUtils.AppLogger.warning("DrawableArea::figuresAdded() figure is null: "+model.getTagName2());
                    continue;
                }
                figureMap.put(key, fig);
                backFigures.add(fig);
                onFigureAdded(fig);
                fig.layoutChildren();
            }
            // Now check for redraw notification
            if (redrawArea == null) {
                redrawArea = (Rectangle2D) fig.getBounds3().clone();
            } else {
                Rectangle2D.union(redrawArea, fig.getBounds3(), redrawArea);
            }
        }
        if (redrawArea != null) {
            requestRepaint(redrawArea.createIntersection(new Rectangle(0, 0, getWidth(), getHeight2())));
        }
    }

    /**
     * The whole selection is cleared first, notifying listeners, even when none of the keys belong
     * to this area.
     */
    @Override
    public void figuresRemoved(List oldIDs) {
        if (disposed) return;
        clearSelection();
        Rectangle2D redrawArea = null;
        final List removed = new ArrayList();
        // Keys not in figureMap are ignored. The ID list is copied before iterating.
        for (Iterator i = new ArrayList(oldIDs).iterator(); i.hasNext();) {
            final Object key = i.next();
            if (figureMap.containsKey(key)) {
                final InteractiveItem fig = (InteractiveItem)figureMap.get(key);
                fig.selectItem();
                backFigures.remove(fig);
                figureMap.remove(key);
                if (selectedFigures!=null) selectedFigures.remove(fig);
                if (hoveredFigures!=null&&hoveredFigures.contains(fig)) {
                    List list = new ArrayList(hoveredFigures);
                    list.remove(fig);
                    hoveredFigures = list;
                }
                removed.add(fig);
                if (redrawArea == null) {
                    redrawArea = (Rectangle2D) fig.getBounds3().clone();
                } else {
                    Rectangle2D.union(redrawArea, fig.getBounds3(), redrawArea);
                }
            }
        }
        
        // Each removed figure is passed to setStyle, which sets it as the command handler's style.
        InteractiveItem p;
        for (Iterator i = removed.iterator(); i.hasNext();) {
            p = (InteractiveItem)i.next();
            setStyle(p);
        }
        // onFiguresRemoved is called once with every removed figure, before the figures are
        // refreshed, so the hook still sees them intact; it comes after the command handler is
        // used, as the hook may take this area away (an emptied study pane leaves its view).
        if (!CommonUtils.isEmpty(removed)) onFiguresRemoved(removed);
        
        for (Iterator iter = removed.iterator(); iter.hasNext();) {
            p = (InteractiveItem)iter.next();
            p.refresh();
        }

        // The repaint covers the union of the removed figures' bounds intersected with getBounds.
        if (redrawArea != null) {
            requestRepaint(redrawArea.createIntersection(getBounds()));
        }
    }
    
    /**
     * Unknown keys are skipped.
     */
    @Override
    public void figuresChanged(List itemKeys, boolean fullRepaint) {
        if (disposed) return;
        Rectangle2D redrawArea = null;
        for (Iterator iter = itemKeys.iterator(); iter.hasNext();) {
            final Object key = iter.next();
            // Notify all of the figures that changed
            if (figureMap.containsKey(key)) {
                InteractiveItem c = (InteractiveItem)figureMap.get(key);
                if (redrawArea == null) {
                    redrawArea = (Rectangle2D) c.getBounds3().clone();
                } else {
                    Rectangle2D.union(redrawArea, c.getBounds3(), redrawArea);
                }
                // Bounds are taken before and after the figure's repaint call, so the redraw area
                // also covers a figure whose bounds changed during it. A failing repaint is
                // printed and the loop continues.
                try {
                    c.repaint();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Damage control
                Rectangle2D.union(redrawArea, c.getBounds3(), redrawArea);
            }
        }
        if (redrawArea != null) {
            requestRepaint(redrawArea.createIntersection(getBounds()));
        }
    }

    /**
     * Model-side counterpart of bringToFront: the figure is reordered locally without calling the
     * model. Unknown keys return at once. Otherwise onFrontOrderChanged and a repaint of the
     * figure's pixel bounds follow even if it was in neither layer.
     */
    @Override
    public final void figureBroughtToFront(Object key) {
        if (!figureMap.containsKey(key)) return;
        InteractiveItem fig = (InteractiveItem)figureMap.get(key);
        if (fig != null) {
            List _backFigures = backFigures, _frontFigures = frontFigures;
            if (_backFigures!=null && _frontFigures!=null) {
                if (_backFigures.remove(fig)) {
                    _backFigures.add(fig);    // Add to the end (top of the list)
                } else if (_frontFigures.remove(fig)) {
                    _frontFigures.add(fig);
                }
            }
        }
        onFrontOrderChanged();
        requestRepaint(fig.getPixelBounds());
    }

    /**
     * Model-side counterpart of sendToBack, reordering through sendToBackQuietly and repainting
     * the figure's bounds.
     */
    @Override
    public final void figureSentToBack(Object key) {
        if (!figureMap.containsKey(key)) return;
        InteractiveItem fig = (InteractiveItem)figureMap.get(key);
        sendToBackQuietly(fig);
        onBackOrderChanged();
        requestRepaint(fig.getBounds3());
    }
    
    /**
     * These delegates, like add2, rely on commandHandler, which refresh sets to null, so they must
     * not be called after refresh.
     */
    @Override
    public final Collection getAll() {
        return commandHandler.getAll();
    }

    @Override
    public final boolean handleKeyStroke(KeyStroke ks) {
        return commandHandler.handleKeyStroke(ks);
    }
    
    @Override
    public final void rebuild() {
        commandHandler.rebuild();
    }
    
    /**
     * Same as createCommand with no popup location.
     */
    @Override
    public final UiAction lookup(ActionDescriptor descriptor) {
        return createCommand(descriptor, null);
    }
    
    /**
     * Returns null when the handler has no matching command. Otherwise the popup location is set,
     * null allowed. If the command's style reports isBlocked, the style is replaced by null and
     * the command is returned without refresh; otherwise it is refreshed first.
     */
    public UiAction createCommand(ActionDescriptor descriptor, Point p) {
        final UiAction c = commandHandler.lookup(descriptor);
        if (c==null) {
            return null;
        }
        c.setPopupLocation(p);
        if (c.getStyle2()!=null && c.getStyle2().isBlocked()) {
            c.setStyle((InteractiveItem)null);
            return c;
        }
        c.refresh();
        return c;
    }
    
    /**
     * True from dragTo2 until endDrag, commitDrag or endUpdate.
     */
    public final boolean isUpdating() {
        return updating;
    }

    /**
     * Being on top means being in the front layer.
     */
    public final boolean isTopFigure(InteractiveItem item) {
        return frontFigures.contains(item);
    }

    /**
     * True for an empty list.
     */
    protected final boolean isAllInTopLayer(List children) {
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            final InteractiveItem p = (InteractiveItem)iter.next();
            if (!isTopFigure(p)) return false;
        }
        return true;
    }

    /**
     * Adds builder as a child of the command handler. The overload taking an item sets the
     * handler's style instead.
     */
    public final void setStyle(ActionGroup2 builder) {
        this.commandHandler.addChild(builder);
    }

    public final void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    /**
     * These paint settings take effect at the next paint; the gradient needs both colors set.
     */
    public final void setGradientStart(Color gradientStart) {
        this.gradientStart = gradientStart;
    }

    public final void setGradientEnd(Color gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    @Override
    public final void setStyle(InteractiveItem style) {
        this.commandHandler.setStyle(style);
    }

    /**
     * Called from the constructor, before any subclass constructor body runs.
     */
    protected void setSwingCanvas(DrawingPanel swingCanvas) {
        this.swingCanvas = swingCanvas;
    }

    public final DrawingPanel getSwingCanvas() {
        return swingCanvas;
    }

    protected void setFxCanvas(ChartPane fxCanvas2) {
        fxCanvas = fxCanvas2;
    }

    public final ChartPane getFxCanvas() {
        return fxCanvas;
    }

    /**
     * Chooses by UiUtil.isJavaFx, not by which canvas is set. Returns null when the canvas is not
     * yet in a scene or window.
     */
    public final Object getWindow3() {
        if (UiUtil.isJavaFx()) {
            return fxCanvas == null || fxCanvas.getScene() == null ? null : fxCanvas.getScene().getWindow();
        }
        return swingCanvas==null?null:SwingUtilities.getWindowAncestor(swingCanvas);
    }

    public final Object getCanvas() {
        return swingCanvas != null ? swingCanvas : fxCanvas;
    }

    /**
     * Batches nest. Each call needs a matching endBatch, and repaints are held until the outermost
     * one ends.
     */
    public final void beginBatch() {
        batchDepth++;
    }

    /**
     * Only the outermost endBatch flushes: one repaintArea with the merged area, null meaning the
     * whole canvas, if any request came. The counters are then reset, and setting depth to 0 also
     * absorbs an extra endBatch that took it below zero. Example: begin, begin, request A, end
     * (held), request B, end gives one repaint of A union B.
     */
    public final void endBatch() {
        batchDepth--;
        if (batchDepth>0) return;
        if (pendingRepaints>0) {
            repaintArea(pendingRepaintArea);
        }
        batchDepth = 0;
        pendingRepaints = 0;
        pendingRepaintArea = null;
    }

    /**
     * This class replaces the list rather than editing it whenever a figure leaves it; it stays
     * null until the first handleClick.
     */
    protected List             hoveredFigures     = null;
    /**
     * Back layer in paint order: index 0 is painted first.
     */
    private List              backFigures        = Collections.synchronizedList(new ArrayList());
    /**
     * Maps model key or figure ID to back figure; front figures are never entered.
     */
    private Map               figureMap          = new HashMap();
    /**
     * Front layer, painted after all back figures; this class never passes these figures to the
     * model.
     */
    private List              frontFigures       = Collections.synchronizedList(new ArrayList());
    private InteractiveItem    primaryFigure      = null;
    /**
     * Selection in order; it may hold figures besides the primary, and is null after refresh.
     */
    private List              selectedFigures    = new ArrayList();
    private boolean           visible            = false;
    private ListSupport         selectionListeners = new ListSupport();
    protected ListSupport         modelListeners     = new ListSupport();
    protected DashedRectangle             overlay            = null;
    /**
     * Last drag point, used to skip repeated moves to the same place.
     */
    private Point2D            lastPoint          = null;
    private DrawState         interactionState   = new DrawState();
    /**
     * Set by dragTo2 and cleared by endDrag, commitDrag and endUpdate.
     */
    private boolean           updating           = false;
    /**
     * Set at the end of refresh and never cleared.
     */
    protected boolean         disposed           = false;
    protected ActionMap        commandHandler     = new ActionMap();
    protected FigureModel model;
    private Paint fillPaint = Color.WHITE;
    private Color gradientStart, gradientEnd;
    private KeyHandler styleProvider;
    private DrawingPanel swingCanvas;
    private ChartPane fxCanvas;
    /**
     * Batch state: the number of held repaint requests, the nesting depth, and the merged area,
     * which becomes null for the whole canvas once any request was null.
     */
    private int pendingRepaints = 0;
    private int batchDepth = 0;
    private Rectangle2D pendingRepaintArea = null;
}
