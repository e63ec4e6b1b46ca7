/*
 * A JavaFX counterpart of PlotInsetPanel: one horizontal row that edits a plot's top inset, bottom
 * inset and enabled flag. Initial values come from the model's Descriptor under plotKey, or from
 * the plot's defaults when no override exists. StudySettingsTab builds one row per editable plot.
 * It calls isModified while deciding whether the dialog's values changed, and applyChanges when
 * writing them back.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.study.Plot;

import app.drawing2.Descriptor;
import app.drawing2.StudyModel;
import app.ui.Refreshable2;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public final class PlotInsetRow extends HBox implements Refreshable2 {

  public PlotInsetRow(Plot plot, StudyModel study, String plotKey) {
    setSpacing(scale(5));
    this.plot = plot;
    this.study = study;
    this.plotKey = plotKey;

    Descriptor insets = study.getPlot(plotKey);
    int topInset = plot.getTopInsetPixels();
    if(insets != null)
      topInset = insets.getIndex();
    // The spinners are created even when the plot disallows inset changes, because isModified and
    // applyChanges always read them; in that case they just stay off screen.
    topInsetSpinner = createSpinner(topInset, -999, 999, 1);

    int bottomInset = plot.getBottomInsetPixels();
    if(insets != null)
      bottomInset = insets.getDepth();
    bottomInsetSpinner = createSpinner(bottomInset, -999, 999, 1);

    // The enabled flag comes from the override when there is one, otherwise from the plot.
    enabledCheck = createCheckBox("LBL_ENABLED", insets == null ? this.plot.isEnabled() : insets.isEnabled());

    if(plot.isAllowInsetModification()) {
      getChildren().addAll(createLabel("LBL_TOP_INSET"), topInsetSpinner, createLabel("LBL_BOTTOM_INSET"), bottomInsetSpinner);
    }

    if(!CommonUtils.isEqual(plotKey, "__DEFAULT__"))
      getChildren().add(enabledCheck);

    // Syncs the spinners with the check box's initial state.
    updateEnabledState();
  }

  /**
   * Spinners are disabled while the check box is clear; for example, an unticked box disables
   * both.
   */
  @Override
  public void updateEnabledState() {
    topInsetSpinner.setDisable(!enabledCheck.isSelected());
    bottomInsetSpinner.setDisable(!enabledCheck.isSelected());
  }

  /**
   * Same comparison as PlotInsetPanel: against the override if one is stored, else against the
   * plot defaults, returning true at the first difference.
   */
  public boolean isModified() {
    int topInset = CommonUtils.toInt(topInsetSpinner.getValue());
    int bottomInset = CommonUtils.toInt(bottomInsetSpinner.getValue());
    Descriptor insets = study.getPlot(plotKey);
    if(insets != null) {
      if(topInset != insets.getIndex())
        return true;
      if(bottomInset != insets.getDepth())
        return true;
      if(enabledCheck.isSelected() != insets.isEnabled())
        return true;
    }
    else {
      if(topInset != plot.getTopInsetPixels())
        return true;
      if(bottomInset != plot.getBottomInsetPixels())
        return true;
      if(enabledCheck.isSelected() != plot.isEnabled())
        return true;
    }
    return false;
  }

  /**
   * Stores the override only when some value differs from the plot defaults. When all three match,
   * setPlot receives null, so a row set back to its defaults drops its stored override.
   */
  public void applyChanges() {
    Descriptor insets = study.getPlot(plotKey);
    int topInset = CommonUtils.toInt(topInsetSpinner.getValue());
    int bottomInset = CommonUtils.toInt(bottomInsetSpinner.getValue());
    if(insets == null) {
      insets = new Descriptor();
      insets.setName(plotKey);
    }

    insets.setIndex(topInset);
    insets.setDepth(bottomInset);
    insets.setEnabled(enabledCheck.isSelected());

    if(topInset != plot.getTopInsetPixels() || bottomInset != plot.getBottomInsetPixels() || enabledCheck.isSelected() != plot.isEnabled())
      study.setPlot(plotKey, insets);
    else
      study.setPlot(plotKey, null);
  }

  /**
   * Created in the constructor and read on every isModified and applyChanges call.
   */
  private Spinner topInsetSpinner;
  private Spinner bottomInsetSpinner;
  private CheckBox enabledCheck;
  private StudyModel study;
  private Plot plot;
  /**
   * Key under which this row's Descriptor is read from and written to the study model.
   */
  private String plotKey;
}
