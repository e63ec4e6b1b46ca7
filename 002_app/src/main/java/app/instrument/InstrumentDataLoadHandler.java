/*
 * Receives each batch of bars a reader has parsed and stores it for the bulk import dialog that
 * owns this handler. It reads the dialog's exchange, trading-hours, time-zone and checkbox
 * selections. It also shares the dialog's csvPrompt, dataImported and lastResult fields. For an
 * unknown symbol it either creates a stock instrument quietly, once the user has chosen to create
 * all, or shows a confirm dialog on the Swing event thread and waits for the answer. The last
 * steps pass the bars to the dialog's adjustSplits and then commitData.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import app.bar.Bar;
import app.bar.CandleBar;
import app.io.TradingListener;
import elderio.DataLoadListener;
import elderio.EldeRioReader;

import java.io.File;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

/**
 * Called for each loaded EldeRio file. It creates a missing instrument, records the source file,
 * may rebuild the bars with bid/ask offsets, then adjusts splits and commits.
 */
final class InstrumentDataLoadHandler implements DataLoadListener {
    /**
     * Package-visible so the confirm runnable can reach the owning dialog.
     */
    final BulkImportDataDialog owner;

    InstrumentDataLoadHandler(BulkImportDataDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void dataLoaded(EldeRioReader reader, SortedSet bars, TradingListener model) {
        MWInstrument tmpInstrument = MWInstrument.get(reader.getSymbol());
        // An empty batch returns before any prompt or instrument creation.
        if (CommonUtils.isEmpty(bars)) return;
        ImportedInstrument data = new ImportedInstrument(tmpInstrument, reader.getSymbol(), null, reader.getDescription(), reader.getTimeframe(), null, reader.getFile(), 0.01);
        data.setExchange(this.owner.getSelectedExchange());
        data.setLabel(this.owner.getSelectedTradingHours());
        // Also passed to commitData, to tell it whether the instrument is new.
        boolean createInstrument = tmpInstrument == null;
        if (createInstrument) {
            // dataImported is set to true once the user picks create-all, so every later unknown
            // symbol skips the prompt.
            if (this.owner.dataImported) {
                // Create the instrument without prompting.
                MWInstrument instrument = new MWInstrument(reader.getSymbol(), InstrumentType.STOCK, null, Currency.get("USD"));
                instrument.setDescription(reader.getDescription());
                instrument.setTitle(reader.getDescription());
                instrument.setMinTick(0.01d);
                instrument.setPointSize(0.01d);
                instrument.setLocalDataOnly(true);
                instrument.setSupportsExtendedData(false);
                instrument.setTimeZone(this.owner.getSelectedTimeZone());
                Exchange exch = this.owner.getSelectedExchange();
                if (exch != null) {
                    instrument.setExchange(exch);
                }
                String ths = this.owner.getSelectedTradingHours();
                if (!CommonUtils.isBlank(ths)) {
                    instrument.setTradingHoursID(ths);
                }
                tmpInstrument = MWInstrument.create(instrument);
                data.setInstrument(tmpInstrument);
            } else {
            // Show a confirm dialog.
                try {
                    // invokeAndWait blocks this loading thread until the runnable has built and
                    // shown the dialog and stored it in csvPrompt.
                    SwingUtilities.invokeAndWait(new ShowCancelableStatusRunnable(this, data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.owner.csvPrompt.isCancelled()) {
                    // On cancel the model is told through connectedChanged(true), and nothing is
                    // stored.
                    model.connectedChanged(true);
                    return;
                } else if (this.owner.csvPrompt.isCreateAll()) {
                    this.owner.dataImported = true;
                }
                if (this.owner.csvPrompt.isConfirmed()) return;
                // The instrument is whatever the confirm dialog left in data. If that is null, the
                // check below returns.
                tmpInstrument = data.getInstrument();
            }
        }

        if (model.isMovable2()) return;
        final MWInstrument instrument = tmpInstrument;
        if (instrument == null) return;

        // Update the import path and timestamp.
        try {
            // Source-file tracking covers only bar sizes up to 1440, the value this code treats as
            // daily. Smaller values are treated as intraday.
            if (this.owner.importMonitorFileCheck.isSelected() && reader.getTimeframe() <= 1440) {
                File file = reader.getFile();
                long ts = file.lastModified();
                String df = "<df type=\"MS\" rth=\"" + this.owner.rthDataCheck.isSelected() + "\"";
                df += " bs=\"" + reader.getTimeframe() + "\" fc=\"" + reader.getFieldCount() + "\" rl=\"" + reader.getRecordLength() + "\"";
                df += " file=\"" + HttpUtil.escapeXml(file.getCanonicalPath()) + "\"/>";
                // The descriptor and timestamp are rewritten only when the file's modification
                // time differs from the stored one, so re-importing an unchanged file skips the
                // update.
                if (reader.getTimeframe() < 1440 && ts != instrument.getSrcFileIntradayTS()) {
                    instrument.setSrcFileIntraday(df);
                    instrument.setSrcFileIntradayTS(ts);
                    MWInstrument.update(instrument);
                } else if (reader.getTimeframe() == 1440 && ts != instrument.getSrcFileDailyTS()) {
                    instrument.setSrcFileDaily(df);
                    instrument.setSrcFileDailyTS(ts);
                    MWInstrument.update(instrument);
                }
            }
            // The intraday flag is set and saved only the first time intraday bars arrive.
            if (reader.getTimeframe() < 1440 && !instrument.hasIntradayData()) {
                instrument.setIntradayData(true);
                MWInstrument.update(instrument);
            }
        } catch (Exception e) {
            // Failures here, such as getCanonicalPath throwing, are printed, and the import still
            // goes on.
            e.printStackTrace();
        }

        // Rebuild the bars with values offset by the spread above and below.
        if (instrument.hasHistoricalBidAskData()) {
            int spreadTicks;
            // The spread is half the historical bar count in ticks, with at least one tick. For
            // example, a count of 7 gives 3 ticks, or 0.75 with a 0.25 tick, and a count of 1
            // gives 0, which becomes 1.
            int count = ComponentFactory.getHistoricalBarCount(instrument) / 2;
            if (count == 0) {
                spreadTicks = 1;
            } else {
                spreadTicks = count;
            }
            float spread = CommonUtils.roundToTick(spreadTicks * instrument.getMinTick());
            SortedSet s = new TreeSet();
            // Each bar becomes a CandleBar holding high, base, open and low plus the spread, the
            // same four minus the spread, and the original values. A high of 10.00 with a 0.02
            // spread gives 10.02 and 9.98.
            for (Bar bar : (SortedSet<Bar>) bars) {
                CandleBar cb = new CandleBar(bar.getBarSize(), bar.getTime());
                cb.setMidpoint(instrument.round(bar.getHigh() + spread));
                cb.setClose(instrument.round(bar.getBaseValue() + spread));
                cb.setWap(instrument.round(bar.getOpen() + spread));
                cb.setTypical(instrument.round(bar.getLow() + spread));
                cb.setHighBid(instrument.round(bar.getHigh() - spread));
                cb.setWeighted(instrument.round(bar.getBaseValue() - spread));
                cb.setOffsetValue(instrument.round(bar.getOpen() - spread));
                cb.setLowBid(instrument.round(bar.getLow() - spread));
                cb.setHigh(bar.getHigh());
                cb.setPrimaryValue(bar.getBaseValue());
                cb.setOpen(bar.getOpen());
                cb.setLow(bar.getLow());
                cb.setVolume(bar.getVolume());
                cb.setRangeSize(bar.getRangeSize());
                cb.setSequence(bar.getSequence());
                cb.setPendingValue(bar.getPendingValue());
                s.add(cb);
            }
            // The rebuilt set replaces the incoming bars, and the TreeSet orders them by the bars'
            // natural ordering.
            bars = s;
        }

        // Splits are adjusted before commitData, so the stored bars are the adjusted ones.
        this.owner.adjustSplits(instrument, bars);
        this.owner.commitData(model, instrument, bars, createInstrument);
        // lastResult is set only when the whole path completes. Every early return leaves it
        // unchanged.
        this.owner.lastResult = data;
    }
}
