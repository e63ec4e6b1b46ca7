/*
 * Runs a trading strategy on top of a bar-pattern study, using the study's bar colors and the
 * parent's swing-high and swing-low tests to decide when to enter and which way. Bar events go to
 * processBar, which drives an entry state through NONE, PRE_ENTRY, WAITING_ENTRY and OPEN. Along
 * the way it can hold a main entry, an alternate entry on the other side and, while a position is
 * open, a reverse entry. Order callbacks match each filled or cancelled order by identity against
 * the many Order fields, act on it, and then clear that reference. In hedged mode each exit point
 * gets its own entry leg, stop and limit, tied together by reference ID; otherwise one entry and
 * one stop cover the whole lot count. After break-even the stops move to entry plus cover points,
 * and from then on they trail by ATR at each bar close.
 */
package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.jam.study.JAMBarPattern;
import com.melsanex.platform.jam.study.JAMBarPattern.Values;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The header marks the class as a strategy allowing both automatic and manual entry;
 * getSettings().isAutoEntry() then picks which of processBar's two main branches runs.
 */
@StudyHeader(id = "ETPStrategy",
namespace = "com.strategicdaytraders",
rb = "com.melsanex.platform.jam.nls.strings",
name = "TITLE_JAM_ETP",
desc = "DESC_JAM_ETP",
menu = "MENU_JAM",
overlay = true,
strategy = true,
autoEntry = true,
manualEntry = true,
supportsStopPL = true,
supportsUnrealizedPL = true,
supportsRealizedPL = true,
supportsTotalPL = true,
supportsTargetPL = true,
supportsRiskRatio = true,
showTradeOptions = false,
requiresBarUpdates = true)
public class ETPStrategy extends JAMBarPattern {

	/**
	 * Order references are dropped only after the parent's teardown; no orders are cancelled here.
	 */
	@Override
	public void destroy() {
		super.destroy();
		clearOrders();
	}

	/**
	 * The setting keys defined in these tabs are the same strings read back through getSettings()
	 * throughout the class, so renaming a key means changing both places. The third tab comes from
	 * the parent's buildSettingsTab.
	 */
	@Override
	public void initialize(Defaults defaults) {
		super.initialize(defaults);

		SettingsDescriptor sd = new SettingsDescriptor();
		sd.addTab(createEntryTab());
		sd.addTab(createStopLossTab());
		sd.addTab(buildSettingsTab(defaults));
		setSettingsDescriptor(sd);
		// If not a range bar or renko bar don't allow this bar type
		getRuntimeDescriptor().setRangeOrRenkoOnly(true);
	}


	protected SettingTab createEntryTab() {
		SettingTab tab = new SettingTab(get("LBL_ENTRY_EXIT"));
		SettingGroup row = new SettingGroup(get("LBL_ENTRY"));
		tab.addGroup(row);
		// Only STOP and MARKET can be chosen; processBar and checkAutoReverse treat any type other
		// than STOP as a market entry. offsetTicks is added beyond the range-bar stop level in
		// calculateEntryPrice and adjustEntryOrder.
		row.addRow(new OrderTypeDescriptor("entryOrderType", get("LBL_ORDER_TYPE"), Enums.OrderType.MARKET, new OrderType[] { OrderType.STOP, OrderType.MARKET }), new IntegerDescriptor("offsetTicks", get("LBL_OFFSET_TICKS"), 1, 0, 99, 1));

		// Outside hedged mode, tradeLots times the instrument's default quantity sizes the single
		// entry and its stop. The tif setting applies only to exit orders, because entry stops are
		// always created as GTC.
		row.addRow(new IntegerDescriptor("tradeLots", get("LBL_TRADE_LOTS"), 3, 1, 99999, 1), new TifDescriptor("tif", get("LBL_TIME_IN_FORCE"), Enums.TIF.GTC));
		row.addRow(new BooleanDescriptor("autoReverse", get("LBL_AUTO_REVERSE"), true));

		row = new SettingGroup(get("LBL_EXIT"));
		tab.addGroup(row);
		// The lots and pips of each exit point size the hedged entry legs and set the limit-exit
		// distances. The first exit's limit is always created; the second and third only when they
		// are enabled.
		row.addRow(new ExitPointDescriptor("firstExit", get("LBL_FIRST_EXIT"), 10, 1, true, false));
		row.addRow(new ExitPointDescriptor("secondExit", get("LBL_SECOND_EXIT"), 20, 1, true, true));
		row.addRow(new ExitPointDescriptor("thirdExit", get("LBL_THIRD_EXIT"), 30, 1, true, true));
		return tab;
	}

	final protected SettingTab createStopLossTab() {
		SettingTab tab = new SettingTab(get("LBL_STOP_LOSS"));

		SettingGroup row = new SettingGroup(get("LBL_BREAK_EVEN"));
		tab.addGroup(row);
		// breakEvenPips is the profit in points that triggers doBreakEven, coverPips moves the
		// break-even stop past the entry, and maxLoss sets the initial stop distance in points.
		row.addRow(new IntegerDescriptor("breakEvenPips", get("LBL_BREAK_EVEN_PIPS"), 6, 0, 999, 1), new IntegerDescriptor("coverPips", get("LBL_COVER_PIPS"), 0, 0, 99, 1));
		row.addRow(new IntegerDescriptor("maxLoss", get("LBL_MAX_LOSS"), 10, 0, 999, 1));

		row = new SettingGroup(get("LBL_ATR_STOP"));
		tab.addGroup(row);
		// These two values feed moveAtrOrders, which trails the stops only after break-even is
		// active.
		row.addRow(new IntegerDescriptor("atrPeriod", get("LBL_ATR_PERIOD"), 20, 1, 999, 1), new DoubleDescriptor("atrMultiplier", get("LBL_ATR_MULTIPLIER"), 2.5, 0.1, 999.0, 0.1));
		return tab;
	}

	/**
	 * With auto entry the strategy only turns ACTIVE and waits for processBar to find a pattern. A
	 * manual start places its pre-entry at once on the latest bar, in whatever direction isLong()
	 * holds.
	 */
	@Override
	public void onActivate(OrderContext ctx) {
		if(getSettings().isAutoEntry()) {
			setState(StrategyState.ACTIVE);
		}
		else {
			startPreEntry(ctx, ctx.getDataContext().getDataSeries().size() - 1);
		}
	}

	@Override
	public void onDeactivate(OrderContext ctx) {
		// The cancel helpers find working orders through the reference fields, so they must run
		// before clearOrders nulls those fields.
		cancelEntryOrders(ctx);
		cancelAltEntryOrders(ctx);
		cancelReverseEntryOrders(ctx);
		// Bar markers go back to -1, the "none" value that every marker check tests with > 0.
		entryPrice = closeEntryPrice = entryStopPrice = 0;
		realizedPnL = 0;
		preEntryBar = altPreEntryBar = reverseEntryBar = -1;
		exitOrdersCreated = false;
		breakEvenActive = false;
		clearOrders();
		setState(StrategyState.INACTIVE);
	}

	@Override
	public void onReset(OrderContext ctx) {
		// Cancels through the context while the references are still set, then lets the parent
		// reset, then clears this class's own state.
		ctx.cancelOrders();
		super.onReset(ctx);
		entryPrice = closeEntryPrice = entryStopPrice = 0;
		realizedPnL = 0;
		preEntryBar = altPreEntryBar = reverseEntryBar = -1;
		exitOrdersCreated = false;
		breakEvenActive = false;
		clearOrders();
		setState(StrategyState.INACTIVE);
	}


	@Override
	public void onBarUpdate(OrderContext ctx) {
		// isClose is false for intra-bar updates, so only order adjustment and break-even checks
		// run on those.
		processBar(ctx, false);
	}
	
	@Override
	public void onBarClose(OrderContext ctx) {
		// A closed bar is when ATR trailing runs and when direction exits are judged.
		processBar(ctx, true);
	}
	
