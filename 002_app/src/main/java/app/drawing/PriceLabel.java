/*
 * Draws and edits a horizontal price label on a chart: a line from a locked origin anchor to a
 * second handle, and a text box showing the origin's price, optionally prefixed by the label type.
 * All settings live in the app.drawing2.PriceLabel held as drawing. setupDefaults creates the
 * handles and text box. afterChange derives the second handle's position, the clipped line, the
 * label text and placement, and the component bounds. doPaint and contains5 then use those cached
 * values. refresh nulls them, and doPaint, contains5 and the time getters dereference them without
 * checks, so setupDefaults has to run again before those are called.
 */
package app.drawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.PriceLabelType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import actions.ActionGroup;

import app.action.ChartActions;
import app.api.Handle;
import app.api.TextBox;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.PriceLabelSettingsPanel;
import app.chart.settings2.PriceLabelTabFactory;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.layout.UiUtil;

import draw.label.AnchorPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class PriceLabel extends AbstractDrawComponent implements HandleTransform {
	/**
	 * Shared color constants; darkPurple is declared on this line but only assigned in the static
	 * block below.
	 */
	public static Color highlightColor = new Color(255, 255, 100), darkPurple;

	static {
		darkPurple = new Color(117, 0, 135);
	}

	public static Color darkPurple2 = new Color(100, 0, 120);

	public static Color lightGray = new Color(222, 222, 222);
	public static Color darkGreen = new Color(0, 100, 0);
	public static Color lightGreen = new Color(75, 255, 75);
	public static Color darkRed = new Color(100, 0, 0);
	public static Color lightRed = new Color(255, 100, 100);
	public static Color darkBlue = new Color(0, 0, 100);

	/**
	 * Anchor bound to the settings' ORIGIN point and created locked. Its time and value drive the
	 * label text and the start and end times.
	 */
	private AnchorPoint originHandle;
	/**
	 * Free end of the line. afterChange recomputes its location from the origin, the settings
	 * width and the alignment, so the settings, not this handle, hold the lasting state.
	 */
	private Handle targetHandle;

	private TextBox label;
	/**
	 * Segment between the handles as returned by createClippedLine. While it is null, no line is
	 * painted or hit-tested, but the label is still placed.
	 */
	private Line2D line;

	public PriceLabel(app.drawing2.PriceLabel label, Graph graph) {
		super(label, graph);
	}

	@Override
	public synchronized final void refresh() {
		super.refresh();
		if (label != null)
			label.release();
		label = null;
		line = null;
		originHandle = null;
		targetHandle = null;
	}

	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog() {
		return new PriceLabelSettingsPanel(this);
	}

	@Override
	public final ComponentPropertiesDialog createPropertiesPopup() {
		return new PriceLabelTabFactory(this);
	}

	@Override
	public final Color getFillColor2() {
		if (!getLabelSettings().isOutline())
			return null;
		
		Color c = getLabelSettings().getFillColor();
		return c == null ? Color.WHITE : c;
	}

	@Override
	public final Color getTextColor() {
		Color c = getLabelSettings().getTextColor();
		return c == null ? Color.BLACK : c;
	}

	@Override
	public String getTypeName() {
		return Messages.getString("CMP_PRICE_LABEL"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return getLabelSettings().getPoint(Coordinate.ORIGIN).describe(getGraph2());
	}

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
		ensureChildren();
		originHandle = new AnchorPoint(this, getLabelSettings().getPoint(Coordinate.ORIGIN));
		originHandle.setLocked(true);
		targetHandle = new Handle(11, this, Handle.DEFAULT_TYPE);
		addChild(originHandle);
		addChild(targetHandle);

		label = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true); //$NON-NLS-1$
		label.setAlignment(Text.Align.HCENTER);
		label.setOutline(Text.Outline.ROUNDED);
	}

	@Override
	public final void showFxPopup(ContextMenu menu, Point location) {
		addDefaultItems(menu);
		addAction(menu, Action.SET_PRICE);
		addAction(menu, Action.SHOW_OUTLINE);
		addAction(menu, Action.EXTEND);
		addAction(menu, Action.EXTEND_LEFT);

		// Label type submenu
		{
			Menu submenu = addSubMenu(menu, "LBL_TYPE");
			addPriceLabelTypeItem(submenu, PriceLabelType.PRICE);
			addPriceLabelTypeItem(submenu, PriceLabelType.ENTRY);
			addPriceLabelTypeItem(submenu, PriceLabelType.ENTRY1);
			addPriceLabelTypeItem(submenu, PriceLabelType.ENTRY2);
			addPriceLabelTypeItem(submenu, PriceLabelType.ENTRY3);
			addPriceLabelTypeItem(submenu, PriceLabelType.EXIT);
			addPriceLabelTypeItem(submenu, PriceLabelType.STOP);
			addPriceLabelTypeItem(submenu, PriceLabelType.STOP_LOSS);
			addPriceLabelTypeItem(submenu, PriceLabelType.TARGET);
			addPriceLabelTypeItem(submenu, PriceLabelType.TAKE_PROFIT);
			addPriceLabelTypeItem(submenu, PriceLabelType.TAKE_PROFIT1);
			addPriceLabelTypeItem(submenu, PriceLabelType.TAKE_PROFIT2);
			addPriceLabelTypeItem(submenu, PriceLabelType.TAKE_PROFIT3);
			addPriceLabelTypeItem(submenu, PriceLabelType.INVALID);
			addPriceLabelTypeItem(submenu, PriceLabelType.WC_INVALID);
			addPriceLabelTypeItem(submenu, PriceLabelType.SUPPORT);
			addPriceLabelTypeItem(submenu, PriceLabelType.RESISTANCE);
			addPriceLabelTypeItem(submenu, PriceLabelType.AVG_ENTRY);
			addPriceLabelTypeItem(submenu, PriceLabelType.GAP);
		}

		// Align submenu
		{
			Menu submenu = addSubMenu(menu, "LBL_ALIGN");
			addStyleItem(submenu, "LBL_LEFT", Icon.LABEL_ALIGN_LEFT, getLabelSettings().getAlign() == Align.LEFT, target -> ((ChartDrawing) target).setAlign(Align.LEFT));
			addStyleItem(submenu, "LBL_MIDDLE", Icon.LABEL_ALIGN_MIDDLE, getLabelSettings().getAlign() == Align.MIDDLE, target -> ((ChartDrawing) target).setAlign(Align.MIDDLE));
			addStyleItem(submenu, "LBL_RIGHT", Icon.LABEL_ALIGN_RIGHT, getLabelSettings().getAlign() == Align.RIGHT, target -> ((ChartDrawing) target).setAlign(Align.RIGHT));
		}

		super.showFxPopup(menu, location);
	}

	private void addPriceLabelTypeItem(Menu menu, Enums.PriceLabelType type) {
		// The item is checked when it matches the current type. The action assumes the target is a
		// app.drawing2.PriceLabel.
		addMenuItem(menu, type.toString(), getLabelSettings().getLabelType() == type, target -> ((app.drawing2.PriceLabel) target).setLabelType(type));
	}

	@Override
	protected final void beforeProperties() {
		ActionGroup group = new ActionGroup("Configure Line"); //$NON-NLS-1$
		group.addDescriptor(ChartActions.SET_PRICE);
		group.addDescriptor(ChartActions.SHOW_OUTLINE);
		group.addDescriptor(ChartActions.EXTEND);
		group.addDescriptor(ChartActions.EXTEND_LEFT);

		ActionGroup labelType = new ActionGroup(Messages.getString("LBL_TYPE"), true);
		labelType.addDescriptor(ChartActions.SET_LABEL_PRICE);
		labelType.addDescriptor(ChartActions.SET_LABEL_ENTRY);
		labelType.addDescriptor(ChartActions.SET_LABEL_ENTRY1);
		labelType.addDescriptor(ChartActions.SET_LABEL_ENTRY2);
		labelType.addDescriptor(ChartActions.SET_LABEL_ENTRY3);
		labelType.addDescriptor(ChartActions.SET_LABEL_EXIT);
		labelType.addDescriptor(ChartActions.SET_LABEL_STOP);
		labelType.addDescriptor(ChartActions.SET_LABEL_STOP_LOSS);
		labelType.addDescriptor(ChartActions.SET_LABEL_TARGET);
		labelType.addDescriptor(ChartActions.SET_LABEL_TAKE_PROFIT);
		labelType.addDescriptor(ChartActions.SET_LABEL_TAKE_PROFIT1);
		labelType.addDescriptor(ChartActions.SET_LABEL_TAKE_PROFIT2);
		labelType.addDescriptor(ChartActions.SET_LABEL_TAKE_PROFIT3);
		labelType.addDescriptor(ChartActions.SET_LABEL_INVALID);
		labelType.addDescriptor(ChartActions.SET_LABEL_WC_INVALID);
		labelType.addDescriptor(ChartActions.SET_LABEL_SUPPORT);
		labelType.addDescriptor(ChartActions.SET_LABEL_RESISTANCE);
		labelType.addDescriptor(ChartActions.SET_LABEL_AVG_ENTRY);
		labelType.addDescriptor(ChartActions.SET_LABEL_GAP);
		group.addGroup(labelType);

		ActionGroup align = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
		group.addGroup(align);
		align.addDescriptor(ChartActions.LABEL_POS_LEFT);
		align.addDescriptor(ChartActions.LABEL_POS_MIDDLE);
		align.addDescriptor(ChartActions.LABEL_POS_RIGHT);

		addPopupGroup(group);
	}

	@Override
	public final long getStartTime() {
		long startTime = originHandle.getTime(graph);
		if (getLabelSettings().getAlign() == Align.LEFT) {
			if (targetHandle.getX() > 0) {
				startTime = graph.toTimeX(targetHandle.getX());
			} else {
				startTime -= (long) (graph.getAxis().getSize() * getLabelSettings().getWidth() * 1000.0);
			}
		}
		return startTime;
	}

	@Override
	public final long getEndTime() {
		long endTime = originHandle.getTime(graph);
		if (getLabelSettings().getAlign() != Align.LEFT) {
			if (targetHandle.getX() > 0) {
				endTime = graph.toTimeX(targetHandle.getX());
			} else {
				endTime += (long) (graph.getAxis().getSize() * 1000.0 * getLabelSettings().getWidth());
			}
		}
		return endTime;
	}

	@Override
	protected final void doPaint(Graphics2D g) {
		super.doPaint(g);
		g.setStroke(UiUtil.thicken(getLabelSettings().getStroke(), committed));
		g.setPaint(getLineColor7());
		if (line != null) {
			if (!getLabelSettings().isOutline()) {
				// Keep the line from being drawn through the label text
				Shape clip = g.getClip();
				Area area;
				// Only the clip's bounding rectangle is used, and the component bounds serve as
				// the base when no clip is set. The excluded rectangle is the label grown by 2 px
				// on each side and 1 px above and below; for example, label bounds (50, 20, 80,
				// 14) exclude (48, 19, 84, 16). The old clip is restored right after drawing.
				if (clip != null)
					area = new Area(clip.getBounds());
				else
					area = new Area(getBounds3());
				Rectangle2D nr = label.getBounds();
				Rectangle r = new Rectangle((int) nr.getX() - 2, (int) nr.getY() - 1, (int) nr.getWidth() + 4, (int) nr.getHeight() + 2);
				area.subtract(new Area(r));
				g.setClip(area);
				g.draw(line);
				g.setClip(clip);
			} else {
				g.draw(line);
			}
		}

		// The text box style is reapplied on every paint. Anti-aliasing follows the outline flag
		// and bold marks the committed state. The stroke setting must be a BasicStroke, or the
		// cast throws.
		label.setAntiAliased(getLabelSettings().isOutline());
		label.setBold(committed);
		label.setBorderStroke((BasicStroke) getLabelSettings().getStroke());
		label.setColor(getLineColor7());
		label.paint(g);
	}

	/** The graph that converts the label's value to and from screen and display units. */
	public final Graph getTransform() { return graph; }

	public final AnchorPoint getOriginHandle() {
		return originHandle;
	}

	/**
	 * Every settings read goes through this cast of drawing; getStudy and getStyle return the same
	 * object.
	 */
	public final app.drawing2.PriceLabel getLabelSettings() {
		return (app.drawing2.PriceLabel) drawing;
	}

	@Override
	public final boolean contains5(double x, double y) {
		if (!getBounds3().contains(x, y))
			return false;

		if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) {
			return true;
		}

		if (label.containsPoint(x, y))
			return true;

		return super.contains5(x, y);
	}

	@Override
	public final Handle mapHandle(Handle handle) {
		if (handle == originHandle)
			return targetHandle;
		if (handle == targetHandle)
			return originHandle;
		return null;
	}

	@Override
	public final void removeChild(Handle handle) {
		super.removeChild(handle);
		// The label line is at least 60 pixels wide
		int w = (int) Math.abs(targetHandle.getX() - originHandle.getX());
		if (w < 60)
			w = 60;
		getLabelSettings().setWidth(w);
		if (getLabelSettings().getAlign() == Align.LEFT)
			targetHandle.setLocation(originHandle.getX() - w, originHandle.getY());
		else
			targetHandle.setLocation(originHandle.getX() + w, originHandle.getY());
		afterChange();
	}

	@Override
	protected final void afterChange() {
		if (!graph.isReady())
			return;

		if (getLabelSettings().getAlign() == Align.LEFT)
			targetHandle.setLocation(originHandle.getX() - getLabelSettings().getWidth(), originHandle.getY());
		else
			targetHandle.setLocation(originHandle.getX() + getLabelSettings().getWidth(), originHandle.getY());

		Line2D lx;
		if (originHandle.getX() < targetHandle.getX()) {
			lx = new Line2D.Double(originHandle.getAnchor(), targetHandle.getAnchor());
			line = createClippedLine(originHandle.getAnchor(), targetHandle.getAnchor());
		} else {
			lx = new Line2D.Double(targetHandle.getAnchor(), originHandle.getAnchor());
			line = createClippedLine(targetHandle.getAnchor(), originHandle.getAnchor());
		}
		if (line != null)
			lx = line;

		// The text is the formatted origin price. Unless the type is null or PRICE, it is prefixed
		// by the type's toString and a colon.
		Enums.PriceLabelType lt = getLabelSettings().getLabelType();
		if(lt != null && lt != Enums.PriceLabelType.PRICE)
			label.setText(lt + ": " + graph.formatPrice(originHandle.getValue(graph)));
		else
			label.setText(graph.formatPrice(originHandle.getValue(graph)));
		label.setFillColor(getFillColor2());
		label.setBorderColor(getTextColor());
		label.setFont(getLabelSettings().getFont());
		label.setWidth(200);
		label.updateBounds();
		// All three cases use the segment's end y. RIGHT puts the label's right edge at the line's
		// right end, MIDDLE centers the label on the line, and LEFT or any other value puts its
		// left edge at the left end. For example, with a line from x 100 to 300 and label width
		// 60, the centers are 270, 200 and 130.
		switch (getLabelSettings().getAlign()) {
		case RIGHT:
			label.moveCenterTo(Math.max(lx.getX2(), lx.getX1()) - label.getWidth() / 2.0, lx.getY2());
			break;
		case MIDDLE:
			label.moveCenterTo((lx.getX2() + lx.getX1()) / 2.0, lx.getY2());
			break;
		default:
			label.moveCenterTo(Math.min(lx.getX2(), lx.getX1()) + label.getWidth() / 2.0, lx.getY2());
			break;
		}

		// The bounds cover the line and the label, with 2 px extra above and below the label. They
		// then grow to include both handles, and the offset is set to minus half their width and
		// height.
		Rectangle2D b0 = lx.getBounds2D();
		Rectangle2D b = computeBounds(CommonUtils.min(new double[] { b0.getX(), label.getX() }), CommonUtils.max(new double[] { b0.getMaxX(), label.getMaxX() }),
				CommonUtils.min(new double[] { b0.getY(), label.getY() - 2 }), CommonUtils.max(new double[] { b0.getMaxY(), label.getMaxY() + 2 }));
		b = b.createUnion(originHandle.getBounds3());
		b = b.createUnion(targetHandle.getBounds3());
		setBounds(b);
		setOffset2(-1.0 * b.getWidth() / 2.0, -1.0 * b.getHeight() / 2.0);
	}

	@Override
	public final ChartDrawing getStudy() {
		return (app.drawing2.PriceLabel) drawing;
	}

	@Override
	public final Figure2 getStyle() {
		return (app.drawing2.PriceLabel) drawing;
	}
}
