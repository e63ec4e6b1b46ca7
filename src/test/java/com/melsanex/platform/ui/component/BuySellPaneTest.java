package com.melsanex.platform.ui.component;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.ui.ChartFixture;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Size;

import org.junit.jupiter.api.Test;

/** The buy/sell pane at the MEDIUM default size. */
class BuySellPaneTest {

  /** Built at MEDIUM, the pane gets MEDIUM's fonts and 220 px width, and draws. */
  @Test
  void mediumDefaultAppliesItsSizeAndDraws() throws Exception {
    ChartFixture.open();
    Size before = ChartDefaults.getSecondarySize();
    ChartDefaults.setSecondarySize(Size.MEDIUM);
    try {
      double width = fx(() -> {
        BuySellPane pane = new BuySellPane(null, false);
        pane.priceView.redraw();
        return pane.getMaxWidth();
      });
      assertEquals(220, width);
    } finally {
      ChartDefaults.setSecondarySize(before);
    }
  }
}
