/*
 * Keeps the recent ticks of one instrument, capped at depth rows. setInstrument moves the tick
 * listener to the new instrument's ticker and calls refresh. refresh runs as a background task: it
 * loads history ending at the current time, keeps the last depth entries and stores them in
 * reverse natural order. Live ticks are inserted at the top, and the bottom row is evicted once
 * the count exceeds depth. In replay mode live ticks are ignored and replay ticks are used
 * instead. Pausing stops both.
 */
package app.columns;

import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.orders.TickListener;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import app.bar.Tick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TickHistoryModel extends BaseTableModel implements TickListener, ReplayListener {

	private int depth = 50;
	private MWInstrument instrument;
	private Ticker ticker;
	private boolean paused = false;
	private boolean replay = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setReplayManager(BarDataManager barDataManager) {
	}

	public TickHistoryModel(final TableConfig cols, final int depth) {
		super(cols);
		this.depth = depth;
	}

	public final void setInstrument(final MWInstrument instrument) {
		// The same instance is a no-op. A null instrument removes the listener but leaves the rows
		// and the ticker field unchanged.
		if (instrument == this.instrument) return;
		if (ticker != null) ticker.removeTickListener(this);
		this.instrument = instrument;
		if (instrument != null) {
			ticker = Ticker.getTicker(instrument);
			ticker.addTickListener(this);
			refresh();
		}
	}

	@Override
	public final void clear() {
		super.clear();
		if (ticker != null) ticker.removeTickListener(this);
		// rows is null afterwards. getRowCount reports 0, and insertRow creates a new list on the
		// next tick.
		rows = null;
		ticker = null;
	}

	public final void setDepth(final int depth) {
		if (depth == this.depth) return;
		this.depth = depth;
		refresh();
	}

	public final void setPaused(final boolean paused) {
		this.paused = paused;
		refresh();
	}

	public final void setReplay(final boolean replay) {
		this.replay = replay;
		refresh();
	}

	public final void refresh() {
		Context.submitTask(() -> {
			// Replay mode empties the table and loads no history.
			if (replay) {
				rows = new ArrayList<>();
				try {
					fireTableDataChanged();
				} catch (final Exception ignore) {}
				return;
			}

			final Ticker t = ticker;
			if (t == null) return;

			// We swap in newly loaded rows to avoid updating the table while they are still being sorted.
			List newRows = t.getTickHistoryEnding(ServiceHome.getCurrentTime(), depth, true, null);
			// Results are trimmed to the newest depth entries, then sorted and reversed. For example,
			// 60 entries at depth 50 give s = 10 and e = 60.
			if (newRows.size() > depth) {
				// For example, 60 entries at depth 50 give s = 10 and e = 60.
				final var s = newRows.size() - depth;
				final var e = s + depth;
				newRows = CommonUtils.subList(newRows, s, e);
			}
			Collections.sort(newRows);
			Collections.reverse(newRows);

			// Replay is checked again after loading, so a switch into replay during the load does
			// not overwrite the emptied table.
			if (replay) return;
			rows = newRows;
			try {
				fireTableDataChanged();
			} catch (final Exception ignore) {}
		});
	}

	@Override
	public final void tick(final Tick tick) {
		if (replay) return;
		addTick(tick);
	}

	private void addTick(final Tick tick) {
		if (paused) return;
		insertRow(tick, 0);
		// With depth 50, the 51st row is removed after each insertion. Only one row is evicted per
		// tick.
		if (rows.size() > depth) {
			try {
				Tick extra;
				synchronized (rows) {
					extra = (Tick) rows.get(rows.size() - 1);
				}
				removeRow(extra);
			} catch (final Exception ignore) {}
		}
	}

	@Override
	public final void replayTick(final Tick tick) {
		if (!replay) return;
		addTick(tick);
	}

	@Override
	public final void initReplay(final Tick tick) {
		// The table restarts from the first replay tick. If paused, it stays empty.
		clearRows();
		addTick(tick);
	}

}
