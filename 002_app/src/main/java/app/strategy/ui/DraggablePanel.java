/*
 * Provides a Swing panel that floats over a ChartPanel2, moves when its title bar is dragged and,
 * while interactive, resizes from its edges. A PanelResizeListener on the panel and a
 * PanelMoveListener added to the title bar by attachChart both change its bounds through the
 * package-private dragStart, dragging and resizeEdge fields. After moves and after resizes that
 * shift the origin, saveLocation stores the position relative to the owner's nearer edges. release
 * detaches the listeners and drops the owner, after which getOwner returns null.
 */
package app.strategy.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.chart.ChartPanel2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.lang.ref.WeakReference;

import javax.swing.JPanel;

public class DraggablePanel extends JPanel {
    /**
     * Edge or corner chosen under the pointer by the resize listener; null when none is chosen.
     */
    Enums.Resize resizeEdge = null;
    private boolean interactive = false;
    protected boolean dragging = false;
    /**
     * Pointer position at the last press or drag step, in owner coordinates; both listeners
     * measure deltas from it.
     */
    Point dragStart = null;
    private TitleBar chart;
    /**
     * Weak, so the panel does not keep its chart alive; once cleared, saveLocation returns early
     * and getOwner gives null.
     */
    protected WeakReference ownerRef;
    /**
     * Follows the saveLocation convention: x is 10 from the left edge, and y of -150 means the top
     * edge sits 150 pixels above the owner's bottom.
     */
    private Point savedLocation = new Point(10, -150);
    private MouseAdapter chartMouseListener;
    private MouseAdapter panelMouseListener;
    protected JPanel contentPanel;

    public DraggablePanel(ChartPanel2 owner) {
      this.setLayout(new GridBagLayout());
      this.ownerRef = new WeakReference<>(owner);

      panelMouseListener = new PanelResizeListener(this);
      addMouseMotionListener(panelMouseListener);
      addMouseListener(panelMouseListener);

      chartMouseListener = new PanelMoveListener(this);

      setCursor(Cursor.getDefaultCursor());
      if (CommonUtils.isMac()) this.setBackground(Colors.MAC_BG);
    }

    protected static Color getTextColor() {
      return WindowTheme.getTheme().isDark() ? WindowTheme.getTheme().TEXT : Color.BLACK;
    }

    protected static Color getBorderColor() {
      return WindowTheme.getTheme().isDark() ? new Color(100, 100, 100) : Color.BLACK;
    }

    protected final void refreshOwner() {
      ChartPanel2 owner;
      if ((owner = getOwner()) == null) return;
      DockableConsoleFrame chartFrame;
      // The console's active chart becomes the owner's only when the console shows another one.
      if (owner.getTopLevelAncestor() instanceof DockableConsoleFrame && (chartFrame = (DockableConsoleFrame) owner.getTopLevelAncestor()).getDataSource() != owner.getSettings()) {
        chartFrame.setActiveChart(owner.getSettings());
      }
    }

    public void release() {
      this.removeAll();
      if (panelMouseListener != null) {
        this.removeMouseListener(panelMouseListener);
        this.removeMouseMotionListener(panelMouseListener);
      }

      if (chart != null && chartMouseListener != null) {
        chart.removeMouseMotionListener(chartMouseListener);
        chart.removeMouseListener(chartMouseListener);
      }

      panelMouseListener = null;
      chartMouseListener = null;
      chart = null;
      ownerRef = null;
    }

    /** Records the position just set, relative to the owner's nearer edges (see saveLocation). */
    public final void updatePosition() {
      saveLocation();
    }

    public final Point getSavedLocation() {
      return savedLocation;
    }

    /**
     * Each axis is measured from the owner edge on the side that holds the panel's center: a plain
     * offset from the left or top, or minus the distance from the right or bottom edge to the
     * panel's left or top. Example: with an owner 800 wide, a panel at x 600 and 100 wide has its
     * center at 650, past 400, so x is saved as -(800 - 600) = -200.
     */
    public final void saveLocation() {
      if (ownerRef==null) return;
      ChartPanel2 owner;
      if ((owner = (ChartPanel2) ownerRef.get())==null) return;
      int imgWidth = owner.getWidth();
      int imgHeight = owner.getHeight();
      Point relativeLocation;
      Point location = this.getLocation();
      int centerX = location.x + this.getWidth() / 2;
      int centerY = location.y + this.getHeight() / 2;
      int relativeX;
      if (centerX < imgWidth / 2) {
        relativeX = location.x;
      } else {
        relativeX = -1 * (imgWidth - location.x);
      }

      int relativeY;
      if (centerY < imgHeight / 2) {
        relativeY = location.y;
      } else {
        relativeY = -1 * (imgHeight - location.y);
      }
      relativeLocation = new Point(relativeX, relativeY);
      this.savedLocation = relativeLocation;
    }

    protected final ChartPanel2 getOwner() {
      if (ownerRef == null) {
      	return null;
      }
      return (ChartPanel2)this.ownerRef.get();
    }

    protected final void attachChart(TitleBar titleBar) {
      this.chart = titleBar;
      this.chart.addMouseMotionListener(this.chartMouseListener);
      this.chart.addMouseListener(this.chartMouseListener);
      }

    protected final TitleBar getTitleBar() {
      return this.chart;
    }

    public final boolean isInteractive() {
    	return this.interactive;
    }

    /**
     * Only the resize listener checks this flag; moving by the title bar works either way.
     */
    public final void setInteractive(boolean enabled) {
    	this.interactive = enabled;
    }
}
