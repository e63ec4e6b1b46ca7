/*
 * Describes a second instrument overlaid on a chart: which instrument, how its bars are drawn (bar
 * type, input field, two colours) and flags for axis, inversion, updates, label, legend and a
 * shift. createRenderer builds an InstrumentOverlay only once an instrument is set.
 * writeAttributes and writeChildren save the settings as an instrument_study element with the
 * instrument's own XML as a child, readXml and the static createFromElement restore them, and
 * copyFrom copies them from another instance.
 */
package app.drawing2;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isSameColor;
import static com.melsanex.common.CommonUtils.parseBoolean;
import static com.melsanex.common.CommonUtils.parseInt;
import static com.melsanex.common.CommonUtils.writeColor;

import com.melsanex.common.Colors;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.io.Figure2;
import app.study.InstrumentOverlay;

public final class InstrumentStudy extends ChartDrawing {
    private boolean visible = true;
    /**
     * Both may be null; getBarColor substitutes Colors.STEEL_BLUE for a null barColor, while
     * barColor2 is used exactly as stored.
     */
    private Color barColor, barColor2;
    private MWInstrument instrument;
    /**
     * Starts as a line drawn from the close input; besides a barType attribute, readXml can also
     * switch it to NO_BARS through the showBars attribute.
     */
    private Enums.BarType barType = Enums.BarType.LINE;
    private BarInput barInput = BarInput.CLOSE;
    private boolean showAxis = true;
    private boolean inverted = false;
    private boolean barUpdates = true;
    private boolean showLabel = false;
    private boolean showLegend = true;
    private boolean lockShift = true;
    private int shift = 0;

    public InstrumentStudy() {
        barType = Enums.BarType.LINE;
    }

    @Override
    public final String getTagName2() {
        return "instrument_study";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        // Without an instrument this returns null instead of a renderer.
        if (instrument == null) return null;
        return new InstrumentOverlay(this, (Graph) area);
    }

    public final MWInstrument getInstrument() {
        return instrument;
    }

    public final void setInstrument(final MWInstrument instrument) {
        this.instrument = instrument;
    }

    public final Enums.BarType getBarType() {
        return barType;
    }

    public final void setBarType(final Enums.BarType barType) {
        this.barType = barType;
    }

    public final BarInput getBarInput() {
        return barInput;
    }

    public final void setBarInput(final BarInput barInput) {
        this.barInput = barInput;
    }

    /**
     * Falls back to STEEL_BLUE when no colour is set, so writeChildren treats an unset colour and
     * an explicit STEEL_BLUE alike.
     */
    private Color getBarColor() {
        return barColor == null ? Colors.STEEL_BLUE : barColor;
    }

    /** The overlay's line colour; null when the theme's colour applies. */
    public final Color getColor() { return getLineColor(); }

    /** Pane insets kept from older chart files. */
    private Float topInset, bottomInset;
    public final void setTopInset(Float inset) { topInset = inset; }
    public final void setBottomInset(Float inset) { bottomInset = inset; }

    public final void setShowAxis(final boolean showAxis) {
        this.showAxis = showAxis;
    }

    public final boolean isShowAxis() {
        return showAxis;
    }

    public final void setInverted(final boolean inverted) {
        this.inverted = inverted;
    }

    public final boolean isInverted() {
        return inverted;
    }

    public final boolean isBarUpdates() {
        return barUpdates;
    }

    public final void setBarUpdates(final boolean barUpdates) {
        this.barUpdates = barUpdates;
    }

    public final boolean isShowLabel() {
        return showLabel;
    }

    public final void setShowLabel(final boolean showLabel) {
        this.showLabel = showLabel;
    }

    public final boolean isShowLegend() {
        return showLegend;
    }

    public final void setShowLegend(final boolean showLegend) {
        this.showLegend = showLegend;
    }

    public final int getShift() {
        return shift;
    }

    public final void setShift(final int shift) {
        this.shift = shift;
    }

    public final boolean isLockShift() {
        return lockShift;
    }

    public final void setLockShift(final boolean lockShift) {
        this.lockShift = lockShift;
    }

    @Override
    protected final void writeAttributes(final PrintWriter writer) {
        super.writeAttributes(writer);
        // The enums are saved by name() so readXml can rebuild them with valueOf; the flags and
        // shift are printed as true/false and decimal text.
        writer.write(" barType=\"" + barType.name() + "\"" +
                " barInput=\"" + barInput.name() + "\"" +
                " showAxis=\"" + showAxis + "\"" +
                " barUpdates=\"" + barUpdates + "\"" +
                " showLabel=\"" + showLabel + "\"" +
                " showLegend=\"" + showLegend + "\"" +
                " shift=\"" + shift + "\"" +
                " lockShift=\"" + lockShift + "\"" +
                " inverted=\"" + inverted + "\"");
    }

