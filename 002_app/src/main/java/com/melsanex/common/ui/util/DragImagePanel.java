package com.melsanex.common.ui.util;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * For internal use. Drag image panel.
 *
 */
final class DragImagePanel extends JPanel {
    /** The alpha value for the composite. */
    private final AlphaComposite composite;

    /** The image to be dragged. */
    private BufferedImage image;

    /** The drag offset location - controls where the image will be rendered. */
    private Point offset;

    /** Default constructor.  Just instantiates fields. */
    public DragImagePanel() {
        this.offset = new Point(0, 0);
        this.image = null;
        this.setOpaque(false);
        this.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);
    }

    /**
     * Set the image to be displayed in our drag panel.
     *
     * @param image
     *            The image to set.
     */
    public final void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Set the current location for the panel.
     *
     * @param offset
     *            The panel offset.
     */
    public final void setOffset(Point offset) {
        this.offset = offset;
    }

    /** Paint the component. */
    @Override
	public final void paintComponent(Graphics g) {
        if (this.image == null) {
            return;
        }
        Graphics2D g2D = (Graphics2D)g;
        // The composite draws the drag image at half opacity.
        g2D.setComposite(this.composite);

        // The image is centred on the offset: a 40x20 image at offset (100,50) is drawn at
        // (80,40).
        double xOffset = this.offset.getX() - this.image.getWidth(this) / 2.0;
        double yOffset = this.offset.getY() - this.image.getHeight(this) / 2.0;

        g2D.drawImage(this.image, (int)xOffset, (int)yOffset, null);
    }

}
