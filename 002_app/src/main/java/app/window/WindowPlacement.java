package app.window;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/** Keeps top-level windows within the usable area of a screen. */
public final class WindowPlacement {
  private WindowPlacement() {}

  /**
   * Moves, and if needed shrinks, the window so it lies inside the usable area (taskbars left out)
   * of the screen holding its centre, or of the default screen when no screen holds it.
   */
  public static void apply(Window window) {
    if (window == null || GraphicsEnvironment.isHeadless()) return;
    Rectangle b = window.getBounds();
    GraphicsConfiguration gc = null;
    for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
      GraphicsConfiguration c = gd.getDefaultConfiguration();
      if (c.getBounds().contains(b.getCenterX(), b.getCenterY())) { gc = c; break; }
    }
    if (gc == null) gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    Rectangle screen = gc.getBounds();
    Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    Rectangle area = new Rectangle(screen.x + in.left, screen.y + in.top,
        screen.width - in.left - in.right, screen.height - in.top - in.bottom);
    Rectangle r = fit(b, area);
    if (!r.equals(b)) window.setBounds(r);
  }

  /** The bounds moved (and shrunk when larger) to lie inside the area. */
  static Rectangle fit(Rectangle b, Rectangle area) {
    int w = Math.min(b.width, area.width), h = Math.min(b.height, area.height);
    int x = Math.max(area.x, Math.min(b.x, area.x + area.width - w));
    int y = Math.max(area.y, Math.min(b.y, area.y + area.height - h));
    return new Rectangle(x, y, w, h);
  }
}
