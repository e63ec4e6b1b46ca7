package cg;

import app.analysis.ui.InstrumentSelectorPanel;

import com.melsanex.platform.databean.GenericInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Swing editor of an InstrumentDescriptor setting: an instrument selector bound to the setting. */
public class InstrumentInput extends JPanel
{
  public InstrumentInput(InstrumentDescriptor desc, Settings settings)
  {
    super(new BorderLayout());
    setOpaque(false);
    Instrument cur = settings.getInstrument(desc.getName());
    selector = new InstrumentSelectorPanel(cur instanceof GenericInstrument ? ((GenericInstrument)cur).getInstrument() : null);
    // A chosen instrument is stored as the ticker the studies read their data from.
    selector.addInstrumentListener(i -> settings.setInstrument(desc.getName(), i == null ? null : Ticker.getTicker(i)));
    add(selector);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    selector.setEnabled(enabled);
  }

  private final InstrumentSelectorPanel selector;
}
