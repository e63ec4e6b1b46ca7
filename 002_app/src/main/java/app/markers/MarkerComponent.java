/*
 * Draws one chart marker at an anchor point: a filled shape, an arrow, a price label or a text
 * label, chosen by the Marker2 model's type, size and orientation. afterChange turns the model and
 * the anchor's pixel position into a cached markerShape, an optional labelText, the component
 * bounds and a centring offset. doPaint, contains5, getMinValue and getRatio then read those
 * cached values. Context-menu items and the action group from beforeProperties change the model
 * through its setters. setupDefaults creates coordinateHelper, so it has to run before
 * afterChange, getMinValue or getRatio, which all dereference it.
 */
package app.markers;

import app.chart.Graph;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.MarkerType;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import app.drawing2.Marker2;

import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.MarkerSettingsPanel;
import app.chart.settings2.MarkerTabFactory;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import app.api.DrawableArea;
import app.api.TextBox;
import app.action.ChartActions;
import app.layout.UiUtil;
import draw.label.AnchorPoint;
import actions.ActionGroup;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.common.Colors;

public class MarkerComponent extends AbstractDrawComponent {
    /**
     * Anchor built on the model's CENTER point; its pixel x and y drive every shape below, and
     * valueAt turns it into a chart value.
     */
    private AnchorPoint coordinateHelper;
    /**
     * Cached outline from afterChange; null until afterChange first runs on a ready graph, which
     * is why contains5 falls back to the superclass.
     */
    private Shape markerShape;
    /**
     * Non-null only after afterChange runs for a label type or PRICE_LABEL, because afterChange
     * clears it for every other type; doPaint relies on this to pick its branch.
     */
    private TextBox labelText;

    public MarkerComponent(DrawableArea instr) {
        // Places a new model at chart point (50.0, 50.0) and casts the area to Graph, so a
        // DrawableArea that is not a Graph throws ClassCastException; MEDIUM size is set only
        // after the other constructor returns.
        this(new Marker2(((Graph)instr).toPoint(50.0, 50.0)), (Graph)instr);
        ((Marker2)drawing).setSize(Size.MEDIUM);
    }

