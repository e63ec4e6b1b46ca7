/*
 * Holds one analysis in memory as an ordered list of graph models with a name index, and converts
 * it to and from the XML string kept in the Analysis data. load parses that string, or builds a
 * default price graph when the string is blank or has no price graph. The serialize methods
 * rebuild the string from the graphs, using the given chart's settings and visibility. The save
 * methods then write the analysis through AnalysisDirectory and clear the dirty flag. Graph edits
 * reach the document through the ModificationListener callbacks, and undoable ones mark the
 * ChangeNotifier dirty, which the dirty property follows. Charts and views showing the document
 * are tracked so callers can refresh or close them.
 */
package app.drawing2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisSource;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.io.ChangeNotifier;
import app.layout.ModificationListener;
import app.study.StudyFactory;
import crypto.WeakRefList;

import com.melsanex.platform.sdk.common.BarSize;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every graph it holds is given this document as listener and change listener, so graph edits call
 * modified and undoOrRedoHappened here.
 */
public final class AnalysisDocument implements ModificationListener, Cloneable {
    /**
     * Graphs in save order: serializeChart writes them in this order, and findGraph searches this
     * list by name.
     */
    private List graphs = new ArrayList();
    /**
     * Index from graph name to graph, used to reject or replace duplicates and by activateGraphs;
     * rekeyGraph can make its keys differ from the names findGraph matches.
     */
    private Map graphsByKey = new HashMap();
    private Analysis analysis;
    private String title;
    private UndoManager undoManager = new UndoManager();
    private UndoableEditSupport undoSupport = new UndoableEditSupport(this);
    private ChangeNotifier changeNotifier = new ChangeNotifier();
    /**
     * Set from the notifier's flag through the listener added in the constructor; UI code can bind
     * to it through dirtyProperty.
     */
    private BooleanProperty dirty = new SimpleBooleanProperty();
    private WeakRefList chartInstances = new WeakRefList();
    private WeakRefList subChartInstances = new WeakRefList();
    /**
     * Chart settings written at the head of the XML; load replaces them only when the data has a
     * settings element, and serializing with a live chart takes the chart's.
     */
    private ChartSettings settings;
    private WeakRefList hosts = new WeakRefList();

    public AnalysisDocument(Analysis analysis) {
        // Edits the graphs post to undoSupport reach this manager, which getUndoManager exposes.
        this.undoSupport.addUndoableEditListener(undoManager);
        this.analysis = analysis;
        this.changeNotifier.addListener(modified-> dirty.set(modified));
    }

    public final boolean isValid() {
        // An empty graph list counts as valid; otherwise every graph must report hasChanges true,
        // and the loop over a copy stops at the first that does not.
        if (CommonUtils.isEmpty(this.graphs)) return true;
        for (GraphModel graph : new ArrayList<GraphModel>(this.graphs))
            if (!graph.hasChanges()) return false;
        return true;
    }

