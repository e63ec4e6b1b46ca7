/*
 * Swing text tool. When a selection ends, it places a new Comment at the overlay rectangle's top
 * left, shifted up and left by its margins, and shows a TextAnnotationEditor there. The rectangle
 * is grown to at least one line of the tab font high and one "X" wide. The comment's size is that
 * plus its margins.
 */
package chart.tools;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.Comment;
import app.io.TextStyle;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class TextTool extends ChartMouseTool
{
	/**
	 * Filled in by onActivate, which the constructor already calls.
	 */
	private Cursor textCursor;

	public TextTool(ChartPanel2 chart)
	{
		super(chart);
		onActivate();
	}

	@Override
	public final void onAttach()
	{
		setCursor(textCursor);
	}

	@Override
	public final void onActivate()
	{
		textCursor = getTheme().TEXT_CURSOR;
		setCursor(textCursor);
	}

	@Override
	protected final void endSelect(MouseEvent e, DrawableArea chart)
	{
		Comment line = new Comment(chart);
		Rectangle2D bnds = (Rectangle2D)chart.getOverlayBounds().clone();
		Insets margins = line.getMargins();
		bnds.setRect(bnds.getX()-margins.left, bnds.getY()-margins.top, bnds.getWidth(), bnds.getHeight());
		
		TextStyle textSettings = line.getTextSettings();
		Font stdFont = ChartDefaults.getTabFont();
		if(stdFont!=null) textSettings.setFont(stdFont);
		// The Graphics is needed only for font metrics and is disposed as soon as they are read.
		Graphics g = chart.getSwingCanvas().getGraphics();
		FontMetrics fm = g.getFontMetrics(textSettings.getFont());
		int textHeight = fm.getHeight();
		int textWidth = fm.stringWidth("X");
		g.dispose();
		double width = Math.max(bnds.getWidth(), textWidth);
		double height = Math.max(bnds.getHeight(), textHeight);
		bnds.setRect(bnds.getX(), bnds.getY(), width, height);
		Point2D.Double loc = new Point2D.Double(bnds.getX(), bnds.getY());
		// Here the location is the rectangle's top left corner, not its centre as in the JavaFX
		// tool.
		line.setLocation(loc);
		line.setDimensions(width+margins.left+margins.right, height+margins.top+margins.bottom);

		chart.clearOverlay();
		chart.requestRepaint(bnds);
		TextAnnotationEditor editor = new TextAnnotationEditor((Graph)chart, line, bnds, null);
		editor.show(loc);
		// Refreshes after the editor is shown, not before.
		refreshAll();
	}

	@Override
	protected final boolean isEnabledTool()
	{
		return false;
	}
}
