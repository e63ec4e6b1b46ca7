/*
 * Holds a color, an index starting at zero and pixel bounds for one block.
 */
package com.melsanex.platform.study.volume;

import java.awt.Color;
import java.awt.Rectangle;

final class VolumeBlock
{
  VolumeBlock(Color color, int size)
  {
    this.color = color;
    index = 0;
  }
  
  int index;
  Color color;
  Rectangle bounds;
}
