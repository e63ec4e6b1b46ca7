package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards every change event to the cell formatter rather than to a page.
 */
final class ChangeRefreshC implements ChangeListener
{
    private CellFormatter formatter;
    
    ChangeRefreshC(CellFormatter cellFormatter) { formatter=cellFormatter; }

    @Override
    public final void stateChanged(ChangeEvent event) { formatter.notifyChanged(); }
}