	/**
	 * Runs one bar event through the entry-state machine; the break-even check at the end is
	 * reached only by the paths that do not return early.
	 */
	protected void processBar(OrderContext ctx, boolean isClose) {
		final DataContext context = ctx.getDataContext();
		final Instrument instrument = context.getInstrument();
		final DataSeries series = context.getDataSeries();
		// index counts any bar still forming; last steps back over it so stop prices come from a
		// finished bar. With 50 bars and the last one incomplete, index is 49 and last is 48.
		final int index = series.size()-1;
		int last = series.size()-1;
		if (!series.isLastBarComplete()) last--;
		final OrderType orderType = getSettings().getOrderType("entryOrderType");
		final String symbol = instrument.getSymbol();

		// Returns before any order or state change while historical data is still loading.
		if(context.isLoadingData()) {
			info("ETPStrategy::onUpdate() DM is loading data! "+symbol);
			return;
		}		
		// moveAtrOrders itself returns at once unless break-even is active and a stop is working.
		if(isClose) moveAtrOrders(ctx);
		
		// Entry orders have been sent but not filled. The strategy reactivates once more than one
		// bar has passed since the marker bar and more than 20 seconds since waitStartTime. With
		// preEntryBar 40, it reactivates at index 42 after 25000 ms, but keeps waiting at index
		// 41. This branch always returns, so break-even is never checked while waiting.
		if(getEntryState() == EntryState.WAITING_ENTRY) {
			long now = System.currentTimeMillis();
			long elapsed = now-waitStartTime;
			if(preEntryBar > 0 && index-preEntryBar > 1 && elapsed > 20000) {
				warning("ETPStrategy::onUpdate() entry order not filled, reactivating: "+symbol);
				reactivate(ctx);
			}
			else if(altPreEntryBar > 0 && index-altPreEntryBar > 1 && elapsed > 20000) {
				warning("ETPStrategy::onUpdate() entry order not filled, reactivating: "+symbol);
				reactivate(ctx);
			}
			else if(reverseEntryBar > 0 && index-reverseEntryBar > 1 && elapsed > 20000) {
				warning("ETPStrategy::onUpdate() entry order not filled, reactivating: "+symbol);
				reactivate(ctx);
			}
			return;
		}
		else if(getSettings().isAutoEntry()) {
			// A reverse entry is pending against the open position; checkAutoReverse set this
			// marker.
			if(reverseEntryBar > 0) {
				if(isClose) {
					// The bar has left on the reverse side: below for a long position, above for a
					// short one.
					if( (isLong() && exitedBottom(context)) || (isShort() && exitedTop(context))) {
						if(orderType != OrderType.STOP) {
							// For a market reverse, the stop price becomes the last finished bar's
							// low when long (or its high when short). onOrderFilled copies it into
							// entryPrice when the reverse fill arrives.
							entryStopPrice = isLong() ? series.getLow(last) : series.getHigh(last);
							enterReverseNow(ctx);
							reverseEntryBar = -1;
							return;
						}
						else {
							info("InnovatorStrategy::onUpdate() waiting entry: " + symbol + " long: " + isLong() + " exitedTop: " + exitedTop(context) +
									" exitedBottom() " + exitedBottom(context) + " preEntryBar: " + preEntryBar + " latest: " + index);
							setEntryState(Enums.EntryState.WAITING_ENTRY);
							waitStartTime=System.currentTimeMillis();
						}
					}
					else {
						// The bar left on the position's own side, so the pending reverse is
						// dropped.
						info("ETPStrategy::onUpdate() Exited wrong reverse side, reactivating: "+symbol);
						reverseEntryBar = -1;
						cancelReverseEntryOrders(ctx);
					}
				}
				else {
					// Intra-bar, the reverse stop follows the current bar while the swing
					// condition still holds, and is cancelled as soon as it does not.
					if( (isLong() && isBelowSwingLow(context)) || (isShort() && isAboveSwingHigh(context))) {
						adjustReverseEntryOrders(ctx);
					}
					else {
						cancelReverseEntryOrders(ctx);
						reverseEntryBar = -1;
					}
				}
			}
			else {
				if(getEntryState() == EntryState.NONE) {
					// Skip back over bars with color 3
					int curr = series.size()-2;
					int color = series.getInt(curr, Values.COLOR);
					while(color != 0 && color == 3 && curr > 0) {
						color = series.getInt(--curr, Values.COLOR);
					}

					boolean created = false;
					// A color-2 bar with price above the swing high starts a long pre-entry on the
					// latest bar.
					if(color == 2 && isAboveSwingHigh(context)) {
						info("ETPStrategy::onUpdate() Long! doing pre entry: "+symbol + " bar: "+index);
						setLong(true);
						startPreEntry(ctx, index);
						created = true;
					}
					// A color-1 bar with price below the swing low starts a short pre-entry.
					if(color == 1 && isBelowSwingLow(context)) {
						if(created) {
							info("ETPStrategy::onUpdate() Short! doing alt pre entry: "+symbol + " bar: "+index);
							startAltPreEntry(ctx, false, index);
						}
						else {
							info("ETPStrategy::onUpdate() Short! doing pre entry: "+symbol + " bar: "+index);
							setLong(false);
							startPreEntry(ctx, index);
						}
					}
					// In the NONE state no position exists, so the break-even check below is
					// skipped.
					return;
				}
				else if(getEntryState() == EntryState.PRE_ENTRY) {
					if(isClose) {
						// The closed bar left in the trade's direction. With stop entries, the
						// stop placed by startPreEntry is left to fill and any alternate stop is
						// cancelled; otherwise the strategy enters at market.
						if( (isLong() && exitedTop(context)) || (isShort() && exitedBottom(context))) {
							if(orderType == OrderType.STOP) {
								info("ETPStrategy::doPreEntry() waiting entry: " + symbol + " long: " + isLong() + " exitedTop: " + exitedTop(context) +
										" exitedBottom() " + exitedBottom(context) + " preEntryBar: " + preEntryBar + " latest: " + index);
								setEntryState(Enums.EntryState.WAITING_ENTRY);
								waitStartTime=System.currentTimeMillis();
								cancelAltEntryOrders(ctx);
							}
							else {
								info("ETPStrategy::doPreEntry() entering at market: " + symbol + " preEntryBar: " + preEntryBar + " latest: " + index);
								// For a market entry, the stop price is the finished bar's high
								// when long or its low when short. onOrderFilled then uses it as
								// the entry price.
								entryStopPrice = isLong() ? series.getHigh(last) : series.getLow(last);
								onEnterNow(ctx);
							}
						}
						else if( altPreEntryBar > 0 && ( (altLong && exitedTop(context)) || (!altLong && exitedBottom(context)) ) ) {
							if(orderType == OrderType.STOP) {
								info("ETPStrategy::doPreEntry() waiting alt entry: " + symbol + " long: " + altLong + " exitedTop: " + exitedTop(context) +
										" exitedBottom() " + exitedBottom(context) + " preEntryBar: " + altPreEntryBar + " latest: " + index);
								setEntryState(Enums.EntryState.WAITING_ENTRY);
								waitStartTime=System.currentTimeMillis();
								cancelEntryOrders(ctx);								
							}
							else {
								info("ETPStrategy::doPreEntry() alt entering at market: " + symbol + " preEntryBar: " + altPreEntryBar + " latest: " + index);
								altEntryStopPrice = altLong ? series.getHigh(last) : series.getLow(last);
								enterAltNow(ctx);
							}
						}
						else {
							info("ETPStrategy::doPreEntry() Exited wrong side, reactivating: "+symbol);
							// The bar left on the wrong side for both entries, so all entry orders
							// are cancelled and the search starts again.
							reactivate(ctx);
						}
					}
					else {
						// Intra-bar adjustment happens only on the bar where the pre-entry began.
						// Once that bar has passed, the orders stay where they are until a close
						// decides.
						if(index == preEntryBar) {
							if(altPreEntryBar > 0) {
								adjustPreEntryOrders(ctx);
								adjustAltPreEntryOrders(ctx);
							}
							else {
								// Without an alternate entry, the main stop is moved only while
								// the pattern still holds; otherwise everything is cancelled.
								if( (isLong() && isAboveSwingHigh(context)) || (isShort() && isBelowSwingLow(context))) {
									adjustPreEntryOrders(ctx);
								}
								else {
									info("ETPStrategy::doPreEntry() reactivating strategy current bar is no longer valid: " + symbol);
									reactivate(ctx);
								}
							}
						}
					}
				}
				else if(getEntryState() == EntryState.OPEN) {
					// An open position is checked for the opposite swing condition, which may
					// start a reverse.
					checkAutoReverse(ctx);
				}
			}
		}
		else {
			// Manual mode with no entry state yet places a pre-entry on the latest bar.
			if(getEntryState() == null) {
				startPreEntry(ctx, index);
				return;
			}
			if(isClose && getEntryState() == EntryState.PRE_ENTRY) {
				// Manual mode applies the same closed-bar direction test as auto mode, but has no
				// alternate side.
				if( (isLong() && exitedTop(context)) || (isShort() && exitedBottom(context))) {
					if(orderType == OrderType.STOP) {
						info("ETPStrategy::onUpdate() waiting entry: " + symbol + " long: " + isLong() + " exitedTop: " + exitedTop(context) + " exitedBottom() " + exitedBottom(context));
						setEntryState(Enums.EntryState.WAITING_ENTRY);
						waitStartTime=System.currentTimeMillis();
					}
					else {
						info("ETPStrategy::onUpdate() entering at market: " + symbol);
						onEnterNow(ctx);
					}
				}
				else {
					// With stop entries, a close on the wrong side cancels the working entry and
					// reactivates.
					if(orderType == OrderType.STOP && ( (isShort() && exitedTop(context)) || (isLong() && exitedBottom(context)) ) ) {
						info("ETPStrategy::onUpdate() Exited wrong side, adjusting entry order: "+symbol);
						reactivate(ctx);
					}					
				}
				return;
			}
			else if(getEntryState() == EntryState.PRE_ENTRY) {
				// In manual mode, a stop entry is moved on every intra-bar update while in
				// PRE_ENTRY.
				if(orderType == OrderType.STOP) {
					adjustPreEntryOrders(ctx);
					return;
				}
			}
		}
		
		// Runs once per position; breakEvenActive stops any repeat and later lets moveAtrOrders
		// trail.
		if(!breakEvenActive && getEntryState() == Enums.EntryState.OPEN) {
			int breakEven = getSettings().getInteger("breakEvenPips");
			// A long position's profit is measured against the sell price, the price it could exit
			// at. Entry 1.1000, point size 0.0001 and breakEvenPips 6 give a threshold of 0.0006;
			// a sell price of 1.1007 clears it and logs 7.0 points.
			if(isLong()) {
				float price = instrument.getSellPrice();
				if(instrument.round(price-entryPrice) >= instrument.round(breakEven*instrument.getPointSize())) {
					// Recompute breakEven to get exact value - may be different than requested but the desired target (quantized)
					float pips = instrument.round(price-entryPrice) / (float)instrument.getPointSize();
					pips = Util.round(pips, 1);
					info("ETPStrategy::onUpdate() doing break even: "+pips + " symbol: "+symbol);
					doBreakEven(ctx);
				}
			}
			else {
				// A short position's profit uses the buy price instead. With breakEvenPips 0,
				// break-even fires once profit is at least zero.
				float price = instrument.getBuyPrice();
				if(instrument.round(entryPrice-price) >= instrument.round(breakEven*instrument.getPointSize())) {
					float pips = instrument.round(entryPrice-price) / (float)instrument.getPointSize();
					pips = Util.round(pips, 1);
					info("ETPStrategy::onUpdate() doing break even: "+pips + " symbol: "+symbol);
					doBreakEven(ctx);
				}
			}
		}
	}

	protected boolean isAutoReverse() {
		return getSettings().getBoolean("autoReverse");
	}

