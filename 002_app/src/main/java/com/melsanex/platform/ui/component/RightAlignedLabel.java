/*
 * Paints one line of text flush against the component's right edge in the chart accent font, and
 * repaints whenever setText changes the text.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public final class RightAlignedLabel extends JComponent
{
  public RightAlignedLabel()
  {
    setBorder(new EmptyBorder(0, 0, 0, 0));
    setPreferredSize(new Dimension(150, 20));
    setOpaque(false);
  }

  @Override
  protected final void paintComponent(Graphics g) {
    if (g == null) return;
    Graphics2D g2 = (Graphics2D)g;

    g2.setFont(ChartDefaults.getAccentFont());
    FontMetrics fm = g2.getFontMetrics();
    if (fm == null) return;
    Dimension d = getSize();

    if(CommonUtils.isEmptyString(text)) return;

    // On macOS the graphics' current colour is kept; elsewhere the theme's status bar colour is
    // used.
    if (!CommonUtils.isMacOS())
       g2.setColor(WindowTheme.getTheme().STATUS_BAR_TEXT);
    // Centres the ascent vertically, then draws 3 pixels higher: a height of 20 and an ascent of
    // 12 give a baseline of 16, drawn at 13.
    int threshold = d.height - ((d.height - fm.getAscent()) / 2);
    if (threshold < 0) threshold = 0;                           
    g2.drawString(text, getWidth() - fm.stringWidth(text), threshold - 3);
  }

  public final void setText(String text) {
    this.text = text;
    repaint();
  }

  private String text = "";
}
