/*
 * Draws a price range tool: a box between two hidden anchor points, with horizontal edge lines, a
 * vertical center line with arrows, a center label and two value labels. setupDefaults creates the
 * anchors and four frame markers, and initialize2 builds and styles the text boxes. afterChange
 * lays everything out from the anchor positions once the graph is ready, filling lines,
 * centerLine, the arrows and styledShapes, which doPaint and contains5 then read. refresh releases
 * the labels and clears every one of these fields. Menus, properties and movement all depend on
 * the advanced component entitlement.
 */
package app.drawing;

import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.Size;

import app.chart.settings2.ComponentAlignSettings;
import app.chart.settings2.ComponentAlignTab;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import actions.ActionGroup;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.FrameAnchor;
import app.api.Handle;
import app.api.TextBox;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.RangeDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import draw.label.AnchorPoint;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;

public class RangeTool extends DrawingComponent {
  /**
   * Top-left and bottom-right anchors of the range; every layout coordinate in afterChange is
   * measured from their positions.
   */
  private AnchorPoint startHandle, endHandle;
  /**
   * Filled arrow heads at the top and bottom ends of the center line, rebuilt on each layout.
   */
  private Polygon leftArrow, rightArrow;
  private TextBox centerLabel, leftLabel, rightLabel;
  private FrameAnchor topMarker, bottomMarker, centerMarker, rightMarker;
  /**
   * Raw list of Line2D edges, already clipped to the graph bounds; elements are cast back to
   * Line2D when read.
   */
  private List lines;
  /**
   * Vertical line at the computed horizontal position, spanning from the start anchor's y to the
   * end anchor's y.
   */
  private Line2D centerLine;
  
  public RangeTool(DrawableArea graph) {
    // Default range is a 150 by 150 screen rectangle at the origin.
    this((Graph)graph, new Rectangle(0,0,150,150));
  }

  public RangeTool(RangeDrawing drawing, Graph parent) {
    super(drawing, parent);
  }

  private RangeTool(Graph graph, Rectangle2D r) {
    // The rectangle's top-left and bottom-right corners are converted through graph.toPoint into
    // the drawing's two points.
    this(new RangeDrawing(graph.toPoint(r.getX(), r.getY()), graph.toPoint(r.getMaxX(), r.getMaxY())), graph);
  }

  @Override
  public final synchronized void refresh() {
    // Labels are released while still reachable, then every layout field is cleared; doPaint and
    // contains5 read several of these without null checks, so setup and layout have to run again
    // first.
    super.refresh();
    if (rightLabel != null) rightLabel.release();
    if (leftLabel != null) leftLabel.release();
    if (centerLabel != null) centerLabel.release();
    bottomMarker = null;
    rightArrow = null;
    endHandle = null;
    rightLabel = null;
    topMarker = null;
    leftArrow = null;
    leftLabel = null;
    startHandle = null;
    lines = null;
    centerMarker = null;
    rightMarker = null;
    centerLabel = null;
    centerLine = null;
  }
  
  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new ComponentAlignSettings(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new ComponentAlignTab(this);
  }

  @Override
  public final Color getFillColor2() {
    // Uses the drawing's own fill, falling back to the theme's RANGE_BG when the drawing has none.
    Color c = getRangeDrawing().getFillColor();
    return (c == null) ? this.getChartTheme().RANGE_BG : c;
  }

  @Override public String getTypeName() { return Messages.getString("CMP_RANGE"); }
  /**
   * Moving, dragging and movability all follow the same advanced component entitlement.
   */
  @Override public final boolean isMoving() { return Entitlements.hasAnyAdvComponent(); }
  @Override public final boolean isDragging() { return Entitlements.hasAnyAdvComponent(); }
  @Override public final boolean isMovable() { return Entitlements.hasAnyAdvComponent(); }
  

  @Override protected final void setupDefaults() {
    // Both anchors start hidden at the drawing's TOP_LEFT and BOTTOM_RIGHT points; they are only
    // reference positions for layout.
    ensureChildren();
    startHandle = new AnchorPoint(this, getRangeDrawing().getPoint(Coordinate.TOP_LEFT));
    startHandle.setVisible(false);
    endHandle = new AnchorPoint(this, getRangeDrawing().getPoint(Coordinate.BOTTOM_RIGHT));
    endHandle.setVisible(false);
    topMarker = new FrameAnchor(4, this);
    bottomMarker = new FrameAnchor(5, this);
    centerMarker = new FrameAnchor(2, this);
    rightMarker = new FrameAnchor(7, this);
    addChild2(startHandle);
    addChild2(endHandle);
    addChild2(topMarker);
    addChild2(bottomMarker);
    addChild2(centerMarker);
    addChild2(rightMarker);
  }

