package com.melsanex.platform.ui.component;

import javafx.scene.paint.Paint;

/**
 * Nine paint slots kept in fixed numbered fields; any slot never set stays null.
 */
final class PaintSet
{
  Paint paint1;
  Paint paint2;
  Paint paint3;
  Paint paint4;
  Paint paint5;
  Paint paint6;
  Paint paint7;
  Paint paint8;
  Paint paint9;
} // PaintSet
