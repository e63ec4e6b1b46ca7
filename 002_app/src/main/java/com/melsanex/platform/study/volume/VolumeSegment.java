package com.melsanex.platform.study.volume;

import java.awt.Color;
import java.awt.Rectangle;

/** One colored segment of the time volume strip: its color and its place on the plot. */
final class VolumeSegment
{
  VolumeSegment(Color color, Rectangle bounds)
  {
    this.color = color;
    this.bounds = bounds;
  }

  final Color color;
  final Rectangle bounds;
}
