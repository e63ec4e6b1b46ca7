/*
 * JavaFX page that edits four boolean flags of the owner's FibPriceRange data: show info,
 * extended, guides and source lines. initialize creates one check box per flag from the current
 * data. checkChanges reports whether any box differs from the data, and onDeactivate copies all
 * four boxes back into it.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.FibPriceRange;

import javafx.scene.control.CheckBox;

final class FibonacciGeneralFxPage extends Page {
  private CheckBox showInfoBox, extendBox, guidesBox, srcLinesBox;
  private FibonacciGeneralTab2 owner;

  /*
   * Constructor 
   */
  public FibonacciGeneralFxPage(FibonacciGeneralTab2 owner, SettingsDialog parent) {
    this.owner=owner;
    super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
  }

  @Override
  protected final void initialize() {
    FibPriceRange data=(FibPriceRange)owner.getComponentData();
    showInfoBox=createCheckBox("LBL_SHOW_INFO", data.getShowInfo());
    extendBox=createCheckBox("LBL_EXTEND", data.getExtended());
    guidesBox=createCheckBox("LBL_SHOW_GUIDES", data.getShowGuides());
    srcLinesBox=createCheckBox("LBL_SHOW_SRC_LINES", data.getShowSource());
  }
  
  @Override
  protected final boolean checkChanges() {
    // Returns true at the first flag that differs from its box, and false when all four match. The
    // boxes are only assigned in initialize, so that method must have run before this one or
    // onDeactivate.
    FibPriceRange data=(FibPriceRange)owner.getComponentData();    
    if(data.getShowInfo()!=showInfoBox.isSelected()) return true;
    if(data.getExtended()!=extendBox.isSelected()) return true;
    if(data.getShowGuides()!=guidesBox.isSelected()) return true;
    if(data.getShowSource()!=srcLinesBox.isSelected()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    FibPriceRange data=(FibPriceRange)owner.getComponentData();
    data.setShowInfo(showInfoBox.isSelected());
    data.setExtended(extendBox.isSelected());
    data.setShowGuides(guidesBox.isSelected());
    data.setShowSource(srcLinesBox.isSelected());
  }
}
