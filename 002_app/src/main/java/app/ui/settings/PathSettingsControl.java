/*
 * Builds one row of JavaFX editors for a named path and keeps the stored settings in step with
 * them. The constructor reads the stored PathInfo, falling back to the descriptor's defaults value
 * by value, then lays the row out from the color policy and the bars, path and points flags.
 * Values with an editor live in that editor, and the rest live in plain fields that change only
 * through setters. savePath turns the current state into a PathInfo and stores it under the
 * descriptor's name, and updateEnabledState greys editors out.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;

import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.PointTypeMenuButton;

import java.awt.Color;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * Row of editors for one path setting. Values come from the stored PathInfo and are written back
 * by savePath, on each change the editors report.
 */
public final class PathSettingsControl extends ThemedHBox {

	private FXColorMenuButton primaryColorControl;
	private FXColorMenuButton secondaryColorControl;
	private LineWidthMenuButton widthControl;
	private LineDashMenuButton dashControl;
	private ComboBox pointSizeCombo;
	private PointTypeMenuButton pointStyleControl;
	private CheckBox enabledCheckBox;
	private Button advancedButton;

	/**
	 * The descriptor supplies the path name used as the settings key, the default values, and
	 * which optional controls the row may show.
	 */
	private PathDescriptor descriptor;
	private Settings settings;

	/**
	 * State with no editor in the row. Setters change these without laying out again or saving, so
	 * callers call refreshControls or savePath afterwards as needed.
	 */
	private Color color3;
	private Color color4;
	private Double gradientCenter;
	private ColorPolicy colorPolicy;
	private ShadeType shadeType;
	private boolean showPath;
	private boolean showAsBars;
	private boolean showPoints;
	private boolean showAllPoints;
	private int barCenter;
	private int maxPoints;
	private Integer fixedWidth;

	public PathSettingsControl(PathDescriptor descriptor, Settings settings, boolean disabled) {
		this.settings = settings;
		this.descriptor = descriptor;
		// Null when nothing is stored under this name yet. In that case every value below comes
		// from the descriptor, so a fresh path takes the descriptor's color policy and flags.
		PathInfo path = settings.getPath(descriptor.getName());
		this.color3 = (path == null ? descriptor.getColor3() : path.getColor3());
		this.color4 = (path == null ? descriptor.getColor4() : path.getColor4());
		this.showAllPoints = (path == null ? descriptor.isShowAllPoints() : path.isShowAllPoints());
		this.maxPoints = (path == null ? descriptor.getMaxPoints() : path.getMaxPoints());
		this.showPoints = (path == null ? descriptor.isShowPoints() : path.isShowPoints());
		this.showPath = (path == null ? descriptor.isShowPath() : path.isShowPath());
		this.showAsBars = (path == null ? descriptor.isShowAsBars() : path.isShowAsBars());
		this.barCenter = (path == null ? descriptor.getBarCenter() : path.getBarCenter());
		this.fixedWidth = (path == null ? descriptor.getFixedWidth() : path.getFixedWidth());
		this.colorPolicy = (path == null ? descriptor.getColorPolicy() : path.getColorPolicy());
		this.shadeType = (path == null ? descriptor.getShadeType() : path.getShadeType());
		this.gradientCenter = (path == null ? descriptor.getGradientCenter() : path.getGradientCenter());

		// Colors, width, dash, point size and type, and the enabled flag go straight into their
		// editors, which hold them from then on; the getters and savePath read them back.
		this.primaryColorControl = createColorButton((path == null ? descriptor.getColor() : path.getColor()));
		this.secondaryColorControl = createColorButton((path == null ? descriptor.getColor2() : path.getColor2()));
		this.pointSizeCombo = createComboBox(Size.values(),
				(path == null ? descriptor.getPointSize() : path.getPointSize()));
		// Given the point size as well, so it starts with the same size as the combo; the combo
		// listener below keeps the two matched afterwards.
		this.pointStyleControl = new PointTypeMenuButton(
				(path == null ? descriptor.getPointType() : path.getPointType()),
				(path == null ? descriptor.getPointSize() : path.getPointSize()));
		this.widthControl = createLineWidthButton((path == null ? descriptor.getWidth() : path.getWidth()));
		this.dashControl = createLineDashButton((path == null ? descriptor.getDash() : path.getDash()));
		this.enabledCheckBox = createCheckBox("LBL_DISPLAY",
				(path == null ? descriptor.isEnabled() : path.isEnabled()));
		// Opens the properties dialog on this row, passing the row itself so the dialog can reach
		// its getters and setters.
		this.advancedButton = createIconButton(Icon.PENCIL,
				(EventHandler) (event -> new PathPropertiesDialog(this, descriptor).show()));

		// Keeps the point style button's size in step with the combo. A point type change calls
		// savePath; the other editors' changes reach it through onInputChanged.
		pointSizeCombo.valueProperty().addListener((ChangeListener) ((observable, oldValue, newValue) -> {
			// The combo is raw, so the new value is cast to Size; the combo is filled from
			// Size.values().
			pointStyleControl.setSize((Size) newValue);
		}));
		pointStyleControl.pointTypeProperty()
				.addListener((ChangeListener) ((observable, oldValue, newValue) -> savePath()));

		// Runs after every field above is set, because the layout reads colorPolicy, showAsBars,
		// showPath, showPoints and the second color.
		layoutControls();
		// Disabling first makes isDisable() true inside updateEnabledState, so the editors and the
		// enabled checkbox all start greyed out.
		if (disabled)
			setDisable(true);
		updateEnabledState();
	}

