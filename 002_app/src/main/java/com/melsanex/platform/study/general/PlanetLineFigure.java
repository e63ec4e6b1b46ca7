/*
 * Builds and paints vertical chart lines that mark repeating points in each planet's cycle, each
 * with a planet icon, degree text and a date label. The static add*Lines methods get a start time
 * before 2000 from computeAnchorTime. They then step forward by the planet's period, creating one
 * figure at the 0° point of each cycle and, depending on Planets.showSextiles and
 * Planets.showSquares, more at fixed fractions of the period. Every figure is kept in the shared
 * static figures list. For each figure, layout places the line and labels from its time, and draw,
 * isVisible and contains work from that same time and line. Display options, colours, fonts,
 * periods, the time zone and a shared Calendar all come from static members of Planets.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * One vertical line at a fixed instant; its pixel position is not stored but recomputed from time
 * on every layout call.
 */
final class PlanetLineFigure extends Figure
{
	/**
	 * Shared by every instance; each constructor appends itself.
	 */
	static List figures = new ArrayList();
	/**
	 * Epoch milliseconds of the line; isVisible compares it with the series' visible start and
	 * layout converts it to an x pixel.
	 */
	long time = 0;
	
	/**
	 * Aspect constant whose string form gives degreeLabel; after the constructor nothing reads it.
	 */
	private Planets.Planet planetAspect = null;
	/**
	 * Planet whose icon draw paints; it equals one constant, so it matches at most one of the
	 * planet checks in draw.
	 */
	private Planets.Planet planet = null;
	/**
	 * Degree text drawn beside the icon; its character count picks the text offset in the draw
	 * helpers.
	 */
	private String degreeLabel = "";
	/**
	 * Set by layout; it stays null before the first layout and whenever the time maps past the
	 * right edge, and draw and contains then do nothing for this figure.
	 */
	private Line2D line;
	/**
	 * Both labels hold the same formatted date and are rebuilt only when layout keeps a line;
	 * after an off-screen layout they keep older values, but draw skips them because line is null.
	 */
	private Text topLabel, bottomLabel;
	
	/**
	 * planetAspect must not be null, because its toString is called straight away.
	 */
	PlanetLineFigure(long time, Planets.Planet object, Planets.Planet planetAspect)
	{
		this.planetAspect = planetAspect;
		degreeLabel = this.planetAspect.toString();
		// Keeps the text after the first underscore and appends a degree sign: if the string form
		// is the constant name, MERCURY_120 becomes 120°; a string with no underscore gives
		// indexOf -1, so substring(0) keeps all of it.
		degreeLabel = degreeLabel.substring(degreeLabel.indexOf("_")+1)+"\u00b0";
		planet = object;
		this.time = time;
		// Registering here is what retains this line.
		figures.add(this);
	}
	
	/**
	 * Hides the figure only when its time is before the first visible time of the data series; the
	 * other two paths both return true, so a line right of the view counts as visible here and is
	 * cut off by the bounds checks in layout and draw.
	 */
	@Override
	public final boolean isVisible(DrawContext ctx)
	{
		DataSeries series = ctx.getDataContext().getDataSeries();
		if (time < series.getVisibleStartTime())
			return false;
		if (series.isLatestData())
			return true;
		return true;
	}
	
	/**
	 * The visibility check runs first, so a line before the visible start is never hit even when
	 * an earlier layout left line set.
	 */
	@Override
	public final boolean contains(double x, double y, DrawContext ctx)
	{
	    if (!isVisible(ctx)) return false;
		// Tests only this figure's line, so a point within 6 px of it returns true. A null line
		// is skipped.
		if (line != null)
			if (Util.distanceFromLine(x, y, line) < 6)
				return true;
		return false;
	}
	
	/**
	 * Synchronized on this figure while the line and both labels are rebuilt. Only the x of
	 * ctx.translate's result is used; the line spans the whole height of the bounds.
	 */
	@Override
	public final synchronized void layout(DrawContext ctx)
	{
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the JVM default time zone, not Planets.timeZone, and HH gives the 0-23 hour.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM:dd:HH:mm");
		Rectangle bounds = ctx.getBounds();
		Point2D p = ctx.translate(time, 0);
		// Only a line right of the area is dropped; a time left of the area still gets a line
		// here, and isVisible is what hides it.
		if (p.getX() > bounds.getMaxX())
		{
			line = null;
			return;
		}
		line = new Line2D.Double(p.getX(), bounds.y, p.getX(), bounds.getMaxY());

		// DateFormat.format takes the Long boxed from time as epoch milliseconds. Both labels
		// start 10 px right of the line, with 1 px insets except 3 px on the left.
		topLabel = new Text(dateFormat.format(time), Planets.labelFont, new Insets(1, 3, 1, 1), false);
		topLabel.setLocation(p.getX()+10, bounds.getY()+2);
		bottomLabel = new Text(dateFormat.format(time), Planets.labelFont, new Insets(1, 3, 1, 1), false);
		// The label's own height is subtracted so its lower edge sits 2 px above the bottom of the
		// bounds, while the top label starts 2 px below the top.
		bottomLabel.setLocation(p.getX()+10, bounds.getMaxY()-bottomLabel.getHeight()-2);
	}

