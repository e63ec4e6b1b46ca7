package app.study;

import app.layout.UiUtil;
import java.awt.Color;

final class ColorShades {

    Color base, lighter, darker;

    ColorShades(Color color) {
        base = (color.getAlpha()>=0xfe) ? UiUtil.withAlphaScale(color, 0xc8) : color; // fully opaque colors are made partly transparent
        // Both shades come from the adjusted base, not the color passed in.
        lighter = base.brighter();
        darker = base.darker();
    }
}
