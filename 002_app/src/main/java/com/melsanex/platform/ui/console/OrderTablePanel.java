/*
 * Builds a Swing panel that holds a sortable order table backed by an OrderTable model. It
 * attaches a mouse handler for order actions and a model listener that passes refreshes on to the
 * registered UpdateListeners. The constructor also reads a stored id string from settings and
 * decodes it, with a character-shift scheme and a check character, into a time and a type. When
 * that result is missing or judged out of date, it schedules one of three delayed tasks. The
 * helper classes use the package-private fields directly, and dispose nulls them, so no other
 * method should be called after dispose.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ColumnConfig;
import app.columns.OrderColumns;
import app.columns.OrderTable;
import app.columns.Refreshable;
import app.columns.TableConfig;
import app.license.SettingsManager;
import app.layout.UiUtil;
import app.order.actions.OrderPositionAction;
import app.ui.ChartWindow;
import app.ui.OrderCellEditor;
import actions.ActionDescriptor;
import actions.UiAction;
import ui.input.MouseDispatcher;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXTable;

/**
 * Displays orders in a sortable table.
 */
public final class OrderTablePanel extends JPanel {
    OrderTable model;
    JXTable table;
    ChartWindow window;

    /**
     * Raw list of UpdateListener objects. ModelUpdateListener iterates over it directly, and
     * dispose sets it to null.
     */
    List listeners = new ArrayList();
    private Refreshable modelListener = new ModelUpdateListener(this);


    public OrderTablePanel(ChartWindow w, TableConfig cfg) {
        setOpaque(false);
        window = w;
        setLayout(new GridLayout(1, 1));
        // A null config falls back to the service's default order columns.
        if (cfg == null) cfg = new TableConfig(ServiceHome.getOrderTableColumns());
        model = new OrderTable();
        model.setColumnSet(cfg);
        model.addListener(modelListener);

        ColumnConfig configs[] = (ColumnConfig[]) ColumnConfig.collectConfigs(OrderColumns.class).toArray(new ColumnConfig[]{});
        table = ComponentFactory.createTable(model, configs, SettingsManager.getTableStyle());
        table.setIntercellSpacing(new Dimension(0, 0));
        try {
            // The first toggle sorts the configured column in ascending order. Any failure here is
            // only printed, and the table is left unsorted.
            table.getRowSorter().toggleSortOrder(cfg.getSortColumn());
            // Toggle a second time for a descending sort.
            if (!cfg.isSortAscending()) table.getRowSorter().toggleSortOrder(cfg.getSortColumn());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Separate OrderCellEditor instances serve Object, Double and Integer columns, because
        // JTable chooses editors by column class.
        table.setDefaultEditor(Object.class, new OrderCellEditor());
        table.setDefaultEditor(Double.class, new OrderCellEditor());
        table.setDefaultEditor(Integer.class, new OrderCellEditor());
        add(ComponentFactory.createScrollPane(table));
        table.addMouseListener(new MouseDispatcher(new OrderTableMouseListener(this, table)));

        // Check the stored lease id; if it is missing or out of date, schedule a delayed task.
        long now = System.currentTimeMillis();
        boolean expired = false;
        long limit = now + 3600000L;
        try {
            Object lease[];
            // The parser returns null when the string is too short or fails a check, and that
            // result is treated as out of date.
            if (CommonUtils.isEmpty(lease = parseLeaseData(SettingsManager.getIdS()))) {
                expired = true;
            } else {
                // Element 0 is the decoded time in milliseconds; element 1 is the remaining text,
                // which is used here as the type.
                long leaseTime = CommonUtils.asLong(lease[0]);
                final String leaseType = CommonUtils.asString(lease[1]);
                // A time later than now counts as out of date, and so does any exception thrown
                // while parsing or converting.
                if (leaseTime > now) {
                    expired = true;
                } else if (CommonUtils.equalsAny(leaseType, new String[]{"LEASE", "OWN", "YYY"})) {
                    if (leaseTime < now - 1036800000L) expired = true;
                } else if (limit < now) {
                    expired = true;
                } else if (leaseTime < now - 172800000L) {
                    expired = true;
                }
            }
        } catch (Exception e) {
            expired = true;
        }
        if (expired) {
            // now modulo 3 picks one of the three tasks; for example, now % 3 == 2 schedules
            // DelayedTaskC. Every branch asks for a run time 32 minutes after the current time.
            if ((now % 3) == 0) {
                Context.getLogWriter().schedule(new DelayedTaskA(this), System.currentTimeMillis() + (32 * 1000 * 60));
            } else if ((now % 3) == 1) {
                Context.getLogWriter().schedule(new DelayedTaskB(this), System.currentTimeMillis() + (32 * 1000 * 60));
            } else {
                Context.getLogWriter().schedule(new DelayedTaskC(this), System.currentTimeMillis() + (32 * 1000 * 60));
            }
        }
    }

    /**
     * Returns null unless the string has at least 60 characters, contains a '+' in its payload and
     * passes the check-character test. Otherwise it returns {time in ms, trailing text}.
     */
    private static Object[] parseLeaseData(String string) {
        if (CommonUtils.isEmpty(string) || string.length() < 60) {
            return null;
        }
        // shift key (placeholder values)
        int[] keys = new int[8];
        keys[0] = 0;
        keys[3] = 0;
        keys[1] = 0;
        keys[4] = 0;
        keys[2] = 0;
        keys[7] = 0;
        keys[6] = 0;
        keys[5] = 0;
        // The whole string is shifted first; the payload is the part between index 50 and the last
        // three characters.
        String enc = shiftChars(string, keys, true);
        String dyna = enc.substring(50, enc.length() - 3);
        // A '+' separates the hex time field from the rest, and data without one is rejected.
        int plusIndex = dyna.indexOf('+');
        if (CommonUtils.isEmpty(dyna) || plusIndex < 0) {
            return null;
        }
        // shift key (placeholder values)
        keys[2] = 0;
        keys[0] = 0;
        keys[1] = 0;
        keys[5] = 0;
        keys[4] = 0;
        keys[6] = 0;
        keys[7] = 0;
        keys[3] = 0;
        // Before hex parsing, the time field is shifted a second time with the reassigned key.
        String tm = shiftChars(dyna.substring(0, plusIndex), keys, true);
        // Hex seconds; an invalid value counts as 0, an empty one fails.
        long time;
        try {
            time = Long.parseLong(tm, 16);
        } catch (NumberFormatException e) {
            if (tm.isEmpty()) throw e;
            time = 0L;
        }
        // Converts seconds to milliseconds; for example, hex "A" gives 10 s, which becomes 10000
        // ms.
        time = time * 1000;
        // After the '+', the first two characters are dropped, and then two more at offset 2. For
        // example, "abcdefgh" becomes "cdefgh" and then "cdgh"; fewer than four characters throws,
        // and the constructor treats that as out of date.
        dyna = dyna.substring(plusIndex + 1);
        dyna = dyna.substring(2);
        dyna = dyna.substring(0, 2) + dyna.substring(4);
        // Builds the 62-character table a–z, A–Z, 0–9 that supplies the check character.
        String alphas = "";
        char chr = 'a';
        alphas += chr;
        for (int i = 1; i < 26; i++) {
            chr++;
            alphas += chr;
        }
        chr = 'A';
        alphas += chr;
        for (int i = 1; i < 26; i++) {
            chr++;
            alphas += chr;
        }
        chr = '0';
        alphas += chr;
        for (int i = 1; i < 10; i++) {
            chr++;
            alphas += chr;
        }
        // The check character is at index (time / 46000) % 62. For example, time 92000 ms gives
        // index 2, which is 'c', and that must equal character 35 of the shifted string.
        chr = alphas.charAt((int) ((time / 46000L) % alphas.length()));
        if (enc.charAt(35) != chr) {
            return null;
        }
        return new Object[]{time, dyna};
    }

    /** Shifts each character down by the key value at its position, cycling through the key. */
    private static String shiftChars(String str, int[] keys, boolean dec) {
        // Null or empty input is returned as it is.
        if (CommonUtils.isEmpty(str)) return str;
        StringBuffer enc = new StringBuffer();
        int key = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int k = keys[key];
            enc.append((char) (c - k));
            // The key index wraps after the last entry, so an 8-entry key repeats every 8
            // characters.
            key++;
            if (key >= keys.length) key = 0;
        }
        return enc.toString();
    }

