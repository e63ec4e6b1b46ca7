/*
 * Wizard page holding a scan-conditions pane built from the wizard's selected studies and scan
 * info. Showing the page resets the pane, and prepare() refreshes it. Leaving is blocked while the
 * pane reports errors.
 */
package com.melsanex.platform.ui.scanner;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class StudyCriteriaPage extends WizardPage {
    private FxScanConditionsPanel criteriaPanel;

    public StudyCriteriaPage(ScannerWizardFX owner) {
        super(ScannerWizardFX.Panel.STUDY_CRITERIA, ScannerWizardFX.Panel.CHOOSE_STUDIES, null);
        setHeader("MSG_SCANNER_STUDY_CRITERIA", 800);

        criteriaPanel = new FxScanConditionsPanel(this, owner.getSelectedStudies(), owner.getScanInfo());
        // Marked complete at construction, before the user has touched any condition.
        setComplete(true);
    }

    @Override
    public void onPageShown() {
        criteriaPanel.reset();
    }

    @Override
    public void prepare() {
        criteriaPanel.refresh();
    }

    @Override
    protected Pane buildContent() {
        return criteriaPanel;
    }

    /** The panel's list changed: Finish follows whether it holds a condition. */
    @Override
    public void notifyListeners() {
        updateEnabledState();
    }

    @Override
    public boolean canLeave() {
        // The page can be left only while hasErrors() is false.
        return !criteriaPanel.hasErrors() ? true : false;
    }
}
