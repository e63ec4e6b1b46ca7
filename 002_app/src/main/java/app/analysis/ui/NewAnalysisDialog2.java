/*
 * Builds a dialog that creates a new named analysis for the chart window's instrument, either
 * empty or copied from an existing analysis, then writes it and opens it in the window. By default
 * the copied data comes from the stored analysis chosen in the combo. If that analysis is open
 * with unsaved changes and the user confirms the prompt, the open view's in-memory analysis is
 * used instead. The OK button follows the validation state of the required name field.
 */
package app.analysis.ui;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class NewAnalysisDialog2 extends ValidatedDialog
{
  public NewAnalysisDialog2(ChartWindow window)
  {
    super(UiUtil.getFocusedStage());
    setTitle(getString("TITLE_NEW_ANALYSIS",window.getInstrument().getTitle()));

    setIcon(Icon.NEW_DOCUMENT);
    setTopLabel(getString("MSG_NEW_ANALYSIS",HttpUtil.escapeXml(window.getInstrument().getTitle())),450);
    addButtons(createOkButton(),createCancelButton());
    // Picks the first unused default name: if "Alternate 1" and "Alternate 2" exist, count is
    // pre-incremented to 2 and then 3, so the field starts as "Alternate 3".
    String name="Alternate 1";
    int count=1;
    List<String> names=AnalysisDirectory.getNames(window.getInstrument());
    while(names.contains(name))
      name="Alternate "+ ++count;
    TextField nameField=new TextField(name);
    requireField(nameField);
    CheckBox empty=createCheckBox("LBL_EMPTY",false);
    ComboBox combo=new ComboBox();
    combo.getItems().setAll(names);
    // The source defaults to the analysis shown in the window's active view, while the combo lists
    // the stored names.
    combo.setValue(window.getActiveView().getComposite().getAnalysis().getName());

    GridPane panel=new GridPane();
    panel.setHgap(UiUtil.mediumGap());
    panel.setVgap(UiUtil.smallGap());
    panel.setPadding(UiUtil.insets(10,10,5,10));
    panel.addRow(0,createLabel("LBL_NAME"),nameField);
    panel.add(empty,1,1);
    panel.addRow(2,createLabel("LBL_BASED_ON"),combo);
    setContent(panel);

    UiUtil.bindEnterToFire(nameField,okButton);
    // Ticking Empty disables the source choice because no data is copied in that case.
    empty.setOnAction(event -> combo.setDisable(empty.isSelected()));

    okButton.setOnAction(event->
    {
      Analysis newAnalysis=new Analysis(nameField.getText(),window.getInstrument());
      if(!empty.isSelected())
      {
        CompositeGraphView basedOnView=window.getView((String)combo.getValue());
        Analysis source=AnalysisDirectory.load(window.getInstrument(),(String)combo.getValue());
        // basedOnView may be null, and then only the stored copy loaded above is used.
        if(basedOnView!=null && basedOnView.isModified() && ComponentFactory.confirm(this,getString("TITLE_UNSAVED_CHANGES",basedOnView.getDisplayTitle()),getString("MSG_NEW_ANALYSIS_SAVE_SRC",nameField.getText())))
        {
          basedOnView.attach();
          source=basedOnView.getComposite().getAnalysis();
        }
        // If no source is available, the new analysis is still written, but without copied data.
        if(source!=null)
          newAnalysis.setData(source.getData());
      }
      // An empty analysis is written too, so it is stored before it is opened by name.
      AnalysisDirectory.write(newAnalysis,true);

      window.openAnalysis(window.getInstrument(),nameField.getText());
      closeDialog(false);
    });
    nameField.requestFocus();
  }

  @Override
  public final void updateOkState()
  {
    // OK stays disabled while hasErrors reports a problem with a required field.
    okButton.setDisable(hasErrors());
  }
}