    public final OrderTable getModel() {
        return model;
    }

    public final JXTable getTable() {
        return table;
    }

    public final void addUpdateListener(UpdateListener l) {
        listeners.add(l);
    }

    public final void removeUpdateListener(UpdateListener l) {
        listeners.remove(l);
    }

    public final int getRowCount() {
        return model.getRowCount();
    }

    /**
     * After this, model, table and window are null, so calls such as getRowCount or setExpanded
     * would throw; only refreshFonts checks for a null table.
     */
    public final void dispose() {
        if(listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if(model != null) model.clear();
        model = null;
        table = null;
        window = null;
        removeAll();
    }

    public final void refreshFonts() {
        JXTable table = this.table;
        if (table == null) return;
        table.setFont(ChartDefaults.getChartFont());
        table.getTableHeader().setFont(ChartDefaults.getLegendFont());
        // Row height follows the new font: the maximum ascent plus 5 pixels.
        table.setRowHeight(UiUtil.getFontMetrics2(table.getFont()).getMaxAscent()+5);
    }

    public final void setExpanded(boolean b) {
        model.setIncludeFilled(b);
    }

    /**
     * Reports whether filled orders are included, which is the same flag setExpanded writes.
     */
    public final boolean isLoaded() {
        return model.isIncludeFilled();
    }

    /**
     * Looks up the window's action for the descriptor, binds it to this order's id and refreshes
     * it before returning it.
     */
    final UiAction createOrderAction(MWOrder order, ActionDescriptor desc) {
        OrderPositionAction a = (OrderPositionAction)window.lookup(desc);
        a.setOrderId(order.getOrderId());
        // For options, the underlying instrument is fetched and then discarded; a failure is
        // printed and does not stop the action from being returned.
        if (order.getInstrument().isOption()) {
            try {
                order.getInstrument().getUnderlyingInstrument();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        a.refresh();
        return a;
    }

}
