/*
 * Dialog around a single ColorPicker; OK closes it with closeDialog(false), after which callers
 * read the picker's value through getSelectedColor.
 */
package app.ui;

import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/** Picks any colour. isCancelled() stays true unless the dialog was closed with OK. */
final class FXColorDialog extends ValidatedDialog {
  private final ColorPicker picker = new ColorPicker();

  FXColorDialog(Stage owner) {
    super(owner, false);
    setTitle(getString("LBL_MORE_COLORS"));
    setContent(picker);
    Button ok = createButton("BTN_OK", e -> closeDialog(false));
    addButtons(ok, createCancelButton());
  }

  /**
   * Adds the colour to the picker's custom colours without selecting it; setSelectedColor sets the
   * value.
   */
  final void setInitialColor(Color color) { picker.getCustomColors().add(color); }

  final void setSelectedColor(Color color) { picker.setValue(color); }

  final Color getSelectedColor() { return picker.getValue(); }
}
