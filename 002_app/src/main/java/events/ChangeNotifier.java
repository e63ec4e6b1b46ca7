package events;

import base.ChangeListener2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that its source changed; each listener receives the source.
 */
public final class ChangeNotifier {
  private final Object source;
  private final List<ChangeListener2> listeners = new CopyOnWriteArrayList<>();

  public ChangeNotifier(Object source) {
    this.source = source;
  }

  /** A listener already registered is not added twice. */
  public final void addListener(ChangeListener2 listener) {
    if (listener != null && !listeners.contains(listener)) listeners.add(listener);
  }

  public final void fireChanged() {
    for (ChangeListener2 l : listeners) l.changed(source);
  }

  public final void fire() { fireChanged(); }

  public final void fireChange() { fireChanged(); }
}
