/*
 * Opens a data-editing dialog for one bar of one instrument, parented to the active chart's
 * top-level window.
 */
package app.chart.action;

import app.action.ChartAction;
import app.analysis.ui.DataEditDialog;
import app.bar.Bar;
import app.chart.ChartPanel2;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;

public final class BarPropertiesAction extends ChartAction
{

    public BarPropertiesAction(Component owner, Bar b, MWInstrument instrument)
    {
        super(owner, app.action.ChartActions.EDIT_BAR);
        bar = b;
        this.instrument = instrument;
    }

    @Override
    public final void reset()
    {
        ChartPanel2 chart = getDataSource();
        DataEditDialog d = new DataEditDialog(chart.getTopLevelAncestor(), chart, bar, instrument);
        d.setVisible(true);
    }

    /**
     * The bar and instrument are fixed at construction, so each reset opens a new dialog for the
     * same pair.
     */
    private Bar bar;
    private MWInstrument instrument;
}
