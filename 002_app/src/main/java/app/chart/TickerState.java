/*
 * Holds the ticker looked up for one instrument, alongside a map and a list that start empty and
 * are public mutable fields.
 */
package app.chart;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TickerState {

    public Ticker ticker;
    public Map dataMap = new HashMap();
    public List dataList = new ArrayList();

    public TickerState(MWInstrument mWInstrument) {
        this.ticker = Ticker.getTicker(mWInstrument);
    }
}
