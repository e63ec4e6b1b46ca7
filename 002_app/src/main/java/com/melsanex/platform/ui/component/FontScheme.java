package com.melsanex.platform.ui.component;

import java.awt.Font;

final class FontScheme
{
  Font boldFont, italicFont;
  Font headerFont, footerFont;
  Font tinyFont, labelFont;
  Font valueFont, titleFont;
  Font smallFont, largeFont;

  /**
   * Private constructor, so only this class can create instances.
   */
  private FontScheme() { }
}
