package app.instrument;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Mouse adapter that clicks the given button when the mouse is pressed.
 */
final class PressToClickAdapter extends MouseAdapter {

  /**
   * Constructor.
   *
   * @param dialog the parent dialog
   * @param browseButton the button to click
   */
  PressToClickAdapter(RestoreWorkspaceDialog dialog, JButton browseButton) {
    // The dialog argument is not kept; only the button is used.
    this.browse = browseButton;
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    // Any mouse button press fires the button's full click, as if the user had clicked it.
    this.browse.doClick();
  }

  private JButton browse;
}