  @Override protected final void initialize2() {
    centerLabel = new TextBox();
    leftLabel = new TextBox();
    rightLabel = new TextBox();
    // The value labels share one font; only the center label gets a border, padding and centered
    // text.
    applyTextColors(centerLabel);
    applyTextColors(leftLabel);
    applyTextColors(rightLabel);
    centerLabel.setFont(FontDefaults.getCenterFont());
    centerLabel.setAntiAliased(true);
    centerLabel.setBorderVisible(true);
    centerLabel.setPadding(1, 3, 1, 2);
    centerLabel.setAlignment(Text.Align.HCENTER);
    leftLabel.setFont(FontDefaults.getValueFont());
    leftLabel.setAntiAliased(true);
    rightLabel.setFont(FontDefaults.getValueFont());
    rightLabel.setAntiAliased(true);
  }


  @Override
  public final void showFxPopup(ContextMenu menu, Point p) {
    // Without the entitlement no items are added at all, not even the superclass's.
    if (!Entitlements.hasAnyAdvComponent()) return;
    // When addRatioMenu handles the click at this point, the range's own menu is skipped.
    if (addRatioMenu(menu, p)) return;

    addDefaultItems(menu);
    if (Entitlements.hasAdvRatios()) {
      Menu rm = addSubMenu(menu, "LBL_RATIOS");
      addMenuItem(rm, "RATIO_SETTINGS", e->showSettingsDialog());
      addPresetMenu(rm.getItems());
      addRatioSetMenu(rm.getItems());
      addRatioStyleMenu(rm.getItems());
      addPreferenceMenu(rm.getItems());
      addSeparator(rm);
      addAction(rm, Action.RATIO_RETRACEMENT);
      addAction(rm, Action.RATIO_EXTENSION);
    }

    Menu alignMenu = addSubMenu(menu, "LBL_ALIGN");
    // Each align item is checked when it matches the current alignment; the lambda casts its
    // target back to RangeDrawing before setting the new alignment.
    addStyleItem(alignMenu, "LBL_LEFT", Icon.RANGE_ALIGN_LEFT, getRangeDrawing().getRangeAlign() == Align.LEFT, t->((RangeDrawing)t).setRangeAlign(Align.LEFT));
    addStyleItem(alignMenu, "LBL_MIDDLE", Icon.RANGE_ALIGN_MIDDLE, getRangeDrawing().getRangeAlign() == Align.MIDDLE, t->((RangeDrawing)t).setRangeAlign(Align.MIDDLE));
    addStyleItem(alignMenu, "LBL_RIGHT", Icon.RANGE_ALIGN_RIGHT, getRangeDrawing().getRangeAlign() == Align.RIGHT, t->((RangeDrawing)t).setRangeAlign(Align.RIGHT));
    super.showFxPopup(menu, p);
  }

  @Override protected final void beforeProperties() {
    // Builds a "Configure Range" tree with a ratios group and an align group. The presets subgroup
    // is added only when presets exist, while the sets and styles subgroups are always added, even
    // when empty.
    if (!Entitlements.hasAnyAdvComponent()) return;
    ActionGroup main = new ActionGroup("Configure Range");
    ActionGroup ratios = new ActionGroup(Messages.getString("LBL_RATIOS"), true);
    main.addGroup(ratios);
    if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
      ActionGroup presets = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
      for(String key : ChartDefaults.getRatioPresets().keySet()) {
        presets.addAction(new ApplyRatioPresetAction(getParent(), key));
      }
      ratios.addGroup(presets);
    }
    ActionGroup ratioSets = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
    for(String key : ChartDefaults.getRatioSets().keySet()) {
      ratioSets.addAction(new NamedSelectAction(getParent(), key));
    }
    ratios.addGroup(ratioSets);
    
    ActionGroup ratioStyles = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
    for(String key : ChartDefaults.getRatioStyles().keySet()) {
      ratioStyles.addAction(new NamedSetAction(getParent(), key));
    }
    ratios.addGroup(ratioStyles);
    ratios.addDescriptor(ChartActions.RATIO_SETTINGS);
    ratios.addDescriptor(ChartActions.SHOW_LABELS);
    ratios.addDescriptor(ChartActions.SHOW_RATIO_FILL);
    ratios.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
    ratios.addSeparator();
    ratios.addDescriptor(ChartActions.RATIO_RETRACEMENT);
    ratios.addDescriptor(ChartActions.RATIO_EXTENSION);

