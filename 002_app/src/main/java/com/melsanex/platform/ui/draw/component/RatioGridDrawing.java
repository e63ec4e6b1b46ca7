/*
 * Draws a rectangular ratio grid on a chart between two stored corner points, and lets the user
 * reshape it by dragging four corner handles. The top-left and bottom-right corners come from the
 * RatioGrid settings. initialize2 and repaint build the other two corners from their time and
 * price, so the four stay an axis-aligned rectangle. afterChange is the central rebuild: once the
 * graph is ready it recomputes the edges, midlines, styled shapes, fan diagonals, arcs, cross-grid
 * lines, labels and overall bounds, which doPaint and contains5 then read without rebuilding.
 * removeChild snaps a released corner to keep minimum gaps, realigns its neighbours and then calls
 * afterChange.
 */
package com.melsanex.platform.ui.draw.component;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;
import app.chart.Graph;
import app.chart.ChartPoint;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.DisplayOptionsPanel;
import app.chart.settings2.FibonacciTabFactory;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.RatioGrid;
import app.io.Figure2;
import actions.ActionGroup;
import app.layout.UiUtil;
import draw.label.AlignedLabel;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import veldevel.RemoveValueAction;

import com.melsanex.common.Enums.Text;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioSet;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Keeps its settings in the inherited definition field as a RatioGrid; getSettings casts it, so
 * any definition given to this class must be a RatioGrid.
 */
public class RatioGridDrawing extends DrawingComponent {


  /**
   * Minimum screen-pixel distances between opposite edges that removeChild enforces when a corner
   * is released; both are static and non-final, so a change applies to every instance at once.
   */
  private static int minHorizontalGap = 10;
  private static int minVerticalGap = 10;
  /**
   * Corner backed by the settings' TOP_LEFT point; with bottomRightHandle it is one of only two
   * corners whose data point is stored, and afterChange measures the grid from these two.
   */
  protected AlignedLabel topLeftHandle;
  /**
   * Built corner: its time comes from bottomRightHandle and its price from topLeftHandle, set in
   * initialize2 and again in repaint.
   */
  private AlignedLabel topRightHandle;
  protected AlignedLabel bottomRightHandle;
  /**
   * Built corner: its time comes from topLeftHandle and its price from bottomRightHandle.
   */
  private AlignedLabel bottomLeftHandle;
  /**
   * Raw list of Line2D holding the four edges followed by any fan diagonals; afterChange replaces
   * it, and doPaint and contains5 iterate it without a null check.
   */
  protected List gridLines;
  /**
   * Cross-grid lines from addRatioLines, painted with a very thin solid stroke and not used by
   * contains5.
   */
  protected List fanLines;
  /** Set once afterChange has built the bounds and layout. */
  private boolean boundsValid, layoutValid;
  /**
   * diagonalLine joins the midpoints of the left and right edges, so it is horizontal;
   * antiDiagonalLine joins those of the top and bottom edges. Each is recomputed only while its
   * divider setting is on, so it can keep an old line otherwise, which is why doPaint and
   * contains5 test the flag first.
   */
  private Line2D diagonalLine, antiDiagonalLine;
  /**
   * Fill area taken from the top-left handle and the absolute width and height, truncated to whole
   * pixels.
   */
  private Rectangle gridBounds;
  /**
   * Labels created in initialize2, given their text by styleLabel in afterChange, and drawn only
   * when labels are shown.
   */
  private TextBox topLabel, bottomLabel;

  /**
   * Default grid from screen point (0,0) to (200,200), converted to data points; the owner must be
   * a Graph or the cast throws.
   */
  public RatioGridDrawing(DrawableArea owner) {
    this((Graph) owner, new Point2D.Double(0, 0), new Point2D.Double(200, 200));
  }

  /**
   * Wraps existing settings, but still switches the top arc off, so it starts off even if the
   * given settings had it on.
   */
  public RatioGridDrawing(RatioGrid settings, Graph graph) {
    super(settings, graph);
    getSettings().setShowTopArc(false);
  }

