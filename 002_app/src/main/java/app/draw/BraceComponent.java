/*
 * Draws a curly or square brace facing up, down, left or right, spanned by two corner anchor
 * handles and resized by four frame anchors. afterChange asks ComponentFactory for the brace path
 * from the handles, type and orientation, and doPaint and contains5 use that cached path. The
 * context menu and the properties action group change type and orientation on the drawing through
 * StudyAction lambdas. setOrientation swaps the span's width and height about its centre when the
 * brace turns between vertical and horizontal orientations, and removeChild keeps the bounds at
 * least 30 by 30. refresh clears the handles and the path, so setupDefaults must run again before
 * afterChange reads them.
 */
package app.draw;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.FrameAnchor;
import app.api.Handle;
import app.chart.Graph;
import app.chart.settings2.BraceOrientationPage;
import app.chart.settings2.BraceOrientationPanel;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.drawing2.BraceDrawing;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AnchorPoint;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.StudyAction;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * Brace figure whose persisted settings are a BraceDrawing reached through getSettings.
 */
public class BraceComponent extends AbstractDrawComponent {

    /**
     * Corner handles seeded from the drawing's TOP_LEFT and BOTTOM_RIGHT points; afterChange and
     * setOrientation read and move them.
     */
    private AnchorPoint topLeftHandle;
    private AnchorPoint bottomRightHandle;
    /**
     * Cached brace outline from afterChange; null before it runs and after refresh, when painting
     * draws nothing.
     */
    private Path2D bracePath;

    public BraceComponent(DrawableArea graph) {
        // The default span is from toPoint(0, 0) to toPoint(25, 60), and the cast requires the
        // area to be a Graph.
        this(new BraceDrawing(((Graph) graph).toPoint(0.0, 0.0), ((Graph) graph).toPoint(25.0, 60.0)), (Graph) graph);
    }