	/**
	 * Only rebuilds the layout and does not save. Call it after setters change the color policy or
	 * the bars, path or points flags.
	 */
	public final void refreshControls() {
		layoutControls();
	}

	private void layoutControls() {
		// Clearing first lets the layout run again without adding the same nodes twice.
		getChildren().clear();

		// PRICE_BAR hides both color buttons. Otherwise the second button appears only for a
		// non-solid policy whose second color is not null.
		if (descriptor.isSupportsColor() && (colorPolicy != ColorPolicy.PRICE_BAR)) {
			addChildren(this.primaryColorControl);
			if (colorPolicy != ColorPolicy.SOLID && this.secondaryColorControl.getAwtColor() != null) {
				addChildren(this.secondaryColorControl);
			}
		}

		// Bars hide the width, dash and point editors. showPath wins over showPoints, so a path
		// with both shows only width and dash, and a path with neither shows none of them.
		if (!showAsBars) {
			if (showPath)
				addChildren(this.widthControl, this.dashControl);
			else if (showPoints)
				addChildren(this.pointSizeCombo, this.pointStyleControl);
		}

		// Optional controls come last, in this order, and only when the descriptor supports them.
		if (descriptor.isSupportsAdvancedPanel()) {
			addChildren(advancedButton);
		}
		if (descriptor.isSupportsDisable()) {
			addChildren(enabledCheckBox);
		}
	}

	/**
	 * Read live from the button, so it reflects any edit that has not been saved yet.
	 */
	public final Color getColor1() {
		return this.primaryColorControl.getAwtColor();
	}

	public final void setColor1(Color color) {
		this.primaryColorControl.setAwtColor(color);
	}

	public final Color getColor2() {
		return this.secondaryColorControl.getAwtColor();
	}

	public final void setColor2(Color color) {
		this.secondaryColorControl.setAwtColor(color);
	}

	public final Color getColor3() {
		return color3;
	}

	public final void setColor3(Color color) {
		this.color3 = color;
	}

	public final Color getColor4() {
		return color4;
	}

	public final void setColor4(Color color) {
		this.color4 = color;
	}

	public final ColorPolicy getColorPolicy() {
		return this.colorPolicy;
	}

	public final void setColorPolicy(ColorPolicy type) {
		this.colorPolicy = type;
	}

	public final ShadeType getShadeType() {
		return this.shadeType;
	}

	public final void setShadeType(ShadeType type) {
		this.shadeType = type;
	}

	public final Double getGradientCenter() {
		return this.gradientCenter;
	}

	public final void setGradientCenter(Double point) {
		this.gradientCenter = point;
	}

	public final float getLineWidth() {
		return widthControl.getLineWidth();
	}

	public final void setLineWidth(float width) {
		widthControl.setLineWidth(width);
	}

	public final float[] getDash() {
		return dashControl.getDashPattern();
	}

	public final void setDash(float[] pattern) {
		dashControl.setDashPattern(pattern);
	}

	public final Size getPointSize() {
		return (Size) pointSizeCombo.getValue();
	}

	public final void setPointSize(Size size) {
		pointSizeCombo.setValue(size);
	}

