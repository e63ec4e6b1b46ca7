/*
 * Builds the chart template controls from ChartDefaults, reports whether they differ from the
 * stored values, and writes them back when the page is deactivated. initialize must run first,
 * because it creates the combos and check boxes that refreshControls, checkChanges and
 * onDeactivate read. The check boxes map to ChartDefaults flags as follows: use default to
 * ShowDescription, overwrite to ShowTitle, confirm to ShowFooter, and link to ShowHeader.
 */
package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ChartTemplate;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * Chart templates page of the settings dialog, the JavaFX counterpart of ChartTemplateSettingsPage
 * with the same controls and the same ChartDefaults flags.
 */
public final class ChartTemplatesPage extends Page {
  private ComboBox templateCombo, titleCombo;
  private CheckBox useDefaultCheck, overwriteCheck, confirmOverwriteCheck, linkTemplatesCheck;

  public ChartTemplatesPage(SettingsDialog dialog) {
    super(dialog, "TITLE_CHART_TEMPLATES", "MSG_CHART_TEMPLATES");
  }

  @Override
  protected final void initialize() {
    List<String> names = new ArrayList<>();
    // The combo lists template names in the order getAll returns them.
    for (ChartTemplate t : (List<ChartTemplate>)ChartTemplate.getAll()) names.add(t.getName());
    templateCombo = createComboBox(names, ChartDefaults.getDefaultTemplateName());
    useDefaultCheck = createCheckBox("LBL_USE_DEFAULT", ChartDefaults.isShowDescription());
    titleCombo = createComboBox(Enums.TemplateTitle.values(), ChartDefaults.getTemplateTitle());
    overwriteCheck = createCheckBox("LBL_OVERWRITE_STUDIES", ChartDefaults.isShowTitle());
    confirmOverwriteCheck = createCheckBox("LBL_CONFIRM_OVERWRITE_STUDIES", ChartDefaults.isShowFooter());
    linkTemplatesCheck = createCheckBox("LBL_LINK_TEMPLATES", ChartDefaults.isShowHeader());
    addLabeledRow("LBL_DEFAULT_TEMPLATE", createHBox(templateCombo, useDefaultCheck));
    addLabeledRow("LBL_TEMPLATE_TITLE", titleCombo);
    addRow(createSpacer(0), overwriteCheck);
    addRow(createSpacer(0), confirmOverwriteCheck);
    addRow(createSpacer(0), linkTemplatesCheck);
    // Ticking a check box re-runs refreshControls before notifying, so the disabled states update
    // at once; the combos only notify, since their values disable nothing.
    for (CheckBox cb : new CheckBox[] {useDefaultCheck, overwriteCheck, confirmOverwriteCheck, linkTemplatesCheck})
      cb.setOnAction(e -> { refreshControls(); notifyChanged(); });
    templateCombo.setOnAction(e -> notifyChanged());
    titleCombo.setOnAction(e -> notifyChanged());
    // Sets the starting disabled states from the loaded values, since no action event has fired
    // yet.
    refreshControls();
  }

  /** The template combo follows useDefaultCheck; overwriteCheck is off while confirm is ticked. */
  private void refreshControls() {
    templateCombo.setDisable(!useDefaultCheck.isSelected());
    overwriteCheck.setDisable(confirmOverwriteCheck.isSelected());
  }

  @Override
  protected final boolean checkChanges() {
    // Returns true as soon as any control differs from its stored flag; the title enum is compared
    // by identity, which is exact for enum constants.
    return !CommonUtils.equal(templateCombo.getValue(), ChartDefaults.getDefaultTemplateName())
        || useDefaultCheck.isSelected() != ChartDefaults.isShowDescription()
        || overwriteCheck.isSelected() != ChartDefaults.isShowTitle()
        || confirmOverwriteCheck.isSelected() != ChartDefaults.isShowFooter()
        || linkTemplatesCheck.isSelected() != ChartDefaults.isShowHeader()
        || titleCombo.getValue() != ChartDefaults.getTemplateTitle();
  }

  @Override
  protected final void onDeactivate() {
    ChartDefaults.setShowFooter(confirmOverwriteCheck.isSelected());
    ChartDefaults.setShowTitle(overwriteCheck.isSelected());
    ChartDefaults.setTemplateTitle((Enums.TemplateTitle)titleCombo.getValue());
    // The effective template is null whenever its "use default" flag is off.
    String oldTemplate = ChartDefaults.isShowDescription() ? ChartDefaults.getDefaultTemplateName() : null;
    String template = useDefaultCheck.isSelected() ? (String)templateCombo.getValue() : null;
    // oldTemplate and template must be computed before these setters, which overwrite the values
    // oldTemplate reads.
    ChartDefaults.setShowDescription(useDefaultCheck.isSelected());
    ChartDefaults.setDefaultTemplateName((String)templateCombo.getValue());
    ChartDefaults.setShowHeader(linkTemplatesCheck.isSelected());
    // For example, if the flag was off and is now on with template X, then oldTemplate is null and
    // template is X; they differ, so applyTemplate runs with oldTemplate. If both are null,
    // nothing is applied.
    if (!CommonUtils.equal(oldTemplate, template)) ComponentFactory.applyTemplate(oldTemplate);
  }
}
