/*
 * When an instrument is accepted, the owning StudySettingsPanel2 recomputes enabled states and
 * then fires a change event; the instrument itself goes unused.
 */
package app.ui.settings;

import com.melsanex.platform.databean.MWInstrument;
import app.ui.InstrumentAcceptor;

final class InstrumentChangeListener2 implements InstrumentAcceptor
{
  private StudySettingsPanel2 owner;

  InstrumentChangeListener2( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void accept( MWInstrument instrument )
  {
    owner.updateEnabledStates();
    owner.fireChangeEvent();
  }
}
