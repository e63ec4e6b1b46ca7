package com.melsanex.platform.sdk.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import crypto.WeakPropertyChangeSupport;

/**
 * Storage for all of the user defined settings for an indicator or strategy. Missing values
 * fall back to the defaults of the associated Settings Descriptor.
 */
public class Settings implements Cloneable
{
  // all map objects are LinkedHashMaps so the insertion order is preserved
  private Map inputs = new LinkedHashMap();
  private Map maMethods = new LinkedHashMap();
  private Map iBarSizes = new LinkedHashMap();
  private Map instruments = new LinkedHashMap();
  private Map values = new LinkedHashMap();

  private Map paths = new LinkedHashMap();
  private Map markers = new LinkedHashMap();
  private Map indicators = new LinkedHashMap();
  private Map bars = new LinkedHashMap();
  private Map shades = new LinkedHashMap();
  private Map guides = new LinkedHashMap();
  private Map fonts = new LinkedHashMap();
  private Map colors = new LinkedHashMap();
  private Map exitPoints = new LinkedHashMap();
  private Map timeFrames = new LinkedHashMap();
  private Map priceBars = new LinkedHashMap();

  /**
   * With no descriptor, the descriptor-backed getters return only stored values, and null where
   * nothing is stored.
   */
  private SettingsDescriptor iDesc = null;
  private List<TimeFrame> sessions = new ArrayList();
  private boolean barUpdates = ChartDefaults.isStudyBarUpdates();
  private boolean useAccountPosition = ChartDefaults.isStudyUseAccountPosition();
  private boolean autoEntry = true;
  private boolean enterOnActivate = false;
  private boolean closeOnDeactivate = true;
  private boolean enterOnSessionStart = false;
  private boolean closeOnSessionEnd = true;
  private Enums.TIF timeInForce = Enums.TIF.GTC;
  private int iTradeLots = 1;
  private Enums.PositionType positionType = Enums.PositionType.BOTH;
  private TimeZone timeZone = null;

  /** Sets the descriptor associated with these settings */
  public void setDescriptor(SettingsDescriptor iDesc)
  {
    this.iDesc = iDesc;
  }

  /** Returns the descriptor associated with these settings */
  public SettingsDescriptor getDescriptor()
  {
    return iDesc;
  }

