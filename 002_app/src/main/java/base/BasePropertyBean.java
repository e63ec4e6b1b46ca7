/*
 * Gives beans name-based property access through reflective bean helpers, with typed getters built
 * on getProperty and a shallow clone.
 */
package base;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

public class BasePropertyBean implements PropertyBean, Cloneable {
  @Override
  public String format(String name) {
    return getString(name);
  }

  /**
   * Returns false only when the new value equals the current one. It returns true after a set, and
   * also after a failed lookup or set, which is only logged.
   */
  @Override
  public boolean setProperty(String name, Object value) {
    try {
      Object oldValue = CommonUtils.getBeanProperty(this, name);
      if (CommonUtils.isEqual(oldValue, value)) return false;
      CommonUtils.setBeanProperty(this, name, value);
      return true;
    }
    catch(MWException e) {
      CommonUtils.AppLogger.warning("BasePropertyBean::setProperty() "+e.getMessage());
    }
    return true;
  }

  /**
   * Any failure reads as null, so the typed getters below cannot tell a missing property from a
   * null value.
   */
  @Override
  public Object getProperty(String name) {
    try {
      return CommonUtils.getBeanProperty(this, name);
    }
    catch(MWException e) {
      return null;
    }
  }
 
  @Override
  public boolean hasProperty(String name) {
    try {
      return CommonUtils.hasBeanProperty(this, name);
    }
    catch(MWException e) {
      CommonUtils.AppLogger.warning("BasePropertyBean::hasProperty() "+e.getMessage());
      return false;
    }
  }

  public String getString(String name) {
    Object o = getProperty(name);
    if (o == null) return null;
    return CommonUtils.toStringValue(o);
  }
 
  public Double getDouble(String name) {
    Object o = getProperty(name);
    if (o == null) return null;
    return CommonUtils.toDouble(o);
  }
 
  public Long getLong(String name) {
    Object o = getProperty(name);
    if (o == null) return null;
    return CommonUtils.toLong(o);
  }
 
  /**
   * Unlike the other typed getters this one never returns null: a missing or null property reads
   * as false.
   */
  public boolean getBoolean(String name) {
    Object o = getProperty(name);
    if (o == null) return false;
    return CommonUtils.toBoolean(o);
  }
 
  public Integer getInteger(String name) {
    Object o = getProperty(name);
    if (o == null) return null;
    return CommonUtils.toInteger(o);
  }
 
  /**
   * Object.clone copies field references shallowly; a failure is logged and yields null.
   */
  @Override
  public BasePropertyBean clone() {
    try {
      BasePropertyBean bean = (BasePropertyBean)super.clone();
      return bean;
    }
    catch(Exception e) {
      CommonUtils.AppLogger.warning("BasePropertyBean::clone() "+e.getMessage());
      return null;
    }
  } 

  @Override
  public String format(float value) {
    return CommonUtils.toStringValue(value);
  }
  
  public String format(double value)  {
    return CommonUtils.toStringValue(value);
  }
}
