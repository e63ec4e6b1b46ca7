package com.melsanex.platform.common;

import app.bar.Bar;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.html.HTMLEditorKit;
import org.w3c.dom.Element;

/**
 * The program's Swing components made in its fonts and colors, its message boxes, its formats for
 * prices, amounts, sizes and times, the stored values and configuration files, and its helpers for
 * bars and bar sizes.
 */
public final class ComponentFactory {
  private ComponentFactory() {}

  // ---- components

  public static JButton createButton(String text) { return button(new JButton(text)); }
  public static JButton createButton(ImageIcon icon) { return button(new JButton(icon)); }
  public static JButton createButton(String text, ImageIcon icon) { return button(new JButton(text, icon)); }
  public static JButton createPlainButton(String text) { return button(new JButton(text)); }

  /** A button showing only its icon, without border or focus ring. */
  public static JButton createIconButton(ImageIcon icon) {
    JButton b = button(new JButton(icon));
    b.setBorderPainted(false);
    b.setContentAreaFilled(false);
    b.setFocusable(false);
    return b;
  }

  /** A flat button showing only its text. */
  public static JButton createTextButton(String text) {
    JButton b = button(new JButton(text));
    b.setBorderPainted(false);
    b.setContentAreaFilled(false);
    return b;
  }

  /** A buy/sell style button: bold text in the action color; callers set its background. */
  public static JButton createActionButton(String text) {
    JButton b = new JButton(text);
    b.setFont(FontDefaults.getActionButtonFont());
    b.setForeground(Colors.ACTION_FG);
    b.setOpaque(true);
    return b;
  }

  public static JToggleButton createToggleButton(String text) { return button(new JToggleButton(text)); }

  private static <B extends AbstractButton> B button(B b) {
    b.setFont(FontDefaults.getButtonFont());
    return b;
  }

  public static JCheckBox createCheckBox(String text) { return createCheckBox(text, false); }

  public static JCheckBox createCheckBox(String text, boolean selected) {
    JCheckBox cb = new JCheckBox(text, selected);
    cb.setFont(FontDefaults.getCheckBoxFont());
    cb.setOpaque(false);
    return cb;
  }

  public static JLabel createLabel(String text) { return createLabel(text, false); }

  public static JLabel createLabel(String text, boolean bold) {
    JLabel l = new JLabel(text);
    l.setFont(bold ? FontDefaults.getLabelFont().deriveFont(java.awt.Font.BOLD) : FontDefaults.getLabelFont());
    return l;
  }

  public static JLabel createTitleLabel(String text) { return createTitleLabel(text, false); }

