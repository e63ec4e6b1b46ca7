/*
 * Instrument entry panel whose header becomes one row: search label, symbol field widened to 300
 * scaled units, exchange label, exchange combo and OK button.
 */
package evvetia;

import app.layout.UiUtil;
import veltalia.InstrumentEntryPanel;
import com.melsanex.platform.service.AbstractService;

import javafx.scene.Node;

public final class VeltaLiaLayout extends InstrumentEntryPanel
{
  public VeltaLiaLayout(AbstractService service)
  {
    super(service);
  }

  @Override
  protected final void configureControls()
  {
    symbolField.setPrefWidth(UiUtil.scale(300));
    // setAll replaces whatever children the superclass placed in the header.
    headerBox.getChildren().setAll(createRow(createLabel("LBL_SEARCH_STRING"), symbolField, createLabel("LBL_EXCHANGE"), exchangeCombo, okButton));
  }

}
