/*
 * Dismisses the inline editor when Escape is released in its text field; other keys are ignored
 * here.
 */
package chart.tools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyHandler2 extends KeyAdapter
{
  private InlineComboEditor owner;
  
  EditorKeyHandler2(InlineComboEditor owner)
  {
    this.owner = owner;
  }
  
  public final synchronized void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      owner.dismiss();
    }
  }
}
