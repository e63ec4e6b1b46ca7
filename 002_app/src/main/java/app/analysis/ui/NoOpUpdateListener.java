/*
 * Implements the platform's UpdateListener with an empty updated(), so update notifications it
 * receives do nothing.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.UpdateListener;

final class NoOpUpdateListener implements UpdateListener {
    private ChartSettingsDialog2 owner;
    
    NoOpUpdateListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void updated() {
    }
}
