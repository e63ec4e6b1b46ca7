package app.study;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.BarDataManager;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ChartDataContextTest {

  /** A study asking whether data is loading hears yes while its chart's bars load, and no once they are in. */
  @Test
  void isLoadingDataWhileTheBarsLoad() {
    BarDataManager dm = new BarDataManager(null);
    ChartDataContext ctx = new ChartDataContext(null, new DataSeriesImpl(new ArrayList(), BarSize.getBarSize(1), Enums.BarData.PRICE, null, null), dm);
    dm.startLoading();
    assertTrue(ctx.isLoadingData());
    dm.reset2();
    assertFalse(ctx.isLoadingData());
  }
}
