/*
 * OEC instrument entry panel: it fixes the title key and labels the symbol field Underlying for
 * option types, or Search text when the type is not an option or is null.
 */
package oec;

import veltalia.InstrumentEntryPanel;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AbstractService;

/**
 * Instrument entry panel for the OEC instrument search.
 */
public final class VeltaLiaTitle extends InstrumentEntryPanel {

	public VeltaLiaTitle(AbstractService service) {
		super(service);
	}

	@Override
	protected final String getTitleKey() {
		return "MSG_SEARCH_OEC_INSTRUMENTS";
	}

	@Override
	protected final String getSymbolLabelText() {
		Enums.InstrumentType type = getInstrumentType();
		if (type != null && type.isOption())
			return getString("LBL_UNDERLYING");
		return getString("LBL_SEARCH_TEXT");
	}
}
