/*
 * Keeps the panel's edit and delete buttons in step with the table by calling updateEnabledState
 * on every selection event, including intermediate adjusting ones.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ThemeSelectionListener2 implements ListSelectionListener {
    private ChartThemesPanel panel;

    ThemeSelectionListener2(ChartThemesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.panel.updateEnabledState();
    }
}
