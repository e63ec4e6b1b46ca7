package cg;

import app.ui.InstrumentComboBox;

import com.melsanex.platform.databean.GenericInstrument;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;

import javafx.scene.layout.HBox;

/** JavaFX editor of an InstrumentDescriptor setting: an instrument box bound to the setting. */
public class InstrumentInputFX extends HBox
{
  public InstrumentInputFX(InstrumentDescriptor desc, Settings settings, boolean disable)
  {
    InstrumentComboBox cb = new InstrumentComboBox();
    Instrument cur = settings.getInstrument(desc.getName());
    if (cur instanceof GenericInstrument) cb.setInstrument(((GenericInstrument)cur).getInstrument());
    // The listener is added after the first value, so showing it does not write it back.
    cb.instrumentProperty().addListener((obs, ov, nv) -> settings.setInstrument(desc.getName(), nv == null ? null : Ticker.getTicker((MWInstrument)nv)));
    getChildren().add(cb);
    if (disable) setDisable(true);
  }
}
