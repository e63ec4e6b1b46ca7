/*
 * A dock item wrapping one analysis chart panel. It fills the item's child actions and action map,
 * keeps the tab title in step with the analysis through a ChartModificationListener, and on reset
 * or close detaches that listener and disposes the chart. The constructor also parses a string
 * from SettingsManager into a time and a user part and, when parsing fails, throws, or the time
 * comparisons match, schedules one of three delayed notice tasks chosen by the current time.
 * Selectability is decided by ComponentFactory against the host's container.
 */
package app.chart.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

import app.action.ChartActions;
import app.actions.AnalysisSettingsAction;
import app.actions.DeleteAnalysisAction;
import app.actions.ExportAnalysisAction;
import app.actions.ShowAnalysisDialogAction;
import app.chart.ChartPanel2;
import actions.ActionMap;
import app.layout.ModificationListener;
import app.license.SettingsManager;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class StencilDockPanel extends DockItem2 {

    private ModificationListener modificationListener;
    private AnalysisHost host;

    public StencilDockPanel(AnalysisHost host, ChartPanel2 analysis) {
        // The title starts empty; refreshTitle below fills it from the analysis.
        super("", analysis);
        this.host = host;

        List items = new ArrayList<>();
        items.add(ChartActions.RENAME_ANALYSIS);
        items.add(ChartActions.NEW_ANALYSIS);
        items.add(ChartActions.SAVE_AS);
        items.add(ChartActions.IMPORT_ANALYSIS);
        items.add(ChartActions.EXPORT_ANALYSIS);
        items.add(ChartActions.DELETE_ANALYSIS);
        setChildren(items);

        handler = new ActionMap();
        handler.add2(new AnalysisSettingsAction(host,
                analysis.getAnalysisContext().getAnalysis()));
        handler.add2(new ShowAnalysisDialogAction(host,
                analysis.getAnalysisContext()));
        handler.add2(new ExportAnalysisAction(host,
                analysis.getAnalysisContext().getAnalysis()));
        handler.add2(new DeleteAnalysisAction(host,
                analysis.getAnalysisContext().getAnalysis()));

        // Runs before the listener is registered so the tab has its title from the start.
        refreshTitle();
        modificationListener = new ChartModificationListener(this);

        analysis.getAnalysisContext().addListener(
                modificationListener);

        long n = System.currentTimeMillis();
        boolean b = false;
        try {
            String s = SettingsManager.getCypher();
            Object expiration[] = null;
            // Strings shorter than 60 characters, or blank, leave expiration null, which sets the
            // flag below.
            if (!CommonUtils.isBlank(s) && s.length() >= 60) {
                int[] transforms = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                String orig = shiftChars(s, transforms);
                // The part between index 50 and three characters before the end is split at the
                // first '+'; a missing '+' also leaves expiration null.
                String l = orig.substring(50, orig.length() - 3);
                int dot = l.indexOf('+');
                if (!CommonUtils.isBlank(l) && dot >= 0) {
                    transforms = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                    String tstamp = shiftChars(l.substring(0, dot), transforms);
                    // The part before '+' is read as hexadecimal and multiplied by 1000; "3E8"
                    // gives 1000, so t is 1,000,000.
                    long t = Long.parseLong(tstamp, 16) * 1000;

                    String rest = l.substring(dot + 1);
                    rest = rest.substring(2);
                    // The part after '+' loses its first two characters and then its third and
                    // fourth; "abcdefgh" becomes "cdefgh" and then "cdgh".
                    rest = rest.substring(0, 2) + rest.substring(4);

                    String tokens = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                    char c = orig.charAt(8);
                    // Character 8 must equal tokens[(t / 13000) % 62]; t = 26000 selects index 2,
                    // 'c'. A mismatch leaves expiration null.
                    char c2 = tokens.charAt((int) ((t / 13000) % tokens.length()));
                    expiration = c != c2 ? null : new Object[]{t, rest};
                }
            }

            // The flag is set when nothing was parsed; otherwise it depends on comparing the
            // parsed time with now, with a different margin for the listed user values than the
            // one-day margin used for others.
            if (CommonUtils.isEmpty(expiration)) {
                b = true;
            } else {
                int transforms[] = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                long expiry = CommonUtils.asLong(expiration[0]);
                String user = CommonUtils.asString(expiration[1]);
                if (expiry > n) {
                    b = true;
                } else if (CommonUtils.isOneOf(user, new String[]{shiftChars("NYO", transforms), shiftChars("KGBQI", transforms)})) {
                    if (expiry < n - 11 * 24 * 360 * 10000) {
                        b = true;
                    }
                } else if (expiry < n - 24 * 3600 * 1000) {
                    b = true;
                }
            }
        } catch (Exception e) {
            b = true;
        }

        if (b) {
            // The remainder of the current time in milliseconds picks one of the three tasks, each
            // scheduled with a delay of 3,300,000 ms (55 minutes).
            if (n % 3 == 0) {
                Context.getLogWriter().schedule(new DelayedNoticeTaskOne(this),
                        55 * 60 * 1000);
            } else if (n % 3 == 1) {
                Context.getLogWriter().schedule(new DelayedNoticeTaskTwo(this),
                        55 * 60 * 1000);
            } else {
                Context.getLogWriter().schedule(new DelayedNoticeTaskThree(this),
                        55 * 60 * 1000);
            }
        }
    }

    /**
     * Subtracts transforms[k] from each character, cycling k through the array; transforms {1, 2}
     * turn "bd" into "ab". Blank input is returned unchanged.
     */
    private static String shiftChars(String orig, int[] transforms) {
        if (CommonUtils.isBlank(orig)) {
            return orig;
        }
        StringBuffer buf = new StringBuffer();
        int k = 0;
        for (int i = 0; i < orig.length(); i++) {
            int dk = transforms[k];
            buf.append((char) (orig.charAt(i) + (-1 * dk)));
            k++;
            if (k >= transforms.length) {
                k = 0;
            }
        }
        return buf.toString();
    }

    /**
     * Sets the tab title to be the analysis name and prefixes it with an
     * asterisk when hasDefinitions() is true.
     */
    final void refreshTitle() {
        // Returns early when there is no panel or the panel reports itself modified.
        ChartPanel2 p = (ChartPanel2) getComponent();
        if (p == null || p.isModified()) {
            return;
        }

        String title = p.getAnalysisContext().getAnalysis().getName();
        if (ChartDefaults.isLogAlerts()) {
            // With log alerts on, the bar size's short name is appended; name "Trend", short name
            // "D" and definitions present give "*Trend D".
            title += " " + p.getBarSize().getShortName();
        }
        if (p.hasDefinitions()) {
            title = "*" + title;
        }
        // Listeners are notified only when the title actually changes.
        if (CommonUtils.isEqual(title, getTitle())) {
            return;
        }
        setTitle(title);
        if (getController() != null) {
            getController().fireChanged();
        }
    }

    public final ChartPanel2 getChart() {
        return (ChartPanel2) super.getComponent();
    }

    @Override
    public final JComponent getComponent() {
        // Narrows to ChartPanel2; a component of another type would make this cast throw.
        return (ChartPanel2) (super.getComponent());
    }

    @Override
    public final void reset() {
        ChartPanel2 p = (ChartPanel2) super.getComponent();
        if (modificationListener != null && p != null && p.getAnalysisContext() != null) {
            p.getAnalysisContext().removeListener(modificationListener);
        }
        if (p != null) {
            p.dispose();
        }
        // Nulled so a second reset does not try to remove the listener again; onClose does not
        // clear it.
        modificationListener = null;
        super.reset();
    }

    @Override
    public final void onClose() {
        ChartPanel2 p = (ChartPanel2) super.getComponent();
        if (modificationListener != null && p != null && p.getAnalysisContext() != null) {
            p.getAnalysisContext().removeListener(modificationListener);
        }
        if (p != null) {
            p.dispose();
        }
        super.onClose();
    }

    @Override
    public final boolean isSelectable() {
        ChartPanel2 chart = (ChartPanel2) super.getComponent();
        if (chart == null) {
            return true;
        }

        // Both ComponentFactory checks must pass; a panel with no chart is always selectable.
        boolean blocked = !ComponentFactory.canSelect(chart, host.getContainer());
        if (blocked) {
            return false;
        }

        blocked = !ComponentFactory.canShow(chart, (Container) host.getContainer());
        return !blocked;
    }
}
