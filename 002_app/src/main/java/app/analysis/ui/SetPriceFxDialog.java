package app.analysis.ui;

import app.chart.Graph;
import app.ui.ValidatedDialog;

import com.melsanex.platform.common.ComponentFactory;

import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

/**
 * Asks for a price, stepping by the graph instrument's tick and starting from the given value.
 * getPrice is read once the dialog closes with OK.
 */
public final class SetPriceFxDialog extends ValidatedDialog {
  private Spinner priceSpinner;

  public SetPriceFxDialog(Graph graph, double value) {
    setTitle(getString("TITLE_SET_PRICE"));
    priceSpinner = ComponentFactory.createSpinner(graph.getAlertInstrument(), (float) value);
    addButtons(createButton("BTN_OK", true, e -> {
      priceSpinner.commitValue();
      forceClose(false);
    }), createCancelButton());
    setContent(new HBox(mediumGap(), createLabel("LBL_PRICE"), priceSpinner));
    focusNode(priceSpinner);
  }

  public final double getPrice() {
    return ((Number) priceSpinner.getValue()).doubleValue();
  }
}
