/*
 * Comment variant that paints a filled box, optionally with rounded corners and a shadow, behind
 * its text. It sets inner text padding before the Comment initialisation, adds rounded and shadow
 * actions to the popup menu and properties, and uses a theme colour when no fill is stored.
 * Moving, dragging and movability depend on an entitlement check.
 */
package app.draw;

import actions.ActionGroup;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.Graph;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javafx.scene.control.ContextMenu;

public class Note extends Comment {

	public Note(DrawableArea area) {
		// The default note is placed at screen point (50, 50) converted to data and sized 120 by
		// 100.
		this(new app.drawing2.Note(((Graph)area).toPoint(50, 50), ((Graph)area).getLastPoint()), (Graph)area);
		setSize2(120, 100);
	}

	public Note(app.drawing2.Note drawing, Graph graph) {
		super(drawing, graph);
	}

	@Override
	public String getTypeName() {
		return Messages.getString("CMP_NOTE");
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
	protected final void initialize2() {
		// The text-box padding is set before the Comment setup runs, so reset and recalculateWidth
		// account for it.
		getSelectionHandle().setPadding(5,5,5,5);
		super.initialize2();
		setSize3(40, 30);
	}

	@Override
	public final void showFxPopup(ContextMenu menu, Point p) {
		addDefaultItems(menu);
		addAction(menu, Action.SET_ROUNDED);
		addAction(menu, Action.DISPLAY_SHADOW);
		super.showFxPopup(menu, p);
	}

	@Override
	protected final void beforeProperties() {
		super.beforeProperties();
		ActionGroup group = new ActionGroup("Configure Note");
		group.addDescriptor(ChartActions.SET_ROUNDED);
		group.addDescriptor(ChartActions.DISPLAY_SHADOW);
		addPopupGroup(group);
	}

	@Override
	protected final void doPaint(Graphics2D g) {
		RectangularShape shape = getHandleBounds();
		// Rounded corners use an arc of 12 px in both directions.
		if (getPointData().isRounded()) {
			shape = new RoundRectangle2D.Double(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(), 12, 12);
		}
		// The shadow is painted first, then the fill, then the text, so the text stays uppermost.
		paintShadow(g, shape);
		g.setColor(getFillColor2());
		g.fill(shape);
		TextBox text;
		if ((text = getSelectionHandle()) == null) return;
		text.setBold(hovered);
		text.paint(g);
	}

	@Override
	protected final void paintBody(Graphics2D g) {
		// The shadow paintBody would add is left out, because doPaint already paints a shadow
		// matching the rounded or square shape.
		paintChildren(g);
	}

	@Override
	public final Color getFillColor2() {
		app.drawing2.Comment p;
		// Falls back to the theme's note background when there is no point data or no stored fill
		// colour.
		if ((p = getPointData()) == null) return getChartTheme().NOTE_BG;
		Color c;
		if ((c = p.getFillColor()) == null) return getChartTheme().NOTE_BG;
		return c;
	}
}
