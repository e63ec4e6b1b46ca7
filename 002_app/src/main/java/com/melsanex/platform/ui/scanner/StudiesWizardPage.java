/*
 * A JavaFX wizard page for choosing the studies a scan runs. Its content is a StudyListPane bound
 * to the wizard's ScanInfo. Showing the page resets the pane, which opens the add dialog when the
 * list is empty. prepare copies the pane's values into the ScanInfo, and the page refuses to be
 * left while the list holds no study.
 */
package com.melsanex.platform.ui.scanner;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class StudiesWizardPage extends WizardPage {
  private StudyListPane studyListPane;

  public StudiesWizardPage(ScannerWizardFX wizard) {
    super(ScannerWizardFX.Panel.CHOOSE_STUDIES, ScannerWizardFX.Panel.CHOOSE_BAR_SIZES,
        ScannerWizardFX.Panel.STUDY_CRITERIA);
    setHeader("MSG_SCANNER_CHOOSE_STUDIES", 800);
    this.studyListPane = new StudyListPane(this, wizard.getScanInfo());
  }

  @Override
  public final void onPageShown() {
    this.studyListPane.reset();
  }

  @Override
  public final void prepare() {
    this.studyListPane.refresh();
  }

  @Override
  protected final Pane buildContent() {
    return this.studyListPane;
  }

  /** The pane's list changed: Next follows whether it holds a study. */
  @Override
  public final void notifyListeners() {
    updateEnabledState();
  }

  @Override
  public final boolean canLeave() {
    // hasErrors is true exactly when the list is empty.
    if(this.studyListPane.hasErrors()) {
      return false;
    } else {
      return true;
    }
  }

  public final StudyListPane getStudyListPane() {
    return this.studyListPane;
  }
}
