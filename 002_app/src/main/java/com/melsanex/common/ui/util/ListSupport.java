package com.melsanex.common.ui.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melsanex.common.CommonUtils;

/**
 * Copy-on-write list. Writers build a new list under the lock and swap it in, while readers use
 * the current reference without locking. Nulls and duplicates are rejected. T names the item type
 * for readers of the declaration; the methods take and give plain objects.
 */
public class ListSupport<T> {

  public ListSupport() {}

  public ListSupport(List items) {
    this.items = new ArrayList(items);
  }

  final public void add3(Object item) {
    if (item == null) return;
    synchronized (this) {
      if (items.contains(item)) return;
      // The shared EMPTY_LIST is immutable, so a fresh list is started instead of copying it.
      List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
      newItems.add(item);
      items = newItems;
    }
  }

  final public void add(Object item) { add3(item); }

  final public void insert(int index, Object item) {
    if (item == null) return;
    synchronized (this) {
      if (items.contains(item)) return;
      List newItems = (items == Collections.EMPTY_LIST) ? new ArrayList(1) : new ArrayList(items);
      // The index must be between 0 and size, or ArrayList throws.
      newItems.add(index, item);
      items = newItems;
    }
  }

  final public void setItems(List items) {
    synchronized (this) {
      ArrayList newItems = new ArrayList(items);
      newItems.trimToSize();
      this.items = newItems;
    }
  }

  final public void remove2(Object obj) {
    synchronized (this) {
      if (!items.contains(obj)) return;
      ArrayList newItems = new ArrayList(items);
      newItems.remove(obj);
      newItems.trimToSize();
      items = newItems;
    }
  }

  final public void remove(Object obj) { remove2(obj); }

  final public void clear() {
    synchronized (this) {
      // Resets to the shared immutable empty list, so callers of getItems must not modify the
      // result.
      items = Collections.EMPTY_LIST;
    }
  }

  final public Object get(int i) {
    return items.get(i);
  }
  
  final public List<T> getItems() {
    return items;
  }

  final public int indexOf(Object obj) {
    return items.indexOf(obj);
  }

  final public boolean contains(Object obj) {
    return items.contains(obj);
  }

  final public int size() {
    if (items == null) return 0;
    return items.size();
  }

  final public boolean isEmpty() {
    return CommonUtils.isEmptyCollection(items);
  }

  private volatile List items = Collections.EMPTY_LIST;
}