  /** A bold heading, with a line under it when separated is set. */
  public static JLabel createTitleLabel(String text, boolean separated) {
    JLabel l = new JLabel(text);
    l.setFont(FontDefaults.getTitleFont());
    if (separated) l.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.IMG_BORDER));
    return l;
  }

  /** Smaller grey text beside a field. */
  public static JLabel createSecondaryLabel(String text, boolean bold) {
    JLabel l = createLabel(text, bold);
    l.setFont(l.getFont().deriveFont(l.getFont().getSize2D() - 1f));
    l.setForeground(Colors.SS_TEXT);
    return l;
  }

  /** A help text wrapped to the panel, in italics unless bold is asked for. */
  public static JLabel createHelpLabel(String text, boolean bold) {
    JLabel l = createLabel("<html>" + HttpUtil.escapeXml(text) + "</html>", bold);
    if (!bold) l.setFont(l.getFont().deriveFont(java.awt.Font.ITALIC));
    return l;
  }

  /** A label that wraps its text at the given width in pixels. */
  public static JLabel createWrappedLabel(String text, int width) {
    return createLabel("<html><div style='width:" + width + "px'>" + HttpUtil.escapeXml(text) + "</div></html>");
  }

  public static JComboBox createComboBox() { return combo(new JComboBox()); }
  public static JComboBox createComboBox(Object[] items) { return combo(new JComboBox(items)); }
  public static JComboBox createComboBox(Collection items) { return createComboBox(items.toArray()); }

  private static JComboBox combo(JComboBox cb) {
    cb.setFont(FontDefaults.getDefaultFont());
    return cb;
  }

  public static JScrollPane createScrollPane(Component view) {
    JScrollPane sp = new JScrollPane(view);
    sp.setBorder(BorderFactory.createLineBorder(Colors.IMG_BORDER));
    sp.getVerticalScrollBar().setUnitIncrement(16);
    return sp;
  }

  public static JTable createTable(TableModel model) { return createTable(model, null); }

  /** A table in the value font whose columns are sorted by the sorter when one is given. */
  public static JTable createTable(TableModel model, RowSorter sorter) {
    JTable t = new JTable(model);
    t.setFont(FontDefaults.getValueFont());
    t.getTableHeader().setFont(FontDefaults.tableHeader1Font());
    t.setRowHeight(t.getFontMetrics(t.getFont()).getHeight() + 4);
    t.setFillsViewportHeight(true);
    if (sorter != null) t.setRowSorter(sorter);
    return t;
  }

  /** A read-only HTML pane. */
  public static JEditorPane createEditorPane() {
    JEditorPane p = new JEditorPane("text/html", "");
    p.setEditable(false);
    p.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    p.setFont(FontDefaults.getDefaultFont());
    return p;
  }

  public static JEditorPane createHtmlPane() { return createEditorPane(); }

  public static JEditorPane createHtmlPane(HTMLEditorKit kit) {
    JEditorPane p = createEditorPane();
    p.setEditorKit(kit);
    return p;
  }

  public static JPanel createTitledPanel(String title) {
    JPanel p = new JPanel();
    p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.IMG_BORDER), title,
        0, 0, FontDefaults.getTitleFont()));
    return p;
  }

  public static JSplitPane createSplitPane() {
    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    sp.setBorder(null);
    sp.setContinuousLayout(true);
    return sp;
  }

  /** A chooser opened in the folder, or in the last folder used when it is null. */
  public static JFileChooser createFileChooser(File dir, Component parent) {
    JFileChooser fc = new JFileChooser(dir != null ? dir : ChartDefaults.getLastDirectory());
    configureFileChooser(fc);
    return fc;
  }

  public static void configureFileChooser(JFileChooser fc) {
    fc.setFont(FontDefaults.getDefaultFont());
    fc.setMultiSelectionEnabled(false);
  }

  public static void configureDirectoryChooser(JFileChooser fc) {
    configureFileChooser(fc);
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  }

  /** Lets the user pick a file, starting at the given one; null when cancelled. */
  public static File chooseFile(File file, Object owner) {
    JFileChooser fc = createFileChooser(file == null ? null : file.getParentFile(), null);
    if (file != null) fc.setSelectedFile(file);
    if (fc.showOpenDialog(getWindow(owner)) != JFileChooser.APPROVE_OPTION) return null;
    File f = fc.getSelectedFile();
    ChartDefaults.setLastDirectory(f.getParentFile());
    return f;
  }

  /** Gives the buttons one size, that of the largest. */
  public static void equalizeSizes(List buttons) {
    int w = 0, h = 0;
    for (Object o : buttons) {
      Dimension d = ((JComponent) o).getPreferredSize();
      w = Math.max(w, d.width);
      h = Math.max(h, d.height);
    }
    Dimension size = new Dimension(w, h);
    for (Object o : buttons) {
      ((JComponent) o).setPreferredSize(size);
      ((JComponent) o).setMinimumSize(size);
    }
  }

  public static void styleButtons(List buttons) {
    for (Object o : buttons) {
      AbstractButton b = (AbstractButton) o;
      b.setFont(FontDefaults.getButtonFont());
      b.setFocusable(false);
    }
  }

  /** Makes the buttons exclusive, as radio buttons are. */
  public static void groupButtons(List buttons) {
    ButtonGroup g = new ButtonGroup();
    for (Object o : buttons) g.add((AbstractButton) o);
  }

  public static boolean isPopupTrigger(MouseEvent e) { return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e); }
  public static boolean isRightClick(MouseEvent e) { return SwingUtilities.isRightMouseButton(e); }

  public static void setCursor(Component c, Cursor cursor) {
    Window w = getWindow(c);
    (w != null ? w : c).setCursor(cursor);
  }

  public static void scrollToCell(JTable table, int row, int col) {
    table.scrollRectToVisible(table.getCellRect(row, col, true));
  }

  /** The window holding a component (or the window itself); null for anything else. */
  public static Window getWindow(Object owner) {
    if (owner instanceof Window) return (Window) owner;
    if (owner instanceof Component) return SwingUtilities.getWindowAncestor((Component) owner);
    return null;
  }

  public static Frame getFrame(Object owner) {
    Window w = getWindow(owner);
    while (w != null && !(w instanceof Frame)) w = w.getOwner();
    return (Frame) w;
  }

  /** Makes the themes the current chart and bar themes. */
  public static void applyTheme(ChartTheme chartTheme, BarTheme barTheme) {
    if (chartTheme != null) ChartTheme.setTheme(chartTheme);
    if (barTheme != null) BarTheme.setTheme(barTheme);
  }

  // ---- message boxes. Callers pass (message, title) or (title key, message key): a TITLE_ key
  // first is taken as the title, and keys are looked up.

  public static void showError(String a, String b) { show(null, a, b, JOptionPane.ERROR_MESSAGE); }
  public static void showError(Object owner, String a, String b) { show(owner, a, b, JOptionPane.ERROR_MESSAGE); }
  public static void showWarning(String a, String b) { show(null, a, b, JOptionPane.WARNING_MESSAGE); }
  public static void showWarning(Object owner, String a, String b) { show(owner, a, b, JOptionPane.WARNING_MESSAGE); }
  public static void showMessage(Object owner, String a, String b) { show(owner, a, b, JOptionPane.INFORMATION_MESSAGE); }

  private static void show(Object owner, String a, String b, int type) {
    boolean titleFirst = a != null && a.startsWith("TITLE_") && isKey(a);
    String title = text(titleFirst ? a : b), msg = text(titleFirst ? b : a);
    Runnable r = () -> MOptionPane.showMessageDialog(getWindow(owner), msg, title, type);
    if (SwingUtilities.isEventDispatchThread()) r.run();
    else SwingUtilities.invokeLater(r);
  }

  private static boolean isKey(String s) { return s != null && s.matches("[A-Z][A-Z0-9_]*_[A-Z0-9_]+"); }
  private static String text(String s) { return isKey(s) ? Messages.getString(s) : s; }

  // ---- formats

  private static String fmt(String pattern, double v) { return new DecimalFormat(pattern).format(v); }

  public static String formatAmount(double v) { return fmt("#,##0.00", v); }

  /** A profit or loss with its sign, such as +1,250.00 or -75.50. */
  public static String formatPnl(double v) { return (v > 0 ? "+" : "") + formatAmount(v); }

  public static String formatQuantity(long v) { return fmt("#,##0", v); }

  /** Large counts in thousands, millions or billions: 1,250,000 gives 1.25M. */
  public static String abbreviate(long v) {
    long a = Math.abs(v);
    if (a >= 1_000_000_000L) return fmt("0.##", v / 1e9) + "B";
    if (a >= 1_000_000L) return fmt("0.##", v / 1e6) + "M";
    if (a >= 10_000L) return fmt("0.#", v / 1e3) + "K";
    return formatQuantity(v);
  }

  /** A symbol as written to settings files: trimmed, never null. */
  public static String formatSymbol(String symbol) { return symbol == null ? "" : symbol.trim(); }

  public static String formatPrice(double v) { return CommonUtils.format(v); }

  /** A price with as many decimals as the tick size has. */
  public static String formatPrice(double v, double tick) { return CommonUtils.format(v, tick); }

  private static String date(String pattern, long t, TimeZone tz) {
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setTimeZone(tz != null ? tz : TimeZone.getDefault());
    return f.format(new Date(t));
  }

  public static String formatDate(long t, TimeZone tz) { return date("MM/dd/yyyy", t, tz); }
  public static String formatDateTime(long t, TimeZone tz) { return date("MM/dd/yyyy HH:mm:ss", t, tz); }
  public static String formatTime(long t, TimeZone tz) { return date("HH:mm:ss", t, tz); }
  public static String formatTimeShort(long t, TimeZone tz) { return date("HH:mm", t, tz); }
  public static String formatTimeLong(long t, TimeZone tz) { return date("HH:mm:ss.SSS", t, tz); }
  public static String formatTimestamp(long t, TimeZone tz) { return date("yyyy-MM-dd HH:mm:ss", t, tz); }
  public static String formatMonth(long t, TimeZone tz) { return date("MMM", t, tz); }
  public static String formatMonthYear(long t, TimeZone tz) { return date("MMM yyyy", t, tz); }
  public static String formatWeek(long t, TimeZone tz) { return date("MM/dd", t, tz); }
  public static String formatSecond(long t, TimeZone tz) { return date("ss", t, tz); }
  public static String formatMinuteSecond(long t, TimeZone tz) { return date("mm:ss", t, tz); }

  /** An axis label for a time on a chart of the given bar minutes: dates for daily bars, else times. */
  public static String formatTimestamp(long t, int barMinutes, TimeZone tz) {
    return barMinutes >= 1440 ? formatDate(t, tz) : formatDateTime(t, tz);
  }

  /** Minutes as days, hours and minutes, such as 1d 2h 5m. */
  public static String formatDuration(int minutes) {
    StringBuilder sb = new StringBuilder();
    if (minutes >= 1440) sb.append(minutes / 1440).append("d ");
    if (minutes % 1440 >= 60) sb.append(minutes % 1440 / 60).append("h ");
    if (minutes % 60 != 0 || sb.length() == 0) sb.append(minutes % 60).append('m');
    return sb.toString().trim();
  }

  /** A duration in milliseconds, shown like formatDuration(int). */
  public static String formatDuration(Long millis) { return millis == null ? "" : formatDuration((int) (millis / 60000L)); }

  /** An option expiry as month and year, with the day when the full name is kept. */
  public static String formatExpiryDate(Long expiry, boolean withDay) {
    if (expiry == null || expiry <= 0) return "";
    return date(withDay ? "dd MMM yy" : "MMM yy", expiry, TimeZone.getTimeZone("UTC"));
  }

  /** A bar size in minutes as its name: 5 Min, 2 Hour, 1 Day, 1 Week. */
  public static String getBarSizeName(int minutes) { return BarSize.getBarSize(minutes).toString(); }
  public static String intervalLabel(int interval) { return formatQuantity(interval); }

  // ---- stored values and configuration files

  private static Properties values;
  private static final Map<String, Object> locks = new ConcurrentHashMap<>();

  private static File valuesFile() { return new File(ChartDefaults.getConfigDir(), "values.properties"); }

  private static synchronized Properties values() {
    if (values == null) {
      values = new Properties();
      File f = valuesFile();
      if (f.exists()) {
        try (InputStream in = new FileInputStream(f)) {
          values.load(in);
        } catch (Exception e) {
          CommonUtils.AppLogger.warning("ComponentFactory::values() " + e.getMessage());
        }
      }
    }
    return values;
  }

  /** A value stored under the key, or null. */
  public static String getValue(String key) { return values().getProperty(key); }

  /** Stores the value under the key (null removes it) and writes the store. */
  public static synchronized void saveValue(String key, String value) {
    if (value == null) values().remove(key);
    else values().setProperty(key, value);
    File f = valuesFile();
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f)) {
      values.store(out, null);
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ComponentFactory::saveValue() " + e.getMessage());
    }
  }

  /** The configuration XML saved under the name, or null. */
  public static String loadConfigXml(String name) {
    File f = new File(ChartDefaults.getConfigDir(), name + ".xml");
    try {
      return f.exists() ? CommonUtils.readText(f) : null;
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ComponentFactory::loadConfigXml() " + name + ": " + e.getMessage());
      return null;
    }
  }

  public static void saveConfigXml(String name, String xml) {
    try {
      CommonUtils.writeFile(new File(ChartDefaults.getConfigDir(), name + ".xml"), xml);
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ComponentFactory::saveConfigXml() " + name + ": " + e.getMessage());
    }
  }

  /** One lock object per table name, so writers of one table wait for each other only. */
  public static Object getTableLock(String table) { return locks.computeIfAbsent(table, k -> new Object()); }

  // ---- bars

  /**
   * Merges bars of fromMinutes into bars of toMinutes. Periods start at the instrument's session
   * start (or midnight in tz without an instrument); daily and longer bars take a whole session.
   */
  public static SortedSet aggregateBars(SortedSet bars, int fromMinutes, int toMinutes, TimeZone tz, boolean rth, MWInstrument instr) {
    return aggregateBars(bars, fromMinutes, toMinutes, tz, rth, instr, instr);
  }

  /** As above, with the sessions of base and the new bars made for instr. */
  public static SortedSet aggregateBars(SortedSet bars, int fromMinutes, int toMinutes, TimeZone tz, boolean rth, MWInstrument base, MWInstrument instr) {
    SortedSet result = new TreeSet();
    if (bars == null || bars.isEmpty()) return result;
    if (toMinutes <= fromMinutes) {
      result.addAll(bars);
      return result;
    }
    BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, toMinutes);
    Bar cur = null;
    for (Object o : bars) {
      Bar b = (Bar) o;
      long start = periodStart(b.getTime(), toMinutes, tz, rth, base);
      if (cur == null || cur.getTime() != start) {
        cur = Bar.create(instr, size, start);
        result.add(cur);
      }
      cur.updateFrom(b);
    }
    return result;
  }

  private static long periodStart(long t, int minutes, TimeZone tz, boolean rth, MWInstrument instr) {
    long day;
    if (instr != null) day = instr.getStartOfDay(t, !rth);
    else {
      Calendar c = Calendar.getInstance(tz != null ? tz : TimeZone.getDefault());
      c.setTimeInMillis(t);
      c.set(Calendar.HOUR_OF_DAY, 0);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      day = c.getTimeInMillis();
    }
    if (minutes >= 1440) return day;
    long p = minutes * 60000L;
    return day + (t - day) / p * p;
  }

  /** The last index whose element's time is at or before t; -1 when all are later. */
  public static int findIndexAtOrBefore(List list, long t) {
    int lo = 0, hi = list.size() - 1, found = -1;
    while (lo <= hi) {
      int mid = (lo + hi) >>> 1;
      if (timeOf(list.get(mid)) <= t) {
        found = mid;
        lo = mid + 1;
      } else hi = mid - 1;
    }
    return found;
  }

  /** The index of the element at time t, or -(insertion point) - 1, as Collections.binarySearch. */
  public static int binarySearch(List list, long t) {
    int i = findIndexAtOrBefore(list, t);
    return i >= 0 && timeOf(list.get(i)) == t ? i : -(i + 1) - 1;
  }

  /** The index of the element nearest t, if within maxDiff milliseconds; else -1. */
  public static int findIndexNear(List list, long t, int maxDiff) {
    int i = findIndexAtOrBefore(list, t), best = -1;
    long diff = Long.MAX_VALUE;
    for (int j = Math.max(i, 0); j <= i + 1 && j < list.size(); j++) {
      long d = Math.abs(timeOf(list.get(j)) - t);
      if (d < diff) {
        diff = d;
        best = j;
      }
    }
    return diff <= maxDiff ? best : -1;
  }

  private static long timeOf(Object o) {
    if (o instanceof Bar) return ((Bar) o).getTime();
    try {
      return ((Number) o.getClass().getMethod("getTime").invoke(o)).longValue();
    } catch (Exception e) {
      throw new IllegalArgumentException("no time in " + o);
    }
  }

  /** The bar size that bars of the given minutes are stored in: minute bars, or daily bars. */
  public static int normalizeBarSize(int minutes, MWInstrument instr) {
    return minutes >= 1440 || (instr != null && !instr.hasIntradayData()) ? 1440 : 1;
  }

  /** A linear bar size kept as its stored size; other kinds are kept as they are. */
  public static BarSize normalizeBarSize(BarSize bs) {
    return bs == null || !bs.isLinear() ? bs : BarSize.getBarSize(normalizeBarSize(bs.getIntervalMinutes(), null));
  }

  /** The key of a gap row: instrument, start, bar size and session. */
  public static String gapKey(MWInstrument instr, long start, int barSize, boolean rth) {
    return instr.getId() + ":" + start + ":" + barSize + ":" + rth;
  }

  public static String toBarSizeKey(int barSize, MWInstrument instr) {
    return normalizeBarSize(barSize, instr) + (barSize >= 1440 ? "D" : "M");
  }

  public static boolean isWeekend(long t) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t);
    int d = c.get(Calendar.DAY_OF_WEEK);
    return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
  }

  public static boolean isNonTradingDay(long t) { return isNonTradingDay(t, TimeZone.getDefault()); }

  /** Saturdays and Sundays in the zone. */
  public static boolean isNonTradingDay(long t, TimeZone tz) {
    Calendar c = Calendar.getInstance(tz);
    c.setTimeInMillis(t);
    int d = c.get(Calendar.DAY_OF_WEEK);
    return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
  }

  public static boolean isMidnight(long t) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t);
    return c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0;
  }

  // ---- bar sizes in XML: <barSize type=".." interval=".." seconds=".." reverse=".." source=".." points=".."/>

  public static String toXml(BarSize bs) { return toXml(null, bs); }

  public static String toXml(String name, BarSize bs) {
    return "<barSize " + (name == null ? "" : "name=\"" + HttpUtil.escapeXml(name) + "\" ") + "type=\"" + bs.getType().name()
        + "\" interval=\"" + bs.getInterval() + "\" seconds=\"" + (bs.isLinear() && bs.getIntervalSeconds() % 60 != 0)
        + "\" reverse=\"" + bs.getReverseInterval() + "\" source=\"" + bs.getSourceIntervalMinutes()
        + "\" points=\"" + bs.isIntervalPoints() + "\"/>";
  }

  public static BarSize readBarSize(Element e) {
    BarSizeType type = BarSizeType.valueOf(e.getAttribute("type"));
    int interval = CommonUtils.parseInt(e.getAttribute("interval"));
    if (CommonUtils.parseBoolean(e.getAttribute("seconds")))
      return BarSize.getBarSize(type, com.melsanex.platform.sdk.common.Enums.IntervalType.SECOND, interval);
    return BarSize.getBarSize(type, interval, CommonUtils.parseInt(e.getAttribute("reverse")),
        CommonUtils.parseInt(e.getAttribute("source")), CommonUtils.parseBoolean(e.getAttribute("points")));
  }

  /** Whether the size is one of those the licence and data allow. */
  public static boolean isSupportedBarSize(BarSize bs) { return bs != null && ChartDefaults.getAvailableBarSizes(null).contains(bs); }

  // ---- files of instruments and analyses

  /** The folder name of an instrument's analyses: its symbol made safe for a file name. */
  public static String getSymbolDirName(MWInstrument instr) { return CommonUtils.sanitizeName(instr.getSymbol()); }

  /** dataDir/analysis/TYPE/symbol folder, with the instrument's own folder name when it has one. */
  public static File getAnalysisDir(File dataDir, MWInstrument instr) {
    String dir = CommonUtils.isBlank(instr.getSymbolDir()) ? getSymbolDirName(instr) : instr.getSymbolDir();
    return new File(new File(new File(dataDir, "analysis"), instr.getInstrumentType().name()), dir);
  }

  public static File getAnalysisFile(File dataDir, MWInstrument instr, String name) {
    return new File(getAnalysisDir(dataDir, instr), name + ".mwml");
  }

  /** A workspace name: not blank and usable as a file name. */
  public static boolean isValidName(String name) {
    return !CommonUtils.isBlank(name) && name.trim().equals(CommonUtils.sanitizeName(name.trim()));
  }
}
