/*
 * Keeps one AnalysisDocument per open analysis in a static map keyed by symbol, exchange and name,
 * and opens, renames, reloads and closes these documents. open and rename create, load and
 * register a document when none is under its key. register adds a RegistryForwarder so that each
 * document's modification and undo events reach the static listeners. refreshFromSource polls
 * source files and schedules reloads on the Swing thread, and closeAnalysis closes a document's
 * Swing charts and JavaFX tabs before dropping its key. The map is guarded by locking on itself,
 * and listeners is replaced under the class lock instead of being changed.
 */
package app.drawing2;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.chart.ChartPanel2;
import app.chart.CompositeGraphView;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.layout.ModificationListener;
import app.layout.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;

public class AnalysisRegistry {
    /**
     * Set while refreshFromSource runs, so a nested call returns at once.
     */
    private static boolean refreshing = false;
    /**
     * Key from makeKey to document; every access in this class locks on this map.
     */
    private static Map analysesByKey = new HashMap();
    /**
     * addListener and removeListener replace this list instead of changing it, so a loop over it
     * sees a fixed list.
     */
    static List listeners = new ArrayList();

    public static boolean anyRunning() {
        // A dirty document counts as running here: true when any open document has unsaved
        // changes.
        for (AnalysisDocument doc : (List<AnalysisDocument>) snapshot())
            if (doc.isDirty()) return true;
        return false;
    }

    public static List getRunningAnalyses() {
        List list = new ArrayList();
        for (AnalysisDocument doc : (List<AnalysisDocument>) snapshot())
            if (doc.isDirty()) list.add(doc);
        return list;
    }
    
    private static List snapshot() {
        synchronized(analysesByKey) {
            // Copying under the lock lets callers loop without holding it while documents are
            // registered or closed.
            return new ArrayList(analysesByKey.values());
        }
    }
    
    public static AnalysisDocument open(Analysis analysis) {
        String key = keyOf(analysis);
        // An open document is reloaded in place with the given analysis, so callers share one
        // document per key.
        AnalysisDocument doc = lookup(key);
        if (doc == null) {
            doc = new AnalysisDocument(analysis);
            doc.load();
            register(key, doc);
        }
        else reload(doc, analysis);
        return doc;
    }

