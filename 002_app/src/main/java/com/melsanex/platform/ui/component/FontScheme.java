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
   * Package-private: only the quote boxes of this package create instances.
   */
  FontScheme() { }
}
