package ui.input;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MWGlassPane;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.event.MouseInputListener;

/**
 * Turns Swing mouse events into MouseHandler2 calls for one target, telling clicks from drags by a
 * pixel threshold.
 */
public final class MouseDispatcher
  implements MouseWheelListener, MouseInputListener
{
  public MouseDispatcher()
  {
  }

  public MouseDispatcher(MouseHandler2 imousehandler)
  {
    setTarget(imousehandler);
  }

  /**
   * Setting the same handler again skips onDetach but still calls onAttach.
   */
  public final void setTarget(MouseHandler2 imousehandler)
  {
    if ((target != null) && (target != imousehandler))
      target.onDetach();
    target = imousehandler;
    if (target != null)
      target.onAttach();
  }

  public final MouseHandler2 getTarget()
  {
    return target;
  }

  public final void mouseClicked(MouseEvent mouseevent)
  {
    pressed = false;
    MouseHandler2 mh=this.target;
    if (mh == null)
      return;
    
    if (mh.getTargetObject() != null)
      ((Component)mh.getTargetObject()).requestFocus();
    // Single clicks are handled in mouseReleased; only double clicks are dispatched here.
    if(mouseevent.getClickCount() == 1) {
      return;
    }
    if ((mouseevent.getClickCount() == 2))
        mh.onDoubleClick(mouseevent);
  }

  public final void mousePressed(MouseEvent mouseevent)
  {
    pressed = true;
    // The press is kept as the drag origin, and onDragStart receives this press rather than the
    // current event.
    pressEvent = mouseevent;
    MouseHandler2 mousehandler = target;
    if (mousehandler == null)
      return;
    if (mousehandler.getTargetObject() != null)
      ((Component)mousehandler.getTargetObject()).requestFocus();
    if (mouseevent.isPopupTrigger())
    {
      mousehandler.onPopup(mouseevent);
    }else{
      mousehandler.onPress(mouseevent);
    }
  }

  public final void mouseReleased(MouseEvent mouseevent)
  {
    MouseHandler2 mousehandler=target;
    // With no target, press and drag state are cleared, so a later target does not inherit a
    // half-finished gesture.
    if (target == null)
    {
      pressed = false;
      dragging = false;
      pressEvent = null;
    
      return;
    }
    if (mousehandler != null)
      mousehandler.onHover(mouseevent);
    pressed = false;
    pressEvent = null;
    boolean popup = false;
    if (dragging)
    {
      mousehandler.onRelease(mouseevent);
      if (mouseevent.isPopupTrigger()) popup = true;
    }
    else if(mouseevent.isPopupTrigger()){
      popup=true;
    } else if (mouseevent.getClickCount() == 1) {
                // On Mac, a right-button click or a Control+left click counts as a popup, so
                // onClick is skipped.
                if (CommonUtils.isMac() && mouseevent.getButton() == MouseEvent.BUTTON3) {
                    popup = true;
                } else if (CommonUtils.isMac() && mouseevent.getButton() == MouseEvent.BUTTON1 && mouseevent.isControlDown()) {
                    popup = true;
                } else {
                    mousehandler.onClick(mouseevent);
                }
            } else if (mouseevent.getClickCount() == 0) {
                // A click count of 0 is also treated as a click.
                mousehandler.onClick(mouseevent);
            }
    // Popups from a release fire only off Mac. Popup triggers on press go to onPopup in
    // mousePressed.
    if (popup && !CommonUtils.isMac()) {
        mousehandler.onPopup(mouseevent);
    }
    mouseevent.consume();
    dragging = false;
  }

  public final void mouseMoved(MouseEvent mouseevent)
  {
    MouseHandler2 imh =target;
    if ((!pressed) && (imh != null))
    {
      imh.onMove(mouseevent);
      return;
    }
    // While pressed, a move is forwarded only when no button is reported, and that also clears the
    // pressed flag.
    if (mouseevent.getButton() == MouseEvent.NOBUTTON){
      pressed = false;
      if (imh != null) imh.onMove(mouseevent);
    }
  }

  public final void mouseDragged(MouseEvent mouseevent)
  {
    
    MouseHandler2 mh = target;
    if (mh == null)  return;
    
    if (!dragging){
        // If no press was recorded, the first drag event becomes the origin.
        if (pressEvent == null) {
            pressEvent = mouseevent;
        }else{
          int dx = Math.abs(mouseevent.getX()- pressEvent.getX());
          int dy = Math.abs(mouseevent.getY()- pressEvent.getY());
                int threshold = mh.getDragThreshold();
          // With threshold 5, a 6-pixel move on either axis starts the drag and a 5-pixel move
          // does not.
          if (dx > threshold || dy > threshold) {
              dragging = true;
              MWGlassPane gp = mh.getGlassPane2();
                        if (gp != null) {
                            // Once dragging starts, the glass pane stops blocking the mouse and
                            // its cursor is cleared.
                            gp.setBlocksMouse(false);
                            gp.setCursor(null);
                        }
            mh.onDragStart(pressEvent);
          }
        }
    }
    if (dragging) {
        mh.onDrag(mouseevent);
    }
  }

  public final void mouseEntered(MouseEvent mouseevent)
  {
    MouseHandler2 mousehandler =target;
    if (mousehandler != null)
      mousehandler.onEnter(mouseevent);
  }

  public final void mouseExited(MouseEvent mouseevent)
  {
    if (target != null) target.onExit(mouseevent);
  }

  public final void mouseWheelMoved(MouseWheelEvent mousewheelevent)
  {
    MouseHandler2 mh= target;
    if (mh != null) mh.onMouseWheel(mousewheelevent);
  }

  private boolean pressed = false;
  private boolean dragging = false;
  private MouseHandler2 target;
  private MouseEvent pressEvent = null;
}
