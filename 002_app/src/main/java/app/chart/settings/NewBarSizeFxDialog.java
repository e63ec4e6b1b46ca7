/*
 * JavaFX dialog, built entirely in its constructor, that adds a linear bar size to a BarSizesPane.
 * Changing the interval type resets the count spinner to a default for that type. updateOkState
 * disables OK while the pane already holds the chosen size, and OK adds that size and closes the
 * dialog.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

import app.ui.ValidatedDialog;

public final class NewBarSizeFxDialog extends ValidatedDialog {

  private ComboBox intervalTypeCombo;
  private Spinner intervalSpinner;
  private BarSizesPane barSizeHandler;

  public NewBarSizeFxDialog(BarSizesPane barSizeHandler) {
    super(false);
    this.barSizeHandler = barSizeHandler;
    setTitle(getString("TITLE_NEW_BAR_SIZE"));
    setIcons(com.melsanex.platform.common.Enums.Icon.PLUS);
    setTopLabel("MSG_NEW_BAR_SIZE", 400);

    addButtons(createOkButton(), createCancelButton());

    Enums.IntervalType[] choices;
    // SECOND is listed only with the second-bars entitlement.
    if (Entitlements.hasSecondBars()) {
      choices = new Enums.IntervalType[] { Enums.IntervalType.MONTH, Enums.IntervalType.WEEK, Enums.IntervalType.DAY, Enums.IntervalType.HOUR,
          Enums.IntervalType.MINUTE, Enums.IntervalType.SECOND };
    } else {
      choices = new Enums.IntervalType[] { Enums.IntervalType.MONTH, Enums.IntervalType.WEEK, Enums.IntervalType.DAY, Enums.IntervalType.HOUR,
          Enums.IntervalType.MINUTE };
    }
    // MINUTE with a count of 15 matches the MINUTE default that the combo handler below applies.
    intervalTypeCombo = createComboBox(choices, Enums.IntervalType.MINUTE);
    intervalSpinner = createSpinner(15, 1, 9999, 1);

    GridPane pane = createGridPane();
    pane.addRow(0, createLabel("LBL_INTERVAL_TYPE"), intervalTypeCombo);
    pane.addRow(1, createLabel("LBL_INTERVAL"), intervalSpinner);
    setContent((Node)pane);

    // Runs when the selected type changes, and gives each type its default count.
    intervalTypeCombo.setOnAction(e-> {
      switch (getSelectedIntervalType()) {
        case MONTH:
          intervalSpinner.getValueFactory().setValue(1);
          break;
        case WEEK:
          intervalSpinner.getValueFactory().setValue(1);
          break;
        case DAY:
          intervalSpinner.getValueFactory().setValue(1);
          break;
        case HOUR:
          intervalSpinner.getValueFactory().setValue(1);
          break;
        case MINUTE:
          intervalSpinner.getValueFactory().setValue(15);
          break;
        case SECOND:
          intervalSpinner.getValueFactory().setValue(30);
          break;
        default:
          break;
      }
      // The recheck runs even when the count keeps its value, e.g. DAY to HOUR stays at 1 but
      // names a different size.
      updateOkState();;
    });

    // No duplicate check here; adding relies on updateOkState having disabled OK for a size the
    // pane already holds.
    okButton.setOnAction(e-> {
      BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, getSelectedIntervalType(), CommonUtils.toInt(intervalSpinner.getValue()));
      barSizeHandler.addSize(barSize);
      forceClose(false);
    });

    // Sets OK for the start value, MINUTE 15.
    updateOkState();
  }

  @Override
  public void updateOkState() {
    // Builds the same LINEAR BarSize as the OK handler, so the enabled state matches what OK would
    // add.
    BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, getSelectedIntervalType(), CommonUtils.toInt(intervalSpinner.getValue()));
    okButton.setDisable(barSizeHandler.contains2(barSize));
  }

  private Enums.IntervalType getSelectedIntervalType() {
    return (Enums.IntervalType)intervalTypeCombo.getSelectionModel().getSelectedItem();
  }
}
