/*
 * Defines named data fields that register themselves in one static map, by id and by any aliases,
 * when constructed. Equality covers the id, localized name, data type and active flag, while
 * hashing uses only the id. Ordering uses the localized name, which falls back to the id.
 */
package base;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.LocalizedMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class is used to register a field in the data structure.
 */
public final class DataField implements Serializable, Cloneable, Comparable {
  public DataField(String idArg) {
    // Passes no aliases, so the varargs parameter arrives as an empty array and only the id is
    // registered.
    this(idArg, null);
  }

  private DataField(String idArg, String rbArg, String... aliases) {
    if (idArg == null) throw new NullPointerException("DataField(String ID, String rb) : ID may not be null");

    fieldId = idArg;
    localizedName = null;
    dataType = "string";
    
    this.aliases = aliases;
    
    // Registration comes last, so the map only receives fields whose members are already assigned.
    registerField(this);
  }

  /**
   * Returns the identifier for this DataField.
   * 
   * @return the identifier for this field
   */
  public final String getId() {return fieldId;}

  private static void registerId(String id, DataField dataField) {
    // An equal field may re-register an id and replaces the stored instance; a different field
    // under the same id is refused.
    if (registry.get(id) != null && !registry.get(id).equals(dataField)) {
      throw new IllegalArgumentException("Error registering field "+dataField+" with ID "+id+"; ID already registered for field "+registry.get(id));
    }
    registry.put(id, dataField);
  }

  /**
   * A clash is logged, not thrown, so construction still succeeds. If the id itself clashes, no
   * alias is registered; if an alias clashes, the id and any earlier aliases stay registered.
   */
  private static void registerField(DataField dataField) {
    try {
      registerId(dataField.fieldId, dataField);
      if (dataField.aliases != null) {
        for(String alias : dataField.aliases) {
          registerId(alias, dataField);
        }
      }
    }
    catch(Exception e) {
      CommonUtils.AppLogger.severe("DataField::putField() "+CommonUtils.describe(e));
    }
  }
  
  private String getLocalizedName(Locale locale) {
    if (localizedName == null) return fieldId;
    return localizedName.formatMessage(locale);
  }
  
  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof DataField)) return false;
    DataField df = (DataField) obj;
    if (!CommonUtils.isEqual((Object)fieldId, (Object)df.fieldId)) return false;
    if (!CommonUtils.isEqual(localizedName, df.localizedName)) return false;
    if (!CommonUtils.isEqual((Object)dataType, (Object)df.dataType)) return false;
    if (active == df.active) return true;
    return false;
  }
  
  @Override
  public final int hashCode() {
    // Hashing only the id agrees with equals, because equal fields always share an id.
    return fieldId.hashCode();
  }
  
  @Override
  public final String toString() {
    return fieldId+":"+getLocalizedName(Context.getDefaultLocale());
  }
  
  @Override
  public final int compareTo(Object obj) {
    // Any non-field argument makes this field compare as smaller. Names compare
    // case-insensitively, so "price" against "Price" gives 0.
    if (!(obj instanceof DataField)) return -1;
    DataField f2 = (DataField)obj;
    String name1 = getLocalizedName(Context.getDefaultLocale());
    String name2 = f2.getLocalizedName(Context.getDefaultLocale());
    return name1.compareToIgnoreCase(name2);
  }
  
  /**
   * The copy shares the aliases array. Because the class implements Cloneable, the catch is not
   * reached.
   */
  @Override
  public final Object clone() {
    DataField field = null;
    try {
      field = (DataField)super.clone();
    }
    catch(CloneNotSupportedException e) {
      CommonUtils.AppLogger.severe("DataField::clone() "+CommonUtils.describe(e));
    }
    return field;
  }

  /**
   * Registry of fields.
   */
  private static Map<String, DataField> registry = new HashMap<>();
  
  /** Unique identifier for this field. */
  private String fieldId;
  
  /**
   * Localized name of this field. If not set, the field ID will be used.
   */
  private LocalizedMessage localizedName;

  /** Data type for this field. */
  private String dataType;

  // marks whether this field is active or not
  private boolean active = true;
  private String[] aliases = null;
}
