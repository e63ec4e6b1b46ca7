/*
 * Edits the display settings of a volume profile study on one dialog page. initialize fills each
 * control from the study's own LabelStyle and lays the controls out as labeled rows, some rows
 * pairing a value control with its enabling checkbox. updateEnabledState greys out controls based
 * on the show-profile box and the per-feature enabled boxes. checkChanges and onDeactivate work
 * against the panel's component data instead: the first compares every control with it, and the
 * second writes every control back into it.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Align;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.LabelStyle;
import app.render.label.VolumeProfileStudy;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

final class ProfileTab extends Page {
  public ProfileTab(OfaSettingsPanel pnl, SettingsDialog dlg) {
    super(dlg, "TAB_PROFILE", "MSG_OFA_PROFILE_PANEL");
    this.pnl = pnl;
  }

  @Override
  protected final void initialize() {
    LabelStyle s = ((VolumeProfileStudy) pnl.getComponent()).getSettings();
    showProfile = createCheckBox("LBL_SHOW_PROFILE", s.isShowProfile());
    // Both percentage spinners accept 0.1 to 100 in steps of 0.1, so a value of 0 cannot be
    // entered.
    valueAreaPercent = createDoubleSpinner(s.getValueAreaPercent(), 0.1, 100, 0.1);
    clusterAreaPercent = createDoubleSpinner(s.getClusterAreaPercent(), 0.1, 100, 0.1);
    valueAreaEnabled = createCheckBox("LBL_ENABLED", s.isValueAreaEnabled());
    clusterEnabled = createCheckBox("LBL_ENABLED", s.isClusterEnabled());
    vpocEnabled = createCheckBox("LBL_ENABLED", s.isVpocEnabled());
    // Only LEFT and RIGHT are offered for both alignment choices.
    profileAlign = createComboBox(new Object[] {Align.LEFT, Align.RIGHT}, s.getProfileAlign());
    liveAlign = createComboBox(new Object[] {Align.LEFT, Align.RIGHT}, s.getLiveAlign());
    // Bar height ranges over 1 to 99 and maximum bar width over 1 to 9999, both in whole steps.
    barHeight = createIntSpinner(s.getBarHeight(), 1, 99, 1);
    autoBarHeight = createCheckBox("LBL_AUTO_BAR_HEIGHT", s.isAutoBarHeight());
    maxBarWidth = createIntSpinner(s.getMaxBarWidth(), 1, 9999, 1);
    profileColor = createColorButton(s.getProfileColor());
    valueAreaColor = createColorButton(s.getValueAreaColor());
    clusterColor = createColorButton(s.getClusterColor());
    vpocColor = createColorButton(s.getVpocColor());
    volumeLabelsEnabled = createCheckBox("LBL_ENABLED", s.isVolumeLabelsEnabled());
    volumeLabelsStyle = createFontPicker(s.getVolumeLabelsFont(), s.getVolumeLabelsColor());

    // The empty label key leaves the row label blank, since the checkbox carries its own text.
    addLabeledRow("", showProfile);
    addLabeledRow("LBL_VALUE_AREA_PERCENT", valueAreaPercent);
    addLabeledRow("LBL_CLUSTER_AREA_PERCENT", clusterAreaPercent);
    // Value controls and their checkboxes share one row, so each checkbox sits beside the control
    // it governs.
    addLabeledRow("LBL_BAR_HEIGHT", combineNodes(barHeight, autoBarHeight));
    addLabeledRow("LBL_MAX_BAR_WIDTH", maxBarWidth);
    addLabeledRow("LBL_LIVE_ALIGN", liveAlign);
    addLabeledRow("LBL_PROFILE_ALIGN", profileAlign);
    addLabeledRow("LBL_PROFILE_COLOR", profileColor);
    addLabeledRow("LBL_VALUE_AREA_COLOR", combineNodes(valueAreaColor, valueAreaEnabled));
    addLabeledRow("LBL_CLUSTER_COLOR", combineNodes(clusterColor, clusterEnabled));
    addLabeledRow("LBL_VPOC_COLOR", combineNodes(vpocColor, vpocEnabled));
    addLabeledRow("LBL_VOLUME_LABELS", combineNodes(volumeLabelsStyle, volumeLabelsEnabled));
  }

  @Override
  public final void updateEnabledState() {
    // One master flag: an unticked show-profile box, or this page being disabled as a whole,
    // disables everything below. showProfile itself is never disabled here, so it can be ticked
    // again.
    boolean disable = !showProfile.isSelected() || isDisable();
    valueAreaPercent.setDisable(disable);
    clusterAreaPercent.setDisable(disable);
    // Bar height is also locked while automatic height is on; for example, with the profile shown
    // and auto ticked, the spinner is disabled but the auto box stays usable.
    barHeight.setDisable(disable || autoBarHeight.isSelected());
    autoBarHeight.setDisable(disable);
    maxBarWidth.setDisable(disable);
    profileAlign.setDisable(disable);
    profileColor.setDisable(disable);
    // Each colour control also follows its own enabled box, while that box follows only the master
    // flag, so a feature can be switched back on after being switched off.
    valueAreaColor.setDisable(disable || !valueAreaEnabled.isSelected());
    valueAreaEnabled.setDisable(disable);
    clusterColor.setDisable(disable || !clusterEnabled.isSelected());
    clusterEnabled.setDisable(disable);
    vpocColor.setDisable(disable || !vpocEnabled.isSelected());
    vpocEnabled.setDisable(disable);
    liveAlign.setDisable(disable);
    volumeLabelsStyle.setDisable(disable || !volumeLabelsEnabled.isSelected());
    volumeLabelsEnabled.setDisable(disable);
  }

  @Override
  protected final boolean checkChanges() {
    LabelStyle s = (LabelStyle) pnl.getComponentData();
    if (s.isShowProfile() != showProfile.isSelected()) return true;
    // Spinner values are converted before an exact comparison, so any difference in the double,
    // however small, counts as a change.
    if (s.getValueAreaPercent() != CommonUtils.toDouble(valueAreaPercent.getValue())) return true;
    if (s.getClusterAreaPercent() != CommonUtils.toDouble(clusterAreaPercent.getValue())) return true;
    if (s.getBarHeight() != CommonUtils.toInt(barHeight.getValue())) return true;
    if (s.isAutoBarHeight() != autoBarHeight.isSelected()) return true;
    if (s.getMaxBarWidth() != CommonUtils.toInt(maxBarWidth.getValue())) return true;
    // Alignments are compared by reference, while colours and fonts are compared through
    // CommonUtils.areEqual.
    if (s.getProfileAlign() != profileAlign.getValue()) return true;
    if (s.getLiveAlign() != liveAlign.getValue()) return true;
    if (!CommonUtils.areEqual(s.getProfileColor(), profileColor.getAwtColor())) return true;
    if (s.isValueAreaEnabled() != valueAreaEnabled.isSelected()) return true;
    if (!CommonUtils.areEqual(s.getValueAreaColor(), valueAreaColor.getAwtColor())) return true;
    if (s.isClusterEnabled() != clusterEnabled.isSelected()) return true;
    if (!CommonUtils.areEqual(s.getClusterColor(), clusterColor.getAwtColor())) return true;
    if (s.isVpocEnabled() != vpocEnabled.isSelected()) return true;
    if (!CommonUtils.areEqual(s.getVpocColor(), vpocColor.getAwtColor())) return true;
    if (s.isVolumeLabelsEnabled() != volumeLabelsEnabled.isSelected()) return true;
    // The font picker supplies both the colour and the font of the volume labels, so each is
    // compared separately.
    if (!CommonUtils.areEqual(s.getVolumeLabelsColor(), volumeLabelsStyle.getAwtColor())) return true;
    if (!CommonUtils.areEqual(s.getVolumeLabelsFont(), volumeLabelsStyle.getAwtFont())) return true;
    // No change is reported only when every field matches the stored data.
    return false;
  }

  @Override
  protected final void onDeactivate() {
    // Every field is written back whether or not its control is disabled, so values under a
    // disabled control are saved as they were last shown.
    LabelStyle s = (LabelStyle) pnl.getComponentData();
    s.setShowProfile(showProfile.isSelected());
    s.setValueAreaPercent(CommonUtils.toDouble(valueAreaPercent.getValue()));
    s.setClusterAreaPercent(CommonUtils.toDouble(clusterAreaPercent.getValue()));
    s.setBarHeight(CommonUtils.toInt(barHeight.getValue()));
    s.setAutoBarHeight(autoBarHeight.isSelected());
    s.setMaxBarWidth(CommonUtils.toInt(maxBarWidth.getValue()));
    // The raw combo boxes return Object, so the selection is cast back to Align.
    s.setProfileAlign((Align) profileAlign.getValue());
    s.setLiveAlign((Align) liveAlign.getValue());
    s.setProfileColor(profileColor.getAwtColor());
    s.setValueAreaEnabled(valueAreaEnabled.isSelected());
    s.setValueAreaColor(valueAreaColor.getAwtColor());
    s.setClusterEnabled(clusterEnabled.isSelected());
    s.setClusterColor(clusterColor.getAwtColor());
    s.setVpocEnabled(vpocEnabled.isSelected());
    s.setVpocColor(vpocColor.getAwtColor());

    s.setVolumeLabelsEnabled(volumeLabelsEnabled.isSelected());
    s.setVolumeLabelsColor(volumeLabelsStyle.getAwtColor());
    s.setVolumeLabelsFont(volumeLabelsStyle.getAwtFont());
  }

  private OfaSettingsPanel pnl;
  private CheckBox showProfile, valueAreaEnabled, clusterEnabled, vpocEnabled, autoBarHeight, volumeLabelsEnabled;
  private ComboBox profileAlign, liveAlign;
  private Spinner barHeight,maxBarWidth, valueAreaPercent, clusterAreaPercent;
  private FXColorMenuButton profileColor, valueAreaColor, clusterColor, vpocColor;
  private FontPickerBox volumeLabelsStyle;
}
