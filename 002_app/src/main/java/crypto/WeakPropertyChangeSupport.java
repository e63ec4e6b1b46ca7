package crypto;

import com.melsanex.common.CommonUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A version of PropertyChangeSupport which holds its listeners through
 * weak references.
 */
public final class WeakPropertyChangeSupport {

  public WeakPropertyChangeSupport(Object source) {
    if (source == null) throw new NullPointerException();
    this.source = source;
  }

  public final void addListener(PropertyChangeListener pcl) {
    if (pcl == null) return;
    globalListeners.add(pcl);
  }

  public final boolean containsListener(PropertyChangeListener pcl) {
    return globalListeners.contains(pcl);
  }

  public final boolean containsPropertyListener(String propertyName, PropertyChangeListener pcl) {
    if (globalListeners.contains(pcl)) return true;
    WeakRefList list;
    synchronized (listenerMap) {
      if ((list = (WeakRefList) listenerMap.get(propertyName)) != null) return list.contains(pcl);
    }
    return false;
  }

  public final void removeListener(PropertyChangeListener pcl) {
    if (pcl == null) return;
    globalListeners.remove(pcl);
    synchronized (listenerMap) {
      for (WeakRefList list : (Collection<WeakRefList>) listenerMap.values()) {
        list.remove(pcl);
      }
    }
  }

  public final List getListeners(String propertyName) {
    List list = new ArrayList();
    list.addAll(globalListeners.toList());
    synchronized (listenerMap) {
      WeakRefList srcList = (WeakRefList) listenerMap.get(propertyName);
      if (srcList != null) {
        list.addAll(srcList.toList());
      }
    }
    return list;
  }

  public final void clearListeners() {
    globalListeners.clear();
    synchronized (listenerMap) {
      listenerMap.clear();
    }
  }

  /**
   * Add a property change listener for a specific property. The listener will be
   * invoked only when a fired event names that specific property.
   * If propertyName or listener is null, no exception is thrown and no action is taken.
   * @param propertyName The name of the property to listen on.
   * @param listener The PropertyChangeListener to be added
   */
  public final void addPropertyListener(String propertyName, PropertyChangeListener listener) {
    if (listener == null || propertyName == null) return;
    synchronized (listenerMap) {
      WeakRefList list = (WeakRefList) listenerMap.get(propertyName);
      if (list == null) {
        list = new WeakRefList();
        listenerMap.put(propertyName, list);
      }
      list.add(listener);
    }
  }

  /**
   * Remove a PropertyChangeListener for a specific property.
   * If propertyName is empty, no exception is thrown and no action is taken.
   * If listener is null, or was never added for the specified property, no exception
   * is thrown and no action is taken.
   * @param propertyName The name of the property that was listened on.
   * @param listener  The PropertyChangeListener to be removed
   */
  public final void removePropertyListener(String propertyName, PropertyChangeListener listener) {
    if (listener == null || CommonUtils.isEmpty(propertyName)) return;
    WeakRefList list = null;
    synchronized (listenerMap) {
      list = (WeakRefList) listenerMap.get(propertyName);
      if (list == null) return;
      list.remove(listener);
      if (list.isEmpty()) listenerMap.remove(propertyName);
    }
  }

  /**
   * Report a bound property update to all listeners and to the listeners registered
   * for propertyName. If oldValue and newValue are the same or equal, no event is fired.
   * @param propertyName The programmatic name of the property that was changed.
   * @param oldValue The old value of the property.
   * @param newValue The new value of the property.
   */
  public final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (oldValue == newValue) return;
    if (oldValue != null && newValue != null)
      if (oldValue.equals(newValue)) return;
    firePropertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
  }

  /**
   * Fire a special variant of the property change event for integers.
   * If oldValue and newValue are equal, no event is fired.
   * @param propertyName The programmatic name of the property that was changed.
   * @param oldValue The old value of the property.
   * @param newValue The new value of the property.
   */
  public final void firePropertyChange(String propertyName, int oldValue, int newValue) {
    if (oldValue == newValue) return;
    firePropertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
  }

  /**
   * Fire a special variant of the property change event for booleans.
   * No event is fired if oldValue and newValue are equal.
   * @param propertyName The programmatic name of the property that was changed.
   * @param oldValue The old value of the property.
   * @param newValue The new value of the property.
   */
  public final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    if (oldValue == newValue) return;
    firePropertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
  }

  /**
   * Fire a PropertyChangeEvent to all listeners.
   */
  public final void firePropertyChange(PropertyChangeEvent pe) {
    String propertyName = pe.getPropertyName();
    List list = globalListeners.getRefs();
    for (int i = 0; i < list.size(); i++) {
      WeakReference ref = (WeakReference) list.get(i);
      PropertyChangeListener pcl = (PropertyChangeListener) ref.get();
      if (pcl != null) pcl.propertyChange(pe);
    }
    if (!CommonUtils.isEmpty(propertyName)) {
      WeakRefList wrl;
      synchronized (listenerMap) {
        wrl = (WeakRefList) listenerMap.get(propertyName);
      }
      if (wrl == null) return;
      list = wrl.getRefs();
      for (int i = 0; i < list.size(); i++) {
        WeakReference ref = (WeakReference) list.get(i);
        PropertyChangeListener pcl = (PropertyChangeListener) ref.get();
        if (pcl != null) pcl.propertyChange(pe);
      }
    }
  }

  /**
   * Check if there are any listeners for a specific property, including those
   * registered on all properties. If propertyName is empty, only check for
   * listeners registered on all properties.
   * @param propertyName The name of the property.
   * @return <code>true</code> if there are one or more listeners for the given property
   */
  public final boolean hasListeners(String propertyName) {
    if (!globalListeners.isEmpty()) return true;
    if (CommonUtils.isEmpty(propertyName)) return false;
    synchronized (listenerMap) {
      WeakRefList list = (WeakRefList) listenerMap.get(propertyName);
      if (list == null) return false;
      return !list.isEmpty();
    }
  }

  /**
   * Check if there are any listeners.
   * @return <code>true</code> if there are any listeners
   */
  public final boolean hasAnyListeners() {
    if (!globalListeners.isEmpty()) return true;
    synchronized (listenerMap) {
      for (Iterator it = listenerMap.values().iterator(); it.hasNext(); ) {
        WeakRefList list = (WeakRefList) it.next();
        if (list != null && !list.isEmpty()) return true;
      }
    }
    return false;
  }

  private Object source;
  private Map listenerMap = new HashMap();
  private WeakRefList globalListeners = new WeakRefList();

}
