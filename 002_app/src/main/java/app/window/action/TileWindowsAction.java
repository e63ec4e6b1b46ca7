/*
 * Tiles the visible, non-minimized chart windows on the screen device of the action's component
 * into a grid of equal cells. getGrid picks columns and rows from the window count and the
 * screen's width-to-height ratio. reset then walks the cells row by row and puts in each the
 * remaining window whose top-left corner is nearest to the cell's corner. Each moved window has
 * its old bounds saved as previous bounds, and the last window is widened to fill the rest of its
 * row.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

public final class TileWindowsAction extends BaseAction
{
  // Construction

  public TileWindowsAction(Component canvas)
  {
    super(canvas, ChartActions.TILE_WINDOWS);
    // The shortcut is the menu shortcut key with W, plus Alt on Mac.
    if (CommonUtils.isMac()) {
      addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.ALT_DOWN_MASK));
    }
    else {
      addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }
  }

  // Implementation of BaseAction

  @Override
  public final void reset()
  {
    GraphicsConfiguration gconfig = getComponent().getGraphicsConfiguration();
    GraphicsDevice gd = getComponent().getGraphicsConfiguration().getDevice();
    GraphicsDevice wgd;

    // Find all visible, non-minimized frames on this device
    java.util.List<Window> frames = new ArrayList<>();

    for(Window w : Window.getWindows()) {
      wgd = w.getGraphicsConfiguration().getDevice();
      if (wgd != gd) continue;
      if (w instanceof ChartWindow && w.isVisible() && w.isDisplayable() && !((ChartWindow)w).isMinimized()) {
        frames.add(w);
      }
    }

    Rectangle r = gconfig.getBounds();
    // The ratio is taken from the full device bounds before insets are removed; e.g. 1920x1080
    // gives about 1.78.
    double rate = (double) r.width / (double) r.height;
    Rectangle b = gconfig.getBounds();

    // Insets are removed only when the device bounds start at the origin; other devices are tiled
    // over their full bounds.
    if (r.x == 0 && r.y == 0) {
      Insets i = getComponent().getToolkit().getScreenInsets(gconfig);
      r = new Rectangle(i.left, i.top, r.width - i.right - i.left, r.height - i.bottom - i.top);
    }

    int startX;
    int startY;

    Window window;

    int numFrames = frames.size();

    if (numFrames <= 1) {
      return;
    }

    int[] grid = getGrid(numFrames, rate);
    int cols = grid[0];
    int rows = grid[1];
    int cellWidth;
    int cellHeight;

    // Integer division can leave a few pixels unused at the right and bottom; e.g. a 1920x1040
    // area with 3 columns and 2 rows gives 640x520 cells.
    cellWidth = r.width / cols;
    cellHeight = r.height / rows;

    // winCount is the 1-based number of the window being placed; hCount counts the windows already
    // placed in the current row and is reset at the start of each row.
    int winCount = 1;
    int hCount = 1;

    for (int verticalTile = 0 ; verticalTile < rows ; verticalTile++) {
      hCount = 0;
      for (int horizontalTile = 0 ; horizontalTile < cols ; horizontalTile++) {
        // Once every window is placed the inner loop stops, and each later row breaks at once.
        if (winCount > numFrames) {
          break;
        }
        startX = r.x + horizontalTile*cellWidth;
        startY = r.y + verticalTile*cellHeight;

        // Find the window from the list that is closest to the starting point
        window = findNearestWindow(frames, startX, startY);
        // Removing the chosen window means each window is placed only once; at most numFrames
        // cells are filled, so the list is never empty when searched.
        frames.remove(window);

        if (window instanceof ChartWindow) {
          ChartWindow w = (ChartWindow)window;
          // The old bounds are saved before the move so the restore action can put the window
          // back.
          w.setPreviousBounds(w.getBounds());
        }

        // Tile to the remaining empty space if this is the last window
        if (winCount == numFrames) {
          // E.g. 5 windows in a 3x2 grid of 640-pixel cells: the fifth lands in row two with
          // hCount 1, so it gets 640*(3-1)=1280 pixels of width.
          window.setBounds(startX, startY, cellWidth*(cols-hCount), cellHeight);
        }
        else {
          window.setBounds(startX, startY, cellWidth, cellHeight);
        }

        if (window instanceof ChartWindow) {
          ChartWindow w = (ChartWindow)window;
          if (w.isMinimized()) {
            w.setExtendedState(JFrame.NORMAL);
          }
        }

        window.toFront();

        winCount++;
        hCount++;
      }
    }
  }

  /**
   * The columns and rows that tile numFrames windows on a screen of the given width to height
   * ratio, as {cols, rows}.
   */
  public static int[] getGrid(int numFrames, double rate) {
    // Every table entry gives cols*rows of at least numFrames. A count of zero or less reaches the
    // up-to-four branch of any band and gets 2x2.
    int cols;
    int rows;
    // One window
    if (numFrames == 1) {
      cols = 1;
      rows = 1;
    }
    // Screen ratio-sensitive tiling
    else if (rate > 0.9 && rate <= 1.3) {
      if (numFrames == 2) {
        cols = 2;
        rows = 1;
      }
      else if (numFrames <= 4) {
        cols = 2;
        rows = 2;
      }
      else if (numFrames <= 6) {
        cols = 3;
        rows = 2;
      }
      else if (numFrames <= 9) {
        cols = 3;
        rows = 3;
      }
      else if (numFrames <= 12) {
        cols = 4;
        rows = 3;
      }
      else if (numFrames <= 16) {
        cols = 4;
        rows = 4;
      }
      else if (numFrames <= 20) {
        cols = 5;
        rows = 4;
      }
      else if (numFrames <= 25) {
        cols = 5;
        rows = 5;
      }
      else if (numFrames <= 30) {
        cols = 6;
        rows = 5;
      }
      else if (numFrames <= 36) {
        cols = 6;
        rows = 6;
      }
      else if (numFrames <= 42) {
        cols = 7;
        rows = 6;
      }
      else if (numFrames <= 49) {
        cols = 7;
        rows = 7;
      }
      else if (numFrames <= 56) {
        cols = 8;
        rows = 7;
      }
      else {
        // Past the table, columns are the rounded-up square root and rows the rounded-up quotient;
        // e.g. 60 windows give 8 columns and ceil(7.5)=8 rows.
        cols = (int) Math.ceil((Math.sqrt(numFrames)));
        rows = (int) Math.ceil((double) numFrames/cols);
      }
    }
    else if (rate > 1.3 && rate <= 1.8) {
      // Ratios above 1.3 up to 1.8, such as 16:10 and 16:9, use wider grids: 8 windows take 4x2
      // here instead of 3x3.
      if (numFrames == 2) {
        cols = 2;
        rows = 1;
      }
      else if (numFrames <= 4) {
        cols = 2;
        rows = 2;
      }
      else if (numFrames <= 6) {
        cols = 3;
        rows = 2;
      }
      else if (numFrames <= 8) {
        cols = 4;
        rows = 2;
      }
      else if (numFrames <= 12) {
        cols = 4;
        rows = 3;
      }
      else if (numFrames <= 15) {
        cols = 5;
        rows = 3;
      }
      else if (numFrames <= 20) {
        cols = 5;
        rows = 4;
      }
      else if (numFrames <= 24) {
        cols = 6;
        rows = 4;
      }
      else if (numFrames <= 30) {
        cols = 6;
        rows = 5;
      }
      else if (numFrames <= 35) {
        cols = 7;
        rows = 5;
      }
      else if (numFrames <= 40) {
        cols = 8;
        rows = 5;
      }
      else if (numFrames <= 48) {
        cols = 8;
        rows = 6;
      }
      else if (numFrames <= 56) {
        cols = 8;
        rows = 7;
      }
      else {
        cols = (int) Math.ceil((Math.sqrt(numFrames)));
        rows = (int) Math.ceil((double) numFrames/cols);
      }
    }
    else {
      // All other ratios, portrait screens at 0.9 or below and very wide screens above 1.8, use
      // the widest grids, such as 5x2 for 10 windows.
      if (numFrames == 2) {
        cols = 2;
        rows = 1;
      }
      else if (numFrames <= 4) {
        cols = 2;
        rows = 2;
      }
      else if (numFrames <= 6) {
        cols = 3;
        rows = 2;
      }
      else if (numFrames <= 8) {
        cols = 4;
        rows = 2;
      }
      else if (numFrames <= 10) {
        cols = 5;
        rows = 2;
      }
      else if (numFrames <= 15) {
        cols = 5;
        rows = 3;
      }
      else if (numFrames <= 18) {
        cols = 6;
        rows = 3;
      }
      else if (numFrames <= 24) {
        cols = 6;
        rows = 4;
      }
      else if (numFrames <= 28) {
        cols = 7;
        rows = 4;
      }
      else if (numFrames <= 32) {
        cols = 8;
        rows = 4;
      }
      else if (numFrames <= 40) {
        cols = 8;
        rows = 5;
      }
      else if (numFrames <= 45) {
        cols = 9;
        rows = 5;
      }
      else if (numFrames <= 50) {
        cols = 10;
        rows = 5;
      }
      else {
        cols = (int) Math.ceil((Math.sqrt(numFrames)));
        rows = (int) Math.ceil((double) numFrames/cols);
      }
    }

    return new int[] { cols, rows };
  }

  private static Window findNearestWindow(List frames, int x, int y) {
    Window win = (Window)frames.get(0);
    // Linear scan by HttpUtil.getDistance from the point to each window's top-left corner; the
    // strict comparison keeps the earliest window on ties. The list must not be empty, since
    // get(0) is read before the loop.
    double dist = HttpUtil.getDistance(x, y, win.getX(), win.getY());
    for (Iterator i = frames.iterator(); i.hasNext();) {
      Window w = (Window)i.next();
      double d = HttpUtil.getDistance(x, y, w.getX(), w.getY());
      if (d < dist) {
        win = w;
        dist = d;
      }
    }
    return win;
  }
}
