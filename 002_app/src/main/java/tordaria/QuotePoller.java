/*
 * Polls a quotes endpoint about once a second for the connection's level-1 tickers and posts each
 * returned bid/ask pair to that connection as a TickData. execute() builds one comma-joined symbol
 * query, reads a pipe-separated text reply, turns each symbol record into a quote and then
 * reschedules itself. Once the connection is down or disconnecting it stops rescheduling, so
 * polling ends with the session.
 */
package tordaria;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickData;

import task.AbstractTask;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QuotePoller extends AbstractTask {

    private TordaRiaService2 connection;

    QuotePoller(TordaRiaService2 connection) {
        this.connection = connection;
    }

    @Override
    public final void execute() {
        // A disconnected or disconnecting connection ends the polling loop, because this return
        // skips rescheduling.
        if (!this.connection.isConnected() || this.connection.isDisconnectInProgress()) {
            return;
        }
        List<Ticker> list;
        if (CommonUtils.isEmpty(list = this.connection.getLevel1Tickers())) {
            // With no tickers to ask for, the poll is retried a second later instead of stopping.
            Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + 1000L);
            return;
        }
        String url = TordaRiaService2.apiBaseUrl() + "quotes?symbols=";
        boolean first = true;
        for (Ticker tick : list) {
            String sym;
            // Blank symbols are left out, and the first flag keeps a comma from preceding the
            // first symbol; for example, AAA and BBB give symbols=AAA,BBB.
            if (!CommonUtils.isBlank(sym = tick.getSymbol(this.connection.getType()))) {
                if (first) {
                    first = false;
                } else {
                    url = url + ",";
                }
                url = url + sym;
            }
        }
        try {
            Map headers = new LinkedHashMap();
            headers.put("x-mysolomeo-session-key", this.connection.sessionKey);
            headers.put("Accept", "text/plain");
            String response = HttpUtil.getText(url, headers, null, 2000);
            List lst;
            // More than 10 fields are required, so at least one quote record follows the ten
            // header fields.
            if (!CommonUtils.isEmpty(lst = CommonUtils.split(response, '|')) && lst.size() > 10) {
                // the first field is the quote time; the next nine fields are skipped
                long timestamp = TordaRiaService2.parseTime((String) lst.remove(0));
                for (int i = 0; i < 9; i++) {
                    lst.remove(0);
                }
                for (Iterator it = lst.iterator(); it.hasNext() ;) {
                    String line;
                    if (!CommonUtils.isBlank(line = (String) it.next())) {
                        List chunks;
                        // Each record reads symbol, bid, ask. A record is skipped if it has fewer
                        // fields or if the connection has no ticker for its symbol.
                        if ((chunks = CommonUtils.split(line, ',')).size() >= 3) {
                            String sym = (String) chunks.get(0);
                            Ticker tick;
                            if ((tick = this.connection.getTicker(sym)) != null) {
                                MWInstrument inst;
                                float bid = (inst = tick.getInstrument()).round(Float.parseFloat((String) chunks.get(1)));
                                float ask = inst.round(Float.parseFloat((String) chunks.get(2)));
                                if (inst.isValueValid(bid) && inst.isValueValid(ask)) {
                                    TickData tickData = new TickData(inst);
                                    tickData.bidPrice = bid;
                                    tickData.askPrice = ask;
                                    // The last price is the rounded midpoint; for example, bid
                                    // 10.00 and ask 10.02 give 10.01.
                                    tickData.lastPrice = inst.round((tickData.bidPrice + tickData.askPrice) / 2.0F);
                                    tickData.hasBidAsk = true;
                                    tickData.time = timestamp;
                                    this.connection.postQuote(tickData);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception exc) {
            // Any failure, such as a non-numeric price, ends the whole batch for this cycle. It is
            // only logged, and the reschedule below still runs.
            CommonUtils.AppLogger.warning("QuotePoller::execute() " + exc.getMessage());
        }
        if (!this.connection.isConnected() || this.connection.isDisconnectInProgress()) {
            return;
        }
        Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + 1000L);
    }
}
