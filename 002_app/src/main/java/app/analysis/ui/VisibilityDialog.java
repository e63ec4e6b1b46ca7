/*
 * JavaFX dialog that sets visibility and bar size for one or more analysis components, with all
 * setup inside the constructor. The constructor builds the title, the top text and the OK and
 * cancel buttons, then seeds both fields from the first component and places them in a two-row
 * grid. The OK handler records each component's change through the first component's graph tracker
 * and closes the dialog. updateOkState disables the bar size field while visibility is ALL.
 */
package app.analysis.ui;

import app.chart.Graph;
import app.chart.ChartSettings;
import app.drawing2.GraphModel;
import app.layout.UiUtil;
import app.study.StudyWrapper;
import app.ui.ValidatedDialog;
import flagM.ChangeRecord;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

public final class VisibilityDialog extends ValidatedDialog
{
  // Components

  private ComboBox visibilityCombo;
  private BarSizeBox barSizeField;
  private List<AnalysisComponent> components;

  // Constructor

  public VisibilityDialog(List<AnalysisComponent> components)
  {
    // Initialize the dialog

    super(UiUtil.getFocusedStage(), false);
    setIcon(Icon.VISIBILITY);
    String key = components.size() == 1 ? "TITLE_VISIBILITY" : 
        "TITLE_VISIBILITY_MULTIPLE";
    setTitle(getString(key, components.get(0).getTypeName()));

    // Build the information text

    key = components.size() == 1 ? "MSG_VISIBILITY" : 
      "MSG_VISIBILITY_MULTIPLE";
    setTopLabel(key, 550);
    // The handler reads visibilityCombo and barSizeField only when clicked, so it can be created
    // before those fields are assigned further down. It uses the constructor's components list,
    // which must be non-empty.
    Button okButton = createButton((e ->
    {
      // Apply the visibility settings to all selected components

      Visibility visibility = (Visibility)visibilityCombo.getValue();
      BarSize barSize = barSizeField.getSize();
      Graph chart = components.get(0).getGraph2();
      GraphModel tracker = chart.getContext();
      tracker.beginUpdate();
      // Every edit sits between beginUpdate and endUpdate on the one tracker. Each record is
      // opened before its study changes and is ended and applied afterwards, and ALL clears the
      // bar size to null.
      for (AnalysisComponent component : components)
      {
        ChangeRecord cr = new ChangeRecord(component.getStyle(), tracker);
        if (component instanceof AbstractDrawComponent)
        {
          AbstractDrawComponent adc = (AbstractDrawComponent)component;
          adc.getStudy().setVisibility(visibility);
          if (visibility == Visibility.ALL)
            adc.getStudy().setBarSize(null);
          else adc.getStudy().setBarSize(barSize);
        }
        else if (component instanceof StudyWrapper)
        {
          StudyWrapper sw = (StudyWrapper)component;
          sw.getStudyContext().setVisibility(visibility);
          if (visibility == Visibility.ALL)
            sw.getStudyContext().setBarSize(null);
          else sw.getStudyContext().setBarSize(barSize);
        }
        cr.end();
        tracker.applyEdit(cr);
      }
      tracker.endUpdate();
      forceClose(false);
    }));
    addButtons(okButton, createCancelButton());
    this.components = components;

    // Create the visibility selection field

    Visibility currentVis = null;
    // Only the first component seeds the fields. A component of neither type, or one with no
    // visibility set, starts at ALL, and a study with no bar size starts from the chart's bar
    // size.
    AnalysisComponent component = components.get(0);
    if (component instanceof AbstractDrawComponent)
      currentVis = 
      ((AbstractDrawComponent)component).getStudy().getVisibility();
    else if (component instanceof StudyWrapper)
      currentVis = 
        ((StudyWrapper)component).getStudyContext().getVisibility();
    if (currentVis == null) 
      currentVis = Visibility.ALL;
    visibilityCombo = createComboBox(Visibility.values(), currentVis);

    // Create the bar size selection field

    BarSize currentBarSize = null;
    if (component instanceof AbstractDrawComponent)
      currentBarSize = 
      ((AbstractDrawComponent)component).getStudy().getBarSize();
    else if (component instanceof StudyWrapper)
      currentBarSize = 
        ((StudyWrapper)component).getStudyContext().getBarSize();
    if (currentBarSize == null)
      currentBarSize = component.getGraph2().getSettings().getBarSize();
    barSizeField = new BarSizeBox(currentBarSize, 
        component.getGraph2().getAlertInstrument());

    // Insert the selection fields into the grid

    GridPane grid = createGridPane();
    // Row 0 holds visibility and row 1 holds bar size, each with its label in the first column.
    grid.addRow(0, createLabel("LBL_VISIBILITY"), visibilityCombo);
    grid.addRow(1, createLabel("LBL_BAR_SIZE"), barSizeField);
    setContent(grid);
  }

  // Validation methods

  @Override
  public final void updateOkState()
  {
    // The bar size field is not used if the visibility is set to all

    barSizeField.setDisable(
        visibilityCombo.getValue() == Visibility.ALL);
  }
}
