/*
 * Places text-bearing figures on a graph in two ways. A click adds a new figure with the default
 * tab font and a hint tooltip, then selects it. Finishing a drag sizes a new figure to the dragged
 * overlay rectangle and opens an editor over it. Subclasses only choose the cursor and, through
 * spaceCursor, the figure; both paths cast that figure to Comment, so spaceCursor must return one.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.Comment;
import app.io.TextStyle;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

import chart.tools.TextAnnotationEditor;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class AbstractTextTool extends ShapeTool {

	public AbstractTextTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final void endSelect(java.awt.event.MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		Graph graph = (Graph) chart;
		graph.onSettingsChanged();
		Comment note = (Comment) spaceCursor(graph, e);
		// The overlay rectangle is cloned so the shifts and clamps below leave the graph's copy
		// alone. Its origin then moves up and left by the note's margins, so the area inside the
		// margins starts where the drag began.
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		Insets margin = note.getMargins();
		bounds.setRect(bounds.getX() - margin.left, bounds.getY() - margin.top, bounds.getWidth(), bounds.getHeight());

		TextStyle textSettings = note.getTextSettings();
		Font f = ChartDefaults.getTabFont();
		textSettings.setFont(f);

		// The text area is at least one character wide and one line high
		java.awt.FontMetrics fm = ((java.awt.Component)graph.getCanvas()).getFontMetrics(textSettings.getFont());
		int height = fm.getHeight();
		int width = fm.stringWidth("X"); //$NON-NLS-1$

		// Example: a 2 by 3 drag with a 15-pixel line and an 8-pixel X becomes 8 by 15. With
		// 4-pixel margins on every side, the note is 16 by 23.
		double maxWidth = Math.max(bounds.getWidth(), width);
		double maxHeight = Math.max(bounds.getHeight(), height);
		bounds.setRect(bounds.getX(), bounds.getY(), maxWidth, maxHeight);

		final Point2D.Double point = new Point2D.Double(bounds.getX(), bounds.getY());
		// Replaces the mouse point that spaceCursor set with the margin-shifted drag origin.
		note.setLocation(point);
		note.setSize2(maxWidth + margin.left + margin.right,
				maxHeight + margin.top + margin.bottom);
		
		graph.clearOverlay();
		graph.requestRepaint(bounds);

		// The note is not added to the graph here; it goes to the editor together with the clamped
		// bounds.
		final TextAnnotationEditor textEditor = new TextAnnotationEditor(graph, note, bounds, null);
		textEditor.show(point);
		refreshAll();
	}

	@Override
	public final void onClick(MouseEvent e) {
		DrawableArea chart = getChart(e);
		
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		graph.requestFocus();

		Comment note = (Comment) spaceCursor(graph, e);
		note.setToolTip(Messages.getString("MSG_SELECT_AND_TYPE")); //$NON-NLS-1$

		TextStyle textSettings = note.getTextSettings();
		// The font is set before onSettingsChanged and addFigure, so the figure enters the graph
		// already styled.
		textSettings.setFont(ChartDefaults.getTabFont());

		graph.onSettingsChanged();
		graph.addFigure(note);
		graph.selectFigure(note, false);

		refreshAll();
	}

}
