package app.telmerio;

import com.melsanex.platform.service.AbstractService;

import veltalia.InstrumentEntryPanel;

/** JavaFX instrument search of the Telmerio service. */
public final class FxSearchPanel extends InstrumentEntryPanel {
  public FxSearchPanel(AbstractService service) {
    super(service);
  }
}
