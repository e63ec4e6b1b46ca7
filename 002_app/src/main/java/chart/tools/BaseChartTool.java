package chart.tools;

import app.api.ChartPane;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.InteractiveItem;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

import ui.input.BaseMouseHandlerFX;

/**
 * Base of the mouse tools of a JavaFX chart (CompositeGraphView). By default a click selects the
 * figure under the mouse, a drag that starts on a figure moves the selected figures (dragMode 2),
 * one that starts on a handle of a selected figure moves that handle, resizing its figure
 * (dragMode 3), and a drag on empty space draws a selection rectangle (dragMode 1); the values 5
 * to 7 of dragMode belong to subclasses.
 * <p>
 * Subclasses hook in under several names. Each event passes along a chain, each step calling the
 * next by default, so an override at any step sees the event and its super call continues it:
 * press: onPress, mousePressed, onPress(area); drag start: onDragStart, onDragStart(area),
 * placeAutoPoint, handlePress, beginSelect; drag: onDrag, mouseDragged, handleDrag;
 * release: onRelease, mouseReleased, handleRelease, endSelect; click: onClick,
 * mouseClicked, handleMouseClicked, onMouseClick, handleClick, handleMouse; move: onMove,
 * mouseMoved, mouseDragged2, handleMouseMoved; cursor: cursorFor, getCursor; attach: onAttach, activate,
 * onActivate, updateCursor; reset: cancelPending, resetState, resetPending; end: release, dispose.
 */
public abstract class BaseChartTool extends BaseMouseHandlerFX {
  /** The angles, in radians, a line snaps to while Shift is held: every 45 degrees. */
  protected static final double[] ANGLE_TABLE = ChartMouseTool.ANGLE_TABLE;

  protected final CompositeGraphView chart;
  /** The same view as chart. */
  protected final CompositeGraphView chartController, view;
  protected int dragMode = 0;
  /** dragging: a figure is being placed (between its clicks, or while it is dragged out). */
  protected boolean dragging = false, started = false, active = false, drawing = false;
  /** Clicks of the last press: 2 for the second press of a double click. */
  protected int clickCount = 0;
  protected Point dragOrigin;
  protected ChartPoint snapPoint, snapTarget, snapper;
  protected InteractiveItem highlight;
  /** The point a shortcut press was made at, snapped when a snap point was shown. */
  protected Supplier<Point> anchor;
  /** The cursor kinds of the tool; the first set of cursor, startCursor, DEFAULT_CURSOR and defaultCursor is shown. */
  protected Enums.Cursor cursor, startCursor, originCursor, DEFAULT_CURSOR, defaultCursor;

  protected BaseChartTool(CompositeGraphView view) {
    super(view);
    this.chart = this.chartController = this.view = view;
  }

  // ---- where the mouse is

  /** The graph (or other drawing area) the event happened on, or null. */
  protected final DrawableArea getChart(MouseEvent e) {
    Object src = e.getSource();
    for (Node n = src instanceof Node ? (Node) src : null; n != null; n = n.getParent())
      if (n instanceof ChartPane) return ((ChartPane) n).getRenderer();
    if (chart == null) return null;
    for (Graph g : chart.getGraphs()) {
      ChartPane pane = g.getFxCanvas();
      if (pane != null && pane.getScene() != null && pane.localToScene(pane.getBoundsInLocal()).contains(e.getSceneX(), e.getSceneY())) return g;
    }
    return null;
  }

  protected final DrawableArea chartAt(MouseEvent e) { return getChart(e); }
  protected final DrawableArea getChartAt(MouseEvent e) { return getChart(e); }
  protected final DrawableArea getTargetChart(MouseEvent e) { return getChart(e); }
  protected final DrawableArea graphAt(MouseEvent e) { return getChart(e); }
  protected final DrawableArea findDrawableAt(MouseEvent e) { return getChart(e); }
  protected final DrawableArea findFigureAt(MouseEvent e) { return getChart(e); }

