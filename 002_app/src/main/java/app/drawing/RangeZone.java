/*
 * Draws a price zone as a curly or square brace between two corner anchors, with a connector from
 * the brace tip to a movable handle point that carries a text label. The label shows the zone type
 * and the price range. setupDefaults builds the anchors, four edge handles and the label box.
 * afterChange then derives the handle positions, brace path, connector, label text, label
 * placement and bounds from the corners. doPaint draws nothing until both the label box and the
 * brace path exist. refresh drops the label and anchors so they can be built again. The context
 * menu and the properties action groups offer the same choices: zone type, brace type and
 * orientation.
 */
package app.drawing;

import app.action.ChartActions;
import app.api.Handle;
import app.api.TextBox;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.ZoneSettingsPanel;
import app.chart.settings2.ZoneTabHost;
import app.drawing2.ChartDrawing;
import app.drawing2.ZoneLabelFigure;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AnchorPoint;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ZoneLabelType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import static app.api.Handle.CENTER;
import static app.api.Handle.EDGE;
import static com.melsanex.common.Enums.Orientation.LEFT;
import static com.melsanex.common.Enums.Orientation.RIGHT;
import static com.melsanex.common.Enums.Text.Align.HCENTER;
import static com.melsanex.platform.common.Enums.BraceType.CURLY;
import static com.melsanex.platform.common.Enums.BraceType.SQUARE;
import static com.melsanex.platform.common.Enums.Coordinate.BOTTOM_RIGHT;
import static com.melsanex.platform.common.Enums.Coordinate.HANDLE;
import static com.melsanex.platform.common.Enums.Coordinate.TOP_LEFT;
import static com.melsanex.platform.common.Enums.ZoneLabelType.CREDIT_SPREAD;
import static com.melsanex.platform.common.Enums.ZoneLabelType.DEBIT_SPREAD;
import static com.melsanex.platform.common.Enums.ZoneLabelType.FRZ;
import static com.melsanex.platform.common.Enums.ZoneLabelType.FSZ;
import static com.melsanex.platform.common.Enums.ZoneLabelType.GAP;
import static com.melsanex.platform.common.Enums.ZoneLabelType.RESISTANCE;
import static com.melsanex.platform.common.Enums.ZoneLabelType.SUPPORT;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class RangeZone extends AbstractDrawComponent {
    private Handle topHandle;
    private Handle bottomHandle;
    private Handle leftHandle;
    private Handle rightHandle;
    private AnchorPoint topLeftPoint;
    private AnchorPoint bottomRightPoint;
    private AnchorPoint handlePoint;
    private TextBox labelBox;
    private Path2D bracePath;
    private Line2D connectorLine;

    public RangeZone(ZoneLabelFigure figure, Graph graph) {
        super(figure, graph);
    }

    public final void refresh() {
        super.refresh();
        if (this.labelBox != null) {
            this.labelBox.release();
        }

        this.labelBox = null;
        this.connectorLine = null;
        this.topLeftPoint = null;
        this.bottomRightPoint = null;
        this.handlePoint = null;
    }

    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new ZoneSettingsPanel(this);
    }

    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new ZoneTabHost(this);
    }

    /**
     * Falls back to white when the figure has no fill colour, so the label background and the fill
     * paint never get a null colour.
     */
    public final Color getFillColor2() {
        Color fillColor;
        return (fillColor = ((ZoneLabelFigure) this.drawing).getFillColor()) == null ? Color.WHITE : fillColor;
    }

    /**
     * Each zone type maps to its own localized name. Any other type gets the inherited name.
     */
    public String getTypeName() {
        switch (((ZoneLabelFigure) this.drawing).getLabelType()) {
            case SUPPORT:
                return Messages.getString("CMP_SUPPORT_ZONE");
            case RESISTANCE:
                return Messages.getString("CMP_RESISTANCE_ZONE");
            case FRZ:
                return Messages.getString("CMP_FRZ_ZONE");
            case FSZ:
                return Messages.getString("CMP_FSZ_ZONE");
            case GAP:
                return Messages.getString("CMP_GAP");
            case CREDIT_SPREAD:
                return Messages.getString("CMP_CREDIT_SPREAD");
            case DEBIT_SPREAD:
                return Messages.getString("CMP_DEBIT_SPREAD");
            default:
                return super.getTypeName();
        }
    }

    /**
     * isMoving, isDragging and isMovable all answer from the same entitlement check, so moving and
     * dragging are allowed or refused together.
     */
    public final boolean isMoving() {
        return Entitlements.hasAnyAdvComponent();
    }

    public final boolean isDragging() {
        return Entitlements.hasAnyAdvComponent();
    }

    public final boolean isMovable() {
        return Entitlements.hasAnyAdvComponent();
    }

    /**
     * The two corner anchors are fixed, so the zone is reshaped only through the four edge handles
     * and the movable centre-style handle point. The label starts empty and gets its text in
     * afterChange.
     */
    protected final void setupDefaults() {
        this.ensureChildren();
        this.topLeftPoint = new AnchorPoint(this, ((ZoneLabelFigure) this.drawing).getPoint(TOP_LEFT));
        this.topLeftPoint.setMovable(false);
        this.bottomRightPoint = new AnchorPoint(this, ((ZoneLabelFigure) this.drawing).getPoint(BOTTOM_RIGHT));
        this.bottomRightPoint.setMovable(false);
        this.handlePoint = new AnchorPoint(this, ((ZoneLabelFigure) this.drawing).getPoint(HANDLE), CENTER);
        this.topHandle = new Handle(10, this, EDGE);
        this.bottomHandle = new Handle(10, this, EDGE);
        this.leftHandle = new Handle(11, this, EDGE);
        this.rightHandle = new Handle(11, this, EDGE);
        this.addChild(this.topLeftPoint);
        this.addChild(this.bottomRightPoint);
        this.addChild(this.handlePoint);
        this.addChild(this.topHandle);
        this.addChild(this.bottomHandle);
        this.addChild(this.leftHandle);
        this.addChild(this.rightHandle);
        this.labelBox = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), false);
        this.labelBox.setAlignment(HCENTER);
    }

    /**
     * Default items come first, then three submenus. Each submenu item is checked when it matches
     * the figure's current value, and its action sets that value on the target figure. The
     * inherited popup items are added last.
     */
    public final void showFxPopup(ContextMenu menu, Point point) {
        this.addDefaultItems(menu);
        Menu sub = this.addSubMenu(menu, "LBL_ZONE_TYPE");
        this.addZoneTypeItem(sub, FRZ);
        this.addZoneTypeItem(sub, FSZ);
        this.addZoneTypeItem(sub, RESISTANCE);
        this.addZoneTypeItem(sub, SUPPORT);
        this.addZoneTypeItem(sub, GAP);
        this.addZoneTypeItem(sub, DEBIT_SPREAD);
        this.addZoneTypeItem(sub, CREDIT_SPREAD);
        Menu bracetype = this.addSubMenu(menu, "LBL_BRACE_TYPE");
        this.addMenuItem(bracetype, CURLY.toString(), ((ZoneLabelFigure) this.drawing).getBraceType() == CURLY, (target) -> {
            ((ZoneLabelFigure) target).setBraceType(CURLY);
        });
        this.addMenuItem(bracetype, SQUARE.toString(), ((ZoneLabelFigure) this.drawing).getBraceType() == SQUARE, (target) -> {
            ((ZoneLabelFigure) target).setBraceType(SQUARE);
        });
        Menu top = this.addSubMenu(menu, "LBL_ORIENTATION");
        this.addMenuItem(top, LEFT.toString(), ((ZoneLabelFigure) this.drawing).getOrientation() == LEFT, (target) -> {
            ((ZoneLabelFigure) target).setOrientation(LEFT);
        });
        this.addMenuItem(top, RIGHT.toString(), ((ZoneLabelFigure) this.drawing).getOrientation() == RIGHT, (target) -> {
            ((ZoneLabelFigure) target).setOrientation(RIGHT);
        });
        super.showFxPopup(menu, point);
    }

    /**
     * Builds the same three choices as action descriptors under a "Configure Zone" group. This
     * mirrors showFxPopup for the properties view.
     */
    protected final void beforeProperties() {
        ActionGroup main = new ActionGroup("Configure Zone");
        ActionGroup sub;
        (sub = new ActionGroup(Messages.getString("LBL_ZONE_TYPE"), true)).addDescriptor(ChartActions.SET_ZONE_FRZ);
        sub.addDescriptor(ChartActions.SET_ZONE_FSZ);
        sub.addDescriptor(ChartActions.SET_ZONE_RESISTANCE);
        sub.addDescriptor(ChartActions.SET_ZONE_SUPPORT);
        sub.addDescriptor(ChartActions.SET_ZONE_GAP);
        sub.addDescriptor(ChartActions.SET_ZONE_DEBIT_SPREAD);
        sub.addDescriptor(ChartActions.SET_ZONE_CREDIT_SPREAD);
        main.addGroup(sub);
        (sub = new ActionGroup(Messages.getString("LBL_BRACE_TYPE"), true)).addDescriptor(ChartActions.SET_BRACE_CURLY);
        sub.addDescriptor(ChartActions.SET_BRACE_SQUARE);
        main.addGroup(sub);
        (sub = new ActionGroup(Messages.getString("LBL_ORIENTATION"), true)).addDescriptor(ChartActions.SET_ORIENTATION_LEFT);
        sub.addDescriptor(ChartActions.SET_ORIENTATION_RIGHT);
        main.addGroup(sub);
        this.addPopupGroup(main);
    }

    /**
     * One checkable item per zone type. The lambda captures the type, so each item always sets the
     * type it was created for.
     */
    private void addZoneTypeItem(Menu menu, ZoneLabelType type) {
        this.addMenuItem(menu, type.toString(), ((ZoneLabelFigure) this.drawing).getLabelType() == type, (target) -> {
            ((ZoneLabelFigure) target).setLabelType(type);
        });
    }

    /**
     * Returns early while the figure, the label box or the brace path is missing, for example
     * before the first afterChange has built the brace.
     */
    protected final void doPaint(Graphics2D g2d) {
        ZoneLabelFigure study;
        if ((study = (ZoneLabelFigure) this.drawing) == null) {
            return;
        }
        TextBox t;
        if ((t = this.labelBox) == null) {
            return;
        }
        Path2D b;
        if ((b = this.bracePath) == null) {
            return;
        }
        super.doPaint(g2d);
        // The brace is filled only when fill is switched on and a colour is set. Filling before
        // stroking keeps the outline on top.
        if (study.isFill() && study.getFillColor() != null) {
            g2d.setPaint(this.tint(this.getFillColor2(), ChartDefaults.getLabelFontSize()));
            g2d.fill(b);
        }
        // A committed zone is drawn with a thicker stroke and a bold label, so the selected state
        // is visible.
        g2d.setStroke(UiUtil.thicken(study.getStroke(), this.committed));
        g2d.setPaint(this.getLineColor7());
        g2d.draw(b);
        if (this.connectorLine != null) {
            g2d.draw(this.connectorLine);
        }

        t.setBold(this.committed);
        t.setBorderStroke((BasicStroke) study.getStroke());
        t.setColor(this.getLineColor7());
        t.paint(g2d);
    }

    public final ZoneLabelFigure getZone() {
        return (ZoneLabelFigure) this.drawing;
    }

    /**
     * The cheap bounds test rejects most points first. After that, a hit counts if the point's
     * distance from the connector, as HttpUtil reports it, is under 6, or if the point lies inside
     * the brace or the label. Otherwise the inherited test decides.
     */
    public final boolean contains5(double x, double y) {
        if (!this.getBounds().contains(x, y)) {
            return false;
        } else if (this.connectorLine != null && HttpUtil.getDistanceToLine(x, y, this.connectorLine) < 6.0D) {
            return true;
        } else if (this.bracePath.contains(x, y)) {
            return true;
        } else if (this.labelBox.containsPoint(x, y)) {
            return true;
        } else {
            return super.contains5(x, y);
        }
    }

    // moves the matching zone edge to the handle's position
    public final void removeChild(Handle handle) {
        super.removeChild(handle);
        if (handle == this.topHandle) {
            this.topLeftPoint.setLocation(this.topLeftPoint.getX(), handle.getY());
        } else if (handle == this.bottomHandle) {
            this.bottomRightPoint.setLocation(this.bottomRightPoint.getX(), handle.getY());
        } else if (handle == this.leftHandle) {
            this.topLeftPoint.setLocation(handle.getX(), this.topLeftPoint.getY());
        } else if (handle == this.rightHandle) {
            this.bottomRightPoint.setLocation(handle.getX(), this.bottomRightPoint.getY());
        }

        // Recomputes the handles, brace and label from the corner just moved, so the other three
        // handles return to the edge midpoints.
        this.afterChange();
    }

    protected final void afterChange() {
        // Nothing is derived while the graph is not ready, because prices and pixel positions
        // cannot be converted yet.
        if (!this.graph.isReady()) {
            return;
        }

        // Each handle sits at the midpoint of its edge. With corners (100,40) and (300,120), the
        // handles are top (200,40), bottom (200,120), left (100,80) and right (300,80).
        this.topHandle.setLocation((this.topLeftPoint.getX() + this.bottomRightPoint.getX()) / 2.0D, this.topLeftPoint.getY());
        this.bottomHandle.setLocation((this.topLeftPoint.getX() + this.bottomRightPoint.getX()) / 2.0D, this.bottomRightPoint.getY());
        this.leftHandle.setLocation(this.topLeftPoint.getX(), (this.topLeftPoint.getY() + this.bottomRightPoint.getY()) / 2.0D);
        this.rightHandle.setLocation(this.bottomRightPoint.getX(), (this.topLeftPoint.getY() + this.bottomRightPoint.getY()) / 2.0D);
        this.bracePath = ComponentFactory.createBracePath(this.topLeftPoint, this.bottomRightPoint, ((ZoneLabelFigure) this.drawing).getBraceType(), ((ZoneLabelFigure) this.drawing).getOrientation());
        // the connector starts at the brace tip; a curly brace sticks out 5 pixels further
        int x = (int) this.bottomRightPoint.getX();
        x = ((ZoneLabelFigure) this.drawing).getBraceType() == CURLY ? x + 5 : x;
        // With LEFT orientation the tip is on the left corner instead. Using the example corners,
        // a curly brace gives x = 100 - 5 = 95, and on the right side it gives 300 + 5 = 305.
        if (((ZoneLabelFigure) this.drawing).getOrientation() == LEFT) {
            x = (int) this.topLeftPoint.getX();
            x = ((ZoneLabelFigure) this.drawing).getBraceType() == CURLY ? x - 5 : x;
        }

        // The connector runs from the tip at the zone's vertical midpoint (y 80 in the example) to
        // the handle point. If no line is produced, the label text and bounds keep their previous
        // values.
        this.connectorLine = this.createScreenLine(new Point2D.Double(x, (this.topLeftPoint.getY() + this.bottomRightPoint.getY()) / 2.0D), this.handlePoint.getLocation());
        if (this.connectorLine == null) {
            return;
        }

        String text = "";
        // The text is the type's enum text, then a line break, then the price at the bottom-right
        // corner followed by the price at the top-left corner.
        text += ((ZoneLabelFigure) this.drawing).getLabelType() + "\r\n";
        text += this.graph.formatPrice(this.bottomRightPoint.getValue(this.graph)) + " - " + this.graph.formatPrice(this.topLeftPoint.getValue(this.graph));
        this.labelBox.setText(text);
        this.labelBox.setFillColor(this.getFillColor2());
        this.labelBox.setBorderColor(this.getTextColor());
        this.labelBox.setFont(((ZoneLabelFigure) this.drawing).getFont());
        // The width is fixed at 200 before updateBounds, so the height used for placement comes
        // from that width.
        this.labelBox.setWidth(200);
        this.labelBox.updateBounds();
        // In LEFT orientation the label's right edge touches the handle point. Otherwise its left
        // edge does. In both cases it is centred vertically on the handle.
        if (((ZoneLabelFigure) this.drawing).getOrientation() == LEFT) {
            this.labelBox.setPosition2(this.handlePoint.getX() - this.labelBox.getWidth(), this.handlePoint.getY() - this.labelBox.getHeight() / 2.0D);
        } else {
            this.labelBox.setPosition2(this.handlePoint.getX(), this.handlePoint.getY() - this.labelBox.getHeight() / 2.0D);
        }

        // The bounds cover every drawn part plus the handle point and both corners, so hit tests
        // and repaints include all of them. The offset is minus half of those bounds.
        Rectangle2D bounds = this.connectorLine.getBounds2D().createUnion(this.bracePath.getBounds()).createUnion(this.labelBox.getBounds()).createUnion(this.handlePoint.getBounds()).createUnion(this.bottomRightPoint.getBounds()).createUnion(this.topLeftPoint.getBounds());
        this.setBounds(bounds);
        this.setOffset2(-1.0D * bounds.getWidth() / 2.0D, -1.0D * bounds.getHeight() / 2.0D);
    }

    public final ChartDrawing getStudy() {
        return (ZoneLabelFigure) this.drawing;
    }

    public final Figure2 getStyle() {
        return (ZoneLabelFigure) this.drawing;
    }

    static {
        new Color(100, 0, 0);
        new Color(0, 0, 100);
    }
}
