/*
 * Defines the performance-statistics columns and one ALL list holding each of the fifteen
 * constants exactly once, in declaration order. Only the profit and average-trade columns get a
 * PnlColorRenderer with a StatsCellFactory. The rest pass just a value class, and PERIOD passes
 * none.
 */
package app.columns;

import app.ui.PnlColorRenderer;

import app.format.StatsCellFactory;

public interface PerformanceColumns
{
	static final ColumnConfig PERIOD    = new ColumnConfig("period", 80, 2);
	/**
	 * NET_PROFIT, GROSS_PROFIT, GROSS_LOSS and AVG_TRADE share this renderer-plus-factory
	 * overload; AVG_WINNING_TRADE and AVG_LOSING_TRADE do not.
	 */
	static final ColumnConfig NET_PROFIT = new ColumnConfig("netProfit", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
	static final ColumnConfig GROSS_PROFIT = new ColumnConfig("grossProfit", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
	static final ColumnConfig GROSS_LOSS = new ColumnConfig("grossLoss", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
	/**
	 * NUMBER_OF_TRADES is the only Integer-typed column here; every other typed column is Double.
	 */
	static final ColumnConfig NUMBER_OF_TRADES = new ColumnConfig("totalTrades", 80, 4, Integer.class);
	static final ColumnConfig PERCENT_WINNNING_TRADES = new ColumnConfig("percentWinningTrades", 80, 4, Double.class);
	static final ColumnConfig AVG_TRADE = new ColumnConfig("avgTrade", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
	static final ColumnConfig AVG_WINNING_TRADE = new ColumnConfig("avgWinningTrade", 80, 4, Double.class);
	static final ColumnConfig AVG_LOSING_TRADE = new ColumnConfig("avgLosingTrade", 80, 4, Double.class);
	
	static final ColumnConfig LARGEST_WINNING_TRADE = new ColumnConfig("largestWinningTrade", 80, 4, Double.class);
	static final ColumnConfig LARGEST_LOSING_TRADE = new ColumnConfig("largestLosingTrade", 80, 4, Double.class);
	static final ColumnConfig MFE = new ColumnConfig("MFE", 80, 4, Double.class);
	static final ColumnConfig MAE = new ColumnConfig("MAE", 80, 4, Double.class);
	
	static final ColumnConfig ETD = new ColumnConfig("ETD", 80, 4, Double.class);
	static final ColumnConfig PERCENT_OF_TRADES = new ColumnConfig("percentOfTrades", 80, 4, Double.class);
	
	/**
	 * Adding a constant above does not add it to ALL; it must be listed here too.
	 */
	static final ColumnConfig[] ALL = new ColumnConfig[] { PERIOD, NET_PROFIT, GROSS_PROFIT, GROSS_LOSS, NUMBER_OF_TRADES, PERCENT_WINNNING_TRADES, 
		AVG_TRADE, AVG_WINNING_TRADE, AVG_LOSING_TRADE, LARGEST_WINNING_TRADE, LARGEST_LOSING_TRADE, MFE, MAE, ETD, PERCENT_OF_TRADES };
}
