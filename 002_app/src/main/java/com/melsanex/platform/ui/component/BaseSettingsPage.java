package com.melsanex.platform.ui.component;

import javafx.scene.text.Font;

/**
 * The ten fonts of one quote box size; any slot never set stays null.
 */
final class BaseSettingsPage
{
  Font labelFont;
  Font priceFont;
  Font pipFont;
  Font prefixFont;
  Font lastPriceFont;
  Font timeFont;
  Font symbolFont;
  Font boxFont;
  Font highLowFont;
  Font rowFont;
} // BaseSettingsPage
