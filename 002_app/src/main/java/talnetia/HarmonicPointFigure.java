/*
 * Draws the name of one harmonic-pattern point as a chart label, with optional note lines beside
 * it. The constructor builds and sizes the label, and addText builds or extends the notes. layout
 * uses that size to place the label relative to the figure's position and puts the notes to its
 * right. draw recolors both texts for the chart theme, then shifts the graphics to the point's
 * graph location, so those relative offsets become screen positions.
 */
package talnetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.draw.SinglePointFigure;
import com.melsanex.platform.sdk.draw.Text;

import app.study.DrawContextAdapter;
import rennovia.TalnetiaBase;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class HarmonicPointFigure extends SinglePointFigure
{
	/**
	 * Creates a label for the given point of a harmonic pattern.
	 */
	public HarmonicPointFigure(final TalnetiaBase pattern, final Enums.TalnetiaPoint point, final FontInfo font)
	{
		this.point = point;
		this.pattern = pattern;
		label = new Text("", font.getFont(), null, true);
		label.setShowBorder(false);
		label.setText(this.point.getText());
		
		label.setBackground(null); // setup colors		
		label.setTextColor(font.getColor());
		// Sizing happens here, so layout(DrawContext) can read the label's width and height.
		label.layout(200);
		label.compact();
	}

	/**
	 * Adds a text note next to the primary figure
	 * 
	 * @param text the text note to add
	 * @param font the font to draw the text with
	 */
	public final void addText(final String text, final FontInfo font)
	{
		// Notes are created on the first call and appended to afterwards; calls with "a" then "b"
		// give "a\nb", still in the first call's font.
		if (notes == null)
		{
			notes = new Text(text, font.getFont(), null, false);
			notes.setShowBorder(false);
			notes.setBackground(null);
			notes.setTextColor(font.getColor());
		}
		else
		{
			notes.setText(notes.getText() + "\n" + text);
		}

		// Laid out again after each call, so layout centers the notes using their full height.
		notes.layout(200);
		notes.compact();
	}

	// keeps plain black or white text readable on the current chart theme
	private static void applyTheme(final Text text_, final ChartTheme chartTheme)
	{
		// When addText was never called, notes is null and is skipped.
		if (chartTheme == null || text_ == null)
		{
			return;
		}

		final Color c = text_.getTextColor();
		if (c == null)
		{
			text_.setTextColor(chartTheme.isDark() ? Color.white : Color.black);
			text_.setBorderColor(chartTheme.isDark() ? Color.white : Color.black);
			text_.setBackground(chartTheme.isDark() ? Color.black : Color.white);
			return;
		}

		// Channel sums range from 0 to 765. On a dark theme only pure black (sum 0) turns white;
		// dark gray (50,50,50), summing 150, is left unchanged.
		final int sum = c.getRed() + c.getBlue() + c.getGreen();
		if (chartTheme.isDark() && sum < 300)
		{
			if (c.getRed() == 0 && c.getBlue() == 0 && c.getGreen() == 0)
			{
				text_.setTextColor(Color.white);
				text_.setBorderColor(Color.white);
				text_.setBackground(Color.black);
			}
		}
		else if (!chartTheme.isDark() && sum > 500)
		{
			// A light theme mirrors this: only pure white turns black, while (255,255,200),
			// summing 710, stays as it is.
			if (c.getRed() == 255 && c.getBlue() == 255 && c.getGreen() == 255)
			{
				text_.setTextColor(Color.black);
				text_.setBorderColor(Color.black);
				text_.setBackground(Color.white);
			}
		}
	}

	@Override
	public final void draw(final Graphics2D g, final DrawContext ctx)
	{
		// A null ctx passes the cast and returns below; any other DrawContext type throws
		// ClassCastException.
		final DrawContextAdapter ctx2 = (DrawContextAdapter)ctx;

		if (ctx2 == null || ctx2.getChartView() == null)
		{
			return;
		}

		final ChartTheme chartTheme = ctx2.getChartView().getChartTheme();

		applyTheme(label, chartTheme);
		applyTheme(notes, chartTheme);

		double x = 0, y = 0;
		if (getGraphLocation() != null)
		{
			x = getGraphLocation().getX();
			y = getGraphLocation().getY();
		}

		g.translate(x, y);
		// The finally block restores the translation even if a draw throws, so later figures on
		// the shared Graphics2D are not shifted.
		try
		{
			label.draw(g);
			if (notes != null)
			{
				notes.draw(g);
			}
		}
		finally
		{
			g.translate(-x, -y); // revert shift
		}
	}

	@Override
	public final void layout(final DrawContext ctx)
	{
		final int h = (int)label.getHeight();
		final int w = (int)label.getWidth();
		int y = 0, x = 0;

		// TOP moves the label up by its height, LEFT moves it left by its width and RIGHT moves it
		// right by its width; any other position keeps the offset at 0.
		switch (getPosition())
		{
			case TOP:
				x = 0;
				y -= h;
				break;
			case LEFT:
				x -= w;
				y = 0;
				break;
			case RIGHT:
				x += w;
				y = 0;
				break;
		}

		final Rectangle2D r = label.getBounds();
		y += 0;
		// This centers the label horizontally. A 40x12 label at LEFT goes from x=-40 to -60; at
		// TOP it lands at (-20,-12).
		label.setLocation(x - r.getWidth() / 2d, y);

		// The figure's bounds cover the label only, not the notes.
		setBounds(label.getBounds());

		if (notes != null)
		{
			// Notes sit 5 pixels right of the label, centered vertically: label y=-12, height 12
			// and notes height 30 give -12+(12-30)/2 = -21.
			notes.setLocation(label.getMaxX() + 5, label.getY() + (label.getHeight() - notes.getHeight()) / 2d);
		}
	}

	@Override
	public final String toString()
	{
		return "HarmonitPoint: " + point + " pattern: " + pattern + " (" + CommonUtils.formatTime(getTime()) + "," + getValue() + ")";
	}

	//  PRIVATE  //
	private Text label;
	private Text notes;
	private TalnetiaBase pattern;
	private boolean hidden = false;
	private Enums.TalnetiaPoint point;	
}
