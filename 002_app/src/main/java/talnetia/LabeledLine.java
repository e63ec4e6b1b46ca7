package talnetia;

import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Line;

import app.api.TextBox;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Represents a line between two points along with a label
 */
public final class LabeledLine extends Line
{
	/**
	 * Creates an line between start and end and will show the given text on the line
	 * and the second text next to the end point.
	 */
	public LabeledLine(final Coordinate start, final Coordinate end, final String text, final String atlText, final PathInfo pathInfo, final FontInfo info)
	{
		super(start, end);
		setText(text, info.getFont());
		setStroke(pathInfo.getStroke());
		setColor(pathInfo.getColor());
		label = new TextBox(atlText, info.getFont());
		label.setWidth(200);
		label.updateBounds();
	}

	@Override
	public final void draw(final Graphics2D g, final DrawContext ctx)
	{
		super.draw(g, ctx);
		final Point2D p = ctx.translate(getEndTime(), getEndValue());
		// This stroke and colour stay set on g after draw returns.
		g.setStroke(LineStyles.SOLID_LINE_3PT);
		g.setColor(getColor());
		// Draws a 20 px tick centred on the end point. The second label goes 15 px right of it,
		// vertically centred on the point.
		g.drawLine((int)p.getX() - 10, (int)p.getY(), (int)p.getX() + 10, (int)p.getY());
		label.setPosition2(p.getX() + 15, p.getY() - label.getHeight() / 2.0);
		label.paint(g);
	}

	//  PRIVATE  //
	private TextBox label;
}
