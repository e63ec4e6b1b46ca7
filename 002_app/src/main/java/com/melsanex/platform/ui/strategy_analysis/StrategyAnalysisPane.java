/*
 * JavaFX form that edits a StrategyAnalysis: its name, chosen strategy and backtest type. Changing
 * the type or choosing a strategy writes straight into the analysis and calls notifyListeners.
 * Choosing a strategy builds a Study through StudyFactory, stores it with its config, and replaces
 * the optimize settings. The constructor lays out only the strategy and type rows. refresh7
 * rebuilds the grid with a name row and adds required and uniqueness validation against the other
 * saved analyses.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;

import app.chart.Graph;
import app.instrument.StrategyChooserDialog;
import app.study.StudyFactory;
import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class StrategyAnalysisPane extends ValidationPane {
   private TextField strategyField;
   private ComboBox<Enums.BackTestType> typeBox;
   private Button chooseButton;
   private TextField nameField;

   public StrategyAnalysisPane(app.ui.Refreshable2 refresh, StrategyAnalysis analysis) {
      super(refresh);
      this.nameField = this.createTextField(analysis.getName(), 300, false);
      this.nameField.setPromptText(getString("LBL_PROMPT_ANALYSIS_NAME"));
      // An analysis with no model shows an empty strategy field.
      this.strategyField = this.createTextField(analysis.getModel() == null ? "" : analysis.getModel().getStudyInfo().getName(), 300, true);
      this.strategyField.setEditable(false);
      this.typeBox = this.createComboBox((Object[])Enums.BackTestType.values(), analysis.getType());
      this.chooseButton = this.createButton("BTN_CHOOSE_STRATEGY", (e) -> {
         StrategyChooserDialog chooser = new StrategyChooserDialog(true);
         chooser.showAndWait();
         if (!chooser.isCancelled() && !CommonUtils.isEmpty((Collection)chooser.getSelectedStudies())) {
            // Only the first selected study is used.
            StudyInfo strategy = chooser.getSelectedStudies().get(0);
            Study s = StudyFactory.createStudy3(strategy);
            analysis.setModel(StudyFactory.createStudyConfig(s, (Graph)null));
            analysis.setStrategy(s);
            // A fresh OptimizeSettings discards the input picks made for the previous strategy.
            analysis.setOptimizeSettings(new OptimizeSettings());
            this.strategyField.setText(strategy.getName());
            this.notifyListeners();
         }
      });
      this.typeBox.valueProperty().addListener((p, ov, type) -> {
         analysis.setType(type);
         this.notifyListeners();
      });
      // The read-only field opens the chooser on click, the same way the button does.
      this.strategyField.setOnMouseClicked((e) -> {
         this.chooseButton.fire();
      });
      this.nameField.textProperty().addListener((p, ov, text) -> {
         // Name edits store normalized text and, unlike the other edits, do not call
         // notifyListeners.
         analysis.setName(CommonUtils.normalize(text));
      });
      GridPane grid = this.createGridPane();
      grid.addRow(0, this.createLabel("LBL_STRATEGY"), this.strategyField, this.chooseButton);
      grid.addRow(1, this.createLabel("LBL_TYPE"), this.typeBox);
      this.setCenter(grid);
   }

   public final Enums.BackTestType getType() {
      return this.typeBox.getValue();
   }

   public final void refresh7() {
      List<String> names = new ArrayList();
      Iterator iter = StrategyAnalysis.getAll().iterator();

      while(iter.hasNext()) {
         StrategyAnalysis g = (StrategyAnalysis)iter.next();
         // Names equal to the field's current text are left out, so the analysis is not flagged as
         // a copy of itself. With "Alpha" typed and saved names "Alpha" and "Beta", only "Beta"
         // counts as taken.
         if (!CommonUtils.isEqual(this.nameField.getText(), g.getName())) {
            names.add(g.getName());
         }
      }

      this.requireField(this.nameField);
      this.addUniqueValidation(this.nameField, names, this.getString("E_STRATEGY_ANALYSIS_EXISTS"));
      // Replaces the grid set by the constructor; the choose button now sits beside the field in
      // an HBox.
      GridPane grid = this.createGridPane();
      grid.addRow(0, this.createLabel("LBL_NAME"), this.nameField);
      grid.addRow(1, new Node[]{this.createLabel("LBL_STRATEGY"), this.createHBox(this.strategyField, this.chooseButton)});
      grid.addRow(2, this.createLabel("LBL_TYPE"), this.typeBox);
      this.setCenter(grid);
      this.focusNode(this.nameField);
   }
}
