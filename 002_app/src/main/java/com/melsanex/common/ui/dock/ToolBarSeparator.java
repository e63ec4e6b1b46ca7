/*
 * Size of a tool bar separator gap, applied during layout.
 */
package com.melsanex.common.ui.dock;

final class ToolBarSeparator{

  int width = 7;
  int height = 20;

  ToolBarSeparator(int w, int h) {
    width = w;
    height = h;
  }
}
