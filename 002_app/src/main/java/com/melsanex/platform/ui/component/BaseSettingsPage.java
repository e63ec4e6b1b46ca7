package com.melsanex.platform.ui.component;

import javafx.scene.text.Font;

/**
 * Ten font slots kept in fixed numbered fields; any slot never set stays null.
 */
final class BaseSettingsPage
{
  Font font1;
  Font font2;
  Font font3;
  Font font4;
  Font font5;
  Font font6;
  Font font7;
  Font font8;
  Font font9;
  Font font10;
} // BaseSettingsPage
