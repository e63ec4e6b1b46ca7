package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.chart.CompositeGraphView;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Names and saves the view's analysis. The instrument's saved analyses are listed; picking one
 * copies its name, and saving over an existing name asks first.
 */
public final class SaveAnalysisPane extends ValidatedDialog {

  public SaveAnalysisPane(CompositeGraphView view) {
    super(view);
    AnalysisDocument doc = view.getComposite();
    Analysis analysis = doc.getAnalysis();
    setTitle(getString("TITLE_SAVE_UNTITLED_ANALYSIS", analysis.getInstrument().getSymbolDisplay()));
    List<String> names = AnalysisDirectory.getNames(analysis.getInstrument());
    TextField nameField = createTextField(analysis.getName(), 250, true);
    ListView list = createListView(250, 200, false);
    list.getItems().setAll(names);
    list.getSelectionModel().selectedItemProperty().addListener((o, ov, nv) -> { if (nv != null) nameField.setText(nv.toString()); });
    addButtons(createButton("BTN_SAVE", true, e -> {
      String name = nameField.getText().trim();
      // Another analysis of that name is only replaced after the user agrees: it goes as Delete removes
      // it (its row or file, and its open tabs), so the rename below takes its name.
      if (!name.equals(analysis.getName()) && names.contains(name)) {
        if (!confirm("TITLE_OVERWRITE_EXISTING_ANALYSIS", getString("MSG_OVERWRITE_EXISTING_ANALYSIS", name))) return;
        AnalysisRegistry.close(AnalysisDirectory.load(analysis.getInstrument(), name));
      }
      // A new name is a rename, as the database renames the analysis's row: the old file is let go and
      // the file of the new name taken, and the open document and its tabs take the new name.
      if (!name.equals(analysis.getName())) AnalysisRegistry.rename(analysis, name);
      doc.saveSubChart(view);
      ComponentFactory.refreshAnalyses();
      forceClose(false);
    }), createCancelButton());
    setContent(new VBox(spacing(), new HBox(mediumGap(), createLabel("LBL_NAME"), nameField), list));
    focusNode(nameField);
  }
}
