/*
 * Draws a component's image centered in the upper half of a fixed 52 by 62 pixel cell, with its
 * label in a text box below it, and cannot be moved. The constructor builds the text box from the
 * item's text settings, setLocation re-centers the box whenever the item moves, and updateLayout
 * stores where the image sits relative to the bounds for paintWithChildren. doPaint picks the box
 * colors from the editable and inverted states, then draws a shadow, the image and the box.
 */
package app.api;

import app.io.IconItem;
import org.jdesktop.swingx.graphics.ShadowRenderer;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * <p>Chart item showing a component's image with its label below it.</p>
 */
public final class DataLabel extends AbstractFigure {

    /** The item width. */
    public static int itemWidth = 52;

    /** The item height. */
    public static int itemHeight = 62;

    /**
     * Shared by all labels; doPaint uses these as fill, outline and border colors of the text box
     * when the label is editable.
     */
    private static Color lightFill = new Color(255, 255, 255, 220);
    private static Color lightFillSelected = new Color(255, 255, 255, 220);
    private static Color darkFill = new Color(0, 0, 0, 50);
    private static Color darkFillSelected = new Color(200, 200, 200, 50);
    private static Color darkOutline = new Color(0, 0, 0, 120);
    private static Color lightOutline = new Color(200, 200, 200, 120);

    private ComponentInfo data;

    /**
     * Instantiates a new data label.
     *
     * @param parent the parent
     * @param data the data
     */
    public DataLabel(DrawableArea parent, ComponentInfo data) {
        super(new IconItem(data), parent);
        this.data = data;
        if (CommonUtils.isEmpty(this.data.getLabel())) CommonUtils.log.warning("data name is empty! " + this.data);
        getTextSettings().setHAlign(Enums.Text.Align.HCENTER);
        getTextSettings().setFont(this.data.getFont());
        getTextSettings().setValue(this.data.getLabel());
        getTextSettings().setBgColor(darkFill);
        getTextSettings().setBorderColor(darkOutline);
        getTextSettings().setOutline(Enums.Text.Outline.RECTANGLE);
        shape = new TextBox(getTextSettings());
        shape.setPadding(0, 1, 0, 1);
        // The extra 15 pixels of height, 77 in all, leave room for the label text under the image
        // cell.
        setSize(itemWidth, itemHeight + 15);
        getStyle().setAlwaysOnTop(true);
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public final ComponentInfo getData() {
        return data;
    }

    /** inheritDoc */
    @Override
    public final void setLocation(double x, double y) {
        super.setLocation(x, y);
        int h = itemHeight / 2;
        Rectangle2D b = getBounds3();
        TextBox s = shape;
        if (s != null && b != null) {
            // The box is 4 pixels narrower than the bounds and centered, e.g. 52 wide bounds give
            // a 48 wide box starting 2 pixels in, with its top at the cell's middle less one pixel
            // (y + 30).
            s.setWidth((int) b.getWidth() - 4);
            s.setPosition2(b.getX() + (b.getWidth() - s.getWidth()) / 2.0, (int) b.getY() + h - 1);
        }
    }

    /** inheritDoc */
    @Override
    public final void updateLayout() {
        Rectangle2D b = getBounds3();
        Point2D c = centerImage(data.getImage());
        // The offset is the image position from centerImage measured from the bounds origin; for a
        // 32 by 20 image that is ((52-32)/2, (31-20)/2 + 2) = (10, 7) when the origin is whole.
        imageOffset.x = (int) Math.round(c.getX() - b.getX());
        imageOffset.y = (int) Math.round(c.getY() - b.getY());
    }

    /**
     * Labels cannot be moved.
     *
     * @return false
     */
    @Override
    public final boolean isMovable() {
        return false;
    }

    /** inheritDoc */
    @Override
    protected final void paintWithChildren(Graphics2D ctx) {
        Rectangle2D b = getBounds3();
        // Uses the offset stored by the last updateLayout call, starting at (0,0) before any
        // layout.
        ctx.drawImage(data.getImage(), (int) b.getX() + imageOffset.x, (int) b.getY() + imageOffset.y, null);
    }

    /** inheritDoc */
    @Override
    protected final void paintBody(Graphics2D ctx) {
    }

    /** inheritDoc */
    @Override
    public final void doPaint(Graphics2D ctx) {
        TextBox s = shape;
        ComponentInfo info = data;
        if (s == null || info == null) return;
        BufferedImage img = info.getImage();
        // Border and anti-aliasing are switched on only while the label is editable.
        s.setBorderVisible(isEditable());
        s.setAntiAliased(isEditable());
        if (isEditable()) {
            if (info.isInverted()) {
                s.setFillColor(darkFillSelected);
                s.setColor(lightOutline);
                s.setBorderColor(lightFillSelected);
            } else {
                s.setFillColor(darkFill);
                s.setColor(darkOutline);
                s.setBorderColor(lightFill);
            }
        } else {
            // When not editable only the border color changes, white on inverted images and black
            // otherwise.
            s.setBorderColor(info.isInverted() ? Color.WHITE : Color.BLACK);
        }
        Point loc = centerImage(img);

        BufferedImage shadow;
        // The shadow is drawn only for the normal image, blurred with size 3 at 0.3 opacity and
        // shifted 2 pixels right; a new renderer and shadow image are created on each paint.
        if (!info.isInverted()) {
            ShadowRenderer filter = new ShadowRenderer(3, 0.3f, info.isInverted() ? Color.lightGray : Color.black);
            shadow = filter.createShadow(img);
            ctx.drawImage(shadow, loc.x + 2, loc.y, null);
        }
        ctx.drawImage(img, loc.x, loc.y, null);
        s.paint(ctx);
    }

    // centers the image horizontally within the label and vertically within its upper half
    private Point centerImage(Image img) {
        // Uses the static cell size, not the current bounds, so it assumes the image fits within
        // 52 by 31 pixels; a larger image gets a negative offset.
        int left = (itemWidth - img.getWidth(null)) / 2;
        int top = (itemHeight / 2 - img.getHeight(null)) / 2;
        return new Point((int) getBounds3().getX() + left, (int) getBounds3().getY() + top + 2);
    }

    private Point imageOffset = new Point(0, 0);
}
