package com.melsanex.platform.common;

import actions.ActionMap;
import actions.ComponentHolder;
import actions.UiAction;
import app.actions.ApplyTemplateAction;
import app.analysis.ui.ObjectViewerDialog;
import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.Tick;
import app.bar.WapBar;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.columns.ColumnConfig;
import app.command.Command;
import app.command.CommandRegistry;
import app.dom.DomFrame;
import app.dom.TimeSalesFrame;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.google.service.SearchInstrumentsDialog;
import app.google.service.SearchInstrumentsFxDialog;
import app.instrument.AddInstrumentDialog;
import app.instrument.CsvImporter;
import app.layout.UiUtil;
import app.license.Crypto;
import app.license.CurrentLicense;
import app.ui.AppMenuBar;
import app.ui.ChartWindow;
import app.ui.ChartWindow2;
import app.ui.InstrumentComboBox2;
import app.ui.NewsViewerFrame;
import app.ui.OverlayStage;
import app.ui.QuickSearchBox;
import app.ui.StatusBar;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.Enums.TimeFrame;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.console.ChartGroupFrame;
import com.melsanex.platform.ui.console.ConsoleFrame;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;
import com.melsanex.platform.ui.scanner.ScannerPage;
import com.melsanex.platform.ui.strategy_analysis.StrategyOptimizerFrame;
import com.melsanex.platform.ui.watchlist.QuoteSheetFrame;
import draw.label.AnchorPoint;
import elderio.EldeRioInputStream;
import ixlanor.IxlaNor;
import ixlanor.TrailSeries;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Path2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableCell;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.util.StringConverter;
import link.InstrumentLink;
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
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.html.HTMLEditorKit;
import org.w3c.dom.Element;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.w3c.dom.NamedNodeMap;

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

  /** A box of the items with the given one selected. */
  public static JComboBox createComboBox(Object[] items, Object selected) {
    JComboBox cb = createComboBox(items);
    cb.setSelectedItem(selected);
    return cb;
  }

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

  public static JXTable createTable(TableModel model) { return createTable(model, null); }

  /** A table in the value font whose columns are sorted by the sorter when one is given. */
  public static JXTable createTable(TableModel model, RowSorter sorter) {
    JXTable t = new JXTable(model);
    t.setFont(FontDefaults.getValueFont());
    t.getTableHeader().setFont(FontDefaults.tableHeader1Font());
    t.setRowHeight(t.getFontMetrics(t.getFont()).getHeight() + 4);
    t.setFillsViewportHeight(true);
    if (sorter != null) t.setRowSorter(sorter);
    return t;
  }

  /**
   * A table of the columns described (header, renderer, shown or hidden), on a background of the
   * table style; the cells draw the style themselves.
   */
  public static JXTable createTable(TableModel model, ColumnConfig[] columns, TableStyle style) {
    JXTable t = createTable(model, null);
    List<TableColumn> all = t.getColumns(true);
    for (int i = 0; i < columns.length && i < all.size(); i++) {
      TableColumnExt c = (TableColumnExt) all.get(i);
      if (columns[i].header != null) c.setHeaderValue(columns[i].header);
      if (columns[i].renderer != null) c.setCellRenderer(columns[i].renderer);
      c.setVisible(columns[i].visible);
    }
    t.setBackground(style == null || style == TableStyle.LIGHT ? java.awt.Color.WHITE : java.awt.Color.BLACK);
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

  /** The docking split pane that charts lay their panels out in. */
  public static MultiSplitPane createSplitPane() { return createMultiSplitPane(); }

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
  public static String format(long t, TimeZone tz) { return formatDateTime(t, tz); }
  public static String formatTime(long t, TimeZone tz) { return date("HH:mm:ss", t, tz); }
  public static String formatTimeShort(long t, TimeZone tz) { return date("HH:mm", t, tz); }
  public static String formatTimeLong(long t, TimeZone tz) { return date("HH:mm:ss.SSS", t, tz); }
  public static String formatTimestamp(long t, TimeZone tz) { return date("yyyy-MM-dd HH:mm:ss", t, tz); }
  public static String formatMonth(long t, TimeZone tz) { return date("MMM", t, tz); }
  public static String formatMonthYear(long t, TimeZone tz) { return date("MMM yyyy", t, tz); }
  public static String formatWeek(long t, TimeZone tz) { return date("MM/dd", t, tz); }
  /** Time axis tick labels: to the second under one minute, else to the minute. */
  public static String formatSecond(long t, TimeZone tz) { return date("HH:mm:ss", t, tz); }
  public static String formatMinuteSecond(long t, TimeZone tz) { return date("HH:mm", t, tz); }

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
  public static String formatDuration(Long millis) { return millis == null ? "" : formatDuration((int) (millis / CommonUtils.MILLIS_PER_MINUTE)); }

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
    // Each new bar takes its period's open, extremes, close and summed volume (see combineBars).
    return app.db2.MarketDataLoader.combineBars(bars == null ? new TreeSet() : bars, fromMinutes, toMinutes, rth, base);
  }

  private static long periodStart(long t, int minutes, TimeZone tz, boolean rth, MWInstrument instr) {
    long day;
    // the instrument's flag takes the regular hours (TradingHours.getStartOfDay)
    if (instr != null) day = instr.getStartOfDay(t, rth);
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
    long p = minutes * CommonUtils.MILLIS_PER_MINUTE;
    return day + Math.floorDiv(t - day, p) * p;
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

  /**
   * The bar size that bars of the given minutes are stored in (INTRADAY_DATA1, 5, 30, 120 or
   * DAILY_DATA), bucketed as MWInstrument.getHistoricalLimit: a day or more is daily, then the
   * largest of 120, 30 and 5 that divides it, else 1. Two-hour bars are stored only where the
   * instrument's connection has intraday bars (as an import writes them), else read from 30.
   */
  public static int normalizeBarSize(int minutes, MWInstrument instr) {
    if (minutes >= 1440) return 1440;
    if (minutes <= 0) return 1;
    return minutes % 120 == 0 && ServiceHome.supportsOptions(instr) ? 120 : minutes % 30 == 0 ? 30 : minutes % 5 == 0 ? 5 : 1;
  }

  /** The size a chart shows is the size asked for (the loaders read it from its stored size). */
  public static BarSize normalizeBarSize(BarSize bs) {
    return bs;
  }

  /** The key of a gap row: instrument, start, bar size and session. */
  public static String gapKey(MWInstrument instr, long start, int barSize, boolean rth) {
    return instr.getId() + ":" + start + ":" + barSize + ":" + rth;
  }

  public static int toBarSizeKey(int barSize, MWInstrument instr) {
    return normalizeBarSize(barSize, instr);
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

  // ---- bar sizes in XML: <barSize barSizeType=".." interval=".." seconds=".." reverseInterval=".." source=".." intervalPoints=".."/>

  public static String toXml(BarSize bs) { return toXml(null, bs); }

  public static String toXml(String name, BarSize bs) {
    return "<barSize " + (name == null ? "" : "name=\"" + HttpUtil.escapeXml(name) + "\" ") + "barSizeType=\"" + bs.getType().name()
        + "\" interval=\"" + bs.getInterval() + "\" seconds=\"" + (bs.isLinear() && bs.getIntervalSeconds() % 60 != 0)
        + "\" reverseInterval=\"" + bs.getReverseInterval() + "\" source=\"" + bs.getSourceIntervalMinutes()
        + "\" intervalPoints=\"" + bs.isIntervalPoints() + "\"/>";
  }

  public static BarSize readBarSize(Element e) {
    if (CommonUtils.isBlank(e.getAttribute("barSizeType"))) return null;
    BarSizeType type = BarSizeType.valueOf(e.getAttribute("barSizeType"));
    int interval = CommonUtils.parseInt(e.getAttribute("interval"));
    if (CommonUtils.parseBoolean(e.getAttribute("seconds")))
      return BarSize.getBarSize(type, com.melsanex.platform.sdk.common.Enums.IntervalType.SECOND, interval);
    return BarSize.getBarSize(type, interval, CommonUtils.parseInt(e.getAttribute("reverseInterval")),
        CommonUtils.parseInt(e.getAttribute("source"), -1), CommonUtils.parseBoolean(e.getAttribute("intervalPoints")));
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

  // ---- strings the program keeps hidden. Hidden strings are not decoded here: each of these
  // returns its argument unchanged.

  public static String decode(String s) { return s; }
  public static String decodeString(String s) { return s; }
  public static String decodeName(String s) { return s; }
  public static String unscramble(String s) { return s; }
  public static String lookupValue(String s) { return s; }
  public static String getLabel(String s) { return s; }

  // ---- licence. The checks stay with the stored licence; nothing here decodes or admits a key.

  /** Licence text is not decoded here: returned unchanged, so the caller's check fails closed. */
  public static String decodeSignature(String s) { return s; }
  /** Licence text is not decoded here: returned unchanged. */
  public static String decodeSegment(String s) { return s; }
  /** Whether a licence is stored and readable. */
  public static boolean hasLicense() { return CurrentLicense.isValid(); }
  /** Whether the key has a licence key's form; the key itself is checked by the licence server. */
  public static boolean isValidKey(String key) { return CurrentLicense.isValidFormat(key); }

  // ---- symbols written to XML: never null

  public static String nullSafe(String s) { return s == null ? "" : s; }
  public static String sanitizeSymbol(String s) { return nullSafe(s); }
  public static String normalizeSymbol(String s) { return nullSafe(s); }
  public static String encodeSymbol(String s) { return nullSafe(s); }

  // ---- shapes

  /**
   * An arrow whose tip is at x, y and which points in the orientation: a head headLen long and
   * 2 * headHalf wide, then a shaft as long as the head and 2 * shaftHalf wide.
   */
  public static Path2D createArrow(Orientation o, int x, int y, int shaftHalf, int headHalf, int headLen) {
    int d = o == Orientation.LEFT || o == Orientation.UP ? 1 : -1;
    boolean v = o.isVertical();
    Path2D p = new Path2D.Double();
    double[][] pts = {{0, 0}, {headLen, headHalf}, {headLen, shaftHalf}, {2 * headLen, shaftHalf},
        {2 * headLen, -shaftHalf}, {headLen, -shaftHalf}, {headLen, -headHalf}};
    for (int i = 0; i < pts.length; i++) {
      double a = x + (v ? pts[i][1] : d * pts[i][0]), b = y + (v ? d * pts[i][0] : pts[i][1]);
      if (i == 0) p.moveTo(a, b);
      else p.lineTo(a, b);
    }
    p.closePath();
    return p;
  }

  public static Path2D createArrowShape(Orientation o, int x, int y, int shaftHalf, int headHalf, int headLen) { return createArrow(o, x, y, shaftHalf, headHalf, headLen); }
  public static Path2D createMarkerShape(Orientation o, int x, int y, int shaftHalf, int headHalf, int headLen) { return createArrow(o, x, y, shaftHalf, headHalf, headLen); }

  /** An arrow of the marker size (shaft, head width, head length as the trade markers use). */
  public static Path2D createShape(int x, int y, Orientation o, Size size) {
    switch (size) {
      case TINY: return createArrow(o, x, y, 2, 5, 4);
      case SMALL: return createArrow(o, x, y, 3, 6, 6);
      case LARGE: return createArrow(o, x, y, 4, 10, 10);
      case EXTRA_LARGE: return createArrow(o, x, y, 6, 14, 14);
      default: return createArrow(o, x, y, 3, 7, 8);
    }
  }

  /** A label box with a point on its right side, toward the chart (left axis). */
  public static Path2D createLeftLabelShape(int x, int y, int w, int h) { return labelShape(x, y, w, h, 1); }
  /** A label box with a point on its left side, toward the chart (right axis). */
  public static Path2D createRightLabelShape(int x, int y, int w, int h) { return labelShape(x, y, w, h, -1); }
  public static Path2D createLabelShape(int x, int y, int w, int h) { return labelShape(x, y, w, h, 0); }

  private static Path2D labelShape(int x, int y, int w, int h, int point) {
    Path2D p = new Path2D.Double();
    double mid = y + h / 2.0, tip = h / 2.0;
    p.moveTo(x, y);
    p.lineTo(x + w, y);
    if (point > 0) p.lineTo(x + w + tip, mid);
    p.lineTo(x + w, y + h);
    p.lineTo(x, y + h);
    if (point < 0) p.lineTo(x - tip, mid);
    p.closePath();
    return p;
  }

  /**
   * A brace along the side of the box that the orientation names: a square bracket, or a curly
   * brace whose tip stands 5 pixels out at the middle. The path runs from the box's inner edge.
   */
  public static Path2D createBracePath(AnchorPoint start, AnchorPoint end, BraceType type, Orientation o) {
    boolean v = o.isVertical();
    double x1 = Math.min(start.getX(), end.getX()), x2 = Math.max(start.getX(), end.getX());
    double y1 = Math.min(start.getY(), end.getY()), y2 = Math.max(start.getY(), end.getY());
    // a runs along the brace, b across it from the inner edge b0 to the brace b1
    double a0 = v ? x1 : y1, a1 = v ? x2 : y2, am = (a0 + a1) / 2;
    boolean out = o == Orientation.RIGHT || o == Orientation.DOWN;
    double b0 = out ? (v ? y1 : x1) : (v ? y2 : x2), b1 = out ? (v ? y2 : x2) : (v ? y1 : x1), t = out ? 5 : -5;
    double q = Math.min(5, (a1 - a0) / 4);
    Path2D p = new Path2D.Double();
    brace(p, v, 0, a0, b0);
    if (type == BraceType.CURLY) {
      brace(p, v, 2, a0, b1, a0 + q, b1);
      brace(p, v, 1, am - q, b1);
      brace(p, v, 2, am, b1, am, b1 + t);
      brace(p, v, 2, am, b1, am + q, b1);
      brace(p, v, 1, a1 - q, b1);
      brace(p, v, 2, a1, b1, a1, b0);
    } else {
      brace(p, v, 1, a0, b1);
      brace(p, v, 1, a1, b1);
      brace(p, v, 1, a1, b0);
    }
    return p;
  }

  /** op 0 moves, 1 draws a line, 2 draws a curve through the control point; c holds a, b pairs. */
  private static void brace(Path2D p, boolean vertical, int op, double... c) {
    double[] xy = new double[c.length];
    for (int i = 0; i < c.length; i += 2) {
      xy[i] = vertical ? c[i] : c[i + 1];
      xy[i + 1] = vertical ? c[i + 1] : c[i];
    }
    if (op == 0) p.moveTo(xy[0], xy[1]);
    else if (op == 1) p.lineTo(xy[0], xy[1]);
    else p.quadTo(xy[0], xy[1], xy[2], xy[3]);
  }

  // ---- numbers and labels

  public static String format(int quantity) { return formatQuantity(quantity); }

  /** A quantity typed with or without group separators; null for blank text. */
  public static Object parse(String text) throws ParseException {
    if (CommonUtils.isBlank(text)) return null;
    try {
      return Integer.valueOf(text.trim().replace(",", ""));
    } catch (NumberFormatException e) {
      throw new ParseException(text, 0);
    }
  }

  /** A price shown with as many decimals as the tick has. */
  public static String roundToTick(Double price, double tick) {
    return price == null ? "" : CommonUtils.format(tick > 0 ? Math.round(price / tick) * tick : price, tick);
  }

  public static String formatMonthLabel(long t, TimeZone tz) { return date("MMM d", t, tz); }
  public static String formatHourLabel(long t, TimeZone tz) { return date("MM/dd", t, tz); }
  public static String formatMinuteLabel(long t, TimeZone tz) { return date("HH:mm", t, tz); }

  /** How many decimals the instrument's tick has. */
  public static int getPriceDecimals(MWInstrument instr) { return CommonUtils.countDecimals(instr.getMinTick()); }
  public static int getTickScale(MWInstrument instr) { return getPriceDecimals(instr); }
  public static int getHistoricalBarCount(MWInstrument instr) { return getPriceDecimals(instr); }

  /** The base currency of the account, or the program's base currency without one. */
  public static String getAccountCurrency(Account a) {
    return a == null || CommonUtils.isBlank(a.getBaseCurrency()) ? ServiceHome.getBaseCurrency() : a.getBaseCurrency();
  }

  public static String getAccountCurrency(String accountId) { return getAccountCurrency(ServiceHome.findAccount(accountId)); }
  public static String getCurrency(Account a) { return getAccountCurrency(a); }
  public static String getCurrency(String accountId) { return getAccountCurrency(accountId); }
  public static String getCurrencyScale(String accountId) { return getAccountCurrency(accountId); }

  // ---- dates and sessions (US exchange calendar, New York time)

  private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");

  /** US exchange holidays: the full-day closures, moved off weekends as the exchanges observe them. */
  public static boolean isHoliday(long t) {
    LocalDate d = Instant.ofEpochMilli(t).atZone(NEW_YORK).toLocalDate();
    int y = d.getYear();
    // New Year's Day on a Saturday is not moved back into December.
    LocalDate newYear = LocalDate.of(y, 1, 1);
    if (d.equals(newYear.getDayOfWeek() == DayOfWeek.SUNDAY ? newYear.plusDays(1) : newYear)) return true;
    LocalDate easter = easter(y);
    return d.equals(nth(y, 1, DayOfWeek.MONDAY, 3)) || d.equals(nth(y, 2, DayOfWeek.MONDAY, 3)) || d.equals(easter.minusDays(2))
        || d.equals(nth(y, 5, DayOfWeek.MONDAY, -1)) || (y >= 2022 && d.equals(observed(LocalDate.of(y, 6, 19))))
        || d.equals(observed(LocalDate.of(y, 7, 4))) || d.equals(nth(y, 9, DayOfWeek.MONDAY, 1))
        || d.equals(nth(y, 11, DayOfWeek.THURSDAY, 4)) || d.equals(observed(LocalDate.of(y, 12, 25)));
  }

  /** The n-th weekday of the month; n = -1 for the last one. */
  private static LocalDate nth(int y, int month, DayOfWeek day, int n) {
    LocalDate first = LocalDate.of(y, month, 1);
    return n > 0 ? first.with(TemporalAdjusters.dayOfWeekInMonth(n, day)) : first.with(TemporalAdjusters.lastInMonth(day));
  }

  private static LocalDate observed(LocalDate d) {
    return d.getDayOfWeek() == DayOfWeek.SATURDAY ? d.minusDays(1) : d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.plusDays(1) : d;
  }

  /** Easter Sunday of the Gregorian calendar. */
  private static LocalDate easter(int y) {
    int a = y % 19, b = y / 100, c = y % 100, d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
    int h = (19 * a + b - d - g + 15) % 30, i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7;
    int m = (a + 11 * h + 22 * l) / 451, month = (h + l - 7 * m + 114) / 31, day = (h + l - 7 * m + 114) % 31 + 1;
    return LocalDate.of(y, month, day);
  }

  /** Whether the US markets are closed all day: weekends and holidays. */
  public static boolean isMarketClosed(long t) { return isNonTradingDay(t, TimeZone.getTimeZone(NEW_YORK)) || isHoliday(t); }

  /** Outside the regular US session, 9:30 to 16:00 New York time, or on a closed day. */
  public static boolean isAfterHours(long t) {
    int m = Instant.ofEpochMilli(t).atZone(NEW_YORK).toLocalTime().toSecondOfDay() / 60;
    return isMarketClosed(t) || m < 9 * 60 + 30 || m >= 16 * 60;
  }

  /** The minute the daily currency session starts, 17:00 New York time. */
  public static boolean isSessionBoundary(long t) {
    return Instant.ofEpochMilli(t).atZone(NEW_YORK).toLocalTime().toSecondOfDay() / 60 == 17 * 60;
  }

  /**
   * The start and end of the bar that holds t: bars shorter than a week start as computeBarStart
   * starts them in the session (regular hours when regular is true); weeks start on the calendar's
   * first day of the week and months on the first of the month, in the instrument's time zone.
   */
  public static LongPair getBarBoundary(MWInstrument instr, BarSize size, long t, boolean regular) {
    if (size.getIntervalMinutes() < 10080) {
      long start = computeBarStart(instr, size, t, regular);
      return new LongPair(start, start + size.getIntervalMinutes() * CommonUtils.MILLIS_PER_MINUTE);
    }
    Calendar c = Calendar.getInstance(instr != null && instr.getTimeZone() != null ? instr.getTimeZone() : TimeZone.getDefault());
    c.setTimeInMillis(t);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    int minutes = size.getIntervalMinutes();
    if (minutes >= 43200) {
      c.set(Calendar.DAY_OF_MONTH, 1);
      long start = c.getTimeInMillis();
      c.add(Calendar.MONTH, Math.max(1, minutes / 43200));
      return new LongPair(start, c.getTimeInMillis());
    }
    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
    if (c.getTimeInMillis() > t) c.add(Calendar.DAY_OF_MONTH, -7);
    long start = c.getTimeInMillis();
    c.add(Calendar.DAY_OF_MONTH, 7 * Math.max(1, minutes / 10080));
    return new LongPair(start, c.getTimeInMillis());
  }

  /** The time n bars of barSize minutes later, skipping days the instrument does not trade. */
  public static long offsetForward(MWInstrument instr, long t, int n, int barSize, boolean extended) { return offset(instr, t, n, barSize, extended, 1); }
  /** The time n bars of barSize minutes earlier, skipping days the instrument does not trade. */
  public static long offsetBack(MWInstrument instr, long t, int n, int barSize, boolean extended) { return offset(instr, t, n, barSize, extended, -1); }

  private static long offset(MWInstrument instr, long t, int n, int barSize, boolean extended, int dir) {
    TimeZone tz = instr != null && instr.getTimeZone() != null ? instr.getTimeZone() : TimeZone.getDefault();
    long step = Math.max(1, barSize) * CommonUtils.MILLIS_PER_MINUTE;
    // bars of a day or more step by whole days
    if (step >= CommonUtils.MILLIS_PER_DAY) {
      n *= (int) (step / CommonUtils.MILLIS_PER_DAY);
      step = CommonUtils.MILLIS_PER_DAY;
    }
    for (int i = 0, guard = 0; i < n && guard++ < 1_000_000; ) {
      t += dir * step;
      if (instr == null || instr.isTradeableDay(t, tz, !extended)) i++;
    }
    return t;
  }

  /** A bar size of the given minutes, with the reverse interval when one is given; null for none. */
  public static BarSize createBarSize(int minutes, int reverse, boolean points) {
    return minutes <= 0 ? null : BarSize.getBarSize(BarSizeType.LINEAR, minutes, reverse > 0 ? reverse : -1, points);
  }

  /** The bar size chosen in a selector, as the selector holds it. */
  public static BarSize resolveBarSize(BarSize size) { return size; }

  // ---- price, pip and quantity spinners

  /** Decimals for prices of the instrument (2 without one). */
  private static int decimals(MWInstrument instr) { return instr == null ? 2 : CommonUtils.countDecimals(instr.getMinTick()); }
  private static double tick(MWInstrument instr) { return instr == null || instr.getMinTick() <= 0 ? 0.01 : instr.getMinTick(); }
  /** The highest price a spinner takes: 999999, or 9999 for ticks of 0.0001 and finer. */
  private static double maxPrice(MWInstrument instr) { return tick(instr) <= 0.0001 ? 9999 : 999999; }

  /** A JavaFX spinner for a price of the instrument, stepping by its tick. */
  public static Spinner createSpinner(MWInstrument instr, float value) {
    Spinner s = new Spinner(0d, maxPrice(instr), 0d, tick(instr));
    s.setEditable(true);
    s.getEditor().setAlignment(Pos.CENTER_RIGHT);
    setInstrument(s, instr);
    s.getValueFactory().setValue(Math.min(CommonUtils.round((double) value, 8), maxPrice(instr)));
    return s;
  }

  /** Steps the spinner by the instrument's tick up to its highest price and shows its values with the tick's decimals. */
  public static void setInstrument(Spinner s, MWInstrument instr) {
    if (!(s.getValueFactory() instanceof SpinnerValueFactory.DoubleSpinnerValueFactory)) return;
    SpinnerValueFactory.DoubleSpinnerValueFactory f = (SpinnerValueFactory.DoubleSpinnerValueFactory) s.getValueFactory();
    int places = decimals(instr);
    f.setMax(maxPrice(instr));
    f.setAmountToStepBy(tick(instr));
    f.setConverter(new StringConverter<Double>() {
      @Override public String toString(Double v) { return v == null ? "" : CommonUtils.format(v, places); }
      @Override public Double fromString(String text) {
        try {
          return Double.valueOf(text.trim().replace(",", ""));
        } catch (Exception e) {
          return f.getValue();
        }
      }
    });
  }

  public static void formatSpinner(Spinner s, MWInstrument instr) { setInstrument(s, instr); }
  public static void configureForInstrument(Spinner s, MWInstrument instr) { setInstrument(s, instr); }

  /** Shows the price, rounded to the instrument's tick. */
  public static void setSpinnerPrice(Spinner s, MWInstrument instr, double price) {
    setInstrument(s, instr);
    s.getValueFactory().setValue(instr == null ? price : instr.round(price));
  }

  /** A JavaFX spinner for a distance in pips: 0 to 9999 in steps of 0.1. */
  public static Spinner createPipsSpinner(MWInstrument instr, double pips) {
    Spinner s = new Spinner(0d, 9999d, 0d, 0.1d);
    s.setEditable(true);
    s.getEditor().setAlignment(Pos.CENTER_RIGHT);
    setSpinnerPips(s, instr, pips);
    return s;
  }

  /** Shows the pips rounded to one decimal, within 0 to 9999. */
  public static void setSpinnerPips(Spinner s, MWInstrument instr, double pips) {
    s.getValueFactory().setValue(Math.max(0, Math.min(9999, CommonUtils.round(pips, 1))));
  }

  /** A Swing spinner for a price on the graph, in its instrument's ticks. */
  public static JSpinner createSpinner(Graph g, double value) {
    return createPriceSpinner(g == null || g.getChart() == null ? null : g.getChart().getInstrument3(), value);
  }

  /** A Swing spinner for a price of the instrument (any price without one). */
  public static JSpinner createPriceSpinner(MWInstrument instr, double price) {
    JSpinner s = new JSpinner(new SpinnerNumberModel(0d, 0d, maxPrice(instr), tick(instr)));
    updatePriceSpinner(s, instr, price);
    return s;
  }

  /** Steps the spinner by the instrument's tick, shows its decimals and sets the price. */
  public static void updatePriceSpinner(JSpinner s, MWInstrument instr, double price) {
    SpinnerNumberModel m = (SpinnerNumberModel) s.getModel();
    m.setStepSize(tick(instr));
    m.setMaximum(maxPrice(instr));
    s.setEditor(new JSpinner.NumberEditor(s, decimals(instr) == 0 ? "0" : "0." + "0".repeat(decimals(instr))));
    styleSpinner(s);
    m.setValue(Math.max(0, Math.min(maxPrice(instr), instr == null ? price : instr.round(price))));
  }

  /** A Swing spinner for a quantity in the instrument's steps, up to 9,999,999. */
  public static JSpinner createQuantitySpinner(MWInstrument instr, int quantity) {
    int step = instr == null ? 1 : Math.max(1, instr.getMinStep());
    JSpinner s = new JSpinner(new SpinnerNumberModel(Math.max(step, quantity), step, 9999999, step));
    styleSpinner(s);
    return s;
  }

  /** The program's font, with the value right-aligned. */
  public static void styleSpinner(JSpinner s) {
    s.setFont(FontDefaults.getDefaultFont());
    if (s.getEditor() instanceof JSpinner.DefaultEditor) {
      JFormattedTextField f = ((JSpinner.DefaultEditor) s.getEditor()).getTextField();
      f.setFont(FontDefaults.getDefaultFont());
      f.setHorizontalAlignment(JTextField.RIGHT);
    }
  }

  public static void applyStyle(JSpinner s) { styleSpinner(s); }
  public static void configureSpinner(JSpinner s) { styleSpinner(s); }

  /** Styles the spinner and keeps it at least as wide as it likes to be (80 pixels at least). */
  public static void ensureMinSize(JSpinner s) {
    styleSpinner(s);
    Dimension d = s.getPreferredSize();
    d.width = Math.max(80, d.width);
    s.setMinimumSize(d);
    s.setPreferredSize(d);
  }

  // ---- order expiries

  /**
   * The expiries an order of the account and instrument can take: the order's own expiry date
   * first when it has one, then the account's supported expiries.
   */
  public static List getExpiryOptions(Long current, Account account, MWInstrument instr) {
    List list = new ArrayList();
    if (current != null) list.add(new NameValue(formatDate(current, instr == null ? null : instr.getTimeZone()), current));
    list.addAll(Arrays.asList(ServiceHome.getSupportedExpiries(account, instr)));
    return list;
  }

  public static List getOrderExpiries(Long current, Account account, MWInstrument instr) { return getExpiryOptions(current, account, instr); }
  public static Object[] getExpiryChoices(Long current, Account account, MWInstrument instr) { return getExpiryOptions(current, account, instr).toArray(); }
  public static Object[] createExpiryControl(Long current, Account account, MWInstrument instr) { return getExpiryChoices(current, account, instr); }

  /** Option expiry dates as name (date) and value (time) pairs: month and year only for options on futures. */
  private static List expiryItems(List dates, boolean onFutures) {
    List items = new ArrayList();
    if (dates != null) for (Object d : dates) items.add(new NameValue(formatExpiryDate(CommonUtils.toLong(d), !onFutures), d));
    return items;
  }

  /** Adds the expiry dates after the items already in the combo; selects the first item when asked. */
  public static void populateExpiryCombo(JComboBox combo, List dates, boolean onFutures, boolean selectFirst) {
    for (Object o : expiryItems(dates, onFutures)) combo.addItem(o);
    if (selectFirst && combo.getItemCount() > 0) combo.setSelectedIndex(0);
  }

  public static void populateExpiries(ComboBox combo, List dates, boolean onFutures, boolean selectFirst) {
    combo.getItems().addAll(expiryItems(dates, onFutures));
    if (selectFirst && !combo.getItems().isEmpty()) combo.getSelectionModel().select(0);
  }

  /** Adds the expiry times, shown as dates in the zone; selects the first when asked. */
  public static void populateExpiries(JComboBox combo, List dates, TimeZone tz, boolean selectFirst) {
    if (dates != null) for (Object d : dates) combo.addItem(new NameValue(formatExpiry(CommonUtils.toLong(d), tz), d));
    if (selectFirst && combo.getItemCount() > 0) combo.setSelectedIndex(0);
  }

  /** Selects the expiry pair whose time is the given one. */
  public static void selectExpiry(ComboBox combo, long expiry) {
    for (Object o : combo.getItems()) {
      if (o instanceof NameValue && CommonUtils.toLong(((NameValue) o).getValue()) == expiry) {
        combo.getSelectionModel().select(o);
        return;
      }
    }
  }

  // ---- options

  /**
   * Reads an option symbol: the TD form UNDERLYING_MMDDYY[C|P]STRIKE, or the OCC form of the
   * root, YYMMDD, C or P and the strike in thousandths (with or without padding). Null when the
   * symbol is neither.
   */
  public static OptionInfo parseOptionSymbol(String symbol, ServiceType service) {
    if (symbol == null) return null;
    String s = symbol.trim().toUpperCase();
    Matcher m = Pattern.compile("\\.?([A-Z0-9./]+)_(\\d{6})([CP])(\\d+(?:\\.\\d+)?)").matcher(s);
    String root, date, pattern, strike;
    double divisor = 1;
    if (m.matches()) {
      root = m.group(1);
      date = m.group(2);
      pattern = "MMddyy";
    } else if ((m = Pattern.compile("[.+]?([A-Z0-9.]+?)\\s*-?(\\d{6})([CP])(\\d+(?:\\.\\d+)?)").matcher(s)).matches()) {
      root = m.group(1);
      date = m.group(2);
      pattern = "yyMMdd";
      // the OCC strike has no point and three implied decimals
      if (m.group(4).length() == 8 && m.group(4).indexOf('.') < 0) divisor = 1000;
    } else return null;
    strike = m.group(4);
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setTimeZone(TimeZone.getTimeZone(NEW_YORK));
    f.setLenient(false);
    try {
      return new OptionInfo(root, s, f.parse(date).getTime(), Double.parseDouble(strike) / divisor,
          m.group(3).equals("P") ? OptionType.PUT : OptionType.CALL);
    } catch (java.text.ParseException | NumberFormatException e) {
      return null;
    }
  }

  public static OptionInfo parseOptionInfo(String symbol, ServiceType service) { return parseOptionSymbol(symbol, service); }

  /** An option as underlying, expiry, strike and call or put; other instruments by their symbol. */
  public static String getDisplayName(MWInstrument instr) {
    if (!instr.isOption()) return instr.getSymbol();
    return instr.getUnderlying() + " " + formatExpiryDate(instr.getExpiryTime(), true) + " "
        + CommonUtils.format(instr.getStrikePrice(), 2) + " " + instr.getOptionType();
  }

  /** The instrument an option is written on. */
  public static MWInstrument getBaseInstrument(MWInstrument instr) { return instr == null ? null : instr.getUnderlyingInstrument(); }
  public static MWInstrument findBaseInstrument(MWInstrument instr) { return getBaseInstrument(instr); }

  /** The instrument an option is written on; an error when it is not known. */
  public static MWInstrument resolveOptionInstrument(MWInstrument option) throws MWException {
    MWInstrument base = getBaseInstrument(option);
    if (base == null) throw new MWException("no underlying instrument for " + option.getSymbol());
    return base;
  }

  // ---- exit prices of a position from the instrument's order preset offsets

  /** A limit past the market on the profit side, or its offset in pips when pips are used. */
  public static float computeLimitPrice(Ticker t, boolean isShort, boolean pips) {
    MWInstrument i = t.getInstrument();
    if (pips) return i.getLimitOffsetPips();
    float ref = refPrice(t, isShort);
    return i.round(isShort ? ref - i.getLimitOffsetAmount() : ref + i.getLimitOffsetAmount());
  }

  /** A stop past the market on the loss side, or its offset in pips when pips are used. */
  public static float computeStopPrice(Ticker t, boolean isShort, boolean pips) {
    MWInstrument i = t.getInstrument();
    if (pips) return i.getStopOffsetPips();
    float ref = refPrice(t, isShort);
    return i.round(isShort ? ref + i.getStopOffsetAmount() : ref - i.getStopOffsetAmount());
  }

  /** The trailing distance, in price or in pips. */
  public static float computeTrailPrice(Ticker t, boolean isShort, boolean pips) {
    MWInstrument i = t.getInstrument();
    return pips ? i.getTrailOffsetPips() : i.getTrailOffsetAmount();
  }

  /** The price a position is closed at: the ask for a short, the bid for a long (last when missing). */
  private static float refPrice(Ticker t, boolean isShort) {
    float p = isShort ? t.getAskPrice() : t.getBidPrice();
    return p > 0 ? p : t.getLastPrice();
  }

  public static float defaultLimitPrice(Ticker t, boolean isShort, boolean pips) { return computeLimitPrice(t, isShort, pips); }
  public static float defaultStopPrice(Ticker t, boolean isShort, boolean pips) { return computeStopPrice(t, isShort, pips); }
  public static float defaultTrailPrice(Ticker t, boolean isShort, boolean pips) { return computeTrailPrice(t, isShort, pips); }

  // ---- auto-trails of a chart

  private static final Map<BarDataManager, Element> trailSettings = Collections.synchronizedMap(new WeakHashMap<>());

  /**
   * The trail settings last used on the chart's data, else the auto-trail defaults, as the
   * settings element the trails read.
   */
  public static Element getIxlaNorSettings(BarDataManager data) {
    Element e = trailSettings.get(data);
    if (e != null) return e;
    return xml("<settings period=\"" + ChartDefaults.getTooltipDelay() + "\" multiplier=\"" + ChartDefaults.getZoomFactor()
        + "\" updateOnClose=\"" + ChartDefaults.isAutoReconnect() + "\" maxPipsEnabled=\"" + ChartDefaults.isSendAlerts() + "\" maxPips=\""
        + ChartDefaults.getScrollSpeed() + "\" bars=\"" + (int) ChartDefaults.getLineWidth() + "\" minPips=\"" + ChartDefaults.getReplayDelay() + "\"/>");
  }

  /** Follows the chart's series with the trail and keeps its settings for the next trail there. */
  public static void addIxlaNor(BarDataManager data, IxlaNor trail) {
    if (data == null || trail == null) return;
    if (trail.getContext() == null) trail.setContext(new TrailSeries(data.getInstrument(), data.getBarSize(), data.getBarData(), data.getBarType()));
    Element kept = getIxlaNorSettings(data);
    Element s = HttpUtil.findChildElement("settings", xml(trail.toXml()));
    if (s != null) {
      NamedNodeMap attrs = s.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) kept.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    }
    trailSettings.put(data, kept);
  }

  public static void attachTrail(BarDataManager data, IxlaNor trail) { addIxlaNor(data, trail); }

  /** The root of XML that this program wrote itself. */
  private static Element xml(String text) {
    try {
      return HttpUtil.parseXmlString(text).getDocumentElement();
    } catch (MWException e) {
      throw new IllegalArgumentException(e);
    }
  }

  // ---- work off the UI thread for a component

  /** The component's state before an update: whether it was enabled. */
  public static Object captureState(Object c) {
    if (c instanceof Component) return ((Component) c).isEnabled();
    if (c instanceof Node) return !((Node) c).isDisabled();
    return null;
  }

  /** Disables the component and shows the wait cursor while an update runs. */
  public static void beginUpdate(Object c) {
    if (c instanceof Component) {
      ((Component) c).setEnabled(false);
      setCursor((Component) c, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } else if (c instanceof Node) ((Node) c).setDisable(true);
  }

  /** Gives the component back the state captured before the update. */
  public static void restoreState(Object c, Object state) {
    boolean enabled = !Boolean.FALSE.equals(state);
    if (c instanceof Component) {
      ((Component) c).setEnabled(enabled);
      setCursor((Component) c, Cursor.getDefaultCursor());
    } else if (c instanceof Node) ((Node) c).setDisable(!enabled);
  }

  /** Runs the work in the background; the owner waits, disabled, until it is done. */
  public static void runWithOwner(Runnable work, Object owner) {
    Object state = captureState(owner);
    beginUpdate(owner);
    Context.submitTask(() -> {
      try {
        work.run();
      } finally {
        UiUtil.runOnUiThread(() -> restoreState(owner, state));
      }
    });
  }

  public static void runWithWaitCursor(Runnable work, Object owner) { runWithOwner(work, owner); }

  // ---- stored market data and its gaps

  /** The latest bar start of the instrument in the table; null when it has none. */
  public static Long findLastStartMillis(Connection conn, MWInstrument instr, String table) {
    try (PreparedStatement st = conn.prepareStatement("SELECT MAX(START_MILLIS) FROM " + table + " WHERE INSTRUMENT_ID = ?")) {
      st.setInt(1, instr.getId());
      try (ResultSet rs = st.executeQuery()) {
        if (!rs.next()) return null;
        long t = rs.getLong(1);
        return rs.wasNull() ? null : t;
      }
    } catch (SQLException e) {
      CommonUtils.AppLogger.warning("ComponentFactory::findLastStartMillis() " + table + ": " + e.getMessage());
      return null;
    }
  }

  public static Long findLastStart(Connection conn, MWInstrument instr, String table) { return findLastStartMillis(conn, instr, table); }
  public static Long findStartMillis(Connection conn, MWInstrument instr, String table) { return findLastStartMillis(conn, instr, table); }

  /** Reads the instrument's gap rows of the bar size and session into GapCache, once. */
  public static void prepareData(Connection conn, MWInstrument instr, int barSize, boolean rth) {
    String loaded = instr.getId() + ":" + barSize + ":" + rth;
    if (GapCache.LOADED_GAPS.contains(loaded)) return;
    String table = (barSize >= 1440 ? "DAILY_GAP" : "INTRADAY_GAP") + (rth ? "_RTH" : "");
    try (PreparedStatement st = conn.prepareStatement("SELECT DAY_MILLIS, TYPE FROM " + table + " WHERE INSTRUMENT_ID = ? AND BAR_SIZE = ?")) {
      st.setInt(1, instr.getId());
      st.setInt(2, barSize);
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) GapCache.GAPS.put(gapKey(instr, rs.getLong(1), barSize, rth), rs.getString(2));
      }
      GapCache.LOADED_GAPS.add(loaded);
    } catch (SQLException e) {
      CommonUtils.AppLogger.warning("ComponentFactory::prepareData() " + table + ": " + e.getMessage());
    }
  }

  public static void prepareTable(Connection conn, MWInstrument instr, int barSize, boolean rth) { prepareData(conn, instr, barSize, rth); }
  public static void ensureDataCached(Connection conn, MWInstrument instr, int barSize, boolean rth) { prepareData(conn, instr, barSize, rth); }

  /** The gap type stored for the slot starting at t ("S", "E", "N"...), or null. */
  public static String getDataFlag(MWInstrument instr, long t, int barSize, boolean rth) { return GapCache.GAPS.get(gapKey(instr, t, barSize, rth)); }
  public static String getGapType(MWInstrument instr, long t, int barSize, boolean rth) { return getDataFlag(instr, t, barSize, rth); }

  /** Bars refer to their instrument's row: an instrument not yet stored is stored first. */
  public static void ensureTable(MWInstrument instr, String table) {
    if (instr.getId() < 0) MWInstrument.create(instr);
  }

  /** Tells the instrument listeners that stored data changed (null: all instruments). */
  public static void notifyChanged(MWInstrument instr) {
    MWInstrument.beginUpdate();
    MWInstrument.endUpdate();
  }

  public static void invalidateInstrument(MWInstrument instr) { notifyChanged(instr); }

  /**
   * Bars between start and end from a data file of the EldeRio format: a header record, then
   * records of recordLength bytes holding fieldCount values (intraday records start with date
   * and time, daily ones with the date as a number).
   */
  public static SortedSet loadEldeRioData(File file, BarSize size, long start, long end, int recordLength, int fieldCount) {
    SortedSet bars = new TreeSet();
    boolean intraday = size.getIntervalMinutes() < 1440;
    try (EldeRioInputStream in = new EldeRioInputStream(new FileInputStream(file))) {
      in.skipBytes(2);
      in.readUnsignedShort();
      in.skipBytes(recordLength - 4);
      float[] v = new float[intraday ? fieldCount - 2 : fieldCount];
      for (int r = 0; r < 10000000 && in.available() >= recordLength; r++) {
        long t;
        if (intraday) {
          t = in.readFloatDate().getTime();
          float tm = in.readFloat();
          int hr = (int) (tm / 10000);
          t += hr * 3600000L + (int) (tm - hr * 10000) / 100 * CommonUtils.MILLIS_PER_MINUTE;
        } else t = 0;
        for (int j = 0; j < v.length; j++) v[j] = in.readFloat();
        int o = intraday ? 0 : 1;
        if (!intraday) t = CommonUtils.convertDate((int) v[0]);
        if (t < start || t > end) continue;
        float low = v[o], open = pick(v, o + 1, low), high = pick(v, o + 2, low), close = pick(v, o + 3, low);
        long volume = v.length > o + 4 ? (long) v[o + 4] : 0;
        int trades = v.length > o + 5 ? (int) v[o + 5] : 0;
        bars.add(trades > 0 ? new WapBar(size, t, open, high, low, close, volume, trades, 0, 0) : new BaseBar(size, t, open, high, low, close, volume));
      }
    } catch (IOException e) {
      CommonUtils.AppLogger.warning("ComponentFactory::loadEldeRioData() " + file + ": " + e.getMessage());
    }
    return bars;
  }

  /** The value at i, or the fallback when missing or zero. */
  private static float pick(float[] v, int i, float fallback) { return v.length > i && v[i] != 0 ? v[i] : fallback; }

  /** Bars between start and end from a CSV or text file, its times read in the zone. */
  public static SortedSet loadCsvData(File file, MWInstrument instr, long start, long end, TimeZone tz) {
    SortedSet bars = new TreeSet();
    CsvImporter im = new CsvImporter(tz);
    try (BufferedReader r = new BufferedReader(new FileReader(file))) {
      im.detectFormat2(file);
      im.setInstrument(instr);
      BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, im.getBarSize());
      for (String line; (line = r.readLine()) != null; ) {
        List fields = im.splitLine(line);
        long t;
        if (CommonUtils.isEmpty(fields) || (t = im.parseTimestamp(fields)) == -1L || t < start || t > end) continue;
        float close = im.readClose(fields);
        if (close == 0) continue;
        Bar bar = Bar.create(instr, size, t);
        bar.setOpen(im.readOpen(fields) == 0 ? close : im.readOpen(fields));
        bar.setHigh(im.readHigh(fields));
        bar.setLow(im.readLow(fields));
        bar.setClose(close);
        bar.setVolume(im.readVolume(fields));
        bars.add(bar);
      }
    } catch (IOException | MWException e) {
      CommonUtils.AppLogger.warning("ComponentFactory::loadCsvData() " + file + ": " + e.getMessage());
    }
    return bars;
  }

  /** Adds the cached ticks after the last fetched one and before the end to the fetched ticks. */
  public static void mergeTicks(List result, List history, Tick last, long lastTime, long end) {
    for (Object o : history) {
      Tick t = (Tick) o;
      if (t.getTime() >= end) break;
      if (t.getTime() > lastTime && t != last) result.add(t);
    }
  }

  /** The highest price of the bars from index i to j. */
  public static float maxPrice(List<Bar> bars, BarData data, BarType type, int i, int j) {
    float max = -Float.MAX_VALUE;
    for (int k = Math.max(0, i); k <= j && k < bars.size(); k++) max = Math.max(max, bars.get(k).getHighPrice(data, type));
    return max;
  }

  /** The lowest price of the bars from index i to j. */
  public static float minPrice(List<Bar> bars, BarData data, BarType type, int i, int j) {
    float min = Float.MAX_VALUE;
    for (int k = Math.max(0, i); k <= j && k < bars.size(); k++) min = Math.min(min, bars.get(k).getLowPrice(data, type));
    return min;
  }

  /**
   * The index of the bar containing the time, else of the last bar starting before it; -1 before
   * the first bar or without bars.
   */
  public static int findBarIndex(List<Bar> bars, long time) { return findIndexAtOrBefore(bars, time); }

  /**
   * The smallest selectable bar size whose bars over start to end fit the visible bar count,
   * keeping at least minBars of them; the largest selectable size when none fits.
   */
  public static BarSize fetchBars(MWInstrument instr, long start, long end, int visibleBars, int minBars, boolean extended) {
    List<BarSize> sizes = new ArrayList<>();
    for (BarSize bs : ChartDefaults.getSelectableBarSizes(instr)) if (bs.isLinear() && bs.getSizeMillis() > 0) sizes.add(bs);
    sizes.sort(Comparator.comparingLong(BarSize::getSizeMillis));
    BarSize fit = null;
    for (BarSize bs : sizes) {
      long count = (end - start) / bs.getSizeMillis();
      if (count < minBars) break;
      fit = bs;
      if (count <= visibleBars) break;
    }
    return fit != null || sizes.isEmpty() ? fit : sizes.get(0);
  }

  public static TradingHours getTradingHours(MWInstrument instr) { return instr == null ? null : instr.getTradingHours(); }

  // ---- workspaces' databases (an embedded Derby database is held by one program at a time)

  private static String dbUrl(String dbName) { return "jdbc:derby:" + new File(ChartDefaults.getWorkspacesDir(), dbName).getAbsolutePath(); }

  /** Whether this program has the workspace open, or another program holds its database. */
  public static boolean isDatabaseInUse(String dbName) {
    Workspace open = ServiceHome.getWorkspace();
    if (open != null && CommonUtils.isEqual(open.getDBName(), dbName)) return true;
    try (Connection c = DriverManager.getConnection(dbUrl(dbName), "mwave", DerbyDatabase.getDbPassword())) {
      c.close();
      releaseDatabase(dbName);
      return false;
    } catch (SQLException e) {
      for (Throwable t = e; t != null; t = t.getCause())
        if (t instanceof SQLException && "XSDB6".equals(((SQLException) t).getSQLState())) return true;
      return false;
    }
  }

  public static boolean isInUse(String dbName) { return isDatabaseInUse(dbName); }
  public static boolean isWorkspaceInUse(String dbName) { return isDatabaseInUse(dbName); }

  /** Shuts the workspace's database down in this program, so others may open it. */
  public static void releaseDatabase(String dbName) {
    try {
      DriverManager.getConnection(dbUrl(dbName) + ";shutdown=true", "mwave", DerbyDatabase.getDbPassword()).close();
    } catch (SQLException e) {
      // a shut-down database reports 08006; a database never opened reports that it is not found
      if (!"08006".equals(e.getSQLState())) CommonUtils.AppLogger.info("ComponentFactory::releaseDatabase() " + dbName + ": " + e.getMessage());
    }
  }

  public static void closeDatabase(String dbName) { releaseDatabase(dbName); }

  /** Releases the workspace's database and deletes its files; false when they remain. */
  public static boolean dropDatabase(String dbName) {
    releaseDatabase(dbName);
    File dir = new File(ChartDefaults.getWorkspacesDir(), dbName);
    CommonUtils.deleteFile(dir);
    return !dir.exists();
  }

  // ---- mail (settings from ChartDefaults)

  /** Sends the mail in the background with the configured SMTP settings, none while outgoing e-mail is off; a failure is logged. */
  public static void sendEmail(String to, String subject, String body) { sendEmailWithImage(to, subject, body, null); }

  /** As sendEmail, with the chart image (PNG) attached. */
  public static void sendEmailWithImage(String to, String subject, String body, byte[] png) {
    if (!ChartDefaults.isEmailEnabled()) return;
    Context.submitTask(() -> {
      try {
        sendMail(to, subject, body, png, ChartDefaults.getEmailFrom(), ChartDefaults.getEmailHost(), ChartDefaults.getSmtpPort(),
            ChartDefaults.getEmailUser(), Crypto.decrypt(ChartDefaults.getEmailPassword()), ChartDefaults.getEmailProtocol());
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("ComponentFactory::sendEmail() " + to + ": " + e.getMessage());
      }
    });
  }

  /** Sends at once with the given settings; errors go to the caller. */
  public static void sendEmail(String to, String subject, String body, String from, String host, int port, String user,
      String password, EmailProtocol protocol) throws jakarta.mail.MessagingException {
    sendMail(to, subject, body, null, from, host, port, user, password, protocol);
  }

  private static void sendMail(String to, String subject, String body, byte[] png, String from, String host, int port, String user,
      String password, EmailProtocol protocol) throws jakarta.mail.MessagingException {
    Properties p = new Properties();
    p.put("mail.smtp.host", CommonUtils.nullToEmpty(host));
    p.put("mail.smtp.port", String.valueOf(port > 0 ? port : protocol == EmailProtocol.SSL ? 465 : protocol == EmailProtocol.TLS ? 587 : 25));
    boolean auth = !CommonUtils.isBlank(user);
    p.put("mail.smtp.auth", String.valueOf(auth));
    if (protocol == EmailProtocol.TLS) {
      p.put("mail.smtp.starttls.enable", "true");
      p.put("mail.smtp.starttls.required", "true");
    } else if (protocol == EmailProtocol.SSL) p.put("mail.smtp.ssl.enable", "true");
    jakarta.mail.internet.MimeMessage m = new jakarta.mail.internet.MimeMessage(jakarta.mail.Session.getInstance(p));
    m.setFrom(new jakarta.mail.internet.InternetAddress(CommonUtils.isBlank(from) ? user : from));
    m.setRecipients(jakarta.mail.Message.RecipientType.TO, jakarta.mail.internet.InternetAddress.parse(CommonUtils.nullToEmpty(to).replace(';', ',')));
    m.setSubject(subject, "UTF-8");
    m.setSentDate(new Date());
    if (png == null) m.setText(body, "UTF-8");
    else {
      jakarta.mail.internet.MimeBodyPart text = new jakarta.mail.internet.MimeBodyPart(), image = new jakarta.mail.internet.MimeBodyPart();
      text.setText(body, "UTF-8");
      image.setDataHandler(new jakarta.activation.DataHandler(new jakarta.mail.util.ByteArrayDataSource(png, "image/png")));
      image.setFileName("chart.png");
      m.setContent(new jakarta.mail.internet.MimeMultipart(text, image));
    }
    if (auth) jakarta.mail.Transport.send(m, user, password);
    else jakarta.mail.Transport.send(m);
  }

  // ---- analyses, watch lists, scans, frames and trading hours in files

  /** The analysis file of the instrument in the repository folder (the folder is made); null without one. */
  public static File getSourceFile(MWInstrument instr, String name) {
    File dir = AnalysisSources.getDirectory();
    if (dir == null) return null;
    File f = getAnalysisFile(dir, instr, name);
    f.getParentFile().mkdirs();
    return f;
  }

  /** The analysis stored in the file, named after it; null when it cannot be read. */
  public static Analysis loadAnalysis(File f) {
    try {
      String name = f.getName().endsWith(".mwml") ? f.getName().substring(0, f.getName().length() - 5) : f.getName();
      Analysis a = readAnalysis(HttpUtil.parseXmlFile(f).getDocumentElement(), name, f.lastModified());
      if (a != null) a.setCreated(f.lastModified());
      return a;
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ComponentFactory::loadAnalysis() " + f + ": " + e.getMessage());
      return null;
    }
  }

  /** An analysis from its XML, for the instrument it names; null without an instrument. */
  public static Analysis readAnalysis(Element e, String name, long updated) throws MWException {
    MWInstrument instr = e == null ? null : MWInstrument.read(HttpUtil.findChildElement("instrument", e));
    if (instr == null) return null;
    Analysis a = new Analysis(name, instr);
    a.setData(HttpUtil.toXml(e));
    a.setLastUpdated(updated);
    return a;
  }

  public static Analysis restoreAnalysis(Element e, String name, long updated) throws MWException { return readAnalysis(e, name, updated); }

  /** The file name an instrument's files take. */
  public static String getInstrumentFileName(MWInstrument instr) { return getSymbolDirName(instr); }

  /** The element itself when it has the tag, else its child of that tag. */
  private static Element section(Element e, String tag) { return e == null || tag.equals(e.getTagName()) ? e : HttpUtil.findChildElement(tag, e); }

  private static void writeText(File f, String text) {
    try {
      f.getParentFile().mkdirs();
      CommonUtils.writeFile(f, text);
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ComponentFactory::writeText() " + f + ": " + e.getMessage());
    }
  }

  /** Writes every watch list to watchlists.xml in the folder, as backups hold them. */
  public static void sync(File dir) {
    StringBuilder sb = new StringBuilder("<watchlists>\n");
    for (Object o : WatchListDirectory.getAll()) {
      WatchList wl = (WatchList) o;
      wl.updateCfg();
      sb.append("<wl_wrapper name=\"").append(HttpUtil.escapeXml(wl.getName())).append("\">\n").append(wl.getConfig()).append("\n</wl_wrapper>\n");
    }
    writeText(new File(dir, "watchlists.xml"), sb.append("</watchlists>\n").toString());
  }

  /** Registers the watch lists of a watchlists element (or of its watchlists child). */
  public static void sync(Element root) throws MWException {
    Element s = section(root, "watchlists");
    if (s == null) return;
    for (Element w : HttpUtil.findChildElements("wl_wrapper", s)) {
      Element cfg = HttpUtil.getFirstChildElement(w);
      WatchList wl = new WatchList();
      wl.setName(w.getAttribute("name"));
      wl.setConfig(cfg == null ? null : HttpUtil.toXml(cfg));
      WatchListDirectory.register(wl);
    }
  }

  public static void saveWatchLists(File dir) { sync(dir); }
  public static void loadWatchLists(Element root) throws MWException { sync(root); }
  public static void restoreWatchlists(Element root) throws MWException { sync(root); }

  /** Writes every scan to scans.xml in the folder, as backups hold them. */
  public static void clearRepository(File dir) {
    StringBuilder sb = new StringBuilder("<scans>\n");
    for (Object o : ScanInfo.getScans()) {
      ScanInfo si = (ScanInfo) o;
      String cfg = si.getConfig();
      if (cfg == null) continue;
      if (cfg.startsWith("<?xml") && cfg.indexOf("<scan") > 0) cfg = cfg.substring(cfg.indexOf("<scan"));
      sb.append("<scan_wrapper name=\"").append(HttpUtil.escapeXml(si.getName())).append("\">\n").append(cfg).append("\n</scan_wrapper>\n");
    }
    writeText(new File(dir, "scans.xml"), sb.append("</scans>\n").toString());
  }

  /** Registers the scans of a scans element (or of its scans child). */
  public static void loadFromElement(Element root) {
    Element s = section(root, "scans");
    if (s == null) return;
    for (Element w : HttpUtil.findChildElements("scan_wrapper", s)) {
      Element cfg = HttpUtil.getFirstChildElement(w);
      if (cfg == null) continue;
      ScanInfo si = new ScanInfo(w.getAttribute("name"));
      try {
        si.setType(ScanType.valueOf(cfg.getAttribute("type")));
        si.setConfig(HttpUtil.toXml(cfg));
        ScanInfo.register(si);
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("ComponentFactory::loadFromElement() scan " + si.getName() + ": " + e.getMessage());
      }
    }
  }

  public static void saveScans(File dir) { clearRepository(dir); }
  public static void loadScans(Element root) { loadFromElement(root); }
  public static void restoreScans(Element root) { loadFromElement(root); }

  /** Writes the frames to windows.xml in the folder, as backups hold them. */
  public static void saveLayouts(File dir) {
    StringBuilder sb = new StringBuilder("<frames>\n");
    for (Object o : MFrameInfo.getMFrames()) {
      MFrameInfo f = (MFrameInfo) o;
      if (f.getType() == null) continue;
      sb.append("<frame name=\"").append(HttpUtil.escapeXml(f.getName())).append("\" type=\"").append(f.getType().name())
          .append("\" open=\"").append(f.isOpen()).append("\">\n");
      if (!CommonUtils.isBlank(f.getConfig())) sb.append(" <config><![CDATA[").append(f.getConfig()).append("]]></config>\n");
      if (!CommonUtils.isBlank(f.getLayout())) sb.append(" <layout><![CDATA[").append(f.getLayout()).append("]]></layout>\n");
      if (f.getInstrument() != null) sb.append(f.getInstrument().toXML()).append('\n');
      sb.append("</frame>\n");
    }
    writeText(new File(dir, "windows.xml"), sb.append("</frames>\n").toString());
  }

  public static void saveWindows(File dir) { saveLayouts(dir); }

  /** Writes the trading hours to trading_hours.xml in the folder. */
  public static void saveTradingHours(File dir) {
    StringBuilder sb = new StringBuilder("<trading_hours_list>\n");
    for (Object o : TradingHours.getAll()) sb.append(((TradingHours) o).toXML()).append('\n');
    writeText(new File(dir, "trading_hours.xml"), sb.append("</trading_hours_list>\n").toString());
  }

  public static void savePreferences(File dir) { saveTradingHours(dir); }

  // ---- settings

  /** Stores the settings. */
  public static void saveSettings() { ChartDefaults.saveConfig(); }
  public static void save() { saveSettings(); }
  public static void flushSettings() { saveSettings(); }

  /** Saves every open analysis that has changes. */
  public static void saveAll() {
    for (Object o : AnalysisRegistry.getRunningAnalyses()) {
      try {
        ((AnalysisDocument) o).saveData();
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("ComponentFactory::saveAll() " + e.getMessage());
      }
    }
  }

  /** The languages the program has messages for: US English and each bundle found. */
  public static List getAvailableLocales() {
    List<Locale> list = new ArrayList<>();
    list.add(Locale.US);
    String base = Messages.bundleName.replace('.', '/') + "_";
    for (Locale l : Locale.getAvailableLocales())
      if (!l.toString().isEmpty() && !l.equals(Locale.US) && ComponentFactory.class.getClassLoader().getResource(base + l + ".properties") != null) list.add(l);
    return list;
  }

  // ---- the program's windows and the analysis views in them

  private static volatile boolean ready;
  private static final Set<MFrameInfo> shownFrames = Collections.newSetFromMap(new WeakHashMap<>());

  /** Marks whether the program has finished starting. */
  public static void setReady(boolean b) { ready = b; }
  public static void setInitialized(boolean b) { setReady(b); }

  /** The open chart windows, the console included. */
  private static List<ChartWindow> windows() {
    List<ChartWindow> list = new ArrayList<>();
    for (Window w : Window.getWindows())
      if (w instanceof ChartWindow && w.isDisplayable() && !((ChartWindow) w).isDisposed()) list.add((ChartWindow) w);
    return list;
  }

  /** The analysis views a window shows. */
  private static List<AnalysisHost> hosts(ChartWindow w) {
    List<AnalysisHost> list = new ArrayList<>();
    List docked = w.getDockedComponents();
    if (docked != null) for (Object o : docked) if (o instanceof AnalysisHost && !list.contains(o)) list.add((AnalysisHost) o);
    if (w.getDataSource() != null && !list.contains(w.getDataSource())) list.add(w.getDataSource());
    return list;
  }

  public static List<AnalysisHost> getAnalysisHosts() {
    List<AnalysisHost> list = new ArrayList<>();
    for (ChartWindow w : windows()) list.addAll(hosts(w));
    return list;
  }

  /** The analysis views showing the instrument. */
  public static List<AnalysisHost> getAnalysisHosts(MWInstrument instr) {
    List<AnalysisHost> list = new ArrayList<>();
    for (AnalysisHost h : getAnalysisHosts()) if (h.getInstrument() == instr) list.add(h);
    return list;
  }

  public static List<AnalysisHost> getAnalysesFor(MWInstrument instr) throws MWException { return getAnalysisHosts(instr); }

  /** The views sharing the link's instrument take the new one. */
  public static void applyInstrument(InstrumentLink link, MWInstrument instr) {
    if (link == null || instr == null || link.getInstrument() == instr) return;
    for (AnalysisHost h : getAnalysisHosts(link.getInstrument())) h.setInstrument(instr, false);
  }

  /** The views of other windows that follow the chart link. */
  public static List<AnalysisHost> findAnalysisHosts(ChartLink link, Object source) {
    List<AnalysisHost> list = new ArrayList<>();
    for (ChartWindow w : windows()) if (w != source) for (AnalysisHost h : hosts(w)) if (h.getChartLink() == link) list.add(h);
    return list;
  }

  /** The windows that follow the chart link. */
  public static List<ChartWindow> findWindows(ChartLink link) {
    List<ChartWindow> list = new ArrayList<>();
    for (ChartWindow w : windows()) if (w.getChartLink() == link) list.add(w);
    return list;
  }

  /** The JavaFX charts showing the instrument, which an import of its data reloads. */
  public static List<app.chart.ui.ChartWindow> getOpenCharts(MWInstrument instr) { return getViewsForInstrument(instr); }

  /** The windows showing the instrument, themselves or in one of their views. */
  private static List<ChartWindow> getOpenWindows(MWInstrument instr) {
    List<ChartWindow> list = new ArrayList<>();
    for (ChartWindow w : windows()) {
      boolean shows = w.getInstrument() == instr;
      for (AnalysisHost h : hosts(w)) shows |= h.getInstrument() == instr;
      if (shows) list.add(w);
    }
    return list;
  }

  /** The JavaFX charts showing the instrument, docked in the console or in chart windows of their own. */
  public static List<app.chart.ui.ChartWindow> getViewsForInstrument(MWInstrument instr) {
    List<app.chart.ui.ChartWindow> list = new ArrayList<>();
    for (javafx.stage.Stage s : UiUtil.getStages())
      if (s instanceof ChartWindow2) for (Object c : ((ChartWindow2) s).getWindowItems())
        if (((app.chart.ui.ChartWindow) c).getInstrument() == instr) list.add((app.chart.ui.ChartWindow) c);
    return list;
  }

  public static List<ChartFrame> getChartFrames(MWInstrument instr) throws MWException {
    List<ChartFrame> list = new ArrayList<>();
    for (ChartWindow w : getOpenWindows(instr)) if (w instanceof ChartFrame) list.add((ChartFrame) w);
    return list;
  }

  /** The open news viewer, or null. */
  public static NewsViewerFrame getNewsViewer() {
    for (ChartWindow w : windows()) if (w instanceof NewsViewerFrame) return (NewsViewerFrame) w;
    return null;
  }

  /** Whether no other console is open. */
  public static boolean isLastInstance() {
    int n = 0;
    for (ChartWindow w : windows()) if (w instanceof DockableConsoleFrame) n++;
    return n <= 1;
  }

  /** Forgets what was installed for the console (its key listeners). */
  public static void init(DockableConsoleFrame frame) { forget(frame); }
  public static void unregister(Console console) { forget(console); }

  /** Redraws the charts of every view. */
  public static void refreshViews() {
    for (ChartWindow w : windows()) {
      for (AnalysisHost h : hosts(w)) h.refreshCharts();
      w.repaint();
    }
    // the JavaFX charts: those docked in the console and those of the chart windows
    UiUtil.runOnUiThread(() -> {
      for (javafx.stage.Stage s : UiUtil.getStages())
        if (s instanceof ChartWindow2) for (app.chart.ui.ChartWindow c : ((ChartWindow2) s).getWindowItems()) c.refresh();
    });
  }

  public static void refresh() { refreshViews(); }
  public static void repaintViews() { refreshViews(); }
  public static void refreshCache() { refreshViews(); }

  /** Drops the cached analysis names, so they are read again. */
  public static void clearCache() { AnalysisDirectory.clear(); }

  /** Tells the analysis lists that analyses changed. */
  public static void refreshAnalyses() { AnalysisDirectory.notifyInvalidated(); }
  public static void onAnalysisCreated() { refreshAnalyses(); }

  /** Every window takes the current settings, menus and tool bars. */
  public static void refreshAll() {
    for (ChartWindow w : windows()) w.onSettingsChanged();
    refreshMenus();
    refreshToolbars();
    refreshViews();
  }

  public static void applyPreferences() { refreshAll(); }
  public static void refreshSettings() { refreshAll(); }
  public static void refreshDefaults() { refreshAll(); }
  public static void fireWorkspaceChanged() { refreshAll(); }

  /** Every window refreshes what it shows. */
  public static void refreshOpenWindows() {
    for (ChartWindow w : windows()) w.onRefresh();
  }

  public static void fireRealtimeServiceChanged() { refreshOpenWindows(); }
  public static void fireHistoricalServiceChanged() { refreshViews(); }
  public static void refreshUpdateState() { refreshOpenWindows(); }

  /** Rebuilds the menus of every window. */
  public static void refreshMenus() {
    for (ChartWindow w : windows()) {
      AppMenuBar bar = w.getToolbarHost();
      if (bar != null) {
        bar.onUpdate();
        bar.populateWindowMenu();
      }
    }
  }

  public static void refreshRecentMenus() { refreshMenus(); }
  public static void refreshTemplates() { refreshMenus(); }
  public static void onDefaultTemplateDeleted(String name) { refreshMenus(); }
  public static void applyTemplate(String previous) { refreshMenus(); refreshViews(); }

  public static void refreshToolbars() {
    for (ChartWindow w : windows()) w.refreshToolbar();
  }

  /** Opens the saved frames marked open that are not shown yet. */
  public static void openFrames() {
    for (Object o : new ArrayList(MFrameInfo.getMFrames())) {
      MFrameInfo f = (MFrameInfo) o;
      if (!f.isOpen() || f.getType() == null || shownFrames.contains(f)) continue;
      try {
        Window w;
        switch (f.getType()) {
          case CHART: w = new ChartFrame(f.getInstrument()); ((ChartFrame) w).initialize(); break;
          case CHART_GROUP: w = new ChartGroupFrame(f); break;
          case QUOTE_SHEET: w = new QuoteSheetFrame(f); break;
          case DOM: w = new DomFrame(f); break;
          case TIME_SALES: w = new TimeSalesFrame(f); break;
          case STRATEGY_OPTIMIZER: w = new StrategyOptimizerFrame(f); break;
          default: w = new ScannerPage(f);
        }
        shownFrames.add(f);
        w.setVisible(true);
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("ComponentFactory::openFrames() " + f.getName() + ": " + e.getMessage());
      }
    }
  }

  public static void restoreFrames() { openFrames(); }
  public static void layoutFrames() { openFrames(); }
  public static void refreshFrames() { openFrames(); }
  public static void load() { openFrames(); }
  public static void initialize() { openFrames(); }
  public static void completeStartup() { openFrames(); }
  public static void restoreLayout() { openFrames(); }

  /** Once the program is ready, every window takes the settings it was started with. */
  public static void start() { if (ready) refreshAll(); }
  public static void fireReady() { start(); }
  public static void onStartupComplete() { start(); }

  /** The active console takes its default layout again. */
  public static void resetLayout() {
    Console c = Console.getActiveChartDock();
    if (c != null) c.reloadDefaultLayout();
  }

  public static void restoreWindow(ChartWindow w) { w.setState(Frame.NORMAL); }

  /** Brings the window up, out of the task bar when minimized. */
  public static void showWindow(ChartWindow w) {
    if (w.isMinimized()) restoreWindow(w);
    w.setVisible(true);
    w.toFront();
  }

  public static void prepareWindow(ChartWindow w) { if (w != null) showWindow(w); }

  /** A new chart window of the instrument. */
  private static ChartFrame openChartFrame(MWInstrument instr, BarSize size) {
    ChartFrame f = new ChartFrame(instr);
    f.initialize();
    if (size != null && f.getChartView() != null) f.getChartView().setBarSize(size);
    f.setVisible(true);
    return f;
  }

  /**
   * Opens the instrument in the window when it docks charts, else in a new chart window, at the
   * bar size of the view it comes from.
   */
  public static void openChart(ChartWindow w, MWInstrument instr, AnalysisHost from) {
    BarSize size = from == null ? null : from.getBarSize();
    if (w == null || !w.allowsDocking() || w.findDataSourceAt(instr, size, false) == null) openChartFrame(instr, size);
  }

  public static void openNewChartWindow(ChartFrame cf) { openChartFrame(cf.getInstrument(), null); }
  /** A new chart window of the instrument, at the bar size of the view it comes from. */
  public static void openNewChartWindow(ChartWindow w, MWInstrument instr, AnalysisHost from) { openChartFrame(instr, from == null ? null : from.getBarSize()); }

  /** A view of the instrument for the window, in the link group of the current view. */
  public static AnalysisHost createChart(ChartWindow w, MWInstrument instr, BarSize size, boolean addTicker, AnalysisHost current) {
    if (instr == null) return null;
    AnalysisHost host = new AnalysisHost(w);
    if (current != null) host.setChartLink(current.getChartLink());
    host.setup(instr, size == null ? null : size.toString());
    host.load();
    if (size != null && host.getActiveChart() != null) host.getActiveChart().setBarSize(size);
    if (addTicker) Ticker.getTicker(instr);
    return host;
  }

  public static AnalysisHost createAnalysisHost(DockableConsoleFrame w, MWInstrument instr) { return createChart(w, instr, null, false, w.getDataSource()); }
  public static AnalysisHost createAnalysisHost(DockableConsoleFrame w, MWInstrument instr, BarSize size, boolean addTicker, AnalysisHost current) throws MWException { return createChart(w, instr, size, addTicker, current); }

  /** As createChart, showing the named analysis of the instrument. */
  public static AnalysisHost createAnalysisHost(DockableConsoleFrame w, MWInstrument instr, String analysis, BarSize size, boolean addTicker, AnalysisHost current) {
    AnalysisHost host = createChart(w, instr, size, addTicker, current);
    if (host != null && analysis != null) host.applyAnalysis(instr, analysis);
    return host;
  }

  /** A view of the analysis for the window, in the link group of the current view. */
  public static AnalysisHost createAnalysisChart(DockableConsoleFrame w, AnalysisDocument doc, BarSize size, boolean newTab, AnalysisHost current) {
    AnalysisHost host = new AnalysisHost(w);
    if (current != null) host.setChartLink(current.getChartLink());
    host.loadAnalysis(doc, size);
    return host;
  }

  public static void openAnalysisWindow(DockableConsoleFrame w, AnalysisDocument doc, BarSize size) { w.showAnalysis(doc, size, true); }

  /** Puts the window in the link group and gives the group's other views the instrument. */
  public static void linkChart(ChartLink link, MWInstrument instr, ChartWindow source) {
    source.setChartLink(link);
    if (instr != null && link != null && link != ChartLink.LINK_ALL)
      for (AnalysisHost h : findAnalysisHosts(link, source)) h.setInstrument(instr, false);
  }

  /** Shows the instrument in the view and the views linked to it. */
  public static void applyToRange(AnalysisHost host, MWInstrument instr) { if (host != null) host.setInstrument(instr, true); }

  public static void setBarSize(AnalysisHost host, BarSize size) { if (host != null && host.getActiveChart() != null) host.getActiveChart().setBarSize(size); }
  public static void applyBarSize(ChartPanel2 chart, BarSize size) { if (chart != null && size != null) chart.setBarSize(size); }
  public static void changeBarSize(ChartPanel2 chart, BarSize size) { applyBarSize(chart, size); }

  /** Whether the chart can be chosen: it is still part of a window. */
  public static boolean canSelect(ChartPanel2 chart, Object container) { return chart.isDisplayable(); }
  /** Whether the chart can be shown in the container: the container is on screen. */
  public static boolean canShow(ChartPanel2 chart, Container container) { return container == null || container.isShowing(); }

  /** Whether the view can close without losing changes. */
  public static boolean canClose(CompositeGraphView view) { return !view.isModified(); }

  /** Asks whether the view's changes may be dropped; when so, the view goes back to its saved state. */
  public static void confirmClose(CompositeGraphView view) {
    if (MOptionPane.showConfirmDialog(null, Messages.getString("MSG_DISCARD_CHANGES"), Messages.getString("TITLE_DISCARD_CHANGES"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      view.reset();
  }

  // ---- chart templates as actions

  /** An apply action for each chart template; the first ten take Alt+1 to Alt+0. */
  public static List<UiAction> getTemplateActions(Object owner) {
    List<UiAction> list = new ArrayList<>();
    List templates = ChartTemplate.getAll();
    for (int i = 0; templates != null && i < templates.size(); i++)
      list.add(new ApplyTemplateAction(owner, (ChartTemplate) templates.get(i), i < 10 ? KeyStroke.getKeyStroke(KeyEvent.VK_0 + (i + 1) % 10, InputEvent.ALT_DOWN_MASK) : null));
    return list;
  }

  public static List<UiAction> getChartActions(ChartWindow w) { return getTemplateActions(w); }

  /** Adds the template actions of the active chart to the window's hot keys. */
  public static void register(ActionMap hotKeys, ComponentHolder activeChart) {
    for (UiAction a : getTemplateActions(activeChart)) hotKeys.add2(a);
  }

  // ---- window parts

  /** The window size menu: common screen sizes. */
  public static void registerMenu(ChartWindow w, JMenu menu) {
    int[][] sizes = {{800, 600}, {1024, 768}, {1280, 800}, {1280, 1024}, {1440, 900}, {1600, 1200}, {1920, 1080}};
    for (int[] s : sizes) {
      JMenuItem item = new JMenuItem(s[0] + " x " + s[1]);
      item.addActionListener(e -> {
        w.setMaximized(false);
        w.setSize(s[0], s[1]);
      });
      menu.add(item);
    }
  }

  /** Keeps the window menu's list of windows current whenever the window is activated. */
  public static void attachToWindow(AppMenuBar bar, ChartWindow w) {
    if (w == null) return;
    w.addWindowFocusListener(new WindowAdapter() {
      @Override public void windowGainedFocus(WindowEvent e) { bar.populateWindowMenu(); }
    });
  }

  /** Menus take the menu bar font except in the legacy look. */
  public static boolean useCustomMenuFont() { return !CommonUtils.isLegacyLook(); }

  /** Dragging the status bar resizes its window. */
  public static void attach(StatusBar bar, ChartWindow w) {
    MouseAdapter grip = new MouseAdapter() {
      private Point from;
      private Dimension size;
      @Override public void mousePressed(MouseEvent e) {
        from = e.getLocationOnScreen();
        size = w.getSize();
      }
      @Override public void mouseDragged(MouseEvent e) {
        if (from == null) return;
        w.setSize(Math.max(200, size.width + e.getXOnScreen() - from.x), Math.max(150, size.height + e.getYOnScreen() - from.y));
        w.validate();
      }
    };
    bar.addMouseListener(grip);
    bar.addMouseMotionListener(grip);
  }

  /** The title bar menu: minimize, maximize or restore, close. */
  public static void addWindowMenuItems(ChartWindow w, JPopupMenu menu) {
    JMenuItem min = new JMenuItem(Messages.getString("LBL_MINIMIZE")), max = new JMenuItem(Messages.getString(w.isMaximized() ? "LBL_RESTORE" : "LBL_MAXIMIZE")),
        close = new JMenuItem(Messages.getString("LBL_CLOSE"));
    min.addActionListener(e -> w.setState(Frame.ICONIFIED));
    max.addActionListener(e -> w.setMaximized(!w.isMaximized()));
    close.addActionListener(e -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    menu.add(min);
    menu.add(max);
    menu.addSeparator();
    menu.add(close);
  }

  public static void configureToolBar(JToolBar bar, ChartWindow w) {
    bar.setFloatable(false);
    bar.setRollover(true);
    bar.setOpaque(false);
    bar.setBorder(BorderFactory.createEmptyBorder());
  }

  private static final Map<Window, List<Object[]>> keyListeners = new WeakHashMap<>();

  /** The key listener hears keys typed anywhere in the window. */
  public static void installKeyListener(Window w, KeyListener l) {
    List<Object[]> list = keyListeners.computeIfAbsent(w, k -> new ArrayList<>());
    List<Component> all = new ArrayList<>();
    collect(w, all);
    for (Component c : all) {
      c.addKeyListener(l);
      list.add(new Object[] {c, l});
    }
  }

  public static void installShortcutKeys(Window w, KeyListener l) { installKeyListener(w, l); }

  private static void collect(Component c, List<Component> all) {
    all.add(c);
    if (c instanceof Container) for (Component child : ((Container) c).getComponents()) collect(child, all);
  }

  /** Takes the key listeners off windows that are gone. */
  public static void removeKeyListeners() {
    for (Window w : new ArrayList<>(keyListeners.keySet())) if (!w.isDisplayable()) forget(w);
  }

  private static void forget(Window w) {
    List<Object[]> list = keyListeners.remove(w);
    if (list != null) for (Object[] p : list) ((Component) p[0]).removeKeyListener((KeyListener) p[1]);
  }

  /** An instrument box: editable, in the program's font, showing twenty rows. */
  private static void instrumentBox(JComboBox box) {
    box.setEditable(true);
    box.setFont(FontDefaults.getDefaultFont());
    box.setMaximumRowCount(20);
  }

  public static void install(QuickSearchBox box) { instrumentBox(box); }
  public static void applyStyle(InstrumentComboBox2 box) { instrumentBox(box); }

  // ---- choice boxes and fields

  /** An empty box in the program's font, filled by its owner. */
  public static JComboBox createBarSizeBox() { return createComboBox(); }
  public static JComboBox createBarSizeComboBox() { return createComboBox(); }
  public static JComboBox createStudyComboBox() { return createComboBox(); }
  public static JComboBox createAccountComboBox() { return createComboBox(); }
  public static JComboBox createTimeFrameBox(TimeFrame[] frames) { return createComboBox(frames); }

  /** The font families of the system. */
  public static JComboBox createFontComboBox() {
    return createComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  }

  public static JComboBox createFontBox() { return createFontComboBox(); }

  /**
   * A JavaFX box of the linear bar sizes the licence allows, showing the default chart period (the
   * preferences' bar size, as the Swing chart page offers it).
   */
  public static ComboBox createBarSizeCombo() {
    ComboBox box = new ComboBox();
    for (BarSize bs : ChartDefaults.getAvailableBarSizes(null)) {
      if (!bs.isLinear()) continue;
      box.getItems().add(bs);
      if (bs.getIntervalMinutes() == ChartDefaults.getChartPeriod((MWInstrument) null)) box.setValue(bs);
    }
    return box;
  }

  public static MultiSplitPane createMultiSplitPane() {
    MultiSplitPane p = new MultiSplitPane();
    p.setOpaque(false);
    return p;
  }

  /** A text field holding the file's path. */
  public static JTextField createFileInput(File file) { return createEditableField(file == null ? "" : file.getPath()); }
  public static JTextField createInputField(File file) { return createFileInput(file); }

  public static JTextField createEditableField(String text) {
    JTextField f = new JTextField(CommonUtils.nullToEmpty(text));
    f.setFont(FontDefaults.getDefaultFont());
    return f;
  }

  public static JTextField createEmailInput(String emails) { return createEditableField(emails); }

  /** A titled panel for a settings group, laid out as a grid. */
  public static JPanel getPanel(String group) {
    JPanel p = createTitledPanel(text(group));
    p.setLayout(new GridBagLayout());
    return p;
  }

  // ---- JavaFX parts

  /** A label with the text (a message key is looked up). */
  public static Label createFxLabel(String text) { return new Label(text(text)); }

  public static Label createFxLabel(String text, boolean bold) {
    Label l = createFxLabel(text);
    if (bold) l.setStyle("-fx-font-weight: bold;");
    return l;
  }

  /** A label set off from what stands before it by the gap (pixels, scaled). */
  public static Label createFxLabel(String text, int gap) {
    Label l = createFxLabel(text);
    l.setPadding(UiUtil.insets(0, 0, 0, gap));
    return l;
  }

  /** A box of the text wrapping at the given width. */
  public static VBox createFxWrappedLabel(String text, int width) {
    Label l = createMessageLabel(text, width);
    return new VBox(l);
  }

  /** A JavaFX box of the system's font families. */
  public static ComboBox createFxFontComboBox() {
    ComboBox box = new ComboBox();
    box.getItems().setAll(javafx.scene.text.Font.getFamilies());
    return box;
  }

  /** A wrapping message of the given width. */
  public static Label createMessageLabel(String text, int width) {
    Label l = createFxLabel(text);
    l.setWrapText(true);
    l.setPrefWidth(UiUtil.scale(width));
    return l;
  }

  /** The HTML shown at the given width. */
  public static VBox createHtmlPanel(String html, int width) {
    WebView view = new WebView();
    view.getEngine().loadContent(CommonUtils.nullToEmpty(html));
    view.setPrefWidth(UiUtil.scale(width));
    // a few lines high (a web view asks for 600 px); the view scrolls longer text
    view.setPrefHeight(UiUtil.scale(200));
    return new VBox(view);
  }

  /** Replaces what the pane shows by the wrapping text. */
  public static void setText(Pane pane, String text) {
    Label l = new Label(CommonUtils.nullToEmpty(text));
    l.setWrapText(true);
    pane.getChildren().setAll(l);
  }

  /** The dialog stage a part belongs to (or the stage itself); null for anything else. */
  public static OverlayStage getOverlayStage(Object owner) {
    Object w = owner instanceof Node && ((Node) owner).getScene() != null ? ((Node) owner).getScene().getWindow() : owner;
    return w instanceof OverlayStage ? (OverlayStage) w : null;
  }

  public static OverlayStage getStage(Object owner) { return getOverlayStage(owner); }

  /** Shows a warning with yes and no over the owner's stage; the pane tells the answer. */
  public static WarningMessagePane showConfirm(Node owner, String title, String text) {
    WarningMessagePane pane = new WarningMessagePane(title, text);
    pane.showModal(getOverlayStage(owner));
    return pane;
  }

  /** The column of the table cell that was clicked, or null. */
  public static ColumnConfig getClickedColumn(javafx.scene.input.MouseEvent e) {
    TableCell cell = UiUtil.findAncestor(e.getTarget(), TableCell.class);
    if (cell == null || cell.getTableColumn() == null) return null;
    Object spec = cell.getTableColumn().getUserData();
    return spec instanceof ColumnConfig ? (ColumnConfig) spec : null;
  }

  // ---- choosing instruments

  /** The instruments the user adds in the add-instrument dialog; empty when cancelled. */
  public static List<MWInstrument> chooseInstruments(Container owner) {
    AddInstrumentDialog d = new AddInstrumentDialog(owner, false);
    d.setVisible(true);
    return d.getAddedInstruments() == null ? new ArrayList() : d.getAddedInstruments();
  }

  public static List<MWInstrument> pickInstruments(Container owner) { return chooseInstruments(owner); }
  public static List<MWInstrument> selectInstruments() { return chooseInstruments(null); }

  /** The instruments the user picks in the search of the service. */
  public static List chooseInstruments(Container owner, AbstractService service, boolean multi) {
    SearchInstrumentsDialog d = new SearchInstrumentsDialog(owner, multi, service);
    d.setVisible(true);
    return d.getSelectedInstruments() == null ? new ArrayList() : d.getSelectedInstruments();
  }

  private static AbstractService searchService() {
    return ServiceHome.getFirstProvider() == null ? null : ServiceHome.getFirstProvider().getPrimaryConnection();
  }

  public static List searchInstruments(Container owner) { return chooseInstruments(owner, searchService(), true); }
  public static List getSelectedInstruments(Container owner) { return chooseInstruments(owner, searchService(), false); }
  public static List getSelectedInstruments() { return getSelectedInstruments(null); }

  /** The instruments the user picks in the JavaFX search of the service. */
  public static List getSelectedServiceSymbols(boolean multi) {
    SearchInstrumentsFxDialog d = new SearchInstrumentsFxDialog(multi, searchService());
    d.showAndWait();
    return d.getSelectedInstruments() == null ? new ArrayList() : d.getSelectedInstruments();
  }

  public static List getClipboardInstruments() { return getSelectedServiceSymbols(true); }
  public static List<MWInstrument> getInstrumentsToAdd() { return getSelectedServiceSymbols(true); }

  /** The instruments the service finds for the symbol; empty without a connected service. */
  public static List searchInstruments(String symbol, Window owner) {
    AbstractService s = searchService();
    if (s == null || !s.isConnected() || CommonUtils.isBlank(symbol)) return new ArrayList();
    List found = s.findInstruments(symbol.trim(), null, null, null, null, false);
    return found == null ? new ArrayList() : found;
  }

  /** Keeps the instrument among the user's instruments. */
  public static void rememberInstrument(MWInstrument instr) {
    if (instr == null) return;
    List list = new ArrayList(ChartDefaults.getInstruments());
    if (list.contains(instr)) return;
    list.add(instr);
    ChartDefaults.setInstruments(list);
  }

  public static void registerInstrument(MWInstrument instr) { rememberInstrument(instr); }
  public static void setCurrentInstrument(MWInstrument instr) { rememberInstrument(instr); }

  /** Subscribes the instrument's quotes again. */
  public static void refreshInstrument(MWInstrument instr) throws MWException {
    AbstractService s = ServiceHome.getRealTimeConnectionFor(instr);
    if (s == null) return;
    Ticker t = Ticker.getTicker(instr);
    s.removeLevel1(t);
    s.requestLevel1(t);
  }

  /** Subscribes the instrument's quotes. */
  public static void loadInstrument(MWInstrument instr) throws MWException {
    AbstractService s = ServiceHome.getRealTimeConnectionFor(instr);
    if (s != null) s.requestLevel1(Ticker.getTicker(instr));
  }

  /** Ends the instrument's quote and depth subscriptions. */
  public static void unsubscribe(MWInstrument instr) {
    AbstractService s = ServiceHome.getRealTimeConnectionFor(instr);
    if (s == null) return;
    Ticker t = Ticker.getTicker(instr);
    s.removeLevel1(t);
    s.removeLevel2(t);
  }

  /** Ends the subscriptions of an instrument that no window shows. */
  public static void release(MWInstrument instr) { if (getOpenCharts(instr).isEmpty() && getOpenWindows(instr).isEmpty()) unsubscribe(instr); }

  /** Asks, then deletes the tickers' instruments with their data; true when deleted. */
  public static boolean confirmDelete(Object owner, List tickers) {
    if (CommonUtils.isEmpty(tickers)) return false;
    StringBuilder names = new StringBuilder();
    for (Object t : tickers) names.append(names.length() == 0 ? "" : ", ").append(((Ticker) t).getInstrument().getSymbol());
    if (MOptionPane.showConfirmDialog(getWindow(owner), Messages.getString("MSG_DELETE_INSTRUMENTS", names), Messages.getString("TITLE_DELETE_INSTRUMENTS"),
        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return false;
    for (Object t : tickers) {
      try {
        Command cmd = CommandRegistry.create("DELETE_INSTRUMENT");
        cmd.setParameter(ParamKeys.INSTRUMENT, ((Ticker) t).getInstrument());
        cmd.execute2();
      } catch (MWException e) {
        CommonUtils.AppLogger.warning("ComponentFactory::confirmDelete() " + e.getMessage());
      }
    }
    return true;
  }

  public static void deleteTickers(Object owner, List tickers) { confirmDelete(owner, tickers); }

  public static void deleteInstruments(Window owner, List instruments) {
    List tickers = new ArrayList();
    for (Object i : instruments) tickers.add(Ticker.getTicker((MWInstrument) i));
    confirmDelete(owner, tickers);
  }

  /** True when no window shows the tickers' instruments, else when the user agrees to change them. */
  public static boolean confirmAddTickers(Object owner, List tickers) {
    boolean shown = false;
    for (Object t : tickers) shown |= !getOpenCharts(((Ticker) t).getInstrument()).isEmpty() || !getOpenWindows(((Ticker) t).getInstrument()).isEmpty();
    return !shown || MOptionPane.showConfirmDialog(getWindow(owner), Messages.getString("MSG_CONFIRM_INSTRUMENT_CHANGE"),
        Messages.getString("TITLE_CONFIRM_INSTRUMENT_CHANGE"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  /** Stores each instrument element of the XML file and adds the stored instruments to the list. */
  public static void importInstrumentFile(Object progress, File file, List imported) throws MWException {
    Element root = HttpUtil.parseXmlFile(file).getDocumentElement();
    List<Element> items = "instrument".equals(root.getTagName()) ? Collections.singletonList(root) : HttpUtil.findChildElements("instrument", section(root, "instruments"));
    for (Element e : items) {
      MWInstrument i = MWInstrument.create(MWInstrument.read(e));
      if (i != null && !imported.contains(i)) imported.add(i);
    }
  }

  // ---- graphs and studies

  /** Takes the graph off its chart: the Swing chart, else the JavaFX view showing it (on the UI thread). */
  public static void removeGraph(Graph g) {
    ChartPanel2 chart = g == null ? null : g.getChart();
    if (chart != null) chart.removeGraph(g);
    else if (g != null && g.getDrawingSettings2() != null) UiUtil.runOnUiThread(() -> g.getDrawingSettings2().removeGraph(g));
  }

  public static void removeStudyGraph(Graph g) { removeGraph(g); }
  public static void removeStudyGraphFromView(Graph g) { removeGraph(g); }

  /** Takes the graph off its chart and lets it go. */
  public static void disposeGraph(Graph g) {
    if (g == null) return;
    removeGraph(g);
    // after it has left its view, which takes it off on the UI thread
    UiUtil.runOnUiThread(g::dispose);
  }

  public static void dispose(Graph g) { disposeGraph(g); }
  public static void closeGraph(Graph g) { disposeGraph(g); }

  /** Puts the graph back on its chart. */
  public static void restoreGraph(Graph g) {
    ChartPanel2 chart = g == null ? null : g.getChart();
    if (chart != null) chart.addGraph(g);
  }

  public static void attachFigure(Graph g, ElliottWaveFigure wave) { g.addFigure(wave); }

  /** The study of a study graph's model, or null. */
  public static StudyModel getStudyModel(GraphModel model) {
    if (model != null) for (Object f : model.getFigures()) if (f instanceof StudyModel) return (StudyModel) f;
    return null;
  }

  public static StudyModel toStudyModel(GraphModel model) { return getStudyModel(model); }
  public static StudyModel createStudyModel(GraphModel model) { return getStudyModel(model); }

  /** Opens the settings of a drawn component. */
  public static void editComponent(ObjectViewerDialog dialog, AnalysisComponent c) {
    if (!(c instanceof AbstractDrawComponent)) return;
    try {
      ((AbstractDrawComponent) c).createSettingsDialog().setVisible(true);
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ComponentFactory::editComponent() " + e.getMessage());
    }
  }

  /** A guide line as a guide element: its value, line and label settings and colors. */
  public static void writeGuide(PrintWriter out, String name, GuideInfo g, String indent) {
    out.println(indent + "<guide name=\"" + HttpUtil.escapeXml(name) + "\" value=\"" + g.getValue() + "\" width=\"" + g.getWidth() + "\" dash=\""
        + CommonUtils.join(g.getDash(), ",") + "\" showLine=\"" + g.isShowLine() + "\" showIndicator=\"" + g.isShowIndicator() + "\" enabled=\""
        + g.isEnabled() + "\">");
    CommonUtils.writeColor(out, g.getLineColor(), "lineColor", indent + " ");
    CommonUtils.writeColor(out, g.getLabelColor(), "labelColor", indent + " ");
    CommonUtils.writeColor(out, g.getTextColor(), "textColor", indent + " ");
    out.println(indent + "</guide>");
  }

  /** The name and guide of a guide element written by writeGuide. */
  public static NameValue readGuide(Element e) {
    GuideInfo g = new GuideInfo(CommonUtils.parseDouble(e.getAttribute("value")), CommonUtils.parseColor(HttpUtil.findChildElement("lineColor", e)),
        CommonUtils.parseColor(HttpUtil.findChildElement("labelColor", e)), CommonUtils.parseColor(HttpUtil.findChildElement("textColor", e)),
        CommonUtils.parseFloat(e.getAttribute("width")), CommonUtils.parseFloatArray(e.getAttribute("dash")),
        CommonUtils.parseBoolean(e.getAttribute("showLine")), CommonUtils.parseBoolean(e.getAttribute("showIndicator")),
        CommonUtils.parseBoolean(e.getAttribute("enabled")));
    return new NameValue(e.getAttribute("name"), g);
  }

  // ---- chart links

  public static List<AnalysisHost> getLinkedHosts(ChartLink link, Object source) { return findAnalysisHosts(link, source); }
  public static List<AnalysisHost> findLinkedHosts(ChartLink link, ChartWindow source) { return findAnalysisHosts(link, source); }

  /** Shows the instrument in the windows and views of the link group. */
  public static void linkInstrument(ChartLink link, MWInstrument instr, ChartWindow source) {
    if (instr == null) return;
    for (AnalysisHost h : findAnalysisHosts(link, null)) if (h.getInstrument() != instr) h.setInstrument(instr, false);
    for (ChartWindow w : findWindows(link)) if (!(w instanceof DockableConsoleFrame) && w.getInstrument() != instr) w.setInstrument(instr);
  }

  public static void applyLinkedInstrument(ChartLink link, MWInstrument instr, ChartWindow source) { linkInstrument(link, instr, source); }
  public static void openInstrument(ChartLink link, MWInstrument instr, Window source) { linkInstrument(link, instr, source instanceof ChartWindow ? (ChartWindow) source : null); }

  /** Opens the instrument in the window when it is a chart window, else in a new chart window. */
  public static void openInstrument(Window w, MWInstrument instr, AnalysisHost from) {
    if (w instanceof ChartWindow) openChart((ChartWindow) w, instr, from);
    else openChartFrame(instr, from == null ? null : from.getBarSize());
  }

  // ---- more of bars, sessions and exits

  /** The index of the bar at or before the time; -1 when all are later. */
  public static int findIndexAtTime(List<Bar> bars, long t) { return findIndexAtOrBefore(bars, t); }

  /** The start of the bar of the size that holds t: sessions start at the instrument's start of day. */
  public static long computeBarStart(MWInstrument instr, BarSize size, long t, boolean rth) {
    return periodStart(t, Math.max(1, size.getIntervalMinutes()), instr == null ? null : instr.getTimeZone(), rth, instr);
  }

  /** The minutes of the instrument's trading day (regular or with extended hours); 1440 without hours. */
  public static int getTradingMinutes(MWInstrument instr, boolean regular) {
    TradingHours th = instr == null ? null : instr.getTradingHours();
    return th == null ? 1440 : th.getMinutesInDay(regular);
  }

  public static int getSessionMinutes(MWInstrument instr, boolean regular) { return getTradingMinutes(instr, regular); }

  /** The market price a position is closed at: the ask for a short, the bid for a long. */
  public static float closePrice(Ticker t, boolean isShort, boolean pips) { return refPrice(t, isShort); }
  public static float stopPrice(Ticker t, boolean isShort, boolean pips) { return computeStopPrice(t, isShort, pips); }
  public static float trailPrice(Ticker t, boolean isShort, boolean pips) { return computeTrailPrice(t, isShort, pips); }

  /** Licence data is not encoded here: returned unchanged. */
  public static String encodeString(String s) { return s; }

  /** Asks with yes and no over the owner's stage; true for yes. */
  public static boolean confirm(Object owner, String title, String text) {
    WarningMessagePane pane = new WarningMessagePane(title, text);
    pane.showModal(getOverlayStage(owner));
    return pane.isYesPressed();
  }

  public static String getTitlePrefix(MWInstrument instr) { return getInstrumentFileName(instr); }

  /** A JavaFX chart window of the console showing the instrument's analysis. */
  public static app.chart.ui.ChartWindow createInstrumentChart(ConsoleFrame console, MWInstrument instr) {
    return createChart(console, instr, null, null, true, null);
  }

  /**
   * A JavaFX chart window of the instrument's named analysis, in the link group of the source.
   * Docked, it is returned for the console to dock; otherwise it opens in a window of its own at
   * the bounds and null is returned.
   */
  public static app.chart.ui.ChartWindow createChart(ConsoleFrame console, MWInstrument instr, String analysis, javafx.geometry.Rectangle2D bounds,
      boolean docked, app.chart.ui.ChartWindow source) {
    return createChart(console, instr, analysis, null, bounds, docked, source);
  }

  /** As above, the analysis shown at the bar size when one is given. */
  public static app.chart.ui.ChartWindow createChart(ConsoleFrame console, MWInstrument instr, String analysis, BarSize size,
      javafx.geometry.Rectangle2D bounds, boolean docked, app.chart.ui.ChartWindow source) {
    if (instr == null) return null;
    // A chart of its own window works with that window's controller, whose tool bars it shows.
    ChartWindow2 window = docked ? null : new ChartWindow2();
    app.chart.ui.ChartWindow chart = new app.chart.ui.ChartWindow(docked ? console.getPanelContainer() : window.getPanelContainer());
    if (source != null) chart.setChartLink(source.getChartLink());
    chart.setInstrument(instr, false);
    CompositeGraphView view = chart.openAnalysis(instr, analysis);
    if (size != null && view != null && !size.equals(view.getBarSize())) {
      view.applyBarSize(size);
      view.reloadAll(null);
    }
    if (docked) return chart;
    window.setChart(chart);
    // Without a chart to take its bounds from, the window opens at a chart's usual size.
    if (bounds != null) window.setBounds(bounds);
    else window.setSize(800, 600);
    window.show();
    return null;
  }

  /** A JavaFX chart window of the console showing the analysis, in the link group of the active chart. */
  public static app.chart.ui.ChartWindow createChart(ConsoleFrame console, AnalysisDocument doc, BarSize size, boolean showStudyEditor,
      app.chart.ui.ChartWindow active) {
    app.chart.ui.ChartWindow chart = new app.chart.ui.ChartWindow(console.getPanelContainer());
    if (active != null) chart.setChartLink(active.getChartLink());
    chart.setInstrument(doc.getInstrument(), false);
    chart.showAnalysis(doc, size);
    return chart;
  }

  public static void applyBarSizeTo(AnalysisHost host, BarSize size) { setBarSize(host, size); }
  public static void selectBarSize(ChartPanel2 chart, BarSize size) { applyBarSize(chart, size); }

  /** An option expiry as its day in the zone, such as 19 Jan 24. */
  public static String formatExpiry(long expiry, TimeZone tz) { return date("dd MMM yy", expiry, tz); }
}