    public static AnalysisDocument openByName(String name, MWInstrument instrument) {
        // Returns null for a null instrument and, after printing the exception, for any failure
        // below.
        if (instrument == null) return null;
        try {
            // A blank name is the instrument's "Primary Analysis", and is keyed as that name.
            if (CommonUtils.isBlank(name))
                name = "Primary Analysis";
            String key = makeKey(instrument, name);
            AnalysisDocument doc = lookup(key);
            // An open document is returned as it is, without the reload that open does.
            if (doc != null) return doc;
            Analysis analysis = AnalysisDirectory.load(instrument, name);
            if (analysis == null)
                analysis = new Analysis(name, instrument);
            doc = new AnalysisDocument(analysis);
            try {
                doc.load();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // If load throws on the stored analysis, a new empty analysis under the same name
                // is opened instead.
                analysis = new Analysis(name, instrument);
                doc = new AnalysisDocument(analysis);
                doc.load();
            }
            register(key, doc);
            return doc;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static AnalysisDocument createNew(MWInstrument instrument) throws MWException {
        // The new document is neither loaded nor registered, so lookup and get do not find it.
        Analysis analysis = new Analysis(instrument);
        AnalysisDocument d = new AnalysisDocument(analysis);
        return d;
    }

    public static void rename(Analysis newAnalysis, String origName) throws MWException {
        String key = keyOf(newAnalysis);
        // When no document is open under the new analysis's key, one is created from it, loaded
        // and registered, and the charts below belong to it.
        AnalysisDocument doc = lookup(key);
        if (doc == null) {
            Analysis analysis = newAnalysis;
            AnalysisDocument tmp = lookup(keyOf(analysis));
            if (tmp == null) {
                tmp = new AnalysisDocument(analysis);
                tmp.load();
                register(keyOf(analysis), tmp);
            }
            doc = tmp;
            if (doc == null) {
                CommonUtils.AppLogger.warning("AnalysisDirectory::renameAnalysis() Analysis not found: " + newAnalysis);
                return;
            }
        }
        // The stored analysis is renamed before the map entry moves to the new analysis's key.
        AnalysisDirectory.rename(newAnalysis, origName);
        synchronized (analysesByKey) {
            analysesByKey.remove(key);
            String newKey = keyOf(newAnalysis);
            analysesByKey.put(newKey, doc);
        }
        // Each Swing chart recalculates and tells its frame and host that the data changed.
        for (ChartPanel2 panel : (List<ChartPanel2>) doc.getActiveCharts()) {
            panel.recalculate();
            panel.getSettings().getFrame().onModified();
            panel.getSettings().onDataChanged();
        }
        // The FX views' tabs show the new name at once, on the UI thread (the Swing rename dialog calls from its own).
        List<CompositeGraphView> views = doc.getActiveSubCharts();
        UiUtil.runOnUiThread(() -> {
            for (CompositeGraphView view : views)
                if (view.getOwner() != null) view.getOwner().onChartUpdated(view);
        });
    }

    public static void addListener(ModificationListener listener) {
        // Null and already present listeners are ignored; the new list is built from a copy and
        // swapped in under the class lock.
        if (listener == null || listeners.contains(listener)) return;
        synchronized(AnalysisRegistry.class) {
            List l = new ArrayList(listeners);
            l.add(listener);
            listeners = l;
        }
    }
    
    public static void removeListener(ModificationListener listener) {
        // Same copy-and-swap as addListener.
        if (listener == null || !listeners.contains(listener)) return;
        synchronized(AnalysisRegistry.class) {
            List l = new ArrayList(listeners);
            l.remove(listener);
            listeners = l;
        }
    }
    
    public static void removeListenerFromAll(ModificationListener listener) {
        // Goes over a snapshot, so a document registered during the loop keeps the listener.
        for (AnalysisDocument doc : (List<AnalysisDocument>) snapshot())
            doc.removeListener(listener);
    }
    
    public static void removeUndoListenerFromAll(UndoableEditListener listener) {
        for (AnalysisDocument doc : (List<AnalysisDocument>) snapshot())
            doc.removeUndoListener(listener);
    }
    
    private static void register(String key, AnalysisDocument doc) {
        synchronized (analysesByKey) {
            analysesByKey.put(key, doc);
        }
        // Each call adds a new forwarder to the document, whose notifier then passes its events to
        // the registry listeners.
        doc.addListener(new RegistryForwarder());
    }
    
    public static void close(Analysis analysis) {
        // Closes the document's charts and views and drops its key, then deletes the stored
        // analysis.
        if (analysis == null) return;
        closeAnalysis(keyOf(analysis));
        AnalysisDirectory.delete(analysis);
    }

    public static void deleteAnalysis(AnalysisInfo info) {
        if (info == null) return;
        // Finds the open document by the info's instrument and name; closing its analysis also
        // deletes it from the directory.
        AnalysisDocument doc = lookup(makeKey(info.getInstrument(), info.getName()));
        Analysis analysis = doc.getAnalysis();
        close(analysis);
        AnalysisDirectory.delete(doc.getAnalysis());
    }

    public static AnalysisDocument get(Analysis analysis) {
        return lookup(keyOf(analysis));
    }
    
    private static AnalysisDocument lookup(String key) {
        synchronized (analysesByKey) {
            return (AnalysisDocument) analysesByKey.get(key);
        }
    }

    public static void closeAnalysis(String key) {
        AnalysisDocument doc = lookup(key);
        if (doc == null) return;
        // Each Swing chart leaves its host. A host left with no children is ended by its frame
        // type: a ChartFrame is cleaned up, a console frame drops the host, and any other host is
        // disposed.
        for (ChartPanel2 chart : new ArrayList<ChartPanel2>(doc.getActiveCharts())) {
            AnalysisHost host = chart.getSettings();
            host.removeChart(chart);
            if (CommonUtils.isEmpty(host.getChildren())) {
                if (host.getFrame() instanceof ChartFrame) host.getFrame().cleanup();
                else if (host.getFrame() instanceof DockableConsoleFrame) ((DockableConsoleFrame) host.getFrame()).removeHost(host);
                else {
                    host.dispose();
                }
            }
        }
        // In JavaFX the document's views are tabs of their chart windows: each tab closes as its
        // close button closes it.
        for (CompositeGraphView view : new ArrayList<CompositeGraphView>(doc.getActiveSubCharts())) {
            // Views without an owner, or whose owner's center is not a TabPane, are skipped, and
            // so is the window check below.
            if (view.getOwner() == null || !(view.getOwner().getCenter() instanceof TabPane)) continue;
            for (Tab tab : new ArrayList<Tab>(((TabPane) view.getOwner().getCenter()).getTabs())) {
                if (tab.getContent() != view) continue;
                tab.getTabPane().getTabs().remove(tab);
                // The tab is removed from its pane, then a CLOSED_EVENT is fired on it so that its
                // close handlers run.
                Event.fireEvent(tab, new Event(Tab.CLOSED_EVENT));
            }
            // As the Swing part above, a window left with no view goes.
            if (view.getOwner().getCompositeViews().isEmpty()) view.getOwner().close();
        }
        synchronized (analysesByKey) {
            // The key is dropped last, after the charts and views are closed.
            analysesByKey.remove(key);
        }
    }

    private static String keyOf(Analysis analysis) {
        // A null analysis, or one without an instrument, maps to the empty key.
        if (analysis == null) return "";
        return makeKey(analysis.getInstrument(), analysis.getName());
    }
    
    private static String makeKey(MWInstrument instr, String name) {
        if (instr == null) return "";
        // Example: symbol ABC on exchange XYZ with the name Daily gives "ABC.XYZ:Daily"; a rename
        // changes only the part after the colon.
        return instr.getSymbol() + '.' + instr.getExchangeSymbol() + ':' + name;
    }

    public static List getKeys() {
        synchronized (analysesByKey) {
            return new ArrayList(analysesByKey.keySet());
        }
    }

    /**
     * Reloads every open analysis whose source file has changed since it was last read.
     */
    public static void refreshFromSource() {
        // Returns at once while a refresh is running or when analyses are not stored in files.
        if (refreshing || !AnalysisSources.isFileStorage()) return;
        try {
            refreshing = true;
            for (AnalysisDocument doc : (List<AnalysisDocument>) snapshot()) {
                if (doc == null) continue;
                Analysis analysis = doc.getAnalysis();
                if (analysis == null) continue;
                boolean updated = false;
                // A new source file is taken and always reloaded. Otherwise an existing file is
                // reloaded only when no write is in progress and its modification time is later
                // than the last update; for example, a lastModified of 2000 against a
                // srcLastUpdated of 1500 reloads. Missing files and files being written are
                // skipped.
                File srcFile = analysis.checkNewSrcFile();
                if (srcFile != null) {
                    analysis.setSrcFile(srcFile);
                    updated = true;
                }
                else if (analysis.getSrcFile() != null && analysis.getSrcFile().exists() && !analysis.isWriteInProgress()) {
                    updated = analysis.getSrcFile().lastModified() > analysis.getSrcLastUpdated();
                }
                else continue;
                if (updated) {
                    try {
                        // A failed or blank read keeps the old data, but updateTimestamp still
                        // runs.
                        String xml = CommonUtils.readFile(analysis.getSrcFile());
                        if (!CommonUtils.isBlank(xml))
                            analysis.setData(xml);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    analysis.updateTimestamp();
                    List<ChartPanel2> charts = doc.getActiveCharts();
                    // A dirty document with open charts goes to AnalysisModifiedTask with its
                    // first chart, and this thread waits while the Swing thread handles it;
                    // otherwise the reload is queued without waiting.
                    if (!CommonUtils.isEmpty(charts) && doc.isDirty()) {
                        try {
                            SwingUtilities.invokeAndWait(new AnalysisModifiedTask(charts.get(0), doc, analysis));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else SwingUtilities.invokeLater(new ReplaceAnalysisTask(doc, analysis));
                }
            }
        }
        finally {
            // Cleared in finally, so an exception does not leave later refreshes blocked.
            refreshing = false;
        }
    }
    
    public static void reloadAll(List analyses) {
        for (Object obj : analyses) {
            Analysis analysis = (Analysis)obj;
            String key = keyOf(analysis);
            AnalysisDocument doc = lookup(key);
            // Only documents already open under the analysis's key and holding a different
            // Analysis instance are reloaded.
            if (doc != null && doc.getAnalysis() != analysis)
                reload(doc, analysis);
        }
    }
    
    static void reload(AnalysisDocument doc, Analysis analysis) {
        try {
            // The document takes the analysis and rebuilds its graphs from its data before any
            // view is refreshed.
            doc.setAnalysis(analysis);
            doc.load();
            if (UiUtil.isJavaFx()) {
                // JavaFX views reread their settings and redraw. Swing panels rebuild their graphs
                // at the bar size they had, match the host's range to the main graph's selection
                // and reload their data.
                for (CompositeGraphView chart : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
                    chart.loadSettings();
                    chart.redrawGraphs();
                }
            }
            else if (!CommonUtils.isEmpty(doc.getActiveCharts())) {
                for (ChartPanel2 panel : (List<ChartPanel2>)doc.getActiveCharts()) {
                    BarSize barSize = panel.getBarSize();
                    panel.removeAllGraphs();
                    panel.setBarSize2(barSize);
                    panel.loadAllGraphs2();
                    panel.layoutGraphs2();
                    AnalysisHost host = panel.getSettings();
                    if (host.getRange() != panel.getMainGraph().updateSelection())
                        host.setRange(panel.getMainGraph().updateSelection());
                    panel.reloadData();
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * React to Undo and Redo events
     */
    static void fireUndoOrRedo(boolean undo) {
        // Loops over the list held when the call starts; listeners added or removed meanwhile take
        // effect from the next event.
        for (ModificationListener l : (List<ModificationListener>) listeners)
            l.undoOrRedoHappened(undo);
    }

}
