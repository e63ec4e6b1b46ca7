/*
 * Wizard page that shows a bar-size list pane and may only be left while that list holds at least
 * one bar size. When the page is shown, it passes setData a panel chosen by the wizard's scan
 * type, then resets the pane. prepare() has the pane copy its list and extended-data flag into the
 * wizard's scan info.
 */
package com.melsanex.platform.ui.scanner;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class BarSizesPage extends WizardPage {
    private BarSizesPane barSizesPane;

    public BarSizesPage(ScannerWizardFX owner) {
        super(ScannerWizardFX.Panel.CHOOSE_BAR_SIZES, ScannerWizardFX.Panel.CHOOSE_INSTRUMENTS, null);
        setHeader("MSG_SCANNER_BAR_SIZES", 800);
        barSizesPane = new BarSizesPane(this, owner.getScanInfo());
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // A scan type without a case here leaves the data as it was.
        switch (((ScannerWizardFX)dialog).getScanType()) {
            case ELLIOTT_WAVE:
                setData(ScannerWizardFX.Panel.CHOOSE_EW_CRITERIA);
                break;
            case TALNETIA:
                setData(ScannerWizardFX.Panel.CHOOSE_TALNETIA_CRITERIA);
                break;
            case STUDY:
                setData(ScannerWizardFX.Panel.CHOOSE_STUDIES);
                break;
        }
        // reset() queues the add-bar-size dialog when the list is empty, so an empty list asks for
        // a first entry each time the page is shown.
        barSizesPane.reset();
    }

    @Override
    public void prepare() {
        barSizesPane.refresh();
    }

    @Override
    protected Pane buildContent() {
        return barSizesPane;
    }

    /** The pane's list changed: Next follows whether it holds a bar size. */
    @Override
    public void notifyListeners() {
        updateEnabledState();
    }

    @Override
    public boolean canLeave() {
        // hasErrors() is true exactly when the list is empty.
        return !barSizesPane.hasErrors() ? true : false;
    }
}
