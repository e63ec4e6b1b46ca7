package app.chart;

import actions.ActionGroup2;
import actions.ActionMap;
import app.drawing2.AlertSetting;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.drawing2.StudyModel;
import app.chart2.AbstractVerticalAxis;
import app.chart2.AlertProxy;
import app.chart2.TimeAxis;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.SolidTabBackground;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;
import app.api.SelectionListener;
import app.io.Figure2;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.ReplayPanel;
import app.strategy.ui.StrategyPanel;
import app.study.InstrumentOverlay;
import chart.tools.ChartMouseTool;
import ui.AppWindow;

import java.awt.Dimension;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.print.Printable;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * Container that lays out the Graph panels of a chart.
 */
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable {
    /**
     * When true, alert setting figures are not written to the view XML.
     */
    public static boolean enabled = false;

    private Map cache;
    private int lastIndex = -1;
    long lastTime = 0;

    private MWInstrument instrument;

    private TabbedDockStation dockPanel = new TabbedDockStation();
    List graphs = new ArrayList();
    PriceGraph priceGraph;

    BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod((MWInstrument) null));
    int barCount;

    TimeAxis chartLayout;

    private Map panelMap;
    private MultiSplitPane dockItem = null;
    AppWindow chartOwner;
    ChartSettings settings;
    private ActionMap dockListener = new ActionMap();
    private AnalysisDocument analysisContext;
    private Element configElement;
    private boolean needsLayout = true;
    DataSource dataSource;
    private LinearGradientPaint backgroundPaint;
    boolean loading = false;
    Graph selectedGraph;
    private boolean disposed = false;
    boolean printing = false;
    private Dimension lastSize = null;
    private Set changedDrawings = new LinkedHashSet();
    private Set strategyPanels = new LinkedHashSet();
    ReplayPanel analysisManager;
    private ReplaySettings replaySettings;
    CursorDataPanel cacheController;
    boolean replayMode = false;
    boolean linked = false;
    boolean locked = false;
    private boolean dirty = false;
    private boolean initialized = false;

    /**
     * The first graph that holds figures wins over the focused graph, and the price graph is the
     * fallback when neither is found.
     */
    final public Graph getPrimaryGraph(){
        for (Graph g: (List<Graph>)this.graphs){
            if (!CommonUtils.isEmpty(g.getFigures()))
                return g;
        }
        // Return the one that has focus
        for (Graph g: (List<Graph>)this.graphs){
            if (g.hasFocus())
                return g;
        }
        return this.priceGraph;

    }

    /**
     * The analysis name becomes the view name, so an analysis context must be set before saving.
     */
    final public void writeXML2(PrintWriter out, String indent, boolean active) {
        final String name = this.analysisContext.getAnalysis().getName();
        this.writeViewXML(out, indent, active, name);
    }

    final public boolean hasInstrumentAlerts(){
        List<Graph> lst = getItems();
        for (Graph graph: lst){
            List<AnalysisComponent> draw2 = graph.getDrawComponents();
           if (!CommonUtils.isEmpty(draw2)){
              for (AnalysisComponent ac: draw2){
                   if (ac instanceof AlertProxy){

                   AlertProxy proxy = (AlertProxy)ac;
                   // Instruments are compared by reference. Only alerts that are neither global
                   // nor replay alerts count.
                   if (proxy.getAlert().getInstrument()== this.getInstrument3()){
                       Alert a = proxy.getAlert();
                       if (a != null && !a.isGlobal() && !a.isReplay()) return true;
                   }
                   }
             }
           }
        }
        return false;
    }

    final public void writeViewXML(PrintWriter out, String indent, boolean active, String name) {
        Dimension size = this.getSize();
        out.print(indent + "<view name=\"" + CommonUtils.escapeXml(name) + "\"");
        if (active)
            out.print(" active=\"true\"");
        // Size is saved only when the width exceeds 50, so a view that has not been laid out yet
        // keeps no size.
        if (size != null && size.width > 50)
            out.print(" width=\"" + size.width + "\" height=\"" + size.height + "\"");
        out.println(">");
        boolean hasComponents = false;

        List<Graph> v  = this.getItems();
        for (Graph graph: v) {
            List<AnalysisComponent> d = graph.getDrawComponents();
            if (!CommonUtils.isEmpty(d)) {
                hasComponents = true;
                break;
            }
        }
        if (hasComponents) {
            out.println(indent + " <components>");
            v  = this.getItems();
            for (Graph graph: v) {
                List<AnalysisComponent> d = graph.getDrawComponents();
                if (!CommonUtils.isEmpty(d)) {
                    out.println(indent + "  <graph id=\"" + graph.getGraphId() + "\">");
                    for (AnalysisComponent dc: d){
                        Figure2 figure = dc.getFigure();
                        // Alert settings are left out only while the static flag is on; any other
                        // figure is written only when it is movable.
                        if (figure != null &&
                                (!(figure instanceof AlertSetting) || !ChartPanel2.enabled)
                        ){
                            try {
                                if (figure.isMovable()) {
                                    // Each figure is written to a buffer first, so a figure that
                                    // throws partway leaves no half-written element in the output;
                                    // only the error is logged.
                                    StringWriter str = new StringWriter();
                                    PrintWriter pw = new PrintWriter(str);
                                    figure.writeXml(pw, indent + "   ");
                                    pw.flush();
                                    pw.close();
                                    out.print(str.toString());
                                }
                            } catch (Exception ex) {
                                // Study models are logged by study id rather than by tag name.
                                String name2 = figure.getTagName2();
                                if (figure instanceof StudyModel)
                                    name2 = ((StudyModel) figure).getStudyId();
                                CommonUtils.AppLogger.severe("CompositeGraph::writeXML() error writing xml: " + name2);
                                ex.printStackTrace();
                            }
                        }
                    }
                    out.println(indent + "  </graph>");
                }
            }
            out.println(indent + " </components>");
        }

        // The strategies block depends on changed drawings being present, but its entries come
        // from the strategy panels. Panels without a last candle are left out.
        if (!CommonUtils.isEmpty(this.changedDrawings)) {
            out.println(indent + " <strategies>");
            Iterator it = strategyPanels.iterator();
            while (it.hasNext()) {
                StrategyPanel sp = (StrategyPanel) it.next();
                if(sp == null) continue;
                if(sp.getStrategyContext().getLastCandle() == null) continue;
                out.print(indent + "  <strategy");
                Point location = sp.getLocation();
                if (location != null)
                    out.print(" x=\"" + location.x + "\" y=\"" + location.y + "\"");
                out.println(">");
                sp.getStrategyContext().getLastCandle().writeXML(out, indent + "   ");
                out.println(indent + "  </strategy>");
            }
            out.println(indent + " </strategies>");
        }

        if (this.analysisManager != null) {
            Point location = this.analysisManager.getLocation();
            out.print(indent + " <replay_settings visible=\"true\" ");
            if (location != null)
                out.print(" x=\"" + location.x + "\" y=\"" + location.y + "\"");
            out.println(">");
            out.println(this.replaySettings.toXML());
            out.println(indent + " </replay_settings>");
        }

        if (this.cacheController != null) {
            Point location = this.cacheController.getLocation();
            out.print(indent + " <cursor_data visible=\"true\" ");
            if (location != null)
                out.print(" x=\"" + location.x + "\" y=\"" + location.y
                        + "\" width=\"" + this.cacheController.getWidth()
                        + "\" height=\"" + this.cacheController.getHeight() + "\"");
            out.println(">");
            out.println(indent + " </cursor_data>");
        }
        // Chart settings are written after the panels and before the per-graph entries.
        ChartSettings s = this.settings;
        s.save(out, indent + " ");

        List<Graph> gwn = this.getItems();
        Iterator<? extends Graph> iter = gwn.iterator();
        while (iter.hasNext()) {
            Graph graph = (Graph) iter.next();
            if (graph != null && !graph.isHidden()) {
                Dimension size2 = graph.getSize();
                // Strategy study graphs get no graph element here, so their height and price lines
                // are not saved.
                if (graph instanceof StudyGraph && ((StudyGraph) graph).isStrategy2()) continue;
                int h = size2.height;
                // The saved height is at least 80 and is raised to the chart component's preferred
                // height when that is taller.
                if (h < 80) h = 80;
                Dimension d = graph.getChartComponent().getPreferredSize();
                if (d != null && d.height > h) h = d.height;
                out.print(indent + " <graph id=\"" + graph.getContext().getId() + "\" height=\"" + h + "\"");
                // A graph is marked active only when studies are grouped.
                if (s.isGroupStudies() && graph == selectedGraph)
                    out.print(" active=\"true\"");
                // For a price graph, store its scaling settings
                if (graph instanceof PriceGraph) {
                    PriceGraph pg = (PriceGraph) graph;
                    out.print(" scaleType=\"" + pg.getScaling().name() + "\"");
                    if (pg.isAutoScalePrice())
                        out.print(" autoScalePrice=\"" + pg.getAutoScalePriceValue() + "\"");
                    if (pg.getScaling() == Scaling.PRICE_RANGE) {
                        if (pg.getPriceRangeFactor() != null)
                            out.println(" range=\"" + pg.getPriceRangeFactor() + "\"");
                        out.print(" lockRange=\"" + pg.isLockRange() + "\"");
                        out.print(" max=\"" + ((PriceGraph) pg).getMainPanel().getUnpaddedMax() + "\"");
                        out.print(" min=\"" + ((PriceGraph) pg).getMainPanel().getUnpaddedMin() + "\"");
                    } else if (pg.getScaling() == Scaling.SQUARE) {
                        out.print(" squarePrice=\"" + pg.getScaleRangeValue() + "\"");
                        out.print(" squareBars=\"" + pg.getScaleRangeBars() + "\"");
                    }
                }

                // Price line keys are joined with commas, for example keys a and b give "a,b". An
                // empty list gives an empty attribute.
                String pl = "";
                boolean first = true;
                List<String> priceLine = graph.getPriceLineKeys();
                for (String s2 : priceLine) {
                    if (first)
                        first = false;
                    else
                        pl += ",";
                    pl += s2;
                }
                out.println(" indicatorLines=\"" + pl + "\">");
                if (graph instanceof PriceGraph) {
                    AbstractVerticalAxis axis = graph.getMainPanel();
                    out.println(indent + "  <axes>");
                    out.println(indent + "   <axis id=\"price\" topInset=\"" + axis.getTopPadding()
                            + "\" bottomInset=\"" + axis.getBottomPadding() + "\"/>");
                    // Each overlay gets its own axis entry with its own insets, after the price
                    // axis.
                    List<InstrumentOverlay> studies = graph.getStudies();
                    for (InstrumentOverlay sw : studies) {
                        axis = sw.computeTooltipPosition();
                        out.println(indent + "   <axis id=\"" + sw.getID() + "\" topInset=\"" + axis.getTopPadding()
                                + "\" bottomInset=\"" + axis.getBottomPadding() + "\"/>");
                    }
                    out.println(indent + "  </axes>");
                }
                out.println(indent + " </graph>");
            }
        }


        out.println(indent + "</view>");
    }



    /**
     * Read an XML representation of the window, creating the graphs and loading the saved colors,
     * settings, etc.
     *
     * @param instr  The instrument to load.
     * @param configElement The saved view element, or null for a new chart.
     * @return True if this window should be viewed as active.
     */
    public final boolean readXML2(MWInstrument instr, Element configElement) {
        boolean active;
        // A chart that switches instruments is unregistered here and registered again at the end,
        // once the graphs are rebuilt.
        if (instr != this.getInstrument3()) unregisterChart(this);
        String name="Primary Analysis";
        this.configElement = configElement;
        MWInstrument underlying;

        // For an option, the option stays the chart's instrument while the layout and analysis are
        // opened on its underlying. If the underlying cannot be found, the option itself is used
        // instead.
        if (instr.isOption()) {

            this.instrument = instr;
             underlying = MWInstrument.get(instr.getUnderlying());
            // get base instrument
            if (underlying == null) {
                CommonUtils.AppLogger.warning("CompositeGraph::readXML() base instrument not found for option: " + this.instrument.getUnderlying()
                        + " option symbol: " + this.instrument);
                underlying = this.instrument;
            }
            instr = underlying;
        }



        this.chartLayout.setInstrument(instr);



        if (configElement != null) {
            name = configElement.getAttribute("name");
            // A missing or blank name falls back to the default analysis name.
            if (CommonUtils.isBlank(name)) {
                name = "Primary Analysis";
            }
            String width = configElement.getAttribute("width");
            if (!CommonUtils.isBlank(width)) {
                // A width or height that fails to parse is logged, and the previous size is kept.
                try {
                    this.lastSize = new Dimension(CommonUtils.parseInt(width),
                            CommonUtils.parseInt(configElement.getAttribute("height")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


        this.setChartData(AnalysisRegistry.openByName(name, instr));
        // If loading the saved view fails, the saved element is dropped and the load is retried as
        // a new chart. That also makes this method return false. A second failure is not caught.
        try {
            reload2();
        }catch(Exception exc){
            exc.printStackTrace();
            this.configElement = null;
            reload2();
        }
        for (Graph graph : (List<Graph>)this.graphs) graph.onTitleChanged();

        this.registerChart(this);

        // The active flag is read only from a saved view; a new chart is never active.
        if (this.configElement == null)
            return false;  // new Chart
        else {
            active = CommonUtils.parseBoolean(this.configElement.getAttribute("active"));
            return active;
        }
    } // end readXML




    public final void disposeGraphs() {
        Iterator gi = this.graphs.iterator();
        while (gi.hasNext()) {
            ((Graph) gi.next()).dispose();
        }
    }

    public final void resetGraphs() {
        Iterator gi = this.graphs.iterator();
        while (gi.hasNext()) {
            ((Graph) gi.next()).onReset();
        }
    }

    public final void applySettings() {

        backgroundPaint = null;
        Iterator gi = this.graphs.iterator();
        while (gi.hasNext()) {
            Graph graph = (Graph) gi.next();
            // Settings are applied to each graph before it recalculates, and bar limits and layout
            // follow once every graph is updated.
            graph.onSettingsApplied();
            graph.recalculate();
        }
        updateBarLimit();
        // Every value in the panel map is expected to be a mouse tool.
        Iterator aps = this.panelMap.values().iterator();
        while (aps.hasNext())
            ((ChartMouseTool) aps.next()).onActivate();
        layoutGraphs2();
        // Divider styling applies only once the split pane exists.
        if (this.dockItem != null) {
            this.dockItem.setBackground(this.settings.getChartTheme().DIVIDER);
            this.dockItem.setOpaque(false);
            this.dockItem.setDividerSize(ChartDefaults.getLineWidth4());
            this.dockItem.setDividerPainter(new SolidTabBackground(this.settings.getChartTheme().DIVIDER, this.settings.getChartTheme().DIVIDER_DRAG));
        }
        this.dockPanel.setBackground(WindowTheme.getTheme().PANEL_BG);
    }

    /**
     * Reapplies the stored bar size and width without changing them.
     */
    public final void refreshBarSize(){
        setBarSize2((BarSize)null);
    }
    // Applies a copy of the stored settings; a null bar size keeps the stored one
    // and a bar width below 1 is raised to 1
    public final void setBarSize2(BarSize barSize0) {
          // Without an analysis context or stored settings, nothing is changed.
          if (this.analysisContext == null) return;
        ChartSettings s0 = this.analysisContext.getSettings();
        if (s0 == null) return;
        ChartSettings s = s0.copy();

        if (barSize0 != null) {
            s.setBarSize(barSize0);
        }
        this.setBarSize(s.getBarSize());
       this.barCount = s.getBarWidth();  // The count here is from the stored bar width

        if (this.barCount <= 0) this.barCount = 1;
        this.chartLayout.setBarWidth(this.barCount);
        this.dataSource.setRth(s.isRth());
        this.setChartPainter(s);
    }

}
