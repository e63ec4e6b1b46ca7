/*
 * Provides the JavaFX general page for a time label's alignment and show flags inside a
 * SettingsDialog. initialize seeds a combo box and six check boxes from the TimeLabelDrawing held
 * by the owning AlignTabsFactory. checkChanges compares each control with that drawing and reports
 * the first difference. onDeactivate writes every control back into the same drawing, so a later
 * checkChanges finds no difference until a control is edited again.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.TimeLabelDrawing;

import com.melsanex.platform.common.Enums.Align;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

final class AlignTab extends Page {

  private ComboBox alignCombo;
  private CheckBox showTimeCheckBox;
  private CheckBox showPriceCheckBox;
  private CheckBox showBarsCheckBox;
  private CheckBox showOutlineCheckBox;
  private CheckBox showLineCheckBox;
  private CheckBox showEndpointCheckBox;
  /**
   * Supplies the TimeLabelDrawing. Each method fetches it again through getComponentData instead
   * of keeping its own reference.
   */
  private AlignTabsFactory compData;

  public AlignTab(AlignTabsFactory generalTab, SettingsDialog dialog) {
    // The base Page receives the dialog, the tab title key and the message key.
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.compData = generalTab;
  }

  @Override
  protected final void initialize() {
    TimeLabelDrawing labelSettings = (TimeLabelDrawing) compData.getComponentData();
    // Only TOP and BOTTOM are offered, and the drawing's current align is preselected.
    alignCombo = createComboBox(new Align[] { Align.TOP, Align.BOTTOM } , labelSettings.getAlign());
    showTimeCheckBox = createCheckBox("LBL_SHOW_TIME", labelSettings.isShowTime());
    showPriceCheckBox = createCheckBox("LBL_SHOW_PRICE", labelSettings.isShowPrice());
    showBarsCheckBox = createCheckBox("LBL_SHOW_BARS", labelSettings.isShowBars());
    showOutlineCheckBox = createCheckBox("LBL_SHOW_OUTLINE", labelSettings.isShowOutline());
    showLineCheckBox = createCheckBox("LBL_SHOW_LINE", labelSettings.isShowLine());
    showEndpointCheckBox = createCheckBox("LBL_SHOW_ENDPOINT", labelSettings.isShowEnd());

    // The align combo gets a labelled row. Each check box then takes a row two columns wide.
    addLabeledRow("LBL_ALIGN", alignCombo);
    addWideNode(showTimeCheckBox, 2);
    addWideNode(showPriceCheckBox, 2);
    addWideNode(showBarsCheckBox, 2);
    addWideNode(showOutlineCheckBox, 2);
    addWideNode(showLineCheckBox, 2);
    addWideNode(showEndpointCheckBox, 2);
  }

  @Override
  protected final boolean checkChanges() {
    TimeLabelDrawing labelSettings = (TimeLabelDrawing) compData.getComponentData();   
    // Align values are enum constants, so != compares identity, and the first mismatch returns
    // true without checking the rest. For example, a drawing at TOP with the combo set to BOTTOM
    // returns true at once.
    if (labelSettings.getAlign() != alignCombo.getValue()) return true;
    if (labelSettings.isShowTime() != showTimeCheckBox.isSelected()) return true;
    if (labelSettings.isShowPrice() != showPriceCheckBox.isSelected()) return true;
    if (labelSettings.isShowBars() != showBarsCheckBox.isSelected()) return true;
    if (labelSettings.isShowOutline() != showOutlineCheckBox.isSelected()) return true;
    if (labelSettings.isShowLine() != showLineCheckBox.isSelected()) return true;
    if (labelSettings.isShowEnd() != showEndpointCheckBox.isSelected()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    TimeLabelDrawing labelSettings = (TimeLabelDrawing) compData.getComponentData();
    // The cast holds because the combo was filled only with Align values.
    labelSettings.setAlign((Align) alignCombo.getValue());
    labelSettings.setShowTime(showTimeCheckBox.isSelected());
    labelSettings.setShowPrice(showPriceCheckBox.isSelected());
    labelSettings.setShowBars(showBarsCheckBox.isSelected());
    labelSettings.setShowOutline(showOutlineCheckBox.isSelected());
    labelSettings.setShowLine(showLineCheckBox.isSelected());
    labelSettings.setShowEnd(showEndpointCheckBox.isSelected());
  }
}