	/**
	 * Paints the line first, then the bottom icon and label, then the top ones, so text lands over
	 * the line. Stroke, colour and font are set on gc and not restored.
	 */
	@Override
	public final void draw(Graphics2D gc, DrawContext ctx)
	{
		Rectangle bounds = ctx.getBounds();
		// Repeats the right-edge test against the current bounds, which can differ from those seen
		// by the last layout.
		if (line == null || line.getX1() > bounds.getMaxX()) return;
		// The style flag controls only the line itself; icons and date labels are still drawn when
		// it is off.
		if (Planets.lineStyle.isEnabled())
		{
			gc.setStroke(Planets.lineStyle.getStroke());
			gc.setColor(Planets.lineColor);
			gc.draw(line);
		}
		if (Planets.showBottomLabels)
		{
			
			// Icons start 8 px left of the line, so a 22 px box or 18 px disc straddles it; at the
			// bottom the icon top is 28 px above the lower edge, above the bottom date label.
			int xCenter = (int)line.getX1()-8;
			int y = (int)bounds.getMaxY() - 28;
			// A planet whose show flag is off gets no icon here, yet its bottom date label below
			// is still drawn.
			if(Planets.showMars==true && planet.equals(Planets.Planet.MARS)){
                drawMars(gc, xCenter, y, degreeLabel);
			}
			if(Planets.showMercury==true && planet.equals(Planets.Planet.MERCURY)){
			    drawMercury(gc, xCenter, y, degreeLabel);
            }
			if(Planets.showVenus==true && planet.equals(Planets.Planet.VENUS)){
				drawVenus(gc, xCenter, y, degreeLabel);
			}
			if(Planets.showJupiter==true && planet.equals(Planets.Planet.JUPITER)){
 				drawJupiter(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showSaturn==true && planet.equals(Planets.Planet.SATURN)){
				drawSaturn(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showUranus==true && planet.equals(Planets.Planet.URANUS)){
				drawUranus(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showNeptune==true && planet.equals(Planets.Planet.NEPTUNE)){
				drawNeptune(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showPluto==true && planet.equals(Planets.Planet.PLUTO)){
				drawPluto(gc, xCenter, y, degreeLabel);
            }
			// Drawn after the icon, so the date text lies over it.
			bottomLabel.draw(gc);
		}
		if (Planets.showTopLabels)
		{
			int xCenter = (int)line.getX1()-8;
			// At the top the icon starts 6 px below the upper edge, while the top date label
			// starts 2 px below it and 10 px right of the line.
			int y = (int)bounds.getY() +6;
			if(Planets.showMars==true && planet.equals(Planets.Planet.MARS)){
                drawMars(gc, xCenter, y, degreeLabel);
			}
			if(Planets.showMercury==true && planet.equals(Planets.Planet.MERCURY)){
			    drawMercury(gc, xCenter, y, degreeLabel);
            }
			if(Planets.showVenus==true && planet.equals(Planets.Planet.VENUS)){
				drawVenus(gc, xCenter, y, degreeLabel);
			}
			if(Planets.showJupiter==true && planet.equals(Planets.Planet.JUPITER)){
 				drawJupiter(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showSaturn==true && planet.equals(Planets.Planet.SATURN)){
				drawSaturn(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showUranus==true && planet.equals(Planets.Planet.URANUS)){
				drawUranus(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showNeptune==true && planet.equals(Planets.Planet.NEPTUNE)){
				drawNeptune(gc, xCenter, y, degreeLabel);
             }
			if(Planets.showPluto==true && planet.equals(Planets.Planet.PLUTO)){
				drawPluto(gc, xCenter, y, degreeLabel);
            }
			topLabel.draw(gc);
		}
	}
	
	/**
	 * Fills a 22 by 10 rounded box 4 px below y in the planet's background colour, draws the
	 * planet glyph in a 36-point bold font 9 px left of x, then writes the degree text over the
	 * box in labelColor.
	 */
	private static void drawPluto(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.plutoBackground);
		gc.fillRoundRect(x, y+4, 22, 10,4,4);
		gc.setFont(new Font("", Font.BOLD, 36));
		gc.drawString("\u2647", x-9, y+22);
		// Shifts short labels right: a 2-character label such as 0° gets adjust -4, so x - adjust
		// moves it 4 px right; 60° (3 characters) keeps 0, and 120° (4 characters) matches no
		// branch and also keeps 0.
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		// A baseline 13 px below y puts the 10-point text inside the box, which spans y+4 to y+14.
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}
	
	/**
	 * Same steps as drawPluto, except that the glyph baseline is 20 px below y rather than 22.
	 */
	private static void drawNeptune(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.neptuneBackground);
		gc.fillRoundRect(x, y+4, 22, 10,4,4);
		gc.setFont(new Font("", Font.BOLD, 36));
		gc.drawString("\u2646", x-9, y+20);
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}
	
	/**
	 * Same steps as drawPluto, but the glyph baseline is 18 px below y and the degree text
	 * baseline 12 px, one less than in the other helpers.
	 */
	private static void drawUranus(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.uranusBackground);
		gc.fillRoundRect(x, y+4, 22, 10,4,4);
		gc.setFont(new Font("", Font.BOLD, 36));
		gc.drawString("\u2645", x-9, y+18);
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+12;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}
	
	/**
	 * Same steps as drawPluto, with the glyph baseline 18 px below y.
	 */
	private static void drawSaturn(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.saturnBackground);
		gc.fillRoundRect(x, y+4, 22, 10,4,4);
		gc.setFont(new Font("", Font.BOLD, 36));
		gc.drawString("\u2644", x-9, y+18);
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}

	/**
	 * Same steps as drawPluto, with the glyph 10 px left of x and its baseline 18 px below y.
	 */
	private static void drawJupiter(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.jupiterBackground);
		gc.fillRoundRect(x, y+4, 22, 10,4,4);
		gc.setFont(new Font("", Font.BOLD, 36));
		gc.drawString("\u2643", x-10, y+18);
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}
	
	/**
	 * Draws the glyph in marsColor at 32 points, then fills an 18 px disc at x,y in the same
	 * colour, so the disc covers part of the glyph; the degree text is written over the disc.
	 */
	private static void drawMars(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.marsColor);
		gc.setFont(new Font("", Font.BOLD, 32));
		gc.drawString("\u2642", x-4, y+18);
		gc.fillOval(x, y, 18, 18);
		
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
		
	}
	
	/**
	 * Same steps as drawMars, with the glyph 6 px left of x and its baseline 24 px below y.
	 */
	private static void drawVenus(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.venusColor);
		gc.setFont(new Font("", Font.BOLD, 32));
		gc.drawString("\u2640", x-6, y+24);
		gc.fillOval(x, y, 18, 18);
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}
	
