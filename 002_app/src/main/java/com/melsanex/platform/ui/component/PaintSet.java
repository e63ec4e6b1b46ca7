package com.melsanex.platform.ui.component;

import javafx.scene.paint.Paint;

/**
 * The nine paints of one quote box palette; any slot never set stays null.
 */
final class PaintSet
{
  Paint bubbleFill;
  Paint bubbleStroke;
  Paint dividerDark;
  Paint dividerLight;
  Paint arrowFill;
  Paint rowFill;
  Paint rowStroke;
  Paint lastFill;
  Paint lastStroke;
} // PaintSet
