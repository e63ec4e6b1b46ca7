/*
 * Shows one file from a bulk import so the user can confirm or change its symbol, exchange,
 * trading hours, bar size and RTH setting, and writes those choices back into the
 * ImportedInstrument passed in. The constructor fills the controls from that settings object. OK
 * runs applyImport, which copies the fields into settings, finds the instrument by symbol and, if
 * none exists, offers to create one through InstrumentDialog2. Skip and auto-create set flags that
 * the caller reads through isSkipped and isCreateAll. Cancel and Skip close with true, while OK
 * and auto-create close with false.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.ui.BarDataMenuButton;
import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class ImportConfirmDialog2 extends ValidatedDialog {
    /**
     * Set only by the Skip button, which closes the dialog without touching settings.
     */
    private boolean skipped = false;
    /**
     * Set only after the user confirms the bulk auto-create prompt.
     */
    private boolean createAll = false;

    // Controls
    private VeltaLiaBox symbolField;
    private FxExchangeSelector exchangeField;
    private TradingHoursPicker tradingHoursField;
    private CheckBox rthCheckBox;
    private ComboBox barSizeCombo;
    private BarDataMenuButton barDataField;
    private TextField fileField;
    /**
     * The caller's object, changed in place by OK, auto-create and the symbol listener.
     */
    private ImportedInstrument settings;

    /**
     * Import confirm dialog
     * 
     * @param importDialog the import dialog window
     * @param allowAutoCreate true if bulk auto create should be shown
     * @param settings the settings for this import
     */
    public ImportConfirmDialog2(final BulkImportDialog importDialog, boolean allowAutoCreate, ImportedInstrument settings) {
        super(importDialog);
        setTitle(getString("TITLE_CONFIRM_IMPORT"));
        setTopLabel("MSG_CONFIRM_IMPORT", 550);
        setIcon(Enums.Icon.IMPORT_DATA);
        this.settings = settings;

        // The dialog stays open when applyImport returns false, for example when the user declines
        // to create a missing instrument.
        createOkButton(e -> {
            if (applyImport()) {
                close(false);
            }
        });

        createCancelButton("BTN_CANCEL_IMPORT", e -> {
            // Declining the confirmation keeps the dialog open and the import untouched.
            if (!confirm("TITLE_IMPORT_CONFIRM_CANCEL", "MSG_IMPORT_CONFIRM_CANCEL")) {
                return;
            }
            close(true);
        });
        
        Button skipButton = createActionButton("BTN_SKIP", e-> {
            skipped = true;
            close(true);
        });
        
        Button autoCreateButton = createActionButton("BTN_AUTO_CREATE_INSTRUMENTS", e-> {
            if(!confirm("TITLE_IMPORT_CONFIRM_CREATE_ALL_INSTR", "MSG_IMPORT_CONFIRM_CREATE_ALL_INSTR")) {
                return;
            }
            createAll = true;
            // Copies the fields the same way applyImport does but skips the instrument lookup and
            // creation. Sequence is -1 when no bar size is selected.
            settings.setSequence(getBarSizeMinutes());
            settings.setOverwrite(rthCheckBox.isSelected());
            settings.setSymbol(symbolField.getText());
            settings.setExchange(exchangeField.getExchange());
            settings.setLabel(tradingHoursField.getHours() == null? null : tradingHoursField.getHours().getName());
            close(false);
        });
        
        // Without allowAutoCreate, the Skip and auto-create buttons are still built but never
        // shown.
        if(allowAutoCreate) addButtons(okButton, skipButton, autoCreateButton, cancelButton);
        else addButtons(okButton, cancelButton); 

        // File location info
        try {
            // If the canonical path cannot be resolved, the error is only printed and the dialog
            // is still built.
            fileField = createTextField(settings.getFile().getCanonicalPath(), 400, false);
            fileField.setEditable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Field to edit symbol with auto complete
        symbolField = new VeltaLiaBox();
        // A known symbol selects its instrument. Otherwise the raw symbol is shown as text, so the
        // user can correct it or create it on OK.
        MWInstrument instr = MWInstrument.get(settings.getSymbol());
        if (instr != null) {
            symbolField.setInstrument(instr);
        } else symbolField.getComboBox().setValue(settings.getSymbol());

        exchangeField = new FxExchangeSelector(settings.getExchange());
        tradingHoursField = new TradingHoursPicker(TradingHours.get(settings.getLabel()));

        List<BarSize> barSizes = new ArrayList<>();
        BarSize barSize = null;
        // Only linear sizes of 1, 5, 30 or 1440 minutes are offered. A stored sequence of 30
        // preselects the 30-minute size, and a sequence matching none of them leaves the combo
        // empty.
        for (BarSize bs : ChartDefaults.getSelectableBarSizes(null)) {
            if (bs.isLinear() && (bs.getIntervalMinutes() == 1 || bs.getIntervalMinutes() == 5
                    || bs.getIntervalMinutes() == 30 || bs.getIntervalMinutes() == 1440)) {
                barSizes.add(bs);
                if(bs.getIntervalMinutes() == settings.getSequence()) barSize = bs;
            }
        }
        barSizeCombo = createComboBox(barSizes, barSize);

        barDataField = new BarDataMenuButton(ChartDefaults.getBarData2());


        // The parent dialog's RTH choice is the default unless settings already carry an overwrite
        // value.
        boolean rth = importDialog.isRthSelected();
        if(settings.getOverwrite() != null) rth = settings.getOverwrite();
        rthCheckBox = createCheckBox("LBL_RTH_DATA", rth);

        // Layout the dialog
        GridPane grid = createGridPane();
        int row = 0;
        grid.addRow(row++, createLabel("LBL_DATA_FILE"), fileField);
        grid.addRow(row++, createLabel("LBL_SYMBOL"), symbolField);
        grid.addRow(row++, createLabel("LBL_EXCHANGE"), exchangeField);
        grid.addRow(row++, createLabel("LBL_TRADING_HOURS"), tradingHoursField);
        grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeCombo);

        // The bar data row appears only when historical bid/ask data is available, which moves the
        // RTH checkbox down one row.
        if (ServiceHome.hasHistoricalBidAsk(null)) grid.addRow(row++, createLabel("LBL_BAR_DATA"), barDataField);

        grid.addRow(row, createLabel(""), rthCheckBox);

        grid.setPadding(createInsets(10, 10, 5, 10));
        setContent(grid);

        // Blank text never replaces the stored symbol, but the OK state is still recomputed, so
        // clearing the field disables OK.
        symbolField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!CommonUtils.isBlank(newValue)) settings.setSymbol(newValue);
            updateOkState();

        });
        focusNode(symbolField);
    }

    /**
     * Propagates refresh to the child controls that support it. The file field, bar size combo and
     * checkbox are not refreshed here.
     */
    @Override public final void refresh() {
        super.refresh();
        exchangeField.refresh();
        tradingHoursField.refresh();
        symbolField.refresh();
        barDataField.refresh();
    }
    
    private boolean applyImport() {
        String symbol = symbolField.getText();
        MWInstrument instr = symbolField.getInstrument();
        // Settings are updated before the lookup, so edits persist in settings even when this
        // returns false.
        settings.setSequence(getBarSizeMinutes());
        settings.setOverwrite(rthCheckBox.isSelected());
        settings.setSymbol(symbol);
        settings.setExchange(exchangeField.getExchange());
        settings.setLabel(tradingHoursField.getHours() == null? null : tradingHoursField.getHours().getName());

        // Check if the instrument exists
        if (instr == null) instr = MWInstrument.get(symbol);
        // An instrument picked in the symbol box wins, and a lookup by the typed text is the
        // fallback.
        if (instr == null) {
            // This instrument does not exist. Ask user if they want to add it.
            if (!confirm(getString("TITLE_CREATE_INSTRUMENT", symbol), getString("MSG_CREATE_INSTRUMENT", symbol))) return false;
            try {
                // The new instrument is prefilled for local data only, with the file's tick size
                // used as both min tick and point size.
                InstrumentDialog2 d = new InstrumentDialog2(null);
                d.setExchange(exchangeField.getExchange());

                d.setSymbol(symbol);
                if (!CommonUtils.isBlank(settings.getDescription())) {
                    d.setTitle2(settings.getDescription());
                    d.setDescription(settings.getDescription());
                }
                d.setMinTick(settings.getTickSize());
                d.setPointSize(settings.getTickSize());

                d.setLocalDataOnly(true);
                d.setSupportsExtendedData(false);
                d.setTradingHours(tradingHoursField.getHours());
                d.showAndWait();
                instr = d.getInstrument();

                // If the instrument dialog closes without creating an instrument, the confirm
                // dialog stays open.
                if (instr == null) return false;

                // Daily imports (1440 minutes) mark the new instrument as not intraday and save
                // that change.
                if(settings.getSequence() == 1440){
                    instr.setIntradayData(false);
                    MWInstrument.update(instr);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Stores the resolved instrument's own symbol, so settings match the instrument rather
        // than the typed text.
        settings.setSymbol(instr.getSymbol());
        settings.setInstrument(instr);
        return true;
    }

    private int getBarSizeMinutes() {
        // -1 signals that no bar size is selected.
        if(barSizeCombo.getValue() == null) return -1;
        BarSize bs = (BarSize)barSizeCombo.getValue();
        return bs.getIntervalMinutes();
    }
    
    /** If true the user wants to skip importing this file */
    public final boolean isSkipped() { return skipped; }

    /** True if the user wants to import this file and automatically created all the instruments that weren't found */
    public final boolean isCreateAll() { return createAll; }

    @Override public final void updateOkState() {
        boolean ok = true;
        MWInstrument instrument = symbolField.getInstrument();

        // OK is enabled when either an instrument is selected or some non-blank symbol text is
        // entered.
        if (instrument == null && CommonUtils.isBlank(symbolField.getText())) ok = false;

        okButton.setDisable(!ok);
    }
}
