package app.ui;

import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * The program's top-level frame. Besides closing the way the user would, it offers hooks that a
 * workspace restore calls on every open frame to pick up the new theme, fonts, bars and title;
 * the frames that own such parts extend them.
 */
public class BaseFrame extends JFrame {
  private boolean closed;

  /** True once the frame has been disposed. */
  public final boolean isClosed() { return closed; }

  /** Closes the frame as its close button would, so its own closing handling runs. */
  public final void close() { dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)); }

  @Override
  public void dispose() {
    closed = true;
    super.dispose();
  }

  /** Takes the background of the current window theme. */
  public void applyTheme() { getContentPane().setBackground(WindowTheme.getTheme().PANEL_BG); }

  /** Lays the frame out again for changed fonts. */
  public void applyFonts() { getContentPane().revalidate(); }

  public void updateToolBar() {}

  public void updateMenuBar() {
    JMenuBar bar = getJMenuBar();
    if (bar != null) bar.revalidate();
  }

  public void updateStatusBar() {}

  public void updateTitle() {}

  /** Repaints the frame, laying it out first when asked. */
  public void refresh(boolean layout) {
    if (layout) validate();
    repaint();
  }
}
