/*
 * Keeps weak references, so objects in the list can still be garbage collected. Cleared references
 * are dropped whenever add or remove runs. Writers build a new list under the lock and publish it
 * as an unmodifiable list. Readers take the current field once and scan that snapshot without
 * locking. Membership is checked by identity, not equals.
 */
package crypto;

import com.melsanex.common.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Holds a list of references to objects.
 * These aren't strong references
 *
 */
public final class WeakRefList<T> {

  public WeakRefList() {
  }

  /**
   * Shares the other list's current list. Later writes replace only the writing instance's own
   * field, so after that the two lists diverge.
   */
  public WeakRefList(WeakRefList s) {
    this.refs = s.refs;
  }

  /**
   * An object that is already present, compared by identity, still has only one reference. Cleared
   * references are dropped in the same pass. A null argument is never found, so a null reference
   * is added, and the next rebuild drops it.
   */
  public final void add(Object obj) {
    synchronized (this) {
      List newRefs = new ArrayList();
      boolean found = false;
      for (Iterator iter = refs.iterator(); iter.hasNext();) {
        WeakReference ref = (WeakReference)iter.next();
        if (ref.get() != null) {
          if (ref.get() == obj) found = true;
          newRefs.add(ref);
        }
      }
      if (!found) newRefs.add(new WeakReference(obj));
      refs = Collections.unmodifiableList(newRefs);
    }
  }

  /**
   * Drops the matching object together with any cleared references.
   */
  public final void remove(Object obj) {
    synchronized (this) {
      List newRefs = new ArrayList();
      for (Iterator iter = refs.iterator(); iter.hasNext();) {
        WeakReference ref = (WeakReference)iter.next();
        if (ref.get() != null && ref.get() != obj) newRefs.add(ref);
      }
      refs = Collections.unmodifiableList(newRefs);
    }
  }

  /** The live items, typed. */
  public final List<T> getAll() { return toList(); }

  /**
   * Returns a new mutable list of the objects still alive. Holding that list keeps them reachable.
   */
  public final List toList() {
    List snapshot = refs;
    List ret = new ArrayList();
    for (int i = 0; i < snapshot.size(); i++) {
      WeakReference ref = (WeakReference)snapshot.get(i);
      Object obj = ref.get();
      if(obj != null) ret.add(obj);
    }
    return ret;
  }

  /**
   * A cleared reference returns null, so contains(null) is true whenever the list holds a cleared
   * reference.
   */
  public final boolean contains(Object obj) {
    List snapshot = refs;
    for (int i = 0; i < snapshot.size(); i++) {
      WeakReference ref = (WeakReference)snapshot.get(i);
      if (ref.get() == obj) return true;
    }
    return false;
  }

  public final void clear() {
    synchronized (this) {
      refs = Collections.emptyList();
    }
  }

  /**
   * Returns the unmodifiable list of WeakReference objects itself, and it may include cleared
   * ones.
   */
  public final List getRefs() {
    return refs;
  }

  public final boolean isEmpty() {
    List snapshot = refs;
    if(CommonUtils.isNullOrEmpty((Collection)snapshot)) return true;
    for (Iterator iter = snapshot.iterator(); iter.hasNext();) {
      WeakReference ref = (WeakReference)iter.next();
      if (ref.get() != null) return false;
    }
    // The list is reset to empty only if no writer has replaced it since the snapshot was taken,
    // so a concurrent add is not lost.
    synchronized (this) {
      if (refs == snapshot) refs = Collections.emptyList();
    }
    return true;
  }

  private List refs = Collections.emptyList();

}
