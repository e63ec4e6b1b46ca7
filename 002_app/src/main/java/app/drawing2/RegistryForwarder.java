/*
 * Passes each registered document's modification and undo or redo events on to every listener
 * registered with AnalysisRegistry.
 */
package app.drawing2;

import app.layout.ModificationListener;

import java.util.List;

final class RegistryForwarder implements ModificationListener {

    @Override
    public final void modified(boolean undoable) {
        for (ModificationListener l : (List<ModificationListener>) AnalysisRegistry.listeners)
            l.modified(undoable);
    }

    @Override
    public final void undoOrRedoHappened(boolean undo) {
        AnalysisRegistry.fireUndoOrRedo(undo);
    }

}
