/*
 * Checks that the static clipboard hands back the very list it was given, and that it calls each
 * registered listener once per set, over two sets.
 */
package app.figure.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClipboardTest {

  @Test
  void setKeepsTheGivenListAndNotifiesEveryListenerEachTime() {
    // One counter per listener, held in an array so the lambdas can change it; two sets leave 2 in
    // each.
    int[] calls = new int[2];
    Clipboard.addListener(() -> calls[0]++);
    Clipboard.addListener(() -> calls[1]++);
    List<Object> copied = new ArrayList<>(List.of("figure"));
    Clipboard.setClipboard(copied);
    assertSame(copied, Clipboard.getClipboard());
    Clipboard.setClipboard(new ArrayList<>());
    assertEquals(0, Clipboard.getClipboard().size());
    assertEquals(2, calls[0]);
    assertEquals(2, calls[1]);
  }
}
