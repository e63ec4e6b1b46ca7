/*
 * Label that, when shadowed text is enabled, paints its text twice: first in translucent white one
 * pixel lower, then in black or dark grey depending on whether its window has focus. getForeground
 * reads the shadowPass flag, so the flag must be set before the first super.paintComponent and
 * cleared before the second.
 */
package com.melsanex.platform.ui.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.melsanex.common.CommonUtils;

public class ShadowedLabel extends JLabel 
{
  @Override
  public Color getForeground() 
  {
    if(!CommonUtils.useShadowedText()) return super.getForeground();
    Window w = SwingUtilities.getWindowAncestor(this);
    boolean focused = w!=null && w.isFocused();
    return shadowPass ? lightColor : (focused ? focusedColor : unfocusedColor);
  }

  @Override
  protected void paintComponent(Graphics g) 
  {
    if(CommonUtils.useShadowedText()) {
      shadowPass = true;
      g.translate(0,1);
      super.paintComponent(g);
      g.translate(0,-1);
      shadowPass = false;
    }
    super.paintComponent(g);
  }
  

  // Internals
  private static Color lightColor = new Color(255,255,255,110);
  private static Color focusedColor = new Color(0,0,0);
  private static Color unfocusedColor = new Color(0x3f3f3f);
  /**
   * True only during the offset shadow paint.
   */
  private boolean shadowPass;
}
