/*
 * Builds a JavaFX settings page that chooses which ratio kinds a drawing shows, or a named ratio
 * preset to apply. The constructor picks the header from supportsRatioTypes; initialize creates
 * every control from the owner's FibRatioDrawing settings and lays out only those that fit the
 * owner's type and the user's entitlements. checkChanges and onDeactivate follow the same
 * owner-type branches to compare and write back the controls, and onDeactivate then applies any
 * chosen preset on top. hasEnabledRatios and the supports methods answer from the owner's type,
 * entitlements and stored settings rather than from the controls.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;
import com.melsanex.platform.ui.draw.component.RatioComponent;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.ForkComponent;
import app.drawing.RegressionDrawing;
import app.drawing.TimeRange;
import app.drawing.TrendLine;
import app.drawing.WedgeDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.ForkDrawing;
import app.drawing2.RatioGrid;
import drawings.TimelineDrawing;

public final class RatioTypeTab extends Page {

	/**
	 * Its runtime type selects the branch in every method, and its settings are cast to RatioGrid
	 * or ForkDrawing to match.
	 */
	private DrawingComponent owner;

    private CheckBox showRatios;
    private CheckBox retracement;
    private CheckBox extension;
    private CheckBox gannFan;
    private CheckBox fan;
	private CheckBox circle;
	private CheckBox arc;
    private CheckBox halfArc;
    private ComboBox<Enums.ForkRatio> forkRatio;
    /**
     * Starts on a localized prompt message; checkChanges and onDeactivate treat any value that is
     * not a key of the preset map, such as that prompt, as no preset chosen.
     */
    private ComboBox<String> presetCombo;

    //Ratio Grid
    private CheckBox showGrid;
    private CheckBox invertGrid;
    private CheckBox topArc;
    private CheckBox bottomArc;
    private CheckBox topFan;
    private CheckBox bottomFan;

	public RatioTypeTab(SettingsDialog dialog, DrawingComponent owner) {
		super(dialog, "TAB_RATIO_TYPE", null);
		this.owner = owner;
        // The header is fixed here from the owner's type, before initialize runs.
        setHeader((supportsRatioTypes() ? "MSG_RATIO_TYPE" : "MSG_RATIO_PRESET"));
	}

	@Override
	protected final void initialize() {
		FibRatioDrawing settings=owner.getSettings();

        presetCombo = createComboBox(ChartDefaults.getRatioPresets().keySet(), getMessage("LBL_SELECT_PRESET"));
        // Only ForkDrawing settings carry a fork ratio; for other owners the combo starts with no
        // value and is never laid out.
        forkRatio = createComboBox(Enums.ForkRatio.values(), settings instanceof ForkDrawing ? ((ForkDrawing)settings).getForkRatio() : null);
        showRatios = createCheckBox("LBL_SHOW_RATIOS", settings.getShowRatios());
        retracement = createCheckBox("LBL_RATIO_RETRACEMENT", settings.isRetracement());
        extension = createCheckBox("LBL_RATIO_EXTENSION", settings.isExtension());
        fan = createCheckBox("LBL_RATIO_FAN", settings.isFan());
        gannFan = createCheckBox("LBL_RATIO_GANN_FAN", settings.isGannFan());
        circle = createCheckBox("LBL_RATIO_CIRCLE", settings.isCircles());
        arc = createCheckBox("LBL_RATIO_ARC", settings.isArcs());
        halfArc = createCheckBox("LBL_RATIO_HALF_ARC", settings.isHalfArcs());

        // The six grid boxes start unselected and are loaded only when the owner is a
        // RatioGridDrawing, whose settings are then cast to RatioGrid; for other owners they stay
        // unused.
        showGrid = createCheckBox("LBL_RATIO_SHOW_GRID");
        invertGrid = createCheckBox("LBL_RATIO_INVERT_GRID");
        topArc = createCheckBox("LBL_RATIO_TOP_ARC");
        bottomArc = createCheckBox("LBL_RATIO_BOTTOM_ARC");
        topFan = createCheckBox("LBL_RATIO_TOP_FAN");
        bottomFan = createCheckBox("LBL_RATIO_BOTTOM_FAN");
        if (owner instanceof RatioGridDrawing) {
            RatioGrid grid=(RatioGrid)settings;
            invertGrid.setSelected(grid.isInvertGrid());
            showGrid.setSelected(grid.isShowGrid());
            topArc.setSelected(grid.isShowTopArc());
            bottomArc.setSelected(grid.isShowBottomArc());
            topFan.setSelected(grid.isShowTopFan());
            bottomFan.setSelected(grid.isShowBottomFan());
        }

        // The preset row needs the hasAdvRatios entitlement; without it the combo keeps its
        // prompt, so no preset is ever applied.
        if (Entitlements.hasAdvRatios()) addLabeledRow("LBL_RATIO_PRESET", presetCombo);
        // Fork owners show only the preset row and the fork ratio combo, so the check boxes below
        // are skipped.
        if (owner instanceof ForkComponent) {
            addLabeledRow("LBL_RATIO_TYPE", forkRatio);
            return;
        }
        // Timeline, expansion and ratio-component owners show at most the preset row, matching the
        // preset header chosen in the constructor.
        if (!supportsRatioTypes()) {
            return;
        }
        // Collects the boxes to show, in display order; for a generic owner the fan, circle and
        // arc boxes are added only when their supports checks pass.
        List<CheckBox> cbs=new ArrayList<>();
        if (owner instanceof TimeRange) cbs.add(showRatios);
        else if (owner instanceof WedgeDrawing) cbs.add(arc);
        else if (owner instanceof RatioGridDrawing) {
            cbs.add(showGrid);
            cbs.add(invertGrid);
            cbs.add(topFan);
            cbs.add(bottomFan);
            cbs.add(topArc);
            cbs.add(bottomArc);
        } else if (!(owner instanceof ForkComponent)) {
            cbs.add(retracement);
            cbs.add(extension);
            if (supportsFan()) {
                cbs.add(fan);
                cbs.add(gannFan);
            }
            if (supportsCircle()) {
                cbs.add(circle);
            }
            if (supportsArc()) {
                cbs.add(arc);
                cbs.add(halfArc);
            }
        }
        if (CommonUtils.isEmpty(cbs)) return;
        GridPane grid=getGrid();
        addRows(grid, cbs, 20);
        setRowSpacing(grid, 2);
	}

	@Override
	protected final boolean checkChanges() {
		FibRatioDrawing settings=owner.getSettings();
        String name=presetCombo.getValue();
        RatioPreset preset;
        // A chosen preset always counts as a change, whatever the boxes show, because onDeactivate
        // will apply it.
        if ((preset=ChartDefaults.getRatioPresets().get(name))!=null) return true;

        // Mirrors the branches of onDeactivate. A WedgeDrawing owner falls into the last branch,
        // so its hidden retracement and extension boxes are compared too; they keep their loaded
        // values and report no difference.
        if (owner instanceof TimeRange) {
            if (settings.getShowRatios() != showRatios.isSelected()) return true;
        } else if (owner instanceof RatioGridDrawing) {
            RatioGrid grid=(RatioGrid)settings;
            if (grid.isShowGrid() != showGrid.isSelected()) return true;
            if (grid.isInvertGrid() != invertGrid.isSelected()) return true;
            if (grid.isShowTopArc() != topArc.isSelected()) return true;
            if (grid.isShowBottomArc() != bottomArc.isSelected()) return true;
            if (grid.isShowTopFan() != topFan.isSelected()) return true;
            if (grid.isShowBottomFan() != bottomFan.isSelected()) return true;
        } else if (owner instanceof ForkComponent) {
            if (((ForkDrawing)settings).getForkRatio() != forkRatio.getValue()) return true;
        } else {
            if (settings.isRetracement() != retracement.isSelected()) return true;
            if (settings.isExtension() != extension.isSelected()) return true;
            if (supportsFan()) {
                if (settings.isGannFan() != gannFan.isSelected()) return true;
                if (settings.isFan() != fan.isSelected()) return true;
            }
            if (supportsCircle()) {
                if (settings.isCircles() != circle.isSelected()) return true;
            }
            if (supportsArc()) {
                if (settings.isArcs() != arc.isSelected()) return true;
                if (settings.isHalfArcs() != halfArc.isSelected()) return true;
            }
        }
        return false;
	}

	@Override
	public final void onDeactivate() {
		FibRatioDrawing settings=owner.getSettings();
        // Writes only the fields that belong to the owner's type; in the last branch fan, circle
        // and arc values are written only when their supports checks pass.
        if (owner instanceof TimeRange) {
            settings.setShowRatios(showRatios.isSelected());
        } else if (owner instanceof RatioGridDrawing) {
            RatioGrid grid=(RatioGrid)settings;
            grid.setShowGrid(showGrid.isSelected());
            grid.setInvertGrid(invertGrid.isSelected());
            grid.setShowTopArc(topArc.isSelected());
            grid.setShowBottomArc(bottomArc.isSelected());
            grid.setShowTopFan(topFan.isSelected());
            grid.setShowBottomFan(bottomFan.isSelected());
        } else if (owner instanceof ForkComponent) {
            ((ForkDrawing)settings).setForkRatio(forkRatio.getValue());
        } else {
            settings.setRetracement(retracement.isSelected());
            settings.setExtension(extension.isSelected());
            if (supportsFan()) {
                settings.setGannFan(gannFan.isSelected());
                settings.setFan(fan.isSelected());
            }
            if (supportsCircle()) {
                settings.setCircles(circle.isSelected());
            }
            if (supportsArc()) {
                settings.setArcs(arc.isSelected());
                settings.setHalfArcs(halfArc.isSelected());
            }
        }
        // Applied after the boxes are written, so whatever the preset's apply method sets replaces
        // the values just taken from the boxes.
        String name=presetCombo.getValue();
        RatioPreset preset;
        if ((preset=ChartDefaults.getRatioPresets().get(name))!=null)
            preset.apply(owner.getSettings());
	}

    /**
     * Reads the stored settings, not the controls, so edits count only after onDeactivate has
     * written them. Owners without ratio types always report true; a RatioGridDrawing with grid,
     * both fans and both arcs off reports false even when invertGrid is set, and a fork with
     * ForkRatio.NONE reports false.
     */
    public final boolean hasEnabledRatios() {
	    if (!supportsRatioTypes()) return true;
        FibRatioDrawing settings=owner.getSettings();
        if (owner instanceof RatioGridDrawing) {
            RatioGrid grid=(RatioGrid)settings;
            if (grid.isShowGrid() || grid.isShowTopFan() || grid.isShowBottomFan()
                    || grid.isShowTopArc() || grid.isShowBottomArc())
                return true;
            return false;
        }
        if (owner instanceof ForkComponent) {
            if (((ForkDrawing)settings).getForkRatio()!=Enums.ForkRatio.NONE) return true;
            return false;
        }
        // Any other owner reports true when at least one of these eight flags is set.
        if (settings.getShowRatios() || settings.isRetracement() || settings.isExtension() ||
                settings.isFan() || settings.isGannFan() || settings.isCircles() || settings.isArcs() || settings.isHalfArcs())
            return true;
        return false;
    }

    /**
     * Timeline, expansion and ratio-component owners have no ratio kinds to pick, only presets.
     */
    public final boolean supportsRatioTypes() {
        if (owner instanceof TimelineDrawing || owner instanceof ExpansionComponent || owner instanceof RatioComponent) return false;
        return true;
    }

    /**
     * Fans need the hasAdvFibOrGann entitlement and are offered only on TrendLine and
     * RegressionDrawing owners.
     */
    private boolean supportsFan() {
        if (!Entitlements.hasAdvFibOrGann()) return false;
        return (owner instanceof TrendLine || owner instanceof RegressionDrawing);
    }
    /**
     * Arcs need the same entitlement and are also offered on WedgeDrawing owners.
     */
    private boolean supportsArc() {
        if (!Entitlements.hasAdvFibOrGann()) return false;
        return (owner instanceof TrendLine || owner instanceof WedgeDrawing ||
                owner instanceof RegressionDrawing);
    }
    /**
     * Circles follow the same rule as fans: entitlement plus a TrendLine or RegressionDrawing
     * owner.
     */
    private boolean supportsCircle() {
        if (!Entitlements.hasAdvFibOrGann()) return false;
        return (owner instanceof TrendLine || owner instanceof RegressionDrawing);
    }
}
