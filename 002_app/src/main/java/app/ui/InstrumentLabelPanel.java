/*
 * Component that paints an instrument's symbol and description as text over a tiled background
 * image. The setters only store fonts, color, opacity, alignment and visibility flags, and
 * paintComponent reads them on each paint, so a change shows at the next paint. A text line is
 * drawn only when its flag is on, its text is not blank and its font is set. The description is
 * also skipped when it equals the symbol text. Alignment picks one of seven placements, and
 * opacity sets the alpha of the text color.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

import app.api.ImageCache;
import app.layout.UiUtil;

public final class InstrumentLabelPanel extends JComponent {
    private MWInstrument instrument;
    /**
     * Loaded through ImageCache when the component is built; setBackgroundImage replaces it.
     */
    private Image backgroundImage = ImageCache.loadBufferedImage("images/function/transparent_bg.png");

    private Location alignment = Location.CENTER;

    private Color color;
    private Font symbolFont;
    private Font descriptionFont;
    private boolean showDescription;
    private boolean showSymbol;
    /**
     * Read as a percentage in paintComponent, where 100 maps to alpha 255; the field starts at 0.
     */
    private int opacity;

    public InstrumentLabelPanel() {
        this.setPreferredSize(new Dimension(350, 150));
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        int watermarkWidth = this.backgroundImage.getWidth(null);
        int watermarkHeight = this.backgroundImage.getHeight(null);
        int width = this.getWidth();
        int height = this.getHeight();

        // tile the background image over the whole component
        for (int row = 0; row < height; row += watermarkHeight) {
            for (int col = 0; col < width; col += watermarkWidth) {
                g2d.drawImage(backgroundImage, col, row, null);
            }
        }

        // Without an instrument only the background is painted.
        if (instrument == null) return;

        String descText = instrument.getDescription();
        String symbolText = instrument.getSymbolDisplay();
        boolean symbolVisible = showSymbol && !CommonUtils.isBlank(symbolText) && symbolFont != null;
        boolean descVisible = showDescription && !CommonUtils.isBlank(descText)
                && !CommonUtils.areEqual(descText, symbolText) && descriptionFont != null;
        // Each line's height is its font ascent, not its full height. drawString takes a baseline,
        // so the y values below are baselines.
        FontMetrics symbolMetrics = symbolVisible ? g2d.getFontMetrics(symbolFont) : null;
        int symbolWidth = symbolVisible ? symbolMetrics.stringWidth(symbolText) : 0;
        int symbolHeight = symbolVisible ? symbolMetrics.getAscent() : 0;
        int descWidth = 0;
        int descHeight = 0;
        FontMetrics descMetrics = descVisible ? g2d.getFontMetrics(descriptionFont) : null;
        if (descVisible) {
            descWidth = descMetrics.stringWidth(descText);
            descHeight = descMetrics.getAscent();
        }

        // Height of the stacked block: the symbol ascent, plus a 5-pixel gap and the description
        // ascent when the description shows.
        int textAreaHeight = symbolHeight;
        if (descHeight > 0) {
            textAreaHeight += descHeight + 5;
        }

        // Example: opacity 50 gives 255 * 0.5 = 127.5, truncated to 127.
        int alpha = (int) (255.0d * ((double) opacity / 100.0d));
        g2d.setColor(UiUtil.withAlphaScale(color, alpha));

        // These starting positions match the CENTER case and stay in use for any Location the
        // switch does not list.
        int symbolX = (getWidth() - symbolWidth) / 2;
        int descX = (getWidth() - descWidth) / 2;
        int symbolY = (getHeight() - textAreaHeight) / 2 + symbolHeight - 5;
        int descY = symbolY + descHeight + 5;

        // CENTER example with height 150, symbol ascent 30 and description ascent 12: the block is
        // 47 high, symbolY = 51 + 30 - 5 = 76 and descY = 76 + 12 + 5 = 93. Without a symbol, the
        // description baseline is centered on its own.
        switch (alignment) {
            case CENTER:
                symbolX = (getWidth() - symbolWidth) / 2;
                descX = (getWidth() - descWidth) / 2;
                symbolY = (getHeight() - textAreaHeight) / 2 + symbolHeight - 5;
                descY = symbolVisible ? symbolY + descHeight + 5 : (getHeight() - descHeight) / 2 + descHeight - 5;
                break;
            case TOP_LEFT:
                symbolX = 5;
                descX = 5;
                symbolY = symbolHeight - 5;
                // Top placements set the symbol baseline at its ascent minus 5. The description
                // baseline sits one description ascent plus the symbol's descent below it.
                descY = symbolVisible ? symbolY + descHeight + symbolMetrics.getDescent() : descHeight - 5;
                break;
            case TOP_MIDDLE:
                symbolX = (getWidth() - symbolWidth) / 2;
                descX = (getWidth() - descWidth) / 2;
                symbolY = symbolHeight - 5;
                descY = symbolVisible ? symbolY + descHeight + symbolMetrics.getDescent() : descHeight - 5;
                break;
            case TOP_RIGHT:
                symbolX = getWidth() - symbolWidth - 5;
                descX = getWidth() - descWidth - 5;
                symbolY = symbolHeight - 5;
                descY = symbolVisible ? symbolY + descHeight + symbolMetrics.getDescent() : descHeight - 5;
                break;
            case BOTTOM_LEFT:
                symbolX = 5;
                descX = 5;
                // Bottom placements put the description baseline 5 pixels above the bottom and
                // stack the symbol above it. When no description shows, the symbol takes that
                // bottom position instead.
                descY = getHeight() - 5;
                symbolY = descVisible ? descY - descHeight - 5 : getHeight() - 5;
                break;
            case BOTTOM_MIDDLE:
                symbolX = (getWidth() - symbolWidth) / 2;
                descX = (getWidth() - descWidth) / 2;
                descY = getHeight() - 5;
                symbolY = descVisible ? descY - descHeight - 5 : getHeight() - 5;
                break;
            case BOTTOM_RIGHT:
                symbolX = getWidth() - symbolWidth - 5;
                descX = getWidth() - descWidth - 5;
                descY = getHeight() - 5;
                symbolY = descVisible ? descY - descHeight - 5 : getHeight() - 5;
                break;
        }

        if (symbolVisible) {
            g2d.setFont(symbolFont);
            g2d.drawString(symbolText, symbolX, symbolY);
        }

        if (descVisible) {
            g2d.setFont(descriptionFont);
            g2d.drawString(descText, descX, descY);
        }
    }

    public final void setOpacity(int value) {
        this.opacity = value;
    }

    public final void setAlignment(Location location) {
        this.alignment = location;
    }

    public final void setInstrument(MWInstrument instrument) {
        this.instrument = instrument;
    }

    public final void setColor(Color color) {
        this.color = color;
    }

    public final void setSymbolFont(Font font) {
        this.symbolFont = font;
    }

    public final void setDescriptionFont(Font font) {
        this.descriptionFont = font;
    }

    public final void setShowSymbol(boolean show) {
        this.showSymbol = show;
    }

    public final void setShowDescription(boolean show) {
        this.showDescription = show;
    }

    public final void setBackgroundImage(Image image) {
        this.backgroundImage = image;
    }
}
