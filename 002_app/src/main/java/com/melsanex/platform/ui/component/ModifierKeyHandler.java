/*
 * Lets the owner's cursor react to alt, ctrl and shift without any mouse movement. A set records
 * which of these keys are held. Each press or release rebuilds a modifier mask from that set and
 * hands updateCursor a synthetic MouseEvent at the pointer's current position, converted from
 * screen to owner coordinates.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

final class ModifierKeyHandler extends KeyAdapter
{
   private BuySellBox owner;
   /**
    * Key codes of the modifiers currently held down.
    */
   private Set pressedModifiers = new HashSet();

   ModifierKeyHandler(BuySellBox buysellbox2)
   {
      super();
      owner = buysellbox2;
   }

   public final void keyReleased(KeyEvent e)
   {
      // Only alt, ctrl and shift are tracked
      if (!CommonUtils.isOneOf(e.getKeyCode(), 18, 17, 16))
         return;

      // Removed before the mask is built, so releasing shift while ctrl stays down yields just
      // CTRL_DOWN_MASK.
      pressedModifiers.remove(e.getKeyCode());
      Point pt = new Point(MouseInfo.getPointerInfo().getLocation());
      SwingUtilities.convertPointFromScreen(pt, owner);
      int modifiers = 0;
      if (pressedModifiers.contains(18))
         modifiers |= InputEvent.ALT_DOWN_MASK;
      if (pressedModifiers.contains(17))
         modifiers |= InputEvent.CTRL_DOWN_MASK;
      if (pressedModifiers.contains(16))
         modifiers |= InputEvent.SHIFT_DOWN_MASK;
      owner.updateCursor(new MouseEvent(owner, 0, System.currentTimeMillis(), modifiers, pt.x, pt.y, 0, false));
      e.consume();
   }

   public final void keyPressed(KeyEvent e)
   {
      if (!CommonUtils.isOneOf(e.getKeyCode(), 18, 17, 16))
         return;

      // While a key is held, auto-repeat keeps sending presses; only the first one updates the
      // cursor or consumes the event.
      if (pressedModifiers.contains(e.getKeyCode()))
         return;

      e.consume();
      pressedModifiers.add(e.getKeyCode());

      Point pt = new Point(MouseInfo.getPointerInfo().getLocation());
      SwingUtilities.convertPointFromScreen(pt, owner);
      int modifiers = 0;
      if (pressedModifiers.contains(18))
         modifiers |= InputEvent.ALT_DOWN_MASK;
      if (pressedModifiers.contains(17))
         modifiers |= InputEvent.CTRL_DOWN_MASK;
      if (pressedModifiers.contains(16))
         modifiers |= InputEvent.SHIFT_DOWN_MASK;
      owner.updateCursor(new MouseEvent(owner, 0, System.currentTimeMillis(), modifiers, pt.x, pt.y, 0, false));
   }
}
