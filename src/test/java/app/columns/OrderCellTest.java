package app.columns;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import app.action.ChartActions;

class OrderCellTest {

  @Test
  void clickOnFirstPixelOfCancelStripCancelsTheOrder() {
    // The cancel strip is painted from width-20 to the right edge.
    assertSame(ChartActions.CANCEL_ORDER, OrderCell.rowHighlight(80, 100));
  }
}
