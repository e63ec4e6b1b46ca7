/*
 * On key release, reapplies the filter for Enter, Backspace, Delete and any letter or digit. Other
 * keys, such as punctuation, change the text without refiltering until the next such key.
 */
package app.instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener extends KeyAdapter {
  private InstrumentManagerDialog dialog;

  SearchKeyListener(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void keyReleased(KeyEvent ev) {
    if (ev.getKeyCode() == KeyEvent.VK_ENTER || Character.isLetterOrDigit(ev.getKeyChar()) || ev.getKeyCode() == KeyEvent.VK_BACK_SPACE || ev.getKeyCode() == KeyEvent.VK_DELETE) {
      dialog.applyFilter();
    }
  }
}
