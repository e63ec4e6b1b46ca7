package workspace;

import java.awt.Point;

/** Shows the help of a newly chosen service from its start, once the rebuilt panel is laid out. */
final class HelpScrollTask implements Runnable {
  private final ConnectionInfoPanel panel;

  HelpScrollTask(ConnectionInfoPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.helpScroll.getViewport().setViewPosition(new Point(0, 0));
    panel.repaint();
  }
}
