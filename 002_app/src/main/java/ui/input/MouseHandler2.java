/*
 * Declares the callbacks and queries MouseDispatcher uses to drive a handler. When getTargetObject
 * is non-null it must be a Component, because the dispatcher casts it to request focus.
 * getDragThreshold and getGlassPane2 are read when a drag starts, and onAttach and onDetach mark
 * when a handler becomes or stops being the dispatcher's target.
 */
package ui.input;

import com.melsanex.common.ui.util.MWGlassPane;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public abstract interface MouseHandler2
{
  public abstract Object getTargetObject();
  
  public abstract void dispose();

  public abstract void onDoubleClick(MouseEvent e);

  public abstract void onClick(MouseEvent e);

  public abstract void onPopup(MouseEvent e);

  public abstract void onDragStart(MouseEvent e);

  public abstract void onDrag(MouseEvent e);

  public abstract void onRelease(MouseEvent e);

  public abstract void onEnter(MouseEvent e);

  public abstract void onExit(MouseEvent e);

  public abstract void onMove(MouseEvent e);

  public abstract void onHover(MouseEvent e);

  public abstract void onMouseWheel(MouseWheelEvent e);

  public abstract void onPress(MouseEvent e);

  public abstract int getDragThreshold();

  public abstract Cursor cursorFor(MouseEvent e);

  public abstract void onAttach();

  public abstract void onDetach();

  public abstract void onReset();

  public abstract MWGlassPane getGlassPane2();
}
