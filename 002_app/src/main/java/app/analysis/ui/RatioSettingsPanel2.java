/*
 * Provides a Swing panel with the same ratio display preferences as the JavaFX preferences page,
 * built entirely in the constructor from the owner's FibRatioDrawing settings. Controls sit in a
 * GridBagLayout with a right-aligned caption label in column 0, the control in column 1, and
 * filler panels that take spare width and height so the rows stay packed at the top left. The
 * panel keeps no change tracking: the caller invokes applyToSettings to write every control back,
 * or copyToPreset to copy them into a RatioPreset.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import app.drawing.TimeRange;
import app.drawing.WedgeDrawing;
import app.drawing2.FibRatioDrawing;
import app.layout.UiUtil;
import drawings.TimelineDrawing;

public final class RatioSettingsPanel2 extends JPanel {
    /**
     * Supplies the settings that seed the controls and receive them back, and the ratio component
     * whose default style is stored as null.
     */
    private DrawingComponent owner;

    private JCheckBox showLabels;
    private JCheckBox startOrigin;
    private JCheckBox showSrcLines;
    private JCheckBox showFill;
    private JCheckBox showPrice;
    private JCheckBox extendLeft;
    private JCheckBox extendRight;
    private JComboBox<Enums.Align> labelAlign;
    private JComboBox<Enums.RatioOrigin> origin;
    /**
     * Typed as Object because the items come from the style map's key set converted with toArray,
     * which yields Object[]; reads therefore go through CommonUtils.asString.
     */
    private JComboBox<Object> ratioStyle;


    public RatioSettingsPanel2(DrawingComponent owner) {
        this.owner = owner;
        setLayout(new GridBagLayout());
        setOpaque(false);
        FibRatioDrawing settings=owner.getSettings();

        // Check boxes get empty text because each row's caption is a separate label in column 0.
        showLabels = ComponentFactory.createCheckBox("", settings.isShowLabels());
        showSrcLines = ComponentFactory.createCheckBox("", settings.isShowSrcLines());
        showFill = ComponentFactory.createCheckBox("", settings.isFillRatios());
        showPrice = ComponentFactory.createCheckBox("", settings.isShowPrice());
        extendLeft = ComponentFactory.createCheckBox("", settings.isExtendRatioLeft());
        extendRight = ComponentFactory.createCheckBox("", settings.isExtendRatioRight());
        startOrigin = ComponentFactory.createCheckBox("", settings.isStartOrigin());
        labelAlign = ComponentFactory.createComboBox(new Enums.Align[]{Enums.Align.RIGHT, Enums.Align.MIDDLE, Enums.Align.LEFT});
        labelAlign.setSelectedItem(settings.getLabelAlign2());
        origin = ComponentFactory.createComboBox(Enums.RatioOrigin.values());
        origin.setSelectedItem(settings.getRatioOrigin());
        ratioStyle = ComponentFactory.createComboBox(ChartDefaults.getRatioStyles().keySet().toArray());
        String style = settings.getRatioStyle();
        // A blank stored style means the component default, so the default's name is selected
        // instead.
        if (CommonUtils.isBlank(style)) style = ChartDefaults.getRatioStyle(owner.getRatioComponent()).getName();
        ratioStyle.setSelectedItem(style);

        // One constraints object is reused for every add; GridBagLayout copies the constraints
        // when a component is added, so each field set below carries over to later rows until it
        // is reset.
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridy = 0; grid.gridx = 0;
        grid.fill = GridBagConstraints.NONE;
        grid.gridwidth = 1;
        grid.weightx = 0;
        // Only the first row, holding the style combo, gets an 8-pixel top gap.
        grid.insets.top = 8;
        grid.insets.bottom = 2;
        grid.insets.left = 15;
        grid.anchor = GridBagConstraints.EAST;
        add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_STYLE"), true), grid);
        grid.gridx++;
        grid.insets.left = 5;
        grid.anchor = GridBagConstraints.WEST;
        add(ratioStyle, grid);
        grid.gridx++;
        // Column 2 holds a filler with weightx 1 that absorbs all extra width, keeping the label
        // and control columns at their preferred widths on the left; only the first row has it,
        // and that is enough for the whole column.
        grid.weightx = 1;
        grid.fill = GridBagConstraints.BOTH;
        add(UiUtil.createTransparentPanel(), grid);
        // Resets for the following rows: no top gap, a 6-pixel bottom gap and no horizontal
        // weight, so the filler settings do not leak into them.
        grid.insets.top = 0;
        grid.fill = GridBagConstraints.NONE;
        grid.insets.bottom = 6;
        grid.weightx = 0;

        // Each row repeats one pattern: caption at column 0 anchored east with a 15-pixel left
        // inset, control at column 1 anchored west with a 5-pixel left inset.
        grid.gridy++; grid.gridx = 0;
        grid.insets.left = 15;
        grid.anchor = GridBagConstraints.EAST;
        add(ComponentFactory.createLabel(Messages.getString("LBL_SHOW_RATIO_LABELS"), true), grid);
        grid.gridx++;
        grid.insets.left = 5;
        grid.anchor = GridBagConstraints.WEST;
        add(showLabels, grid);

        grid.gridy++; grid.gridx = 0;
        grid.insets.left = 15;
        grid.anchor = GridBagConstraints.EAST;
        add(ComponentFactory.createLabel(Messages.getString("LBL_SHOW_RATIO_FILL"), true), grid);
        grid.gridx++;
        grid.insets.left = 5;
        grid.anchor = GridBagConstraints.WEST;
        add(showFill, grid);

        // TimeRange and TimelineDrawing owners get only the start-origin row, WedgeDrawing owners
        // none of the rest, all others the price, source-line, extension, alignment and origin
        // rows. Controls left out still hold their loaded values, so applyToSettings writes them
        // back unchanged.
        if (owner instanceof TimeRange || owner instanceof TimelineDrawing) {
            grid.gridy++; grid.gridx = 0;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_START_ORIGIN"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(startOrigin, grid);
        } else if (!(owner instanceof WedgeDrawing)) {
            grid.gridy++; grid.gridx = 0;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_SHOW_RATIO_PRICE"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(showPrice, grid);

            grid.gridy++; grid.gridx = 0;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_SHOW_SRC_LINES"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(showSrcLines, grid);

            grid.gridy++; grid.gridx = 0;
            // The two extension rows sit closer together with a 3-pixel bottom gap; the alignment
            // and origin rows below reset it to 0.
            grid.insets.bottom = 3;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_EXTEND_RATIO_LEFT"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(extendLeft, grid);
            grid.gridy++; grid.gridx = 0;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_EXTEND_RATIO_RIGHT"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(extendRight, grid);

            grid.gridy++; grid.gridx = 0;
            grid.insets.bottom = 0;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_LABEL_ALIGN"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(labelAlign, grid);

            grid.gridy++; grid.gridx = 0;
            grid.insets.bottom = 0;
            grid.insets.left = 15;
            grid.anchor = GridBagConstraints.EAST;
            add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_ORIGIN"), true), grid);
            grid.gridx++;
            grid.insets.left = 5;
            grid.anchor = GridBagConstraints.WEST;
            add(origin, grid);
        }

        // A final filler in its own row with weighty 1 takes all extra height so the rows stay at
        // the top.
        grid.gridy++; grid.gridx = 0;
        grid.weighty = 1;
        grid.insets.top = grid.insets.bottom = 0;
        add(UiUtil.createTransparentPanel(), grid);
    }


    /**
     * Writes all controls back, including those not shown for this owner type; the casts are
     * needed because getSelectedItem returns Object.
     */
    public final void applyToSettings() {
        FibRatioDrawing settings = owner.getSettings();

        settings.setExtendRatioLeft(extendLeft.isSelected());
        settings.setExtendRatioRight(extendRight.isSelected());
        settings.setShowLabels(showLabels.isSelected());
        settings.setShowSrcLines(showSrcLines.isSelected());
        settings.setFillRatios(showFill.isSelected());
        settings.setShowPrice(showPrice.isSelected());
        settings.setStartOrigin(startOrigin.isSelected());
        settings.setLabelAlign((Enums.Align) labelAlign.getSelectedItem());
        settings.setRatioOrigin((Enums.RatioOrigin) origin.getSelectedItem());
        String style = CommonUtils.asString(ratioStyle.getSelectedItem());
        // The component's default style is stored as null
        if (CommonUtils.equal(style, ChartDefaults.getRatioStyle(owner.getRatioComponent()).getName()))
            settings.setRatioStyle(null);
        else settings.setRatioStyle(style);
    }


    /**
     * Copies the same values as applyToSettings except start origin, and keeps the style name as
     * selected, so the default style's name goes into the preset rather than null.
     */
    public final void copyToPreset(RatioPreset preset) {
        preset.setExtendLeft(extendLeft.isSelected());
        preset.setExtendRight(extendRight.isSelected());
        preset.setFill(showFill.isSelected());
        preset.setShowLabels(showLabels.isSelected());
        preset.setShowPrice(showPrice.isSelected());
        preset.setShowSrcLines(showSrcLines.isSelected());
        preset.setLabelAlign((Enums.Align)labelAlign.getSelectedItem());
        preset.setOrigin((Enums.RatioOrigin)origin.getSelectedItem());
        preset.setRatioStyle(CommonUtils.asString(ratioStyle.getSelectedItem()));
    }

}
