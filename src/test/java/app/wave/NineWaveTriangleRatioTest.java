package app.wave;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.ui.ChartFixture;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

class NineWaveTriangleRatioTest {
  /** The F vs D ratio picked on a nine-wave triangle of a daily chart is drawn, as the ratio line of its only choice. */
  @Test
  void theFVsDRatioOfANineWaveTriangleIsDrawn() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    var view = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("TRI9", 60, 100), 60));
    int lines = fx(() -> {
      TriangleWave t = new NineWaveTriangle(view.getPriceGraph());
      t.getData().getOrCreateWaveRatio(Enums.WaveRatio.F_VS_D);
      t.onStructureChanged();
      Field f = ElliottWaveFigure.class.getDeclaredField("ratioLines");
      f.setAccessible(true);
      return ((List<?>) f.get(t)).size();
    });
    assertEquals(1, lines);
  }

  /** A nine-wave triangle switched back to five waves drops F to I, and with them its F vs D ratio line. */
  @Test
  void aNineWaveTriangleSwitchesBackToFiveWaves() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    var view = ChartFixture.view(ChartFixture.chart(null, ChartFixture.stored("TRI5", 60, 100), 60));
    assertTrue(fx(() -> {
      TriangleWave t = new NineWaveTriangle(view.getPriceGraph());
      t.getData().getOrCreateWaveRatio(Enums.WaveRatio.F_VS_D);
      t.onStructureChanged();
      t.refreshRatios();
      Field f = ElliottWaveFigure.class.getDeclaredField("ratioLines");
      f.setAccessible(true);
      return t.isFiveWave() && ((List<?>) f.get(t)).isEmpty();
    }));
  }
}
