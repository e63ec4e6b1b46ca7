/*
 * Lets a drawing's pointing direction be read and set generically.
 */
package app.drawing2;

import com.melsanex.common.Enums;

public interface Orientable {
    void setOrientation(Enums.Orientation orientation);

    Enums.Orientation getOrientation();
}
