/*
 * Draws a plain or rounded box on the chart, spanned by two corner anchor handles and resized by
 * four frame anchors. setupDefaults creates the handles, and afterChange turns their positions
 * into a cached outline and optional centre dividers. doPaint, contains5 and removeChild all work
 * from that cached state. refresh drops the handles and the outline, so setupDefaults must run
 * again before afterChange or removeChild reads the handles. Moving and dragging depend on an
 * entitlement check.
 */
package app.draw;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.FrameAnchor;
import app.api.Handle;
import app.chart.Graph;
import app.chart.settings2.CommentaryGeneralPanel;
import app.chart.settings2.CommentaryTabHost;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.drawing2.BoxDrawing;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AnchorPoint;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javafx.scene.control.ContextMenu;

/**
 * Box figure whose persisted settings are a BoxDrawing reached through getSettings; the handles
 * and shapes here are screen-side state derived from it.
 */
public class BoxComponent extends AbstractDrawComponent {

    /**
     * Corner handles seeded from the drawing's TOP_LEFT and BOTTOM_RIGHT points; afterChange reads
     * their positions to place and shape the box.
     */
    private AnchorPoint topLeftHandle;
    private AnchorPoint bottomRightHandle;

    /**
     * Cached outline; null before the first afterChange and after refresh, when painting draws
     * nothing and hit tests fall back to the parent.
     */
    private Shape boxShape;
    /**
     * leftEdge is the horizontal divider across mid-height and topEdge the vertical one across
     * mid-width; each is rebuilt only while its flag is on, and doPaint checks the flag again
     * before drawing.
     */
    private Line2D topEdge, leftEdge;

    public BoxComponent(DrawableArea graph) {
        // The casts require the area to be a Graph; the default corners come from toPoint(0, 0)
        // and toPoint(120, 80).
        this(new BoxDrawing(((Graph) graph).toPoint(0.0, 0.0), ((Graph) graph).toPoint(120.0, 80.0)), (Graph) graph);
    }

    /**
     * Both screen points go through toDataPointFromPoint before the drawing is built from them.
     */
    public BoxComponent(DrawableArea graph, Point2D pt1, Point2D pt2) {
        this(new BoxDrawing(((Graph) graph).toDataPointFromPoint(pt1), ((Graph) graph).toDataPointFromPoint(pt2)),
                (Graph) graph);
    }

    public BoxComponent(BoxDrawing drawing, Graph g) {
        super(drawing, g);
    }