	/**
	 * Runs on every auto-mode update while a position is open and no reverse is pending. The
	 * result is always false.
	 */
	final protected boolean checkAutoReverse(OrderContext ctx) {
		if(!isAutoReverse()) return false;
		DataContext context = ctx.getDataContext();
		// A long position with price below the swing low, or a short one above the swing high,
		// marks a reverse on the latest bar.
		if( (isLong() && isBelowSwingLow(context)) || (isShort() && isAboveSwingHigh(context))) {
			info("ETPStrategy::checkAutoReverse() doing pre-reverse: "+context.getInstrument().getSymbol());
			reverseEntryBar = context.getDataSeries().size()-1;
			// For market reverses this only sets the marker; processBar then enters on the next
			// qualifying close.
			if(getSettings().getOrderType("entryOrderType") == OrderType.STOP) {
				// Create the reverse stop entry orders
				Instrument instrument = ctx.getInstrument();
				// Hedged mode applies when the context supports hedging, the instrument's broker
				// is the service compared here, and the second exit is enabled. Each leg is sized
				// by its own exit point.
				if(ctx.supportsHedging() && instrument.getBroker() == Enums.Service.FXCM && getSettings().getExitPoint("secondExit").isEnabled()) {
					if(reverseHedgeEntryOrder1 != null) {
						warning("ETPStrategy::createReverseStopEntry() entry already created 1!");
					}
					else {
						List<Order> entries = new ArrayList<>();
						ExitPoint target = getSettings().getExitPoint("firstExit");
						// createStopEntryOrder overwrites entryStopPrice with the reverse stop
						// level, which onOrderFilled uses as the new entry price.
						reverseHedgeEntryOrder1 = createStopEntryOrder(ctx, !isLong(), target.getLots()*instrument.getDefaultQuantity());
						entries.add(reverseHedgeEntryOrder1);

						target = getSettings().getExitPoint("secondExit");
						if(target.isEnabled()) {
							reverseHedgeEntryOrder2 = createStopEntryOrder(ctx, !isLong(), target.getLots()*instrument.getDefaultQuantity());
							entries.add(reverseHedgeEntryOrder2);
						}

						target = getSettings().getExitPoint("thirdExit");
						if(target.isEnabled()) {
							reverseHedgeEntryOrder3 = createStopEntryOrder(ctx, !isLong(), target.getLots()*instrument.getDefaultQuantity());
							entries.add(reverseHedgeEntryOrder3);
						}
						ctx.submitOrders(entries);
					}
				}
				else {
					if(reverseEntryOrder != null)
						warning("ETPStrategy::createReverseStopEntry() entry already created 2!");
					else {
						int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
						reverseEntryOrder = createStopEntryOrder(ctx, !isLong(), lots);
						ctx.submitOrders(reverseEntryOrder);
					}
				}
			}
			return false;
		}
		// The swing condition no longer holds, so any reverse that was pending is cancelled and
		// the marker is cleared.
		if(reverseEntryBar > 0) {
			info("ETPStrategy::checkAutoReverse() canceling reverse entry bars: "+context.getInstrument().getSymbol());
			cancelReverseEntryOrders(ctx);
		}
		reverseEntryBar = -1;
		return false;
	}
		
	@Override
	public void onOrderFilled(OrderContext ctx, Order order) {
		Instrument instrument = ctx.getInstrument();
		// Ignore fills while no reverse entry is pending and no entry state is set
		if(reverseEntryBar < 0 && getEntryState() == null) {
			error("ETPStrategy::onOrderFilled() order filled during reactivate! "+instrument.getSymbol());
			return;
		}

		// The last hedged leg is the one for the highest enabled exit. With the second exit
		// enabled and the third disabled, the exit orders are created when hedgeEntryOrder2 fills,
		// and a hedgeEntryOrder1 fill returns early.
		boolean thirdExit = getSettings().getExitPoint("thirdExit").isEnabled();
		boolean secondExit = getSettings().getExitPoint("secondExit").isEnabled();
		
		if( (order == entryOrder) || (thirdExit && order == hedgeEntryOrder3) || (!thirdExit && secondExit && order == hedgeEntryOrder2) || (!thirdExit && !secondExit && order == hedgeEntryOrder1) ) {
			warning("Entry Filled, creating exit orders "+instrument.getSymbol());
			setEntryState(EntryState.OPEN);
			cancelAltEntryOrders(ctx);
			entryPrice = entryStopPrice;  // use the stop price as entry price, falling back to the fill price
			// The actual fill price is kept apart from entryPrice for getRealEntryPrice. The
			// 0.0001 test below treats an unset stop price as missing.
			fillPrice = order.getLastFillPrice();
			if(entryPrice < 0.0001) entryPrice = fillPrice;
			createExitOrders(ctx);
			// Clearing the markers also stops the WAITING_ENTRY timeout checks.
			preEntryBar = -1;
			altPreEntryBar = -1;
			// A single entry order is cleared only after createExitOrders, which tells single from
			// hedged mode by which entry references are still set. Hedged legs keep their
			// references for the close orders.
			if(order == entryOrder) clearOrderReference(order);
			return;
		}
		else if(order == hedgeEntryOrder1 || order == hedgeEntryOrder2) {
			// exit orders are created once the last hedge entry leg fills
			return;
		}
		else if(order == altEntryOrder || (thirdExit && order == altHedgeEntryOrder3) || (!thirdExit && secondExit && order == altHedgeEntryOrder2) || (!thirdExit && !secondExit && order == altHedgeEntryOrder1)) {
			warning("onOrderFilled() Alt Entry Filled, creating exit orders "+instrument.getSymbol());
			setEntryState(EntryState.OPEN);
			// The direction switches to the alternate side before createExitOrders, so the stops
			// and limits are placed against the alternate position.
			setLong(altLong);
			cancelEntryOrders(ctx);
			entryPrice = altEntryStopPrice;  // use the stop price as entry price, falling back to the fill price
			fillPrice = order.getLastFillPrice();
			if(entryPrice < 0.0001) entryPrice = fillPrice;
			createExitOrders(ctx);
			preEntryBar = -1;
			altPreEntryBar = -1;
			// This runs after createExitOrders, which finds the alternate entry through these same
			// fields.
			clearOrderReference(order);
			return;
		}		
		else if(order == altHedgeEntryOrder1 || order == altHedgeEntryOrder2) {
			return;
		}
		else if(order == reverseEntryOrder || (thirdExit && order == reverseHedgeEntryOrder3) || (!thirdExit && secondExit && order == reverseHedgeEntryOrder2) || (!thirdExit && !secondExit && order == reverseHedgeEntryOrder1)) {
			warning("onOrderFilled() reverse entry filled! "+instrument.getSymbol());
			// close the existing order/opposite order
			closeOpenPosition(ctx);
			// The main hedge references are dropped only after closeOpenPosition has used their
			// reference IDs for the close orders.
			hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = null;
			setLong(!isLong());
			// Both flags are reset so that createExitOrders does not return early for the new
			// position.
			exitOrdersCreated = false;
			breakEvenActive = false;
			setEntryState(EntryState.OPEN);
			entryPrice = entryStopPrice;  // use the stop price as entry price, falling back to the fill price
			fillPrice = order.getLastFillPrice();
			if(entryPrice < 0.0001) entryPrice = fillPrice;
			createExitOrders(ctx);
			clearOrderReference(order);
			reverseEntryBar = -1;
			return;
		}
		else if(order == reverseHedgeEntryOrder1 || order == reverseHedgeEntryOrder2) {
			return;
		}

		// Realized P&L is booked only for fills that reduce a position: stops, limits and close
		// orders.
		if(!Util.in(order, entryOrder, hedgeEntryOrder1, hedgeEntryOrder2, hedgeEntryOrder3, altEntryOrder, altHedgeEntryOrder1, altHedgeEntryOrder2, altHedgeEntryOrder3, reverseEntryOrder,
				reverseHedgeEntryOrder1, reverseHedgeEntryOrder2, reverseHedgeEntryOrder3)) {
			updateRealizedPnL(ctx, order);
		}
		if( (order == stopLossOrder) || (order == stopLossOrder1) || (order == stopLossOrder2) || (order == stopLossOrder3)) {
			trailFilled(ctx);			
		}
		else if(order == firstLimitExit) {
			firstExitFilled(ctx);
		}			
		else if(order == secondLimitExit) {
			secondExitFilled(ctx);
		}			
		else if(order == thirdLimitExit) {
			thirdExitFilled(ctx);
		}

		if (getState() == Enums.StrategyState.INACTIVE) {
			// While inactive, the last close order to fill finishes the reset. In hedged mode with
			// two legs, for example, closeOrder2 fills while closeOrder3 is null.
			if (order == closeOrder || (order == closeOrder1 && closeOrder2 == null) || (order == closeOrder2 && closeOrder3 == null) || order == closeOrder3)
				resetToInactive();
		}		
		clearOrderReference(order);
	}


	@Override
	public void onOrderCancelled(OrderContext ctx, Order order) {
		// While the parent's cancel is in progress, the callback is ignored and references are
		// left alone.
		if(isCancelInProgress()) return;
		// Losing any leg of the main entry cancels all orders in the context.
		if(Util.in(order, entryOrder, hedgeEntryOrder1, hedgeEntryOrder2, hedgeEntryOrder3)) {
			ctx.cancelOrders();		
		}
		if(Util.in(order, reverseEntryOrder, reverseHedgeEntryOrder1, reverseHedgeEntryOrder2, reverseHedgeEntryOrder3)) {
			// A cancelled reverse clears its marker, so processBar leaves the reverse branch.
			reverseEntryBar = -1;
		}
		clearOrderReference(order);
	}
	
	/**
	 * Nulls every field that holds this exact order object. A non-matching order changes nothing.
	 */
	private void clearOrderReference(Order order) {
		if(order == entryOrder) entryOrder = null;
		if(order == hedgeEntryOrder1) hedgeEntryOrder1 = null;
		if(order == hedgeEntryOrder2) hedgeEntryOrder2 = null;
		if(order == hedgeEntryOrder3) hedgeEntryOrder3 = null;
		if(order == altEntryOrder) altEntryOrder = null;
		if(order == altHedgeEntryOrder1) altHedgeEntryOrder1 = null;
		if(order == altHedgeEntryOrder2) altHedgeEntryOrder2 = null;
		if(order == altHedgeEntryOrder3) altHedgeEntryOrder3 = null;
		if(order == reverseEntryOrder) reverseEntryOrder = null;
		if(order == reverseHedgeEntryOrder1) reverseHedgeEntryOrder1 = null;
		if(order == reverseHedgeEntryOrder2) reverseHedgeEntryOrder2 = null;
		if(order == reverseHedgeEntryOrder3) reverseHedgeEntryOrder3 = null;
		if(order == firstLimitExit) firstLimitExit = null;
		if(order == secondLimitExit) secondLimitExit = null;
		if(order == thirdLimitExit) thirdLimitExit = null;
		if(order == stopLossOrder) stopLossOrder = null;
		if(order == stopLossOrder1) stopLossOrder1 = null;
		if(order == stopLossOrder2) stopLossOrder2 = null;
		if(order == stopLossOrder3) stopLossOrder3 = null;
		if(order == closeOrder) closeOrder = null;
		if(order == closeOrder1) closeOrder1 = null;
		if(order == closeOrder2) closeOrder2 = null;
		if(order == closeOrder3) closeOrder3 = null;		
	}

