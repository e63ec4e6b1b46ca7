/*
 * Wraps either a value descriptor or a bar input as a list option. toString gives the descriptor's
 * label when one is set and the bar input's text otherwise.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

public final class ScanOption {
    private ValueDescriptor desc;
    private Enums.BarInput barInput;

    public ScanOption(ValueDescriptor desc, final Settings settings) {
        this.desc = desc;
    }

    public ScanOption(Enums.BarInput input) {
        barInput = input;
    }

    public ValueDescriptor getDescriptor() {
        return desc;
    }

    public Enums.BarInput getBarInput() {
        return barInput;
    }

    @Override
    public String toString() {
        // If the first constructor got a null descriptor, this falls through to a null bar input,
        // which prints as "null".
        if (desc != null) return desc.getLabel();
        else return barInput + "";
    }
}
