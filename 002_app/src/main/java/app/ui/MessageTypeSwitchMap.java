/*
 * Lookup table from MessageType ordinal to switch case number: WARNING maps to 1, ERROR to 2, any
 * other constant to 0. Each entry has its own try, so a constant that is absent at runtime leaves
 * its slot at 0 instead of failing class initialization.
 */
package app.ui;

import com.melsanex.platform.common.Enums.MessageType;

final class MessageTypeSwitchMap {
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$MessageType = new int[MessageType.values().length];

    static {
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$MessageType[MessageType.WARNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$MessageType[MessageType.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
