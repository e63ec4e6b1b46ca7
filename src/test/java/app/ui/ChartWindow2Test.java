package app.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;

import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Undocked chart windows: their window actions tile, cascade and restore them, and link their charts. */
class ChartWindow2Test {
  @Test
  @Timeout(60)
  void chartWindowsAreTiledCascadedRestoredAndLinked() throws Exception {
    ChartFixture.open();
    ChartWindow2[] w = fx(() -> {
      ChartWindow2[] l = new ChartWindow2[2];
      for (int i = 0; i < 2; i++) {
        l[i] = new ChartWindow2();
        l[i].getRootPane().getChildren().setAll(new ChartWindow(null));
        l[i].setBounds(new Rectangle2D(100, 100, 400, 300));
        l[i].show();
      }
      return l;
    });
    try {
      Rectangle2D screen = fx(() -> Screen.getScreensForRectangle(100, 100, 400, 300).get(0).getVisualBounds());
      // tiled: side by side over the screen
      fx(() -> w[0].getActions().invoke2(Action.TILE_WINDOWS));
      Rectangle2D a = fx(w[0]::getBounds2), b = fx(w[1]::getBounds2);
      assertEquals(screen.getHeight(), a.getHeight(), 1);
      assertEquals(screen.getWidth(), a.getWidth() + b.getWidth(), 2);
      assertFalse(a.intersects(b), a + " " + b);
      // cascaded: three quarters of the screen, 20 pixels apart
      fx(() -> w[1].getActions().invoke2(Action.CASCADE_WINDOWS));
      a = fx(w[0]::getBounds2);
      b = fx(w[1]::getBounds2);
      assertEquals((int) (screen.getWidth() * 0.75), a.getWidth(), 1);
      assertEquals(20, Math.abs(b.getMinX() - a.getMinX()), 1);
      // restored: back where the tile put them
      fx(() -> w[0].getActions().invoke2(Action.RESTORE_WINDOWS));
      assertEquals(screen.getHeight(), fx(w[0]::getBounds2).getHeight(), 1);
      // a link action puts the window's chart in the link group (without a licence offering links, in none)
      fx(() -> w[0].getActions().invoke2(Action.LINK_RED));
      assertEquals(w[0].getChartLink(), ((ChartWindow) w[0].getRootPane().getChildren().get(0)).getChartLink());
      assertTrue(ChartLink.isValidLink(ChartLink.RED) == (w[0].getChartLink() == ChartLink.RED));
    } finally {
      fx(() -> { w[0].close(); w[1].close(); return null; });
    }
  }
}
