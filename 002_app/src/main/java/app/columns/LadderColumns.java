/*
 * Column settings for a price ladder. Every column is 85 pixels wide and builds its own
 * CellFactory2. ALL lists them left to right, with order columns on both sides of the price.
 */
package app.columns;

import javax.swing.SwingConstants;

import app.format.CellFactory2;

public interface LadderColumns {
  ColumnConfig PL = new ColumnConfig("pl", 85, SwingConstants.RIGHT, new CellFactory2());
  ColumnConfig LEFT_ORDER = new ColumnConfig("leftOrder", 85, SwingConstants.LEFT, new CellFactory2());
  /**
   * Bid and ask pass an extra string, a header text read from Messages, between the name and the
   * width.
   */
  ColumnConfig BID_SIZE = new ColumnConfig("bidSize", com.melsanex.platform.common.Messages.getString("LBL_BID"), 85, SwingConstants.RIGHT, new CellFactory2());
  ColumnConfig PRICE = new ColumnConfig("price", 85, SwingConstants.RIGHT, new CellFactory2());
  ColumnConfig ASK_SIZE = new ColumnConfig("askSize", com.melsanex.platform.common.Messages.getString("LBL_ASK"), 85, SwingConstants.RIGHT, new CellFactory2());
  ColumnConfig RIGHT_ORDER = new ColumnConfig("rightOrder", 85, SwingConstants.LEFT, new CellFactory2());
  ColumnConfig HISTOGRAM = new ColumnConfig("volume", 85, SwingConstants.RIGHT, new CellFactory2());

  /**
   * Price sits in the middle with bid size to its left and ask size to its right.
   */
  ColumnConfig ALL[] = {PL, LEFT_ORDER, BID_SIZE, PRICE, ASK_SIZE, RIGHT_ORDER, HISTOGRAM};
}