    @Override
    protected final void writeChildren(PrintWriter writer, String indent) {
        super.writeChildren(writer, indent);
        // The bar colour is written only when it differs from STEEL_BLUE; because getBarColor
        // turns null into STEEL_BLUE, both an unset colour and an explicit STEEL_BLUE produce no
        // barColor element.
        if (!isSameColor(getBarColor(), Colors.STEEL_BLUE))
            writeColor(writer, getBarColor(), "barColor", indent);
        writeColor(writer, barColor2, "barColor2", indent);
        // The instrument element is written only when an instrument is set.
        if (instrument != null) writer.println(indent + instrument.toXML());
    }

    @Override
    protected final void readXml(Element elem) {
        super.readXml(elem);
        String s;

        // Enum.valueOf throws IllegalArgumentException for a name the enum does not have; these
        // two calls have no catch, so the exception leaves readXml.
        if (!isEmpty(s = elem.getAttribute("barType"))) {
            barType = Enums.BarType.valueOf(s);
        }

        if (!isEmpty(s = elem.getAttribute("barInput"))) {
            barInput = BarInput.valueOf(s);
        }
        // Both colours are read whether or not the child element exists, so a missing child leaves
        // whatever readColor returns for it.
        barColor = readColor("barColor", elem);
        barColor2 = readColor("barColor2", elem);
        if (!isEmpty(s = elem.getAttribute("showAxis"))) {
            showAxis = parseBoolean(s);
        }
        if (!isEmpty(s = elem.getAttribute("inverted"))) {
            inverted = parseBoolean(s);
        }
        if (!isEmpty(s = elem.getAttribute("barUpdates"))) {
            barUpdates = parseBoolean(s);
        }
        if (!isEmpty(s = elem.getAttribute("showLabel"))) {
            showLabel = parseBoolean(s);
        }
        if (!isEmpty(s = elem.getAttribute("showLegend"))) {
            showLegend = parseBoolean(s);
        }
        // read-only attribute, no longer written
        if (!isEmpty(s = elem.getAttribute("showBars"))) {
            // Read after barType, so showBars="false" overrides it: barType="LINE" with
            // showBars="false" ends as NO_BARS, while showBars="true" leaves barType unchanged.
            boolean showBars = parseBoolean(s);
            if (!showBars) barType = Enums.BarType.NO_BARS;
        }
        if (!isEmpty(s = elem.getAttribute("shift"))) {
            shift = parseInt(s);
        }
        if (!isEmpty(s = elem.getAttribute("lockShift"))) {
            lockShift = parseBoolean(s);
        }

        // A MWException while reading the instrument is printed and swallowed, so the settings
        // above stay loaded and instrument keeps the value it had before, null on a fresh
        // instance.
        try {
            Element e = HttpUtil.findChildElement("instrument", elem);
            instrument = MWInstrument.read(e);
        } catch (MWException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean supportsDefaultOutline() {
        // Returns the visible field, which starts as true.
        return visible;
    }

    /**
     * Builds and fills an instance only when the element's tag is instrument_study, the name
     * getTagName2 reports, and returns null for any other tag.
     */
    public static InstrumentStudy createFromElement(Element elem) {
        InstrumentStudy pos;
        String name = elem.getTagName();
        if (!isEmpty(name) && name.equals("instrument_study")) {
            pos = new InstrumentStudy();
            pos.readXml(elem);
            return pos;
        } else {
            return null;
        }
    }

    @Override
    public final void copyFrom(final Figure2 other) {
        super.copyFrom(other);
        // The cast requires other to be an InstrumentStudy; the instrument and both colours are
        // shared by reference.
        final InstrumentStudy overlay = (InstrumentStudy) other;
        instrument = overlay.instrument;
        barType = overlay.barType;
        barInput = overlay.barInput;
        barColor = overlay.barColor;
        barColor2 = overlay.barColor2;
        showAxis = overlay.showAxis;
        inverted = overlay.inverted;
        barUpdates = overlay.barUpdates;
        showLabel = overlay.showLabel;
        showLegend = overlay.showLegend;
        shift = overlay.shift;
        lockShift = overlay.lockShift;
    }
}