    public final Analysis getAnalysis() {
        return this.analysis;
    }
    final void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }

    public final MWInstrument getInstrument() {
        return this.analysis.getInstrument();
    }
    
    public final String getName() {
        String name = this.analysis.getName();
        // A blank stored name shows as the localized UNTITLED message; the stored name itself is
        // not changed.
        return CommonUtils.isBlank(name) ? Messages.getString("UNTITLED") : name;
    }

    public final String getDisplayName() {
        MWInstrument instrument = this.analysis.getInstrument();
        String name = this.analysis.getName();
        // Example: an instrument shown as ABC with the name Daily gives "ABC - Daily"; a blank
        // name gives ABC, " - " and the UNTITLED message.
        return instrument.getSymbolDisplay() + " - " + (CommonUtils.isBlank(name) ? Messages.getString("UNTITLED") : name);
    }

    // Names the window, dialogs and controller use for the same things.
    public final String getTitle() { return getName(); }
    public final String getLabelText() { return getName(); }
    public final Analysis getBase() { return analysis; }
    public final boolean isModified() { return isDirty(); }
    public final void removeView(CompositeGraphView view) { removeSubChart(view); }
    public final GraphModel findGraphModel(String key) { return findGraph(key); }
    public final void removeModel(GraphModel graph) { removeGraph(graph); }

    public final boolean isDirty() {
        return this.dirty.get();
    }

    public final BooleanProperty dirtyProperty() {
        return this.dirty;
    }

    public final boolean isUntitled() {
        return this.analysis.isUntitled();
    }

    public final void addGraph(GraphModel graph) {
        // A graph whose name is already indexed is ignored, so the first graph under a name stays
        // and putGraph is the way to replace it. An added graph gets this document as listener,
        // the shared undo support and the change listener, and the document is marked dirty.
        if (graphsByKey.containsKey(graph.getName())) return;
        graph.addListener(this);
        graphsByKey.put(graph.getName(), graph);
        this.graphs.add(graph);
        graph.setUndoSupport(this.undoSupport);
        graph.addChangeListener(this);
        changeNotifier.markDirty();
    }
    
    public final void putGraph(GraphModel graph) {
        // An existing graph with the same name is first removed through removeGraph, which
        // detaches it, so the new one takes its place at the end of the list.
        if (graphsByKey.containsKey(graph.getName()))
            removeGraph((GraphModel)graphsByKey.get(graph.getName()));
        graph.addListener(this);
        graphsByKey.put(graph.getName(), graph);
        this.graphs.add(graph);
        graph.setUndoSupport(this.undoSupport);
        graph.addChangeListener(this);
        changeNotifier.markDirty();
    }

    final void rekeyGraph(GraphModel graph, String originalKey, String newKey) {
        // Only the index moves; the list is not touched, so findGraph, which matches getName over
        // the list, goes by whatever name the graph reports.
        graphsByKey.remove(originalKey);
        graphsByKey.put(newKey, graph);
        changeNotifier.markDirty();
    }
    
    public final void removeGraph(GraphModel graph) {
        // Detaching the undo support and change listener stops later edits to this graph from
        // reaching the document; the removal itself marks the document dirty.
        this.graphs.remove(graph);
        this.graphsByKey.remove(graph.getName());
        graph.setUndoSupport(null);
        graph.removeChangeListener(this);
        changeNotifier.markDirty();
    }

    public final void removeAllGraphs() {
        // Iterates a copy because removeGraph changes the list.
        for (GraphModel graph : new ArrayList<GraphModel>(this.graphs))
            removeGraph(graph);
    }

    public final void removeStudiesAndVolumes() {
        // Study and volume graphs leave the list and the index only; unlike removeGraph, this does
        // not detach their undo support or listeners and does not mark the document dirty.
        for (GraphModel graph : new ArrayList<GraphModel>(this.graphs)) {
            if (graph.getGraphType()==com.melsanex.platform.common.Enums.Graph.STUDY || graph.getGraphType()==com.melsanex.platform.common.Enums.Graph.VOLUME) {
                this.graphs.remove(graph);
                this.graphsByKey.remove(graph.getName());
            }
        }
    }

    /**
     * Returns the live list, so changes made through it skip the index and the dirty flag.
     */
    public final List getGraphs() {
        return this.graphs;
    }

    public final GraphModel getPriceGraph() {
        // Looks up the graph named "price"; load adds a default price graph when this returns
        // null.
        return findGraph("price");
    }

    public final GraphModel getVolumeGraph() {
        return findGraph("volume");
    }

    public final GraphModel findGraph(Object key) {
        // Linear search that compares the key with each graph's name through equals; a key that is
        // not an equal String matches nothing, and null comes back when no graph matches.
        for (GraphModel graph : (List<GraphModel>)this.graphs)
            if (graph.getName().equals(key)) return graph;
        return null;
    }

    public final void load() {
        // A new list and index replace the old ones, so graphs from an earlier load are dropped
        // without being detached.
        this.graphs = new ArrayList();
        this.graphsByKey = new HashMap();
        // Blank data skips parsing and goes straight to the default graphs below.
        if (!CommonUtils.isBlank(this.analysis.getData())) {
            try {
                Document doc = HttpUtil.parseXmlString(this.analysis.getData());
                Element root = doc.getDocumentElement();
                Element settingsElem = HttpUtil.findChildElement("settings", root);
                if (settingsElem != null) {
                    settings = new ChartSettings(this.analysis.getInstrument());
                    settings.load(settingsElem, this.analysis.getInstrument());
                }
                // Each graph element becomes a GraphModel hooked up as addGraph does, but without
                // the duplicate check or marking dirty; a later element with the same name takes
                // over the index entry while both stay in the list.
                for (Element elem : HttpUtil.selectElements("graph", root)) {
                    GraphModel graph = GraphModel.readGraph(elem);
                    graph.addListener(AnalysisDocument.this);
                    graph.setUndoSupport(this.undoSupport);
                    graph.addChangeListener(this);
                    this.graphs.add(graph);
                    graphsByKey.put(graph.getName(), graph);
                }
            }
            catch (Exception ex) {
                // Graphs read before the failure are removed. The added price graph also
                // stops the default block below from running.
                ex.printStackTrace();
                // The data that failed to parse is logged before the store below overwrites it.
                CommonUtils.AppLogger.info(this.analysis.getData());
                removeAllGraphs();
                // Start over with a fresh price graph and store it
                addGraph(new GraphModel(com.melsanex.platform.common.Enums.Graph.PRICE));
                serializeChart(null);
                AnalysisDirectory.write(analysis, false);
            }
        }
        // Runs for blank data or data that held no graph named "price".
        if (getPriceGraph() == null) {
            GraphModel priceGraph = new GraphModel(com.melsanex.platform.common.Enums.Graph.PRICE);
            this.addGraph(priceGraph);
            MWInstrument instr = this.analysis.getInstrument();
            // Extra volume display is added only when the service has data for the instrument,
            // snap to bars is on and show description is off. With show dividers on, it is a
            // VOLUME study overlaid at the bottom of the price graph; otherwise it is a separate
            // volume graph.
            if (ServiceHome.isDataAvailable(instr) && ChartDefaults.isSnapToBars() && !ChartDefaults.isShowDescription()) {
                if (ChartDefaults.isShowDividers()) {
                    StudyInfo studyInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
                    Study study = StudyFactory.createStudy3(studyInfo);
                    // Either factory step can give null, and the price graph is then left without
                    // the overlay.
                    if (study != null) {
                        StudyModel studyConfig = StudyFactory.createStudyConfig(study);
                        if (studyConfig != null) {
                            studyConfig.setOverlayPosition(OverlayPosition.BOTTOM);
                            studyConfig.setOverlay(true);
                            priceGraph.addFigure(studyConfig);
                        }
                    }
                }
                else
                    this.addGraph(new GraphModel(com.melsanex.platform.common.Enums.Graph.VOLUME));
            }
            // Puts the default graphs into the analysis data only; nothing is written to the
            // directory here.
            this.serializeChart(null);
        }
        // Clears the markDirty calls made by addGraph and removeGraph above, so a freshly loaded
        // document starts clean.
        changeNotifier.setDirty(false);
    }
    
    public final void saveData() {
        saveChart(null);
    }

    public final void saveChart(ChartPanel2 chart) {
        // Serializing first puts the current graphs into the analysis data before it is written;
        // if write throws, the dirty flag stays set.
        serializeChart(chart);
        AnalysisDirectory.write(this.analysis, false);
        changeNotifier.setDirty(false);
    }
    
    public final void saveSubChart(CompositeGraphView chart) {
        // Same order as saveChart, with the settings and visibility taken from a view.
        serializeSubChart(chart);
        AnalysisDirectory.write(this.analysis, false);
        changeNotifier.setDirty(false);
    }

    public final void writeTo(AnalysisSource source) {
        AnalysisDirectory.writeTo(this.analysis, source);
    }

    public final void serializeChart(ChartPanel2 chart) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // With a chart, its painter becomes the document's settings and is kept after this call;
        // with null, the last settings are written, or none.
        if (chart != null)
            this.settings = chart.getChartPainter();
        pw.println("<analysis>");
        if (settings != null) {
            settings.save(pw, "  ");
        }
        pw.println(" " + this.analysis.getInstrument().toXML());
        // Example: a chart that holds no graph named "volume", or hides that graph's title, saves
        // it with visible false; with no chart, each graph keeps its visibility.
        for (GraphModel graph : (List<GraphModel>)this.graphs) {
            if (chart != null) {
                Graph g = chart.findItem(graph.getName());
                graph.setVisible(g != null && g.getTitle().isVisible());
            }
            graph.writeXml(pw, " ");
        }
        pw.println("</analysis>");
        pw.flush();
        pw.close();
        // Only the in-memory analysis data changes; callers that need it stored call
        // AnalysisDirectory.write afterwards, as saveChart does.
        this.analysis.setData(sw.toString());
    }
    
    public final void serializeSubChart(CompositeGraphView chart) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A disposed view is treated as no view, so neither its settings nor its graph visibility
        // are used.
        if (chart != null && chart.isDisposed()) chart = null;
        if (chart != null)
            this.settings = chart.getSettings();
        pw.println("<analysis>");
        if (settings != null) {
            settings.save(pw, "  ");
        }
        pw.println(" " + this.analysis.getInstrument().toXML());
        for (GraphModel graph : (List<GraphModel>)this.graphs) {
            if (chart != null)
                graph.setVisible(chart.findGraph(graph.getName()) != null);
            graph.writeXml(pw, " ");
        }
        pw.println("</analysis>");
        pw.flush();
        pw.close();
        this.analysis.setData(sw.toString());
    }
    
    public final UndoManager getUndoManager() {
        return this.undoManager;
    }

    @Override
    public final void modified(boolean undoable) {
        // Only undoable changes mark the document dirty; other calls are ignored.
        if (undoable) {
            changeNotifier.markDirty();
        }
    }

    @Override
    public final void undoOrRedoHappened(boolean undo) {
        // Passed to the notifier's listeners, which include the RegistryForwarder that
        // AnalysisRegistry adds to each document it registers.
        changeNotifier.fireUndoOrRedo(undo);
    }
    
    public final void addListener(ModificationListener listener) {
        // Listeners join the same notifier that sets the dirty property.
        changeNotifier.addListener(listener);
    }
    
    public final void removeListener(ModificationListener listener) {
        changeNotifier.removeListener(listener);
    }

    public final void addAnalysisHost(AnalysisHost host) {
        // A host already present is skipped, so each is held once.
        if (!hosts.contains(host))
            hosts.add(host);
    }

    /** Edits made while an undo or redo runs are posted as one compound edit. */
    public final void beginUndoGroup() {
        // Calls must pair with endUndoGroup; UndoableEditSupport nests updates and posts the
        // gathered compound edit when the outermost endUpdate runs.
        undoSupport.beginUpdate();
    }

    public final void endUndoGroup() {
        undoSupport.endUpdate();
    }

    public final void addChart(ChartPanel2 chart) {
        if (!chartInstances.contains(chart))
            chartInstances.add(chart);
    }
    
    public final void removeChart(ChartPanel2 chart) {
        chartInstances.remove(chart);
    }
    
    public final List getActiveCharts() {
        List<ChartPanel2> charts = chartInstances.toList();
        // Iterates a copy so that disposed charts can be dropped from both the returned list and
        // chartInstances during the loop.
        for (ChartPanel2 tc : new ArrayList<ChartPanel2>(charts)) {
            if (tc.isDisposed()) {
                charts.remove(tc);
                chartInstances.remove(tc);
            }
        }
        return charts;
    }

    public final void addSubChart(CompositeGraphView chart) {
        if (!subChartInstances.contains(chart))
            subChartInstances.add(chart);
    }

    public final void removeSubChart(CompositeGraphView chart) {
        subChartInstances.remove(chart);
    }

    public final List getActiveSubCharts() {
        List<CompositeGraphView> charts = subChartInstances.toList();
        // Same pruning as getActiveCharts, for views.
        for (CompositeGraphView tc : new ArrayList<CompositeGraphView>(charts)) {
            if (tc.isDisposed()) {
                charts.remove(tc);
                subChartInstances.remove(tc);
            }
        }
        return charts;
    }

    public final void addUndoListener(UndoableEditListener listener) {
        // Compares by identity, so one listener is added at most once; the document's own undo
        // manager was registered by the constructor.
        UndoableEditListener[] l = undoSupport.getUndoableEditListeners();
        if (l != null) {
            for (UndoableEditListener l2 : l)
                if (l2 == listener) return;
        }
        undoSupport.addUndoableEditListener(listener);
    }
    
    public final void removeUndoListener(UndoableEditListener listener) {
        undoSupport.removeUndoableEditListener(listener);
    }
    
    public final void activateGraphs() {
        // Goes over the index, so a graph that is in the list but not in the index is not
        // activated.
        for (GraphModel graph : (Collection<GraphModel>)this.graphsByKey.values())
            graph.activate();
    }
    
    public final void deactivateGraphs() {
        for (GraphModel graph : (Collection<GraphModel>)this.graphsByKey.values())
            graph.deactivate();
    }

    @Override
    public final String toString() {
        return getDisplayName();
    }

    /**
     * super.clone copies fields shallowly. Only graphs and graphsByKey (each graph copied) and
     * analysis are replaced, so the undo manager and support, the change notifier, the dirty
     * property, the chart lists and settings stay shared with the source.
     */
    private AnalysisDocument copy() {
        try {
            // super.clone does not throw here because the class implements Cloneable; the catch
            // only turns the checked exception into an error.
            AnalysisDocument copy = (AnalysisDocument) super.clone();
            copy.graphs = new ArrayList();
            copy.graphsByKey = new HashMap();
            for (GraphModel graph : (List<GraphModel>)this.graphs) {
                // Copies are indexed by their own names, and the loop does not give them this
                // document as listener, undo support or change listener.
                GraphModel graphCopy = (GraphModel) graph.copy();
                copy.graphs.add(graphCopy);
                copy.graphsByKey.put(graphCopy.getName(), graphCopy);
            }
            // The copy gets a clone of the Analysis, not the source's instance.
            copy.analysis = this.analysis.clone();
            copy.title = title;
            copy.settings = settings;
            return copy;
        }
        catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /** The bar size of the document's chart settings, null without settings. */
    public final BarSize getDefaultBarSize() {
        return settings == null ? null : settings.getBarSize();
    }

    public final ChartSettings getSettings() {
        return this.settings;
    }

    /**
     * serializeChart or serializeSubChart replace this again when given a live chart, and load
     * replaces it when the data has settings.
     */
    public final void setSettings(ChartSettings settings) {
        this.settings = settings;
    }

    @Override
    public final Object clone() {
        // Delegates to copy, which rebuilds the graph list and index for the new document.
        return copy();
    }
}
