package app.fenlabex;

import app.layout.UiUtil;
import com.melsanex.platform.service.AbstractService;
import veltalia.InstrumentEntryPanel;

/**
 * JavaFX search form of this service, the counterpart of the Swing {@link VeltaLiaPanel}: symbol
 * and description on the first row, instrument type and exchange with the search button below.
 */
public final class VeltaLiaFxPanel extends InstrumentEntryPanel {

  public VeltaLiaFxPanel(AbstractService service) {
    super(service, "MSG_SEARCH_IQ_INSTRUMENTS");
  }

  @Override
  protected final void configureControls() {
    symbolField.setPrefWidth(UiUtil.scale(150));
    headerBox.getChildren().setAll(
        createRow(createLabel("LBL_SYMBOL"), symbolField, createLabel("LBL_DESCRIPTION"), descriptionField),
        createRow(createLabel("LBL_TYPE"), typeCombo, createLabel("LBL_EXCHANGE"), exchangeCombo, okButton));
  }
}