	/**
	 * Same steps as drawMars, with a 50-point glyph 18 px left of x and its baseline 28 px below
	 * y.
	 */
	private static void drawMercury(Graphics2D gc, int x, int y, String planetDegrees){
		gc.setColor(Planets.mercuryColor);
		gc.setFont(new Font("", Font.BOLD, 50));
		gc.drawString("\u263f", x-18, y+28);
		gc.fillOval(x, y, 18, 18);
		
		int adjust = 0;
		if(planetDegrees.length()==1)
			adjust = -6;
		if(planetDegrees.length()==2)
			adjust = -4;
		if(planetDegrees.length()==3)
			adjust = 0;
		x = x-adjust;
		y = y+13;
		gc.setFont(new Font("Arial", Font.PLAIN, 10));
		gc.setColor(Planets.labelColor);
		gc.drawString(planetDegrees, x, y);
	}
	
	// Steps back from the given date by whole intervals until the year is before 2000
	static long computeAnchorTime(int day, int month, int year, int hour, int minute, long interval)
	{
		// Calendar months count from 0, so a 1-based month 11 becomes index 10.
		month -= 1;
		Calendar c = Planets.calendar;
		// clear resets every field, seconds and milliseconds included, so the start falls exactly
		// on the given minute; the zone is set after clearing. This mutates the shared
		// Planets.calendar.
		c.clear();
		c.setTimeZone(Planets.timeZone);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		long timeMillis = c.getTimeInMillis();
		
		// The first test uses the year passed in, so a start already before 2000 is returned
		// unchanged; later tests use the year of the stepped time. interval must be positive or
		// the loop never ends. With an interval of about half a year, a start 13 years past 2000
		// needs about 27 steps.
		while (year >= 2000)
		{
			// Subtracting whole intervals keeps the result on the start's cycle grid, so stepping
			// forward by the same interval lands on the start again.
			timeMillis -= interval;
			c.clear();
			c.setTimeZone(Planets.timeZone);
			c.setTimeInMillis(timeMillis);
			year = c.get(Calendar.YEAR);
		}
		return timeMillis;
	}
	
