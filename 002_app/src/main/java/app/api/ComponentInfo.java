/*
 * Holds one component's key, display name, font and image, the image loaded through ImageCache
 * from the component's type. Calling setInverted(true) the first time builds a second, inverted
 * copy of the image and keeps it; afterwards getImage picks between the two copies by the inverted
 * flag, so toggling back and forth costs nothing.
 */
package app.api;

import com.melsanex.common.ui.draw.component.ComponentData;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * Meta data for a particular label and image combo.
 */
public final class ComponentInfo {
    private String name;
    private String label;
    private BufferedImage image;
    private BufferedImage invertedImage;
    private Font font;

    public ComponentInfo(ComponentData comp) {
        name = comp.getKey();
        label = comp.getName();
        image = ImageCache.loadBufferedImage(comp.getType());
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final BufferedImage getImage() {
        return inverted ? invertedImage : image;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final Font getFont() {
        return font;
    }

    public final void setInverted(boolean inverted) {
        this.inverted = inverted;
        // The inverted copy is built only once and requires the normal image to be loaded, since
        // its width and height are read directly.
        if (inverted && invertedImage == null) {
            // create the inverted image, only gray pixels are inverted
            BufferedImage normal = image;
            int width = normal.getWidth();
            int height = normal.getHeight();
            BufferedImage inv = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int rgb = normal.getRGB(x, y);
                    Color c = new Color(rgb, true);
                    // Only visible gray pixels (red, green and blue equal, alpha above zero) are
                    // inverted, e.g. (64,64,64,255) becomes (191,191,191,255); colored and fully
                    // transparent pixels are copied unchanged.
                    if (c.getAlpha() > 0 && c.getRed() == c.getGreen() && c.getGreen() == c.getBlue()) {
                        Color newColor = new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue(), c.getAlpha());
                        inv.setRGB(x, y, newColor.getRGB());
                    } else inv.setRGB(x, y, rgb);
                }
            }
            invertedImage = inv;
        }
    }

    public final boolean isInverted() {
        return inverted;
    }

    /**
     * Starts false, so getImage returns the normal image until setInverted(true) is called.
     */
    private boolean inverted = false;
}
