/*
 * Adds property change notification to the reflective property bean, plus a small JSON writer.
 * Listeners live either in a weak-reference support object (the default) or in a standard
 * PropertyChangeSupport, chosen once at construction. Each support is created on first use, so at
 * most one ever exists, and every fire, query and removal checks which one is present. setProperty
 * and setName fire events after storing, disableEvents silences the fire methods, and clone drops
 * all listener state from the copy.
 */
package base;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.MWException;
import crypto.WeakPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import json.JsonObject;

public class ObservableBean extends BasePropertyBean implements Text {
  public ObservableBean() {
    this.useWeakReferences = true;
  }

  /**
   * The choice is fixed after construction, since only the constructors set useWeakReferences.
   */
  public ObservableBean(boolean useWeakReferences) {
    this.useWeakReferences = useWeakReferences;
  }

  public void destroy() {
    removeAllListeners();
  }

  /**
   * Unlike the base class, fires a change after the set, so listeners see the new value already
   * stored. An equal value fires nothing and returns false. A failed lookup or set prints its
   * stack trace and still returns true.
   */
  @Override
  public boolean setProperty(String name, Object value) {
    try {
      Object oldValue = CommonUtils.getBeanProperty(this, name);
      if (CommonUtils.isEqual(oldValue, value)) return false;
      CommonUtils.setBeanProperty(this, name, value);
      firePropertyChange(name, oldValue, value);
    }
    catch(MWException e) {
      e.printStackTrace();
    }
    return true;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    if (l == null) return;
    if (useWeakReferences) getWeakSupport().addListener(l);
    else {
      PropertyChangeSupport support = getSupport();
      // PropertyChangeSupport keeps duplicates, so removing first makes a repeated add leave the
      // listener registered once.
      support.removePropertyChangeListener(l);
      support.addPropertyChangeListener(l);
    }
    hasListeners = true;
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
    if (l == null) return;
    if (useWeakReferences) getWeakSupport().addPropertyListener(propertyName, l);
    else {
      PropertyChangeSupport support = getSupport();
      support.removePropertyChangeListener(propertyName, l);
      support.addPropertyChangeListener(propertyName, l);
    }
    hasListeners = true;
  }
  
  /**
   * Determines if the property change listener is already registered with this bean.
   */
  public boolean hasListener(PropertyChangeListener listener) {
    if (listener == null) return false;
    if (useWeakReferences) return getWeakSupport().containsListener(listener);
    // Matches by identity. Listeners added for one property come back from the standard support
    // wrapped in PropertyChangeListenerProxy, so they are not found here and need the named
    // overload. getSupport creates the support even for this query.
    PropertyChangeListener[] list = getSupport().getPropertyChangeListeners();
    if (list == null) return false;
    for(PropertyChangeListener l : list) {
      if (l == listener) return true;
    }
    return false;
  }
  
  /**
   * Determines if the property change listener is already registered for the property with this bean.
   */
  public boolean hasListener(String propertyName, PropertyChangeListener listener) {
    if (listener == null) return false;
    if (useWeakReferences) return getWeakSupport().containsPropertyListener(propertyName, listener);
    PropertyChangeListener[] list = getSupport().getPropertyChangeListeners(propertyName);
    if (list == null) return false;
    for(PropertyChangeListener l : list) {
      if (l == listener) return true;
    }
    return false;
  }
  
  public void removePropertyChangeListener(PropertyChangeListener l) {
    if (useWeakReferences) getWeakSupport().removeListener(l);
    else getSupport().removePropertyChangeListener(l);
    // The flag is recomputed from the support rather than cleared, because other listeners may
    // remain.
    hasListeners = _hasListeners();
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
    if (useWeakReferences) getWeakSupport().removePropertyListener(propertyName, l);
    else getSupport().removePropertyChangeListener(propertyName, l);
    hasListeners = _hasListeners();
  }

  /**
   * Discards whichever support exists and resets the flag, so a later add starts with a fresh,
   * empty support.
   */
  public void removeAllListeners() {
    if (weakSupport != null) {
      weakSupport.clearListeners();
      weakSupport = null;
    }
    else if (support != null) {
      PropertyChangeListener[] list = support.getPropertyChangeListeners();
      if (list != null) {
        for(PropertyChangeListener l : list) {
          support.removePropertyChangeListener(l);
        }
      }
      support = null;
    }
    hasListeners = false;
  }
  
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Does nothing while events are disabled or before any listener was added, since no support
    // exists then. A listener's exception is printed rather than passed on, so the caller's change
    // still completes.
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(propertyName, oldValue, newValue);
      else if (support != null) support.firePropertyChange(propertyName, oldValue, newValue);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With the standard support, these primitive overloads, like the Object one, skip the event when
   * the old and new values are equal; the double, float and long values are boxed.
   */
  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(propertyName, oldValue, newValue);
      else if (support != null) support.firePropertyChange(propertyName, oldValue, newValue);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(propertyName, oldValue, newValue);
      else if (support != null) support.firePropertyChange(propertyName, oldValue, newValue);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
   
  public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(propertyName, oldValue, newValue);
      else if (support != null) support.firePropertyChange(propertyName, oldValue, newValue);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
   
  public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(propertyName, oldValue, newValue);
      else if (support != null) support.firePropertyChange(propertyName, oldValue, newValue);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(propertyName, oldValue, newValue);
      else if (support != null) support.firePropertyChange(propertyName, oldValue, newValue);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
    