	final protected void closeOpenPosition(OrderContext ctx) {
		Instrument instrument = ctx.getInstrument();
		
		// Does nothing while the parent's cancel is in progress.
		if(isCancelInProgress()) {
			info("doCloseOpenPosition() strategy is already in pre complete: " + instrument.getSymbol());
			return;
		}
		
		// With no position open or pending, only the working entry orders are cancelled.
		if( (getEntryState() != EntryState.OPEN && getEntryState() != EntryState.WAITING_ENTRY)) {
			// If this strategy didn't open a position, we still might have some working entry orders that we need to cancel
			cancelEntryOrders(ctx);
			return;
		}

		OrderAction orderAction = OrderAction.SELL;
		if(!isLong()) orderAction = OrderAction.BUY;

		// All known exits are cancelled, whether still working or not, so none can fire after the
		// close.
		List<Order> cancel = new ArrayList<>();
		if(stopLossOrder != null) cancel.add(stopLossOrder);
		if(stopLossOrder1 != null) cancel.add(stopLossOrder1);
		if(stopLossOrder2 != null) cancel.add(stopLossOrder2);
		if(stopLossOrder3 != null) cancel.add(stopLossOrder3);
		if(firstLimitExit != null) cancel.add(firstLimitExit);
		if(secondLimitExit != null) cancel.add(secondLimitExit);
		if(thirdLimitExit != null) cancel.add(thirdLimitExit);

		List<Order> execute = new ArrayList<>();
		// Saves the entry price before a reverse overwrites it; updateRealizedPnL uses this value
		// for close-order fills.
		closeEntryPrice = entryPrice;
		// Each close is sized by its still-working stop, because firstExitFilled and
		// secondExitFilled shrink the single stop as exits fill. Hedged closes carry their entry
		// leg's reference ID.
		if(isOrderActive(stopLossOrder)) {
			closeOrder = ctx.createMarketOrder(instrument, orderAction, stopLossOrder.getQuantity());
			execute.add(closeOrder);
		}
		if(isOrderActive(stopLossOrder1)) {
			closeOrder1 = ctx.createMarketOrder(instrument, hedgeEntryOrder1 == null ? null : hedgeEntryOrder1.getReferenceID(), orderAction, stopLossOrder1.getQuantity());
			execute.add(closeOrder1);
		}
		if(isOrderActive(stopLossOrder2)) {
			closeOrder2 = ctx.createMarketOrder(instrument, hedgeEntryOrder2 == null ? null : hedgeEntryOrder2.getReferenceID(), orderAction, stopLossOrder2.getQuantity());
			execute.add(closeOrder2);
		}
		if(isOrderActive(stopLossOrder3)) {
			closeOrder3 = ctx.createMarketOrder(instrument, hedgeEntryOrder3 == null ? null : hedgeEntryOrder3.getReferenceID(), orderAction, stopLossOrder3.getQuantity());
			execute.add(closeOrder3);
		}
	
		// Exits are cancelled before the market closes are submitted.
		ctx.cancelOrders(cancel);
		ctx.submitOrders(execute);
	}

	@Override
	public void onPositionClosed(OrderContext ctx) {
		// Resets the flags so the next position gets fresh exits, then cancels through the context
		// and drops every reference.
		breakEvenActive = false;
		exitOrdersCreated = false;
		ctx.cancelOrders();
		clearOrders();
	}

	private float getRealEntryPrice(OrderContext ctx) {
		Instrument instrument = ctx.getInstrument();
		float ep = fillPrice;
		// A fill price below one point counts as unset, and entryPrice is used instead.
		if(ep < instrument.getPointSize()) {
			error("getRealEntryPrice() invalid entry price: "+ep+" "+instrument.getSymbol());
			ep = entryPrice;
		}
		return ep;
	}
	
	private void updateRealizedPnL(OrderContext ctx, Order order) {
		Instrument instrument = ctx.getInstrument();
		// Unfilled orders, a missing instrument, and fills below one tick are skipped without
		// booking anything.
		if(order == null || !(order.isFilled()) || instrument == null) return;
		if(order.getLastFillPrice() < instrument.getTickSize()) return;

		float ep = getRealEntryPrice(ctx);
		// Close orders use the entry price saved when the position was closed
		if(Util.in(order, closeOrder, closeOrder1, closeOrder2, closeOrder3)) ep = closeEntryPrice;
		if(ep < instrument.getPointSize()) {
			error("updateRealizedPnL() invalid entry price: "+ep);
			return;
		}
		float diff = 0;
		// A buy fill closes a short, so profit is entry minus fill. A long entered at 1.1000 and
		// sold at 1.1010 gives a diff of 0.0010, which calcPnL scales by the filled quantity
		// before base-currency conversion.
		if(order.isBuy()) {
			diff = instrument.round(ep-order.getLastFillPrice());
		}
		else {
			diff = instrument.round(order.getLastFillPrice()-ep);
		}
		if(diff != 0) {
			double val = instrument.calcPnL(diff, order.getFilled());
			realizedPnL += ctx.convertToBaseCurrency(instrument, val);
		}
	}

	// Called when a stop loss order is filled: cancels the remaining limit exits
	private void trailFilled(OrderContext ctx) {
		List<Order> cancel = new ArrayList<>();
		if(isOrderActive(firstLimitExit)) cancel.add(firstLimitExit);
		if(isOrderActive(secondLimitExit)) cancel.add(secondLimitExit);
		if(isOrderActive(thirdLimitExit)) cancel.add(thirdLimitExit);
		// The limits are nulled before cancelling, because the cancel list already holds the
		// working ones.
		thirdLimitExit = secondLimitExit = firstLimitExit = null;
		ctx.cancelOrders(cancel);
		if(reverseEntryBar <= 0) {
			resetPosition(ctx);
		}
		else {
			setState(StrategyState.ACTIVE);
			info("trailFilled() iReverseEntryBar: "+reverseEntryBar);
		}
	}

	/**
	 * In single mode one stop covers the whole position: a fill that covers the stop's quantity
	 * ends the trade, and a smaller one shrinks the stop. A stop of 3000 with 1000 filled is
	 * resubmitted at 2000. A zero fill count falls back to the exit's lots times the default
	 * quantity.
	 */
	private void firstExitFilled(OrderContext ctx) {
		try {
			if(stopLossOrder != null) {
				int filled = firstLimitExit.getFilled();
				if(filled == 0) {
					warning("firstExitFilled() filled qty is 0!");
					filled = getSettings().getExitPoint("firstExit").getLots()*ctx.getInstrument().getDefaultQuantity();
				}
				if(filled >= stopLossOrder.getQuantity()) {
					List<Order> cancel = new ArrayList<>();
					cancel.add(stopLossOrder);
					if(secondLimitExit != null) cancel.add(secondLimitExit);
					if(thirdLimitExit != null) cancel.add(thirdLimitExit);
					ctx.cancelOrders(cancel);
					resetPosition(ctx);
				}
				else {
					// reduce the stop loss by the filled quantity
					stopLossOrder.setAdjQuantity(stopLossOrder.getQuantity()-filled);
					ctx.submitOrders(stopLossOrder);
				}
			}
			else if(stopLossOrder1 != null) {
				// In hedged mode only this leg's stop is cancelled, and the position resets when
				// no second leg exists.
				ctx.cancelOrders(stopLossOrder1);
				if(stopLossOrder2 == null) resetPosition(ctx);
			}
		}
		finally {
			// The reference is cleared even if cancelling throws.
			firstLimitExit = null;
		}
	}

	/**
	 * Same as firstExitFilled for the second exit; in hedged mode the reset happens when no third
	 * leg exists.
	 */
	private void secondExitFilled(OrderContext ctx) {
		try {
			if(stopLossOrder != null) {
				int filled = secondLimitExit.getFilled();
				if(filled == 0) {
					warning("secondExitFilled() filled qty is 0!");
					filled = getSettings().getExitPoint("secondExit").getLots()*ctx.getInstrument().getDefaultQuantity();
				}
				if(filled >= stopLossOrder.getQuantity()) {
					List<Order> cancel = new ArrayList<>();
					cancel.add(stopLossOrder);
					if(thirdLimitExit != null) cancel.add(thirdLimitExit);
					ctx.cancelOrders(cancel);
					resetPosition(ctx);
				}
				else {
					// reduce the stop loss by the filled quantity
					stopLossOrder.setAdjQuantity(stopLossOrder.getQuantity()-filled);
					ctx.submitOrders(stopLossOrder);
				}
			}
			else if(stopLossOrder2 != null) {
				ctx.cancelOrders(stopLossOrder2);
				if(stopLossOrder3 == null) resetPosition(ctx);
			}
		}
		finally {
			secondLimitExit = null;
		}
	}

	/**
	 * The third exit is the last one, so its remaining stop is cancelled and the position always
	 * resets.
	 */
	private void thirdExitFilled(OrderContext ctx) {
		try {
			if(stopLossOrder != null) {
				ctx.cancelOrders(stopLossOrder);
			}
			else if(stopLossOrder3 != null) {
				ctx.cancelOrders(stopLossOrder3);
			}
			resetPosition(ctx);
		}
		finally {
			thirdLimitExit = null;
		}
	}

	/**
	 * Active means the order exists and is neither cancelled nor filled; null counts as inactive.
	 */
	private static boolean isOrderActive(Order order) {
		if(order == null) return false;
		if(!order.exists()) return false;
		if(order.isCancelled() || order.isFilled()) return false;
		return true;
	}

	/**
	 * Clears references and flags without cancelling anything; resetPosition adds the cancel.
	 */
	private void resetToInactive() {
		clearOrders();
		breakEvenActive = false;
		exitOrdersCreated = false;
		setState(Enums.StrategyState.INACTIVE);
	}