	// Adds a line per cycle, plus aspect lines within each cycle when enabled
	static void addMercuryLines(int day, int month, int year, int hour, int minute)
	{
		// The arguments are replaced with a fixed anchor before use, so the values passed in do
		// not change the result; the other add methods do the same.
		minute = 0;
		hour = 20;
		year = 2013;
		month = 11;
		day = 1;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.mercuryPeriod);
		// The first pass tests the fixed anchor year, not the year of the stepped-back time; each
		// later pass tests the year of the next cycle start read from Planets.calendar. Lines thus
		// run from before 2000 until a cycle starts after endYear, and aspect lines of the last
		// cycle can reach into the next year.
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			// Planets.figure keeps only the last figure assigned; every figure stays in the
			// figures list through its constructor.
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.MERCURY, Planets.Planet.MERCURY_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_120);
			// 180° is added when either flag is on; with only sextiles the cycle gets 0, 60, 120,
			// 180, 240 and 300°, with only squares 0, 90, 180 and 270°.
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.mercuryPeriod), Planets.Planet.MERCURY, Planets.Planet.MERCURY_300);
			// Planets.calendar must hold the new time when the loop update reads its year, so
			// nothing may change it between here and that read.
			time += Planets.mercuryPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.venusPeriod.
	 */
	static void addVenusLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 1;
		year = 2012;
		month = 6;
		day = 6;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.venusPeriod);
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.VENUS, Planets.Planet.VENUS_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.venusPeriod), Planets.Planet.VENUS, Planets.Planet.VENUS_300);
			time += Planets.venusPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.marsPeriod.
	 */
	static void addMarsLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 0;
		year = 2013;
		month = 4;
		day = 18;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.marsPeriod);
		// This loop runs while the cycle year is at most endYear + 1, one year further than the
		// other planets' loops.
		for (int y = year; y <= Planets.endYear + 1; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.MARS, Planets.Planet.MARS_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.marsPeriod), Planets.Planet.MARS, Planets.Planet.MARS_300);
			time += Planets.marsPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.jupiterPeriod.
	 */
	static void addJupiterLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 15;
		year = 2013;
		month = 6;
		day = 19;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.jupiterPeriod);
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.JUPITER, Planets.Planet.JUPITER_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.jupiterPeriod), Planets.Planet.JUPITER, Planets.Planet.JUPITER_300);
			time += Planets.jupiterPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.saturnPeriod.
	 */
	static void addSaturnLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 11;
		year = 2013;
		month = 11;
		day = 6;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.saturnPeriod);
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.SATURN, Planets.Planet.SATURN_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.saturnPeriod), Planets.Planet.SATURN, Planets.Planet.SATURN_300);
			time += Planets.saturnPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.uranusPeriod.
	 */
	static void addUranusLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 0;
		year = 2013;
		month = 3;
		day = 29;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.uranusPeriod);
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.URANUS, Planets.Planet.URANUS_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.uranusPeriod), Planets.Planet.URANUS, Planets.Planet.URANUS_300);
			time += Planets.uranusPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.neptunePeriod.
	 */
	static void addNeptuneLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 7;
		year = 2013;
		month = 2;
		day = 21;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.neptunePeriod);
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.neptunePeriod), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_300);
			time += Planets.neptunePeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
	
	/**
	 * Same cycle and aspect steps as addMercuryLines, using Planets.plutoPeriod.
	 */
	static void addPlutoLines(int day, int month, int year, int hour, int minute)
	{
		minute = 0;
		hour = 0;
		year = 2012;
		month = 12;
		day = 30;
		long time = computeAnchorTime(day, month, year, hour, minute, Planets.plutoPeriod);
		for (int y = year; y <= Planets.endYear; y = Planets.calendar.get(Calendar.YEAR))
		{
			Planets.figure = new PlanetLineFigure(time, Planets.Planet.PLUTO, Planets.Planet.PLUTO_0);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.16666666666666666 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_60);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.25 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_90);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.3333333333333333 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_120);
			if (Planets.showSquares || Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.5 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_180);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.6666666666666666 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_240);
			if (Planets.showSquares)
				Planets.figure = new PlanetLineFigure(time + (long)(0.75 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_270);
			if (Planets.showSextiles)
				Planets.figure = new PlanetLineFigure(time + (long)(0.8333333333333334 * Planets.plutoPeriod), Planets.Planet.PLUTO, Planets.Planet.PLUTO_300);
			// The time advances by whole periods from the stepped-back start, so every later cycle
			// start lands on the fixed anchor's grid.
			time += Planets.plutoPeriod;
			Planets.calendar.clear();
			Planets.calendar.setTimeInMillis(time);
		}
	}
}
