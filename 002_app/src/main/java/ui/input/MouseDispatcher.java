/*
 * Turns raw AWT mouse and wheel events into the higher-level callbacks of a single MouseHandler2
 * target. It tracks whether a button is down, the press event, and whether a drag has begun. A
 * drag starts only once the pointer moves past the target's threshold, and the release then
 * chooses between ending the drag, a click and a popup. Pressing or clicking moves keyboard focus
 * to the handler's target component.
 */
package ui.input;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MWGlassPane;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.event.MouseInputListener;

public final class MouseDispatcher
  implements MouseWheelListener, MouseInputListener
{
  public MouseDispatcher()
  {
  }

  public MouseDispatcher(MouseHandler2 handler)
  {
    setTarget(handler);
  }

  /**
   * Setting the same handler again skips onDetach but still calls onAttach, so a BaseMouseHandler
   * reapplies its cursor.
   */
  public final void setTarget(MouseHandler2 handler)
  {
    if ((target != null) && (target != handler))
      target.onDetach();
    target = handler;
    if (target != null)
      target.onAttach();
  }

  public final MouseHandler2 getTarget()
  {
    return target;
  }

  public final void mouseClicked(MouseEvent e)
  {
    pressed = false;
    MouseHandler2 mh=this.target;
    if (mh == null)
      return;
    
    if (mh.getTargetObject() != null)
      ((Component)mh.getTargetObject()).requestFocus();
    // Single clicks are reported from mouseReleased instead, so only double clicks are forwarded
    // here; higher click counts are dropped.
    if(e.getClickCount() == 1) {
      return;
    }
    if ((e.getClickCount() == 2))
        mh.onDoubleClick(e);
  }

  public final void mousePressed(MouseEvent e)
  {
    pressed = true;
    pressEvent = e;
    MouseHandler2 handler = target;
    if (handler == null)
      return;
    if (handler.getTargetObject() != null)
      ((Component)handler.getTargetObject()).requestFocus();
    if (e.isPopupTrigger())
    {
      handler.onPopup(e);
    }else{
      handler.onPress(e);
    }
  }

  /**
   * onHover is sent on every release, while onRelease only ends a drag. Without a drag, a click
   * with count 0 or 1 goes to onClick unless it is a popup trigger. On Mac, right-button and
   * Control+left clicks skip onClick, and the final check never calls onPopup there.
   */
  public final void mouseReleased(MouseEvent e)
  {
    MouseHandler2 handler=target;
    if (target == null)
    {
      pressed = false;
      dragging = false;
      pressEvent = null;
    
      return;
    }
    if (handler != null)
      handler.onHover(e);
    pressed = false;
    pressEvent = null;
    boolean popup = false;
    if (dragging)
    {
      handler.onRelease(e);
      if (e.isPopupTrigger()) popup = true;
    }
    else if(e.isPopupTrigger()){
      popup=true;
    } else if (e.getClickCount() == 1) {
                if (CommonUtils.isMac() && e.getButton() == MouseEvent.BUTTON3) {
                    popup = true;
                } else if (CommonUtils.isMac() && e.getButton() == MouseEvent.BUTTON1 && e.isControlDown()) {
                    popup = true;
                } else {
                    handler.onClick(e);
                }
            } else if (e.getClickCount() == 0) {
                handler.onClick(e);
            }
    if (popup && !CommonUtils.isMac()) {
        handler.onPopup(e);
    }
    e.consume();
    dragging = false;
  }

  public final void mouseMoved(MouseEvent e)
  {
    MouseHandler2 handler =target;
    if ((!pressed) && (handler != null))
    {
      handler.onMove(e);
      return;
    }
    // A move that arrives while still marked pressed but with no button in the event clears the
    // pressed flag before forwarding the move.
    if (e.getButton() == MouseEvent.NOBUTTON){
      pressed = false;
      if (handler != null) handler.onMove(e);
    }
  }

  public final void mouseDragged(MouseEvent e)
  {
    
    MouseHandler2 mh = target;
    if (mh == null)  return;
    
    // Without a recorded press, the first drag event becomes the origin. The threshold test is
    // strict: with 5, a press at (10,10) dragged to (15,10) starts nothing, but (16,12) starts a
    // drag.
    if (!dragging){
        if (pressEvent == null) {
            pressEvent = e;
        }else{
          int dx = Math.abs(e.getX()- pressEvent.getX());
          int dy = Math.abs(e.getY()- pressEvent.getY());
                int threshold = mh.getDragThreshold();
          if (dx > threshold || dy > threshold) {
              dragging = true;
              // At drag start the glass pane stops blocking the mouse and drops its cursor, and
              // onDragStart gets the press event so the drag begins where the button went down.
              MWGlassPane gp = mh.getGlassPane2();
                        if (gp != null) {
                            gp.setBlocksMouse(false);
                            gp.setCursor(null);
                        }
            mh.onDragStart(pressEvent);
          }
        }
    }
    // The event that crosses the threshold is also delivered to onDrag.
    if (dragging) {
        mh.onDrag(e);
    }
  }

  public final void mouseEntered(MouseEvent e)
  {
    MouseHandler2 handler =target;
    if (handler != null)
      handler.onEnter(e);
  }

  public final void mouseExited(MouseEvent e)
  {
    if (target != null) target.onExit(e);
  }

  public final void mouseWheelMoved(MouseWheelEvent e)
  {
    MouseHandler2 mh= target;
    if (mh != null) mh.onMouseWheel(e);
  }

  /**
   * Set on press and cleared by a click, a release or a button-less move.
   */
  private boolean pressed = false;
  private boolean dragging = false;
  private MouseHandler2 target;
  private MouseEvent pressEvent = null;
}