	/**
	 * The target stop is the entry plus coverPips in the trade's favour, kept at least two points
	 * away from the market. The stop is moved only if that tightens it. Long at 1.1000 with cover
	 * 1 and point size 0.0001 targets 1.1001; with a bid of 1.1004 the limit is 1.1002, so 1.1001
	 * holds and replaces a stop at 1.0990.
	 */
	private void trailBreakEvenStop(OrderContext ctx, Order order) {
		if(order == null || order.isFilled() || !order.exists()) return;
		
		float covers =  (float)(getSettings().getDouble("coverPips")*ctx.getInstrument().getPointSize());
		float stop = entryPrice;
		Instrument instrument = ctx.getInstrument();

		if(covers > 0) {
			if(isLong()) stop = stop+covers;
			else stop = stop-covers;
		}
		if(order.isBuy()) {
			float ask = instrument.round(instrument.getAskPrice()+(float)instrument.getPointSize()*2);
			if(stop < ask) {
				warning("breakEvenTrail() too close to ask price setting 2 pts away: "+instrument.getSymbol()+" breakEven: "+ask);
				stop = ask;
			}
		}
		else {
			float bid = instrument.round(instrument.getBidPrice()-(float)instrument.getPointSize()*2);
			if(stop > bid) {
				warning("breakEvenTrail() too close to bid price setting 2 pts away: "+instrument.getSymbol()+" breakEven: "+bid);
				stop = bid;
			}
		}
		if((isLong() && order.getStopPrice().floatValue() < stop) || (!isLong() && order.getStopPrice().floatValue() > stop)) {
			order.setAdjStopPrice(stop);
			ctx.submitOrders(order);
		}
	}
	
	
	/**
	 * Needs more than two bars. For range bars, the newest bar must open within one tick of the
	 * prior high: with a prior high of 100.00 and a tick of 0.25, an open of 99.75 counts. For
	 * renko bars, the last finished close must be above the one before it.
	 */
	protected static boolean exitedTop(DataContext ctx) {
		DataSeries series = ctx.getDataSeries();
		if(series.size() <= 2) return false;
		
		BarSize barSize = series.getBarSize();
		int i = series.size()-1;
		int p = series.size()-2;

		if(!barSize.isRenko() && !barSize.isHybridRenko()) {
			return series.getOpen(i) >= series.getHigh(p)-ctx.getInstrument().getTickSize();
		}
		else {
			if(!series.isLastBarComplete()) {
				i--; p--;
			}
			if(series.getClose(i) > series.getClose(p)) return true;
		}
		
		return false;
	}

	/**
	 * Mirror of exitedTop, using the prior low plus one tick for range bars and a falling close
	 * for renko bars.
	 */
	protected static boolean exitedBottom(DataContext ctx) {
		DataSeries series = ctx.getDataSeries();
		BarSize barSize = series.getBarSize();
		if(series.size() <= 2) return false;
		int i = series.size()-1;
		
		if(!barSize.isRenko() && !barSize.isHybridRenko()) {
			return series.getOpen(i) <= series.getLow(i-1)+ctx.getInstrument().getTickSize();
		}
		else {
			if(!series.isLastBarComplete()) {
				i--;
			}
			if(series.getClose(i) < series.getClose(i-1)) return true;
		}
		return false;
	}

	@Override
	public void onEnterNow(OrderContext ctx) {
		// Acts only from PRE_ENTRY or NONE; WAITING_ENTRY is set before submitting, so a repeat
		// call does nothing.
		if(getEntryState() != EntryState.PRE_ENTRY && getEntryState() != EntryState.NONE) return;
		setEntryState(Enums.EntryState.WAITING_ENTRY);
		waitStartTime=System.currentTimeMillis();
		cancelAltEntryOrders(ctx);
		exitOrdersCreated = false;
		breakEvenActive = false;

		// Any working stop entry is cancelled and forgotten before the market entry replaces it.
		List<Order> cancel = new ArrayList<>();
		if(isOrderActive(entryOrder)) cancel.add(entryOrder);
		if(isOrderActive(hedgeEntryOrder1)) cancel.add(hedgeEntryOrder1);
		if(isOrderActive(hedgeEntryOrder2)) cancel.add(hedgeEntryOrder2);
		if(isOrderActive(hedgeEntryOrder3)) cancel.add(hedgeEntryOrder3);
		hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = entryOrder = null;
		ctx.cancelOrders(cancel);

		Instrument instrument = ctx.getInstrument();
		// Hedged mode sends one market leg per exit point. The first leg is always sent; the
		// second and third only when enabled.
		if(ctx.supportsHedging() && instrument.getBroker() == Enums.Service.FXCM && getSettings().getExitPoint("secondExit").isEnabled()) {
			List<Order> entries = new ArrayList<>();
			ExitPoint target = getSettings().getExitPoint("firstExit");
			hedgeEntryOrder1 = createMarketEntryOrder(ctx, isLong(), target.getLots()*instrument.getDefaultQuantity());
			entries.add(hedgeEntryOrder1);
			
			target = getSettings().getExitPoint("secondExit");
			if(target.isEnabled()) {
				hedgeEntryOrder2 = createMarketEntryOrder(ctx, isLong(), target.getLots()*instrument.getDefaultQuantity());
				entries.add(hedgeEntryOrder2);
			}
			
			target = getSettings().getExitPoint("thirdExit");
			if(target.isEnabled()) {
				hedgeEntryOrder3 = createMarketEntryOrder(ctx, isLong(), target.getLots()*instrument.getDefaultQuantity());
				entries.add(hedgeEntryOrder3);
			}
			ctx.submitOrders(entries);
		}
		else {
			int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
			entryOrder = createMarketEntryOrder(ctx, isLong(), lots);
			ctx.submitOrders(entryOrder);
		}
	}

	final protected void enterAltNow(OrderContext ctx) {
		// Unlike onEnterNow, this also proceeds whenever the strategy state is ACTIVE.
		if(getEntryState() != Enums.EntryState.PRE_ENTRY && getState() != StrategyState.ACTIVE) return;
		setEntryState(Enums.EntryState.WAITING_ENTRY);
		waitStartTime=System.currentTimeMillis();
		cancelEntryOrders(ctx);
		exitOrdersCreated = false;
		breakEvenActive = false;

		Instrument instrument = ctx.getInstrument();
		if(ctx.supportsHedging() && instrument.getBroker() == Enums.Service.FXCM && getSettings().getExitPoint("secondExit").isEnabled()) {
			List<Order> entries = new ArrayList<>();
			ExitPoint target = getSettings().getExitPoint("firstExit");
			altHedgeEntryOrder1 = createMarketEntryOrder(ctx, altLong, target.getLots()*instrument.getDefaultQuantity());
			entries.add(altHedgeEntryOrder1);
			
			target = getSettings().getExitPoint("secondExit");
			if(target.isEnabled()) {
				altHedgeEntryOrder2 = createMarketEntryOrder(ctx, altLong, target.getLots()*instrument.getDefaultQuantity());
				entries.add(altHedgeEntryOrder2);
			}
			
			target = getSettings().getExitPoint("thirdExit");
			if(target.isEnabled()) {
				altHedgeEntryOrder3 = createMarketEntryOrder(ctx, altLong, target.getLots()*instrument.getDefaultQuantity());
				entries.add(altHedgeEntryOrder3);
			}
			ctx.submitOrders(entries);
		}
		else {
			int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
			altEntryOrder = createMarketEntryOrder(ctx, altLong, lots);
			ctx.submitOrders(altEntryOrder);
		}
	}
	
	/**
	 * Has no state guard and enters on the side opposite the current position; processBar calls it
	 * on a qualifying close.
	 */
	final protected void enterReverseNow(OrderContext ctx) {
		setEntryState(Enums.EntryState.WAITING_ENTRY);
		waitStartTime=System.currentTimeMillis();
		Instrument instrument = ctx.getInstrument();

		if(ctx.supportsHedging() && instrument.getBroker() == Enums.Service.FXCM && getSettings().getExitPoint("secondExit").isEnabled()) {
			List<Order> entries = new ArrayList<>();
			ExitPoint target = getSettings().getExitPoint("firstExit");
			reverseHedgeEntryOrder1 = createMarketEntryOrder(ctx, !isLong(), target.getLots()*instrument.getDefaultQuantity());
			entries.add(reverseHedgeEntryOrder1);
			
			target = getSettings().getExitPoint("secondExit");
			if(target.isEnabled()) {
				reverseHedgeEntryOrder2 = createMarketEntryOrder(ctx, !isLong(), target.getLots()*instrument.getDefaultQuantity());
				entries.add(reverseHedgeEntryOrder2);
			}
			
			target = getSettings().getExitPoint("thirdExit");
			if(target.isEnabled()) {
				reverseHedgeEntryOrder3 = createMarketEntryOrder(ctx, !isLong(), target.getLots()*instrument.getDefaultQuantity());
				entries.add(reverseHedgeEntryOrder3);
			}
			ctx.submitOrders(entries);
		}
		else {
			int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
			reverseEntryOrder = createMarketEntryOrder(ctx, !isLong(), lots);
			ctx.submitOrders(reverseEntryOrder);
		}
	}

	/**
	 * Skipped entirely when there is no instrument or the parent's cancel is in progress, and the
	 * references are kept in that case. Otherwise the references are nulled whether or not
	 * anything was working.
	 */
	final protected void cancelEntryOrders(OrderContext ctx) {
		Instrument instrument = ctx.getInstrument();
		if(instrument == null || isCancelInProgress()) return;
		info("cancelEntryOrders() "+instrument.getSymbol());
		
		List<Order> cancel = new ArrayList<>();
		if(isOrderActive(entryOrder)) cancel.add(entryOrder);
		if(isOrderActive(hedgeEntryOrder1)) cancel.add(hedgeEntryOrder1);
		if(isOrderActive(hedgeEntryOrder2)) cancel.add(hedgeEntryOrder2);
		if(isOrderActive(hedgeEntryOrder3)) cancel.add(hedgeEntryOrder3);

		if(Util.isEmpty(cancel)) {
			hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = entryOrder = null;
			return;
		}
		ctx.cancelOrders(cancel);
		hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = entryOrder = null;
	}
	
	final protected void cancelAltEntryOrders(OrderContext ctx) {
		Instrument instrument = ctx.getInstrument();
		if(instrument == null || isCancelInProgress()) return;
		info("cancelAltEntryOrders() "+instrument.getSymbol());
		
		List<Order> cancel = new ArrayList<>();
		if(isOrderActive(altEntryOrder)) cancel.add(altEntryOrder);
		if(isOrderActive(altHedgeEntryOrder1)) cancel.add(altHedgeEntryOrder1);
		if(isOrderActive(altHedgeEntryOrder2)) cancel.add(altHedgeEntryOrder2);
		if(isOrderActive(altHedgeEntryOrder3)) cancel.add(altHedgeEntryOrder3);

		if(Util.isEmpty(cancel)) {
			altHedgeEntryOrder1 = altHedgeEntryOrder2 = altHedgeEntryOrder3 = altEntryOrder = null;
			return;
		}
		ctx.cancelOrders(cancel);
		altHedgeEntryOrder1 = altHedgeEntryOrder2 = altHedgeEntryOrder3 = altEntryOrder = null;
	}