  protected final Point getPoint(MouseEvent e) { return toPoint(e); }
  protected final Point pointOf(MouseEvent e) { return toPoint(e); }
  protected final Point localPoint(MouseEvent e) { return toPoint(e); }
  protected final Point2D toPoint2D(MouseEvent e) { return new Point2D.Double(e.getX(), e.getY()); }

  /** The point of this press, or the shown snap point when no modifier key is held. */
  protected final Supplier<Point> getAnchor(MouseEvent e) {
    Point p = snapPoint != null && !hasModifier(e) ? snapPoint.toPoint() : toPoint(e);
    return () -> new Point(p);
  }

  /** Alt, Control or Meta held: the raw mouse position is used, without snapping. */
  protected final boolean hasModifier(MouseEvent e) { return e.isAltDown() || e.isControlDown() || e.isMetaDown(); }
  protected final boolean isSnapSuppressed(MouseEvent e) { return hasModifier(e); }
  protected final boolean isSnapEnabled(MouseEvent e) { return hasModifier(e); }
  protected final boolean shouldSnap(MouseEvent e) { return hasModifier(e); }

  /** A drag or click without any modifier key. */
  protected final boolean isPlainDrag(MouseEvent e) { return !e.isShiftDown() && !hasModifier(e); }

  /** Whether the mouse is off the plot: outside a graph, over an axis or over a figure. */
  protected final boolean isOverBar(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (!(area instanceof Graph)) return true;
    Point p = toPoint(e);
    return ((Graph) area).isOnAxis(p) || !CommonUtils.isEmpty(area.findFiguresAt(p, false));
  }

  protected final boolean isOnAxis(MouseEvent e) { return isOverBar(e); }
  protected final boolean isSkipped(MouseEvent e) { return isOverBar(e); }

  // ---- snapping

  /** The open, high, low or close of the bar under the mouse within a few pixels, or null. */
  protected final ChartPoint findSnapPoint(MouseEvent e) {
    DrawableArea area = getChart(e);
    return area instanceof Graph ? ChartMouseTool.findSnapPoint((Graph) area, e.getX(), e.getY()) : null;
  }

  protected final ChartPoint findSnapTarget(MouseEvent e) { return findSnapPoint(e); }
  protected final ChartPoint findFxSnapPoint(MouseEvent e) { return findSnapPoint(e); }
  protected final ChartPoint snapAt(MouseEvent e) { return findSnapPoint(e); }

  protected final void clearHighlight() {
    if (highlight == null) return;
    removeFigure(highlight);
    highlight = null;
  }

  protected final void clearSnap() {
    snapPoint = snapTarget = snapper = null;
    clearHighlight();
  }

  protected final void clearSnapPoint() { clearSnap(); }

  // ---- figures and repaint

  protected final void removeFigure(InteractiveItem item) {
    DrawableArea area = item == null ? null : item.getParent();
    if (area != null) area.removeFigure(item);
  }

  protected final void removeOverlay(InteractiveItem item) { removeFigure(item); }

  protected final void refreshAll() {
    for (Graph g : chart.getGraphs()) g.repaint();
  }

  protected final void showMessage(String titleKey, String messageKey) {
    ComponentFactory.showMessage(chart, titleKey, messageKey);
  }

  // ---- cursors

  /** Whether the chart theme is dark; picks the light variant of a cursor kind. */
  protected final boolean getCursorScale() {
    return chart.getSettings() != null && chart.getSettings().getChartTheme() != null && chart.getSettings().getChartTheme().isDark();
  }

  protected final boolean getCursorKey() { return getCursorScale(); }
  protected final boolean getCursorIndex() { return getCursorScale(); }
  protected final boolean currentTheme() { return getCursorScale(); }
  protected final boolean getTheme() { return getCursorScale(); }
  protected final boolean getClickShortcut() { return getCursorScale(); }
  protected final boolean getComponent() { return getCursorScale(); }

  /** The cursor variant of a direction-dependent cursor; by default the theme's. */
  protected boolean isUpward() { return getCursorScale(); }