    ActionGroup alignMenu = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
    main.addGroup(alignMenu);
    alignMenu.addDescriptor(ChartActions.RANGE_ALIGN_LEFT);
    alignMenu.addDescriptor(ChartActions.RANGE_ALIGN_MIDDLE);
    alignMenu.addDescriptor(ChartActions.RANGE_ALIGN_RIGHT);
    addPopupGroup(main);
  }
  
  @Override
  public final boolean isSelectable() {
    // Tolerates a width up to 5 below the minimum: with a minimum of 70, width 65 is selectable
    // and 64 is not.
    return super.isSelectable() && getBounds3() != null && !(getBounds3().getWidth() < getMinimumWidth()-5);
  }
  
  @Override
  public final void removeChild(Handle h) {
    super.removeChild(h);
    Rectangle2D bounds = getBounds3();
    // After the handle is removed, the box grows to at least the minimum width and 70 high. Bottom
    // and right markers keep the top-left corner fixed; other handles keep the bottom-right
    // corner. Example: x=100, y=50, w=40, h=30 with the top marker gives setBounds(70, 10, 70,
    // 70).
    if (bounds.getWidth() < getMinimumWidth() || bounds.getHeight() < 70) {
      double w = Math.max(getMinimumWidth(), bounds.getWidth()), h2 = Math.max(70, bounds.getHeight());
      if (h == bottomMarker || h == rightMarker) {
        setBounds(bounds.getX(), bounds.getY(), w, h2);
      } else {
        setBounds(bounds.getMaxX()-w, bounds.getMaxY()-h2, w, h2);
      }
      bounds = getBounds3();
    }
    Insets m = getMargins();
    // Anchors are placed inside the margins of the final bounds, then afterChange relays out the
    // labels and lines.
    startHandle.setLocation(bounds.getX()+m.left, bounds.getY()+m.top);
    endHandle.setLocation(bounds.getX()+bounds.getWidth()-m.right, bounds.getY()+bounds.getHeight()-m.bottom);
    afterChange();
  }
  
  public final void ensureMinimumSize() {
    Rectangle2D bounds = getBounds3();
    // Returns early only when both sides are strictly larger. A width of exactly 70 still passes
    // through and keeps its top-left corner. No afterChange follows, so labels keep their old
    // layout.
    if (bounds.getWidth() > getMinimumWidth() && bounds.getHeight() > 70) return;
    double w = Math.max(getMinimumWidth(), bounds.getWidth()), h = Math.max(70, bounds.getHeight());
    setBounds(bounds.getX(), bounds.getY(), w, h);
    bounds = getBounds3();
    Insets m = getMargins();
    startHandle.setLocation(bounds.getX()+m.left, bounds.getY()+m.top);
    endHandle.setLocation(bounds.getX()+bounds.getWidth()-m.right, bounds.getY()+bounds.getHeight()-m.bottom);
  }

  @Override public final boolean contains5(double x, double y) {
    // A hit needs the point inside the bounds and then within 6 pixels of an edge or the center
    // line, or inside a label; otherwise the superclass decides.
    if (!getBounds3().contains(x, y)) return false;
    if (lines != null) {
      for (Object o : lines) {
        Line2D l = (Line2D)o;
        if (l != null && HttpUtil.getDistanceToLine(x, y, l) < 6) return true;
      }
    }
    if (centerLine != null && HttpUtil.getDistanceToLine(x, y, centerLine) < 6) return true;
    if (leftLabel.containsPoint(x, y)) return true;
    if (rightLabel.containsPoint(x, y)) return true;
    if (centerLabel.containsPoint(x, y)) return true;
    return super.contains5(x, y);
  }

  private int getMinimumWidth() {
    // A range extended to either side needs 140 pixels instead of 70, which leaves room for the
    // extra label space added in afterChange.
    return (getRangeDrawing() == null) ? 70 : (getRangeDrawing().isExtendedRight() || getRangeDrawing().isExtendedLeft() ? 140 : 70);
  }

  @Override protected final void doPaint(Graphics2D gc) {
    super.doPaint(gc);
    // Edges use the drawing's line width with round caps, thickened when committed; the center
    // line then switches to a solid stroke, and the arrows are filled in the same line color.
    gc.setStroke(UiUtil.thicken(new BasicStroke(getRangeDrawing().getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f), committed));
    gc.setPaint(getLineColor7());
    for (Object o : lines) {
      Line2D l = (Line2D)o;
      gc.draw(l);
    }
    gc.setStroke(UiUtil.thicken(LineStyles.SOLID_LINE, committed));
    if (centerLine != null) gc.draw(centerLine);
    
    gc.fillPolygon(leftArrow);
    gc.fillPolygon(rightArrow);
    // The center label background is taken from getFillColor2 on every paint, so fill changes show
    // without relayout.
    centerLabel.setBackgroundColor(getFillColor2());
    centerLabel.setBorderColor(Color.BLACK);
    centerLabel.paint(gc);
    leftLabel.paint(gc);
    rightLabel.paint(gc);
  }

  @Override protected final void paintBody(Graphics2D gc) {
    Rectangle2D r = getBounds3();
    // Selection box is inset 4 pixels at the left and top, 8 pixels narrower and 7 pixels shorter.
    drawSelection(gc, new java.awt.Rectangle((int)r.getX()+4, (int)r.getY()+4, (int)r.getWidth()-8, (int)r.getHeight()-7));
  }
  
  public final RangeDrawing getRangeDrawing() { return (RangeDrawing)drawing; }
  /** The graph whose scale converts the range's prices. */
  public final Graph getChart() { return graph; }
  /**
   * Returns the same graph as getChart.
   */
  public final Graph getSpinnerModel() { return graph; }
  /**
   * Same cast as getRangeDrawing.
   */
  public final RangeDrawing getRange() { return (RangeDrawing)drawing; }

  @Override public final boolean allowsExtended() { return false; }

  @Override protected final void afterChange() {
    // No layout until the graph is ready; calculated marks that one has run.
    if (!graph.isReady()) return;
    // calculated and skipOne are set before any layout step.
    calculated = true;
    skipOne = true;
    int w = (int)Math.round(endHandle.getX()-startHandle.getX());
    int h = (int)Math.round(endHandle.getY()-startHandle.getY());
    // h / 2 is integer division: a start y of 10 and h=25 give a yCenter of 22.
    int yCenter = (int)Math.round(startHandle.getY() + h / 2);
    // low and high become the left and right label texts; leftPos and rightPos are the outer
    // limits for the center label.
    double low = getMinValue();
    double high = getRatio();
    int leftPos = getLeftX();
    int rightPos = getRightX();
    int x = (int)startHandle.getX(), maxX = (int)endHandle.getX();
    int y = (int)startHandle.getY(), maxY = (int)endHandle.getY();

    // Layout sub components
    centerLabel.setLocation(HttpUtil.getMidpoint(startHandle.getAnchor(), endHandle.getAnchor()));
    // Each label's width is set to the range width and its bounds updated before the widths below
    // are measured.
    centerLabel.setWidth(w);
    centerLabel.updateBounds();
    leftLabel.setText(graph.getMainPanel().formatValue(low));
    leftLabel.setWidth(w);
    leftLabel.updateBounds();
    rightLabel.setText(graph.getMainPanel().formatValue(high));
    rightLabel.setWidth(w);
    rightLabel.updateBounds();

    // horizontal position for center label and arrows
    int centerLabelWt = (int)centerLabel.getBounds().getWidth()/2;
    int valueLabelWt = (int)leftLabel.getBounds().getWidth();
    int horizPos = (int)Math.round(startHandle.getX() + w / 2);
    Align alignment = getRangeDrawing().getRangeAlign();
    // A range extended to either side is always laid out as LEFT.
    if (getRangeDrawing().isExtendedLeft()) alignment = Align.LEFT;
    else if (getRangeDrawing().isExtendedRight()) alignment = Align.LEFT;
    // LEFT puts the center 5 pixels past half the label from the start anchor: start x 100 with a
    // 40-wide label gives 125. RIGHT mirrors this from the end anchor.
    if (alignment == Align.LEFT) {
      // x horizontal stick off left
      horizPos = (int)Math.round(startHandle.getX() + centerLabelWt + 5);
    } else if (alignment == Align.RIGHT) {
      // x horizontal stick off right
      horizPos = (int)Math.round(endHandle.getX() - centerLabelWt - 5);
    }
    // Right-hand limit for horizPos. For MIDDLE the value labels sit right of the arrows, so the
    // value label width plus 10 is kept free instead of half the center label.
    int rightPosition = rightPos - centerLabelWt - 1;
    if (alignment == Align.MIDDLE) {
      rightPosition = rightPos - valueLabelWt - 10;
    }
    // Unless RIGHT, the center is pushed right to leftPos plus half the label. Otherwise, unless
    // LEFT, it is pulled back to rightPosition. When the two limits cross, the left limit wins.
    if (alignment != Align.RIGHT && horizPos < leftPos + centerLabelWt) {
      horizPos = leftPos + centerLabelWt;
    } else if (alignment != Align.LEFT && horizPos > rightPosition) {
      // horizontal stick off screen
      horizPos = rightPosition;
      if (rightPosition < leftPos + centerLabelWt)
        horizPos = leftPos + centerLabelWt;
    }
    // Span taken by the labels around horizPos, widened by 70 for extended ranges, and used to
    // keep the labels inside the box.
    int labelLeft = horizPos - centerLabelWt;
    if (alignment == Align.RIGHT) labelLeft = horizPos - valueLabelWt - 10;
    int labelRight = horizPos + centerLabelWt;
    if (alignment == Align.LEFT || alignment == Align.MIDDLE) labelRight = horizPos + valueLabelWt + 10;
    if (getRangeDrawing().isExtendedLeft() || getRangeDrawing().isExtendedRight())
      labelRight += 70;
    // Shifts the center so the label span fits between x and maxX. Example: x=100 and labelLeft=90
    // move horizPos right by 10. An overflow on the right shifts it left, and the left edge wins
    // if both overflow.
    if (labelLeft < x) horizPos += x - labelLeft;
    else if (labelRight > maxX) {
      labelLeft -= labelRight - maxX;
      horizPos -= labelRight - maxX;
      if (labelLeft < x) horizPos += x - labelLeft;
    }
    // Arrows point up at the top edge and down at the bottom edge, both on the center line.
    leftArrow = createArrowPolygon(Size.MEDIUM, -Math.PI/2, horizPos, startHandle.getY());
    rightArrow = createArrowPolygon(Size.MEDIUM, Math.PI/2, horizPos, endHandle.getY());
    // place center label
    Rectangle2D cl = centerLabel.getBounds();
    // Center label is centered on horizPos and on the vertical middle of the range.
    centerLabel.setPosition2(horizPos - centerLabelWt, yCenter - cl.getHeight()/2);
    Rectangle lA = leftArrow.getBounds();
    Rectangle2D ll = leftLabel.getBounds();
    // With RIGHT alignment the value labels go left of the arrows; otherwise they go 4 pixels to
    // the right. The left label sits just below the top edge, the right label just above the
    // bottom edge.
    if (alignment == Align.RIGHT) {
      leftLabel.setPosition2(lA.x - lA.width - ll.getWidth() + 4, startHandle.getY()+2);
    } else {
      leftLabel.setPosition2(lA.x + lA.width + 4, startHandle.getY()+2);
    }
    Rectangle2D rl = rightLabel.getBounds();
    Rectangle rA = rightArrow.getBounds();
    if (alignment == Align.RIGHT) {
      rightLabel.setPosition2(rA.x - rA.width - rl.getWidth() + 4, endHandle.getY() - rl.getHeight() - 2);
    } else {
      rightLabel.setPosition2(rA.x + rA.width + 4, endHandle.getY() - rl.getHeight() - 2);
    }
    // Top and bottom edges are clipped to the graph bounds; an edge that clipLine returns as null
    // is left out.
    lines = new ArrayList();
    Line2D l = HttpUtil.clipLine(startHandle.getX(), startHandle.getY(), endHandle.getX(), startHandle.getY(), graph.getGraphBounds());
    if (l != null) lines.add(l);
    l = HttpUtil.clipLine(startHandle.getX(), endHandle.getY(), endHandle.getX(), endHandle.getY(), graph.getGraphBounds());
    if (l != null) lines.add(l);
    
    centerLine = new java.awt.geom.Line2D.Double(horizPos, startHandle.getY(), horizPos, endHandle.getY());

    // styledShapes is rebuilt, and price ratios are added from the bottom point up to the top
    // point, out to the end anchor's x.
    styledShapes = new ArrayList();
    if (centerLine != null) addPriceRatios(centerLine.getP2(), centerLine.getP1(), (int)endHandle.getX());

    // Box bounds widen to include the center label before placeBox, and markers are repositioned
    // only after the box is placed.
    if (centerLabel.getX() < x) x = (int)centerLabel.getX();
    if (centerLabel.getMaxX() > maxX) maxX = (int)centerLabel.getMaxX();
    placeBox(x, maxX, y, maxY);
    for (Handle m : new Handle[] { topMarker, bottomMarker, centerMarker, rightMarker }) m.reposition();
  }

  @Override
  public final ChartDrawing getStudy() {
    // Each of these accessors exposes the same drawing as a different type.
    return (RangeDrawing)drawing;
  }

  @Override
  public final FibRatioDrawing getRatioDrawing() {
    return (RangeDrawing)drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (RangeDrawing)drawing;
  }
}
