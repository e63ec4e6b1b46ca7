/*
 * Scans price bars for a three-bar pattern and, when the pattern appears, draws a marker and
 * raises an enter or exit signal that the platform routes back into onSignal and the shared
 * Account. For each bar, calculate stores three per-bar booleans in the series, then reads back
 * values stored for one and two bars earlier, so bars must be calculated in ascending order.
 * Entries need a rise or fall on two bars, two bars apart, with an inside bar between them; exits
 * fire when price crosses a percentage stop below or above the Account's recorded entry price.
 * onActivate sets startTime so that only bars from activation onward are evaluated, and
 * onDeactivate clears it and recalculates history. lastPrice carries the latest evaluated price
 * from calculate to onSignal.
 */
package com.melsanex.platform.study.strategies;

import static com.melsanex.platform.study.general3.SettingKeys.activeKey1;
import static com.melsanex.platform.study.general3.SettingKeys.downMarkerKey1;
import static com.melsanex.platform.study.general3.SettingKeys.downMarkerKey2;
import static com.melsanex.platform.study.general3.SettingKeys.inputKey1;
import static com.melsanex.platform.study.general3.SettingKeys.inputKey2;
import static com.melsanex.platform.study.general3.SettingKeys.inputKey3;
import static com.melsanex.platform.study.general3.SettingKeys.profitTargetKey;
import static com.melsanex.platform.study.general3.SettingKeys.stopLossKey;
import static com.melsanex.platform.study.general3.SettingKeys.stopReversalKey;
import static com.melsanex.platform.study.general3.SettingKeys.upMarkerKey1;
import static com.melsanex.platform.study.general3.SettingKeys.upMarkerKey2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;
import com.melsanex.platform.study.strategies.Account.OrdType;
import com.melsanex.platform.study.strategies.Account.PosType;

@StudyHeader(
        namespace = "com.melsanex",
        rb = "com.melsanex.platform.study.nls.strings2",
        id = "THREE_BAR_INSIDE_BAR",
        name = "NAME_THREE_BAR_INSIDE_BAR_STRATEGY",
        desc = "DESC_THREE_BAR_INSIDE_BAR",
        label = "LBL_TBIBS",
        menu = "MENU_GENERAL",
        helpLink = "http://www.charts.example/strategies/three_bar_inside_bar_strategy.htm",
        overlay = true,
        signals = true,
        strategy = true,
        autoEntry = true,
        manualEntry = false,
        supportsEnterOnActivate = false,
        supportsUnrealizedPL = true,
        supportsRealizedPL = true,
        supportsTotalPL = true,
        supportsPositionType = false,
        supportsBarUpdates = false)

public class ThreeBarInsideBarPatternStrategy extends Study
{
	/**
	 * ACTIVE marker added in onActivate and removed again in onDeactivate.
	 */
	private Marker activeMarker=null;
	/**
	 * Bars starting before this time are skipped by calculate; 0 lets every bar through.
	 */
	private long startTime = 0;
	/**
	 * Price on the bar most recently evaluated by calculate, passed to Account.execute as the
	 * execution price.
	 */
	private double lastPrice=0;

	/**
	 * Keys for the per-bar booleans that calculate stores in the series and reads back on later
	 * bars.
	 */
	enum Values { COND1, COND2, COND3 };
	
	/**
	 * Position and order types given here are replaced from settings on every calculate call.
	 */
	private Account account = new Account(PosType.SAR, OrdType.MARKET, 0);
	
