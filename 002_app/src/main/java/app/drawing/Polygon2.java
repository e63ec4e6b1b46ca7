/*
 * Renders a three- or four-corner polygon as a component whose corners are labelled child handles.
 * setupDefaults builds the corner handles, afterChange joins their current positions into a closed
 * path and places the bounding box, and doPaint and contains5 use that cached path. refresh clears
 * both, so until afterChange next runs with a ready graph only base-class painting and hit testing
 * apply.
 */
package app.drawing;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.PolygonType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import actions.ActionGroup;
import app.action.ChartActions;
import app.api.Handle;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.InfoSettingsPanel;
import app.chart.settings2.InfoTabFactory;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import draw.label.AlignedLabel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Path2D;

import javafx.scene.control.ContextMenu;

/**
 * Draws a polygon on the graph.
 */
public class Polygon2 extends AbstractDrawComponent {

  /**
   * Corner handles; p4Handle stays null unless the polygon type is QUAD.
   */
  private AlignedLabel p1Handle, p2Handle, p3Handle, p4Handle;

  public Polygon2(app.drawing2.Polygon2 hn, Graph g) {
    super(hn, g);
  }

  @Override
  public final synchronized void refresh() {
    super.refresh();
    // With the path null, doPaint and contains5 skip it instead of using the outline of the
    // previous state.
    path = null;
    p1Handle = p2Handle = p3Handle = p4Handle = null;
  }

  private Path2D path;

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new InfoSettingsPanel(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new InfoTabFactory(this);
  }

  @Override
  public String getTypeName() {

    // Triangle and quad get localized names; any other type falls back to the enum's toString.
    switch (getPolygon().getType()) {
      case TRIANGLE:
        return Messages.getString("CMP_TRIANGLE");
      case QUAD:
        return Messages.getString("CMP_QUADRILATERAL");
      default:
        return getPolygon().getType().toString();
    }
  }

  @Override
  public final boolean isMovable() {
    // Moving, resizing and selecting all depend on this same entitlement check.
    return Entitlements.hasAnyAdvComponent();
  }

  @Override
  public final boolean isResizable() {
    return Entitlements.hasAnyAdvComponent();
  }

  @Override
  public final boolean isSelectable3() {
    return Entitlements.hasAnyAdvComponent();
  }

  @Override
  protected final void setupDefaults() {
    ensureChildren();
    // Each handle starts at the polygon's stored point for its coordinate with its label shown; P1
    // and P4 are aligned top, P2 and P3 bottom.
    p1Handle = new AlignedLabel(this, getPolygon().getPoint(Coordinate.P1));
    p1Handle.setShowLabel(true);
    p1Handle.setAlign(Align.TOP);
    p2Handle = new AlignedLabel(this, getPolygon().getPoint(Coordinate.P2));
    p2Handle.setShowLabel(true);
    p2Handle.setAlign(Align.BOTTOM);
    p3Handle = new AlignedLabel(this, getPolygon().getPoint(Coordinate.P3));
    p3Handle.setShowLabel(true);
    p3Handle.setAlign(Align.BOTTOM);
    addChild(p1Handle);
    addChild(p2Handle);
    addChild(p3Handle);
    if (getPolygon().getType() == PolygonType.QUAD) {
      p4Handle = new AlignedLabel(this, getPolygon().getPoint(Coordinate.P4));
      p4Handle.setShowLabel(true);
      p4Handle.setAlign(Align.TOP);
      addChild(p4Handle);
    }
  }

  @Override
  public final void showFxPopup(final ContextMenu popup, final Point location_) {
    addDefaultItems(popup);
    addAction(popup, Action.SHOW_FILL);
    addAction(popup, Action.SHOW_INFO);
    super.showFxPopup(popup, location_);
  }

  @Override
  protected final void beforeProperties() {
    super.beforeProperties();
    ActionGroup ag = new ActionGroup("Configure Polygon");
    ag.addDescriptor(ChartActions.SHOW_FILL);
    ag.addDescriptor(ChartActions.SHOW_INFO);
    addPopupGroup(ag);
  }

  public final app.drawing2.Polygon2 getPolygon() {
    return (app.drawing2.Polygon2) drawing;
  }

  @Override
  protected final void initialize2() {
    setSize(20, 20);
  }

  @Override
  protected final void doPaint(Graphics2D g) {

    // The fill uses the fill colour tinted by the label font size, and only when a path exists and
    // filling is enabled.
    if (path != null && getPolygon().isFill()) {
      g.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
      g.fill(path);
    }
    // The stroke is thickened according to the committed flag before the outline is drawn.
    g.setStroke(UiUtil.thicken(getPolygon().getStroke(), committed));
    g.setPaint(getLineColor7());
    if (path != null) g.draw(path);
    super.doPaint(g);
  }

  @Override
  public final boolean contains5(double x, double y) {
    // A point inside the closed path counts as a hit; otherwise the base class decides.
    if (path != null && path.contains(x, y)) return true;
    return super.contains5(x, y);
  }

  @Override
  public final void removeChild(Handle child) {
    super.removeChild(child);
    afterChange();
  }

  @Override
  protected final void afterChange() {
    // Without a ready graph the previous path is kept unchanged.
    if (!graph.isReady()) return;
    // Corners are joined in order P1, P2, P3, then P4 for QUAD, and closePath adds the edge back
    // to P1; a triangle at (0,0), (10,0), (0,10) becomes three edges.
    path = new Path2D.Double();
    path.moveTo(p1Handle.getX(), p1Handle.getY());
    path.lineTo(p2Handle.getX(), p2Handle.getY());
    path.lineTo(p3Handle.getX(), p3Handle.getY());
    if (getPolygon().getType() == PolygonType.QUAD) path.lineTo(p4Handle.getX(), p4Handle.getY());
    path.closePath();

    placeBox(getMinX3(), getMaxX3(), getMinY3(), getMaxY3());
  }

  /**
   * getStudy and getStyle return the same drawing object under other types, so the casts require
   * it to be both a ChartDrawing and a Figure2.
   */
  public final ChartDrawing getStudy() {
    return (ChartDrawing) getPolygon();
  }

  public final Figure2 getStyle() {
    return (Figure2) getPolygon();
  }

}