	final protected void cancelReverseEntryOrders(OrderContext ctx) {
		Instrument instrument = ctx.getInstrument();
		if(instrument == null || isCancelInProgress()) return;
		info("cancelReverseEntryOrders() "+instrument.getSymbol());
		
		List<Order> cancel = new ArrayList<>();
		if(isOrderActive(reverseEntryOrder)) cancel.add(reverseEntryOrder);
		if(isOrderActive(reverseHedgeEntryOrder1)) cancel.add(reverseHedgeEntryOrder1);
		if(isOrderActive(reverseHedgeEntryOrder2)) cancel.add(reverseHedgeEntryOrder2);
		if(isOrderActive(reverseHedgeEntryOrder3)) cancel.add(reverseHedgeEntryOrder3);

		if(Util.isEmpty(cancel)) {
			reverseHedgeEntryOrder1 = reverseHedgeEntryOrder2 = reverseHedgeEntryOrder3 = reverseEntryOrder = null;
			return;
		}
		ctx.cancelOrders(cancel);
		reverseHedgeEntryOrder1 = reverseHedgeEntryOrder2 = reverseHedgeEntryOrder3 = reverseEntryOrder = null;
	}
	
	private static Order createMarketEntryOrder(OrderContext ctx, boolean buy, int lots) {
		if(buy) {
			return ctx.createMarketOrder(ctx.getInstrument(), OrderAction.BUY, lots);
		}
		return ctx.createMarketOrder(ctx.getInstrument(), OrderAction.SELL, lots);
	}
	
	/**
	 * Computes a stop-entry price from the latest finished bar. For a range buy, a low of 1.1000,
	 * range 10, point size 0.0001 and offset 1 tick of 0.00001 give 1.10101. The price is then
	 * kept at least one point beyond the market on the entry side.
	 */
	private float calculateEntryPrice(DataContext ctx, boolean buy) {
		Instrument instrument = ctx.getInstrument();
		DataSeries series = ctx.getDataSeries();
		BarSize barSize = series.getBarSize();
		int i = series.size()-1;

		float interval = instrument.round((float)barSize.getIntervalMinutes()*(float)instrument.getPointSize());
		if(buy) {
			float entry = 0;
			if(barSize.isRenko() || barSize.isHybridRenko()) {
				if(!series.isLastBarComplete()) i--;
				// For renko bars, the buy level is the top of the brick plus one interval. On
				// hybrid renko, when the previous brick fell, the reverse interval is used
				// instead.
				float open = instrument.round(Math.max(series.getOpen(i), series.getClose(i)));
				if(barSize.isHybridRenko() && series.getOpen(i-1) > series.getClose(i-1)) {
					interval = (float)barSize.getReverseInterval()*(float)instrument.getPointSize();
				}
				entry = instrument.round(open+interval);
			}
			else if(barSize.isRange()) {
				entry = instrument.round(series.getLow(i)+interval+(float)getSettings().getInteger("offsetTicks").intValue()*(float)instrument.getTickSize());
			}
			float ask = instrument.round(instrument.getBuyPrice()+(float)instrument.getPointSize());
			// The clamp is skipped when the quote is below one point, treated as no quote. A
			// result below one point is only logged.
			if(ask > instrument.getPointSize() && entry < ask) entry = ask;
			if(entry < instrument.getPointSize()) {
				error("calculateEntryPrice1 price is 0!!!!");
			}
			return entry;
		}
		else {
			float entry = 0;
			if(barSize.isRenko() || barSize.isHybridRenko()) {
				if(!series.isLastBarComplete()) i--;
				float open = instrument.round(Math.min(series.getOpen(i), series.getClose(i)));
				if(barSize.isHybridRenko() && series.getOpen(i-1) < series.getClose(i-1)) {
					interval = (float)barSize.getReverseInterval()*(float)instrument.getPointSize();
				}
				entry = instrument.round(open-interval);
			}
			else {
				entry = instrument.round(series.getHigh(i)-interval-(float)getSettings().getInteger("offsetTicks").intValue()*(float)instrument.getTickSize());
			}
			float ask = instrument.round(instrument.getSellPrice()-(float)instrument.getPointSize());
			if(ask > instrument.getPointSize() && entry > ask) entry = ask;
			if(entry < instrument.getPointSize()) {
				error("calculateEntryPrice1 price is 0!!!!");
			}
			return entry;
		}
	}
	private Order createStopEntryOrder(OrderContext ctx, boolean buy, int qty) {
		Instrument instrument = ctx.getDataContext().getInstrument();
		// Side effect: the computed level becomes entryStopPrice, which later serves as the entry
		// price on fill.
		entryStopPrice = calculateEntryPrice( ctx.getDataContext(), buy);
		if(buy) {
			return ctx.createStopOrder(instrument, OrderAction.BUY, TIF.GTC, qty, entryStopPrice);
		}
		else {
			return ctx.createStopOrder(instrument, OrderAction.SELL, TIF.GTC, qty, entryStopPrice);
		}
	}
	
	private Order createAltStopEntryOrder(OrderContext ctx, boolean buy, int qty) {
		Instrument instrument = ctx.getDataContext().getInstrument();
		// Same as createStopEntryOrder, but the level is stored in altEntryStopPrice.
		altEntryStopPrice = calculateEntryPrice( ctx.getDataContext(), buy);
		if(buy) {
			return ctx.createStopOrder(instrument, OrderAction.BUY, TIF.GTC, qty, altEntryStopPrice);
		}
		else {
			return ctx.createStopOrder(instrument, OrderAction.SELL, TIF.GTC, qty, altEntryStopPrice);
		}
	}
	
	final protected void adjustPreEntryOrders(OrderContext ctx) {
		// The marker bar is passed through when one is set; adjustEntryOrder does nothing unless
		// that is the latest bar.
		int latest = preEntryBar > 0 ? preEntryBar : ctx.getDataContext().getDataSeries().size()-1;
		if(isOrderActive(entryOrder))
			adjustEntryOrder(ctx, isLong(), latest, entryOrder);
		if(isOrderActive(hedgeEntryOrder1))
			adjustEntryOrder(ctx, isLong(), latest, hedgeEntryOrder1);
		if(isOrderActive(hedgeEntryOrder2))
			adjustEntryOrder(ctx, isLong(), latest, hedgeEntryOrder2);
		if(isOrderActive(hedgeEntryOrder3))
			adjustEntryOrder(ctx, isLong(), latest, hedgeEntryOrder3);
	}
	
	final protected void adjustAltPreEntryOrders(OrderContext ctx) {
		int latest = altPreEntryBar > 0 ? altPreEntryBar : ctx.getDataContext().getDataSeries().size()-1;
		if(isOrderActive(altEntryOrder))
			adjustEntryOrder(ctx, altLong, latest, altEntryOrder);
		if(isOrderActive(altHedgeEntryOrder1))
			adjustEntryOrder(ctx, altLong, latest, altHedgeEntryOrder1);
		if(isOrderActive(altHedgeEntryOrder2))
			adjustEntryOrder(ctx, altLong, latest, altHedgeEntryOrder2);
		if(isOrderActive(altHedgeEntryOrder3))
			adjustEntryOrder(ctx, altLong, latest, altHedgeEntryOrder3);
	}
	
	final protected void adjustReverseEntryOrders(OrderContext ctx) {
		int latest = reverseEntryBar > 0 ? reverseEntryBar : ctx.getDataContext().getDataSeries().size()-1;
		// Reverse orders trade against the current position, hence !isLong().
		if(isOrderActive(reverseEntryOrder))
			adjustEntryOrder(ctx, !isLong(), latest, reverseEntryOrder);
		if(isOrderActive(reverseHedgeEntryOrder1))
			adjustEntryOrder(ctx, !isLong(), latest, reverseHedgeEntryOrder1);
		if(isOrderActive(reverseHedgeEntryOrder2))
			adjustEntryOrder(ctx, !isLong(), latest, reverseHedgeEntryOrder2);
		if(isOrderActive(reverseHedgeEntryOrder3))
			adjustEntryOrder(ctx, !isLong(), latest, reverseHedgeEntryOrder3);
	}
	
	/**
	 * Recomputes a working entry stop from the latest bar and resubmits it only if the rounded
	 * price changed.
	 */
	private void adjustEntryOrder(OrderContext ctx, boolean buy, int i, Order order) {
		if(order == null) return;
		DataContext context = ctx.getDataContext();
		Instrument instrument = context.getInstrument();
		DataSeries series = context.getDataSeries();
		BarSize barSize = context.getDataSeries().getBarSize();
		boolean altEntry = Util.in(order, altEntryOrder, altHedgeEntryOrder1, altHedgeEntryOrder2, altHedgeEntryOrder3);
		
		if(i != series.size()-1) {
			info("adjustEntryOrder() index != latest bar!");
			return;
		}
		
		float interval = 0;
		if(buy) {
			float last = series.getLow(i);
			float high = series.getHigh(i);
			interval = (float)barSize.getIntervalMinutes()*(float)instrument.getPointSize();
			float stop = 0;
			// For renko bars, the level is the previous bar's high plus an interval; the hybrid
			// check looks two bars back.
			if(barSize.isRenko() || barSize.isHybridRenko()) {
				float open = series.getHigh(i-1);
				if(barSize.isHybridRenko() && series.getOpen(i-2) > series.getClose(i-2)) {
					interval = (float)barSize.getReverseInterval()*(float)instrument.getPointSize();
				}
				stop = instrument.round(open+interval);
			}
			else {
				// For range bars, the level is the low plus the range, never below the bar's high,
				// plus offset ticks. A low of 1.1000 and a range of 0.0010 give 1.1010; a high of
				// 1.1012 raises it to 1.1012.
				stop = instrument.round(last+interval);
				if(stop < high) stop = high;
				stop = instrument.round(stop+(float)getSettings().getInteger("offsetTicks").intValue()*(float)instrument.getTickSize());
			}
			
			if(stop != instrument.round(order.getStopPrice().floatValue())) {
				info("adjustEntryOrder() adjusting buy entry order: "+instrument.getSymbol());
				float ask = instrument.round(instrument.getBuyPrice()+(float)instrument.getPointSize());
				// A level within one point of the market is clamped to that point. If the order
				// already sits at or inside it, the order is left alone.
				if(stop < ask) {
					if(order.getStopPrice() <= ask) return;
					stop = ask;
				}
				// Move the entry price if the order has changed
				if(altEntry) altEntryStopPrice = stop;
				else entryStopPrice = stop;				
				// The stored stop price is updated first, so a later fill uses the adjusted level.
				order.setAdjStopPrice(stop);
				ctx.submitOrders(order);
			}
		}
		else {
			float last = series.getLow(i);
			float high = series.getHigh(i);
			interval = (float)barSize.getIntervalMinutes()*(float)instrument.getPointSize();
			float stop = 0;

			if(barSize.isRenko() || barSize.isHybridRenko()) {
				float open = series.getLow(i-1);
				if(barSize.isHybridRenko() && series.getOpen(i-2) < series.getClose(i-2)) {
					interval = (float)barSize.getReverseInterval()*(float)instrument.getPointSize();
				}
				stop = instrument.round(open-interval);
			}
			else {
				// For range bars on the sell side, the level is the high minus the range, never
				// above the low, less offset ticks.
				stop = instrument.round(high-interval);
				if(stop > last) stop = last;
				if((float)getSettings().getInteger("offsetTicks") > 0)
					stop = (float)(stop-(double)getSettings().getInteger("offsetTicks")*instrument.getTickSize());
				stop = instrument.round(stop);
			}
			
			if(stop != instrument.round(order.getStopPrice().floatValue())) {
				info("adjustEntryOrder() adjusting sell entry order: "+instrument.getSymbol());
				float bid = instrument.round(instrument.getSellPrice()-(float)instrument.getPointSize());
				if(stop > bid) {
					if(order.getStopPrice() >= bid) return;
					stop = bid;
				}
				// Move the entry price if the order has changed
				if(altEntry) altEntryStopPrice = stop;
				else entryStopPrice = stop;				
				order.setAdjStopPrice(stop);
				ctx.submitOrders(order);
			}
		}
	}
	
