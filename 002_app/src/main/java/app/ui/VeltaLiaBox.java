/*
 * A JavaFX row that pairs a SymbolComboBox with a search-and-add icon button. The button opens
 * instrument selection and puts a new MWInstrument, created from the first one chosen, into the
 * combo box. Text, instrument, focus, refresh and the enter handler all pass through to the combo
 * box, so the combo box holds all of the state. Disabling the row disables both child controls
 * through a listener on the disabled property.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import app.layout.Refreshable;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

public final class VeltaLiaBox extends HBox implements Refreshable2, Refreshable {
  private SymbolComboBox cb;
  private Button btn;

  public VeltaLiaBox(MWInstrument ins) {
    // The no-argument constructor builds the children first, so the combo box exists when the
    // instrument is set.
    this();
    setInstrument(ins);
  }

  public VeltaLiaBox() {
    setSpacing(scale(5));
    setAlignment(Pos.CENTER_LEFT);

    cb = new SymbolComboBox();
    cb.setPrefWidth(scale(180));
    cb.setPlaceholderEnabled(true);
    cb.refreshItems();
    
    btn = createIconButton(Enums.Icon.SEARCH_ADD, e -> {
      final List<MWInstrument> list = ComponentFactory.selectInstruments();
      // An empty selection leaves the combo box unchanged. Only the first chosen instrument is
      // used, and if creating the copy fails the error is printed and the combo box keeps its
      // value.
      if (CommonUtils.isEmpty(list)) return;
      final MWInstrument ins = list.get(0);
      try {
        MWInstrument n = MWInstrument.create(ins);
        cb.setInstrument(n);
      }
      catch (Exception ex) {ex.printStackTrace();}
    });
    
    getChildren().setAll(cb, btn);

    // Mirror the disabled flag onto the child controls
    disabledProperty().addListener((v, p, c) -> {
      cb.setDisable(c);
      btn.setDisable(c);
    });
  }

  @Override
  public final void refresh() {
    cb.refresh();
  }

  @Override
  public final void requestFocus() {
    // Focus goes to the editor field, so typing lands straight in the search text.
    cb.getEditor().requestFocus();
  }

  public final void addSearchHandler(EventHandler handler) {
    // The handler runs when Enter is pressed in the combo box.
    cb.setOnEnter(handler);
  }

  public final SymbolComboBox getComboBox() {
    return cb;
  }

  /** Return the symbol text entered into the search box */
  public final String getText() {
    return cb.getSymbolText();
  }

  /** Text property of the combo box editor */
  public final StringProperty textProperty() {
    return cb.getEditor().textProperty();
  }

  public final void setInstrument(MWInstrument ins) {
    cb.setInstrument(ins);
  }

  public final MWInstrument getInstrument() {
    return cb.getInstrument();
  }

  public final ObjectProperty<MWInstrument> instrumentProperty() {
    return cb.instrumentProperty();
  }
}
