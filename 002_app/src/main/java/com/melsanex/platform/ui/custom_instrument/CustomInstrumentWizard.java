/*
 * Builds a wizard over a details page and three type pages (spread, ratio, index), loads an
 * existing instrument into them for editing, and on finish turns the pages into an MWInstrument
 * that it creates or updates. The details page comes first; each type page leads back to it and
 * ends the wizard. The instrument field is shared state: null until a new instrument is finished
 * successfully, and set back to null if creating it fails.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.CustomTicker;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import app.ui2.ActionButton;
import app.ui2.WizardModel;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Swing wizard that creates a custom instrument, or edits the one given: the details page first,
 * then the page choosing the instruments of the selected type.
 */
public final class CustomInstrumentWizard extends WizardModel {
  private MWInstrument instrument;
  private final CustomInstrumentDetailsPanel detailsPanel;
  private final ChooseInstrumentsPanel spreadPanel, ratioPanel;
  private final CustomInstrumentPanel indexPanel;

  enum Panel { INTRO, CHOOSE_INDEX_INSTRUMENTS, CHOOSE_SPREAD_INSTRUMENTS, CHOOSE_RATIO_INSTRUMENTS }

  public CustomInstrumentWizard(Container owner, MWInstrument instrument) {
    // A non-window owner is resolved to the window that contains it, so the wizard is parented to
    // a Window.
    super(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner), false);
    this.instrument = instrument;
    setTitle(Messages.getString(instrument == null ? "TITLE_NEW_CUSTOM_INSTRUMENT" : "TITLE_EDIT_CUSTOM_INSTRUMENT"));
    detailsPanel = new CustomInstrumentDetailsPanel(this);
    spreadPanel = new SpreadInstrumentsPanel(this);
    ratioPanel = new RatioInstrumentsPanel(this);
    indexPanel = new CustomInstrumentPanel(this);
    if (instrument != null) {
      detailsPanel.loadInstrument(instrument);
      // Only the page matching the stored type is filled; any type other than INDEX or RATIO is
      // loaded into the spread page.
      if (instrument.getCustomType() == CustomInstrumentType.INDEX) indexPanel.loadInstrument(instrument);
      else if (instrument.getCustomType() == CustomInstrumentType.RATIO) ratioPanel.addInstrument(instrument);
      else spreadPanel.addInstrument(instrument);
    }
    // The details page's next page follows the chosen type (CustomInstrumentDetailsPanel.updateTypePanel).
    addButton(new ActionButton(Panel.INTRO, detailsPanel, null, Panel.CHOOSE_SPREAD_INSTRUMENTS));
    // Each type page goes back to INTRO and ends the wizard with FINISH.
    addButton(new ActionButton(Panel.CHOOSE_SPREAD_INSTRUMENTS, spreadPanel, Panel.INTRO, "FINISH"));
    addButton(new ActionButton(Panel.CHOOSE_RATIO_INSTRUMENTS, ratioPanel, Panel.INTRO, "FINISH"));
    addButton(new ActionButton(Panel.CHOOSE_INDEX_INSTRUMENTS, indexPanel, Panel.INTRO, "FINISH"));
    setStartPage(Panel.INTRO);
  }

  /** The instrument being edited; null for a new one until the wizard finishes. */
  /** Shows the wizard and returns once it is closed. */
  public final void showWizard() { display(); }

  public final MWInstrument getInstrument() {
    return instrument;
  }

  /** Action 0 finishes: writes the pages into the instrument, then creates or updates it. */
  @Override
  protected final void onResult(int action) {
    if (action == 0) {
      CustomInstrumentType type = detailsPanel.getType();
      boolean isNew = instrument == null;
      // A new instrument gets the details page's symbol, the CUSTOM type, the NONE exchange and
      // USD; the point size below is set to the minimum tick as well.
      if (isNew) instrument = new MWInstrument(detailsPanel.getSymbol(), InstrumentType.CUSTOM, Exchange.get("NONE"), Currency.get("USD"));
      instrument.setMinTick(detailsPanel.getMinTick());
      instrument.setPointSize(detailsPanel.getMinTick());
      instrument.setTitle(detailsPanel.getTitle());
      instrument.setDescription(detailsPanel.getDescription());
      instrument.setCustomType(type);
      // A type other than these three gets nothing written by any type page before
      // updateDefinition runs.
      if (type == CustomInstrumentType.INDEX) indexPanel.saveInstrument(instrument);
      else if (type == CustomInstrumentType.RATIO) ratioPanel.removeInstrument(instrument);
      else if (type == CustomInstrumentType.SPREAD) spreadPanel.removeInstrument(instrument);
      instrument.updateDefinition();
      MWInstrument.beginUpdate();
      try {
        // endUpdate is called on both the failure path and the success path, so the beginUpdate
        // above is always paired.
        if (isNew) MWInstrument.create(instrument);
        else MWInstrument.update(instrument);
      } catch (Exception ex) {
        ex.printStackTrace();
        MWInstrument.endUpdate();
        // A failed create leaves the field null, so a later finish builds a fresh instrument;
        // returning here skips super.onResult.
        if (isNew) instrument = null;
        JOptionPane.showMessageDialog(null, ex.toString(), null, JOptionPane.ERROR_MESSAGE);
        return;
      }
      MWInstrument.endUpdate();
      // The ticker of a custom instrument is cast to CustomTicker, and it is told of the change
      // only when something listens to it.
      CustomTicker t = (CustomTicker) Ticker.getTicker(instrument);
      if (t.hasListeners()) t.instrumentUpdated();
    }
    super.onResult(action);
  }
}
