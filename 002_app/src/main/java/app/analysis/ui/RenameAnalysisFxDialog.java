package app.analysis.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;

import app.chart.CompositeGraphView;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * A dialog for renaming an analysis
 */
public final class RenameAnalysisFxDialog extends ValidatedDialog {
   private Analysis analysis;
   private TextField nameField = new TextField();

   /**
    * Constructor 1. Loads the analysis described by the given info.
    */
   public RenameAnalysisFxDialog(AnalysisInfo analysisInfo) {
      super(UiUtil.getFocusedStage());
      // Loaded by instrument and name. initDialog dereferences the result, so the load must find
      // the analysis. An open analysis is renamed in its open document, whose charts and saves
      // then keep the new name.
      Analysis analysis = AnalysisDirectory.load(analysisInfo.getInstrument(), analysisInfo.getName());
      AnalysisDocument open = AnalysisRegistry.get(analysis);
      initDialog(open == null ? analysis : open.getAnalysis());
   }


   /**
    * Constructor 2. Uses the analysis of the given view.
    */
   public RenameAnalysisFxDialog(CompositeGraphView analysisView) {
      super(analysisView);
      initDialog(analysisView.getComposite().getAnalysis());
   }


   /**
    * Shared constructor entry.
    */
   private void initDialog(Analysis analysis) {
      this.analysis = analysis;
      setTitle(localize("TITLE_RENAME_ANALYSIS", this.analysis.getInstrument().getSymbolDisplay()));
      setTopLabel("MSG_RENAME_ANALYSIS", 350);
      addButtons(createOkButton(), createCancelButton());
      nameField.setText(this.analysis.getName());
      nameField.setPrefWidth(UiUtil.scale(250));
      // Duplicates are limited to this instrument's names, captured once here.
      addUniqueValidation(nameField, AnalysisDirectory.getNames(this.analysis.getInstrument()), "E_ANALYSIS_EXISTS");
      HBox nameRow = new HBox(UiUtil.mediumGap(), createLabel("LBL_NAME"), nameField);
      nameRow.setAlignment(Pos.CENTER_LEFT);
      setContent(nameRow);

      // Configure interactivity
      UiUtil.bindEnterToFire(nameField, okButton);
      // A rename error is shown to the user, and the dialog stays open.
      okButton.setOnAction(event -> {
         try {
            AnalysisRegistry.rename(this.analysis, nameField.getText());
         } catch (MWException e) {
            e.printStackTrace();
            showError(Messages.getString("TITLE_UNEXPECTED_ERROR"), e.getMessage());
            return;
         }
         close(false);
      });
      nameField.requestFocus();
   }


   /**
    * Disables the OK button while the entered name is already in use.
    */
   @Override
   public final void updateOkState() {
      // Only trims the text. A name that differs from an existing one only by outer spaces still
      // disables OK.
      final String newName = nameField.getText().trim();
      // Names are fetched again on every call, unlike the list captured in initDialog.
      final List names = AnalysisDirectory.getNames(analysis.getInstrument());
      okButton.setDisable(names.contains(newName));
      super.updateOkState();
   }
}
