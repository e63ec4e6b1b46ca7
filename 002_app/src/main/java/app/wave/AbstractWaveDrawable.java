package app.wave;

import app.api.Handle;
import app.drawing2.ElliottWave;
import app.drawing2.RatioSettings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.ui.draw.component.StyledShape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

/**
 * Base class for wave drawables
 */
public abstract class AbstractWaveDrawable implements Drawable
{

  public abstract boolean acceptsWave(Handle wave);
  

  /** Returns the value of the shape at the given point, or null if no shape is hit. */
  public final Double findValueAt(Point2D point)
  {
    if (CommonUtils.isEmpty((Collection) components)) return(null);
    // Returns the line width of the first shape hit, in list order. Null means no shape is hit or
    // there are no components.
    for (StyledShape line : (List<StyledShape>) components)
    {
      if (line.hitTest(point.getX(), point.getY()))
        return(line.lineWidth);
    }
    return(null);
  }


  /** Selects the line from the given point. Returns 'true' if the point occurs on the line */
  public final boolean selectAt(Point2D point)
  {
    // contains returns false unless a subclass overrides it, so by default nothing is ever
    // selected.
    if (!contains(point.getX(), point.getY())) return false;
    for (StyledShape line : (List<StyledShape>) components)
    {
      if (line.hitTest(point.getX(), point.getY()))
      {
        // Only the first hit shape is selected.
        line.setSelected(true);
        return(true);
      }
    }
    return(false);
  }


  /** Resets the selection and returns 'true' if anything was actually selected */
  public final boolean resetSelection()
  {
    boolean wasSelected = false;
    // Keeps going after a selected shape is found, so every shape ends up cleared.
    for (StyledShape s : (List<StyledShape>) components)
    {
      if (s.getSelected()) wasSelected = true;
      s.setSelected(false);
    }
    return(wasSelected);
  }


  /** Removes the handles from the study and disposes the shapes */
  public void dispose()
  {
    // Handles are removed from the study before the references to them are cleared.
    study.removeChild2(sourceWave);
    study.removeChild2(targetWave);

    if (!CommonUtils.isEmpty((Collection) components))
    {
      for (StyledShape line : (List<StyledShape>) components)
        line.dispose();
    }

    components = null;
    ratios = null;
    sourceWave = null;
    targetWave = null;
    ratios = null;
    bounds = null;
  }
  
  
  public abstract RatioSettings getStyle();


  /** If 'true', the user can drag the drawing */
  public boolean isDraggable()
  {
    return false;
  }
  
  
  public abstract void draw(Graphics2D gc);

  
  public boolean contains(double x, double y)
  {
    return false;
  }


  public final Rectangle2D getBounds()
  {
    return bounds;
  }
  
  
  public abstract void updateGeometry();

  
  /** Returns the next of the chart theme's ratio colors, starting over after the last one,
   * or the line color when ratio colors are not used.
   */
  protected final Color getNextColor()
  {
    if (ChartDefaults.isShowWatermark())
    {
      List<Color> colors = study.getChartTheme().RATIO_COLORS;
      // Wraps back to the first color. With three theme colors, successive calls use indexes 0, 1,
      // 2, 0. Checking before the get also covers a list that has become shorter.
      if (colorIndex >= colors.size())
        colorIndex = 0;
      Color c = colors.get(colorIndex);
      colorIndex++;
      return(c);
    }
    else
    {
      Color c = ChartDefaults.getLineColor();
      // Falls back to the theme's line color when no default line color is set.
      if (c == null) 
        c = study.getChartTheme().LINE;
      return(c);
    }
  }
  
  
  protected final ElliottWave getStudyContext()
  {
    return(study.getData());
  }

  

  protected ElliottWaveFigure study;
  protected Rectangle2D bounds;
  protected int colorIndex = 0;
  protected List components;
  protected double[] ratios;

  protected Handle sourceWave;                          // handle of the source wave
  protected Handle targetWave;                          // handle of the target wave

  private boolean disposed = false;
}
