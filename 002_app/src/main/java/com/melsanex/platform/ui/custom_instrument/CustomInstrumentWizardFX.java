/*
 * Runs a wizard that creates a new custom instrument or edits a given one. A general details page
 * supplies type, symbol, title, description and minimum tick, and one page each holds the legs for
 * index, spread and ratio instruments. On finish the values go into the instrument, the matching
 * page saves its legs, and the instrument is created or updated between beginUpdate and endUpdate
 * before its ticker is told.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui2.WizardDialog;

import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.CustomTicker;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

public final class CustomInstrumentWizardFX extends WizardDialog {

  private MWInstrument instrument;
  private CustomInstrumentDetailsFXPanel generalPanel;
  private TwoInstrumentsPanel spreadPanel, ratioPanel;
  private IndexInstrumentsPanel indexPanel;

  enum Panel {
    INTRO,
    CHOOSE_INDEX_INSTRUMENTS,
    CHOOSE_SPREAD_INSTRUMENTS,
    CHOOSE_RATIO_INSTRUMENTS;
  }

  public CustomInstrumentWizardFX(MWInstrument instrument) {
    super(null, false);
    setTitle(instrument == null ? getString("TITLE_NEW_CUSTOM_INSTRUMENT") : getString("TITLE_EDIT_CUSTOM_INSTRUMENT"));
    this.instrument = instrument;
    generalPanel = new CustomInstrumentDetailsFXPanel(instrument);
    spreadPanel = new TwoInstrumentsPanel(Panel.CHOOSE_SPREAD_INSTRUMENTS, instrument, "MSG_CHOOSE_SPREAD_INSTRUMENTS");
    ratioPanel = new TwoInstrumentsPanel(Panel.CHOOSE_RATIO_INSTRUMENTS, instrument, "MSG_CHOOSE_RATIO_INSTRUMENTS");
    indexPanel = new IndexInstrumentsPanel(instrument);

    addPage(generalPanel);
    addPage(spreadPanel);
    addPage(ratioPanel);
    addPage(indexPanel);
    showPage(Panel.INTRO);
  }

  /**
   * Writes the wizard's values into the instrument, then creates or updates it. Returns false when
   * the create or update fails, after printing the error.
   */
  @Override
  public boolean canFinish() {
    CustomInstrumentType type = generalPanel.getType();
    String symbol = generalPanel.getSymbol();
    String title = generalPanel.getTitle();
    String desc = generalPanel.getDescription();
    double minTick = generalPanel.getMinTick();
    // Taken before the instrument is built below, so it still reports new once the object exists.
    boolean isNew = instrument == null;
    if (instrument == null) {
      instrument = new MWInstrument(symbol, InstrumentType.CUSTOM, Exchange.get("NONE"), Currency.get("USD"));
    }
    instrument.setMinTick(minTick);
    // Point size mirrors the minimum tick, so a tick of 0.01 gives a point size of 0.01.
    instrument.setPointSize(minTick);
    instrument.setTitle(title);
    instrument.setDescription(desc);
    instrument.setCustomType(type);

    // Only the page matching the chosen type writes legs; any other type adds none.
    switch (type) {
      case INDEX -> indexPanel.saveTo(instrument);
      case SPREAD -> spreadPanel.saveTo(instrument);
      case RATIO -> ratioPanel.saveTo(instrument);
      default -> {}
    }

    instrument.updateDefinition();
    boolean saved = true;
    MWInstrument.beginUpdate();
    try {
      if (isNew)
        MWInstrument.create(instrument);
      else
        MWInstrument.update(instrument);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      saved = false;
      // Clearing a failed new instrument lets a later finish build a fresh one rather than update
      // one never created.
      if (isNew) instrument = null;
    }
    // Reached after success and after a caught failure alike, pairing the earlier beginUpdate.
    MWInstrument.endUpdate();
    if (!saved) return false;

    // Ticker listeners hear of the change only after a successful save.
    CustomTicker t = (CustomTicker)Ticker.getTicker(instrument);
    if (t.hasListeners()) t.instrumentUpdated();

    return true;
  }

  public MWInstrument getInstrument() {
    return instrument;
  }
}
