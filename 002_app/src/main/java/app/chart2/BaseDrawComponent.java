/*
 * Supplies do-nothing defaults for the AbstractFigure and ExtendedDrawable members so subclasses
 * override only what they use. getPoints, getLines, getValue and getPosition return null rather
 * than empty values, so callers must check for null.
 */
package app.chart2;

import app.api.AbstractFigure;
import app.api.DrawableArea;
import app.chart.Graph;

import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * The defaults are inert: the component is not visible, movable, selectable, enabled or complete,
 * and has no named values. refresh4 and initialize are final and cannot be overridden.
 */
public abstract class BaseDrawComponent extends AbstractFigure implements ExtendedDrawable {
  
  public BaseDrawComponent(DrawableArea parent) {
    super(parent);
  }
  
  /**
   * Being final and empty, refresh4 and initialize give subclasses no hook for refresh or setup.
   */
  @Override
  public final void refresh4() {
  }

  @Override
  public void reset() {
  }
  
  @Override
  public final void initialize() {
  }
  
  @Override
  public Cursor getCursorFor(Point p) {
    return Cursor.getDefaultCursor();
  }

  @Override
  public javafx.scene.Cursor getFxCursorFor(Point p) {
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public boolean isMovable() {
    return false;
  }
  
  @Override
  public int getStyle3() {
    return 0;
  }

  @Override
  public int getLevel() {
    return 0;
  }

  public double getRatio() {
    return 0;
  }

  public double getMinValue() {
    return 0;
  }

  /**
   * Returns true for any graph, including null, since the argument is not read.
   */
  public boolean isApplicable(Graph osgraph) {
    return true;
  }
  
  public boolean isVisible() {
    return false;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  public boolean isSelectable2() {
    return false;
  }

  public boolean isEnabled2() {
    return false;
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public List getPoints() {
    return null;
  }

  @Override
  public List getLines() {
    return null;
  }

  @Override
  public Double getValue(String name) {
    return null;
  }

  @Override
  public Point2D getPosition(String name) {
    return null;
  }

  @Override
  public boolean hasValue(String name) {
    return false;
  }
}
