/*
 * Limits how often a bound cell value notifies its listeners. The latest new value is stored on
 * every event, but notifyChanged runs at most once per 750 ms. Changes that arrive inside that
 * window are folded into one delayed notification.
 */
package app.format;

import app.layout.UiUtil;
import base.ObservableBean;

import java.beans.PropertyChangeEvent;

public class ThrottledBinding extends CellValueProperty {
    public ThrottledBinding(ObservableBean b, String p) {
        super(b, p);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        long now = System.currentTimeMillis();
        value = e.getNewValue();
        // 750+ ms between updates; a change inside that span is shown once it ends
        if (lastUpdate > now - 750) {
            if (!pending) {
                pending = true;
                // Example: with the last update at 1000 ms, a change at 1300 ms schedules one
                // notification 450 ms later, at 1750 ms; further changes before then only replace
                // the value.
                UiUtil.runOnUiThreadDelayed(() -> {
                    pending = false;
                    notifyChanged();
                    lastUpdate = System.currentTimeMillis();
                }, lastUpdate + 750 - now);
            }
            return;
        }

        notifyChanged();

        lastUpdate = System.currentTimeMillis();
    }

    long lastUpdate = 0;
    private volatile boolean pending;
}
