/*
 * Draws the 22-pixel strip along a chart window's bottom edge, taking its fill and border from the
 * current window theme. On Mac it paints a flat gray fill with a two-tone top line instead of the
 * parent's painting. Under the Win8 theme it uses a solid themed background and no border.
 * Elsewhere it has a one-pixel themed top border. The constructor applies the theme once, and
 * dispose releases the owner and the child components.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Round;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Paint;

import javax.swing.BorderFactory;

/**
 * The status bar at the bottom of the window.
 */
public final class StatusBar extends ThemedGradientPanel {
  private ChartWindow owner;
  private static Color backgroundColor = new Color(168, 168, 168);
  private static Color darkLineColor = new Color(112, 112, 112);
  private static Color lightLineColor = new Color(208, 208, 208);

  public StatusBar(ChartWindow owner) {
    // Width 0 leaves the width to the layout; only the 22-pixel height is fixed.
    this.setPreferredSize(new Dimension(0, 22));
    this.setMinimumSize(new Dimension(0, 22));
    if (WindowTheme.getTheme().isWin8()) {
      this.disableGradient(false);
      // Under Win8 the status bar paint must be a Color, because it becomes the plain background.
      this.setBackground((Color) WindowTheme.getTheme().STATUS_BAR_PAINT);
    }

    this.owner = owner;
    setRound(Round.BOTTOM);
    setFocusable(false);
    setLayout(new GridBagLayout());
    applyTheme();
    ComponentFactory.attach(this, owner);
  }

  @Override
  protected final void paintComponent(Graphics g) {
    if (CommonUtils.isMac()) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(StatusBar.backgroundColor);
      g2.fill(shape);
      g2.setStroke(LineStyles.SOLID_LINE);
      g2.setColor(StatusBar.darkLineColor);
      // A dark line at y 0 and a light line at y 1 give the top edge a two-tone ridge.
      g2.drawLine(0, 0, this.getWidth(), 0);
      g2.setColor(StatusBar.lightLineColor);
      g2.drawLine(0, 1, this.getWidth(), 1);
    } else {
      super.paintComponent(g);
    }
  }

  public final void dispose() {
    owner = null;
    removeAll();
  }

  public final void applyTheme() {
    // On Mac the gray background is set, and the code then falls through to add the top border
    // line.
    if (CommonUtils.isMac())
      setBackground(backgroundColor);
    else if (WindowTheme.getTheme().isWin8()) {
      setBorder(BorderFactory.createEmptyBorder());
      return;
    }
    setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, WindowTheme.getTheme().STD_BORDER));
  }

  @Override
  protected final Paint getPaint() {
    // Themes without a status bar paint reuse the title bar paint.
    if (WindowTheme.getTheme().STATUS_BAR_PAINT == null)
      return WindowTheme.getTheme().TITLE_BAR_PAINT;
    return WindowTheme.getTheme().STATUS_BAR_PAINT;
  }
}
