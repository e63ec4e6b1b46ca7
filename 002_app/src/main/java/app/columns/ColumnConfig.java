/*
 * Describes one table column: one or more property names, width, alignment, header text, renderer,
 * attribute builder and value type. It also reads, formats and writes that column's value on a
 * bean. Every config passes through the private all-fields constructor, which links the renderer
 * and attribute builder back to it, registers it in a weak set of live instances and derives its
 * header from the shared headers map. Column sets are gathered by reflection from static
 * ColumnConfig fields and handed out as copies, so callers can change width or visibility without
 * touching the shared definitions.
 */
package app.columns;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.service.ServiceHome;

import app.format.ColumnBuilder;
import app.ui.PriceCellRenderer;
import app.ui.RowStyleCellRenderer;
import base.PropertyBean;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColumnConfig implements Cloneable {
  /**
   * Maps a property name to its header text. Entries added after a config is built only reach it
   * through refreshAll, and only while that config's header is still empty.
   */
  public static final Map headers = new HashMap();
  /**
   * Keys are the live configs, held weakly so an unreferenced config drops out; the WeakReference
   * values are never read in this class.
   */
  private static Map instances = new WeakHashMap();

  /**
   * Alternate property names for one column. The first is the primary name returned by getName;
   * with several names, the first one the bean actually has is used for reading and writing.
   */
  public String[] names;
  /**
   * Only element 0 is read; it holds a Swing horizontal alignment constant.
   */
  public int[] alignments;
  public String header;
  private int width;
  public TableCellRenderer renderer;
  /**
   * Linked back to this config through setColumnSpec; TableConfig calls its buildColumn to make
   * JavaFX columns.
   */
  public ColumnBuilder attributes;
  /**
   * Object unless a constructor sets it after delegating; Currency switches formatValue to
   * currency formatting.
   */
  public Class valueClass;
  public boolean wrapText = false;
  public boolean visible = true;
  
  
  /**
   * Name-to-config index built lazily by findByName, which is synchronized and so guards it.
   */
  private static Map lookupCache;

  /**
   * Takes every declared field whose type is exactly ColumnConfig, reads it as a static field with
   * get(null) and adds a copy. Instance fields, inaccessible fields and null values throw, and the
   * empty catch skips them silently.
   */
  public static List collectConfigs(Class cls) {
    List configs = new ArrayList();
    for (Field field : cls.getDeclaredFields()) {
      if (field.getType().equals(ColumnConfig.class)) {
        try {
          ColumnConfig cfg = (ColumnConfig) field.get(null);
          configs.add(cfg.copy());
        }
        catch (Exception ex) {}
      }
    }
    return configs;
  }

  public synchronized static ColumnConfig findByName(String name) {
    // Built once on first use; isEmpty also covers a null map. The first config to claim a name
    // wins, so InstrumentColumns takes precedence over QuoteColumns, and within one class the
    // order returned by getDeclaredFields decides.
    if (CommonUtils.isEmpty(lookupCache)) {
      lookupCache = new HashMap();
      for (ColumnConfig cfg : (List<ColumnConfig>) collectConfigs(InstrumentColumns.class)) {
        for (String s : cfg.names) {
          if (!lookupCache.containsKey(s)) lookupCache.put(s, cfg);
        }
      }
      for (ColumnConfig cfg : (List<ColumnConfig>) collectConfigs(QuoteColumns.class)) {
        for (String s : cfg.names) {
          if (!lookupCache.containsKey(s)) lookupCache.put(s, cfg);
        }
      }
    }
    ColumnConfig cfg = (ColumnConfig) lookupCache.get(name);
    // Returns a copy so callers cannot change the cached definition; an unknown name gives null.
    if (cfg != null) return cfg.copy();
    return null;
  }

  /**
   * Each public constructor funnels into the private all-fields constructor, using a new
   * RowStyleCellRenderer and/or a new ColumnBuilder as defaults. Fields assigned after the
   * this(...) call, such as valueClass and header, replace what that constructor set.
   */
  public ColumnConfig(String name, int width, int alignment) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), new ColumnBuilder());
  }

  public ColumnConfig(String name, int width, int alignment, ColumnBuilder attributes) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), attributes);
  }

  public ColumnConfig(String name, int width, int alignment, Class valueClass) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), new ColumnBuilder());
    this.valueClass = valueClass;
  }

  public ColumnConfig(String name, int width, int alignment, ColumnBuilder attributes, Class valueClass) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), attributes);
    this.valueClass = valueClass;
  }

  /**
   * The delegated constructor has already derived a header from headers; the explicit text
   * assigned below replaces it, and refreshAll leaves a non-empty header alone.
   */
  public ColumnConfig(String name, String header, int width, int alignment) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), new ColumnBuilder());
    valueClass = Object.class;
    this.header = header;
  }

  public ColumnConfig(String name, String header, int width, int alignment, Class valueClass) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), new ColumnBuilder());
    this.valueClass = valueClass;
    this.header = header;
  }

  public ColumnConfig(String name, String header, int width, int alignment, ColumnBuilder attributes, Class valueClass) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), attributes);
    this.valueClass = valueClass;
    this.header = header;
  }

  public ColumnConfig(String name, String header, int width, int alignment, ColumnBuilder attributes) {
    this(name, width, alignment, false, new RowStyleCellRenderer(), attributes);
    this.header = header;
  }

  public ColumnConfig(String name, int width, int alignment, ColumnBuilder attributes, boolean wrapText) {
    this(name, width, alignment, wrapText, new RowStyleCellRenderer(), attributes);
  }

  public ColumnConfig(String name, int width, int alignment, boolean wrapText, ColumnBuilder attributes, Class valueClass) {
    this(name, width, alignment, wrapText, new RowStyleCellRenderer(), attributes);
    this.valueClass = valueClass;
  }

  public ColumnConfig(String name, int width, int alignment, ColumnBuilder attributes, boolean wrapText, Class valueClass) {
    this(name, width, alignment, wrapText, new RowStyleCellRenderer(), attributes);
    this.valueClass = valueClass;
  }

  public ColumnConfig(String name, int width, int alignment, boolean wrapText, TableCellRenderer renderer, ColumnBuilder attributes, Class valueClass) {
    this(name, width, alignment, wrapText, renderer, attributes);
    this.valueClass = valueClass;
  }

  public ColumnConfig(String name, int width, int alignment, TableCellRenderer renderer, ColumnBuilder attributes) {
    this(name, width, alignment, false, renderer, attributes);
  }

  public ColumnConfig(String name, int width, int alignment, TableCellRenderer renderer) {
    this(name, width, alignment, false, renderer, new ColumnBuilder());
  }

  public ColumnConfig(String name, int width, int alignment, TableCellRenderer renderer, Class valueClass) {
    this(name, width, alignment, false, renderer, new ColumnBuilder());
    this.valueClass = valueClass;
  }

  public ColumnConfig(String name, int width, int alignment, TableCellRenderer renderer, ColumnBuilder attributes, Class valueClass) {
    this(name, width, alignment, false, renderer, attributes);
    this.valueClass = valueClass;
  }

  /**
   * Without an alignment argument the column is centred; the single name is interned.
   */
  public ColumnConfig(String name, int width, boolean wrapText, TableCellRenderer renderer, ColumnBuilder attributes) {
    this(new String[] {name.intern()}, width, new int[] {DefaultTableCellRenderer.CENTER}, wrapText, renderer, attributes, Object.class);
  }

  public ColumnConfig(String name, int width, boolean wrapText, TableCellRenderer renderer) {
    this(new String[] {name.intern()}, width, new int[] {DefaultTableCellRenderer.CENTER}, wrapText, renderer, new ColumnBuilder(), Object.class);
  }

  public ColumnConfig(String name, int width, int alignment, boolean wrapText, TableCellRenderer renderer, ColumnBuilder attributes) {
    this(new String[] {name.intern()}, width, new int[] {alignment}, wrapText, renderer, attributes, Object.class);
  }

  /**
   * Order matters here. The builder and renderer are linked before resolveHeader runs, and the
   * RowStyleCellRenderer gets its back-reference last, once header is set. When a renderer is
   * given, alignments must have at least one element.
   */
  private ColumnConfig(String[] names, int width, int[] alignments, boolean wrapText, TableCellRenderer renderer, ColumnBuilder attributes, Class valueClass) {
    this.names = names;
    this.width = width;
    this.alignments = alignments;
    this.wrapText = wrapText;
    this.renderer = renderer;
    this.attributes = attributes;
    this.valueClass = valueClass;
    if (attributes != null) attributes.setColumnSpec(this);
    if (renderer != null) {
      int align = alignments[0];
      // Only DefaultTableCellRenderer instances take the alignment here; other renderers keep
      // their own.
      if (renderer instanceof DefaultTableCellRenderer) ((DefaultTableCellRenderer) renderer).setHorizontalAlignment(align);
    }
    instances.put(this, new WeakReference<>(this));
    resolveHeader();
    if (renderer instanceof RowStyleCellRenderer) ((RowStyleCellRenderer) renderer).setColumnSpec(this);
  }

  /**
   * Makes a shallow clone with Object.clone, then gives the copy a fresh renderer
   * (PriceCellRenderer or RowStyleCellRenderer) and a fresh builder relinked to it. The names and
   * alignments arrays, and renderers of other types, stay shared. Because clone bypasses
   * constructors, the copy is not put in instances. Any failure prints the stack trace and returns
   * null.
   */
  public final ColumnConfig copy() {
    ColumnConfig cfg;
    try {
      cfg = (ColumnConfig) super.clone();
      if (renderer != null) {
        if (renderer instanceof PriceCellRenderer) cfg.renderer = ((PriceCellRenderer) renderer).copy();
        else if (renderer instanceof RowStyleCellRenderer) cfg.renderer = ((RowStyleCellRenderer) renderer).copy();
      }
      if (attributes != null) {
        cfg.attributes = attributes.copy();
        cfg.attributes.setColumnSpec(cfg);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
    return cfg;
  }

  /**
   * Only configs whose header is still empty change, because resolveHeader returns early
   * otherwise.
   */
  public static void refreshAll() {
    for (ColumnConfig cfg : (Set<ColumnConfig>) instances.keySet()) {
      cfg.resolveHeader();
    }
  }

  // Builds the header from the registered header texts when none was given
  private void resolveHeader() {
    // Example: names {"bid","ask"}, with headers mapping bid to "Bid" and ask to "Ask", gives
    // "Bid\r\nAsk". A name with no entry adds no text, but its separator is still written, so a
    // missing bid gives "\r\nAsk".
    if (!CommonUtils.isEmpty(header)) return;
    String temp = "";
    boolean first = true;
    for (String name : names) {
      if (first) first = false;
      else temp += "\r\n";
      String str = (String) headers.get(name);
      if (CommonUtils.isEmpty(str)) continue;
      temp += str;
    }
    header = temp;
  }

  /**
   * A PropertyBean's own format is tried first; if it throws, the value is read with
   * CommonUtils.readProperty like any bean. Currency-typed columns convert the value and format it
   * against the service's base currency, and all other columns go through stringValue. An
   * unmatched name or a read failure gives "".
   */
  public final String formatValue(Object bean) {
    String prop = resolveName(bean);
    if (prop == null) return "";
    try {
      if (bean instanceof PropertyBean) {
        try {
          // special case for PropertyBeans
          return ((PropertyBean) bean).format(prop);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (valueClass == Currency.class) 
        return CommonUtils.formatCurrency(CommonUtils.toCurrency(CommonUtils.readProperty(bean, prop)), ServiceHome.getBaseCurrency());
      return CommonUtils.stringValue(CommonUtils.readProperty(bean, prop));
    }
    catch (MWException ex) {
      ex.printStackTrace();
      return "";
    }
  }

  /**
   * The compiler picks this overload when the argument's static type is PropertyBean. Any
   * exception from format gives an empty string.
   */
  public final String formatValue(PropertyBean bean) {
    String prop = resolveName(bean);
    if (prop == null) return "";
    try {
      return bean.format(prop);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return "";
    }
  }

  /**
   * No matching name returns "" while a read failure returns null, so callers can see either.
   */
  public final Object getValue(Object bean) {
    String prop = resolveName(bean);
    if (prop == null) return "";
    try {
      if (bean instanceof PropertyBean) return ((PropertyBean) bean).getProperty(prop);
      return CommonUtils.readProperty(bean, prop);
    }
    catch (MWException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Same split as getValue: "" for no matching name, null when getProperty throws.
   */
  public final Object getBeanValue(PropertyBean bean) {
    String prop = resolveName(bean);
    if (prop == null) return "";
    try {
      return bean.getProperty(prop);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
  
  /**
   * Does nothing when no name matches; write failures are printed and swallowed.
   */
  public final void setValue(Object bean, Object value) {
    String prop = resolveName(bean);
    if (prop == null) return;
    try {
      if (bean instanceof PropertyBean) ((PropertyBean) bean).setProperty(prop, value);
      else CommonUtils.writeProperty(bean, prop, value);
    }
    catch (MWException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A single name is returned without checking the bean, so a missing property only surfaces when
   * it is read or written. With several names, the first one the bean has wins; a check that
   * throws is printed and the next name is tried.
   */
  private String resolveName(Object bean) {
    if (names.length == 1) return names[0];
    for (String name : names) {
      try {
        if (CommonUtils.hasProperty(bean, name)) return name;
      }
      catch (MWException ex) {
        ex.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Same rule as the Object version, using the bean's own hasProperty; chosen by the argument's
   * static type.
   */
  private String resolveName(PropertyBean bean) {
    if (names.length == 1) return names[0];
    for (String name : names) {
      if (bean.hasProperty(name)) return name;
    }
    return null;
  }

  public final String getName() {
    return names[0];
  }

  /**
   * Checks every alternate name; a null argument matches nothing.
   */
  public final boolean matchesName(String name) {
    if (names.length == 1) return names[0].equals(name);
    for (String s : names) {
      if (s.equals(name)) return true;
    }
    return false;
  }


  /**
   * The header, which holds \r\n between lines for columns with several names.
   */
  public String toString() {
    return header;
  }

  /**
   * Equal when the name arrays match element by element in order; width, header, renderer and
   * visibility are ignored. TableConfig.addColumn relies on this through List.contains.
   */
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof ColumnConfig)) return false;
    ColumnConfig cfg = (ColumnConfig) obj;
    if (names.length != cfg.names.length) return false;
    for (int i=0; i < names.length; i++) {
      if (!names[i].equals(cfg.names[i])) return false;
    }
    return true;
  }

  public final void setWidth(int width) {
    this.width = width;
  }

  public final int getWidth() {
    return width;
  }
  
  /**
   * LEFT when there is no alignment array.
   */
  public final int getAlignment() {
    if (alignments == null) return DefaultTableCellRenderer.LEFT;
    return alignments[0];
  }

  /**
   * Delegates to copy, so a clone gets its own renderer and builder, or is null if copying failed.
   */
  public Object clone() {
    return copy();
  }
}
