/*
 * While the ticker is paused, tiles the glass pane with outlined, diagonally rotated copies of the
 * simulated label on top of whatever the superclass paints.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import app.ui.ResizeGlassPane;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * Adds watermark for simulated mode
 */
public class SimulatedWatermarkPane extends ResizeGlassPane
{
   public SimulatedWatermarkPane(final Window parent) { super(parent); }

  @Override protected void paintComponent(Graphics g1) {
    super.paintComponent(g1);

    if (!ChartDefaults.isTickerPaused()) return;

    Graphics2D g = ((Graphics2D)g1);
    g.setColor(WindowTheme.getTheme().SIMULATED_LABEL);

    FontRenderContext frc = g.getFontRenderContext();

    TextLayout tl = new TextLayout(Messages.getString("LBL_SIMULATED"), FontDefaults.getSimulatedFont(), frc);
    Shape outline = tl.getOutline(null);
    int x = 0, y = 0;
    // Columns start at x 40 and step by 300, rows start at y 180 and step by 270; the bound is
    // tested before stepping, so the last column and row can lie past the edge.
    for(;x<getWidth();)
    {
      x = x == 0 ? 40 : x + 300;
      for(y = 0;y<getHeight();)
      {
        y = y == 0 ? 180 : y + 270;
        // Rotation and translation are undone in reverse order, so each copy starts from the
        // original transform.
        g.translate(x, y);
        g.rotate(-Math.PI/4);
        g.draw(outline);
        g.rotate(Math.PI/4);
        g.translate(-x, -y);
      }
    }
  }
}
