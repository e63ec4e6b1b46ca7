/*
 * JavaFX-event text tool whose Comment and cursor come from the caller. A double-click adds a
 * Comment at the event point with the tab font and a hint tooltip, then selects it. Finishing a
 * drag builds a Comment centred on the dragged rectangle, at least one character by one line in
 * size, and opens an in-place editor at the rectangle's top-left corner. Both paths end with
 * onActivate, and the callback must return a Comment.
 */
package app.draw.tool;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.draw.Comment;
import app.io.TextStyle;
import app.layout.UiUtil;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Messages;

import chart.tools.InPlaceTextEditor;

import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import app.api.DrawableArea;

public final class TextFactoryTool extends CallbackTool {

	public TextFactoryTool(CompositeGraphView composite, Cursor cursor, Callback callback) {
		super(composite, cursor, callback);
	}

	@Override
	protected final void endSelect(MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		graph.onSettingsChanged();
		Comment note = (Comment) callback.call(graph);
		// This location is replaced further down by the centre of the clamped rectangle, once the
		// size is known.
		note.setLocation(getPoint(e));
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		Insets margin = note.getMargins();
		// The origin moves up and left by the margins, so the area inside them starts where the
		// drag began.
		bounds.setRect(bounds.getX() - margin.left, bounds.getY() - margin.top, bounds.getWidth(), bounds.getHeight());

		TextStyle textSettings = note.getTextSettings();
		textSettings.setFont(ChartDefaults.getTabFont());

		// The text area is at least one character wide and one line high
		java.awt.FontMetrics fm = UiUtil.getFontMetrics2(textSettings.getFont());
		int height = fm.getHeight();
		int width = fm.stringWidth("X"); //$NON-NLS-1$

		// Example: a 100 by 2 drag from (50, 40) with a 16-pixel line and zero margins becomes 100
		// by 16. The note is centred at (100, 48) and the editor opens at (50, 40).
		double maxWidth = Math.max(bounds.getWidth(), width);
		double maxHeight = Math.max(bounds.getHeight(), height);
		bounds.setRect(bounds.getX(), bounds.getY(), maxWidth, maxHeight);

		// The editor uses this top-left corner, not the note's centred location.
		final Point2D.Double point = new Point2D.Double(bounds.getX(), bounds.getY());
		// The note is laid out around its anchor, which moves with its location: the middle of the
		// dragged rectangle.
		note.setLocation(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));
		note.setSize2(maxWidth + margin.left + margin.right, maxHeight + margin.top + margin.bottom);

		graph.clearOverlay();
		graph.requestRepaint(bounds);

		final InPlaceTextEditor textEditor = new InPlaceTextEditor(graph, note, bounds, null);
		textEditor.showAtPoint(point);
		onActivate();
	}

	@Override
	public final void onDoubleClick(javafx.scene.input.MouseEvent me) {
		DrawableArea chart = getChartAt(me);
		
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		graph.requestFocus();
		Comment note = (Comment) callback.call(graph);
		note.setToolTip(Messages.getString("MSG_SELECT_AND_TYPE")); //$NON-NLS-1$
		TextStyle textSettings = note.getTextSettings();
		textSettings.setFont(ChartDefaults.getTabFont());
		// The note is placed with setLocation at the event point, not moved with moveTo2 as in
		// CallbackTool.
		note.setLocation(getPoint(me));
		graph.onSettingsChanged();
		graph.addFigure(note);
		graph.selectFigure(note, false);
		onActivate();
	}
}