  /** The tool's own cursor kind. */
  protected Enums.Cursor getToolCursor() {
    return cursor != null ? cursor : startCursor != null ? startCursor : DEFAULT_CURSOR != null ? DEFAULT_CURSOR : defaultCursor;
  }

  public final void setCursor(Enums.Cursor kind) {
    setCursor(kind == null ? Cursor.DEFAULT : kind.get(getCursorScale()));
  }

  /** Shows the cursor on the tool and on the chart. */
  protected final void applyCursor(Cursor c) {
    setCursor(c);
    if (chart != null) chart.setCursor(c);
  }

  protected final Cursor currentCursor() { return getCursor(); }

  protected final void restoreCursor() { setCursor(getToolCursor()); }

  protected void updateCursor() { restoreCursor(); }

  /** The cursor for the mouse position: a figure's own cursor over a figure, else the tool's. */
  public Cursor getCursor(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area != null && isSelectable()) {
      List items = area.findFiguresAt(toPoint(e), false);
      if (!CommonUtils.isEmpty(items)) {
        Cursor c = ((InteractiveItem) items.get(items.size() - 1)).getFxCursorFor(toPoint(e));
        if (c != null) return c;
      }
    }
    Enums.Cursor kind = getToolCursor();
    return kind == null ? getCursor() : kind.get(getCursorScale());
  }

  @Override
  public Cursor cursorFor(MouseEvent e) { return getCursor(e); }

  // ---- options, overridden to turn default behaviour off

  protected boolean isDragEnabled() { return true; }
  protected boolean isDragAllowed() { return true; }
  protected boolean allowsDrag() { return true; }
  protected boolean allowsResize() { return true; }
  protected boolean isSelectable() { return true; }
  protected boolean isMultiSelect() { return true; }
  protected boolean isRepeatable() { return true; }
  protected boolean isSticky() { return true; }
  protected boolean isEnabledTool() { return true; }

  /** Pixels the mouse must move after a press before a drag starts. */
  public int getHandleSize() { return super.getDragThreshold(); }

  @Override
  public final int getDragThreshold() { return getHandleSize(); }

  // ---- lifecycle

  @Override
  public void onAttach() { activate(); }

  public void activate() { onActivate(); }

  public void onActivate() { updateCursor(); }

  @Override
  public void onDetach() {
    dragMode = 0;
    dragging = false;
    clearSnap();
  }

  public void cancelPending() { resetState(); }

  protected void resetState() {
    dropGesture();
    started = drawing = false;
    clickCount = 0;
  }

  /**
   * Drops the snap point and its highlight. Tools call it on every drag event of a range they
   * draw, so the press and drag state stays.
   */
  protected final void resetPending() {
    clearSnap();
  }

  /** Drops the press, drag and snap state of the gesture in progress. */
  private void dropGesture() {
    if (dragMode == 1 && dragArea != null) dragArea.clearOverlay();
    dragMode = 0;
    dragging = dragged = false;
    dragOrigin = null;
    dragArea = null;
    dragHandle = null;
    anchor = null;
    clearSnap();
  }

  public void reset() {
    resetState();
    restoreCursor();
  }

  /** Ends a zoom or range drag: the range rectangles go and the drag state is dropped. */
  protected final void endZoom() {
    for (Graph g : chart.getGraphs()) if (g.getRangeRectangle() != null) g.clearRangeRectangle();
    active = false;
    dropGesture();
  }

  /**
   * Ends a drawing: the gesture state is cleared, and the chart goes back to its default tool when
   * the revert-tool setting is on and this tool is not kept after a drawing.
   */
  protected final void finish() {
    dropGesture();
    started = drawing = false;
    if (ChartDefaults.isSnapToGrid() && !(isSticky() && isRepeatable() && isEnabledTool())) {
      // The default tool is kept as the Swing action of the same name.
      CommonAction def = ChartDefaults.getDefaultTool();
      chart.setTool(def == null ? Enums.Tool.DRAG_TOOL : Enums.Tool.valueOf(def.getKey()));
    }
    else restoreCursor();
  }

  protected final void onFinished() { finish(); }

  public void release() { dispose(); }

  public void dispose() {
    dropGesture();
    refresh();
  }

  // ---- press

  private DrawableArea dragArea;
  /** The handle a drag moves (dragMode 3). */
  private Handle dragHandle;

  /** A press starts a new gesture: the drag mode of the last one is dropped. */
  @Override
  public void onPress(MouseEvent e) {
    clickCount = e.getClickCount();
    dragOrigin = toPoint(e);
    dragged = false;
    dragMode = 0;
    mousePressed(e);
  }

  public void mousePressed(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area == null) return;
    area.requestFocus();
    onPress(area, e);
  }

  protected void onPress(DrawableArea area, MouseEvent e) {
  }

  // ---- drag

  @Override
  public void onDragStart(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area == null) return;
    dragged = active = true;
    if (dragOrigin == null) dragOrigin = toPoint(e);
    // A drag mode the press set (the zoom tool's 7) stays the drag's own.
    if (dragMode == 0) onDragStart(area, e);
  }

  protected void onDragStart(DrawableArea area, MouseEvent e) { placeAutoPoint(area, e); }

  protected void placeAutoPoint(DrawableArea area, MouseEvent e) { handlePress(area, e); }

  /**
   * The press that began the drag: tools that draw a figure by dragging take the drag here. A
   * drag from a handle of a selected figure moves the handle (dragMode 3), one from a figure moves
   * the selection (dragMode 2); any other drag goes to beginSelect.
   */
  protected void handlePress(DrawableArea area, MouseEvent e) {
    dragArea = area;
    Handle handle = allowsResize() ? area.findHandleAt(dragOrigin) : null;
    if (isDragEnabled() && isDragAllowed() && allowsDrag() && handle != null) {
      dragHandle = handle;
      // The handle's figure hears that its handle is picked (addChild): it keeps its bounds and its
      // state before the resize, for undo, until the release.
      handle.getItem().addChild(handle);
      dragMode = 3;
    }
    else if (isDragEnabled() && isDragAllowed() && allowsDrag() && !CommonUtils.isEmpty(area.findFiguresAt(dragOrigin, false))) {
      area.selectAt(dragOrigin, isMultiSelect() && e.isShiftDown());
      for (InteractiveItem item : (List<InteractiveItem>) area.getSelectedFigures()) {
        item.setDimensions(dragOrigin.getX(), dragOrigin.getY());
        item.updateLayout();
      }
      dragMode = 2;
    }
    else beginSelect(area, e);
  }

  /**
   * A drag off the figures draws a rectangle (dragMode 1), which selects what it touches or, in
   * tools that make a figure of it, sizes the figure. The hand tool pans the chart instead.
   */
  protected void beginSelect(DrawableArea area, MouseEvent e) {
    dragArea = area;
    dragMode = 1;
    area.startOverlay(dragOrigin.x, dragOrigin.y, 0, 0);
  }

  @Override
  public void onDrag(MouseEvent e) { mouseDragged(e); }

  public void mouseDragged(MouseEvent e) { handleDrag(e); }

  protected void handleDrag(MouseEvent e) {
    if (dragArea == null || dragOrigin == null) return;
    if (dragMode == 2) dragArea.dragTo2(toPoint2D(e));
    else if (dragMode == 3) {
      // The handle's chart point follows the mouse, its figure hears that the handle moved
      // (removeChild) and takes the move into its points, and it is laid out again from them.
      dragHandle.resize(toPoint2D(e));
      dragHandle.getItem().removeChild(dragHandle);
      if (dragHandle.getItem() instanceof AbstractDrawComponent) ((AbstractDrawComponent) dragHandle.getItem()).refreshAll();
      dragArea.repaint();
    }
    else if (dragMode == 1) dragArea.updateOverlay(selectionRect(toPoint(e)));
  }

  // ---- release

  @Override
  public void onRelease(MouseEvent e) { mouseReleased(e); }

  public void mouseReleased(MouseEvent e) { handleRelease(e); }

  protected void handleRelease(MouseEvent e) {
    // Moved figures are committed here; only a drawn rectangle goes to endSelect, which tools that
    // make a figure of it override.
    if (dragArea != null && dragMode == 2) {
      dragArea.commitDrag();
      dragArea.endDrag();
    }
    else if (dragArea != null && dragMode == 3) {
      // The figure hears that its handle is let go (setActiveChild), then the resize is recorded for undo.
      dragHandle.getItem().setActiveChild(dragHandle);
      dragHandle.getItem().endDrag();
    }
    else if (dragArea != null && dragMode == 1) endSelect(e, dragArea);
    if (dragMode == 1 || dragMode == 2 || dragMode == 3) {
      dragMode = 0;
      dragArea = null;
      dragHandle = null;
    }
  }

  /** Ends a rectangle drag (dragMode 1): the rectangle selects what it touches. */
  protected void endSelect(MouseEvent e, DrawableArea area) {
    if (dragMode == 1) {
      Rectangle r = selectionRect(toPoint(e));
      List hits = new ArrayList();
      if (isSelectable()) for (Object o : area.getBackFigures())
        if (o instanceof InteractiveItem && ((InteractiveItem) o).isSelectable() && ((InteractiveItem) o).getBounds3().intersects(r)) hits.add(o);
      area.clearOverlay();
      if (!hits.isEmpty()) area.selectFigures(hits, (InteractiveItem) hits.get(0));
      else if (!e.isShiftDown()) area.clearSelection();
    }
  }

  private Rectangle selectionRect(Point p) {
    return new Rectangle(Math.min(p.x, dragOrigin.x), Math.min(p.y, dragOrigin.y), Math.abs(p.x - dragOrigin.x), Math.abs(p.y - dragOrigin.y));
  }

  // ---- click and move

  @Override
  public void onClick(MouseEvent e) { mouseClicked(e); }

  public void mouseClicked(MouseEvent e) { handleMouseClicked(e); }

  public void handleMouseClicked(MouseEvent e) { onMouseClick(e); }

  protected void onMouseClick(MouseEvent e) { handleClick(e); }

  public void handleClick(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area != null) handleMouse(area, e);
  }

  /** Selects the figure under the mouse; Shift adds it to the selection. */
  protected void handleMouse(DrawableArea area, MouseEvent e) {
    if (!isSelectable()) return;
    area.requestFocus();
    area.selectAt(toPoint2D(e), isMultiSelect() && e.isShiftDown());
  }

  @Override
  public void onMove(MouseEvent e) { mouseMoved(e); }

  /** A right click over a figure selects it and shows its menu (clipboard, order, properties). */
  @Override
  public void onPopup(MouseEvent e) {
    DrawableArea area = getChart(e);
    List items = area == null ? null : area.findFiguresAt(toPoint(e), false);
    if (CommonUtils.isEmpty(items)) return;
    InteractiveItem item = (InteractiveItem) items.get(items.size() - 1);
    area.selectFigure(item, false);
    ContextMenu menu = new ContextMenu();
    item.showFxPopup(menu, toPoint(e));
    if (!menu.getItems().isEmpty()) menu.show(area.getFxCanvas(), e.getScreenX(), e.getScreenY());
  }

  /** The mouse moved over the chart (the dispatcher's MOUSE_MOVED). */
  @Override
  public void onHover(MouseEvent e) { onMove(e); }

  public void mouseMoved(MouseEvent e) { mouseDragged2(e); }

  /** A move between the clicks of a figure: tools with a preview that follows the mouse override it. */
  public void mouseDragged2(MouseEvent e) { handleMouseMoved(e); }

  /** Sets the cursor; the graph under the mouse hears of the move (its hovered figures, and its listeners such as the cursor data). */
  public void handleMouseMoved(MouseEvent e) {
    setCursor(getCursor(e));
    DrawableArea area = getChart(e);
    if (area != null) area.handleClick(toPoint(e), e.isAltDown());
  }
}
