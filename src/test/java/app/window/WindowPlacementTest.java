package app.window;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class WindowPlacementTest {
  private static final Rectangle SCREEN = new Rectangle(0, 40, 1920, 1000);

  @Test
  void windowsAreMovedAndShrunkIntoTheUsableArea() {
    // inside: unchanged
    assertEquals(new Rectangle(100, 100, 800, 600), WindowPlacement.fit(new Rectangle(100, 100, 800, 600), SCREEN));
    // off the right and bottom edges: moved back
    assertEquals(new Rectangle(1120, 440, 800, 600), WindowPlacement.fit(new Rectangle(1500, 900, 800, 600), SCREEN));
    // above the taskbar inset and left of the screen: moved down and right
    assertEquals(new Rectangle(0, 40, 800, 600), WindowPlacement.fit(new Rectangle(-50, 0, 800, 600), SCREEN));
    // larger than the area: shrunk to it
    assertEquals(new Rectangle(0, 40, 1920, 1000), WindowPlacement.fit(new Rectangle(10, 10, 2500, 1400), SCREEN));
  }
}
