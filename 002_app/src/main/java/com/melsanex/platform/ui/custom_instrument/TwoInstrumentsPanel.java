/*
 * Provides a wizard page for a custom instrument built from exactly two dependencies, each with an
 * instrument, multiplier, exponent and inverted flag, plus an overall inverted flag. The caller
 * supplies the page identity and header text. The constructor seeds both blocks from the
 * instrument's first two dependencies. saveTo replaces the instrument's dependencies with exactly
 * these two, and hasErrors blocks the page until both instruments are chosen.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import app.ui.VeltaLiaBox;
import app.ui2.WizardPage;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public final class TwoInstrumentsPanel extends WizardPage {
    /**
     * These selectors provide the first and second dependency's instrument; both must be set for
     * hasErrors to pass.
     */
    private VeltaLiaBox instrument1Selector, instrument2Selector;
    private TextField multiplier1Field, multiplier2Field, exponent1Field, exponent2Field;
    /**
     * invertedCheckBox is the instrument-level flag; the other two belong to dependencies 1 and 2.
     */
    private CheckBox invertedCheckBox, inverted1CheckBox, inverted2CheckBox;

    public TwoInstrumentsPanel(CustomInstrumentWizardFX.Panel currentPanel, MWInstrument instrument, String header) {
        super(currentPanel, CustomInstrumentWizardFX.Panel.INTRO, null);
        setHeader(header, 800);
        setComplete(true);

        invertedCheckBox = createCheckBox("LBL_INVERTED", false);

        // Both blocks start with no instrument, 1.0 for multiplier and exponent, and inverted
        // unchecked.
        instrument1Selector = new VeltaLiaBox();
        multiplier1Field = createTextField("1.0", true);
        exponent1Field = createTextField("1.0", true);
        inverted1CheckBox = createCheckBox("LBL_INVERTED", false);

        instrument2Selector = new VeltaLiaBox();
        multiplier2Field = createTextField("1.0", true);
        exponent2Field = createTextField("1.0", true);
        inverted2CheckBox = createCheckBox("LBL_INVERTED", false);

        // Only instrument changes notify the page, since hasErrors checks both selectors.
        instrument1Selector.instrumentProperty().addListener((p,o,n)->notifyDialogChanged());
        instrument2Selector.instrumentProperty().addListener((p,o,n)->notifyDialogChanged());

        // A null instrument keeps every default.
        if (instrument == null) return;
        invertedCheckBox.setSelected(instrument.isCustomInverted());
        var deps = instrument.getDependencies();
        // Null or empty dependencies leave both blocks at their defaults.
        if (CommonUtils.isEmpty(deps)) return;
        instrument1Selector.setInstrument(deps.get(0).instr);
        multiplier1Field.setText(CommonUtils.format(deps.get(0).multiplier));
        exponent1Field.setText(CommonUtils.format(deps.get(0).exponent));
        inverted1CheckBox.setSelected(deps.get(0).inverted);

        // A single dependency fills only block 1. Beyond two, only the first two are shown; for
        // example, with three dependencies the third is not shown, and saveTo later writes just
        // the two blocks.
        if (deps.size() == 1) return;

        instrument2Selector.setInstrument(deps.get(1).instr);
        multiplier2Field.setText(CommonUtils.format(deps.get(1).multiplier));
        exponent2Field.setText(CommonUtils.format(deps.get(1).exponent));
        inverted2CheckBox.setSelected(deps.get(1).inverted);
    }

    @Override
    protected final Pane buildContent() {
        // Rows 0 to 2 hold dependency 1 and rows 3 to 5 dependency 2, each with its inverted box
        // beside the instrument. The overall inverted box goes in row 6.
        GridPane gridPane = createGridPane();
        gridPane.addRow(0, createLabel("LBL_INSTRUMENT1"), instrument1Selector, inverted1CheckBox);
        gridPane.addRow(1, createLabel("LBL_MULTIPLIER"), multiplier1Field);
        gridPane.addRow(2, createLabel("LBL_EXPONENT"), exponent1Field);
        gridPane.addRow(3, createLabel("LBL_INSTRUMENT2"), instrument2Selector,inverted2CheckBox);
        gridPane.addRow(4, createLabel("LBL_MULTIPLIER"), multiplier2Field);
        gridPane.addRow(5, createLabel("LBL_EXPONENT"), exponent2Field);
        gridPane.add(invertedCheckBox,1,6);
        return gridPane;
    }

    public final void saveTo(MWInstrument instrument) {
        // Does nothing for a null instrument; otherwise it clears the dependencies and adds
        // exactly two, in block order.
        if (instrument == null) return;
        instrument.clearDependentInstruments();
        // The multiplier and exponent text is trimmed before parsing. A missing instrument is
        // passed through as is, which hasErrors is there to prevent.
        instrument.addDependency(new MWInstrument$Dependency(instrument1Selector.getInstrument(), CommonUtils.parseNumber(multiplier1Field.getText().trim()), CommonUtils.parseNumber(exponent1Field.getText().trim()), inverted1CheckBox.isSelected()));
        instrument.addDependency(new MWInstrument$Dependency(instrument2Selector.getInstrument(), CommonUtils.parseNumber(multiplier2Field.getText().trim()), CommonUtils.parseNumber(exponent2Field.getText().trim()), inverted2CheckBox.isSelected()));
        instrument.setCustomInverted(invertedCheckBox.isSelected());
    }

    @Override
    public final boolean hasErrors() {
        // Either selector being empty is an error whatever the superclass finds.
        if (instrument1Selector.getInstrument() == null || instrument2Selector.getInstrument() == null) return true;
        return super.hasErrors();
    }
}