	/**
	 * Records the pre-entry bar. For stop entries, places the stop orders at once; for market
	 * entries, only the state is set and onEnterNow sends the order on a qualifying close.
	 */
	final protected void startPreEntry(OrderContext ctx, int latest) {
		info("startPreEntry() latest: "+latest);
		preEntryBar = latest;
		
		if(getSettings().getOrderType("entryOrderType") == OrderType.STOP) {
			try {
				hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = entryOrder = null;
				exitOrdersCreated = false;
				breakEvenActive = false;
				
				Instrument instrument = ctx.getDataContext().getInstrument();
				if(ctx.supportsHedging() && instrument.getBroker() == Enums.Service.FXCM && getSettings().getExitPoint("secondExit").isEnabled()) {
					if(hedgeEntryOrder1 != null) {
						warning("createStopEntry() entry already created 1!");
					}
					else {
						List<Order> entries = new ArrayList<>();
						ExitPoint target = getSettings().getExitPoint("firstExit");
						hedgeEntryOrder1 = createStopEntryOrder(ctx, isLong(), target.getLots()*instrument.getDefaultQuantity());
						entries.add(hedgeEntryOrder1);

						target = getSettings().getExitPoint("secondExit");
						if(target.isEnabled()) {
							hedgeEntryOrder2 = createStopEntryOrder(ctx, isLong(), target.getLots()*instrument.getDefaultQuantity());
							entries.add(hedgeEntryOrder2);
						}

						target = getSettings().getExitPoint("thirdExit");
						if(target.isEnabled()) {
							hedgeEntryOrder3 = createStopEntryOrder(ctx, isLong(), target.getLots()*instrument.getDefaultQuantity());
							entries.add(hedgeEntryOrder3);
						}
						ctx.submitOrders(entries);
					}
				}
				else {
					if(entryOrder != null)
						warning("createStopEntry() entry already created 2!");
					else {
						int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
						entryOrder = createStopEntryOrder(ctx, isLong(), lots);
						ctx.submitOrders(entryOrder);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		// PRE_ENTRY is set even if creating the orders threw.
		setEntryState(Enums.EntryState.PRE_ENTRY);
	}
	
	final protected void startAltPreEntry(OrderContext ctx, boolean buy, int latest) {
		info("createAltPreEntry() latest: "+latest);
		altPreEntryBar = latest;
		
		if(getSettings().getOrderType("entryOrderType") == OrderType.STOP) {
			try {
				altHedgeEntryOrder1 = altHedgeEntryOrder2 = altHedgeEntryOrder3 = altEntryOrder = null;
				exitOrdersCreated = false;
				breakEvenActive = false;
				// The alternate direction is set here, before any alternate order is created.
				altLong = buy;
				
				Instrument instrument = ctx.getDataContext().getInstrument();
				if(ctx.supportsHedging() && instrument.getBroker() == Enums.Service.FXCM && getSettings().getExitPoint("secondExit").isEnabled()) {
					if(altHedgeEntryOrder1 != null) {
						warning("ETPStrategy::createAltStopEntry() entry already created 1!");
					}
					else {
						List<Order> entries = new ArrayList<>();
						ExitPoint target = getSettings().getExitPoint("firstExit");
						altHedgeEntryOrder1 = createAltStopEntryOrder(ctx, altLong, target.getLots()*instrument.getDefaultQuantity());
						entries.add(altHedgeEntryOrder1);

						target = getSettings().getExitPoint("secondExit");
						if(target.isEnabled()) {
							altHedgeEntryOrder2 = createAltStopEntryOrder(ctx, altLong, target.getLots()*instrument.getDefaultQuantity());
							entries.add(altHedgeEntryOrder2);
						}

						target = getSettings().getExitPoint("thirdExit");
						if(target.isEnabled()) {
							altHedgeEntryOrder3 = createAltStopEntryOrder(ctx, altLong, target.getLots()*instrument.getDefaultQuantity());
							entries.add(altHedgeEntryOrder3);
						}
						ctx.submitOrders(entries);
					}
				}
				else {
					if(altEntryOrder != null)
						warning("ETPStrategy::createStopEntry() entry already created 2!");
					else {
						int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
						altEntryOrder = createAltStopEntryOrder(ctx, altLong, lots);
						ctx.submitOrders(altEntryOrder);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		setEntryState(Enums.EntryState.PRE_ENTRY);
	}
	
	
	
	protected void resetPosition(OrderContext ctx) {
		// resetToInactive already clears references and the state; the context cancel then removes
		// any orders still working.
		resetToInactive();
		ctx.cancelOrders();
		clearOrders();
	}
	
	/**
	 * Nulls every order reference without cancelling anything at the broker.
	 */
	private void clearOrders() {
		info("clearOrders()");
		firstLimitExit = secondLimitExit = thirdLimitExit = null;
		entryOrder = hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = null;
		altEntryOrder = altHedgeEntryOrder1 = altHedgeEntryOrder2 = altHedgeEntryOrder3 = null;
		reverseEntryOrder = reverseHedgeEntryOrder1 = reverseHedgeEntryOrder2 = reverseHedgeEntryOrder3 = null;
		closeOrder = closeOrder1 = closeOrder2 = closeOrder3 = null;
		stopLossOrder = stopLossOrder1 = stopLossOrder2 = stopLossOrder3 = null;
	}
	
	/**
	 * Cancels all three kinds of entry, clears references, markers, flags and prices, and sets the
	 * strategy ACTIVE. The entry state is not changed here.
	 */
	final protected void reactivate(OrderContext ctx) {
		info("reactivate() reactivating strategy "+ctx.getInstrument().getSymbol());
		cancelEntryOrders(ctx);
		cancelAltEntryOrders(ctx);
		cancelReverseEntryOrders(ctx);
		entryOrder = hedgeEntryOrder1 = hedgeEntryOrder2 = hedgeEntryOrder3 = null;
		altEntryOrder = altHedgeEntryOrder1 = altHedgeEntryOrder2 = altHedgeEntryOrder3 = null;
		reverseEntryOrder = reverseHedgeEntryOrder1 = reverseHedgeEntryOrder2 = reverseHedgeEntryOrder3 = null;
		stopLossOrder = stopLossOrder1= stopLossOrder2 = stopLossOrder3 = null;
		firstLimitExit = secondLimitExit = thirdLimitExit = null;
		preEntryBar = altPreEntryBar = reverseEntryBar = -1;
		exitOrdersCreated = false;
		breakEvenActive = false;
		entryPrice = fillPrice = closeEntryPrice = 0;
		setState(StrategyState.ACTIVE);
	}
	
	final protected void doBreakEven(OrderContext ctx) {
		if(getEntryState() == EntryState.OPEN) {
			info("doBreakEven()");
			// The flag is set before the stops move, so processBar does not trigger break-even
			// again and moveAtrOrders starts trailing.
			breakEvenActive = true;
			trailBreakEvenStop(ctx, stopLossOrder);
			trailBreakEvenStop(ctx, stopLossOrder1);
			trailBreakEvenStop(ctx, stopLossOrder2);
			trailBreakEvenStop(ctx, stopLossOrder3);
		}
	}
	
	private void createExitOrders(OrderContext ctx) {
		info("createExitOrders()");
		if(exitOrdersCreated) {
			warning("createExitOrders() orders already created!");
			return;
		}
		exitOrdersCreated = true;
		breakEvenActive = false;
		float entry = entryPrice;
		if(entryPrice <= 0) {
			error("createExitOrders() entry price is 0!");
			return;
		}

		// The initial stop is maxLoss points from entry, clamped to at least one point beyond the
		// market. A long at 1.1000 with maxLoss 10 gives 1.0990; with a sell price of 1.0985 the
		// stop becomes 1.0984.
		float stopLoss = (float)(getSettings().getDouble("maxLoss")*ctx.getInstrument().getPointSize());
		float stop = entry;
		if(isLong()) stop = stop-stopLoss;
		else stop = stop+stopLoss;

		Instrument instrument = ctx.getInstrument();
		if(isLong()) {
			float bid = instrument.round(instrument.getSellPrice()-(float)instrument.getPointSize());
			if(stop > bid) stop = bid;
		}
		else {
			float ask = instrument.round(instrument.getBuyPrice()+(float)instrument.getPointSize());
			if(stop < ask) stop = ask;
		}
		
		OrderAction sell = OrderAction.SELL;
		if(!isLong()) sell = OrderAction.BUY;
		List<Order> orders = new ArrayList<>();

		TIF tif = getSettings().getTIF("tif");

		// We have a real order...
		Order thisOrder = entryOrder;
		if(thisOrder == null) thisOrder = reverseEntryOrder;
		if(thisOrder == null) thisOrder = altEntryOrder;

		// A single entry reference means one stop covering tradeLots; otherwise each hedged leg
		// gets its own stop tied to the leg's reference ID.
		if(thisOrder != null) {
			int lots = getSettings().getInteger("tradeLots").intValue()*instrument.getDefaultQuantity();
			stopLossOrder = ctx.createStopOrder(instrument, sell, tif, lots, stop);
			orders.add(stopLossOrder);
		}
		else {
			ExitPoint target;
			int lots;
			target = getSettings().getExitPoint("firstExit");
			lots = target.getLots()*instrument.getDefaultQuantity();
			thisOrder = hedgeEntryOrder1;
			if(thisOrder == null) thisOrder = reverseHedgeEntryOrder1;
			if(thisOrder == null) thisOrder = altHedgeEntryOrder1;
			if(thisOrder != null) {
				stopLossOrder1 = ctx.createStopOrder(instrument, thisOrder.getReferenceID(), sell, tif, lots, stop);
				orders.add(stopLossOrder1);
			}
			else {
				warning("createExitOrders() iEntryOrder1 is null!!!!");
				// Without a first hedged leg, no exit orders are created at all.
				return;
			}
			target = getSettings().getExitPoint("secondExit");
			thisOrder = hedgeEntryOrder2;
			if(thisOrder == null) thisOrder = reverseHedgeEntryOrder2;
			if(thisOrder == null) thisOrder = altHedgeEntryOrder2;
			if(thisOrder != null) {
				lots = target.getLots()*instrument.getDefaultQuantity();
				stopLossOrder2 = ctx.createStopOrder(instrument, thisOrder.getReferenceID(), sell, tif, lots, stop);
				orders.add(stopLossOrder2);
			}
			target = getSettings().getExitPoint("thirdExit");
			thisOrder = hedgeEntryOrder3;
			if(thisOrder == null) thisOrder = reverseHedgeEntryOrder3;
			if(thisOrder == null) thisOrder = altHedgeEntryOrder3;
			if(thisOrder != null) {
				lots = target.getLots()*instrument.getDefaultQuantity();
				stopLossOrder3 = ctx.createStopOrder(instrument, thisOrder.getReferenceID(), sell, tif, lots, stop);
				orders.add(stopLossOrder3);
			}
		}
		
		// Limit prices are the entry plus or minus the exit's pips times the point size. A long at
		// 1.1000 with pips of 10, 20 and 30 gives 1.1010, 1.1020 and 1.1030.
		ExitPoint target = getSettings().getExitPoint("firstExit");
		int lots = target.getLots()*instrument.getDefaultQuantity();
		float price;
		if(isLong()) price = instrument.round(entry+(float)target.getPips()*(float)instrument.getPointSize());
		else price = instrument.round(entry-(float)target.getPips()*(float)instrument.getPointSize());

		thisOrder = hedgeEntryOrder1;
		if(thisOrder == null) thisOrder = reverseHedgeEntryOrder1;
		if(thisOrder == null) thisOrder = altHedgeEntryOrder1;

		if(thisOrder != null) {
			firstLimitExit = ctx.createLimitOrder(instrument, thisOrder.getReferenceID(), sell, tif, lots, price);
		}
		else {
			firstLimitExit = ctx.createLimitOrder(instrument, sell, tif, lots, price);
		}
		orders.add(firstLimitExit);
		
		target = getSettings().getExitPoint("secondExit");
		if(target.isEnabled()) {
			lots = target.getLots()*instrument.getDefaultQuantity();
			if(isLong()) price = instrument.round(entry+(float)target.getPips()*(float)instrument.getPointSize());
			else price = instrument.round(entry-(float)target.getPips()*(float)instrument.getPointSize());

			thisOrder = hedgeEntryOrder2;
			if(thisOrder == null) thisOrder = reverseHedgeEntryOrder2;
			if(thisOrder == null) thisOrder = altHedgeEntryOrder2;

			if(thisOrder != null) {
				secondLimitExit = ctx.createLimitOrder(instrument, thisOrder.getReferenceID(), sell, tif, lots, price);
			}
			else {
				secondLimitExit = ctx.createLimitOrder(instrument, sell, tif, lots, price);
			}
			orders.add(secondLimitExit);
		}
		
		target = getSettings().getExitPoint("thirdExit");
		if(target.isEnabled()) {
			lots = target.getLots()*instrument.getDefaultQuantity();
			if(isLong()) price = instrument.round(entry+(float)target.getPips()*(float)instrument.getPointSize());
			else price = instrument.round(entry-(float)target.getPips()*(float)instrument.getPointSize());

			thisOrder = hedgeEntryOrder3;
			if(thisOrder == null) thisOrder = reverseHedgeEntryOrder3;
			if(thisOrder == null) thisOrder = altHedgeEntryOrder3;

			if(thisOrder != null) {
				thirdLimitExit = ctx.createLimitOrder(instrument, thisOrder.getReferenceID(), sell, tif, lots, price);
			}
			else {
				thirdLimitExit = ctx.createLimitOrder(instrument, sell, tif, lots, price);
			}
			orders.add(thirdLimitExit);
		}
		// The stops and limits go out together in a single submit.
		ctx.submitOrders(orders);
	}
	
	final protected void moveAtrOrders(OrderContext ctx) {
		if(!breakEvenActive) return;
		if(!isOrderActive(stopLossOrder) && !isOrderActive(stopLossOrder1) &&
				!isOrderActive(stopLossOrder2) && !isOrderActive(stopLossOrder3)) return;
		
		DataSeries series = ctx.getDataContext().getDataSeries();
		Instrument instrument = ctx.getDataContext().getInstrument();
		int currBar = series.size()-1;

		int period = getSettings().getInteger("atrPeriod");
		double multiplier = getSettings().getDouble("atrMultiplier");
		// ATR is read at the bar before the newest one; a null result leaves the stops unchanged.
		Double val = series.atr(currBar-1, period);
		
		if(val == null) return;
		
		float interval = (float)instrument.round((double)val*multiplier);
		boolean buy = true;
		// The stop side comes from a working stop; a buy stop protects a short position.
		if(isOrderActive(stopLossOrder)) buy = stopLossOrder.isBuy();
		if(isOrderActive(stopLossOrder1)) buy = stopLossOrder1.isBuy();
		if(isOrderActive(stopLossOrder2)) buy = stopLossOrder2.isBuy();
		if(isOrderActive(stopLossOrder3)) buy = stopLossOrder3.isBuy();
		// The trail is the last close plus or minus ATR times the multiplier, kept two points from
		// the market. A long with a close of 1.1050, ATR 0.0008 and multiplier 2.5 trails to
		// 1.1030.
		float stop = series.getClose(currBar-1);
		if(buy) {
			stop = instrument.round(stop+interval);
			float max = instrument.round(instrument.getAskPrice()+(float)instrument.getPointSize()*2);
			if(stop < max) stop = max;
		}
		else {
			stop = instrument.round(stop-interval);
			float max = instrument.round(instrument.getBidPrice()-(float)instrument.getPointSize()*2);
			if(stop > max) stop = max;
		}
		
		float current = 0;
		if(isOrderActive(stopLossOrder)) current = stopLossOrder.getStopPrice();
		else if(isOrderActive(stopLossOrder1)) current = stopLossOrder1.getStopPrice();
		else if(isOrderActive(stopLossOrder2)) current = stopLossOrder2.getStopPrice();
		else if(isOrderActive(stopLossOrder3)) current = stopLossOrder3.getStopPrice();
		
		// The stop only tightens: a sell stop moves up and a buy stop moves down.
		if( (buy && stop >= current) || (!buy && stop <= current))
			return;
		
		info("moveATROrders() "+instrument.getSymbol()+" stop: "+stop+" i: "+(currBar-1)+
				" close: "+series.getClose(currBar-1)+" offset: "+interval+
				" atr: "+val+" mult: "+multiplier);

		// In hedged mode every working leg's stop moves to the same price in one submit.
		if(isOrderActive(stopLossOrder)) {
			stopLossOrder.setAdjStopPrice(stop);
			ctx.submitOrders(stopLossOrder);
		}
		else {
			List<Order> orders = new ArrayList<>();
			if(isOrderActive(stopLossOrder1)) {
				stopLossOrder1.setAdjStopPrice(stop);
				orders.add(stopLossOrder1);
			}
			if(isOrderActive(stopLossOrder2)) {
				stopLossOrder2.setAdjStopPrice(stop);
				orders.add(stopLossOrder2);
			}
			if(isOrderActive(stopLossOrder3)) {
				stopLossOrder3.setAdjStopPrice(stop);
				orders.add(stopLossOrder3);
			}
			ctx.submitOrders(orders);
		}
	}

	/**
	 * Base-currency P&L summed from exit and close fills; zeroed on deactivate and reset.
	 */
	private double realizedPnL = 0;
	/**
	 * fillPrice is the last entry fill; entryPrice is what exits are based on; the two stop prices
	 * are the planned levels for the main or reverse entry and for the alternate entry.
	 */
	protected float fillPrice = 0, entryPrice, entryStopPrice, altEntryStopPrice;
	/**
	 * Milliseconds when WAITING_ENTRY began, used for the 20-second unfilled-entry timeout.
	 */
	protected long waitStartTime=0;
	
	/**
	 * Either the single entry or up to three hedged legs is set for a given entry, depending on
	 * hedged mode.
	 */
	protected Order entryOrder, hedgeEntryOrder1, hedgeEntryOrder2, hedgeEntryOrder3;
	private Order altEntryOrder, altHedgeEntryOrder1, altHedgeEntryOrder2, altHedgeEntryOrder3;
	/**
	 * Direction of the alternate entry; it becomes the position direction when that entry fills.
	 */
	protected boolean altLong = false;
	/**
	 * The reverse entry mirrors the main one: either a single order or up to three hedged legs.
	 */
	private Order reverseEntryOrder, reverseHedgeEntryOrder1, reverseHedgeEntryOrder2, reverseHedgeEntryOrder3;

	/**
	 * stopLossOrder is used in single mode; the numbered stops belong to hedged legs 1 to 3.
	 */
	private Order stopLossOrder, stopLossOrder1, stopLossOrder2, stopLossOrder3;
	private boolean breakEvenActive = false;
	private Order firstLimitExit, secondLimitExit, thirdLimitExit;
	/**
	 * Created by closeOpenPosition and matched in onOrderFilled to finish an inactive reset.
	 */
	private Order closeOrder, closeOrder1, closeOrder2, closeOrder3;

	/**
	 * Keeps exits from being created twice for one position; cleared whenever a new entry or
	 * reverse starts.
	 */
	private boolean exitOrdersCreated = false;
	/**
	 * Bar indexes of the pending entries; -1 means none, and the > 0 tests treat bar 0 as none
	 * too.
	 */
	protected int preEntryBar = -1, altPreEntryBar = -1, reverseEntryBar = -1;
	private float closeEntryPrice = 0;  // entry price used for the realized P&L of the close orders
}
