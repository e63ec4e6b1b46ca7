/*
 * JavaFX page for three boolean options of a box drawing: rounded corners and the horizontal and
 * vertical dividers. initialize creates one checkbox per option from the BoxDrawing settings.
 * checkChanges returns true as soon as any checkbox differs from its setting, and onDeactivate
 * copies all three states back. Each method re-reads the settings through the owner's component,
 * cast to BoxComponent.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.draw.BoxComponent;
import app.drawing2.BoxDrawing;
import javafx.scene.control.CheckBox;

final class DividerTab extends Page {
  
  private CheckBox roundedCheck;
  private CheckBox horizontalDividerCheck;
  private CheckBox verticalDividerCheck;
  
  /**
   * Supplies the component whose BoxDrawing settings the checkboxes edit; getComponent must return
   * a BoxComponent or the casts fail.
   */
  private CommentaryTabHost owner;
  
  public DividerTab(CommentaryTabHost owner, SettingsDialog dlg) {
    super(dlg, "TAB_GENERAL", "MSG_COMPONENT_GENERAL"); //$NON-NLS-1$ //$NON-NLS-2$
    this.owner = owner;
  }

  @Override
  protected final void initialize() {
    BoxComponent comp = (BoxComponent)owner.getComponent();
    BoxDrawing d = comp.getSettings();
    roundedCheck = createCheckBox("LBL_ROUNDED", d.isRounded());
    horizontalDividerCheck = createCheckBox("LBL_SHOW_HORIZONTAL_DIVIDER", d.isShowHorizontalDivider());
    verticalDividerCheck = createCheckBox("LBL_SHOW_VERTICAL_DIVIDER", d.isShowVerticalDivider());
    addRow(roundedCheck);
    addRow(horizontalDividerCheck);
    addRow(verticalDividerCheck);
  }

  @Override
  protected final boolean checkChanges() {
    BoxComponent bc = (BoxComponent)owner.getComponent();
    BoxDrawing d = bc.getSettings();
    if (d.isRounded()!=roundedCheck.isSelected()) return true;
    if (d.isShowHorizontalDivider()!=horizontalDividerCheck.isSelected()) return true;
    if (d.isShowVerticalDivider()!=verticalDividerCheck.isSelected()) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    BoxComponent bc = (BoxComponent)owner.getComponent();
    BoxDrawing d = bc.getSettings();
    d.setRounded(roundedCheck.isSelected());
    d.setShowHorizontalDivider(horizontalDividerCheck.isSelected());
    d.setShowVerticalDivider(verticalDividerCheck.isSelected());
  }
}
