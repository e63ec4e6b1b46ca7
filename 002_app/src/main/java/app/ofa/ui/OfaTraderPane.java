package app.ofa.ui;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

/**
 * The OFA trader pane; its ProfitAlgoPane rows build their controls through its helpers.
 */
class OfaTraderPane extends ValidationPane {
  OfaTraderPane(Refreshable2 parent) {
    super(parent);
  }
}
