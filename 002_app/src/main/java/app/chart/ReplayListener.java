package app.chart;

import app.bar.Tick;

/**
 * Enable replay functionality for a listener that is applied to each replay tick.
 */
public interface ReplayListener {
    void replayTick(Tick tick);

    void initReplay(Tick tick);

    void setReplayManager(BarDataManager dm);
}
