/*
 * Edits the single show-info flag in a Fibonacci expansion component's settings. initialize reads
 * the flag into a check box, checkChanges compares the box with the settings, and onDeactivate
 * writes the box back.
 */
package app.chart.settings2;

import com.melsanex.platform.ui.draw.component.ExpansionComponent;

import javafx.scene.control.CheckBox;

import app.dialog.Page;
import app.dialog.SettingsDialog;

/** General settings for fib expansion */
final class FibonacciGeneralTab extends Page {
  private FibonacciSettingsTabs owner;
  private CheckBox showInfo;

  public FibonacciGeneralTab(FibonacciSettingsTabs owner, SettingsDialog parent) {
    this.owner = owner;
    super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
  }

  @Override
  protected void initialize() {
    var fibData = ((ExpansionComponent) owner.getComponent()).getSettings();
    showInfo = createCheckBox("LBL_SHOW_INFO", fibData.isShowInfo());
    addRow(showInfo);
  }

  @Override
  protected boolean checkChanges() {
    var fibData = ((ExpansionComponent) owner.getComponent()).getSettings();
    // With only one field on this page, a change comes down to this single comparison.
    boolean changed = fibData.isShowInfo() != showInfo.isSelected();
    return changed;
  }

  @Override
  protected void onDeactivate() {
    var fibData = ((ExpansionComponent) owner.getComponent()).getSettings();
    fibData.setShowInfo(showInfo.isSelected());
  }
}
