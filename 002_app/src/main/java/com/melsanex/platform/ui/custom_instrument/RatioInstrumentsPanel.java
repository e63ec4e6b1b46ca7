/*
 * Subclass of ChooseInstrumentsPanel that passes its superclass the wizard model and the localized
 * MSG_CHOOSE_RATIO_INSTRUMENTS text.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui2.WizardModel;

import com.melsanex.platform.common.Messages;

public final class RatioInstrumentsPanel extends ChooseInstrumentsPanel {
    public RatioInstrumentsPanel(WizardModel model) {
        super(model, Messages.getString("MSG_CHOOSE_RATIO_INSTRUMENTS"));
    }
}