    @Override
    public String getTypeName() {
        // The rounded flag picks the message key, so the name follows the shape set in
        // afterChange.
        if (getSettings().isRounded())
            return Messages.getString("CMP_ROUNDED_BOX");
        else return Messages.getString("CMP_BOX");
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new CommentaryGeneralPanel(this);
    }

    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new CommentaryTabHost(this);
    }

    /**
     * Moving, dragging and movability all return the same entitlement check, so they always agree.
     */
    @Override
    public final boolean isMoving() {
        return Entitlements.hasAnyAdvComponent();
    }

    @Override
    public final boolean isDragging() {
        return Entitlements.hasAnyAdvComponent();
    }

    @Override
    public final boolean isMovable() {
        return Entitlements.hasAnyAdvComponent();
    }

    @Override
    protected final void setupDefaults() {
        topLeftHandle = new AnchorPoint(this, getSettings().getPoint(Coordinate.TOP_LEFT));
        topLeftHandle.setSelected(false);

        bottomRightHandle = new AnchorPoint(this, getSettings().getPoint(Coordinate.BOTTOM_RIGHT));
        bottomRightHandle.setSelected(false);

        // Children must exist before the handles are added; afterChange dereferences both handles,
        // so they must be present before it runs.
        ensureChildren();
        addChild(topLeftHandle);
        addChild(bottomRightHandle);
        // When any of these frame anchors is passed to removeChild, the corner handles are
        // re-seated from the new bounds.
        addChild(new FrameAnchor(4, this));
        addChild(new FrameAnchor(5, this));
        addChild(new FrameAnchor(2, this));
        addChild(new FrameAnchor(7, this));
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Both handles and the outline become null, so a later paint draws nothing until
        // setupDefaults and afterChange rebuild them.
        topLeftHandle = bottomRightHandle = null;
        boxShape = null;
    }

    @Override
    protected final void initialize2() {
        setSize3(10, 10);
    }

    @Override
    public final void showFxPopup(ContextMenu menu, Point pt) {
        addDefaultItems(menu);
        addAction(menu, Action.SHOW_FILL);
        addAction(menu, Action.SET_ROUNDED);
        super.showFxPopup(menu, pt);
    }

    @Override
    protected final void beforeProperties() {
        super.beforeProperties();
        ActionGroup group = new ActionGroup("Configure Box");
        group.addDescriptor(ChartActions.SET_ROUNDED);
        group.addDescriptor(ChartActions.SHOW_FILL);
        addPopupGroup(group);
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    protected final void doPaint(Graphics2D g) {
        // No outline yet means nothing to paint.
        if (boxShape == null)
            return;
        if (getSettings().isFill()) {
            g.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
            g.fill(boxShape);
        }
        // The stroke is thickened when the box is selected.
        g.setStroke(UiUtil.thicken(getSettings().getStroke(), selected));
        g.setPaint(getLineColor7());
        // A divider is drawn only when its flag is on and its line has been built at least once.
        if (getSettings().isShowHorizontalDivider() && leftEdge != null) {
            g.draw(leftEdge);
        }
        if (getSettings().isShowVerticalDivider() && topEdge != null) {
            g.draw(topEdge);
        }
        // The outline is drawn last so it sits over the fill and the dividers.
        g.draw(boxShape);
    }

    @Override
    public final boolean contains5(double x, double y) {
        if (boxShape == null)
            return super.contains5(x, y);
        // A point anywhere inside the outline counts as a hit, not only one on its stroke.
        if (boxShape.contains(x, y))
            return true;
        return super.contains5(x, y);
    }

    @Override
    public final void removeChild(Handle h) {
        super.removeChild(h);

        // After a frame drag the handles are re-seated at the bounds inset by the margins. With
        // x=100, width=50, left=3 and right=3, they land at x=103 and x=147. A dragged corner
        // handle already stands where it was let go, and the box follows it.
        Rectangle2D r = getBounds3();
        Insets m = getMargins();
        if (h instanceof FrameAnchor) {
            topLeftHandle.setLocation(r.getX() + m.left, r.getY() + m.top);
            bottomRightHandle.setLocation(r.getX() + r.getWidth() - m.right,
                    r.getY() + r.getHeight() - m.bottom);
        }
        // Runs for corner handles too, so the outline always follows the handles' new positions.
        afterChange();
    }

    public final BoxDrawing getSettings() {
        return (BoxDrawing) drawing;
    }

    @Override
    protected final void afterChange() {
        // When the graph is not selectable the outline and dividers keep their previous values.
        if (!graph.isSelectable3()) return;

        // The arguments go in as x1, x2, y1, y2, not as two points.
        placeBox(topLeftHandle.getX(), bottomRightHandle.getX(), topLeftHandle.getY(),
                bottomRightHandle.getY());
        Rectangle2D bounds = getInnerBounds();

        if (getSettings().isRounded()) {
            // Rounding
            int rounding = 15;
            if (bounds.getWidth() < 50)
                rounding = 10;
            if (bounds.getWidth() < 20)
                rounding = 5;
            // The shape starts 2 left of and above the inner bounds but grows only 2, so the right
            // and bottom edges stay put; for x=10, width=100 it spans 8 to 110.
            boxShape = new RoundRectangle2D.Double(bounds.getX() - 2, bounds.getY() - 2, bounds.getWidth() + 2,
                    bounds.getHeight() + 2, rounding, rounding);
        } else {
            boxShape = new Rectangle2D.Double(bounds.getX() - 2, bounds.getY() - 2, bounds.getWidth() + 2,
                    bounds.getHeight() + 2);
        }

        // The other two corners are built from the handles, so the box is always axis-aligned.
        Point2D topLeft = topLeftHandle.getAnchor();
        Point2D topRight = new Point2D.Double(bottomRightHandle.getX(), topLeft.getY());
        Point2D bottomLeft = new Point2D.Double(topLeft.getX(), bottomRightHandle.getY());
        Point2D bottomRight = bottomRightHandle.getAnchor();

        if (getSettings().isShowHorizontalDivider()) {
            // Midpoints of the left and right sides; with corners (0,0) and (100,40) the
            // horizontal divider runs from (0,20) to (100,20).
            Point2D midLeft = HttpUtil.getMidpoint(topLeft, bottomLeft);
            Point2D midRight = HttpUtil.getMidpoint(topRight, bottomRight);
            leftEdge = createScreenLine(midLeft, midRight);
        }
        if (getSettings().isShowVerticalDivider()) {
            Point2D midTop = HttpUtil.getMidpoint(topLeft, topRight);
            Point2D midBottom = HttpUtil.getMidpoint(bottomLeft, bottomRight);
            topEdge = createScreenLine(midTop, midBottom);
        }
    }

    @Override
    protected final Rectangle computeBounds(double x1, double x2, double y1, double y2) {
        // Grows the handle span by the margins, then truncates to ints; x1=103, x2=147 with
        // margins 3 and 3 gives x=100, width=50.
        Insets m = getMargins();
        x1 = x1 - m.left;
        x2 = x2 + m.right;
        y1 = y1 - m.top;
        y2 = y2 + m.bottom;

        return new Rectangle((int) x1, (int) y1, (int) (x2 - x1), (int) (y2 - y1));
    }

    @Override
    public final ChartDrawing getStudy() {
        return getSettings();
    }

    @Override
    public final Figure2 getStyle() {
        return getSettings();
    }

}
