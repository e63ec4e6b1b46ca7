/*
 * Keeps order presets in one static map shared by all callers, keyed by instrument or by
 * instrument type plus service. Loading fills the map through addPreset from an XML file or leaves
 * it to the LOAD_ORDER_PRESETS command. Lookups rebuild the same keys with presetKey. saveAll
 * writes the map back as XML, and savePreset runs WRITE_ORDER_PRESET and then notifies listeners
 * held in a copy-on-write list.
 */
package app.orders;

import app.command.CommandRegistry;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manages all order presets.
 */
public class OrderPresetManager {

  private static Map presets = new HashMap();
  private static List presetListeners = new ArrayList();
  
  public static void loadPresets(File preset) {
    // A missing file leaves the map unchanged.
    if (!preset.exists()) return;
    
    try {
      Document doc = HttpUtil.parseXmlFile(preset);
      List orders = HttpUtil.findChildElements("order_preset", doc.getDocumentElement());
      // Each order_preset child of the root becomes one preset. An exception stops the loop, but
      // presets already added stay in the map.
      for (Element orderEl : (List<Element>)orders) {
        OrderPreset p = new OrderPreset(orderEl);
        addPreset(p);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void loadPresets() {
    try {
      // Outside file storage, and in file storage when order_presets.xml is absent, loading is
      // left to the LOAD_ORDER_PRESETS command.
      if (!AnalysisSources.isFileStorage()) {
        Command cmd = CommandRegistry.create("LOAD_ORDER_PRESETS");
        cmd.execute2();
      } else {
        File preset = new File(AnalysisSources.getDirectory(), "order_presets.xml");
        if (preset.exists()) loadPresets(preset);
        else {
          Command cmd = CommandRegistry.create("LOAD_ORDER_PRESETS");
          cmd.execute2();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void savePresets() {
    savePresets(AnalysisSources.getDirectory());
  }
  
  
  public static void savePresets(File dir) {
    // Writes nothing unless storage is file-based; saveAll skips this check.
    if (!AnalysisSources.isFileStorage()) return;
    saveAll(dir);
  }

  /** Writes every preset to order_presets.xml in the folder, whatever the storage. */
  public static void saveAll(File dir) {
    StringBuilder sb = new StringBuilder("<order_presets>");
    for (OrderPreset p : (Collection<OrderPreset>)presets.values()) {
      sb.append(p.toXML());
    }
    sb.append("</order_presets>");
    
    File preset = new File(dir, "order_presets.xml");
    try {
      CommonUtils.writeFile(preset, sb.toString());      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void addPreset(OrderPreset p) {
    // A preset with a service but no instrument also becomes the type-only default when none
    // exists yet, so the first one wins. For example, type T with service S is stored under T:S
    // and, if that slot is empty, under T.
    if (p.getInstrument()==null && p.getServiceType() != null) {
      String key = presetKey(null, p.getInstrumentType(), null);
      OrderPreset p2 = (OrderPreset)presets.get(key);
      if (p2 == null) presets.put(key, p);
    }
    presets.put(presetKey(p.getInstrument(), p.getInstrumentType(), p.getServiceType()), p);
  }
  
  public static OrderPreset getPreset(MWInstrument instr) {
    // With an instrument the service is dropped from the key, so the source type does not change
    // the result. A null instrument throws on getType.
    return (OrderPreset)presets.get(presetKey(instr, instr.getType(), instr.getSourceType()));
  }
  
  public static OrderPreset getPreset(MWInstrument instr, InstrumentType type, ServiceType service) {
    OrderPreset val = (OrderPreset)presets.get(presetKey(instr, type, service));
    if (val == null) {
      // Falls back to the type-only default; the two keys differ only when instr is null.
      val = (OrderPreset)presets.get(presetKey(instr, type, null));
    }
    return val;
  }
  
  // Instrument keys ignore the service type; otherwise the service type is appended when given
  private static String presetKey(MWInstrument instr, InstrumentType type, ServiceType service) {
    String key = "";
    if (instr != null) {
      // Example: symbol ABC on exchange E with type T gives ABC:E:T. With no instrument, type T
      // and service S give T:S.
      return instr.getSymbol()+":"+instr.getExchange()+":"+type;
    } else {
      key += type;
    }
    if (service != null) key += ":"+service;
    return key;
  }
  
  public static void savePreset(OrderPreset preset) {
    if (preset == null) return;
    try {
      Command cmd = CommandRegistry.create("WRITE_ORDER_PRESET");
      cmd.setParameter(ParamKeys.ORDER_PRESET, preset);
      // An MWException is swallowed and listeners are notified either way. The map itself is not
      // updated here.
      cmd.execute2();
    } catch (MWException e) {
      // ignored
    }
    for (OrderPresetListener listener : (List<OrderPresetListener>)presetListeners)
      listener.onPresetChanged(preset);
  }
  
  public static void addListener(OrderPresetListener listener) {
    if (presetListeners.contains(listener)) return;
    synchronized (OrderPresetManager.class) {
      // The list is copied and swapped rather than changed in place, so savePreset can iterate the
      // old list while listeners come and go. The contains check keeps a single entry per
      // listener.
      List newList = new ArrayList(presetListeners);
      newList.add(listener);
      presetListeners = newList;
    }
  }

  public static void removeListener(OrderPresetListener listener) {
    if (!presetListeners.contains(listener)) return;
    synchronized (OrderPresetManager.class) {
      List newList = new ArrayList(presetListeners);
      newList.remove(listener);
      presetListeners = newList;
    }
  }
  
}
