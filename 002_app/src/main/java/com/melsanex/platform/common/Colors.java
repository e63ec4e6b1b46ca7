/*
 * Collects shared AWT colour constants as interface fields, which are implicitly public, static
 * and final. Several entries are aliases of others, so the buy and sell line and history colours
 * stay in step with the action colours.
 */
package com.melsanex.platform.common;

import java.awt.Color;

/**
 * The program's own colors: order and position actions (buy in green or blue, sell in red, each
 * with a light variant for dark backgrounds), rising and falling values, and a few panel colors.
 */
public interface Colors {
  Color ACTION_FG = Color.WHITE;
  Color ACTION_BUY_BTN_GREEN = new Color(0, 153, 51);
  Color ACTION_BUY_BTN_BLUE = new Color(0, 102, 204);
  Color ACTION_SELL_BTN = new Color(204, 0, 0);
  Color ACTION_BUY_GREEN = new Color(0, 140, 50);
  Color ACTION_BUY_BLUE = new Color(0, 90, 200);
  Color ACTION_SELL = new Color(200, 0, 0);
  Color ACTION_BUY_GREEN_LIGHT = new Color(102, 204, 102);
  Color ACTION_BUY_BLUE_LIGHT = new Color(102, 163, 255);
  /**
   * Aliases, not copies: changing ACTION_BUY_GREEN also changes BUY_LINE_GREEN and HIST_BUY_GREEN.
   */
  Color BUY_LINE_GREEN = ACTION_BUY_GREEN;
  Color BUY_LINE_BLUE = ACTION_BUY_BLUE;
  Color SELL_LINE = ACTION_SELL;
  Color BUY_LINE_GREEN_LIGHT = ACTION_BUY_GREEN_LIGHT;
  Color BUY_LINE_BLUE_LIGHT = ACTION_BUY_BLUE_LIGHT;
  /**
   * Unlike the other light line colours, the sell one has its own value instead of reusing an
   * action colour.
   */
  Color SELL_LINE_LIGHT = new Color(255, 120, 120);
  Color HIST_BUY_GREEN = ACTION_BUY_GREEN;
  Color HIST_BUY_BLUE = ACTION_BUY_BLUE;
  Color HIST_SELL = ACTION_SELL;
  Color HIST_BUY_GREEN_LIGHT = new Color(170, 230, 170);
  Color HIST_BUY_BLUE_LIGHT = new Color(170, 200, 255);
  Color HIST_SELL_LIGHT = new Color(255, 170, 170);
  Color FONT_UP_GREEN = new Color(0, 128, 0);
  Color FONT_UP_BLUE = new Color(0, 0, 220);
  Color FONT_DOWN_RED = new Color(200, 0, 0);
  Color FONT_UP_GREENL = new Color(0, 220, 0);
  Color FONT_UP_BLUEL = new Color(100, 150, 255);
  Color FONT_DOWN_REDL = new Color(255, 90, 90);
  Color TRANSMIT_BUY_BG_GREEN = new Color(220, 245, 220);
  Color TRANSMIT_BUY_BG_BLUE = new Color(220, 235, 255);
  Color TRANSMIT_SELL_BG = new Color(255, 225, 225);
  /**
   * Continue buttons share the green buy button colour.
   */
  Color BTN_CONTINUE = ACTION_BUY_BTN_GREEN;
  Color POSITION_BG = new Color(240, 240, 240);
  Color PNL_BG = new Color(250, 250, 250);
  Color PENDING_REVIEW_BG = new Color(255, 255, 200);
  Color MAC_BG = new Color(238, 238, 238);
  Color OFF_WHITE = new Color(250, 250, 245);
  /**
   * Alpha 0, so painting with it leaves the background unchanged.
   */
  Color TRANSPARENT = new Color(0, 0, 0, 0);
  Color IMG_BORDER = Color.GRAY;
  Color MWAVE_LABEL = new Color(0, 0, 128);
  /**
   * Alpha 200 of 255 keeps the label background mostly opaque while the chart shows faintly
   * through.
   */
  Color MWAVE_LABEL_BG = new Color(255, 255, 255, 200);
  Color SS_TEXT = Color.DARK_GRAY;
  Color GREYED_OUT = Color.LIGHT_GRAY;
  /**
   * Alpha 96 of 255 tints the content beneath yellow without hiding it.
   */
  Color HIGHLIGHT = new Color(255, 255, 0, 96);
  Color MARKER_LINE_LIGHT = new Color(160, 160, 160);
}