  /**
   * Both screen points are converted through the graph before the settings object is built, then
   * the top arc is turned off as in the public constructor.
   */
  private RatioGridDrawing(Graph graph, Point2D p1, Point2D p2) {
    super(new RatioGrid(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2)), graph);
    getSettings().setShowTopArc(false);
  }

  @Override
  public synchronized final void dispose() {
    super.dispose();
    if (topLabel != null)
      topLabel.release();
    if (bottomLabel != null)
      bottomLabel.release();
    topLeftHandle = topRightHandle = bottomLeftHandle = bottomRightHandle = null;
    gridLines = null;
    fanLines = null;
    topLabel = bottomLabel = null;
  }

  @Override
  public String getTypeName() {
    return Messages.getString("CMP_RATIO_GRID");
  }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new DisplayOptionsPanel(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new FibonacciTabFactory(this);
  }

  /**
   * All three capability flags share one entitlement check, made on every call rather than cached.
   */
  public final boolean isAlwaysShowHandles() {
    return Entitlements.hasAnyAdvComponent();
  }

  public final boolean isShowPreferences() {
    return Entitlements.hasAnyAdvComponent();
  }

  public final boolean isSupportsLabels() {
    return Entitlements.hasAnyAdvComponent();
  }

  /**
   * Creates the four draggable corner handles and the two labels. The top-right corner takes the
   * bottom-right time and the top-left price, and bottom-left takes the top-left time and the
   * bottom-right price, so only two points need storing. repaint reruns this whole method, so
   * handles and labels are new objects after each repaint.
   */
  @Override
  protected final void initialize2() {
    topLeftHandle = new AlignedLabel(this, getSettings().getPoint(Coordinate.TOP_LEFT));
    topLeftHandle.setDraggable(true);
    topLeftHandle.setAlign(Align.TOP);
    bottomRightHandle = new AlignedLabel(this, getSettings().getPoint(Coordinate.BOTTOM_RIGHT));
    bottomRightHandle.setDraggable(true);
    bottomRightHandle.setAlign(Align.BOTTOM);
    topRightHandle = new AlignedLabel(this, new ChartPoint(bottomRightHandle.timeOn(graph), topLeftHandle.priceOn(graph)));
    topRightHandle.setDraggable(true);
    topRightHandle.setAlign(Align.TOP);
    bottomLeftHandle = new AlignedLabel(this, new ChartPoint(topLeftHandle.timeOn(graph), bottomRightHandle.priceOn(graph)));
    bottomLeftHandle.setDraggable(true);
    bottomLeftHandle.setAlign(Align.BOTTOM);
    ensureChildren();
    addChild(topLeftHandle);
    addChild(topRightHandle);
    addChild(bottomLeftHandle);
    addChild(bottomRightHandle);

    // Labels start with empty text; afterChange fills them and places them.
    topLabel = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
    topLabel.setAlignment(Text.Align.HCENTER);
    topLabel.setOutline(Text.Outline.ROUNDED);
    bottomLabel = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
    bottomLabel.setAlignment(Text.Align.HCENTER);
    bottomLabel.setOutline(Text.Outline.ROUNDED);
  }

  /**
   * If addRatioMenu reports that it handled the click, nothing else is added. Otherwise the JavaFX
   * menu gets the default items and the grid toggles, with Invert Grid only while the grid is
   * shown, then a preferences submenu; the superclass adds its own entries last.
   */
  @Override
  public final void showFxPopup(ContextMenu cmenu, Point point) {
    if (addRatioMenu(cmenu, point)) return;
    addDefaultItems(cmenu);
    addAction(cmenu, Action.SHOW_INFO);
    addAction(cmenu, Action.SHOW_RATIO_GRID);
    if (getSettings().isShowGrid())
      addAction(cmenu, Action.INVERT_GRID);
    addAction(cmenu, Action.SHOW_FILL);

    Menu submenu = addSubMenu(cmenu, "LBL_PREFERENCES");
    addMenuItem(submenu, "RATIO_SETTINGS", event -> openSettings());
    addPresetMenu(submenu.getItems());
    addRatioSetMenu(submenu.getItems());
    addRatioStyleMenu(submenu.getItems());

    addAction(submenu, Action.SHOW_LABELS);
    addAction(submenu, Action.SHOW_EXT_RATIOS);
    addAction(submenu, Action.SHOW_CROSS_GRID);
    addAction(submenu, Action.SHOW_TOP_FAN);
    addAction(submenu, Action.SHOW_BOTTOM_FAN);
    addAction(submenu, Action.SHOW_TOP_ARC);
    addAction(submenu, Action.SHOW_BOTTOM_ARC);

    super.showFxPopup(cmenu, point);
  }

  private void openSettings() {
    showSettingsDialog();
  }

  /**
   * Builds the action tree for the properties view. Presets (when any are defined), ratio sets,
   * ratio styles and the ratio-settings action are added only with the advanced-ratio entitlement.
   * The display toggles in the preferences group are added in all cases. The style group hangs
   * under the top group while the set group hangs under preferences.
   */
  @Override
  protected final void beforeProperties() {
    ActionGroup showGroup = new ActionGroup("Configure Grid");
    showGroup.addDescriptor(ChartActions.SHOW_INFO);
    showGroup.addDescriptor(ChartActions.SHOW_RATIO_GRID);
    showGroup.addDescriptor(ChartActions.INVERT_GRID);
    showGroup.addDescriptor(ChartActions.SHOW_FILL);
    ActionGroup prefGroup = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
    showGroup.addGroup(prefGroup);
    if (Entitlements.hasAdvRatios()) {
      if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
        ActionGroup presetGroup = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
        for (String key : ChartDefaults.getRatioPresets().keySet()) {
          presetGroup.addAction(new ApplyRatioPresetAction(getParent(), key));
        }
        showGroup.addGroup(presetGroup);
      }
      ActionGroup ratioSetGroup = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
      for (String set : ChartDefaults.getRatioSets().keySet()) {
        ratioSetGroup.addAction(new NamedSelectAction(getParent(), set));
      }
      ActionGroup ratioStyleGroup = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
      for (String set : ChartDefaults.getRatioStyles().keySet()) {
        ratioStyleGroup.addAction(new NamedSetAction(getParent(), set));
      }
      showGroup.addGroup(ratioStyleGroup);

      prefGroup.addGroup(ratioSetGroup);
      prefGroup.addDescriptor(ChartActions.RATIO_SETTINGS);
    }
    prefGroup.addDescriptor(ChartActions.SHOW_LABELS);
    prefGroup.addDescriptor(ChartActions.RATIO_EXTENDED_LINES);
    prefGroup.addDescriptor(ChartActions.SHOW_CROSS_GRID);
    prefGroup.addDescriptor(ChartActions.SHOW_TOP_FAN);
    prefGroup.addDescriptor(ChartActions.SHOW_BOTTOM_FAN);
    prefGroup.addDescriptor(ChartActions.SHOW_TOP_ARCS);
    prefGroup.addDescriptor(ChartActions.SHOW_BOTTOM_ARCS);

    addPopupGroup(showGroup);
  }

  @Override
  public final void showPopup(JPopupMenu popupmenu, Point point) {
    // Without styled shapes or the advanced-ratio entitlement, the default Swing popup is shown.
    if (CommonUtils.isEmpty(styledShapes) || !Entitlements.hasAdvRatios()) {
      super.showPopup(popupmenu, point);
      return;
    }

    // Only the first styled shape under the point whose lineWidth is not -1 is used, and its menu
    // replaces every existing item; if no shape qualifies, the loop ends and the default popup
    // follows.
    for (StyledShape shape : (List<StyledShape>) styledShapes) {
      if (!shape.hitTest(point.x, point.y) || shape.lineWidth == -1)
        continue;
      popupmenu.removeAll();
      // The removal action receives the hit shape's lineWidth as the value to remove.
      popupmenu.add(UiUtil.createMenuItem(new RemoveValueAction(this, shape.lineWidth)));
      popupmenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_SETTINGS)));
      popupmenu.addSeparator();

      if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
        JMenu ratioPresetMenu = UiUtil.createMenu(Messages.getString("LBL_RATIO_PRESETS"));
        popupmenu.add(ratioPresetMenu);
        for (String set : ChartDefaults.getRatioPresets().keySet()) {
          ApplyRatioPresetAction action = new ApplyRatioPresetAction(getParent(), set);
          action.setStyle(this);
          action.refresh();
          ratioPresetMenu.add(UiUtil.createMenuItem(action));
        }
      }

      JMenu ratioMenu = UiUtil.createMenu(Messages.getString("LBL_RATIO_SET"));
      popupmenu.add(ratioMenu);
      // Set and style items each share one ButtonGroup per submenu, so at most one radio item in
      // each submenu is selected at a time.
      ButtonGroup ratioGroup = new ButtonGroup();
      for (String set : ChartDefaults.getRatioSets().keySet()) {
        NamedSelectAction action = new NamedSelectAction(getParent(), set);
        action.setStyle(this);
        action.refresh();
        ratioMenu.add(UiUtil.createRadioMenuItem(action, ratioGroup));
      }

      ratioMenu = UiUtil.createMenu(Messages.getString("LBL_RATIO_STYLE"));
      popupmenu.add(ratioMenu);
      ratioGroup = new ButtonGroup();
      for (String set : ChartDefaults.getRatioStyles().keySet()) {
        NamedSetAction action = new NamedSetAction(getParent(), set);
        action.setStyle(this);
        action.refresh();
        ratioMenu.add(UiUtil.createRadioMenuItem(action, ratioGroup));
      }

      popupmenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_LABELS)));
      popupmenu.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RATIO_FILL)));
      return;
    }
    super.showPopup(popupmenu, point);
  }

  /**
   * Paint order sets the layering: fill first, then edges, fan diagonals and midlines in the
   * configured line style, then cross-grid lines in a very thin solid stroke, then the superclass
   * painting, and labels last so they sit on top. afterChange must already have built gridBounds
   * and both line lists.
   */
  @Override
  protected final void doPaint(Graphics2D g) {
    if (getSettings().isShowFill()) {
      g.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
      g.fill(gridBounds);
    }
    g.setStroke(getSettings().getLineStyle().getStroke());
    g.setPaint(getLineColor());
    for (Iterator<Line2D> it = gridLines.iterator(); it.hasNext();) {
      g.draw(it.next());
    }
    if (getSettings().isShowHorizontalDivider() && diagonalLine != null) {
      g.draw(diagonalLine);
    }
    if (getSettings().isShowVerticalDivider() && antiDiagonalLine != null) {
      g.draw(antiDiagonalLine);
    }
    Stroke outlineStroke = LineStyles.VERY_THIN_SOLID_LINE;
    g.setStroke(outlineStroke);
    for (Line2D line : (List<Line2D>) fanLines) {
      g.draw(line);
    }
    super.doPaint(g);
    if (getSettings().isShowLabels()) {
      topLabel.paint(g);
      bottomLabel.paint(g);
    }
  }

  /**
   * Hit test in screen coordinates. A point outside getBounds3 never hits. Otherwise it hits when
   * it is within 6 pixels of any edge or fan diagonal, using the distance HttpUtil reports, or
   * inside a shown label, or near a shown midline. The superclass test comes last.
   */
  @Override
  public final boolean contains5(double x, double y) {
    if (!getBounds3().contains(x, y))
      return false;
    for (Iterator<Line2D> it = gridLines.iterator(); it.hasNext();) {
      Line2D line = it.next();
      if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6)
        return true;
    }
    if (getSettings().isShowLabels()) {
      if (topLabel.containsPoint(x, y))
        return true;
      if (bottomLabel.containsPoint(x, y))
        return true;
    }
    if (getSettings().isShowHorizontalDivider() && diagonalLine != null && HttpUtil.getDistanceToLine(x, y, diagonalLine) < 6) {
      return true;
    }
    if (getSettings().isShowVerticalDivider() && antiDiagonalLine != null && HttpUtil.getDistanceToLine(x, y, antiDiagonalLine) < 6) {
      return true;
    }

    return super.contains5(x, y);
  }

  @Override
  public final boolean isComplete() {
    if (!super.isComplete())
      return false;
    // The corner handles exist only after initialize2; before that the drawing is not valid.
    if (bottomRightHandle == null || topRightHandle == null || bottomLeftHandle == null)
      return false;
    // Height is measured on the right edge and width on the bottom edge. Because 15 pixels of
    // slack are added, a zero or slightly negative size still passes; only a corner crossed past
    // its opposite by more than 5 pixels fails, e.g. w = -6 gives 9 < 10.
    double h = bottomRightHandle.getY() - topRightHandle.getY();
    double w = bottomRightHandle.getX() - bottomLeftHandle.getX();
    if (w + 15 < minHorizontalGap)
      return false;
    if (h + 15 < minVerticalGap)
      return false;
    return true;
  }

  /**
   * On release, the corner is clamped so it stays at least minVerticalGap and minHorizontalGap
   * pixels from the opposite edges. The two corners sharing its edges are then dragged to its new
   * y or x, so all four still form a rectangle, and afterChange rebuilds the geometry. Any other
   * child only triggers the rebuild.
   */
  @Override
  public final void removeChild(Handle child) {
    super.removeChild(child);
    double y, x;
    if (child == topRightHandle) {
      // E.g. bottom-right y 100 and top-right y 95 leave a gap of 5, so top-right moves to y 90; a
      // crossed corner gives a negative gap and is pushed back the same way.
      y = bottomRightHandle.getY() - topRightHandle.getY() < minVerticalGap ? bottomRightHandle.getY() - minVerticalGap
          : topRightHandle.getY();
      x = topRightHandle.getX() - topLeftHandle.getX() < minHorizontalGap ? topLeftHandle.getX() + minHorizontalGap
          : topRightHandle.getX();

      // Top-left follows the new y and bottom-right the new x; the other three branches mirror
      // this for their own corner.
      topRightHandle.drag(x, y);
      topLeftHandle.drag(topLeftHandle.getX(), y);
      bottomRightHandle.drag(x, bottomRightHandle.getY());
    } else if (child == topLeftHandle) {
      y = bottomLeftHandle.getY() - topLeftHandle.getY() < minVerticalGap ? bottomLeftHandle.getY() - minVerticalGap
          : topLeftHandle.getY();
      x = topRightHandle.getX() - topLeftHandle.getX() < minHorizontalGap ? topRightHandle.getX() - minHorizontalGap
          : topLeftHandle.getX();

      topLeftHandle.drag(x, y);
      topRightHandle.drag(topRightHandle.getX(), y);
      bottomLeftHandle.drag(x, bottomLeftHandle.getY());
    } else if (child == bottomLeftHandle) {
      y = bottomLeftHandle.getY() - topLeftHandle.getY() < minVerticalGap ? topLeftHandle.getY() + minVerticalGap
          : bottomLeftHandle.getY();
      x = bottomRightHandle.getX() - bottomLeftHandle.getX() < minHorizontalGap ? bottomRightHandle.getX() - minHorizontalGap
          : bottomLeftHandle.getX();

      bottomLeftHandle.drag(x, y);
      bottomRightHandle.drag(bottomRightHandle.getX(), y);
      topLeftHandle.drag(x, topLeftHandle.getY());
    } else if (child == bottomRightHandle) {
      y = bottomRightHandle.getY() - topRightHandle.getY() < minVerticalGap ? topRightHandle.getY() + minVerticalGap
          : bottomRightHandle.getY();
      x = bottomRightHandle.getX() - bottomLeftHandle.getX() < minHorizontalGap ? bottomLeftHandle.getX() + minHorizontalGap
          : bottomRightHandle.getX();

      bottomRightHandle.drag(x, y);
      bottomLeftHandle.drag(bottomLeftHandle.getX(), y);
      topRightHandle.drag(x, topRightHandle.getY());
    }
    afterChange();
  }

  /**
   * Casts the inherited definition on each call; changes made through it, such as the fan flags
   * set in addFanLines, change that same settings object.
   */
  public RatioGrid getSettings() {
    return (RatioGrid) definition;
  }

  /**
   * Rebuilds handles and labels through initialize2 and places them, with the built corners
   * reading from the stored ones, before reset and invalidate run.
   */
  @Override
  public final void repaint() {
    initialize2();

    // The two stored corners are placed first because the derived corners read their time and price.
    topLeftHandle.resetPosition();
    bottomRightHandle.resetPosition();

    topRightHandle.setTime(bottomRightHandle.timeOn(graph));
    topRightHandle.setPrice(topLeftHandle.priceOn(graph));
    topRightHandle.resetPosition();

    bottomLeftHandle.setTime(topLeftHandle.timeOn(graph));
    bottomLeftHandle.setPrice(bottomRightHandle.priceOn(graph));
    bottomLeftHandle.resetPosition();

    reset();
    invalidate();
  }

  @Override
  protected final void setCommitted(boolean state) {
    // Both labels turn bold while committed and plain otherwise.
    super.setCommitted(state);
    // Requires initialize2 to have run, since the labels are not null-checked.
    bottomLabel.setBold(state);
    topLabel.setBold(state);
  }

  @Override
  protected void afterChange() {
    // Nothing is rebuilt until the graph is ready, so earlier lines and bounds stay in place. All
    // points are screen coordinates from the handles: p1 top-left, p2 bottom-left, p3 top-right,
    // p4 bottom-right.
    if (!graph.isReady())
      return;

    // The flags are raised before anything is built, so they are true even if getBounds3 later
    // returns null and the method leaves without setting bounds.
    boundsValid = layoutValid = true;
    // Absolute values keep width and height positive even when the corners are crossed, but
    // gridBounds still starts at the top-left handle.
    double width = Math.abs(bottomRightHandle.getX() - topLeftHandle.getX());
    double height = Math.abs(bottomRightHandle.getY() - topLeftHandle.getY());
    Point2D p1 = topLeftHandle.getAnchor();
    Point2D p2 = new Point2D.Double(p1.getX(), bottomRightHandle.getY());
    Point2D p3 = new Point2D.Double(bottomRightHandle.getX(), p1.getY());
    Point2D p4 = bottomRightHandle.getAnchor();
    gridBounds = new Rectangle((int) topLeftHandle.getX(), (int) topLeftHandle.getY(), (int) width, (int) height);
    // A fresh list on every call stops lines from earlier layouts piling up; createScreenLine can
    // return null, and such edges are left out.
    gridLines = new ArrayList();

    Line2D line;

    if ((line = createScreenLine(p2, p4)) != null) { // bottom
      gridLines.add(line);
    }
    if ((line = createScreenLine(p1, p3)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(p1, p2)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(p3, p4)) != null) {
      gridLines.add(line);
    }

    // Each midline joins the midpoints of two opposite edges and is only recomputed while its
    // setting is on.
    if (getSettings().isShowHorizontalDivider()) {
      Point2D mp1 = HttpUtil.getMidpoint(p1, p2), mp2 = HttpUtil.getMidpoint(p3, p4);
      diagonalLine = createScreenLine(mp1, mp2);
    }
    if (getSettings().isShowVerticalDivider()) {
      Point2D mp1 = HttpUtil.getMidpoint(p1, p3), mp2 = HttpUtil.getMidpoint(p2, p4);
      antiDiagonalLine = createScreenLine(mp1, mp2);
    }

    // styledShapes is reset here and refilled by the grid, arc and level helpers that follow.
    styledShapes = new ArrayList();
    int removeOffset = 0;
    // Both extended lines and the bottom fan must be on for a nonzero offset, which is then passed
    // to addVerticalLines.
    if (getSettings().isShowExtended() && getSettings().isShowBottomFan()) {
      // height of a single line of label text
      TextBox tb = new TextBox("8x8", ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
      removeOffset = (int) tb.getHeight() + 2;
    }

    if (getSettings().isShowGrid()) {
      addVerticalLines(p1, p2, width, removeOffset, Align.TOP, false);
      addHorizontalLines(p1, p4, height, Align.RIGHT, false, getSettings().isInvertGrid());
    }

    // The helpers get the corners reordered, so inside them the second argument is top-right and
    // the third bottom-left. addFanLines appends to gridLines, so it must run after that list is
    // created and the edges added.
    addFanLines(p1, p3, p2, p4);
    // addArcs gets the left edge, top-left then bottom-left, so its yDiff equals the grid height.
    addArcs(p1, p2);
    addRatioLines(p1, p3, p2, p4);
    layoutChildren();

    // Labels are styled before they are placed, and the placement reads their current size; e.g. a
    // 200-pixel-wide grid and a 60-pixel label put the label's x at p1.x + 70.
    styleLabel(topLabel, topLeftHandle, bottomLeftHandle);
    styleLabel(bottomLabel, bottomLeftHandle, bottomRightHandle);
    // The price span is centred above the top edge and the time span below the bottom edge.
    topLabel.setPosition2(p1.getX() + (width - topLabel.getWidth()) / 2, p1.getY() - topLabel.getHeight() - 2);
    bottomLabel.setPosition2(p1.getX() + (width - bottomLabel.getWidth()) / 2, p2.getY() + 2);

    // The final bounds start from getBounds3, grow to cover every grid line, and, when labels
    // show, to cover both labels; a null from getBounds3 leaves bounds and offset as they were.
    Rectangle2D r = getBounds3();
    if (r == null)
      return;

    for (Iterator<Line2D> it = gridLines.iterator(); it.hasNext();) {
      Line2D l = it.next();
      r = r.createUnion(l.getBounds());
    }
    if (getSettings().isShowLabels()) {
      double a = CommonUtils.min(r.getX(), topLabel.getX(), bottomLabel.getX());
      double b = CommonUtils.max(r.getMaxX(), topLabel.getMaxX(), bottomLabel.getMaxX());
      double c = CommonUtils.min(r.getY(), topLabel.getY(), bottomLabel.getY());
      double d = CommonUtils.max(r.getMaxY(), topLabel.getMaxY(), bottomLabel.getMaxY());
      r = new Rectangle2D.Double(a, c, b - a, d - c);
    }
    setBounds(r);
    // The offset is minus half the bounds size, e.g. a 300 by 120 box gives (-150, -60).
    setOffset2(-1 * r.getWidth() / 2, -1 * r.getHeight() / 2);
  }

  /**
   * As called from afterChange, p1 is top-left, p2 top-right, p3 bottom-left and p4
   * bottom-right. The list is replaced on every call, so it is empty rather than stale when the
   * cross grid is off; doPaint iterates it without a check.
   */
  protected final void addRatioLines(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    fanLines = new ArrayList();
    if (!getSettings().isShowCrossGrid())
      return;

    // Signed width and height from the top-left to the bottom-right corner.
    double xdist = p4.getX() - p1.getX() ;
    double ydist = p4.getY() - p1.getY() ;
    // Only ratios below 1 are used, in the active set's iteration order; a ratio of 1 would put
    // each point on a corner and larger ones beyond the edges.
    List ratios = new ArrayList();
    for (Double d : (java.util.Set<Double>) getSettings().getActiveRatios()) {
      if (d < 1)
        ratios.add(d);
    }

    // The two full diagonals come first, each dropped if createScreenLine returns null.
    Line2D line = createScreenLine(p1, p4);
    if (line != null) {
      fanLines.add(line);
    }
    line = createScreenLine(p3, p2);
    if (line != null) {
      fanLines.add(line);
    }

    // Each ratio d adds four segments joining the points at fraction d along the top edge from the
    // left, the left edge from the top, the bottom edge from the right and the right edge from the
    // bottom, closing a quadrilateral inside the box. For (0,0) to (200,100) and d = 0.25 the
    // points are (50,0), (0,25), (150,100) and (200,75).
    for (Iterator it = ratios.iterator(); it.hasNext();) {
      double d = ((Double) it.next()).doubleValue();
      line = createScreenLine(new Point2D.Double(p1.getX() + (d * xdist), p1.getY()), new Point2D.Double(p4.getX(), p4.getY() - (d * ydist)));
      if (line != null) {
        fanLines.add(line);
      }
      line = createScreenLine(new Point2D.Double(p1.getX() + (d * xdist), p1.getY()), new Point2D.Double(p1.getX(), p1.getY() + (d * ydist)));
      if (line != null) {
        fanLines.add(line);
      }
      line = createScreenLine(new Point2D.Double(p1.getX(), p1.getY() + (d * ydist)), new Point2D.Double(p4.getX() - (d * xdist), p4.getY()));
      if (line != null) {
        fanLines.add(line);
      }
      line = createScreenLine(new Point2D.Double(p2.getX(), p4.getY() - (d * ydist)), new Point2D.Double(p4.getX() - (d * xdist), p4.getY()));
      if (line != null) {
        fanLines.add(line);
      }
    }
  }

  /**
   * Inside this method p1 is top-left, p2 top-right, p3 bottom-left and p4 bottom-right. The top
   * fan uses the top-left to bottom-right diagonal, and the bottom fan uses the bottom-left to
   * top-right one. For each fan that is shown, the ratio set decides whether Gann lines or the
   * three-argument overload are added, and the matching fan flag is set on the settings. Both
   * diagonals are appended to gridLines only after the helpers run.
   */
  protected final void addFanLines(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    Line2D line1 = null, line2 = null;
    // The component is picked by the grid's own Gann flag, but the helper is picked by the type of
    // the ratio set returned for it.
    RatioComponent ratioComponent = getSettings().isGannRatio() ? RatioComponent.GANN_FAN : RatioComponent.FIB_FAN;
    if (getSettings().isShowTopFan()) {
      line1 = createScreenLine(p1, p4);
      if (getSettings().getRatioSetFor(ratioComponent).isGann()) {
        getSettings().setGannFan(true);
        addGannLines(p1, p4, true);
      } else {
        getSettings().setFan(true);
        addFanLines(p1, p4, true);
      }
    }

    if (getSettings().isShowBottomFan()) {
      line2 = createScreenLine(p3, p2);
      if (getSettings().getRatioSetFor(ratioComponent).isGann()) {
        getSettings().setGannFan(true);
        addGannLines(p3, p2, true);
      } else {
        getSettings().setFan(true);
        addFanLines(p3, p2, true);
      }
    }

    if (line1 != null) {
      gridLines.add(line1);
    }
    if (line2 != null) {
      gridLines.add(line2);
    }
  }

  /**
   * p1 is top-left and p2 bottom-left, so yDiff is the grid height in pixels, positive when the
   * bottom lies below the top. Top arcs get the negated product of yDiff and the level value, and
   * bottom arcs the positive product. Without a ratio set for the arc component nothing is added.
   */
  protected final void addArcs(Point2D p1, Point2D p2) {
    RatioComponent ratioComponent = getSettings().isGannRatio() ? RatioComponent.GANN_ARC : RatioComponent.FIB_ARC;
    RatioSet ratioSet = getSettings().getRatioSetFor(ratioComponent);
    if (ratioSet == null)
      return;
    List<FibLevel> levels = getLevels(ratioComponent);
    double yDiff = p2.getY() - p1.getY();

    if (getSettings().isShowTopArc()) {
      // Counts levels strictly between 0 and 1; the loop below skips levels above 1 and at 0 but
      // keeps a level of exactly 1.
      int above = 0;
      for (FibLevel level : levels) {
        if (level.value < 1 && level.value > 0)
          above++;
      }
      for (FibLevel level : levels) {
        if (level.value > 1 || level.value == 0)
          continue;
        if (ratioSet.isFibonacci()) {
          // For a Fibonacci set the listed crowded levels are drawn whenever fewer than five inner
          // levels exist; otherwise .146 and .887 need a height of at least 400 pixels and .5,
          // .236 and .786 at least 200. E.g. with six inner levels and yDiff 250, .5 is drawn but
          // .146 is not.
          if (!CommonUtils.contains(level.value, .146, .236, .5, .786, .887) || above < 5) { // these levels hide in tight spaces
            addArcShape(p1, -1 * yDiff * level.value, level);
          } else if (yDiff >= 400 && CommonUtils.contains(level.value, .146, .887)) {
            addArcShape(p1, -1 * yDiff * level.value, level);
          } else if (yDiff >= 200 && CommonUtils.contains(level.value, .5, .236, .786)) {
            addArcShape(p1, -1 * yDiff * level.value, level);
          }
        } else if (ratioSet.isGann()) {
          // For a Gann set the threshold is four inner levels; otherwise .0625, .125 and .3330
          // need 200 pixels, and .25 and .75 need 75. Any unlisted level, and every level of a set
          // that is neither type, is drawn.
          if (!CommonUtils.contains(level.value, .0625, .125, .25, .3330, .75) || above < 4) { // these levels hide in tight spaces
            addArcShape(p1, -1 * yDiff * level.value, level);
          } else if (yDiff >= 200 && CommonUtils.contains(level.value, .0625, .125, .3330)) {
            addArcShape(p1, -1 * yDiff * level.value, level);
          } else if (yDiff >= 75 && CommonUtils.contains(level.value, .25, .75)) {
            addArcShape(p1, -1 * yDiff * level.value, level);
          }
        } else {
          addArcShape(p1, -1 * yDiff * level.value, level);
        }
      }
    }
    if (getSettings().isShowBottomArc()) {
      // The bottom pass applies the same filter with the same count, so it picks the same levels,
      // only anchored at bottom-left with a positive amount.
      int below = 0;
      for (FibLevel level : levels) {
        if (level.value < 1 && level.value > 0)
          below++;
      }
      for (FibLevel level : levels) {
        if (level.value > 1 || level.value == 0)
          continue;
        if (ratioSet.isFibonacci()) {
          if (!CommonUtils.contains(level.value, .146, .236, .5, .786, .887) || below < 5) { // these levels hide in tight spaces
            addArcShape(p2, yDiff * level.value, level);
          } else if (yDiff >= 400 && CommonUtils.contains(level.value, .146, .887)) {
            addArcShape(p2, yDiff * level.value, level);
          } else if (yDiff >= 200 && CommonUtils.contains(level.value, .5, .236, .786)) {
            addArcShape(p2, yDiff * level.value, level);
          }
        } else if (ratioSet.isGann()) {
          if (!CommonUtils.contains(level.value, .0625, .125, .25, .3330, .75) || below < 4) { // these levels hide in tight spaces
            addArcShape(p2, yDiff * level.value, level);
          } else if (yDiff >= 200 && CommonUtils.contains(level.value, .0625, .125, .3330)) {
            addArcShape(p2, yDiff * level.value, level);
          } else if (yDiff >= 75 && CommonUtils.contains(level.value, .25, .75)) {
            addArcShape(p2, yDiff * level.value, level);
          }
        } else {
          addArcShape(p2, yDiff * level.value, level);
        }
      }
    }
  }

  /**
   * These three return the same RatioGrid, typed as the different settings types that callers ask
   * for.
   */
  public FibRatioDrawing getCommonSettings() {
    return getSettings();
  }

  public ChartDrawing getLabelSettings() {
    return getSettings();
  }

  public Figure2 getPriceSettings() {
    return getSettings();
  }
}
