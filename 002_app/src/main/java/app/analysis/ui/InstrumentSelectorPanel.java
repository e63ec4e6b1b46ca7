/*
 * Swing row that pairs an instrument QuickSearchBox with a 24x24 button driven by
 * CopyInstrumentAction. Changes in the box reach the panel through InstrumentChangeForwarder,
 * which updates the instrument field and notifies the listeners added through
 * addInstrumentListener. accept pushes an instrument into the box from outside. getInstrument
 * reads the stored field first, then the box, then the displayed text.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.databean.GenericInstrument;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;

import app.ui.InstrumentAcceptor;
import app.ui.InstrumentReceiver;
import app.ui.QuickSearchBox;
import app.ui.settings.ThemedPanel;
import app.ui.action.CopyInstrumentAction;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public final class InstrumentSelectorPanel extends ThemedPanel implements InstrumentReceiver {

  QuickSearchBox instrumentSelector;
  /**
   * Last chosen instrument, or null; while it is null, getInstrument falls back to the box.
   */
  MWInstrument instrument;
  @SuppressWarnings("rawtypes")
  List listeners = new ArrayList();
  private ImageButton browseButton;

  public InstrumentSelectorPanel() {
    this(null);
    // Starts with the text of the model's entry at index 1 displayed, while the instrument field
    // stays null from this(null).
    instrumentSelector.setDisplayText(CommonUtils.safeText(instrumentSelector.getModel().getElementAt(1)));
  }

  /** The Swing editor of an instrument setting: a chosen instrument is stored as the ticker the studies read. */
  public InstrumentSelectorPanel(InstrumentDescriptor desc, Settings settings) {
    // Only a GenericInstrument setting gives a starting instrument; any other stored value, or
    // none, starts the panel empty.
    this(settings.getInstrument(desc.getName()) instanceof GenericInstrument gi ? gi.getInstrument() : null);
    // Clearing the box writes null to the setting; otherwise the instrument is stored through
    // Ticker.getTicker.
    addInstrumentListener(i -> settings.setInstrument(desc.getName(), i == null ? null : Ticker.getTicker(i)));
  }

  public InstrumentSelectorPanel(MWInstrument instrument) {
    super();
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.instrument = instrument;
    instrumentSelector = new QuickSearchBox();
    if (instrument != null)
      instrumentSelector.setInstrument(this.instrument);
    instrumentSelector.addListener(new InstrumentChangeForwarder(this));
    instrumentSelector.addItemListener(new DeselectIgnoringListener(this));

    // Add a browse button
    browseButton = new ImageButton(new CopyInstrumentAction(this));
    browseButton.setMinimumSize(new Dimension(24, 24));
    browseButton.setPreferredSize(new Dimension(24, 24));
    browseButton.setMaximumSize(new Dimension(24, 24));

    removeAll();
    add(instrumentSelector);
    add(Box.createHorizontalStrut(2));
    add(browseButton);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The flag is passed on to both children, since disabling a Swing container alone leaves its
    // children usable.
    super.setEnabled(enabled);
    instrumentSelector.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }

  @Override
  public void accept(MWInstrument inst) {
    // Null is ignored, so accept can never clear the current choice.
    if (inst == null)
      return;
    instrument = inst;
    instrumentSelector.refreshSymbols();
    instrumentSelector.setInstrument(instrument);
  }

  public MWInstrument getInstrument() {
    // With nothing stored, the box's selection is tried first, then MWInstrument.get on the
    // displayed text, which may be the symbol set by setFallbackInstrument.
    if (instrument == null) {
      MWInstrument val;
      if ((val = instrumentSelector.getInstrument()) != null)
        return val;
      return MWInstrument.get(instrumentSelector.getDisplayText());
    }
    return instrument;
  }

  /**
   * Shows the chart's instrument while none is chosen, as the study then uses it. Only the text is
   * set, so nothing is chosen or written by it.
   */
  public void setFallbackInstrument(Ticker fallback) {
    if (instrument == null && fallback != null && fallback.getInstrument() != null)
      instrumentSelector.setDisplayText(fallback.getInstrument().getSymbol());
  }

  public QuickSearchBox getInstrumentSelector() {
    return instrumentSelector;
  }

  @SuppressWarnings("unchecked")
  public void addInstrumentListener(InstrumentAcceptor receiver) {
    // contains uses equals, so the same listener added twice is kept once and notified once.
    if (!listeners.contains(receiver))
      listeners.add(receiver);
  }

  public void requestEditorFocus() {
    // Deferred with invokeLater so the focus request runs after events already queued on the Swing
    // event thread.
    SwingUtilities.invokeLater(new EditorFocusTask(this));
  }

}
