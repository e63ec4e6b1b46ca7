/*
 * Text tool for the JavaFX chart view. When a selection ends, it sizes a new Comment from the
 * overlay rectangle and opens an InPlaceTextEditor over it at the matching screen position. The
 * rectangle is moved up and left by the comment's margins and grown to at least one line of the
 * tab font high and one "X" wide. The comment's size adds the margins back on all four sides.
 */
package chart.tools;

import app.api.ChartPane;
import app.api.DrawableArea;
import app.chart.Graph;
import app.chart.CompositeGraphView;
import app.draw.Comment;
import app.io.TextStyle;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public final class FxTextTool extends BaseChartTool
{
	public FxTextTool(CompositeGraphView chart)
	{
		super(chart);
		DEFAULT_CURSOR = Enums.Cursor.TEXT_CURSOR;
	}

	@Override
	protected final void endSelect(MouseEvent e, DrawableArea chart)
	{
		Comment line = new Comment(chart);
		// setRect below changes only this copy of the overlay bounds.
		Rectangle2D bnds = (Rectangle2D)chart.getOverlayBounds().clone();
		Insets margins = line.getMargins();
		bnds.setRect(bnds.getX()-margins.left, bnds.getY()-margins.top, bnds.getWidth(), bnds.getHeight());

		TextStyle textSettings = line.getTextSettings();
		Font stdFont = ChartDefaults.getTabFont();
		if(stdFont!=null) textSettings.setFont(stdFont);
		FontMetrics fm = chart.getFxCanvas().getGraphics().getFontMetrics(textSettings.getFont());
		int textHeight = fm.getHeight();
		int textWidth = fm.stringWidth("X");
		// For example, a zero-size click selection becomes fm.stringWidth("X") wide and one font
		// line high.
		double width = Math.max(bnds.getWidth(), textWidth);
		double height = Math.max(bnds.getHeight(), textHeight);
		bnds.setRect(bnds.getX(), bnds.getY(), width, height);
		Point2D loc = new Point2D.Double(bnds.getX(), bnds.getY());
		// The new text's anchor, the centre it is laid out around, sits at its top left corner:
		// moved to the middle of the rectangle, the text is laid out inside it.
		line.setLocation(new Point2D.Double(bnds.getCenterX(), bnds.getCenterY()));
		line.setSize2(width+margins.left+margins.right, height+margins.top+margins.bottom);

		chart.clearOverlay();
		chart.requestRepaint(bnds);

		ChartPane canvas = chart.getFxCanvas();
		// The editor is placed in screen coordinates, so the rectangle's top left corner is
		// converted from canvas space.
		javafx.geometry.Point2D locStg = canvas.localToScreen(loc.getX(), loc.getY());

		InPlaceTextEditor editor = new InPlaceTextEditor((Graph)chart, line, bnds, null);
		editor.showAtCoordinates(locStg.getX(), locStg.getY());
		onActivate();
	}

	@Override
	protected final boolean isEnabledTool()
	{
		return false;
	}
}
