/*
 * Builds a JavaFX settings page for the display preferences of a ratio drawing: labels, fill,
 * price, source lines, left and right extension, start origin, label alignment, origin and ratio
 * style. initialize creates every control from the owner's FibRatioDrawing settings but lays out
 * only the rows that suit the owner's type. checkChanges compares the controls with those
 * settings, onDeactivate writes them back, and copyToPreset copies them into a RatioPreset. A
 * ratio style equal to the owner's component default is stored as null, and initialize,
 * checkChanges and onDeactivate map between that null and the default name.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.TimeRange;
import app.drawing2.FibRatioDrawing;
import drawings.TimelineDrawing;
import app.drawing.WedgeDrawing;

public final class RatioPreferencesTab extends Page {
    /**
     * Supplies the settings object this page reads and writes, and the ratio component whose
     * default style decides when a style is stored as null.
     */
    private DrawingComponent owner;

    private CheckBox showLabels;
    private CheckBox startOrigin;
    private CheckBox showSrcLines;
    private CheckBox showFill;
    private CheckBox showPrice;
    private CheckBox extendLeft;
    private CheckBox extendRight;
    private ComboBox<Enums.Align> labelAlign;
    private ComboBox<Enums.RatioOrigin> origin;
    private ComboBox<String> ratioStyle;


    public RatioPreferencesTab(SettingsDialog dialog, DrawingComponent owner) {
        super(dialog, "TAB_PREFERENCES", null);
        this.owner = owner;
    }


    @Override
    protected final void initialize() {
        FibRatioDrawing settings=owner.getSettings();
        String style = settings.getRatioStyle();
        // A blank stored style means the component default, so the combo is preselected with that
        // default's name rather than left without a selection.
        if (CommonUtils.isBlank(style)) style = ChartDefaults.getRatioStyle(owner.getRatioComponent()).getName();
        ratioStyle = createComboBox(ChartDefaults.getRatioStyles().keySet(), style);
        showLabels = createCheckBox("LBL_SHOW_RATIO_LABELS", settings.isShowLabels());
        showFill = createCheckBox("LBL_SHOW_RATIO_FILL", settings.isFillRatios());
        showPrice = createCheckBox("LBL_SHOW_RATIO_PRICE", settings.isShowPrice());
        showSrcLines = createCheckBox("LBL_SHOW_SRC_LINES", settings.isShowSrcLines());
        extendLeft = createCheckBox("LBL_EXTEND_RATIO_LEFT", settings.isExtendRatioLeft());
        extendRight = createCheckBox("LBL_EXTEND_RATIO_RIGHT", settings.isExtendRatioRight());
        startOrigin = createCheckBox("LBL_START_ORIGIN", settings.isStartOrigin());
        labelAlign = createComboBox(new Enums.Align[]{Enums.Align.RIGHT, Enums.Align.MIDDLE, Enums.Align.LEFT}, settings.getLabelAlign2());
        origin = createComboBox(Enums.RatioOrigin.values(), settings.getRatioOrigin());

        addLabeledRow("LBL_RATIO_STYLE", ratioStyle);
        addLabeledRow("", showLabels);
        addLabeledRow("", showFill);
        // TimeRange and TimelineDrawing owners get only the start-origin row, WedgeDrawing owners
        // get none of the remaining rows, and all others get the price, source-line, extension,
        // alignment and origin rows. Controls that are not shown still hold their loaded values,
        // so checkChanges finds no difference for them and onDeactivate writes them back
        // unchanged.
        if (owner instanceof TimeRange || owner instanceof TimelineDrawing) {
            addLabeledRow("", startOrigin);
        } else if (!(owner instanceof WedgeDrawing)) {
            addLabeledRow("", showPrice);
            addLabeledRow("", showSrcLines);
            addLabeledRow("", extendLeft);
            addLabeledRow("", extendRight);
            addLabeledRow("LBL_RATIO_LABEL_ALIGN", labelAlign);
            addLabeledRow("LBL_RATIO_ORIGIN", origin);
        }
    }

    @Override
    protected final boolean checkChanges() {
        FibRatioDrawing settings=owner.getSettings();
        if (settings.isExtendRatioLeft()!= extendLeft.isSelected()) return true;
        if (settings.isExtendRatioRight()!= extendRight.isSelected()) return true;
        if (settings.isShowLabels()!= showLabels.isSelected()) return true;
        if (settings.isShowSrcLines()!= showSrcLines.isSelected()) return true;
        if (settings.isFillRatios()!= showFill.isSelected()) return true;
        if (settings.isShowPrice()!= showPrice.isSelected()) return true;
        if (settings.isStartOrigin()!= startOrigin.isSelected()) return true;
        if (settings.getLabelAlign2() != labelAlign.getValue()) return true;
        if (settings.getRatioOrigin() != origin.getValue()) return true;
        String style = ratioStyle.getValue();
        // With the default name selected, a stored null or a stored default name counts as
        // unchanged and only another stored name is a change; otherwise the selection must equal
        // the stored name. Example: stored null with the default selected gives false, stored name
        // B with the default selected gives true.
        if (CommonUtils.equal(style, ChartDefaults.getRatioStyle(owner.getRatioComponent()).getName())) {
            if (settings.getRatioStyle() != null && !CommonUtils.equal(style, settings.getRatioStyle())) return true;
        } else {
            if (!CommonUtils.equal(style, settings.getRatioStyle())) return true;
        }

        return false;
    }

    @Override
    public final void onDeactivate() {
        FibRatioDrawing settings=owner.getSettings();
        // Every control is written back unconditionally, whether or not checkChanges reported a
        // difference.
        settings.setExtendRatioLeft(extendLeft.isSelected());
        settings.setExtendRatioRight(extendRight.isSelected());
        settings.setShowLabels(showLabels.isSelected());
        settings.setShowSrcLines(showSrcLines.isSelected());
        settings.setFillRatios(showFill.isSelected());
        settings.setShowPrice(showPrice.isSelected());
        settings.setStartOrigin(startOrigin.isSelected());
        settings.setLabelAlign(labelAlign.getValue());
        settings.setRatioOrigin(origin.getValue());
        String style = ratioStyle.getValue();
        // The component's default style is stored as null
        if (CommonUtils.equal(style, ChartDefaults.getRatioStyle(owner.getRatioComponent()).getName()))
            settings.setRatioStyle(null);
        else settings.setRatioStyle(style);
    }


    public final void copyToPreset(RatioPreset preset) {
        // Controls exist only after initialize, so a null field means the page was never built;
        // building it here lets a preset be taken from a page that was never opened. Start origin
        // is not copied, and the style name is copied as selected, so the default name is kept
        // rather than turned into null.
        if (extendLeft == null) initialize();
        preset.setExtendLeft(extendLeft.isSelected());
        preset.setExtendRight(extendRight.isSelected());
        preset.setFill(showFill.isSelected());
        preset.setShowLabels(showLabels.isSelected());
        preset.setShowPrice(showPrice.isSelected());
        preset.setShowSrcLines(showSrcLines.isSelected());
        preset.setLabelAlign(labelAlign.getValue());
        preset.setOrigin(origin.getValue());
        preset.setRatioStyle(CommonUtils.asString(ratioStyle.getValue()));
    }
}