	@Override
	public void initialize(Defaults defaults)
	{
		// Assigns a static field on Account, so the reference is shared by the class rather than
		// held per Account instance.
		Account.study = this;
		
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("INPUTS"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(inputKey1, get("POSITION_TYPE"), PosType.values(), PosType.SAR));
		inputs.addRow(new InputDescriptor(inputKey2, get("ORDER_TYPE"), OrdType.values(), OrdType.MARKET));
		inputs.addRow(new InputDescriptor(inputKey3, get("INPUT"), Enums.BarInput.CLOSE));
		// Profit target and stop loss are percentages of price, defaulting to 0.75 and adjustable
		// from 0 to 10.01 in steps of 0.01.
		inputs.addRow(new DoubleDescriptor(profitTargetKey, get("PROFIT_TARGET"), 0.75, 0, 10.01, 0.01));
		inputs.addRow(new DoubleDescriptor(stopLossKey, get("STOP_LOSS"), 0.75, 0, 10.01, 0.01));
		tab.addGroup(inputs);


		SettingGroup markers = new SettingGroup("Markers");
        markers.addRow(new MarkerDescriptor(upMarkerKey1, get("ENTER_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(downMarkerKey1, get("EXIT_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
        markers.addRow(new MarkerDescriptor(downMarkerKey2, get("ENTER_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(upMarkerKey2, get("EXIT_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(activeKey1, get("ACTIVE"), Enums.MarkerType.CIRCLE, Enums.Size.MEDIUM, defaults.getGreen(), defaults.getLineColor(), true, true));
		tab.addGroup(markers);

		RuntimeDescriptor desc = new RuntimeDescriptor();

		// The four signals exported and declared here are the same Account.Signal values passed to
		// ctx.signal in calculate and cast back in onSignal.
		desc.exportValue(new ValueDescriptor(Account.Signal.ENTER_LONG, com.melsanex.platform.sdk.common.Enums.ValueType.CHOICE, get("ENTER_LONG"), null));
		desc.exportValue(new ValueDescriptor(Account.Signal.EXIT_LONG, com.melsanex.platform.sdk.common.Enums.ValueType.CHOICE, get("EXIT_LONG"), null));
		desc.exportValue(new ValueDescriptor(Account.Signal.ENTER_SHORT, com.melsanex.platform.sdk.common.Enums.ValueType.CHOICE, get("ENTER_SHORT"), null));
		desc.exportValue(new ValueDescriptor(Account.Signal.EXIT_SHORT, com.melsanex.platform.sdk.common.Enums.ValueType.CHOICE, get("EXIT_SHORT"), null));

		desc.declareSignal(Account.Signal.ENTER_LONG, get("ENTER_LONG"));
		desc.declareSignal(Account.Signal.EXIT_LONG, get("EXIT_LONG"));
		desc.declareSignal(Account.Signal.ENTER_SHORT, get("ENTER_SHORT"));
		desc.declareSignal(Account.Signal.EXIT_SHORT, get("EXIT_SHORT"));

		desc.setLabelSettings(inputKey1, inputKey2, inputKey3, stopReversalKey, profitTargetKey, stopLossKey);

		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onDeactivate(OrderContext ctx)
	{
		// Clearing startTime lets the recalculation below evaluate every bar, not just those after
		// activation.
		startTime = 0;
		if (getSettings().isCloseOnDeactivate()) account.close(ctx);
		super.onDeactivate(ctx);
		removeFigure(activeMarker);

		DataContext dataCtx = ctx.getDataContext();
		DataSeries series = dataCtx.getDataSeries();
		// The loop runs from index 0 to series.size() - 2, so the last bar is not recalculated
		// here.
		int size = series.size() - 1;
		for (int i = 0; i < size; i++) {
			calculate(i, dataCtx);
		}
	}

	@Override
	public void onActivate(OrderContext ctx)
	{
		DataContext dataCtx = ctx.getDataContext();
		DataSeries series = dataCtx.getDataSeries();
		// Uses the last bar if it is complete and otherwise the one before it, so the start time
		// and marker sit on a finished bar.
		int index = IndicatorMath.select(series.isLastBarComplete(), series.size() - 1, series.size() - 2);
		// Any open position is closed before the new start time takes effect.
		account.close(ctx);
		startTime = series.getStartTime(index);
		double minPrice = series.getLow(index);
        Coordinate coord = new Coordinate(series.getStartTime(index), minPrice);
		activeMarker = new Marker(coord, Enums.Position.BOTTOM, getSettings().getMarker(activeKey1));
		activeMarker.setTextValue(get("ACTIVE"));
		activeMarker.setTextPosition(Enums.Position.BOTTOM);
		addFigure(activeMarker);
		
		super.onActivate(ctx);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		Instrument instrument = ctx.getInstrument();
		// For example, 2 trade lots times a default quantity of 100 gives 200.
		int lots = getSettings().getTradeLots() * instrument.getDefaultQuantity();
		account.execute(ctx, (Account.Signal) signal, lots, lastPrice);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{
		// The study asks for at least 21 bars of history.
		setMinBars(21);
	}
	
	protected void calculate(int index, DataContext ctx)
	{
		// The checks below read bars index - 1 and index - 2, so the first two bars are skipped.
		if (index < 2) return;

		DataSeries series = ctx.getDataSeries();
		if (series.getStartTime(index) < startTime) return;
		
		// Position and order types are re-read on every bar, so setting changes apply from the
		// next calculated bar.
		account.setPosType((PosType) getSettings().getInput(inputKey1));
		account.ordType = (OrdType) getSettings().getInput(inputKey2);
		
		Object input = getSettings().getInput(inputKey3);
		double ptPct = getSettings().getDouble(profitTargetKey);
		double slPct = getSettings().getDouble(stopLossKey);
		
		// The price field comes from the chosen input, which defaults to the close, with 0 used
		// when no value is present.
		lastPrice = series.getDouble(index, input, 0);
		double lastPrice0 = series.getDouble(index - 1, input, 0);
		double high0 = series.getHigh(index);
		double high1 = series.getHigh(index - 1);
		double low0 = series.getLow(index);
		double low1 = series.getLow(index - 1);

		// For example, lastPrice 200 and ptPct 0.75 give a long target of 201.5 and a short target
		// of 198.5, stored as floats.
		account.longTarget = (float) (lastPrice + lastPrice * ptPct / 100);
		account.shortTarget = (float) (lastPrice - lastPrice * ptPct / 100);
		float lsl = 0f;
		// With longEntry 100 and slPct 0.75, lsl is 99.25; when no long entry is recorded, lsl
		// stays 0 and a positive price cannot fall below it.
		if (account.longEntry != 0) lsl = (float) (account.longEntry - account.longEntry * slPct / 100);
		float ssl = Float.MAX_VALUE;
		// With shortEntry 100, ssl is 100.75; with no short entry, Float.MAX_VALUE keeps the short
		// exit from firing.
		if (account.shortEntry != 0) ssl = (float) (account.shortEntry + account.shortEntry * slPct / 100);
		boolean cond1 = lastPrice > lastPrice0;
		// cond2 marks an inside bar, one whose high is below and whose low is above the previous
		// bar's.
		boolean cond2 = high0 < high1 && low0 > low1;
		boolean cond3 = lastPrice < lastPrice0;
		
		series.setBoolean(index, Values.COND1, cond1);
		series.setBoolean(index, Values.COND2, cond2);
		series.setBoolean(index, Values.COND3, cond3);
		
		// Values stored by earlier calls are read back here; bars that were skipped by the
		// startTime check stored nothing and read as false, so no entry can use them.
		boolean cond1b = series.getBoolean(index - 2, Values.COND1, false);
		boolean cond2b = series.getBoolean(index - 1, Values.COND2, false);
		boolean cond3b = series.getBoolean(index - 2, Values.COND3, false);
		
		// A long entry needs a rise at index - 2, an inside bar at index - 1 and a rise at index,
		// for example inputs 10, 11, 10.8, 11.3 with the third bar inside the second.
		boolean enterLongSignal = cond1 && cond2b && cond1b;
		boolean enterShortSignal = cond3 && cond2b && cond3b;
		boolean exitLongSignal = lastPrice < lsl;
		boolean exitShortSignal = lastPrice > ssl;

		// Only one signal is raised per bar, checked in this order: enter long, exit long, enter
		// short, exit short; each branch returns after marking the bar complete.
		if (enterLongSignal)
		{
            Marker marker = new Marker(new Coordinate(series.getStartTime(index), low0),  Position.BOTTOM, getSettings().getMarker(upMarkerKey1));
		    marker.setTextValue(get("ENTER_LONG"));
            marker.setTextPosition(Position.BOTTOM);
            addFigure(marker);
			// The signal text appends the price rounded to three decimals, and lastPrice is passed
			// as the signal value.
			ctx.signal(index, Account.Signal.ENTER_LONG, get("ENTER_LONG_PRICE") + Util.round(lastPrice, 3), lastPrice);
			series.setComplete(index);
			return;
		}
		if (exitLongSignal)
		{
            // Exit and short-entry markers sit above the bar's high, while long-entry and
            // short-exit markers sit below its low.
            Marker marker = new Marker(new Coordinate(series.getStartTime(index), high0),  Position.TOP, getSettings().getMarker(downMarkerKey1));
            marker.setTextValue(get("EXIT_LONG"));
            marker.setTextPosition(Position.TOP);
            addFigure(marker);
            ctx.signal(index, Account.Signal.EXIT_LONG, get("EXIT_LONG_PRICE") + Util.round(lastPrice, 3), lastPrice);
			series.setComplete(index);
			return;
		}
		if (enterShortSignal)
		{
            Marker marker = new Marker(new Coordinate(series.getStartTime(index), high0),  Position.TOP, getSettings().getMarker(downMarkerKey2));
            marker.setTextValue(get("ENTER_SHORT"));
            marker.setTextPosition(Position.TOP);
            addFigure(marker);
            ctx.signal(index, Account.Signal.ENTER_SHORT, get("ENTER_SHORT_PRICE") + Util.round(lastPrice, 3), lastPrice);
			series.setComplete(index);
			return;
		}
		if (exitShortSignal) {
            Marker marker = new Marker(new Coordinate(series.getStartTime(index), low0),  Position.BOTTOM, getSettings().getMarker(upMarkerKey2));
            marker.setTextValue(get("EXIT_SHORT"));
            marker.setTextPosition(Position.BOTTOM);
            addFigure(marker);
            ctx.signal(index, Account.Signal.EXIT_SHORT, get("EXIT_SHORT_PRICE") + Util.round(lastPrice, 3), lastPrice);
			series.setComplete(index);
			return;
		}
		// A bar with no signal is still marked complete.
		series.setComplete(index);
	}
}