    public BraceComponent(BraceDrawing drawing, Graph g) {
        super(drawing, g);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Handles and path become null together, so paint stops until setupDefaults and
        // afterChange rebuild them.
        topLeftHandle = bottomRightHandle = null;
        bracePath = null;
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new BraceOrientationPanel(this);
    }

    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new BraceOrientationPage(this);
    }


    @Override
    public String getTypeName() {
        // Any brace type other than CURLY or SQUARE falls back to the parent's name.
        switch (getSettings().getBraceType()) {
            case CURLY:
                return Messages.getString("CMP_CURLY_BRACE");
            case SQUARE:
                return Messages.getString("CMP_SQUARE_BRACE");
            default:
                return super.getTypeName();
        }
    }

    /**
     * All three movement answers come from the same entitlement check.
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
        // Children are ensured before the handles are created and added, so addChild has a list to
        // add to.
        ensureChildren();
        topLeftHandle = new AnchorPoint(this, getSettings().getPoint(Coordinate.TOP_LEFT));
        topLeftHandle.setSelected(false);
        bottomRightHandle = new AnchorPoint(this, getSettings().getPoint(Coordinate.BOTTOM_RIGHT));
        bottomRightHandle.setSelected(false);

        addChild(topLeftHandle);
        addChild(bottomRightHandle);

        // When any of these frame anchors is passed to removeChild, the corner handles are
        // re-seated inside the margins.
        addChild(new FrameAnchor(4, this));
        addChild(new FrameAnchor(5, this));
        addChild(new FrameAnchor(2, this));
        addChild(new FrameAnchor(7, this));
    }

    @Override
    protected final void initialize2() {
        // The starting size matches the 30 by 30 minimum that removeChild enforces.
        setSize3(30, 30);
    }

    @Override
    public final void showFxPopup(ContextMenu menu, Point pt) {
        addDefaultItems(menu);
        // Each submenu lists both or all four choices and checks the one the drawing currently
        // holds.
        Menu m1 = addSubMenu(menu, "LBL_TYPE");
        addBraceTypeItem(m1, BraceType.CURLY);
        addBraceTypeItem(m1, BraceType.SQUARE);
        m1 = addSubMenu(menu, "LBL_ORIENTATION");
        addOrientationItem(m1, Orientation.UP);
        addOrientationItem(m1, Orientation.DOWN);
        addOrientationItem(m1, Orientation.LEFT);
        addOrientationItem(m1, Orientation.RIGHT);
        super.showFxPopup(menu, pt);
    }

    private void addBraceTypeItem(Menu parent, BraceType t) {
        // The entry is checked when t is the current type; the action casts its target to
        // BraceDrawing and stores t on it.
        addMenuItem(parent, t.toString(), getSettings().getBraceType() == t, (StudyAction) o1 -> ((BraceDrawing) o1).setBraceType(t));
    }

    private void addOrientationItem(Menu parent, Orientation t) {
        // Same pattern as addBraceTypeItem, storing the chosen orientation.
        addMenuItem(parent, t.toString(), getSettings().getOrientation() == t, (StudyAction) o1 -> ((BraceDrawing) o1).setOrientation(t));
    }

    @Override
    protected final void beforeProperties() {
        super.beforeProperties();
        // The outer group holds the type group and the orientation group, in that order.
        ActionGroup group2 = new ActionGroup("Configure Brace");
        ActionGroup group = new ActionGroup(Messages.getString("LBL_BRACE_TYPE"), true);
        group.addDescriptor(ChartActions.SET_BRACE_CURLY);
        group.addDescriptor(ChartActions.SET_BRACE_SQUARE);
        group2.addGroup(group);
        group = new ActionGroup(Messages.getString("LBL_BRACE_ORIENTATION"), true);
        group.addDescriptor(ChartActions.SET_ORIENTATION_UP);
        group.addDescriptor(ChartActions.SET_ORIENTATION_DOWN);
        group.addDescriptor(ChartActions.SET_ORIENTATION_LEFT);
        group.addDescriptor(ChartActions.SET_ORIENTATION_RIGHT);
        group2.addGroup(group);
        addPopupGroup(group2);
    }

    @Override
    protected final void doPaint(Graphics2D g) {
        BraceDrawing s = getSettings();
        // Settings and path are read once into locals and then null-checked before any drawing.
        Path2D path = bracePath;
        if (s != null && path != null) {
            // Fill needs both the flag and a non-null fill color; the outline is drawn either way.
            if (s.isFill() && s.getFillColor() != null) {
                g.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
                g.fill(path);
            }
            g.setStroke(UiUtil.thicken(s.getStroke(), selected));
            g.setColor(getLineColor7());
            g.draw(path);
        }
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    public final void setOrientation(Orientation orientation) {
        Orientation o = getSettings().getOrientation();
        // Only a change between vertical and horizontal reshapes the span; otherwise the
        // orientation is stored and afterChange is not called here.
        if (orientation.isVertical() != o.isVertical()) { // Requires an orientation switch
            double x1 = topLeftHandle.getX();
            double y1 = topLeftHandle.getY();
            double x2 = bottomRightHandle.getX();
            double y2 = bottomRightHandle.getY();
            // Rotates the span about its centre: handles (0,0) and (20,60) give centre (10,30),
            // dx=20, dy=60, so they move to (-20,20) and (40,40), a 60-wide, 20-tall span.
            double xm = (x1 + x2) / 2.0;
            double ym = (y1 + y2) / 2.0;
            double dx = x2 - x1;
            double dy = y2 - y1;
            clearSelection();
            topLeftHandle.setLocation(xm - (dy / 2.0), ym - (dx / 2.0));
            bottomRightHandle.setLocation(xm + (dy / 2.0), ym + (dx / 2.0));
            getSettings().setOrientation(orientation);
            // Rebuilds the path and box from the moved handles and the new orientation.
            afterChange();
        } else {
            getSettings().setOrientation(orientation);
        }
    }

    public final BraceDrawing getSettings() {
        return (BraceDrawing) drawing;
    }

    @Override
    protected final void paintBody(Graphics2D g) {
        Rectangle2D r = getBounds3();
        // The selection rectangle is inset 4 on the left and top and shrunk 9 and 8; bounds
        // (100,50,40,30) give (104,54,31,22).
        drawSelection(g, new Rectangle((int) r.getX() + 4, (int) r.getY() + 4, (int) r.getWidth() - 9, (int) r.getHeight() - 8));
    }

    @Override
    public final boolean contains5(double x, double y) {
        if (bracePath == null)
            return super.contains5(x, y);
        // The test uses the path's bounding rectangle, so any point inside the brace's box counts,
        // not only points on the stroke.
        if (bracePath.getBounds().contains(x, y))
            return true;
        return super.contains5(x, y);
    }

    @Override
    public final void removeChild(Handle h) {
        super.removeChild(h);

        Rectangle2D r = getBounds3();
        // A width or height below 30 is raised to 30 with the origin kept. For example, 20x45
        // becomes 30x45, and after a frame drag the handles are then seated inside the margins; a
        // dragged corner handle already stands where it was let go, and the brace follows it.
        if (r.getWidth() < 30 || r.getHeight() < 30) {
            setBounds(r.getX(), r.getY(), Math.max(30, r.getWidth()), Math.max(r.getHeight(), 30));
            r = getBounds3();
        }
        // After any resize, frame-anchor drops re-seat both handles inset by the margins on each
        // side.
        Insets m = getMargins();
        if (h instanceof FrameAnchor) {
            topLeftHandle.setLocation(r.getX() + m.left, r.getY() + m.top);
            bottomRightHandle.setLocation(r.getX() + r.getWidth() - m.right, r.getY() + r.getHeight() - m.bottom);
        }
        // Runs for corner handles too, so the path always follows the handles.
        afterChange();
    }

    @Override
    protected final void afterChange() {
        // When the graph is not selectable the path and box keep their previous values.
        if (!graph.isSelectable3()) return;

        AnchorPoint start = topLeftHandle;
        AnchorPoint end = bottomRightHandle;
        // The path is built straight from the handle objects with the current type and
        // orientation.
        bracePath = ComponentFactory.createBracePath(start, end, getSettings().getBraceType(), getSettings().getOrientation());
        // Handle coordinates are truncated to ints before placeBox, so fractional positions are
        // dropped.
        int y1 = (int) topLeftHandle.getY();
        int y2 = (int) bottomRightHandle.getY();
        placeBox((int) topLeftHandle.getX(), (int) bottomRightHandle.getX(), y1, y2);
    }

    @Override
    public final ChartDrawing getStudy() {
        // getStudy and getStyle both return the same BraceDrawing.
        return getSettings();
    }

    @Override
    public final Figure2 getStyle() {
        return getSettings();
    }

}
