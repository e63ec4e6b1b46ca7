/*
 * Sets up the JavaFX search header as one row that holds the search string, type and exchange
 * inputs followed by the OK button. setAll replaces any existing header children, so repeated
 * calls leave exactly one row.
 */
package app.feed;

import veltalia.InstrumentEntryPanel;

import app.layout.UiUtil;

import com.melsanex.platform.service.AbstractService;

import javafx.scene.Node;

public final class SearchNodesPanel extends InstrumentEntryPanel
{
  public SearchNodesPanel(AbstractService service)
  {
    super(service);
  }

  @Override
  protected final void configureControls()
  {
    // The width is passed through UiUtil.scale instead of being used as a fixed 300.
    symbolField.setPrefWidth(UiUtil.scale(300));

    Node row1 = createRow(
        createLabel("LBL_SEARCH_STRING"),
        symbolField,
        createLabel("LBL_TYPE"),
        typeCombo,
        createLabel("LBL_EXCHANGE"),
        exchangeCombo,
        okButton);

    headerBox.getChildren().setAll(row1);
  }
}
