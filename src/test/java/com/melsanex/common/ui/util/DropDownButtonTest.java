/*
 * Checks the drop-down button: it turns active once it has items, clicking an item selects that
 * item's value, and only a strip ARROW_WIDTH wide at the right edge counts as the arrow.
 */
package com.melsanex.common.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class DropDownButtonTest {
  @Test
  void choosingAnItemSelectsItsValue() {
    DropDownButton button = new DropDownButton("Bars", new JPopupMenu());
    assertFalse(button.isActive());
    JMenuItem ohlc = button.addItem("OHLC", "", "ohlc");
    JMenuItem line = button.addItem("Line", "", "line");
    assertTrue(button.isActive());
    line.doClick();
    assertEquals("line", button.getSelectedValue());
    ohlc.doClick();
    assertEquals("ohlc", button.getSelectedValue());
  }

  @Test
  void onlyTheRightEdgeOpensTheMenu() {
    DropDownButton button = new DropDownButton("Bars", new JPopupMenu());
    button.setSize(60, 20);
    // At width 60 the arrow spans x from 60 minus ARROW_WIDTH to 59; one pixel further left is the
    // body, and a button built with no menu has no arrow.
    assertTrue(DropDownButton.isOverArrow(button, new Point(59, 5)));
    assertTrue(DropDownButton.isOverArrow(button, new Point(60 - DropDownButton.ARROW_WIDTH, 5)));
    assertFalse(DropDownButton.isOverArrow(button, new Point(60 - DropDownButton.ARROW_WIDTH - 1, 5)));
    assertFalse(DropDownButton.isOverArrow(new DropDownButton("Plain", null), new Point(59, 5)));
  }
}
