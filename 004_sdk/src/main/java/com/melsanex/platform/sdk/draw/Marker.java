package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A marker (triangle, circle, arrow...) drawn next to a point, e.g. above a bar's high for a sell
 * signal (TOP) or below its low for a buy signal (BOTTOM). An optional text is shown beyond it.
 */
public class Marker extends SinglePointFigure
{
  public Marker(Coordinate coord, Enums.Position position, MarkerInfo info)
  {
    this(coord, position, info, null);
  }

  /** The message describes the marker (e.g. the signal that placed it). */
  public Marker(Coordinate coord, Enums.Position position, MarkerInfo info, String message)
  {
    this(coord, info.getType(), info.getSize(), position, info.getFillColor(), info.getOutlineColor());
    this.message = message;
  }

  public Marker(Coordinate coord, Enums.MarkerType type, Enums.Size size, Enums.Position position, Color fillColor, Color outlineColor)
  {
    setLocation(coord.getTime(), coord.getValue());
    setPosition(position);
    this.type = type;
    this.size = size;
    this.fillColor = fillColor;
    this.outlineColor = outlineColor;
  }

  public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
  /** Pixels between the point and the marker. */
  public void setOffsetPixels(int offsetPixels) { this.offsetPixels = offsetPixels; }
  /** Shows the text beyond the marker. */
  public void setTextValue(String value)
  {
    if (value == null) text = null;
    else if (text == null) text = new Text(value, new Font(Font.SANS_SERIF, Font.PLAIN, 11));
    else text.setText(value);
  }
  /** The side of the marker the text goes to (TOP: above it, BOTTOM: below it). */
  public void setTextPosition(Enums.Position textPosition) { this.textPosition = textPosition; }
  /** The text box, or null when no text was set. */
  public Text getText() { return text; }

  @Override
  public void layout(DrawContext ctx)
  {
    super.layout(ctx);
    shape = shape();
    Rectangle2D b = shape.getBounds2D();
    if (text != null)
    {
      Enums.Position tp = textPosition != null ? textPosition : position;
      if (tp == Enums.Position.BOTTOM) text.setLocation(-text.getWidth() / 2, b.getMaxY() + 2);
      else if (tp == Enums.Position.TOP) text.setLocation(-text.getWidth() / 2, b.getMinY() - 2 - text.getHeight());
      else text.setLocation(b.getMaxX() + 2, -text.getHeight() / 2);
      b = b.createUnion(text.getBounds());
    }
    setBounds(b);
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    Point2D p = getGraphLocation();
    if (p == null) return;
    if (shape == null) layout(ctx);
    // the transform is given back as it was: a point off the value scale (NaN) cannot be translated back
    AffineTransform t = g.getTransform();
    g.translate(p.getX(), p.getY());
    try
    {
      if (fillColor != null && type != Enums.MarkerType.LINE_ARROW)
      {
        g.setColor(fillColor);
        g.fill(shape);
      }
      Color line = outlineColor != null ? outlineColor : fillColor;
      if (line != null)
      {
        g.setStroke(new BasicStroke(type == Enums.MarkerType.LINE_ARROW ? 1.5f : 1f));
        g.setColor(line);
        g.draw(shape);
      }
      if (text != null) text.draw(g);
    }
    finally
    {
      g.setTransform(t);
    }
  }

  /** The marker outline relative to the point, pointing toward it. */
  private Shape shape()
  {
    double s = 6 + 3 * (size == null ? 1 : size.ordinal());
    double off = offsetPixels;
    // Center of the marker: above the point for TOP, right of it for RIGHT, below it otherwise.
    double cx = position == Enums.Position.RIGHT ? off + s / 2 : 0;
    double cy = position == Enums.Position.TOP ? -(off + s / 2) : position == Enums.Position.RIGHT ? 0 : off + s / 2;
    double dir = position == Enums.Position.TOP ? 1 : -1;
    Path2D.Double path = new Path2D.Double();
    if (type == Enums.MarkerType.CIRCLE) return new Ellipse2D.Double(cx - s / 2, cy - s / 2, s, s);
    if (position == Enums.Position.RIGHT)
    {
      // Points left, toward the point.
      path.moveTo(cx - s / 2, cy);
      path.lineTo(cx + s / 2, cy - s / 2);
      if (type == Enums.MarkerType.LINE_ARROW) { path.moveTo(cx - s / 2, cy); path.lineTo(cx + s / 2, cy + s / 2); path.moveTo(cx - s / 2, cy); path.lineTo(cx + s, cy); }
      else { path.lineTo(cx + s / 2, cy + s / 2); path.closePath(); }
      return path;
    }
    double tipY = cy + dir * s / 2, baseY = cy - dir * s / 2;
    if (type == Enums.MarkerType.LINE_ARROW)
    {
      // A shaft with an open head at the tip.
      path.moveTo(cx, baseY - dir * s / 2);
      path.lineTo(cx, tipY);
      path.moveTo(cx - s / 2, cy);
      path.lineTo(cx, tipY);
      path.lineTo(cx + s / 2, cy);
      return path;
    }
    path.moveTo(cx, tipY);
    path.lineTo(cx - s / 2, baseY);
    path.lineTo(cx + s / 2, baseY);
    path.closePath();
    return path;
  }

  private Enums.MarkerType type;
  private Enums.Size size;
  private Color fillColor;
  private Color outlineColor;
  private String message;
  private int offsetPixels = 2;
  private Text text;
  private Enums.Position textPosition;
  private Shape shape;
}
