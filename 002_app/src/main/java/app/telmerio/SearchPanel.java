/*
 * Swing search panel for Telmerio that passes the dialog and service to its base panel and only
 * supplies its own search message, taken from the message table.
 */
package app.telmerio;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import veltalia.VeltaLiaDialog2;
import veltalia.VeltaLiaPanel;

/** Swing instrument search of the Telmerio service. */
public final class SearchPanel extends VeltaLiaPanel {
  public SearchPanel(VeltaLiaDialog2 dialog, AbstractService service) {
    super(dialog, service);
  }

  @Override
  protected final String getSearchMessage() {
    return Messages.getString("MSG_SEARCH_INSTRUMENTS");
  }
}
