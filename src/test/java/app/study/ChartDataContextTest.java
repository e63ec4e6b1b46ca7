package app.study;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.BarDataManager;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.strategy_analysis.StudyDataContext;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ChartDataContextTest {

  /** A study asking whether data is loading hears yes while its chart's or back test's bars load, and no once they are in. */
  @Test
  void isLoadingDataWhileTheBarsLoad() {
    BarDataManager dm = new BarDataManager(null);
    ChartDataContext ctx = new ChartDataContext(null, new DataSeriesImpl(new ArrayList(), BarSize.getBarSize(1), Enums.BarData.PRICE, null, null), dm);
    StudyDataContext testCtx = new StudyDataContext(null, null, dm);
    dm.startLoading();
    assertTrue(ctx.isLoadingData());
    assertTrue(testCtx.isLoadingData());
    dm.reset2();
    assertFalse(ctx.isLoadingData());
    assertFalse(testCtx.isLoadingData());
  }
}
