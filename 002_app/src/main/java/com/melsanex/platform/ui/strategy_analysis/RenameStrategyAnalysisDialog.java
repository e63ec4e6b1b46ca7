/*
 * Dialog that renames one strategy analysis. The name field starts with the current name, must not
 * be empty, and must differ from the names of all other analyses. The OK button trims the text and
 * saves the analysis only when the name has actually changed.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;

/**
 * A dialog to rename a strategy analysis (report) - this does not effect the associated strategy
 */
public final class RenameStrategyAnalysisDialog extends ValidatedDialog {

  public RenameStrategyAnalysisDialog(StrategyAnalysis report) {
    setTitle(getString("TITLE_RENAME_STRATEGY_ANALYSIS"));
    setIcon(Icon.OPTIMIZE);
    setTopLabel("MSG_RENAME_STRATEGY_ANALYSIS", 400);

    TextField name = createTextField(report.getName(), 300, true);
    name.setPromptText(getString("LBL_PROMPT_ANALYSIS_NAME"));
    List names = new ArrayList();

    // The analysis being renamed is skipped by identity, so keeping its own name passes the
    // uniqueness check.
    for (StrategyAnalysis n : (List<StrategyAnalysis>) StrategyAnalysis.getAll()) {
      if (report != n) names.add(n.getName());
    }

    requireField(name);
    addUniqueValidation(name, names, getString("E_STRATEGY_ANALYSIS_EXISTS"));
    focusNode(name);
    setContent((Node) createRow(createLabel("LBL_NAME"), name));
    addButtons(createButton( each -> {
        String n = CommonUtils.trim(name.getText());
        // If the trimmed name is unchanged, the dialog closes without saving.
        if (!CommonUtils.isEqual(n, report.getName())) {
          report.setName(n);
          report.save();
        }
        closeDialog(false);
    }), createCancelButton());
  }
}
