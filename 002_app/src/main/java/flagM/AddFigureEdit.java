/*
 * Undoes the addition of a figure by marking it removed in the model and redoes it by marking it
 * added again; each step then commits the model so the change takes effect.
 */
package flagM;

import app.io.Figure2;
import app.io.FigureModel;

import javax.swing.undo.AbstractUndoableEdit;

/** Undoable addition of a figure to a FigureModel. */
public class AddFigureEdit extends AbstractUndoableEdit
{
  private final Figure2 figure;
  private final FigureModel model;

  public AddFigureEdit(Figure2 figure, FigureModel model)
  {
    this.figure=figure;
    this.model=model;
  }

  @Override
  public void undo()
  {
    super.undo();
    model.markRemoved(figure);
    model.commitChanges();
  }

  @Override
  public void redo()
  {
    super.redo();
    model.markAdded(figure);
    model.commitChanges();
  }
}
