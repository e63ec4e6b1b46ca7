/*
 * Checks that ListSupport keeps items distinct and in order, and indexes them.
 */
package com.melsanex.common.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListSupportTest {
  @Test
  void keepsDistinctItemsInOrderAndIndexesThem() {
    ListSupport list = new ListSupport();
    list.add("a");
    list.add("b");
    // The repeated "a" and the null are not added, insert at 1 puts "c" between "a" and "b", and
    // removing an absent item changes nothing.
    list.add("a");
    list.add(null);
    list.insert(1, "c");
    assertEquals(List.of("a", "c", "b"), list.getItems());
    assertEquals("c", list.get(1));
    assertEquals("b", list.get(2));
    list.remove("c");
    list.remove("x");
    assertEquals(List.of("a", "b"), list.getItems());
    assertEquals(1, list.indexOf("b"));
  }
}