  public void firePropertyChange(PropertyChangeEvent event)  {
    if (eventsDisabled) return;
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(event);
      else if (support != null) support.firePropertyChange(event);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
    
  /**
   * Queries the live support for the named property, while hasListeners() returns the cached flag
   * kept by the add and remove methods.
   */
  public boolean hasListeners(String propertyName) {
    if (useWeakReferences) {
      if (weakSupport == null) return false;
      return weakSupport.hasListeners(propertyName);
    }
    if (support == null) return false;
    return support.hasListeners(propertyName);
  }
  
  public boolean hasListeners() {
    return hasListeners;
  }
  
  private boolean _hasListeners() {
    if (useWeakReferences) {
      if (weakSupport == null) return false;
      return weakSupport.hasAnyListeners();
    }
    if (support == null) return false;
    PropertyChangeListener[] l = support.getPropertyChangeListeners();
    if (l == null) return false;
    if (l.length > 0) return true;
    return false;
  }

  public void disableEvents() {
    // Calls are not counted: one enableEvents call re-enables after any number of disableEvents
    // calls.
    eventsDisabled = true;
  }
  
  public void enableEvents() {
    eventsDisabled = false;
  }
  
  /**
   * Object.clone shares field references, so the supports are nulled to keep the copy from
   * notifying the original's listeners. useWeakReferences and the name carry over.
   */
  @Override
  public ObservableBean clone() {
    try {
      ObservableBean bean = (ObservableBean)super.clone();
      bean.support = null;
      bean.weakSupport = null;
      bean.eventsDisabled = false;
      bean.hasListeners = false;
      return bean;
    }
    catch(Exception e) {
      CommonUtils.AppLogger.warning("ObservableBean::clone() "+e.getMessage());
      return null;
    }
  } 

  /**
   * Notify subscribers that this property has changed.
   */
  public void notifyProperty(Object source, String propertyName) {
    // Sends an event whose old and new values are both the current value. The standard support
    // would skip such an event when the value is non-null, so that path calls each listener
    // directly and skips proxies registered for other property names. Unlike the fire methods,
    // this ignores eventsDisabled.
    Object obj = getProperty(propertyName);
    PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, obj, obj);
    try {
      if (weakSupport != null) weakSupport.firePropertyChange(event);
      else if (support != null) {
        PropertyChangeListener[] l = support.getPropertyChangeListeners();
        if (l != null) {
          for(PropertyChangeListener listener : l) {
            if (listener instanceof PropertyChangeListenerProxy
                && !((PropertyChangeListenerProxy) listener).getPropertyName().equals(propertyName)) continue;
            listener.propertyChange(event);
          }
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  private PropertyChangeSupport getSupport() {
    if (support == null) support = new PropertyChangeSupport(this);
    return support;
  }
  
  private WeakPropertyChangeSupport getWeakSupport() {
    if (weakSupport == null) weakSupport = new WeakPropertyChangeSupport(this);
    return weakSupport;
  }

  private PropertyChangeSupport support = null;
  private WeakPropertyChangeSupport weakSupport = null;
  private boolean eventsDisabled = false;
  private boolean useWeakReferences  = false;
  /**
   * Cached answer for hasListeners(): set by each add, recomputed by each remove, and cleared by
   * removeAllListeners and clone.
   */
  private boolean hasListeners  = false;

  // ---- the name and JSON form of a bean

  private String beanName;

  /** Names the bean; beans with a name of their own override this. */
  public void setName(String name) {
    // Fires the "name" change itself, so direct calls notify listeners too.
    String old = beanName;
    beanName = name;
    firePropertyChange("name", old, name);
  }

  /** The bean as a JSON object; beans saved as JSON override this. */
  public String toJson() {
    // Serializes only the name member.
    return toJson(field("name", beanName));
  }

  /** One member of a JSON object. */
  public static final class JsonField {
    final String name;
    final Object value;

    JsonField(String name, Object value) {
      this.name = name;
      this.value = value;
    }
  }

  /**
   * Static factory for JSON members that subclasses pass to toJson.
   */
  public static JsonField field(String name, Object value) {
    return new JsonField(name, value);
  }

  /**
   * attribute, jsonField and jsonObject are alternative names for field and the static toJson.
   */
  protected final JsonField attribute(String name, Object value) {
    return field(name, value);
  }

  protected final JsonField jsonField(String name, Object value) {
    return field(name, value);
  }

  protected final String jsonObject(JsonField... fields) {
    return toJson(fields);
  }

  /**
   * A JSON object of the given members: beans are written by their toJson(), collections as
   * arrays and enum constants by name.
   */
  public static String toJson(JsonField... fields) {
    JsonObject o = new JsonObject();
    // Each member value is converted by jsonValue before it is put, in argument order.
    for (JsonField f : fields) o.put(f.name, jsonValue(f.value));
    return o.toString();
  }

  private static Object jsonValue(Object v) {
    // A nested bean's JSON string is parsed back into an object, so it nests as an object rather
    // than as a quoted string.
    if (v instanceof ObservableBean) return new JsonObject(((ObservableBean) v).toJson());
    if (v instanceof Enum) return ((Enum) v).name();
    // Collections become lists converted element by element, so a list holding an enum constant
    // and a bean yields the constant's name and a nested object.
    if (v instanceof Collection) {
      List l = new ArrayList();
      for (Object o : (Collection) v) l.add(jsonValue(o));
      return l;
    }
    // Anything else, null and strings included, goes in unchanged.
    return v;
  }
}
