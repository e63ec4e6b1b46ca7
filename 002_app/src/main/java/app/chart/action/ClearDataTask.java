/*
 * Deletes one instrument's local market data, clears its service cache entry and then its ticker
 * history, with the graph flagged as clearing while this runs. Afterwards it scans all open
 * windows and gives a null data-load listener to each chart on that instrument. Chart frames are
 * searched through all charts of their data source. Docked console frames are searched only
 * through the hosts returned for that instrument, and the id is still checked again there.
 */
package app.chart.action;

import com.melsanex.common.MWException;
import app.chart.ChartPanel2;
import app.chart.DataLoadListener;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.command.CommandRegistry;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import task.AbstractTask;

import java.awt.Window;

final class ClearDataTask extends AbstractTask
{

    /**
     * The action argument is not stored; only the graph and the instrument are.
     */
    ClearDataTask(ClearDataAction action, Graph graph, MWInstrument instrument)
    {
        this.graph = graph;
        this.instrument = instrument;
    }

    @Override
    public final void execute() throws MWException
    {
        try
        {
            // The clearing flag is set before any deletion and reset in finally, so the graph does
            // not stay flagged if a step throws.
            graph.setClearing(true);
            CommonUtils.AppLogger.info((new StringBuilder("ClearDataAction::execute() clearing local data for instrument: ")).append(instrument.getSymbol()).toString());
            Command cmd = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
            cmd.setParameter(ParamKeys.INSTRUMENT, instrument);
            cmd.execute();
            ServiceHome.clearCache(instrument);
            Ticker.getTicker(instrument).clearHistory();
        }
        finally
        {
            graph.setClearing(false);
        }
        // If any step above throws, the exception propagates after the finally block and no chart
        // listener is reset.
        for(Window w : Window.getWindows())
        {
            if(w instanceof ChartFrame)
            {
                AnalysisHost cp = ((ChartFrame)w).getDataSource();
                // Chart frames without a data source are skipped.
                if(cp != null)
                {
                    for(ChartPanel2 c : cp.getCharts())
                    {
                        // Only charts whose instrument id equals the cleared instrument's id lose
                        // their listener; charts on other instruments keep theirs.
                        if(c.getInstrument3().getId() == instrument.getId())
                            c.setDataLoadListener((DataLoadListener)null);
                    }
                }
            }
            else if(w instanceof DockableConsoleFrame)
            {
                DockableConsoleFrame cf = (DockableConsoleFrame)w;
                for(AnalysisHost ac : cf.getChartsForInstrument(instrument))
                {
                    for(ChartPanel2 c : ac.getCharts())
                    {
                        if(c.getInstrument3().getId() == instrument.getId())
                            c.setDataLoadListener((DataLoadListener)null);
                    }
                }
            }
        }
    }

    private MWInstrument instrument;
    private Graph graph;
}
