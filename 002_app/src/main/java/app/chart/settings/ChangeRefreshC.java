package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Re-checks the add bar size dialog's OK button on every spinner change.
 */
final class ChangeRefreshC implements ChangeListener
{
    private AddBarSizeDialog formatter;
    
    ChangeRefreshC(AddBarSizeDialog cellFormatter) { formatter=cellFormatter; }

    @Override
    public final void stateChanged(ChangeEvent event) { formatter.updateOkButton(); }
}
