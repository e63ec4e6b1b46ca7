/*
 * Pairs a shape with an optional text label, colour and stroke for a drawing component, and paints
 * and hit-tests them together. The constructor resolves the label outline, label colours, line
 * colour and stroke. It takes them from the owner's ratio style when no drawing style is given or
 * that style asks for defaults, and from the drawing style otherwise; forceColor keeps the passed
 * colours. draw reads the owner's hidden state and options on every call, and after dispose clears
 * the owner it draws nothing. The position queries return -1 when there is no shape.
 */
package com.melsanex.platform.ui.draw.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.RatioStyle;

import app.drawing2.FibRatioDrawing;
import app.drawing2.DrawingStyle;

import app.api.TextBox;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public final class StyledShape
{
  /**
   * Starts out equal to shape, which is public and can be reassigned while this field keeps the
   * first one.
   */
  public Shape baseShape;
  public TextBox label;
  public Shape shape;
  public Color color;
  public double lineWidth;
  private Stroke stroke;

  public StyledShape(DrawingComponent owner, Shape shape, TextBox label, Color color, Stroke stroke, double lineWidth, DrawingStyle gs)
  {
    this(owner, shape, label, color, stroke, lineWidth, gs, false);
  }

  public StyledShape(DrawingComponent owner, Shape shape, TextBox label, Color color, Stroke stroke, double lineWidth, DrawingStyle gs, boolean forceColor)
  {
    this.owner = owner;
    this.shape = shape;
    baseShape = shape;
    this.label = label;
    this.color = color;
    this.stroke = stroke;
    this.lineWidth = lineWidth;

    // owner.getOptions() must return a model here, while rs may be null and is checked before each
    // use.
    RatioStyle rs = owner.getOptions().findRatioStyle();
    
    if (gs == null || gs.isUseDefaults()) {
      if (label != null) {
        // No style gives a rounded outline; NONE gives a rounded outline with its border hidden;
        // RECTANGLE gives a rectangle; any other value gives a rounded outline.
        if (rs == null || rs.getOutlineStyle() == null)
          label.setOutline(Text.Outline.ROUNDED);
        else {
          if (rs.getOutlineStyle() == Enums.OutlineStyle.NONE) {
            label.setOutline(Text.Outline.ROUNDED);
            label.setBorderVisible(false);
          }
          else if (rs.getOutlineStyle() == Enums.OutlineStyle.RECTANGLE) label.setOutline(Text.Outline.RECTANGLE);
          else label.setOutline(Text.Outline.ROUNDED);
        }

        if (!forceColor && rs != null && rs.getLabelColor() != null) label.setFillColor(rs.getLabelColor());
      }

      // The ratio style's line colour is used only when no colour was passed in.
      if (color == null && rs != null) this.color = rs.getLineColor();
    }
    else {
      if (label != null) {
        if (gs.getOutlineStyle() == Enums.OutlineStyle.NONE) {
          label.setOutline(Text.Outline.ROUNDED);
          label.setBorderVisible(false);
        }
        else if (gs.getOutlineStyle() == Enums.OutlineStyle.RECTANGLE) label.setOutline(Text.Outline.RECTANGLE);
        else label.setOutline(Text.Outline.ROUNDED);

        // In this branch the text colour goes to the label border, not the label text.
        if (!forceColor && gs.getTextColor() != null) label.setBorderColor(gs.getTextColor());
        if (!forceColor && gs.getFillColor() != null) label.setFillColor(gs.getFillColor());

        // The drawing style's line colour and stroke reach the label only when the style is not
        // set to the default line.
        if (!gs.isDefaultLine()) {
          if (!forceColor && gs.getLineColor() != null) label.setColor(gs.getLineColor());
          if (!forceColor && gs.getStroke() != null) label.setBorderStroke(gs.getStroke());
        }
      }

      // The line colour is chosen in this order: the drawing style's line colour (unless forced or
      // default), then the colour passed in, then the ratio style's.
      if (!forceColor && !gs.isDefaultLine() && gs.getLineColor() != null) {
        this.color = gs.getLineColor();
      }
      else {
        if (color == null && rs != null) this.color = rs.getLineColor();
      }

      // The stroke override is applied even when forceColor is set.
      if (!gs.isDefaultLine() && gs.getStroke() != null) this.stroke = gs.getStroke();
    }
  }

  public final void dispose()
  {
    owner = null;
    if (label != null)
      label.release();
    label = null;
    shape = null;
    baseShape = null;
    stroke = null;
  }

  public final boolean hitTest(double x, double y)
  {
    if (shape != null && shape instanceof Line2D) {
      // A line counts as hit within a distance of 6; a farther line, or any other shape, falls
      // back to the label area.
      double dist = HttpUtil.getDistanceToLine(x, y, (Line2D)shape);
      if (dist < 6.0D) {
        return true;
      }
    }
    if (label != null) {
      return label.containsPoint(x, y);
    }
    return false;
  }

  public final void draw(Graphics2D g)
  {
    if ((owner == null) || (owner.isHidden()))
      return;
    FibRatioDrawing model = owner.getOptions();
    if (model == null) {
      return;
    }
    g.setColor(color);
    // The stroke is thickened and the label set bold when either the owner is committed or this
    // shape is selected.
    boolean selected = (owner.committed) || (this.selected);
    TextBox label = this.label;
    Shape shape = this.shape;
    if (stroke != null) {
      g.setStroke(UiUtil.thicken(stroke, selected));
    }
    if (shape != null) {
      // An opaque label fill (alpha 255) is painted afterwards over the line, so clipping is only
      // needed when there is no fill or the fill is translucent.
      if ((label == null) || ((label.getFillColor() != null) && (label.getFillColor().getAlpha() >= 255)))
        g.draw(shape);
      else {
        // keep the line from being drawn under a translucent label
        Shape oldClip = g.getClip();
        Area clip;
        if (oldClip != null) {
          // The clip becomes the bounding box of the old clip, or the owner's bounds when there is
          // none, with the label box cut out.
          clip = new Area(oldClip.getBounds());
        }
        else {
          clip = new Area(owner.getBounds3());
        }

        clip.subtract(new Area(label.getBounds()));
        g.setClip(clip);
        g.draw(shape);

        // Restoring the old clip keeps later painting on this Graphics2D from losing the label
        // area.
        g.setClip(oldClip);
      }
    }

    // On each paint the label text takes this shape's colour, overriding any text colour set in
    // the constructor.
    if ((label != null) && (model.isShowLabels())) {
      label.setColor(color);
      label.setBold(selected);
      label.paint(g);
    }
  }

  public final double getMinY4()
  {
    if (shape == null) return -1; 
    double min = shape.getBounds2D().getMinY();
    // The label's top counts too: a shape top of 40 and a label y of 30 give 30.
    return label == null ? min : CommonUtils.min(new double[] { min, label.getY() });
  }

  public final double getCenterY()
  {
    if (shape == null) return -1;
    Rectangle2D bounds = shape.getBounds2D();
    if (bounds == null) return -1;
    return bounds.getCenterY();
  }

  public final double getMaxY4()
  {
    if (shape == null) return -1;
    double max = shape.getBounds2D().getMaxY();
    // The label's bottom counts too: a shape bottom of 80 and a label bottom of 95 give 95.
    return label == null ? max : CommonUtils.max(new double[] { max, label.getMaxY() });
  }

  public final double getCenterX2()
  {
    if (shape == null) return -1;
    return shape.getBounds2D().getCenterX();
  }

  public final Rectangle2D getBounds()
  {
    if (shape == null) return null;
    // Without a shape the result is null, even when a label exists.
    return label == null ? shape.getBounds2D() : shape.getBounds2D().createUnion(label.getBounds());
  }

  private boolean selected = false;
  /**
   * Set in the constructor and cleared by dispose, which turns draw into a no-op.
   */
  private DrawingComponent owner;
  public final void setSelected(boolean selected) { this.selected = selected; }
  public final boolean getSelected() { return selected; }
}
