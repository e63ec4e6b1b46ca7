/*
 * Forwards AWT key presses to a KeyHandler, which must be set with setHandler before the first
 * press; releases only write to the log and typed keys are ignored.
 */
package ui.input;

import com.melsanex.common.Context;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public final class KeyEventRouter
  implements KeyListener
{
  private KeyHandler h;

  public final void setHandler(KeyHandler dispatcher)
  {
    this.h = dispatcher;
  }

  public final void keyPressed(KeyEvent e)
  {
    h.handleKey(e);
  }

  public final void keyReleased(KeyEvent e)
  {
    Context.getLogWriter().log(null);
    Context.getLogWriter().log(null);
  }

  public final void keyTyped(KeyEvent e)
  {
    
  }
}
