/*
 * Tool bar that, outside the legacy look, fills itself with a theme gradient in place of the
 * default background.
 */
package app.ui;

import actions.ActionGroup2;

import com.melsanex.common.ui.util.BaseToolBar;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import com.melsanex.common.CommonUtils;

public class AppToolBar extends BaseToolBar {
  public AppToolBar(ActionGroup2 rg) {
    super(rg);
  }

  @Override
  protected void paintComponent(Graphics g2) {
    if (CommonUtils.isLegacyLook()) {
      super.paintComponent(g2);
      return;
    }

    Graphics2D g2d = (Graphics2D) g2;
    // Horizontal bars fade from top to bottom with the TOOLBAR colours; vertical bars fade from
    // left to right with the VGRADIENT colours.
    if (isHorizontal()) {
      g2d.setPaint(new GradientPaint(0, 0, WindowTheme.getTheme().TOOLBAR_GRADIENT1, 0, getHeight(), WindowTheme.getTheme().TOOLBAR_GRADIENT2));
    }
    else {
      g2d.setPaint(new GradientPaint(0, 0, WindowTheme.getTheme().TOOLBAR_VGRADIENT1, getWidth(), 0, WindowTheme.getTheme().TOOLBAR_VGRADIENT2));
    }
    g2d.fillRect(0, 0, getWidth(), getHeight());
  }

  /**
   * Always true here, so only the horizontal gradient is drawn unless a subclass overrides this.
   */
  public boolean isHorizontal() { return true; }
}
