/*
 * Copies a FigureModel holding one figure and adds a second figure to the copy only. It checks
 * that the copy lists both figures and finds each by its id, while the original still holds one.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A copy of a drawing model keeps its own figures. */
class FigureModelCopyTest
{
  @Test
  void figureAddedToACopyIsKeptAndFoundThere()
  {
    FigureModel model = new FigureModel();
    model.addFigure(new Figure2());
    FigureModel copy = model.copy();
    Figure2 added = new Figure2();
    copy.addFigure(added);

    assertEquals(2, copy.getFigures().size());
    assertSame(added, copy.getFigure(added.getId()));
    assertSame(copy.getFigures().get(0), copy.getFigure(copy.getFigures().get(0).getId()));
    assertEquals(1, model.getFigures().size());
  }
}
