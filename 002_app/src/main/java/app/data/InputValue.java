/*
 * Models one readable input for a chart: a bar field (optionally for another instrument), a live
 * price field chosen by an AlertInput, a study output named by a figure key and descriptor, or a
 * bare label resolved later. getName builds a label once and caches it, and equals and hashCode
 * rest on that label. getValue reads the current value and getValueAt reads the value at a candle
 * index, each picking a branch by which field is set. resolveSource fills in the study source that
 * the long labels in getLabel and toString draw on.
 */
package app.data;

import app.bar.Bar;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.StudyModel;
import app.study.StudyWrapper;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.util.List;

public final class InputValue {
	private String label;
	private ValueDescriptor descriptor;
	private BarInput barInput;
	private MWInstrument instrument;
	private AlertInput alertInput;
	private Object figureKey;
	private StudyModel source;
	/**
	 * Last live price seen, kept so getValueAt can hand it back for candles before the latest one.
	 */
	private Float lastValue = null;
	
	public InputValue(BarInput barInput, MWInstrument instrument) {
		this.barInput = barInput;
		this.instrument = instrument;
	}

	public InputValue(AlertInput alertInput) {
		this.alertInput = alertInput;
	}

	public InputValue(Object figureKey, ValueDescriptor descriptor) {
		this.figureKey = figureKey;
		this.descriptor = descriptor;
	}

	/**
	 * Only a label is set here; resolveSource later looks up the input registered under this name
	 * and copies its descriptor and figure key.
	 */
	public InputValue(String label) {
		this.label = label;
	}

	/**
	 * The result is cached in label, so fields changed after the first call do not change the
	 * name. Order: alert name, then bar name with the instrument symbol (name N and symbol S give
	 * "N(S)"), then descriptor key, ":" and figure key.
	 */
	public final String getName() {
		if(label != null) return label;
		if(alertInput != null) label = alertInput.name();
		else if(barInput != null) {
			label = barInput.name();
			if(instrument != null) label += "("+instrument.getSymbol()+")";
		}
		else label = descriptor.getKeyAsString() + ":" + figureKey;
		return label;
	}
	
	public final String getName4() { return getName(); }

	public final ValueType getType() {
		// Bar and price inputs carry no descriptor, so they report DOUBLE.
		return descriptor != null ? descriptor.getType() : ValueType.DOUBLE;
	}

	public final String getLabel(ValueDescriptor desc) {
		if(alertInput != null) return alertInput.toString();
		if(barInput != null) {
			if(instrument == null) return barInput.toString();
			return barInput.toString() + "("+instrument.getSymbol()+")";
		}
		if(descriptor == null) return "";
		// A different descriptor gets the long form with symbol, settings-based label and bar
		// size; the same descriptor gets the short cached name.
		if(desc != descriptor) {
			if(source == null) return descriptor.getLabel();
			StringBuilder sb = new StringBuilder();
			if(source.getInstrument() != null) sb.append(source.getInstrument().getSymbolDisplay()).append(" ");
			sb.append(descriptor.getLabel(source.getSettings()));
			if(source.getBarSize() != null) sb.append(" [").append(source.getBarSize()).append("]");
			return sb.toString();
		}
		return getName();
	}

	public final Object getValue(Graph graph) {
		if(graph == null) return null;
		if(barInput != null) {
			// Without an instrument the graph's last candle is used; with one, that instrument's
			// own candle.
			Bar candle = instrument == null ? graph.getLastCandle() : graph.getCandleFor(instrument);
			if(candle == null) return null;
			return candle.getInputValue(barInput, graph.getMainPanel().getBarData(), graph.getMainPanel().getBarType());
		}
		if(alertInput != null) {
			Float v = getPrice(graph);
			if(v == null) return null;
			// Refreshes the cache that getValueAt returns for older candles.
			if(lastValue == null || v.floatValue() != lastValue.floatValue()) lastValue = v;
			return v;
		}

		StudyWrapper sw = getStudyWrapper(graph);
		if(sw == null) return null;
		Double v = sw.getDoubleValue(descriptor.getKey());
		// When the study has no current value, its previous value is returned instead.
		if(v != null) return v;
		return sw.getPreviousValue(descriptor.getKey());
	}
	
	private Float getPrice(Graph graph) {
		if(graph == null) return null;
		// In replay only the seven quote and day fields are read from the graph's instrument; year
		// and week fields fall through to the final null.
		if(graph.isReplay()) {
			Instrument ins = graph.getInstrument();
			switch(alertInput) {
			case BID_PRICE: return ins.getBidPrice();
			case ASK_PRICE: return ins.getAskPrice();
			case LAST_PRICE: return ins.getLastPrice();
			case DAY_OPEN: return ins.getOpen();
			case DAY_HIGH: return ins.getHigh();
			case DAY_LOW: return ins.getLow();
			case DAY_CLOSE: return ins.getPreviousClose();
			}
		}
		else {
			Ticker ticker = graph.getTicker();
			switch(alertInput) {
			case BID_PRICE: return ticker.getBidPrice();
			case ASK_PRICE: return ticker.getAskPrice();
			case LAST_PRICE: return ticker.getLastPrice();
			case DAY_OPEN: return ticker.getOpen();
			case DAY_HIGH: return ticker.getHigh();
			case DAY_LOW: return ticker.getLow();
			case HIGH_YEAR: return ticker.getHighCalendarYear();
			case LOW_YEAR: return ticker.getLowCalendarYear();
			case HIGH_52_WEEK: return ticker.getHigh52Week();
			case LOW_52_WEEK: return ticker.getLow52Week();
			case HIGH_26_WEEK: return ticker.getHigh26Week();
			case LOW_26_WEEK: return ticker.getLow26Week();
			case HIGH_13_WEEK: return ticker.getHigh13Week();
			case LOW_13_WEEK: return ticker.getLow13Week();
			case DAY_CLOSE: return ticker.getPreviousClose();
			}
		}
		return null;
	}

