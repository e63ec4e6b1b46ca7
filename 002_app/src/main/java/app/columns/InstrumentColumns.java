/*
 * Column settings for instrument views, each pairing a name with a preferred width and an
 * alignment. Several constants repeat the same name at different widths: three for "symbolDisplay"
 * and four for "description". Where a constant is picked, its width is what differs. Only
 * EXPIRY_DATE and STRIKE_PRICE declare a value type. There is no ALL array here, so each view
 * names the constants it wants.
 */
package app.columns;

import java.util.Date;

import javax.swing.SwingConstants;

public interface InstrumentColumns {
  ColumnConfig UNDERLYING = new ColumnConfig("underlying", 85, SwingConstants.LEFT);
  ColumnConfig SYMBOL = new ColumnConfig("symbolDisplay", 80, SwingConstants.LEFT);
  /**
   * Same name as SYMBOL and ORDER_TICKET_SYMBOL; only the width differs (80, 180, 170).
   */
  ColumnConfig OPTION_SYMBOL = new ColumnConfig("symbolDisplay", 180, SwingConstants.LEFT);
  ColumnConfig ORDER_TICKET_SYMBOL = new ColumnConfig("symbolDisplay", 170, SwingConstants.LEFT);
  ColumnConfig TYPE = new ColumnConfig("type", 60, SwingConstants.CENTER);
  ColumnConfig EXPIRY_DATE = new ColumnConfig("expiryDate", 100, SwingConstants.CENTER, Date.class);
  ColumnConfig CURRENCY = new ColumnConfig("currency", 60, SwingConstants.CENTER);
  ColumnConfig EXCHANGE = new ColumnConfig("exchange", 75, SwingConstants.LEFT);
  ColumnConfig TITLE = new ColumnConfig("title", 100, SwingConstants.LEFT);
  ColumnConfig DESCRIPTION = new ColumnConfig("description", 200, SwingConstants.LEFT);
  /**
   * Three more widths of the "description" column, besides the 200-pixel DESCRIPTION above.
   */
  ColumnConfig SEARCH_DESC = new ColumnConfig("description", 500, SwingConstants.LEFT);
  ColumnConfig SEARCH_DESC2 = new ColumnConfig("description", 300, SwingConstants.LEFT);
  ColumnConfig SEARCH_DESC3 = new ColumnConfig("description", 250, SwingConstants.LEFT);
  ColumnConfig PRIMARY_EXCHANGE = new ColumnConfig("primaryExchange", 100, SwingConstants.LEFT);
  ColumnConfig STRIKE_PRICE = new ColumnConfig("strikePrice", 90, SwingConstants.RIGHT, Double.class);
  ColumnConfig OPTION_TYPE = new ColumnConfig("optionType", 80, SwingConstants.CENTER);

  /**
   * Unlike EXPIRY_DATE, MATURITY_DATE has no value type, so it carries only name, width and
   * alignment.
   */
  ColumnConfig PL_DIVISOR = new ColumnConfig("pLDivisor", 70, SwingConstants.CENTER);
  ColumnConfig PRICE_MAGNIFIER = new ColumnConfig("priceMagnifier", 70, SwingConstants.CENTER);
  ColumnConfig FISCAL_END = new ColumnConfig("fiscalEnd", 70, SwingConstants.CENTER);
  ColumnConfig MATURITY_DATE = new ColumnConfig("maturityDate", 100, SwingConstants.CENTER);
  ColumnConfig INTEREST_RATE = new ColumnConfig("interestRate", 70, SwingConstants.CENTER);
  ColumnConfig SIC = new ColumnConfig("SIC", 70, SwingConstants.CENTER);
  ColumnConfig NAICS = new ColumnConfig("NAICS", 70, SwingConstants.CENTER);

  /**
   * Two left-aligned name columns of 100 pixels each.
   */
  ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, SwingConstants.LEFT);
  ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, SwingConstants.LEFT);
}