  /** Returns the path associated with the the specified key */
  public PathInfo getPath(String key)
  {
    // Pattern shared by the typed getters: a stored non-null value wins. Otherwise a default is
    // taken only if the key's descriptor is of the matching type, else null is returned. Storing
    // null keeps the key in getPaths() but makes reads fall back to the default.
    PathInfo obj = (PathInfo)paths.get(key);
    if (obj == null && iDesc != null) 
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof PathDescriptor)
        obj = ((PathDescriptor)setting).getDefaultValue();
    }
    return obj;
  }

  /** Sets the path associated with the specified key */
  public void setPath(String key, PathInfo val)
  {
    Object oldVal = paths.get(key);
    paths.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the PathInfo info */
  public Set getPaths()
  {
    // Returns a copy, so the caller can iterate while settings change.
    return new LinkedHashSet<>(paths.keySet());
  }

  public MarkerInfo getMarker(String key)
  {
    MarkerInfo val = (MarkerInfo)markers.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof MarkerDescriptor)
        val = ((MarkerDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  public void setMarker(String key, MarkerInfo val)
  {
    Object oldVal = markers.get(key);
    markers.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the MarkerInfo set */
  public Set getMarkers()
  {
    return new LinkedHashSet<>(markers.keySet());
  }

  public IndicatorInfo getIndicator(String key)
  {
    IndicatorInfo val = (IndicatorInfo)indicators.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof IndicatorDescriptor)
        val = ((IndicatorDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  public void setIndicator(String key, IndicatorInfo val)
  {
    Object oldVal = indicators.get(key);
    indicators.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the IndicatorInfo info */
  public Set getIndicators()
  {
    return new LinkedHashSet<>(indicators.keySet());
  }

  public BarInfo getBars(String key)
  {
    BarInfo val = (BarInfo)bars.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof BarDescriptor)
        val = ((BarDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  public void setBars(String key, BarInfo val)
  {
    Object oldVal = bars.get(key);
    bars.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the BarInfo info */
  public Set getBars()
  {
    return new LinkedHashSet<>(bars.keySet());
  }

  public PriceBarInfo getPriceBar(String key)
  {
    PriceBarInfo val = (PriceBarInfo)priceBars.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof PriceBarDescriptor)
        val = ((PriceBarDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  public void setPriceBar(String key, PriceBarInfo val)
  {
    Object oldVal = priceBars.get(key);
    priceBars.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the PriceBarInfo info */
  public Set getPriceBars()
  {
    return new LinkedHashSet<>(priceBars.keySet());
  }

  /** Returns the ShadeInfo object associated with the specified key */
  public ShadeInfo getShade(String key)
  {
    ShadeInfo val = (ShadeInfo)shades.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof ShadeDescriptor)
        val = ((ShadeDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  /** Sets the shade setting associated with the specified key */
  public void setShade(String key, ShadeInfo val)
  {
    Object oldVal = shades.get(key);
    shades.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the ShadeInfo info */
  public Set getShades()
  {
    return new LinkedHashSet<>(shades.keySet());
  }

  /** Returns the GuideInfo object info associated with the specified key */
  public GuideInfo getGuide(String key)
  {
    GuideInfo val = (GuideInfo)guides.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof GuideDescriptor)
        val = ((GuideDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  /** Sets the guide setting associated with the specified key */
  public void setGuide(String key, GuideInfo val)
  {
    Object oldVal = guides.get(key);
    guides.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the GuideInfo info */
  public Set getGuides()
  {
    return new LinkedHashSet<>(guides.keySet());
  }

  /** Returns the Font associated with the specified key, possibly null */
  public FontInfo getFont(String key)
  {
    FontInfo val = (FontInfo)fonts.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof FontDescriptor)
        val = ((FontDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  /** Sets the font associated with the specified key */
  public void setFont(String key, FontInfo val)
  {
    Object oldVal = fonts.get(key);
    fonts.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the FontInfo info */
  public Set getFonts()
  {
    return new LinkedHashSet<>(fonts.keySet());
  }

  /**
   * Returns the Color associated with the specified key. This may be null.
   */
  public Color getColor(String key)
  {
    ColorInfo infoVal = (ColorInfo)colors.get(key);
    if (infoVal == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof ColorDescriptor)
        infoVal = ((ColorDescriptor)setting).getDefaultValue();
    }
    // Null when there is neither a stored ColorInfo nor a ColorDescriptor default; otherwise the
    // wrapped Color.
    return infoVal == null ? null : infoVal.getColor();
  }

  /**
   * Returns the ColorInfo associated with the specified key. This may be null.
   */
  public ColorInfo getColorInfo(String key)
  {
    ColorInfo infoVal = (ColorInfo)colors.get(key);
    if (infoVal == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof ColorDescriptor)
        infoVal = ((ColorDescriptor)setting).getDefaultValue();
    }
    return infoVal;
  }

  /**
   * Returns the color associated with the specified key. If the color is null, the
   * defVal will be returned
   */
  public Color getColor(String key, Color defVal)
  {
    // Unlike getColor(key), the descriptor default is not consulted. defVal is returned whenever
    // no ColorInfo is stored for the key.
    ColorInfo infoVal = (ColorInfo)colors.get(key);
    return (infoVal == null) ? defVal : infoVal.getColor();
  }

  /**
   * Sets the Color associated with the specified key.
   */
  public void setColor(String key, Color val)
  {
    ColorInfo oldVal = (ColorInfo)colors.get(key);
    // The stored entry is a new ColorInfo built from val, while the event carries the previous
    // ColorInfo as old value and the Color as new value.
    colors.put(key, new ColorInfo(val, true));
    notifyProperty(this, key, oldVal, val);
  }

  /** Sets the Color associated with the specified key */
  public void setColor(String key, ColorInfo val)
  {
    ColorInfo oldVal = (ColorInfo)colors.get(key);
    colors.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the color info */
  public Set getColors()
  {
    return new LinkedHashSet<>(colors.keySet());
  }

  /**
   * Returns the Object associated with the specified key, or the descriptor default if there is none.
   */
  public Object getInput(String key)
  {
    // Resolution is repeated on read because a String stored while iDesc was null was kept as a
    // String. Once a descriptor is set, the same stored value now resolves.
    Object input = resolveInput(key, inputs.get(key));
    if (input == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof InputDescriptor)
        input = ((InputDescriptor)setting).getDefaultValue();
    }
    return input;
  }

  /**
   * Returns the Object associated with the specified key. If the Object is null, the
   * defVal will be returned
   */
  public Object getInput(String key, Object defVal)
  {
    // Only the stored value is considered here. The descriptor default is never consulted, so
    // defVal wins over it.
    Object input = inputs.get(key);
    if (input == null) return defVal;
    return resolveInput(key, input);
  }

  public void setInput(String key, Object val)
  {
    Object oldVal = inputs.get(key);
    // The resolved object, not the raw argument, is both stored and sent as the new value of the
    // change event. The old value is whatever was stored before.
    val = resolveInput(key, val);
    inputs.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  public Set getInputs()
  {
    return new LinkedHashSet<>(inputs.keySet());
  }

  /**
   * Turns a String into the matching entry of the key's InputDescriptor input list, compared by
   * toString(), so a value read back from text becomes the same object the descriptor offers. The
   * first non-null entry whose toString() equals the String wins. With no match, no descriptor, or
   * a non-String value, val is returned unchanged. For example, if the input list holds an object
   * whose toString() is "Close", a stored "Close" resolves to that object.
   */
  private Object resolveInput(String key, Object val)
  {
    if (val == null) return null;
    if (iDesc != null && val instanceof String) 
    { // convert String value to the matching input object
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof InputDescriptor) 
      {
        InputDescriptor desc = (InputDescriptor)setting;
        if (desc.getInputs() != null) 
        { // convert any String inputs to Object type input from settings descriptor
          for (Object obj : desc.getInputs()) 
          {
            if (obj == null) continue;
            if (obj.toString().equals(val.toString())) 
            {
              val = obj;
              break;
            }
          }
        }
      }
    }
    return val;
  }

  public Enums.MAMethod getMAMethod(String key)
  {
    Enums.MAMethod val = (Enums.MAMethod)maMethods.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof MAMethodDescriptor)
        val = ((MAMethodDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  public Enums.MAMethod getMAMethod(String key, Enums.MAMethod defVal)
  {
    Enums.MAMethod val = (Enums.MAMethod)maMethods.get(key);
    return (val == null) ? defVal : val;
  }

  public void setMAMethod(String key, Enums.MAMethod val)
  {
    Object oldVal = maMethods.get(key);
    maMethods.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  public Set getMAMethods()
  {
    return new LinkedHashSet<>(maMethods.keySet());
  }

  /** Returns the BarSize associated with the specified key */
  public BarSize getBarSize(String key)
  {
    BarSize val = (BarSize)iBarSizes.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof BarSizeDescriptor)
        val = ((BarSizeDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  /** Sets the BarSize associated with the specified key */
  public void setBarSize(String key, BarSize val)
  {
    Object oldVal = iBarSizes.get(key);
    iBarSizes.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of enabled keys associated with the bar info */
  public Set getBarSizes()
  {
    // Unlike the other key getters, this returns only keys that have a stored BarSize and whose
    // descriptor is an enabled BarSizeDescriptor. With no descriptor it returns an empty set, even
    // when sizes are stored.
    Set enabledBarSizes = new LinkedHashSet();
    SettingsDescriptor sd = this.iDesc;
    Map bsMap = this.iBarSizes;
    if (sd == null || bsMap == null) return enabledBarSizes;
    for (String key : (Set<String>)bsMap.keySet())
    { // filter out disabled bar sizes
      SettingDescriptor setting = sd.getSetting(key);
      if (setting != null && setting instanceof BarSizeDescriptor)
      {
        BarSizeDescriptor desc = (BarSizeDescriptor)setting;
        if (desc.isEnabled())
          enabledBarSizes.add(key);
      }
    }
    return enabledBarSizes;
  }

  /** Returns the Instrument associated with the specified key */
  public Instrument getInstrument(String key)
  {
    // Instruments have no descriptor default, so an unset key yields null.
    Instrument val = (Instrument)instruments.get(key);
    return val;
  }

  /** Sets the Instrument associated with the specified key */
  public void setInstrument(String key, Instrument val)
  {
    Object oldVal = instruments.get(key);
    instruments.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  public Set getInstruments()
  {
    return new LinkedHashSet<>(instruments.keySet());
  }

  /** Returns the ExitPoint associated with the specified key */
  public ExitPoint getExitPoint(String key)
  {
    ExitPoint val = (ExitPoint)exitPoints.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof ExitPointDescriptor)
        val = ((ExitPointDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  /** Sets the ExitPoint associated with the specified key */
  public void setExitPoint(String key, ExitPoint val)
  {
    Object oldVal = exitPoints.get(key);
    exitPoints.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the ExitPoint info */
  public Set getExitPoints()
  {
    // Returns the map's own key set view rather than a copy. It reflects later puts, and stops
    // tracking this object once update() replaces the map.
    return exitPoints.keySet();
  }

  /** Returns the TimeFrame associated with the specified key */
  public TimeFrame getTimeFrame(String key)
  {
    TimeFrame val = (TimeFrame)timeFrames.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof TimeFrameDescriptor)
        val = ((TimeFrameDescriptor)setting).getDefaultValue();
    }
    return val;
  }

  /** Sets the TimeFrame associated with the specified key */
  public void setTimeFrame(String key, TimeFrame val)
  {
    Object oldVal = timeFrames.get(key);
    timeFrames.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the set of keys associated with the TimeFrame info */
  public Set getTimeFrames()
  {
    // Same as getExitPoints: a live view of the current map, not a copy.
    return timeFrames.keySet();
  }

  /** Returns the OrderType associated with the specified key */
  public Enums.OrderType getOrderType(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof OrderTypeDescriptor)
        return ((OrderTypeDescriptor)setting).getDefaultValue();
    }
    // A key in values that holds something other than an OrderType makes this cast throw
    // ClassCastException. The same applies to getTIF.
    return val == null ? null : (Enums.OrderType)val;
  }

  /** Sets the OrderType associated with the specified key */
  public void setOrderType(String key, Enums.OrderType val)
  {
    setValue(key, val);
  }

  /** Returns the TIF associated with the specified key */
  public Enums.TIF getTIF(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof TifDescriptor)
        return ((TifDescriptor)setting).getDefaultValue();
    }
    return val == null ? null : (Enums.TIF)val;
  }

  public void setTIF(String key, Enums.TIF val)
  {
    setValue(key, val);
  }

  /** Returns the set of keys associated with the value info */
  public Set getValues()
  {
    return new LinkedHashSet<>(values.keySet());
  }

  /** Returns the stored value associated with the specified key, possibly null */
  public Object getValue(String key)
  {
    return values.get(key);
  }

  /**
   * One map backs order types, TIFs, doubles, integers, longs, booleans and strings. A key holds
   * only one of these at a time, and a later typed setter replaces the earlier value.
   */
  private void setValue(String key, Object val)
  {
    Object oldVal = values.get(key);
    values.put(key, val);
    notifyProperty(this, key, oldVal, val);
  }

  /** Returns the Double for the specified key, didn't have a default, return null  */
  public Double getDouble(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof DoubleDescriptor)
        return ((DoubleDescriptor)setting).getDefaultValue();
    }
    return (val == null) ? null : (Double)CommonUtils.toDouble(val);
  }

  /**
   * Returns the Double value for the specified key, if it is null, return the defVal
   */
  public double getDouble(String key, double defVal)
  {
    Object val = values.get(key);
    return (val == null) ? defVal : CommonUtils.toDouble(val);
  }

  public void setDouble(String key, Double val)
  {
    setValue(key, val);
  }

  /** Returns the Integer for the specified key, didn't have a default, return null  */
  public Integer getInteger(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof IntegerDescriptor)
        return ((IntegerDescriptor)setting).getDefaultValue();
    }
    return (val == null) ? null : (Integer)CommonUtils.toInt(val);
  }

  /** Returns the Integer value for the specified key, if it is null, return the defVal  */
  public int getInteger(String key, int defVal)
  {
    Object val = values.get(key);
    return (val == null) ? defVal : CommonUtils.toInt(val);
  }

  public void setInteger(String key, Integer val)
  {
    setValue(key, val);
  }

  /** Returns the Long for the specified key, didn't have a default, return null  */
  public Long getLong(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      // Only a DateTimeDescriptor supplies a default for a Long key.
      if (setting instanceof DateTimeDescriptor)
        return ((DateTimeDescriptor)setting).getDefaultValue();

    }
    return (val == null) ? null : (Long)CommonUtils.toLong(val);
  }

  public void setLong(String key, Long val)
  {
    setValue(key, val);
  }

  /** Returns the Boolean for the specified key, didn't have a default, return null  */
  public Boolean getBoolean(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      if (setting instanceof BooleanDescriptor)
        return ((BooleanDescriptor)setting).getDefaultValue();

    }
    return (val == null) ? null : CommonUtils.toBoolean(val);
  }

  /** Returns the Boolean value for the specified key, if it is null, return the defVal  */
  public boolean getBoolean(String key, boolean defVal)
  {
    Object val = values.get(key);
    return (val == null) ? defVal : CommonUtils.toBoolean(val);
  }

  public void setBoolean(String key, Boolean val)
  {
    setValue(key, val);
  }

  /** Returns the String for the specified key, didn't have a default, return null  */
  public String getString(String key)
  {
    Object val = values.get(key);
    if (val == null && iDesc != null)
    { // fall back to the default value from the descriptor
      SettingDescriptor setting = iDesc.getSetting(key);
      // Only a DiscreteDescriptor supplies a default for a String key.
      if (setting instanceof DiscreteDescriptor)
        return ((DiscreteDescriptor)setting).getDefaultValue();
    }
    return (val == null) ? null : CommonUtils.asString(val);
  }

  /**
   * Returns the String for the specified key, if it is null, return the defVal
   */
  public String getString(String key, String defVal)
  {
    Object val = values.get(key);
    return (val == null) ? defVal : CommonUtils.asString(val);
  }

  public void setString(String key, String val)
  {
    setValue(key, val);
  }

  /**
   * Returns the stored Setting value associated with the specified key, searching all setting types.
   * Returns null if no value is stored.
   */
  public Object getSetting(String key)
  {
    // Maps are searched in this fixed order, values first and colors last, and the first non-null
    // hit wins. A key present in more than one map therefore resolves to the earlier one. Only
    // stored objects are returned, never descriptor defaults, and colors come back as ColorInfo
    // rather than Color.
    Object obj = values.get(key);

    if (obj == null) obj = inputs.get(key);
    if (obj == null) obj = maMethods.get(key);
    if (obj == null) obj = iBarSizes.get(key);
    if (obj == null) obj = instruments.get(key);
    if (obj == null) obj = paths.get(key);
    if (obj == null) obj = markers.get(key);
    if (obj == null) obj = guides.get(key);
    if (obj == null) obj = indicators.get(key);
    if (obj == null) obj = shades.get(key);
    if (obj == null) obj = bars.get(key);
    if (obj == null) obj = priceBars.get(key);
    if (obj == null) obj = fonts.get(key);
    if (obj == null) obj = timeFrames.get(key);
    if (obj == null) obj = exitPoints.get(key);
    if (obj == null) obj = colors.get(key);

    return obj;
  }

  /** Given another settings object, update all of the internal values of this settings object */
  public void update(Settings settings)
  {
    // Each map is replaced by a new one rather than cleared, so maps or key views obtained earlier
    // keep the old contents. iDesc is left as it was, so defaults still come from this object's
    // descriptor. Entries in these eight maps are cloned, so every source value must be non-null
    // or clone() throws NullPointerException.
    paths = new LinkedHashMap();
    for (String key : (Set<String>)settings.paths.keySet())
      paths.put(key, ((PathInfo)settings.paths.get(key)).clone());

    markers = new LinkedHashMap();
    for (String key : (Set<String>)settings.markers.keySet())
      markers.put(key, ((MarkerInfo)settings.markers.get(key)).clone());

    indicators = new LinkedHashMap();
    for (String key : (Set<String>)settings.indicators.keySet())
      indicators.put(key, ((IndicatorInfo)settings.indicators.get(key)).clone());

    bars = new LinkedHashMap();
    for (String key : (Set<String>)settings.bars.keySet())
      bars.put(key, ((BarInfo)settings.bars.get(key)).clone());

    priceBars = new LinkedHashMap();
    for (String key : (Set<String>)settings.priceBars.keySet())
      priceBars.put(key, ((PriceBarInfo)settings.priceBars.get(key)).clone());

    shades = new LinkedHashMap();
    for (String key : (Set<String>)settings.shades.keySet())
      shades.put(key, ((ShadeInfo)settings.shades.get(key)).clone());

    guides = new LinkedHashMap();
    for (String key : (Set<String>)settings.guides.keySet())
      guides.put(key, ((GuideInfo)settings.guides.get(key)).clone());

    fonts = new LinkedHashMap();
    for (String key : (Set<String>)settings.fonts.keySet())
      fonts.put(key, ((FontInfo)settings.fonts.get(key)).clone());

    // These maps are copied with shared value objects: color infos, inputs, instruments and values
    // are not cloned.
    colors = new LinkedHashMap(settings.colors);
    inputs = new LinkedHashMap(settings.inputs);
    maMethods = new LinkedHashMap(settings.maMethods);
    iBarSizes = new LinkedHashMap(settings.iBarSizes);
    instruments = new LinkedHashMap(settings.instruments);
    values = new LinkedHashMap(settings.values);

    exitPoints = new LinkedHashMap();
    // Exit points and time frames are put by reference here, so both Settings hold the same
    // instances.
    for (String key : (Set<String>)settings.exitPoints.keySet())
    {
      ExitPoint ep = (ExitPoint)settings.exitPoints.get(key);
      exitPoints.put(key, ep);
    }

    timeFrames = new LinkedHashMap();
    for (String key : (Set<String>)settings.timeFrames.keySet())
    {
      TimeFrame tf = (TimeFrame)settings.timeFrames.get(key);
      timeFrames.put(key, tf);
    }

    this.barUpdates = settings.barUpdates;
    this.useAccountPosition = settings.useAccountPosition;
    this.autoEntry = settings.autoEntry;
    this.enterOnActivate = settings.enterOnActivate;
    this.closeOnDeactivate = settings.closeOnDeactivate;
    this.timeInForce = settings.timeInForce;
    this.iTradeLots = settings.iTradeLots;
    this.positionType = settings.positionType;
    this.timeZone = settings.timeZone;

    this.enterOnSessionStart = settings.enterOnSessionStart;
    this.closeOnSessionEnd = settings.closeOnSessionEnd;
    // Sessions are copied pairwise into the sessions this object already has, up to the shorter
    // list. No session is added or removed, and each copyFrom keeps this object's TimeFrame
    // instances.
    for (int i = 0; i < this.sessions.size(); i++)
    {
      if (i >= settings.sessions.size()) break;
      this.sessions.get(i).copyFrom(settings.sessions.get(i));
    }
  }

  /** Returns true if bar updates are enabled */
  public boolean isBarUpdates()
  {
    return barUpdates;
  }

  public void setBarUpdates(boolean barUpdates)
  {
    // No change event is fired for this flag, nor for useAccountPosition, enterOnSessionStart,
    // closeOnSessionEnd or the time zone.
    this.barUpdates = barUpdates;
  }

  /** Returns true if the account position should be used */
  public boolean isUseAccountPosition()
  {
    return useAccountPosition;
  }

  public void setUseAccountPosition(boolean useAccountPosition)
  {
    this.useAccountPosition = useAccountPosition;
  }

  /** Returns true if automatic entry is enabled. The default for this field is true. */
  public boolean isAutoEntry()
  {
    return autoEntry;
  }

  public void setAutoEntry(boolean autoEntry)
  {
    boolean oldVal = this.autoEntry;
    this.autoEntry = autoEntry;
    // Flag properties use fixed names such as "autoEntry" in the same event stream as setting
    // keys. A setting whose key equals one of these names looks the same to listeners.
    notifyProperty(this, "autoEntry", oldVal, autoEntry);
  }

  /** Returns the position type (trading direction) for the strategy. The default is BOTH. */
  public Enums.PositionType getPositionType()
  {
    return positionType;
  }

  public void setPositionType(Enums.PositionType positionType)
  {
    Enums.PositionType oldVal = this.positionType;
    this.positionType = positionType;
    notifyProperty(this, "positionType", oldVal, positionType);
  }

  /**  Returns true if a trade will be entered when the system enters a mode where automatic trading is enabled. The default for this field is false.  */
  public boolean isEnterOnActivate()
  {
    return enterOnActivate;
  }

  public void setEnterOnActivate(boolean enterOnActivate)
  {
    boolean oldVal = this.enterOnActivate;
    this.enterOnActivate = enterOnActivate;
    notifyProperty(this, "enterOnActivate", oldVal, enterOnActivate);
  }

  /** Returns true if an open position should be closed if a state where automatic trading is disabled is entered. The default for this field is true. */
  public boolean isCloseOnDeactivate()
  {
    return closeOnDeactivate;
  }

  public void setCloseOnDeactivate(boolean closeOnDeactivate)
  {
    boolean oldVal = this.closeOnDeactivate;
    this.closeOnDeactivate = closeOnDeactivate;
    notifyProperty(this, "closeOnDeactivate", oldVal, closeOnDeactivate);
  }

  /** Sets the default time in force for orders. The default for this field is GTC. */
  public void setTimeInForce(Enums.TIF timeInForce)
  {
    Enums.TIF oldVal = this.timeInForce;
    this.timeInForce = timeInForce;
    notifyProperty(this, "timeInForce", oldVal, this.timeInForce);
  }

  public Enums.TIF getTimeInForce()
  {
    return timeInForce;
  }

  /** Sets the number of trade lots */
  public void setTradeLots(int tradeLots)
  {
    int oldVal = this.iTradeLots;
    this.iTradeLots = tradeLots;
    // The event name is "tradeLots", not the field name, so listeners must match on that string.
    notifyProperty(this, "tradeLots", oldVal, this.iTradeLots);
  }

  public int getTradeLots()
  {
    return iTradeLots;
  }

  /** The list of Trading Sessions for this strategy */
  public List<TimeFrame> getSessions()
  {
    // A new list is returned, so adding or removing through it leaves this object's sessions
    // unchanged. The TimeFrame objects themselves are shared.
    return new ArrayList(sessions);
  }

  /** Adds the session, replacing any existing session with the same start and end time */
  public void addSession(TimeFrame session)
  {
    // A null session is ignored.
    if (session == null) return;
    List tfList = new ArrayList(sessions);
    // Iterating a copy lets matching sessions be removed from the live list without
    // ConcurrentModificationException. All sessions with the same start and end are dropped, so
    // the new one always ends up last.
    for (Object element : tfList)
    {
      TimeFrame tf = (TimeFrame)element;
      if (tf.getStartTime() == session.getStartTime() && tf.getEndTime() == session.getEndTime())
        sessions.remove(tf);
    }
    sessions.add(session);
  }

  /** If true, a trade will be entered when the start of a session is detected */
  public boolean isEnterOnSessionStart()
  {
    return enterOnSessionStart;
  }

  public void setEnterOnSessionStart(boolean enterOnSessionStart)
  {
    this.enterOnSessionStart = enterOnSessionStart;
  }

  /** If true, open trades will be closed at the end of the session */
  public boolean isCloseOnSessionEnd()
  {
    return closeOnSessionEnd;
  }

  public void setCloseOnSessionEnd(boolean closeOnSessionEnd)
  {
    this.closeOnSessionEnd = closeOnSessionEnd;
  }

  /** Returns the default TimeZone for this strategy or for session times. */
  public TimeZone getTimeZone()
  {
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }

  /** Returns a copy of this setting */
  @Override
  public Settings clone()
  {
    Settings s = null;
    try
    {
      // super.clone() first copies every field by reference, including iDesc. The lines below then
      // replace each map and the sessions list, so the copy's maps can change without touching
      // this object's.
      s = (Settings)super.clone();
      s.weakSupport = null;

      s.paths = new LinkedHashMap();
      // As in update(), every value in the cloned maps must be non-null.
      for (String key : (Set<String>)paths.keySet())
        s.paths.put(key, ((PathInfo)paths.get(key)).clone());

      s.markers = new LinkedHashMap();
      for (String key : (Set<String>)markers.keySet())
        s.markers.put(key, ((MarkerInfo)markers.get(key)).clone());

      s.indicators = new LinkedHashMap();
      for (String key : (Set<String>)indicators.keySet())
        s.indicators.put(key, ((IndicatorInfo)indicators.get(key)).clone());

      s.bars = new LinkedHashMap();
      for (String key : (Set<String>)bars.keySet())
        s.bars.put(key, ((BarInfo)bars.get(key)).clone());

      s.priceBars = new LinkedHashMap();
      for (String key : (Set<String>)priceBars.keySet())
        s.priceBars.put(key, ((PriceBarInfo)priceBars.get(key)).clone());

      s.shades = new LinkedHashMap();
      for (String key : (Set<String>)shades.keySet())
        s.shades.put(key, ((ShadeInfo)shades.get(key)).clone());

      s.guides = new LinkedHashMap();
      for (String key : (Set<String>)guides.keySet())
        s.guides.put(key, ((GuideInfo)guides.get(key)).clone());

      s.fonts = new LinkedHashMap();
      for (String key : (Set<String>)fonts.keySet())
        s.fonts.put(key, ((FontInfo)fonts.get(key)).clone());

      s.colors = new LinkedHashMap(colors);
      s.inputs = new LinkedHashMap(inputs);
      s.maMethods = new LinkedHashMap(maMethods);
      s.iBarSizes = new LinkedHashMap(iBarSizes);
      s.instruments = new LinkedHashMap(instruments);
      s.values = new LinkedHashMap(values);

      s.exitPoints = new LinkedHashMap();
      // Unlike update(), exit points and time frames are cloned here.
      for (String key : (Set<String>)exitPoints.keySet())
      {
        ExitPoint ep = (ExitPoint)exitPoints.get(key);
        s.exitPoints.put(key, ep.clone());
      }

      s.timeFrames = new LinkedHashMap();
      for (String key : (Set<String>)timeFrames.keySet())
      {
        TimeFrame tf = (TimeFrame)timeFrames.get(key);
        s.timeFrames.put(key, tf.clone());
      }

      s.iTradeLots = iTradeLots;
      s.autoEntry = autoEntry;
      s.enterOnActivate = enterOnActivate;
      s.closeOnDeactivate = closeOnDeactivate;
      s.timeInForce = this.timeInForce;
      s.positionType = positionType;

      s.sessions = new ArrayList<>();
      // The list is new but holds the same TimeFrame objects as this one.
      for (TimeFrame tf : sessions)
        s.sessions.add(tf);
      s.enterOnSessionStart = this.enterOnSessionStart;
      s.closeOnSessionEnd = this.closeOnSessionEnd;
      s.timeZone = timeZone;

    }
    catch (CloneNotSupportedException ex)
    {
      // Settings implements Cloneable, so super.clone() is not expected to throw. If it did, null
      // would be returned.
      ex.printStackTrace();
    }
    return s;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof Settings)) return false;

    // Only stored values and flags are compared. The descriptor, and so any default it supplies,
    // takes no part.
    Settings s = (Settings)obj;

    if (!CommonUtils.isEqual(timeZone, s.timeZone)) return false;
    if (!CommonUtils.isEqual(paths, s.paths)) return false;
    if (!CommonUtils.isEqual(markers, s.markers)) return false;
    if (!CommonUtils.isEqual(indicators, s.indicators)) return false;
    if (!CommonUtils.isEqual(guides, s.guides)) return false;
    if (!CommonUtils.isEqual(shades, s.shades)) return false;
    if (!CommonUtils.isEqual(bars, s.bars)) return false;
    if (!CommonUtils.isEqual(priceBars, s.priceBars)) return false;
    if (!CommonUtils.isEqual(fonts, s.fonts)) return false;
    if (!CommonUtils.isEqual(colors, s.colors)) return false;
    if (!CommonUtils.isEqual(inputs, s.inputs)) return false;
    if (!CommonUtils.isEqual(maMethods, s.maMethods)) return false;
    if (!CommonUtils.isEqual(iBarSizes, s.iBarSizes)) return false;
    if (!CommonUtils.isEqual(instruments, s.instruments)) return false;
    if (!CommonUtils.isEqual(exitPoints, s.exitPoints)) return false;
    if (!CommonUtils.isEqual(timeFrames, s.timeFrames)) return false;
    if (!CommonUtils.isEqual(values, s.values)) return false;

    if (this.barUpdates != s.barUpdates) return false;
    if (this.useAccountPosition != s.useAccountPosition) return false;
    if (autoEntry != s.autoEntry) return false;
    if (enterOnActivate != s.enterOnActivate) return false;
    if (closeOnDeactivate != s.closeOnDeactivate) return false;
    if (this.timeInForce != s.timeInForce) return false;
    if (this.iTradeLots != s.iTradeLots) return false;
    if (this.positionType != s.positionType) return false;

    if (sessions.size() != s.sessions.size()) return false;
    for (int i = 0; i < sessions.size(); i++)
    {
      TimeFrame s1 = sessions.get(i);
      if (i >= s.sessions.size()) return false;
      if (!s1.equals(s.sessions.get(i))) return false;
    }
    if (this.enterOnSessionStart != s.enterOnSessionStart) return false;
    if (this.closeOnSessionEnd != s.closeOnSessionEnd) return false;
    return true;
  }
  
  // *** PROPERTY CHANGE SUPPORT *** //

  WeakPropertyChangeSupport weakSupport = null;

  /**
   * Adds listener to setting changes. Listeners are weakly referenced by parent so no cleanup is required in the consuming class. 
   * @param listener the PropertyChangeListener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // A null listener is ignored.
    if (listener == null) return;
    synchronized (getWeakSupport()) { // lock for entire add operation to ensure consistent view of data structure and prevent duplicates due to multi thread access
      getWeakSupport().removeListener(listener); // required to prevent duplicate listeners 
      getWeakSupport().addListener(listener);
    }
  }

  /**
   * Removes the listener
   * @param listener the listener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    getWeakSupport().removeListener(listener);
  }

  /**
   * Removes all listeners on the settings object
   */
  public void removeAllPropertyChangeListeners()
  {
    getWeakSupport().clearListeners();
  }

  /**
   * Events go out only after weakSupport exists, which first happens when one of the listener
   * methods above calls getWeakSupport(). Changes made before that are reported to no one.
   */
  private void notifyProperty(Object source, String key, Object oldVal, Object newVal)
  {
    if (weakSupport == null) return;
    // avoid notify if no change to old value
    if (CommonUtils.isEqual(oldVal, newVal)) return;
    weakSupport.firePropertyChange(new PropertyChangeEvent(source, key, oldVal, newVal));
  }

  private WeakPropertyChangeSupport getWeakSupport()
  {
    if (weakSupport == null) weakSupport = new WeakPropertyChangeSupport(this);
    return weakSupport;
  }
}
