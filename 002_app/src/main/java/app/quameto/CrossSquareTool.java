/*
 * Draws a grid of rows × columns equal boxes, with each box's diagonals where it has them, and
 * lets the user reshape it through seven AlignedLabel handles. Two corner handles are bound to the
 * CrossSquare shape's TOP_LEFT and BOTTOM_RIGHT points; which two depends on the shape's invert
 * flag. layoutHandles places the remaining handles from those two. When removeChild is called with
 * a handle, that handle is clamped to minimum gaps, the linked corners are moved, and then
 * layoutHandles and afterChange run; afterChange rebuilds the box list, labels and bounds that
 * doPaint and contains5 read. setupDefaults must run before any of these, since they all use the
 * handles.
 */
package app.quameto;

import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.PyramidPanel;
import app.chart.settings2.PyramidTabFactory;
import app.action.ChartActions;
import app.drawing2.CrossSquare;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import draw.label.AlignedLabel;
import actions.ActionGroup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;

public class CrossSquareTool extends AbstractDrawComponent {
    /**
     * Minimum x distance between handles: despite the name, it is compared only with x
     * differences, and minHorizontalGap only with y differences, in isSelectable and removeChild
     * alike. Whole-grid corners are clamped to a multiple of these by the column or row count.
     */
    private static int minVerticalGap = 10;
    private static int minHorizontalGap = 10;
    /**
     * layoutHandles places topLeftHandle, topMiddleHandle, rightMiddleHandle and leftMiddleHandle
     * at one cell's corners (x,y), (x+w,y), (x,y+h) and (x+w,y+h), so their distances give the
     * cell size. The corners not bound to the shape are placed from the bound ones.
     */
    private AlignedLabel topLeftHandle, topMiddleHandle, leftMiddleHandle, rightMiddleHandle, topRightHandle, bottomLeftHandle, bottomRightHandle;
    /**
     * Laid out by styleLabel from topLeftHandle and rightMiddleHandle in afterChange; it is
     * painted, hit-tested and counted in the bounds only when isSettingsAccessible() is true.
     */
    private TextBox topLabel;
    /**
     * Laid out from rightMiddleHandle and leftMiddleHandle, under the same rules as topLabel.
     */
    private TextBox bottomLabel;
    /**
     * Raw list of DiagonalBox cells, replaced whole by afterChange and read by doPaint and
     * contains5; refresh sets it to null.
     */
    private List points = new ArrayList();

    /**
     * The area is cast, so it must be a Graph; the default shape runs from screen point (0,0) to
     * (200,200), both turned into data points by the private constructor.
     */
    public CrossSquareTool(DrawableArea area) {
        this((Graph)area, new Point2D.Double(0.0, 0.0), new Point2D.Double(200.0, 200.0));
    }

    public CrossSquareTool(CrossSquare pyramid, Graph graph) {
        super(pyramid, graph);
    }

    private CrossSquareTool(Graph graph, Point2D start, Point2D end) {
        super(new CrossSquare(graph.toDataPointFromPoint(start), graph.toDataPointFromPoint(end)), graph);
    }