	public final PointType getPointType() {
		return pointStyleControl.getPointType();
	}

	public final void setPointType(PointType type) {
		pointStyleControl.setPointType(type);
	}

	public final boolean isShowPoints() {
		return showPoints;
	}

	public final void setShowPoints(boolean show) {
		this.showPoints = show;
	}

	public final boolean isShowPath() {
		return showPath;
	}

	public final void setShowPath(boolean show) {
		this.showPath = show;
	}

	public final boolean isShowAllPoints() {
		return showAllPoints;
	}

	public final void setShowAllPoints(boolean showAll) {
		this.showAllPoints = showAll;
	}

	public final boolean isShowAsBars() {
		return showAsBars;
	}

	public final void setShowAsBars(boolean asBars) {
		this.showAsBars = asBars;
	}

	public final Integer getFixedWidth() {
		return fixedWidth;
	}

	public final void setFixedWidth(Integer width) {
		this.fixedWidth = width;
	}

	public final int getMaxPoints() {
		return maxPoints;
	}

	public final void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	/**
	 * Reports the checkbox state, not the node's disabled state; savePath stores this value.
	 */
	public final boolean isEnabled() {
		return enabledCheckBox.isSelected();
	}

	public final void setEnabled(boolean enabled) {
		enabledCheckBox.setSelected(enabled);
	}

	/** An editor of this row reported a change (Refreshable2.notifyInputChanged): the path stores it. */
	@Override
	public void onInputChanged() {
		savePath();
		updateEnabledState();
	}

	/**
	 * Picks one of three PathInfo forms. Without showPath it uses the point form, whatever
	 * showPoints says; with showPath only, the line form; with both, the form carrying line and
	 * point values. barCenter is set only in the constructor, so every save writes back the loaded
	 * value.
	 */
	public final void savePath() {
		PathInfo info = null;
		// Points only, line only, or line with points
		if (!showPath) {
			info = new PathInfo(this.primaryColorControl.getAwtColor(), this.secondaryColorControl.getAwtColor(),
					this.color3, this.color4, this.colorPolicy, this.gradientCenter, this.shadeType,
					this.pointStyleControl.getPointType(), getPointSize(), this.maxPoints, this.showAllPoints,
					enabledCheckBox.isSelected(), descriptor.isContinuous(), this.showAsBars, this.barCenter,
					this.fixedWidth);
		} else if (!showPoints) {
			info = new PathInfo(this.primaryColorControl.getAwtColor(), this.secondaryColorControl.getAwtColor(),
					this.color3, this.color4, this.colorPolicy, this.gradientCenter, this.shadeType,
					widthControl.getLineWidth(), dashControl.getDashPattern(), this.maxPoints,
					this.showAllPoints, enabledCheckBox.isSelected(), descriptor.isContinuous(), this.showAsBars,
					this.barCenter, this.fixedWidth);
		} else {
			info = new PathInfo(this.primaryColorControl.getAwtColor(), this.secondaryColorControl.getAwtColor(),
					this.color3, this.color4, this.colorPolicy, this.gradientCenter, this.shadeType,
					widthControl.getLineWidth(), dashControl.getDashPattern(),
					this.pointStyleControl.getPointType(), getPointSize(), this.maxPoints, this.showAllPoints,
					enabledCheckBox.isSelected(), descriptor.isContinuous(), this.showAsBars, this.barCenter,
					this.fixedWidth);
		}
		// Replaces whatever is stored under this path's name.
		this.settings.setPath(descriptor.getName(), info);
	}

	@Override
	public final void updateEnabledState() {
		// For example, a ticked checkbox on a disabled row gives enable false, so every editor is
		// greyed out.
		boolean enable = (enabledCheckBox.isSelected() && !isDisable());
		primaryColorControl.setDisable(!enable);
		secondaryColorControl.setDisable(!enable);
		if (pointSizeCombo != null)
			pointSizeCombo.setDisable(!enable);
		if (pointStyleControl != null)
			pointStyleControl.setDisable(!enable);
		if (widthControl != null)
			widthControl.setDisable(!enable);
		if (dashControl != null)
			dashControl.setDisable(!enable);
		advancedButton.setDisable(!enable);
		// The checkbox follows only the row's own disabled state, so an unticked path can still be
		// ticked again.
		enabledCheckBox.setDisable(isDisable());
	}
}
