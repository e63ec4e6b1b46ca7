/*
 * Undoes the removal of a figure by marking it added again in the model and redoes it by marking
 * it removed; each step then commits the model so the change takes effect.
 */
package flagM;

import app.io.Figure2;
import app.io.FigureModel;

import javax.swing.undo.AbstractUndoableEdit;

/** Undoable removal of a figure from a FigureModel. */
public class RemoveFigureEdit extends AbstractUndoableEdit
{
  private final Figure2 figure;
  private final FigureModel model;

  public RemoveFigureEdit(Figure2 figure, FigureModel model)
  {
    this.figure=figure;
    this.model=model;
  }

  @Override
  public void undo()
  {
    super.undo();
    model.markAdded(figure);
    model.commitChanges();
  }

  @Override
  public void redo()
  {
    super.redo();
    model.markRemoved(figure);
    model.commitChanges();
  }
}
