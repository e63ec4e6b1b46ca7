/*
 * Builds a JavaFX dialog, based on ValidatedDialog, that edits one instrument dependency: an
 * instrument, a multiplier, an exponent and an inverted flag. The constructor seeds the controls
 * from the given dependency, or from defaults when it is null, and lays them out in a grid under a
 * top message with OK and Cancel buttons. The close action keeps okButton disabled without an
 * instrument or with errors. After the dialog closes, callers read the result from getDependency.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class DependencyEditDialog extends ValidatedDialog {
    private VeltaLiaBox instrumentCombo;
    private TextField multiplierField;
    private CheckBox invertedCheckBox;
    private TextField exponentField;

    public DependencyEditDialog(MWInstrument$Dependency d) {
        super(false);
        setTitle(getString("TITLE_INSTRUMENT_DEPENDENCY"));
        setTopLabel("MSG_INSTRUMENT_DEPENDENCY",350);
        addButtons(createOkButton(), createCancelButton());

        // A null dependency means a new entry: it starts with the first instrument from
        // MWInstrument.getAll(), 1.0 for multiplier and exponent, and inverted unchecked.
        instrumentCombo = new VeltaLiaBox(d==null?MWInstrument.getAll().get(0):d.instr);
        invertedCheckBox = createCheckBox("LBL_INVERTED", d==null?false:d.inverted);
        multiplierField = createTextField(d== null?"1.0":CommonUtils.format(d.multiplier), true);
        exponentField = createTextField(d== null?"1.0":CommonUtils.format(d.exponent), true);

        GridPane pane = createGridPane();
        pane.addRow(0, createLabel("LBL_INSTRUMENT"), instrumentCombo);
        pane.addRow(1, createLabel("LBL_MULTIPLIER"), multiplierField);
        pane.addRow(2, createLabel("LBL_EXPONENT"), exponentField);
        // The check box sits in column 1 of row 3, under the inputs, with no label.
        pane.add(invertedCheckBox,1,3);
        setContent(pane);

        setCloseAction(()-> {
            // okButton is disabled when no instrument is chosen or hasErrors() reports a problem.
            okButton.setDisable(instrumentCombo.getInstrument()==null || hasErrors());
        });

        // The focus request is deferred with Platform.runLater, so it runs after the constructor
        // has returned and the pending FX work is done.
        Platform.runLater(()->instrumentCombo.requestFocus());
    }

    /**
     * Builds a new Dependency on each call from the current control values; the text fields are
     * parsed untrimmed.
     */
    public final MWInstrument$Dependency getDependency() {
        return new MWInstrument$Dependency(instrumentCombo.getInstrument(), CommonUtils.parseNumber(multiplierField.getText()), CommonUtils.parseNumber(exponentField.getText()), invertedCheckBox.isSelected());
    }
}
