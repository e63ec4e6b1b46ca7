/*
 * First wizard page, where the user picks the scan type in an embedded edit pane; getScanType
 * reads that choice. Showing the page sets the general wizard title, resets the pane and enables
 * the type selector. Hiding it sets a title for the chosen type before the base class handles the
 * hide.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.ScanType;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class IntroPage extends WizardPage {
    private ScanEditDialog instrumentsPanel;

    public IntroPage(ScannerWizardFX owner) {
        super(ScannerWizardFX.Panel.INTRO, null, ScannerWizardFX.Panel.CHOOSE_INSTRUMENTS);
        setHeader("MSG_NEW_SCANNER_WELCOME", 800);

        instrumentsPanel = new ScanEditDialog(this, owner.getScanInfo());
    }

    @Override
    public void prepare() {
        instrumentsPanel.refresh();
    }

    public ScanType getScanType() {
        return instrumentsPanel.getSelectedType();
    }

    @Override
    protected Pane buildContent() {
        return instrumentsPanel;
    }

    @Override
    public boolean canLeave() {
        // Leaving is blocked while the embedded pane reports errors.
        return !instrumentsPanel.hasErrors() ? true : false;
    }

    @Override
    public void onPageShown() {
        dialog.setTitle(getString("TITLE_NEW_SCAN_WIZARD"));
        instrumentsPanel.reset();
        // The type may be changed on this page.
        instrumentsPanel.setTypeEnabled(true);
    }

    @Override
    public void onPageHidden() {
        // A type without a case here keeps the title set in onPageShown.
        switch (instrumentsPanel.getSelectedType()) {
            case ELLIOTT_WAVE:
                dialog.setTitle(getString("TITLE_SCAN_ELLIOTT_WAVE"));
                break;
            case TALNETIA:
                dialog.setTitle(getString("TITLE_SCAN_TALNETIA"));
                break;
            case STUDY:
                dialog.setTitle(getString("TITLE_SCAN_STUDY"));
                break;
        }

        super.onPageHidden();
    }
}
