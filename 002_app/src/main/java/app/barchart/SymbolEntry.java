/*
 * Mutable holder for one parsed symbol line; the constructor sets symbol and name alike, and
 * loaders then overwrite type, tick sizes, point value, expiry and hours.
 */
package app.barchart;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Exchange;

import java.util.Date;

final class SymbolEntry {
	public SymbolEntry(String name, String desc, Exchange exchange) {
		this.symbol = name;
		this.name = name;
		this.description = desc;
		this.exchange = exchange;
	}
	String symbol, name, description;
	Enums.InstrumentType instrumentType;
	Exchange exchange;
	double minTick = 0.01;
	double pointSize = 0.01;
	double pointValue = 0.0;
	Date expiryDate;
	String tradingHoursId;
}
