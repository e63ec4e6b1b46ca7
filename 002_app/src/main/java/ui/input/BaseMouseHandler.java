/*
 * Provides a do-nothing base for AWT mouse handlers driven by MouseDispatcher: every event
 * callback is empty, so subclasses override only the ones they need. It keeps the target
 * component, the last cursor set through applyCursor, and a drag threshold of 5 pixels that the
 * dispatcher reads before starting a drag. The stored cursor is put back each time the handler is
 * attached, and dispose drops both the component and the cursor.
 */
package ui.input;

import app.api.DrawingPanel;

import com.melsanex.common.ui.util.MWGlassPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class BaseMouseHandler implements MouseHandler2
{
  protected BaseMouseHandler(Component component_)
  {
    component = component_;
  }

  public void dispose()
  {
    cursor = null;
    component = null;
  }

  public void onMouseWheel(MouseWheelEvent e)
  {
  }

  public void onPopup(MouseEvent e)
  {
  }

  /**
   * Restores the cursor last set by applyCursor when the dispatcher attaches this handler; with no
   * cursor stored yet, the component's cursor is left alone.
   */
  public void onAttach()
  {
    if (cursor == null)
    {
      return;
    } else
    {
      applyCursor(cursor);
      return;
    }
  }

  public void onEnter(MouseEvent e)
  {
  }

  public void onExit(MouseEvent e)
  {
  }

  public void onPress(MouseEvent e)
  {
  }

  public void onHover(MouseEvent e)
  {
  }

  public void onClick(MouseEvent e)
  {
  }

  public void onDragStart(MouseEvent e)
  {
  }

  public void onDetach()
  {
  }

  public void onDoubleClick(MouseEvent e)
  {
  }

  public void onDrag(MouseEvent e)
  {
  }

  public void onRelease(MouseEvent e)
  {
  }

  public void onMove(MouseEvent e)
  {
  }

  public void onReset()
  {
  }

  public int getDragThreshold()
  {
    return dragThreshold;
  }

  public final void setDragThreshold(int i)
  {
    dragThreshold = i;
  }

  public final Component getComponent()
  {
    return component;
  }

  public final void setComponent(Component component_)
  {
    component = component_;
  }

  /**
   * Stores the cursor so onAttach, reapplyCursor and cursorFor can reuse it. A DrawingPanel
   * receives it as its base cursor and any other component directly. It needs a component, so it
   * cannot run after dispose.
   */
  protected final void applyCursor(Cursor cursor_)
  {
    cursor = cursor_;
    if (component instanceof DrawingPanel)
    {
      ((DrawingPanel)component).setBaseCursor(cursor);
    } else
    {
      component.setCursor(cursor_);
    }
  }

  public final Cursor getCursor2()
  {
    return cursor;
  }

  public Cursor cursorFor(MouseEvent e)
  {
    return cursor;
  }

  /**
   * Maps the event into the given component's coordinates through screen positions, so it works
   * even when the event came from another component. For example, a component at screen (100,50)
   * and an event at (130,70) give (30,20).
   */
  protected static Point toLocalPoint(MouseEvent x, Component component)
  {
    if (component == null)
    {
      return null;
    } else
    {
      Point point = component.getLocationOnScreen();
      Point y = x.getLocationOnScreen();
      return new Point(y.x - point.x, y.y - point.y);
    }
  }

  /**
   * Finds the deepest component under the pointer across the whole window tree, starting from the
   * root of this handler's component. Returns null when there is no root.
   */
  protected final Component findComponentAt(MouseEvent e)
  {
    Component component_=SwingUtilities.getRoot(component);
    if (component_== null)
    {
      return null;
    } else
    {
      Point point_ = toLocalPoint(e,component_);
      return SwingUtilities.getDeepestComponentAt(component_,point_.x, point_.y);
    }
  }

  public void reapplyCursor()
  {
    applyCursor(cursor);
  }

  /**
   * Returns the glass pane only when it is an MWGlassPane of a JFrame or JDialog. The dispatcher
   * uses it when a drag starts.
   */
  public final MWGlassPane getGlassPane2()
  {
    if (component == null)
    {
      return null;
    }
    Window componentWindow= component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor(component);
    if (componentWindow instanceof JFrame)
    {
      Component  glassPane = ((JFrame)componentWindow).getGlassPane();
      if (!(glassPane instanceof MWGlassPane))
      {
        return null;
      } else
      {
        return (MWGlassPane)glassPane;
      }
    }
    if (componentWindow instanceof JDialog)
    {
      Component glassPane = ((JDialog)componentWindow).getGlassPane();
      if (!(glassPane instanceof MWGlassPane))
      {
        return null;
      } else
      {
        return(MWGlassPane)glassPane;
      }
    } else
    {
      return null;
    }
  }

  public final Object getTargetObject()
  { 
    return component;
  }
 
  protected Component component;
  protected boolean   dragged   = false;
  private Cursor cursor;
  private int          dragThreshold;
  
  {
     dragThreshold = 5;
  }
  
}
