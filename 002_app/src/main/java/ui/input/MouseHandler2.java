package ui.input;

import com.melsanex.common.ui.util.MWGlassPane;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Callbacks a mouse dispatcher drives for one target: press, click, drag and release phases, plus
 * attach and detach when the dispatcher switches to or away from this handler.
 */
public abstract interface MouseHandler2
{
  public abstract Object getTargetObject();
  
  public abstract void dispose();

  public abstract void onDoubleClick(MouseEvent mouseevent);

  public abstract void onClick(MouseEvent mouseevent);

  public abstract void onPopup(MouseEvent mouseevent);

  public abstract void onDragStart(MouseEvent mouseevent);

  public abstract void onDrag(MouseEvent mouseevent);

  public abstract void onRelease(MouseEvent mouseevent);

  public abstract void onEnter(MouseEvent mouseevent);

  public abstract void onExit(MouseEvent mouseevent);

  public abstract void onMove(MouseEvent mouseevent);

  public abstract void onHover(MouseEvent mouseevent);

  public abstract void onMouseWheel(MouseWheelEvent mousewheelevent);

  public abstract void onPress(MouseEvent mouseevent);

  /**
   * Pixels the pointer must move from the press on either axis before a drag starts.
   */
  public abstract int getDragThreshold();

  public abstract Cursor cursorFor(MouseEvent mouseevent);

  public abstract void onAttach();

  public abstract void onDetach();

  public abstract void onReset();

  public abstract MWGlassPane getGlassPane2();
}
