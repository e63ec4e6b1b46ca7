/*
 * A chart button drawn as one of three images loaded at construction, sized to the normal image.
 * isNear shows the hover image and isInside the normal one, and both always return true.
 * onReleased shows the pressed image. onMoved runs the Runnable set by setAction under JavaFX, or
 * otherwise resets the UiAction from setClickListener, and then shows the image that was current
 * before the last hover or press swap.
 */
package app.chart2;

import app.api.DrawableArea;
import app.api.ImageCache;
import app.layout.UiUtil;
import actions.UiAction;

import com.melsanex.common.MWException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class ChartButton extends BaseDrawComponent
{
  private Image currentImage, normalImage;
  /**
   * previousImage is written only by setImage, so onMoved goes back to whichever image preceded
   * the last hover or press.
   */
  private Image hoverImage, pressedImage, previousImage;
  private UiAction clickListener;
  private Runnable action;

  public ChartButton(DrawableArea parent, String normalImagePath, String hoverImagePath, String pressedImagePath)
  {
    super(parent);
    normalImage = ImageCache.loadImage(normalImagePath);
    hoverImage = ImageCache.loadImage(hoverImagePath);
    pressedImage = ImageCache.loadImage(pressedImagePath);
    currentImage = normalImage;
    // Placed at the origin; the normal image must load, because its width and height set the
    // bounds.
    setBounds(0, 0, currentImage.getWidth(null), currentImage.getHeight(null));
  }

  @Override
  public final void refresh() { super.refresh(); }

  @Override
  public final void doPaint(Graphics2D gr)
  {
    Rectangle2D b = getBounds2D();
    gr.drawImage(currentImage, (int)b.getX(), (int)b.getY(), null);
  }

  @Override
  protected final void paintBody(Graphics2D gr) { doPaint(gr); }

  @Override
  public final boolean isNear(Point2D p)
  {
    super.isNear(p);
    setImage(hoverImage);
    invalidate();
    return true;
  }

  @Override
  public final boolean isInside(Point2D p)
  {
    super.isInside(p);
    currentImage = normalImage;
    invalidate();
    return true;
  }

  @Override
  public final void onReleased(Point p)
  {
    super.onReleased(p);
    this.setImage(pressedImage);
    invalidate();
  }

  @Override
  public final void onMoved(Point p)
  {
    super.onMoved(p);
    try
    {
      if (UiUtil.isJavaFx())
      {
        if (action != null) action.run();
      }
      else if (clickListener != null) clickListener.reset();
    }
    catch (MWException e)
    {
      // The error is printed and then ignored, so the image is still restored and repainted.
      e.printStackTrace();
    }
    currentImage = previousImage;
    invalidate();
  }

  public final void setClickListener(UiAction listener) { this.clickListener = listener; }

  public final void setAction(Runnable action) { this.action = action; }

  @Override
  public final boolean isResizable() { return false; }

  @Override
  public final boolean isDragging() { return false; }

  @Override
  public final boolean isMovable() { return false; }

  @Override
  public final String toString() { return "ChartButton"; }

  private void setImage(Image image)
  {
    previousImage = currentImage;
    currentImage = image;
  }
}
