package base;

import com.melsanex.common.CommonUtils;

public interface PropertyBean {
  /**
   * Writes without comparing to the current value: true on success, false on any exception.
   */
  public default boolean setProperty(String name, Object value) {
    try {
      CommonUtils.setBeanProperty(this, name, value);
      return true;
    }
    catch(Exception e) {
      return false;
    }
  }
  
  /**
   * Retrieves a property of this bean, delegating to the getter method.
   * @param name the name of the property
   * @return the property value (or <b>null</b> if the property wasn't found)
   */
  public default Object getProperty(String name) {
    try {
      return CommonUtils.getBeanProperty(this, name);
    }
    catch(Exception e) {
      return null;
    }
  }
  
  public default boolean hasProperty(String name) {
    try {
      return CommonUtils.hasBeanProperty(this, name);
    }
    catch(Exception e) {
      return false;
    }
  }

  /**
   * A null or unreadable property reaches toStringValue as null.
   */
  public default String format(String name) {
    return CommonUtils.toStringValue(getProperty(name));
  }

  public default String format(float value)  {
    return CommonUtils.formatFloat(value);
  }
}
