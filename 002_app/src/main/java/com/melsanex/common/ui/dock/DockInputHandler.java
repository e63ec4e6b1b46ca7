/*
 * Forwards Swing mouse and key events to the owning MultiSplitPane and passes on only pointer
 * coordinates. Entering and moving update the cursor, press, drag and release drive a drag in the
 * pane, and Escape cancels it.
 */
package com.melsanex.common.ui.dock;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class DockInputHandler extends MouseInputAdapter implements KeyListener
{
  private MultiSplitPane owner;

  DockInputHandler(MultiSplitPane owner)
  {
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent e)
  {
    owner.updateCursor(e.getX(), e.getY(), true);
  }

  @Override
  public final void mouseMoved(MouseEvent e)
  {
    owner.updateCursor(e.getX(), e.getY(), true);
  }

  @Override
  public final void mouseExited(MouseEvent e)
  {
    // Passing false tells the pane that the pointer is no longer inside.
    owner.updateCursor(e.getX(), e.getY(), false);
  }

  @Override
  public final void mousePressed(MouseEvent e)
  {
    owner.startDrag(e.getX(), e.getY());
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    owner.finishDrag(e.getX(), e.getY());
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  {
    owner.updateDrag(e.getX(), e.getY());
  }

  @Override
  public final void keyPressed(KeyEvent e)
  {
    // Only Escape has an effect; other keys, key releases and typed keys are ignored.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      owner.cancelDrag();
  }

  @Override
  public final void keyReleased(KeyEvent e)
  {
  }

  @Override
  public final void keyTyped(KeyEvent e)
  {
  }

  /**
   * The byte argument is ignored, and this constructor simply delegates to the one-argument one.
   */
  DockInputHandler(MultiSplitPane container, byte b)
  {
    this(container);
  }
}
