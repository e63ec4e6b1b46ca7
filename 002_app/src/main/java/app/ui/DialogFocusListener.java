/*
 * Under the Win8 theme only, swaps the root pane's 2-pixel line border between the active and
 * inactive frame colours as the dialog gains and loses focus, and repaints so the change shows.
 * Other themes keep the border set in BaseDialog's constructor.
 */
package app.ui;

import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;

final class DialogFocusListener extends WindowAdapter
{
  private BaseDialog dialog;

  DialogFocusListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void windowGainedFocus(WindowEvent evt)
  {
    if (WindowTheme.getTheme().isWin8())
    {
      dialog.getRootPane().setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().FRAME_ACTIVE_BORDER, 2));
      dialog.repaint();
    }
  }

  public final void windowLostFocus(WindowEvent evt)
  {
    if (WindowTheme.getTheme().isWin8())
    {
      dialog.getRootPane().setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().FRAME_BORDER, 2));
      dialog.repaint();
    }
  }

}