	public final Object getValueAt(Graph graph, int index) {
		if(graph == null) return null;
		if(barInput != null) {
			List<Bar> candles = graph.getCandles();
			if(Util.isEmpty(candles)) return null;
			// index is a position in graph.getCandles(); anything outside it yields null.
			if(index < 0 || index >= candles.size()) return null;
			Bar candle = candles.get(index);
			if(candle == null) return null;
			if(instrument == null) return candle.getInputValue(barInput, graph.getMainPanel().getBarData(), graph.getMainPanel().getBarType());
			else {
				// For another instrument the bar is matched by the time of the main candle; no bar
				// at that time gives null.
				Bar c2 = graph.getMainPanel().getAnalysis().getBarAt(instrument, candle.getTime());
				if(c2 == null) return null;
				return c2.getInputValue(barInput, graph.getMainPanel().getBarData(), graph.getMainPanel().getBarType());
			}
		}
		if(alertInput != null) {
			// Earlier bars get the cached value; only the latest bar reads the live price
			List<Bar> candles = graph.getCandles();
			// With 100 candles, index 98 returns the cached lastValue and index 99 reads the live
			// price. With no candle list the live price is always read.
			if(candles != null && (index < candles.size()-1)) return lastValue;
			Float v = getPrice(graph);
			if(v == null) return null;
			if(lastValue == null || v.floatValue() != lastValue.floatValue()) lastValue = v;
			return v;
		}

		if(descriptor == null) return null;
		StudyWrapper sw = getStudyWrapper(graph);
		if(sw == null) return null;
		return sw.getValue(index, descriptor.getKey());
	}
	
	
	public final boolean hasFigureKey() {
		return figureKey != null;
	}
	
	public final BarInput getBarInput() {
		return barInput;
	}
	
	public final AlertInput getAlertInput() {
		return alertInput;
	}

	public final ValueDescriptor getValueDescriptor() {
		return descriptor;
	}

	public final MWInstrument getInstrument() {
		return instrument;
	}

	/**
	 * True when a value can be read: bar and price inputs need no source, and a study source is
	 * looked up once and then kept. A failed lookup or cast is printed and gives false.
	 */
	public final boolean resolveSource(Graph ctx) {
		if(barInput != null || alertInput != null) return true;
		if(source != null) return true;
		if(figureKey != null) {
			try {
				source = (StudyModel) ctx.getContext().getFigure(figureKey);
			}
			catch(Exception e) { e.printStackTrace(); }
			return source != null;
		}
		// No figure key yet: take descriptor and key from the input registered under this name
		InputValue v = ctx.getInput(getName());
		if(v == null) return false;
		// Copied from the registered input so later calls to getValue and getStudyWrapper can find
		// the study through figureKey.
		descriptor = v.descriptor;
		figureKey = v.figureKey;
		if(descriptor == null) return false;
		source = (StudyModel) ctx.getContext().getFigure(figureKey);
		return source != null;
	}
	
	@Override
	public final boolean equals(Object obj) {
		// A null or non-InputValue argument throws inside the try and comes back false.
		try {
			InputValue fv = (InputValue)obj;
			// Price inputs match only by AlertInput; all others match by name, so two inputs with
			// the same label are equal whatever their descriptors.
			if(alertInput != null) return alertInput == fv.alertInput;

			return Util.compare(fv.getName(), getName());
		} catch(Throwable t) { return false; }
	}

	@Override
	public final int hashCode() {
		try {
			// For price inputs the name is the enum name, so equal price inputs get the same hash.
			String n = getName();
			return n == null ? 0 : n.hashCode();
		} catch(Throwable t) { return 0; }
	}

	@Override
	public final String toString() {
		if(alertInput != null) return alertInput.toString();
		if(barInput != null) {
			if(instrument == null) return barInput.toString();
			else return barInput.toString()+"("+instrument.getSymbol()+")";
		}
		if(descriptor == null) return "";
		// Without a resolved source only the descriptor's own label is shown.
		if(source == null) return descriptor.getLabel();
		StringBuilder sb = new StringBuilder();
		if(source.getInstrument() != null) sb.append(source.getInstrument().getSymbolDisplay()).append(" ");
		sb.append(descriptor.getLabel(source.getSettings()));
		if(source.getBarSize() != null) sb.append(" [").append(source.getBarSize()).append("]");
		return sb.toString();
	}
	
	public final Study getStudy(Graph ctx) {
		StudyWrapper sw = getStudyWrapper(ctx);
		if(sw == null) return null;
		return sw.getStudy();
	}
	
	public final StudyWrapper getStudyWrapper(Graph context) {
		// Returns null without a figure key, and also when the figure found under that key is not
		// a StudyWrapper, which is logged as a warning.
		if(figureKey == null) return null;
		try {
			return (StudyWrapper) context.getFigure(figureKey);
		} catch(Exception e) {
			CommonUtils.logger.warning("DataInput::getStudyWrapper() figure is not a study wrapper: " + figureKey + " " + context.getFigure(figureKey).getClass().getName());
		}
		return null;
	}
}
