package app.io;

import app.layout.ModificationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the modified state of an editable element and notifies registered listeners
 * of changes and of undo/redo events.
 */
public final class ChangeNotifier {
    private boolean dirty = false;

    // replaced by a new copy on every change, so iterating never sees a concurrent modification
    private List listeners = new ArrayList();


    /**
     * Listeners fire only on an actual change, so repeated markDirty calls notify once until
     * setDirty(false).
     */
    public final void setDirty(boolean dirty) {
        if (this.dirty != dirty) {
            this.dirty = dirty;
            for(Iterator iter = listeners.iterator(); iter.hasNext();) {
                ModificationListener listener = (ModificationListener)iter.next();
                listener.modified(this.dirty);
            }
        }
    }

    public final void markDirty() {
        setDirty(true);
    }

    /**
     * This fires on every call, whatever the dirty state.
     */
    public final void fireUndoOrRedo(boolean isRedo) {
        for(Iterator iter = listeners.iterator(); iter.hasNext();) {
            ModificationListener listener = (ModificationListener)iter.next();
            listener.undoOrRedoHappened(isRedo);
        }
    }

    /**
     * Adding a listener that is already present does nothing. Each add or remove swaps in a new
     * list, so a notification loop already running keeps iterating the earlier list.
     */
    public final void addListener(ModificationListener listener) {
        if (listeners.contains(listener)) return;
        synchronized(this){
            List listeners2 = new ArrayList(listeners);
            listeners2.add(listener);
            this.listeners = listeners2;
        }
    }

    public final void removeListener(ModificationListener listener) {
        if (!listeners.contains(listener)) return;
        synchronized(this) {
            List listeners2 = new ArrayList(listeners);
            listeners2.remove(listener);
            this.listeners = listeners2;
        }
    }
}
