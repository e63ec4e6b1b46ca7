/*
 * Paints a single point-and-figure bar running from 100 to 104 into an off-screen image, using a
 * chart's own price graph and vertical axis. It then checks for any non-transparent pixel near the
 * y of the high.
 */
package app.chart2;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.bar.OhlcBar;
import app.chart.Graph;
import app.chart.ui.ChartFixture;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class PriceBarTest {

  /** A point and figure column opening at 100 and closing at 104 draws its marks from its high down. */
  @Test
  void aPointAndFigureColumnIsDrawnFromItsHigh() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("PNFX", 60, 100);
    Graph g = ChartFixture.view(ChartFixture.chart(null, in, 60)).getPriceGraph();
    // A new ARGB image starts fully transparent, so any alpha found later comes from the bar's
    // paint.
    BufferedImage img = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_ARGB);
    int highY = fx(() -> {
      OhlcBar data = new OhlcBar(0, BarSize.getBarSize(BarSizeType.POINT_AND_FIGURE, 1), 100f, 104f, 0);
      PriceBar bar = new PriceBar(g, data, Enums.BarType.OHLC, null, g.getVerticalAxis(), 100, in);
      Graphics2D gc = img.createGraphics();
      gc.setClip(0, 0, 1200, 1200);
      bar.paint(gc);
      gc.dispose();
      return (int) g.getVerticalAxis().valueToPixel(104f);
    });
    // the first mark starts left of the column's centre at the high
    int painted = 0;
    // Scans columns 92 to 99 across the three rows around the high's y. Each pixel's alpha, the
    // top byte after >>> 24, is ORed in, so painted becomes non-zero once any of those pixels is
    // drawn.
    for (int x = 92; x < 100; x++)
      for (int y = highY - 1; y <= highY + 1; y++) painted |= img.getRGB(x, y) >>> 24;
    assertNotEquals(0, painted);
  }
}
