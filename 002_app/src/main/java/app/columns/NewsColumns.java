/*
 * Column settings for a news table. Every column is left-aligned and has its own NewsRowRenderer;
 * only RELEASED declares a value type, Long.
 */
package app.columns;

import javax.swing.SwingConstants;

import app.ui.NewsRowRenderer;

public interface NewsColumns {
  ColumnConfig ID = new ColumnConfig("id", 80, SwingConstants.LEFT, new NewsRowRenderer());
  ColumnConfig HEADLINE_ID = new ColumnConfig("headlineId", 80, SwingConstants.LEFT, new NewsRowRenderer());
  ColumnConfig SYMBOLS = new ColumnConfig("symbols", 120, SwingConstants.LEFT, new NewsRowRenderer());
  ColumnConfig HEADLINE = new ColumnConfig("headline", 600, SwingConstants.LEFT, new NewsRowRenderer());
  ColumnConfig SOURCE = new ColumnConfig("source", 180, SwingConstants.LEFT, new NewsRowRenderer());
  ColumnConfig URL = new ColumnConfig("url", 120, SwingConstants.LEFT, new NewsRowRenderer());
  ColumnConfig RELEASED = new ColumnConfig("released", 150, SwingConstants.LEFT, new NewsRowRenderer(), Long.class);

  /**
   * INSTRUMENT and ALL hold the same four columns in the same order. ID, HEADLINE_ID and URL are
   * in neither array.
   */
  ColumnConfig INSTRUMENT[] = {SYMBOLS, RELEASED, SOURCE, HEADLINE};
  ColumnConfig ALL[] = {SYMBOLS, RELEASED, SOURCE, HEADLINE};
}
