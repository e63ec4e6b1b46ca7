/*
 * Builds up to three horizontal level lines for one three-point swing pattern from
 * JamExpansionStudy. The swing is the distance between newest and pt1. Each enabled level (61.8%,
 * 100% or 127.2% of that swing) is measured from pt2's price and starts at pt2's time. layout
 * fills the lines list, and contains and draw only read it, so layout must run again after the
 * chart changes.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SwingPoint;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public final class FibLevelFigure extends Figure
{
	FibLevelFigure(JamExpansionStudy study, SwingPoint pt, SwingPoint pt1, SwingPoint pt2)
	{
		this.study = study;
		this.newest = pt;
		this.pt1 = pt1;
		this.pt2 = pt2;
	}

	@Override
	public final boolean contains(double x, double y, DrawContext context) 
	{
		// Hit test: a point is on the figure when it is less than 6 pixels from any laid-out line.
		// With no lines, for example when every level is off, it never matches.
		for(Line2D line : lines)
			if (Util.distanceFromLine(x, y, line) < 6) return true;
		return false;
	}
	
	@Override
	public final void layout(DrawContext ctx) 
	{
		// Starts empty on each pass, so no lines remain from an earlier view or earlier settings.
		lines.clear();
		
		boolean show618 = study.getSettings().getBoolean("show618");
		boolean show100 = study.getSettings().getBoolean("show100");
		boolean show127 = study.getSettings().getBoolean("show127");
		int length = study.getSettings().getInteger("lineLength");

		Rectangle bounds = ctx.getBounds();
		int w = ctx.getBarWidth() * length;
		if (newest.isTop())
		{
			// For a top, the swing is newest minus pt1 and the levels go below pt2. With newest
			// 110, pt1 100 and pt2 105, the swing is 10 and the levels fall at 98.82, 95 and
			// 92.28.
			double swing2 = newest.getValue() - pt1.getValue();
			if (show618)
			{
				double y1 = pt2.getValue() - (swing2*.618);
				Point2D p1 = ctx.translate(pt2.getTime(), y1);
				Point2D.Double p2 = new Point2D.Double(p1.getX()+w, p1.getY());
				Line2D.Double line = new Line2D.Double(p1, p2);
				// Lines outside the visible bounds are dropped, so contains and draw see only
				// on-screen lines.
				if (line.intersects(bounds)) lines.add(line);
			}
			if (show100)
			{
				double y1 = pt2.getValue() - swing2;
				Point2D p1 = ctx.translate(pt2.getTime(), y1);
				Point2D.Double p2 = new Point2D.Double(p1.getX()+w, p1.getY());
				Line2D.Double line = new Line2D.Double(p1, p2);
				if (line.intersects(bounds)) lines.add(line);
			}
			if (show127)
			{
				double y1 = pt2.getValue() - (swing2*1.272);
				Point2D p1 = ctx.translate(pt2.getTime(), y1);
				Point2D.Double p2 = new Point2D.Double(p1.getX()+w, p1.getY());
				Line2D.Double line = new Line2D.Double(p1, p2);
				if (line.intersects(bounds)) lines.add(line);
			}
		}
		else
		{
			// Mirror case for a bottom. With newest 90, pt1 100 and pt2 95, the swing is 10 and
			// the levels fall at 101.18, 105 and 107.72.
			double swing2 = pt1.getValue() - newest.getValue();
			if (show618)
			{
				double y1 = pt2.getValue() + (swing2*.618);
				Point2D p1 = ctx.translate(pt2.getTime(), y1);
				Point2D.Double p2 = new Point2D.Double(p1.getX()+w, p1.getY());
				Line2D.Double line = new Line2D.Double(p1, p2);
				if (line.intersects(bounds)) lines.add(line);
			}
			if (show100)
			{
				double y1 = pt2.getValue() + swing2;
				Point2D p1 = ctx.translate(pt2.getTime(), y1);
				Point2D.Double p2 = new Point2D.Double(p1.getX()+w, p1.getY());
				Line2D.Double line = new Line2D.Double(p1, p2);
				if (line.intersects(bounds)) lines.add(line);
			}
			if (show127)
			{
				double y1 = pt2.getValue() + (swing2*1.272);
				Point2D p1 = ctx.translate(pt2.getTime(), y1);
				Point2D.Double p2 = new Point2D.Double(p1.getX()+w, p1.getY());
				Line2D.Double line = new Line2D.Double(p1, p2);
				if (line.intersects(bounds)) lines.add(line);
			}
		}
	}

	@Override
	public final synchronized void draw(Graphics2D gc, DrawContext ctx)
	{
		// Levels projected from a top use the bottomLine path, and levels from a bottom use
		// topLine. A selected figure switches to that path's selected stroke.
		PathInfo ti = (newest.isTop() ? study.getSettings().getPath("bottomLine") : study.getSettings().getPath("topLine"));
		gc.setStroke(ctx.isSelected() ? ti.getSelectedStroke() : ti.getStroke());
		gc.setColor(ti.getColor());
		for(Line2D line : lines)
		{
			if (line != null) gc.draw(line);
		}
	}

	private List<Line2D> lines = new ArrayList<Line2D>();
	private JamExpansionStudy study;
	private SwingPoint newest;
	private SwingPoint pt1;
	private SwingPoint pt2;
}
