/*
 * Accepts drops of ticker lists carried as a JVM-local object reference. A single ticker becomes
 * the new instrument of this chart's host. With several tickers, each gets a new chart with this
 * chart's bar size, sharing the host's link group and added as a tab to the host's dock station.
 * The first tab added is then selected. Empty lists are accepted without action, and any failure
 * rejects the drop.
 */
package app.chart;

import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;
import app.ui.TransferBinding;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.ChartDockable;

import java.awt.datatransfer.DataFlavor;
import java.util.Iterator;
import java.util.List;

import javax.activation.ActivationDataFlavor;
import javax.swing.TransferHandler;

/**
 * This class handles 'drop' events on charts to capture ticker drag operations. Users can load multiple symbols using this facility. The dragged
 * symbols are loaded into charts similar to this chart.
 */
public final class TickerTransferHandler extends TransferHandler {
    /**
     * The flavor carries a TransferBinding whose value is expected to be a list of Ticker objects.
     */
    private final DataFlavor ticketFlavor=new ActivationDataFlavor(TransferBinding.class, "application/x-java-jvm-local-objectref", "Multi-Ticker");
    private Graph chartContext;

    public TickerTransferHandler(Graph chartContext) {
        this.chartContext=chartContext;
    }

    @Override
	public final boolean canImport(TransferSupport support) {
        // Only drops carrying this flavor are accepted; pastes and other flavors are refused.
        if(support.isDrop()&&support.isDataFlavorSupported(ticketFlavor))
            return true;
        return false;
    }

    @Override
	public final boolean importData(TransferSupport support) {
        try {
            TransferBinding binding=(TransferBinding)support.getTransferable().getTransferData(ticketFlavor);
            List list=(List)binding.getValue();
            // An empty or null list reports success without changing anything.
            if(CommonUtils.isEmpty(list)) return true;
            Ticker chartTicker=null;
            if(list.size()==1) {
                chartTicker=(Ticker)list.get(0);
                // A drop of the same Ticker instance, compared by reference, leaves the chart
                // unchanged.
                if(chartTicker==chartContext.getTicker())
                    return true;
                chartContext.getRangeSelection().setInstrument(chartTicker.getInstrument(), false);
            } else {
                AnalysisHost container=chartContext.getRangeSelection();
                // Without a dock station, several tickers load nothing, yet the drop still reports
                // success.
                if(container.getDockStation()!=null) {
                    TabbedDockStation ds=container.getDockStation();
                    ChartDockable lastTab=null;
                    ChartWindow w=container.getWindow();
                    for(Iterator it=list.iterator(); it.hasNext(); ) {
                        Ticker ticker=(Ticker)it.next();
                        // Each chart is created with this chart's bar size. Charts the factory
                        // returns as null are skipped.
                        AnalysisHost newChart=ComponentFactory.createChart(w, ticker.getInstrument(), chartContext.getBarSize(), !ChartDefaults.isShowMarkers(), container);
                        if(newChart!=null) {
                            newChart.setLinkGroup(container.getLinkGroup());
                            // A full-screen dockable console frame switches the host to link all
                            // charts.
                            if(w instanceof DockableConsoleFrame&&((DockableConsoleFrame)w).isFullScreen())
                                container.setChartLink(Enums.ChartLink.LINK_ALL);
                            ChartDockable dockable=new ChartDockable(newChart);
                            ds.addTab(dockable);
                            // The first tab added is kept, not the last one, and it is selected
                            // after the loop.
                            if(lastTab==null)
                                lastTab=dockable;
                        }
                    }
                    ds.selectTab(lastTab);
                }
            }
            return true;
        } catch(Exception e) {
            return false;
        }
    }
}