    @Override
    public final synchronized void refresh() {
        super.refresh();
        // Releases both labels and drops the handle and box references; isSelectable then returns
        // false, because it needs the middle handles.
        if(topLabel != null) topLabel.release();
        if(bottomLabel != null) bottomLabel.release();
        topLeftHandle = null;
        leftMiddleHandle = null;
        rightMiddleHandle = null;
        topMiddleHandle = null;
        bottomLabel = null;
        topLabel = null;
        points = null;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("CMP_CROSS_SQUARE");
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new PyramidPanel(this);
    }

    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new PyramidTabFactory(this);
    }

    /**
     * The three move flags each return Entitlements.hasGann(), so without that entitlement they
     * are all false.
     */
    @Override
    public final boolean isMoving() {
        return Entitlements.hasGann();
    }

    @Override
    public final boolean isDragging() {
        return Entitlements.hasGann();
    }

    @Override
    public final boolean isMovable() {
        return Entitlements.hasGann();
    }

    @Override
    protected final void setupDefaults() {
        ensureChildren();
        boolean invert = this.getShape().getInvert();
        // When inverted, bottomLeftHandle carries the shape's TOP_LEFT point and topRightHandle
        // its BOTTOM_RIGHT point; otherwise topLeftHandle and bottomRightHandle do. The two
        // unbound corners start without a point and get their place from layoutHandles.
        if(invert) {
            bottomLeftHandle = new AlignedLabel(this, this.getShape().getPoint(Enums.Coordinate.TOP_LEFT));
            topRightHandle = new AlignedLabel(this, this.getShape().getPoint(Enums.Coordinate.BOTTOM_RIGHT));
            topLeftHandle = new AlignedLabel(this);
            bottomRightHandle = new AlignedLabel(this);
            // Only the two bound handles get onUpdate here; every other handle is placed by the
            // drag calls in layoutHandles.
            bottomLeftHandle.onUpdate();
            topRightHandle.onUpdate();
        }
        else {
            topLeftHandle = new AlignedLabel(this, this.getShape().getPoint(Enums.Coordinate.TOP_LEFT));
            bottomRightHandle = new AlignedLabel(this, this.getShape().getPoint(Enums.Coordinate.BOTTOM_RIGHT));
            bottomLeftHandle = new AlignedLabel(this);
            topRightHandle = new AlignedLabel(this);
            topLeftHandle.onUpdate();
            bottomRightHandle.onUpdate();
        }
        topLeftHandle.setAutoSize(true);
        topLeftHandle.setAlign(Enums.Align.TOP);
        leftMiddleHandle = new AlignedLabel(this);
        leftMiddleHandle.setAutoSize(true);
        leftMiddleHandle.setAlign(Enums.Align.BOTTOM);
        topMiddleHandle = new AlignedLabel(this);
        topMiddleHandle.setAutoSize(true);
        topMiddleHandle.setAlign(Enums.Align.TOP);
        rightMiddleHandle = new AlignedLabel(this);
        rightMiddleHandle.setAutoSize(true);
        rightMiddleHandle.setAlign(Enums.Align.BOTTOM);
        topRightHandle.setAutoSize(true);
        topRightHandle.setAlign(Enums.Align.TOP);
        bottomLeftHandle.setAutoSize(true);
        bottomLeftHandle.setAlign(Enums.Align.BOTTOM);
        bottomRightHandle.setAutoSize(true);
        bottomRightHandle.setAlign(Enums.Align.BOTTOM);

        // layoutHandles reads and drags all seven handles, so it must come after every one of them
        // exists.
        layoutHandles();

        addChild(topLeftHandle);
        addChild(topMiddleHandle);
        addChild(rightMiddleHandle);
        addChild(leftMiddleHandle);
        addChild(topRightHandle);
        addChild(bottomLeftHandle);
        addChild(bottomRightHandle);

        // Both labels start with empty text; their text and position are set in afterChange
        // through styleLabel.
        topLabel = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
        topLabel.setAlignment(com.melsanex.common.Enums.Text.Align.HCENTER);
        topLabel.setOutline(com.melsanex.common.Enums.Text.Outline.ROUNDED);
        bottomLabel = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
        bottomLabel.setAlignment(com.melsanex.common.Enums.Text.Align.HCENTER);
        bottomLabel.setOutline(com.melsanex.common.Enums.Text.Outline.ROUNDED);
    }

    @Override
    public final void showFxPopup(ContextMenu popupMenu, Point pnt) {
        // Adds the info and fill toggles after the default items, then lets the superclass finish
        // the menu.
        addDefaultItems(popupMenu);
        addAction(popupMenu, Enums.Action.SHOW_INFO);
        addAction(popupMenu, Enums.Action.SHOW_FILL);

        super.showFxPopup(popupMenu, pnt);
    }

    @Override
    protected final void beforeProperties() {
        // Offers the same two actions as showFxPopup, grouped under Configure.
        ActionGroup group = new ActionGroup("Configure");
        group.addDescriptor(ChartActions.SHOW_INFO);
        group.addDescriptor(ChartActions.SHOW_FILL);
        addPopupGroup(group);
    }

    @Override
    protected final void doPaint(Graphics2D gc) {
        // Returns early when afterChange has not yet produced any boxes.
        if(CommonUtils.isEmpty(points)) return;
        // Fill goes first, so the outlines and diagonals drawn next sit on top of it.
        if(getShape().isFill()) {
            gc.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
            for (Object o : points) {
                DiagonalBox box = (DiagonalBox) o;
                gc.fill(box.bounds);
            }
        }

        // The stroke goes through UiUtil.thicken together with the committed flag, so the line
        // weight can follow the commit state.
        gc.setStroke(UiUtil.thicken(getShape().getStroke(), committed));
        gc.setPaint(getLineColor());
        for (Object o : points) {
            DiagonalBox box = (DiagonalBox) o;
            gc.draw(box.bounds);
            // Diagonals are drawn only for boxes that have them.
            if (box.diagonal1 != null) gc.draw(box.diagonal1);
            if (box.diagonal2 != null) gc.draw(box.diagonal2);
        }

        // Uses the same isSettingsAccessible() gate as contains5 and afterChange, so the labels
        // are painted, hit and bounded together.
        if(isSettingsAccessible()) {
            topLabel.paint(gc);
            bottomLabel.paint(gc);
        }
    }

    @Override
    public final boolean contains5(double x, double y) {
        // Just a quick check to see if we can bail out fast
        if(!getBounds3().contains(x, y)) return false;

        // Check each box
        boolean hit = false;
        // Only boxes whose bounds contain the point are tested, and Rectangle2D.contains excludes
        // the right and bottom edges, so a point just outside the outermost box is left to the
        // label and superclass checks. Inside a box, a hit needs a distance under 6 to a diagonal
        // or to one of the four edges; the box interior itself does not count.
        for(Object o : points) {
            DiagonalBox box = (DiagonalBox)o;
            if(box.bounds.contains(x, y)) {
                if(box.diagonal1 != null && HttpUtil.getDistanceToLine(x, y, box.diagonal1) < 6) hit=true;
                else if(box.diagonal2 != null && HttpUtil.getDistanceToLine(x, y, box.diagonal2) < 6) hit=true;
                else if(HttpUtil.getDistanceToSegment(x, y, box.bounds.getX(), box.bounds.getY(), box.bounds.getX(), box.bounds.getMaxY()) < 6) hit=true;
                else if(HttpUtil.getDistanceToSegment(x, y, box.bounds.getX(), box.bounds.getY(), box.bounds.getMaxX(), box.bounds.getY()) < 6) hit=true;
                else if(HttpUtil.getDistanceToSegment(x, y, box.bounds.getX(), box.bounds.getMaxY(), box.bounds.getMaxX(), box.bounds.getMaxY()) < 6) hit=true;
                else if(HttpUtil.getDistanceToSegment(x, y, box.bounds.getMaxX(), box.bounds.getY(), box.bounds.getMaxX(), box.bounds.getMaxY()) < 6) hit=true;
            }
            // hit is never reset, so the first hit returns at once.
            if(hit) return true;
        }

        if(isSettingsAccessible()) {
            if(topLabel.contains(x, y)) return true;
            if(bottomLabel.contains(x, y)) return true;
        }

        // Falls back to the superclass test when no box or label was hit.
        return super.contains5(x, y);
    }

    @Override
    public final boolean isSelectable() {
        // Needs the three cell-corner handles; after refresh they are null and the tool is not
        // selectable.
        if(super.isSelectable() && leftMiddleHandle != null && this.topMiddleHandle != null && this.rightMiddleHandle != null) {
            // vGap is the cell height and xGap the cell width, as laid out by layoutHandles.
            double vGap = this.leftMiddleHandle.getY() - this.topMiddleHandle.getY();
            double xGap = this.leftMiddleHandle.getX() - this.rightMiddleHandle.getX();
            // The slack of 15 lets either gap go down to -5: xGap = -6 gives 9 < 10 and returns
            // false, while xGap = -5 gives 10 and passes.
            if(xGap + 15 < minVerticalGap) return false;
            if(vGap + 15 < minHorizontalGap) return false;
            return true;
        }
        return false;
    }

    @Override
    public final void removeChild(Handle h) {
        // After the superclass call, h is matched against each handle. The moved handle is clamped
        // so cells keep the minimum gaps, and the corners it drives are moved; then layoutHandles
        // re-places the rest and afterChange rebuilds the grid.
        super.removeChild(h);
        int cols = this.getShape().getColumns();
        int rows = this.getShape().getRows();
        // Clamp the moved handle to the minimum gaps, then move the handles that depend on it
        if(h == topMiddleHandle) {
            // Example: with leftMiddleHandle at y 50 and topMiddleHandle dropped at y 45, the gap
            // of 5 is under 10, so y becomes 40; the cell height is then the distance from
            // rightMiddleHandle's y to y.
            double y = this.leftMiddleHandle.getY() - this.topMiddleHandle.getY() < minHorizontalGap? this.leftMiddleHandle.getY() - minHorizontalGap:this.topMiddleHandle.getY();
            double x = this.topMiddleHandle.getX() - this.topLeftHandle.getX() < minVerticalGap? this.topLeftHandle.getX() + minVerticalGap:this.topMiddleHandle.getX();
            double height = Math.abs(this.rightMiddleHandle.getY() - y);
            double width = Math.abs(x - this.rightMiddleHandle.getX());
            this.topMiddleHandle.drag(x, y);
            // The new cell size times the row and column counts moves the two bound corners, while
            // rightMiddleHandle stays where it is.
            if(this.getShape().getInvert()) {
                this.bottomLeftHandle.drag(this.rightMiddleHandle.getX(), this.rightMiddleHandle.getY() - (double)rows * height);
                this.topRightHandle.drag(this.rightMiddleHandle.getX() + (double)cols * width, this.rightMiddleHandle.getY());
            }
            else {
                // When not inverted, topLeftHandle takes the clamped y, and bottomRightHandle is
                // set to topLeftHandle's position plus cols × width and rows × height.
                this.topLeftHandle.drag(this.topLeftHandle.getX(), y);
                this.bottomRightHandle.drag(this.topLeftHandle.getX() + (double)cols * width, this.topLeftHandle.getY() + (double)rows * height);
            }
        }
        else if(h == topLeftHandle) {
            // Clamped against rightMiddleHandle below and topMiddleHandle to the right. When not
            // inverted, no corner is moved here, because layoutHandles re-places the rest from
            // topLeftHandle and bottomRightHandle.
            double y = this.rightMiddleHandle.getY() - this.topLeftHandle.getY() < minHorizontalGap? this.rightMiddleHandle.getY() - minHorizontalGap:this.topLeftHandle.getY();
            double x = this.topMiddleHandle.getX() - this.topLeftHandle.getX() < minVerticalGap? this.topMiddleHandle.getX() - minVerticalGap:this.topLeftHandle.getX();
            double height = Math.abs(this.rightMiddleHandle.getY() - y);
            double width = Math.abs(this.topMiddleHandle.getX() - x);
            this.topLeftHandle.drag(x, y);
            if(this.getShape().getInvert()) {
                this.bottomLeftHandle.drag(x, this.rightMiddleHandle.getY() - (double)rows * height);
                this.topRightHandle.drag(x + (double)cols * width, this.rightMiddleHandle.getY());
            }
        }
        else if(h == rightMiddleHandle) {
            // Clamped so it stays at least the minimum gaps past topLeftHandle in y and short of
            // leftMiddleHandle in x; the corners are then rebuilt from its position.
            double y = this.rightMiddleHandle.getY() - this.topLeftHandle.getY() < minHorizontalGap? this.topLeftHandle.getY() + minHorizontalGap:this.rightMiddleHandle.getY();
            double x = this.leftMiddleHandle.getX() - this.rightMiddleHandle.getX() < minVerticalGap? this.leftMiddleHandle.getX() - minVerticalGap:this.rightMiddleHandle.getX();
            double height = Math.abs(y - this.topLeftHandle.getY());
            double width = Math.abs(this.leftMiddleHandle.getX() - x);
            this.rightMiddleHandle.drag(x, y);
            if(this.getShape().getInvert()) {
                this.bottomLeftHandle.drag(x, y - (double)rows * height);
                this.topRightHandle.drag(x + (double)cols * width, y);
            }
            else {
                this.topLeftHandle.drag(x, this.topLeftHandle.getY());
                this.bottomRightHandle.drag(x + (double)cols * width, this.topLeftHandle.getY() + (double)rows * height);
            }
        }
        else if(h == leftMiddleHandle) {
            // Clamped to stay at least the minimum gaps past topMiddleHandle in y and past
            // rightMiddleHandle in x; the cell size is measured from topLeftHandle.
            double y = this.leftMiddleHandle.getY() - this.topMiddleHandle.getY() < minHorizontalGap? this.topMiddleHandle.getY() + minHorizontalGap:this.leftMiddleHandle.getY();
            double x = this.leftMiddleHandle.getX() - this.rightMiddleHandle.getX() < minVerticalGap? this.rightMiddleHandle.getX() + minVerticalGap:this.leftMiddleHandle.getX();
            double height = Math.abs(this.topLeftHandle.getY() - y);
            double width = Math.abs(this.topLeftHandle.getX() - x);
            this.leftMiddleHandle.drag(x, y);
            if(this.getShape().getInvert()) {
                this.bottomLeftHandle.drag(this.bottomLeftHandle.getX(), y - (double)rows * height);
                this.topRightHandle.drag(this.bottomLeftHandle.getX() + (double)cols * width, y);
            }
            else {
                this.bottomRightHandle.drag(this.topLeftHandle.getX() + (double)cols * width, this.topLeftHandle.getY() + (double)rows * height);
            }
        }
        else if(h == topRightHandle) {
            // Whole-grid corners are clamped to rows × minHorizontalGap and cols × minVerticalGap,
            // so every cell keeps at least the minimum.
            if(this.getShape().getInvert()) {
                double y = this.topRightHandle.getY() - this.bottomRightHandle.getY() < (double)rows * minHorizontalGap? this.bottomRightHandle.getY() + (double)rows * minHorizontalGap:this.topRightHandle.getY();
                double x = this.topRightHandle.getX() - this.topLeftHandle.getX() < (double)cols * minVerticalGap? this.topLeftHandle.getX() + (double)cols * minVerticalGap:this.topRightHandle.getX();
                this.topRightHandle.drag(x, y);
            }
            else {
                // Example: with 4 rows, bottomRightHandle at y 200 and topRightHandle dropped at y
                // 180 give 20 < 40, so y becomes 160.
                double y = this.bottomRightHandle.getY() - this.topRightHandle.getY() < (double)rows * minHorizontalGap? this.bottomRightHandle.getY() - (double)rows * minHorizontalGap:this.topRightHandle.getY();
                double x = this.topRightHandle.getX() - this.topLeftHandle.getX() < (double)cols * minVerticalGap? this.topLeftHandle.getX() + (double)cols * minVerticalGap:this.topRightHandle.getX();
                this.topRightHandle.drag(x, y);
                // The neighbouring corners take the new y and x, so the outer box stays a
                // rectangle.
                this.topLeftHandle.drag(this.topLeftHandle.getX(), y);
                this.bottomRightHandle.drag(x, this.bottomRightHandle.getY());
            }
        }
        else if(h == bottomLeftHandle) {
            if(this.getShape().getInvert()) {
                double y = this.rightMiddleHandle.getY() - this.bottomLeftHandle.getY() < (double)rows * minHorizontalGap? this.rightMiddleHandle.getY() - (double)rows * minHorizontalGap:this.bottomLeftHandle.getY();
                double x = this.topRightHandle.getX() - this.bottomLeftHandle.getX() < (double)cols * minVerticalGap? this.topRightHandle.getX() - (double)cols * minVerticalGap:this.bottomLeftHandle.getX();
                this.bottomLeftHandle.drag(x, y);
            }
            else {
                double y = this.bottomLeftHandle.getY() - this.topLeftHandle.getY() < (double)rows * minHorizontalGap? this.topLeftHandle.getY() + (double)rows * minHorizontalGap:this.bottomLeftHandle.getY();
                double x = this.topRightHandle.getX() - this.bottomLeftHandle.getX() < (double)cols * minVerticalGap? this.topRightHandle.getX() - (double)cols * minVerticalGap:this.bottomLeftHandle.getX();
                this.bottomLeftHandle.drag(x, y);
                // topLeftHandle keeps its y but takes the new x, and bottomRightHandle takes the
                // new y.
                this.topLeftHandle.drag(x, this.topLeftHandle.getY());
                this.bottomRightHandle.drag(this.bottomRightHandle.getX(), y);
            }
        }
        else if(h == bottomRightHandle) {
            if(this.getShape().getInvert()) {
                double y = this.rightMiddleHandle.getY() - this.bottomRightHandle.getY() < (double)rows * minHorizontalGap? this.rightMiddleHandle.getY() - (double)rows * minHorizontalGap:this.bottomRightHandle.getY();
                double x = this.bottomRightHandle.getX() - this.rightMiddleHandle.getX() < (double)cols * minVerticalGap? this.rightMiddleHandle.getX() + (double)cols * minVerticalGap:this.bottomRightHandle.getX();
                this.bottomRightHandle.drag(x, y);
                // The adjacent corners follow the new y and x.
                this.bottomLeftHandle.drag(this.bottomLeftHandle.getX(), y);
                this.topRightHandle.drag(x, this.topRightHandle.getY());
            }
            else {
                double y = this.bottomRightHandle.getY() - this.topLeftHandle.getY() < (double)rows * minHorizontalGap? this.topLeftHandle.getY() + (double)rows * minHorizontalGap:this.bottomRightHandle.getY();
                double x = this.bottomRightHandle.getX() - this.topLeftHandle.getX() < (double)cols * minVerticalGap? this.topLeftHandle.getX() + (double)cols * minVerticalGap:this.bottomRightHandle.getX();
                this.bottomRightHandle.drag(x, y);
            }
        }
        // Order matters here: afterChange measures from the handles, so layoutHandles must place
        // them first.
        layoutHandles();
        afterChange();
    }

    public final CrossSquare getShape() {
        // The drawing must be a CrossSquare; every method here reads the rows, columns, invert
        // flag and points through this cast.
        return (CrossSquare)this.drawing;
    }

    @Override
    public final void repaint() {
        // Rebinds the corner handles to the shape's points, so a change of the invert flag swaps
        // which corners are bound. The other two corners get a new empty ChartPoint before
        // layoutHandles places them.
        initialize2();
        if(this.getShape().getInvert()) {
            bottomLeftHandle.setPoint(this.getShape().getPoint(Enums.Coordinate.TOP_LEFT));
            topRightHandle.setPoint(this.getShape().getPoint(Enums.Coordinate.BOTTOM_RIGHT));
            topLeftHandle.setPoint(new ChartPoint());
            bottomRightHandle.setPoint(new ChartPoint());
        }
        else {
            topLeftHandle.setPoint(this.getShape().getPoint(Enums.Coordinate.TOP_LEFT));
            bottomRightHandle.setPoint(this.getShape().getPoint(Enums.Coordinate.BOTTOM_RIGHT));
            bottomLeftHandle.setPoint(new ChartPoint());
            topRightHandle.setPoint(new ChartPoint());
        }
        reset();
        layoutHandles();
        invalidate();
    }

    /**
     * Example, not inverted, with topLeftHandle at (0,0), bottomRightHandle at (200,200), 4 rows
     * and 4 columns: topRightHandle goes to (200,0), bottomLeftHandle to (0,200), topMiddleHandle
     * to (50,0), rightMiddleHandle to (0,50) and leftMiddleHandle to (50,50).
     */
    private void layoutHandles() {
        int rows = this.getShape().getRows();
        int cols = this.getShape().getColumns();
        boolean invert = this.getShape().getInvert();
        if(invert) {
            double width = Math.abs(this.topRightHandle.getX() - this.bottomLeftHandle.getX());
            double height = Math.abs(this.topRightHandle.getY() - this.bottomLeftHandle.getY());
            double x = this.bottomLeftHandle.getAnchor().getX();
            double y = this.bottomLeftHandle.getAnchor().getY();

            // When inverted, measuring from bottomLeftHandle's anchor, rightMiddleHandle and
            // leftMiddleHandle go to y + height, and the cell's other two corners sit one cell
            // height less in y; bottomRightHandle goes to (x + width, y).
            this.rightMiddleHandle.drag(x, y + height);
            this.leftMiddleHandle.drag(x + width / (double)cols, y + height);
            this.topLeftHandle.drag(x, this.rightMiddleHandle.getY() - height / (double)rows);
            this.topMiddleHandle.drag(x + width / (double)cols, this.rightMiddleHandle.getY() - height / (double)rows);
            this.bottomRightHandle.drag(x + width, y);
        }
        else {
            double width = Math.abs(this.bottomRightHandle.getX() - this.topLeftHandle.getX());
            double height = Math.abs(this.bottomRightHandle.getY() - this.topLeftHandle.getY());
            double x = this.topLeftHandle.getAnchor().getX();
            double y = this.topLeftHandle.getAnchor().getY();

            this.topRightHandle.drag(x + width, y);
            this.bottomLeftHandle.drag(x, y + height);
            this.topMiddleHandle.drag(x + width / (double)cols, y);
            this.rightMiddleHandle.drag(x, y + height / (double) rows);
            this.leftMiddleHandle.drag(x + width / (double)cols, y + height / (double) rows);
        }
    }

    @Override
    protected final void setCommitted(boolean committed) {
        // Bolds both labels while committed; this relies on the labels created in setupDefaults.
        super.setCommitted(committed);
        this.bottomLabel.setBold(committed);
        this.topLabel.setBold(committed);
    }

    @Override
    protected final void afterChange() {
        // Does nothing until the graph is ready, so points keeps its previous value.
        if(!graph.isReady()) return;
        int rows = this.getShape().getRows();
        int cols = this.getShape().getColumns();
        double width;
        double height;
        double x;
        double y;
        // The origin and size come from the two shape-bound corners, matching layoutHandles.
        if(this.getShape().getInvert()) {
            width = Math.abs(this.topRightHandle.getX() - this.bottomLeftHandle.getX());
            height = Math.abs(this.topRightHandle.getY() - this.bottomLeftHandle.getY());
            x = this.bottomLeftHandle.getAnchor().getX();
            y = this.bottomLeftHandle.getAnchor().getY();
        }
        else {
            width = Math.abs(this.bottomRightHandle.getX() - this.topLeftHandle.getX());
            height = Math.abs(this.bottomRightHandle.getY() - this.topLeftHandle.getY());
            x = this.topLeftHandle.getAnchor().getX();
            y = this.topLeftHandle.getAnchor().getY();
        }
        // Each cell is an equal share: a 200 × 200 grid with 4 columns and 4 rows gives w = h =
        // 50.
        double w = width / (double)cols;
        double h = height / (double)rows;

        List boxes = new ArrayList();
        if(this.getShape().getInvert()) {
            // When inverted, the first row sits at y + h, and each further row sits h less in y.
            y += h;
            for(int row = 0; row < rows; ++row) {
                for(int col = 0; col < cols; ++col) {
                    boxes.add(new DiagonalBox(this, x + (double)col * w, y - (double)row * h, w, h));
                }
            }
        }
        else {
            // Cell (row, col) has its corner at (x + col·w, y + row·h).
            for(int row = 0; row < rows; ++row) {
                for(int col = 0; col < cols; ++col) {
                    boxes.add(new DiagonalBox(this, x + (double)col * w, y + (double)row * h, w, h));
                }
            }
        }
        styleLabel(this.topLabel, this.topLeftHandle, this.rightMiddleHandle);
        styleLabel(this.bottomLabel, this.rightMiddleHandle, this.leftMiddleHandle);

        // Starts from the current bounds and grows them to cover every cell.
        Rectangle2D boundingBox = this.getBounds3();
        for(Object box2 : boxes) {
            DiagonalBox dbox = (DiagonalBox)box2;
            boundingBox = boundingBox.createUnion(dbox.bounds.getBounds());
        }
        // With the labels shown, the box is widened to take in both labels too.
        if(this.isSettingsAccessible()) {
            double minX = CommonUtils.min(new double[]{boundingBox.getX(), this.topLabel.getX(), this.bottomLabel.getX()});
            double maxX = CommonUtils.max(boundingBox.getMaxX(), this.topLabel.getMaxX(), this.bottomLabel.getMaxX());
            double minY = CommonUtils.min(new double[]{boundingBox.getY(), this.topLabel.getY(), this.bottomLabel.getY()});
            double maxY = CommonUtils.max(boundingBox.getMaxY(), this.topLabel.getMaxY(), this.bottomLabel.getMaxY());
            boundingBox = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
        }

        // topLeftHandle and leftMiddleHandle are always included; the other corners are included
        // only when visible.
        boundingBox = boundingBox.createUnion(this.topLeftHandle.getBounds());
        boundingBox = boundingBox.createUnion(this.leftMiddleHandle.getBounds());
        if(this.topRightHandle.isVisible()) boundingBox = boundingBox.createUnion(this.topRightHandle.getBounds());
        if(this.bottomRightHandle.isVisible()) boundingBox = boundingBox.createUnion(this.bottomRightHandle.getBounds());
        if(this.bottomLeftHandle.isVisible()) boundingBox = boundingBox.createUnion(this.bottomLeftHandle.getBounds());
        // The new boxes are published only after the bounds are computed.
        this.points = boxes;
        this.setBounds(boundingBox);
        // The offset is minus half the bounds' width and height: bounds of 240 × 220 give (-120,
        // -110).
        this.setOffset2(-1.0 * boundingBox.getWidth() / 2.0, -1.0 * boundingBox.getHeight() / 2.0);
    }

    @Override
    public final ChartDrawing getStudy() {
        // getStudy and getStyle both return the same CrossSquare.
        return this.getShape();
    }

    @Override
    public final Figure2 getStyle() {
        return this.getShape();
    }
}
