package flagM;

import app.io.Figure2;
import app.io.FigureModel;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable change of one figure: a copy of the figure is taken when the record is made, another
 * when end() is called; undo and redo copy those states back into the figure.
 */
public class ChangeRecord extends AbstractUndoableEdit
{
  private final Figure2 figure;
  private final FigureModel model;
  private final boolean structural;
  private final Figure2 before;
  private Figure2 after;

  public ChangeRecord(Figure2 figure, FigureModel model)
  {
    this(figure, model, true);
  }

  /** structural: whether listeners must rebuild the figure, not only repaint it */
  public ChangeRecord(Figure2 figure, FigureModel model, boolean structural)
  {
    this.figure=figure;
    this.model=model;
    this.structural=structural;
    this.before=figure.duplicate();
  }

  /** Takes the state after the change. Called once the figure has been changed. */
  public final void end() { after=figure.duplicate(); }

  public final Object getId() { return figure.getId(); }

  public final boolean isStructural() { return structural; }

  @Override
  public void undo()
  {
    super.undo();
    if(after==null) end();
    apply(before);
  }

  @Override
  public void redo()
  {
    super.redo();
    apply(after);
  }

  private void apply(Figure2 state)
  {
    figure.copyFrom(state);
    if(model==null) return;
    model.markModified(figure);
    model.commitChanges();
  }
}
