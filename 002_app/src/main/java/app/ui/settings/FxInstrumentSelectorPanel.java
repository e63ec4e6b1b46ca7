package app.ui.settings;

import app.ui.InstrumentComboBox;

import com.melsanex.platform.databean.GenericInstrument;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;

import javafx.scene.layout.HBox;

/**
 * JavaFX editor of an instrument setting: an instrument box bound to the setting. While no
 * instrument is stored it shows the chart's instrument as a prompt.
 */
public final class FxInstrumentSelectorPanel extends HBox {
  private final InstrumentComboBox instrumentBox = new InstrumentComboBox();

  public FxInstrumentSelectorPanel(InstrumentDescriptor desc, Settings settings, boolean disable) {
    Instrument cur = settings.getInstrument(desc.getName());
    if (cur instanceof GenericInstrument) instrumentBox.setInstrument(((GenericInstrument) cur).getInstrument());
    // The listener is added after the first value, so showing it does not write it back.
    instrumentBox.instrumentProperty().addListener((obs, ov, nv) -> settings.setInstrument(desc.getName(), nv == null ? null : Ticker.getTicker((MWInstrument) nv)));
    getChildren().add(instrumentBox);
    if (disable) setDisable(true);
  }

  public final void setFallbackInstrument(Ticker fallback) {
    MWInstrument i = fallback == null ? null : fallback.getInstrument();
    instrumentBox.setPromptText(i == null ? null : i.getSymbol());
  }
}