    public MarkerComponent(Marker2 marker, Graph graph) {
        // The superclass keeps the model as drawing, which every method here casts to Marker2.
        super(marker, graph);
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new MarkerSettingsPanel(this);
    }

    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new MarkerTabFactory(this);
    }

    @Override
    public String getTypeName() {
        return ((Marker2)this.drawing).getMarkerType().toString();
    }

    @Override
    public String getDescription() {
        return ((Marker2)this.drawing).getPoint(Coordinate.CENTER).getTagName2(getGraph2());
    }

    /**
     * isMoving, isDragging and isMovable return the same entitlement check, so the three always
     * agree.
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
    public final void resetState() {
        // Only PRICE_LABEL markers are recoloured; every other type keeps its colours. A dark
        // theme gets a black fill with the light marker line colour, and any other theme gets a
        // white fill with a black line.
        if (((Marker2)this.drawing).getMarkerType() != MarkerType.PRICE_LABEL) {
            return;
        }
        if (getBarTheme().isDark()) {
            ((Marker2)this.drawing).setFillColor(Colors.BLACK);
            ((Marker2)this.drawing).setLineColor(com.melsanex.platform.common.Colors.MARKER_LINE_LIGHT);
        } else {
            ((Marker2)this.drawing).setFillColor(Colors.WHITE);
            ((Marker2)this.drawing).setLineColor(Colors.BLACK);
        }
    }

    @Override
    protected final void setupDefaults() {
        // The anchor starts unselected, and ensureChildren runs before addChild2 so the child list
        // is in place when the anchor is added.
        this.coordinateHelper = new AnchorPoint(this, ((Marker2)this.drawing).getPoint(Coordinate.CENTER));
        this.coordinateHelper.setSelected(false);
        ensureChildren();
        addChild2(this.coordinateHelper);
    }

    @Override
    protected final void initialize2() {
        disableResize(false);
    }

    @Override
    public final double getMinValue() {
        // Before the graph is ready there are no pixel bounds, so the anchor's own value is
        // returned.
        if (!this.graph.isReady()) {
            return this.coordinateHelper.valueAt(this.graph);
        }
        // The pixel distance from the top of the bounds down to the anchor, for example anchor y
        // 100 and bounds y 88 give 12, is scaled to value units and added to the anchor's value.
        double textMinDelta = this.coordinateHelper.getY() - getBounds3().getY();
        double minDelta = scaleHeight(textMinDelta);
        return minDelta + this.coordinateHelper.valueAt(this.graph);
    }

    @Override
    public final double getRatio() {
        // Mirrors getMinValue: without a ready graph, only the anchor's value is returned.
        if (!this.graph.isReady()) {
            return this.coordinateHelper.valueAt(this.graph);
        }
        // The pixel distance from the anchor down to the bottom of the bounds, for example maxY
        // 112 and anchor 100 give 12, is scaled and subtracted from the anchor's value.
        double textMaxDelta = getBounds3().getMaxY() - this.coordinateHelper.getY();
        double maxDelta = scaleHeight(textMaxDelta);
        return this.coordinateHelper.valueAt(this.graph) - maxDelta;
    }

    @Override
    public final void showFxPopup(ContextMenu menu, Point p) {
        // Default items come first, then the type, size and orientation submenus, and the
        // superclass items last. Unlike beforeProperties, the orientation submenu is added
        // whatever the model's type.
        addDefaultItems(menu);
        Menu typeMenu = addSubMenu(menu, "LBL_TYPE");
        // Only these seven shape types are offered here; the label types that afterChange handles
        // are not in the menu.
        addTypeMenuItem(typeMenu, MarkerType.TRIANGLE);
        addTypeMenuItem(typeMenu, MarkerType.CIRCLE);
        addTypeMenuItem(typeMenu, MarkerType.SQUARE);
        addTypeMenuItem(typeMenu, MarkerType.DIAMOND);
        addTypeMenuItem(typeMenu, MarkerType.OCTOGON);
        addTypeMenuItem(typeMenu, MarkerType.ARROW);
        addTypeMenuItem(typeMenu, MarkerType.PRICE_LABEL);
        Menu sizeMenu = addSubMenu(menu, "LBL_SIZE");
        addSizeMenuItem(sizeMenu, Size.TINY);
        addSizeMenuItem(sizeMenu, Size.SMALL);
        addSizeMenuItem(sizeMenu, Size.MEDIUM);
        addSizeMenuItem(sizeMenu, Size.LARGE);
        addSizeMenuItem(sizeMenu, Size.EXTRA_LARGE);
        Menu orientationMenu = addSubMenu(menu, "LBL_ORIENTATION");
        addOrientationMenuItem(orientationMenu, Orientation.UP);
        addOrientationMenuItem(orientationMenu, Orientation.DOWN);
        addOrientationMenuItem(orientationMenu, Orientation.LEFT);
        addOrientationMenuItem(orientationMenu, Orientation.RIGHT);
        super.showFxPopup(menu, p);
    }

    private void addTypeMenuItem(final Menu menu, final MarkerType type) {
        String label = type.toString();
        // The item is checked when the model already has this type; the lambda casts its argument
        // to Marker2 and sets the type on it.
        addMenuItem(menu, label, ((Marker2)this.drawing).getMarkerType() == type, b -> ((Marker2)b).setMarkerType(type));
    }

    private void addSizeMenuItem(final Menu menu, final Size size) {
        String label = size.toString();
        // Checked when the model's size equals this one; the lambda sets the size on its Marker2
        // argument.
        addMenuItem(menu, label, ((Marker2)this.drawing).getSize() == size, b -> ((Marker2)b).setSize(size));
    }

    private void addOrientationMenuItem(final Menu menu, final Orientation orientation) {
        String label = orientation.toString();
        // Checked when the model's orientation equals this one; the lambda sets the orientation on
        // its Marker2 argument.
        addMenuItem(menu, label, ((Marker2)this.drawing).getOrientation() == orientation, b -> ((Marker2)b).setOrientation(orientation));
    }

    @Override
    protected final void beforeProperties() {
        // The type and size subgroups are always added; the orientation subgroup is added only
        // when the model reports hasOrientation.
        ActionGroup group = new ActionGroup("Configure Marker");

        ActionGroup markerTypeGroup = new ActionGroup(Messages.getString("LBL_MARKER_TYPE"), true);

        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_TRIANGLE);
        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_CIRCLE);
        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_SQUARE);
        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_DIAMOND);
        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_OCTOGON);
        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_ARROW);
        markerTypeGroup.addDescriptor(ChartActions.SET_MARKER_PRICE_LABEL);
        group.addGroup(markerTypeGroup);

        ActionGroup markerSizeGroup = new ActionGroup(Messages.getString("LBL_MARKER_SIZES"), true);
        markerSizeGroup.addDescriptor(ChartActions.SET_SIZE_TINY);
        markerSizeGroup.addDescriptor(ChartActions.SET_SIZE_SMALL);
        markerSizeGroup.addDescriptor(ChartActions.SET_SIZE_MEDIUM);
        markerSizeGroup.addDescriptor(ChartActions.SET_SIZE_LARGE);
        markerSizeGroup.addDescriptor(ChartActions.SET_SIZE_EXTRA_LARGE);
        group.addGroup(markerSizeGroup);

        if (((Marker2)this.drawing).hasOrientation()) {
            ActionGroup orientationGroup = new ActionGroup(Messages.getString("LBL_MARKER_ORIENTATION"), true);
            orientationGroup.addDescriptor(ChartActions.SET_ORIENTATION_UP);
            orientationGroup.addDescriptor(ChartActions.SET_ORIENTATION_DOWN);
            orientationGroup.addDescriptor(ChartActions.SET_ORIENTATION_LEFT);
            orientationGroup.addDescriptor(ChartActions.SET_ORIENTATION_RIGHT);
            group.addGroup(orientationGroup);
        }

        addPopupGroup(group);
    }

    @Override
    public final boolean isLocked() {
        // Returns true whatever the model's state.
        return true;
    }

    @Override
    protected final void doPaint(Graphics2D g) {
        // Label types paint only their text box, drawn bold while the component is selected.
        if (((Marker2)this.drawing).getMarkerType().isLabel()) {
            this.labelText.setBold(this.selected);
            this.labelText.paint(g);
            return;
        }
        // Reaching here with a text box means PRICE_LABEL, because afterChange clears labelText
        // for every other non-label type. The shape is then the horizontal line, drawn with a
        // solid stroke that is thickened when selected.
        if (this.labelText != null) {
            g.setStroke(UiUtil.thicken(LineStyles.SOLID_LINE, this.selected));
            g.setColor(getLineColor7());
            g.draw(this.markerShape);
            this.labelText.setBold(this.selected);
            this.labelText.paint(g);
            return;
        }
        // Plain shapes are filled with the fill colour first, so the outline drawn next sits on
        // top.
        g.setColor(getFillColor2());
        g.fill(this.markerShape);
        // TINY markers are only filled; larger sizes also get an outline using the model's stroke,
        // thickened when selected.
        if (((Marker2)this.drawing).getSize() != Size.TINY) {
            g.setStroke(UiUtil.thicken(((Marker2)this.drawing).getStroke(), this.selected));
            g.setColor(getLineColor7());
            g.draw(this.markerShape);
        }
    }

    public final Marker2 getMarkerData() {
        return (Marker2)this.drawing;
    }

    @Override
    protected final void paintBody(Graphics2D g) {
        // The body is only the selection decoration around the bounds; the marker itself comes
        // from doPaint.
        drawSelection(g, getBounds3());
    }

    @Override
    protected final void paintWithChildren(Graphics2D g) {
        // Paints the marker through doPaint alone.
        doPaint(g);
    }

    @Override
    public final boolean contains5(double x, double y) {
        if (this.markerShape == null) {
            return super.contains5(x, y);
        }
        // A hit on the marker shape wins first, then a hit on the label box, and the superclass
        // test is the last resort.
        if (this.markerShape.contains(x, y)) {
            return true;
        }
        if (this.labelText != null && this.labelText.containsPoint(x, y)) {
            return true;
        }
        return super.contains5(x, y);
    }

    // Rebuilds the marker shape (and label, if any) for the current type, size and orientation.
    @Override
    protected final void afterChange() {
        // Returns early when the graph is not ready, so the previous shape, label and bounds stay
        // as they were.
        if (!this.graph.isReady()) {
            return;
        }
        // The anchor's pixel coordinates are truncated to int, so every shape vertex below is a
        // whole pixel.
        int x = (int)this.coordinateHelper.getX();
        int y = (int)this.coordinateHelper.getY();
        MarkerType type = ((Marker2)this.drawing).getMarkerType();
        // Half-extent for circle, square and diamond: TINY and SMALL both give 5, MEDIUM 6, LARGE
        // 8 and EXTRA_LARGE 10. For example, MEDIUM makes a 12 by 12 circle whose box starts at
        // (x-6, y-6).
        int size = 5;
        switch (((Marker2)this.drawing).getSize()) {
            case TINY:
                size = 5;
                break;
            case SMALL:
                size = 5;
                break;
            case MEDIUM:
                size = 6;
                break;
            case LARGE:
                size = 8;
                break;
            case EXTRA_LARGE:
                size = 10;
                break;
        }
        // Clears any text box left by an earlier label or price-label type, so doPaint and
        // contains5 treat the marker as a plain shape.
        if (type != MarkerType.PRICE_LABEL && !type.isLabel()) {
            this.labelText = null;
        }
        // Label types take their text from the marker type's label field, with a font size from
        // this table: 9, 12, 15, 18 or 24 points for TINY up to EXTRA_LARGE.
        if (type.isLabel()) {
            int xc = (int)this.coordinateHelper.getX();
            int yc = (int)this.coordinateHelper.getY();
            float defaultFontSize = 10.0f;
            switch (((Marker2)this.drawing).getSize()) {
                case TINY:
                    defaultFontSize = 9.0f;
                    break;
                case SMALL:
                    defaultFontSize = 12.0f;
                    break;
                case MEDIUM:
                    defaultFontSize = 15.0f;
                    break;
                case LARGE:
                    defaultFontSize = 18.0f;
                    break;
                case EXTRA_LARGE:
                    defaultFontSize = 24.0f;
                    break;
            }
            // The first call builds the box through the constructor; later calls reuse it,
            // resetting the text and font and setting the outline to CIRCLE, which also replaces a
            // RECTANGLE outline left over from PRICE_LABEL.
            if (this.labelText == null) {
                this.labelText = new TextBox(((Marker2)this.drawing).getMarkerType().label, FontDefaults.getMarkerLabelFont().deriveFont(defaultFontSize), new Insets(1, 3, 1, 3), true);
            } else {
                this.labelText.setText(((Marker2)this.drawing).getMarkerType().label);
                this.labelText.setOutline(Outline.CIRCLE);
                this.labelText.setFont(FontDefaults.getMarkerLabelFont().deriveFont(defaultFontSize));
            }
            // Padding depends on the type; a label type not listed here keeps whatever padding the
            // box already had.
            switch (type) {
                case BUY_FILL:
                case SELL_FILL:
                case BUY_ENTRY:
                case SELL_ENTRY:
                case BUY_STOP:
                case SELL_STOP:
                case BUY_STOPPED:
                case SELL_STOPPED:
                    this.labelText.setPadding(2, 4, 1, 3);
                    break;
                case PROFIT_TARGET:
                case LOSS_TARGET:
                case TARGET_COMPLETE:
                    this.labelText.setPadding(2, 3, 1, 3);
                    break;
                case FLAT:
                case BUY_TO_CANCEL:
                    this.labelText.setPadding(2, 4, 1, 3);
                    break;
                case MOVE_STOP:
                    this.labelText.setPadding(3, 3, 1, 3);
                    break;
                case FLAT_FAILED:
                case BUY_TO_CANCEL_FAILED:
                    this.labelText.setPadding(2, 3, 1, 3);
                    break;
            }
            // Width and bounds are refreshed before the bounds are read, so the centring below
            // uses the new text size.
            this.labelText.setWidth(200);
            this.labelText.updateBounds();
            // The colours are swapped on purpose: the border takes the fill colour and the box
            // fill takes the line colour, and the border is shown only when a line colour exists.
            this.labelText.setBorderColor(getFillColor2());
            this.labelText.setBorderVisible(getLineColor7() != null);
            this.labelText.setFillColor(getLineColor7());
            this.labelText.setBorderStroke((BasicStroke)((Marker2)this.drawing).getStroke());
            Rectangle2D labelBounds = this.labelText.getBounds();
            // Centres the box on the anchor. For example, a 40 by 16 box at anchor (100, 50) is
            // placed at (80, 42). The box's bounds then serve as the shape for hit testing.
            this.labelText.setPosition2(xc - labelBounds.getWidth() / 2.0, yc - labelBounds.getHeight() / 2.0);
            this.markerShape = this.labelText.getBounds();
        } else {
            switch (type) {
                case CIRCLE:
                    // size << 1 doubles the half-extent, so the shape spans size pixels on each
                    // side of the anchor.
                    this.markerShape = new Ellipse2D.Double((x - size), (y - size), (size << 1), (size << 1));
                    break;
                case SQUARE:
                    this.markerShape = new Rectangle(x - size, y - size, size << 1, size << 1);
                    break;
                case DIAMOND:
                    Path2D diamond = new Path2D.Double();
                    // Vertices go left, top, right and bottom, each size pixels from the anchor.
                    diamond.moveTo(x - size, y);
                    diamond.lineTo(x, y - size);
                    diamond.lineTo(x + size, y);
                    diamond.lineTo(x, y + size);
                    diamond.closePath();
                    this.markerShape = diamond;
                    break;
                case PRICE_LABEL:
                    y = (int)this.coordinateHelper.getY();
                    // Price labels use a smaller font table than text labels: 8, 10, 12, 16 or 20
                    // points.
                    float defaultFontSize = 10.0f;
                    switch (((Marker2)this.drawing).getSize()) {
                        case TINY:
                            defaultFontSize = 8.0f;
                            break;
                        case SMALL:
                            defaultFontSize = 10.0f;
                            break;
                        case MEDIUM:
                            defaultFontSize = 12.0f;
                            break;
                        case LARGE:
                            defaultFontSize = 16.0f;
                            break;
                        case EXTRA_LARGE:
                            defaultFontSize = 20.0f;
                            break;
                    }
                    // The text is the graph's price at the anchor's pixel height, so the label
                    // shows the price where the marker sits.
                    String txt = this.graph.formatPriceY(y);
                    if (this.labelText == null) {
                        this.labelText = new TextBox(txt, FontDefaults.getPriceLabelFont().deriveFont(defaultFontSize), new Insets(1, 3, 1, 3), true);
                    } else {
                        this.labelText.setText(txt);
                        // When the box is reused, its outline is reset to RECTANGLE, which also
                        // replaces a CIRCLE outline left over from a label type.
                        this.labelText.setOutline(Outline.RECTANGLE);
                        this.labelText.setFont(FontDefaults.getPriceLabelFont().deriveFont(defaultFontSize));
                        this.labelText.setWidth(200);
                        this.labelText.updateBounds();
                    }
                    this.labelText.setBorderColor(getFillColor2());
                    this.labelText.setBorderVisible(getLineColor7() != null);
                    this.labelText.setFillColor(getLineColor7());
                    this.labelText.setBorderStroke((BasicStroke)((Marker2)this.drawing).getStroke());
                    Rectangle2D lb = this.labelText.getBounds();
                    // Centres the price box on the anchor in the same way as the label branch.
                    this.labelText.setPosition2(x - lb.getWidth() / 2.0, y - lb.getHeight() / 2.0);
                    // The stored shape is a horizontal line through the anchor that reaches 3
                    // pixels past each side of the box. For example, a 40-pixel box at x 100 gives
                    // a line from 77 to 123.
                    this.markerShape = new Line2D.Double(x - lb.getWidth() / 2.0 - 3.0, y, x + lb.getWidth() / 2.0 + 3.0, y);
                    break;
                case ARROW:
                    // Arrow and triangle geometry depend on orientation, so they are built by the
                    // helpers below.
                    this.markerShape = createArrow(x, y);
                    break;
                case TRIANGLE:
                    this.markerShape = createTriangle(x, y);
                    break;
                case OCTOGON:
                    // the octagon uses its own size table
                    switch (((Marker2)this.drawing).getSize()) {
                        case TINY:
                            size = 4;
                            break;
                        case SMALL:
                            size = 6;
                            break;
                        case MEDIUM:
                            size = 8;
                            break;
                        case LARGE:
                            size = 12;
                            break;
                        case EXTRA_LARGE:
                            size = 16;
                            break;
                    }
                    // Integer division halves size for the corner cut. For example, MEDIUM's size
                    // 8 puts the vertices at offsets of 4 and 8 from the anchor on each axis.
                    Path2D octagon = new Path2D.Double();
                    octagon.moveTo(x - size / 2, y + size);
                    octagon.lineTo(x - size, y + size / 2);
                    octagon.lineTo(x - size, y - size / 2);
                    octagon.lineTo(x - size / 2, y - size);
                    octagon.lineTo(x + size / 2, y - size);
                    octagon.lineTo(x + size, y - size / 2);
                    octagon.lineTo(x + size, y + size / 2);
                    octagon.lineTo(x + size / 2, y + size);
                    octagon.closePath();
                    this.markerShape = octagon;
                    break;
            }
        }
        // The bounds come from the shape unless a text box exists; the box is then widened by 3
        // pixels on each side to cover the price-label line.
        Rectangle bds = this.markerShape.getBounds();
        if (this.labelText != null) {
            Rectangle2D r = this.labelText.getBounds();
            bds = new Rectangle((int)r.getX() - 3, (int)r.getY(), (int)r.getWidth() + 6, (int)r.getHeight());
        }
        // Adds a 2-pixel margin on every side. For example, a 12 by 12 shape at (94, 44) gives the
        // rectangle (92, 42, 16, 16).
        Rectangle r1 = new Rectangle(bds.x - 2, bds.y - 2, bds.width + 4, bds.height + 4);
        setBounds(r1);
        // The negative half-size offset centres the component on its anchor; for the 16 by 16
        // rectangle above it is (-8, -8), with integer division.
        setOffset2(-1 * r1.width / 2, -1 * r1.height / 2);
    }

    // Arrow with a shaft of half-width "width", a head of "size" and a total half-length of "height".
    private Shape createArrow(int x, int y) {
        // Defaults match TINY. For example, MEDIUM pointing up puts the tip at y-10 and the head's
        // base at y-3 with a half-width of 7, and the shaft runs from y-3 to y+10 with a
        // half-width of 3.
        int size = 5;
        int width = 2;
        int height = 6;
        switch (((Marker2)this.drawing).getSize()) {
            case TINY:
                size = 5;
                width = 2;
                height = 6;
                break;
            case SMALL:
                size = 6;
                width = 3;
                height = 8;
                break;
            case MEDIUM:
                size = 7;
                width = 3;
                height = 10;
                break;
            case LARGE:
                size = 10;
                width = 4;
                height = 14;
                break;
            case EXTRA_LARGE:
                size = 14;
                width = 6;
                height = 20;
                break;
        }
        Path2D path = new Path2D.Double();
        // The default branch draws the arrow pointing up, and it also covers any orientation other
        // than DOWN, RIGHT or LEFT.
        switch (((Marker2)this.drawing).getOrientation()) {
            case DOWN:
                path.moveTo(x - width, y - height);
                path.lineTo((x + width), (y - height));
                path.lineTo((x + width), (y + height - size));
                path.lineTo((x + size), (y + height - size));
                path.lineTo(x, y + height);
                path.lineTo((x - size), (y + height - size));
                path.lineTo((x - width), (y + height - size));
                break;
            case RIGHT:
                path.moveTo(x - height, y - width);
                path.lineTo(x - height, (y + width));
                path.lineTo((x + height - size), (y + width));
                path.lineTo((x + height - size), (y + size));
                path.lineTo(x + height, y);
                path.lineTo((x + height - size), (y - size));
                path.lineTo((x + height - size), (y - width));
                break;
            case LEFT:
                path.moveTo(x + height, y - width);
                path.lineTo(x + height, (y + width));
                path.lineTo((x - height + size), (y + width));
                path.lineTo((x - height + size), (y + size));
                path.lineTo(x - height, y);
                path.lineTo((x - height + size), (y - size));
                path.lineTo((x - height + size), (y - width));
                break;
            default:
                path.moveTo(x - width, y + height);
                path.lineTo((x + width), (y + height));
                path.lineTo((x + width), (y - height + size));
                path.lineTo((x + size), (y - height + size));
                path.lineTo(x, y - height);
                path.lineTo((x - size), (y - height + size));
                path.lineTo((x - width), (y - height + size));
                break;
        }
        path.closePath();
        return path;
    }

    private Shape createTriangle(int x, int y) {
        // Triangle half-height by size: 2, 3, 4, 6 or 8. h doubles it to give the base half-width.
        int size = 5;
        switch (((Marker2)this.drawing).getSize()) {
            case TINY:
                size = 2;
                break;
            case SMALL:
                size = 3;
                break;
            case MEDIUM:
                size = 4;
                break;
            case LARGE:
                size = 6;
                break;
            case EXTRA_LARGE:
                size = 8;
                break;
        }
        int h = size << 1;
        Path2D path = new Path2D.Double();
        // For example, MEDIUM pointing up has size 4 and h 8: the base runs from (x-8, y+4) to
        // (x+8, y+4) and the apex sits at (x, y-5), one pixel past size.
        switch (((Marker2)this.drawing).getOrientation()) {
            case DOWN:
                path.moveTo(x - h, y - size);
                path.lineTo(x, (y + size + 1));
                path.lineTo((x + h), (y - size));
                break;
            case RIGHT:
                path.moveTo(x - size, y - h);
                path.lineTo((x + size + 1), y);
                path.lineTo(x - size, (y + h));
                break;
            case LEFT:
                path.moveTo(x + size, y - h);
                path.lineTo((x - size - 1), y);
                path.lineTo(x + size, (y + h));
                break;
            default:
                path.moveTo(x - h, y + size);
                path.lineTo(x, (y - (size + 1)));
                path.lineTo((x + h), (y + size));
                break;
        }
        path.closePath();
        return path;
    }

    /**
     * Returns the same Marker2 as getMarkerData and getComponentModel.
     */
    public final Marker2 getDrawObject() {
        return (Marker2)this.drawing;
    }

    public final Marker2 getComponentModel() {
        return (Marker2)this.drawing;
    }
}
