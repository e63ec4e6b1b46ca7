/*
 * Lets a drawing's size setting be read and set generically.
 */
package app.drawing2;

import com.melsanex.platform.common.Enums;

public interface Sizable {
    Enums.Size getSize();

    void setSize(Enums.Size size);
}
