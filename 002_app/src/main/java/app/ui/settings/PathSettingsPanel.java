/*
 * Holds the working settings of one path and shows a horizontal row of controls for them. The
 * values come from the PathInfo stored in Settings under the descriptor's name when there is one,
 * and from the descriptor's defaults otherwise. This package's listener classes write control
 * changes into the package-visible fields and call updatePath, which builds a fresh PathInfo from
 * the fields and stores it back under that name, so Settings changes as soon as a control does.
 * rebuildToolbar chooses the visible controls from the descriptor, colour policy and display
 * flags. reset pushes the fields back into the controls.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;

import app.api.ImageCache;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.ui.PointStyleButton;

import java.awt.Color;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** Row of controls for editing the settings of one path */
public final class PathSettingsPanel extends ThemedPanel
{
	/**
	 * Supplies the key used in Settings, the default values, and the support flags that decide
	 * which controls rebuildToolbar adds.
	 */
	private PathDescriptor descriptor;

	/**
	 * The third and fourth buttons display color1 and color2 whenever color3 or color4 is null.
	 */
	ColorDropDownButton color1Button;
	ColorDropDownButton color2Button;
	ColorDropDownButton color3Button;
	ColorDropDownButton color4Button;
	LineWidthDropDown widthField;
	LineDashButton dashField;
	JComboBox sizeCombo;
	PointStyleButton pointSelector;
	JCheckBox enabledCheckBox;
	private JButton advancedButton;

	/**
	 * Shared store that the constructor reads from and updatePath writes into under
	 * descriptor.getName().
	 */
	private Settings settings;
	/**
	 * Working values that updatePath reads. Controls change them only through listeners or
	 * setters, never directly.
	 */
	Color color1;
	Color color2;
	/**
	 * Null for color3 or color4 means unset, and the buttons then show color1 or color2 in their
	 * place.
	 */
	Color color3;
	Color color4;
	private Double gradientCenter;
	private Enums.ColorPolicy colorPolicy;
	private Enums.ShadeType shadeType;
	float width;
	float dash[];
	private boolean showPath;
	private boolean showAsBars;
	private int barCenter;
	private boolean showPoints;
	Enums.Size pointSize;
	Enums.PointType pointType;
	private boolean showAllPoints;
	private int maxPoints;
	/**
	 * This flag is what updatePath stores. Greying of the controls follows the check box itself
	 * instead.
	 */
	boolean enabled;
	private Integer fixedWidth;

	public PathSettingsPanel(PathDescriptor descriptor, Settings settings)
	{
		// Lays the controls out left to right, and is transparent so the parent's background shows
		// through.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);

		this.settings = settings;
		this.descriptor = descriptor;

		PathInfo ks;

		// A stored path takes priority over the descriptor, so earlier edits survive rebuilding
		// the panel.
		if ((ks = this.settings.getPath(descriptor.getName())) != null)
		{
			this.color1 = ks.getColor();
			this.color2 = ks.getColor2();
			this.color3 = ks.getColor3();
			this.color4 = ks.getColor4();
			this.width = ks.getWidth();
			this.dash = ks.getDash();
			this.enabled = ks.isEnabled();
			this.pointSize = ks.getPointSize();
			this.pointType = ks.getPointType();
			this.showAllPoints = ks.isShowAllPoints();
			this.maxPoints = ks.getMaxPoints();
			this.showPoints = ks.isShowPoints();
			this.showPath = ks.isShowPath();
			this.showAsBars = ks.isShowAsBars();
			this.barCenter = ks.getBarCenter();
			this.fixedWidth = ks.getFixedWidth();
			this.colorPolicy = ks.getColorPolicy();
			this.shadeType = ks.getShadeType();
			// gradientCenter is only ever read from stored settings. With descriptor defaults it
			// stays null.
			this.gradientCenter = ks.getGradientCenter();
		}
		else
		{
			this.color1 = descriptor.getColor();
			this.color2 = descriptor.getColor2();
			this.color3 = descriptor.getColor3();
			this.color4 = descriptor.getColor4();
			this.width = descriptor.getWidth();
			this.dash = descriptor.getDash();
			this.enabled = descriptor.isEnabled();
			this.pointSize = descriptor.getPointSize();
			this.pointType = descriptor.getPointType();
			this.showAllPoints = descriptor.isShowAllPoints();
			this.maxPoints = descriptor.getMaxPoints();
			this.showPoints = descriptor.isShowPoints();
			this.showPath = descriptor.isShowPath();
			this.showAsBars = descriptor.isShowAsBars();
			this.barCenter = descriptor.getBarCenter();
			this.fixedWidth = descriptor.getFixedWidth();
			this.colorPolicy = descriptor.getColorPolicy();
			this.shadeType = descriptor.getShadeType();
		}

		// Create color popups
		color1Button = new ColorDropDownButton(color1);
		color2Button = new ColorDropDownButton(color2);
		// Unset third and fourth colours start out displaying the first and second colours.
		color3Button = new ColorDropDownButton((color3 == null) ? color1 : color3);
		color4Button = new ColorDropDownButton((color4 == null) ? color2 : color4);

		// Create combo boxes
		sizeCombo = ComponentFactory.createComboBox(Enums.Size.values());
		sizeCombo.setSelectedItem(this.pointSize);
		// Previews the current type at the current size. PathSizeItemListener keeps this preview
		// in step with sizeCombo.
		pointSelector = new PointStyleButton(this.pointType, this.pointSize);

		// Create line width selector
		widthField = new LineWidthDropDown(width);

		dashField = new LineDashButton(dash);
		enabledCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"), this.enabled);
		advancedButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/edit.png"));

		// Add listeners
		color1Button.addItemListener(new PathColor1Listener(this));
		color2Button.addItemListener(new PathColor2Listener(this));
		color3Button.addItemListener(new PathColor3Listener(this));
		color4Button.addItemListener(new PathColor4Listener(this));
		sizeCombo.addItemListener(new PathSizeItemListener(this));
		pointSelector.addItemListener(new PathPointTypeItemListener(this));
		ItemListener widthListener = new SelectionRefreshListener(this);
		widthField.addItemListener(widthListener);
		ItemListener dashListener = new CenterSelectionListener(this);
		dashField.addItemListener(dashListener);
		
		enabledCheckBox.addActionListener(new ToggleActionListener(this));
		advancedButton.addActionListener(new PathAdvancedActionListener(this));

		// updatePath runs here, so building a panel writes a PathInfo into Settings even before
		// any edit, including one made from descriptor defaults.
		rebuildToolbar();
		updatePath();
	}

	/**
	 * Restores every control from the fields, with the same colour fallbacks as the constructor.
	 * It doesn't write to Settings, and revalidate lays out again after the rebuild.
	 */
	public final void reset()
	{
		this.color1Button.setColor(this.color1);
		this.color2Button.setColor(this.color2);
		this.color3Button.setColor((color3 == null) ? color1 : color3);
		this.color4Button.setColor((color4 == null) ? color2 : color4);
		this.sizeCombo.setSelectedItem(this.pointSize);
		this.pointSelector.setStyle(this.pointType, this.pointSize);
		this.widthField.setLineWidth(this.width);
		this.dashField.setDashPattern(this.dash);
		this.enabledCheckBox.setSelected(this.enabled);

		rebuildToolbar();
		revalidate();
	}

	/**
	 * Example: with colour support and policy SOLID only the first colour button is added.
	 * PRICE_BAR adds no colour button at all. color3Button and color4Button are never added here.
	 */
	private void rebuildToolbar()
	{
		// Determine which components to show based on the descriptor
		removeAll();
		if (descriptor.isSupportsColor())
		{
			if (colorPolicy != Enums.ColorPolicy.PRICE_BAR)
			{
				add(color1Button);
				add(Box.createHorizontalStrut(5));
				// The second colour button needs a non-SOLID policy and a non-null color2.
				if (colorPolicy != Enums.ColorPolicy.SOLID && color2 != null)
				{
					add(color2Button);
					add(Box.createHorizontalStrut(5));
				}
			}
		}
		// Bars hide both groups. Otherwise showPath takes precedence, and the point controls
		// appear only for point-only paths.
		if (!showAsBars)
		{
			if (showPath)
			{
				add(widthField);
				add(Box.createHorizontalStrut(5));
				add(dashField);
				add(Box.createHorizontalStrut(5));
			}
			else if (showPoints)
			{
				add(sizeCombo);
				add(Box.createHorizontalStrut(5));
				add(pointSelector);
				add(Box.createHorizontalStrut(5));
			}
		}
		if (descriptor.isSupportsAdvancedPanel())
		{
			add(advancedButton);
			add(Box.createHorizontalStrut(5));
		}
		if (descriptor.isSupportsDisable())
		{
			add(enabledCheckBox);
		}
	}

	/**
	 * Enabling lets each control follow the check box, while the check box itself becomes usable.
	 * Disabling greys every control, the check box included.
	 */
	@Override
	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (enabled)
		{
			enabledCheckBox.setEnabled(enabled);
			color1Button.setEnabled(enabledCheckBox.isSelected());
			color2Button.setEnabled(enabledCheckBox.isSelected());
			color3Button.setEnabled(enabledCheckBox.isSelected());
			color4Button.setEnabled(enabledCheckBox.isSelected());
			advancedButton.setEnabled(enabledCheckBox.isSelected());
			if (pointSelector != null)
			{
				pointSelector.setEnabled(enabledCheckBox.isSelected());
			}
			if (sizeCombo != null)
			{
				sizeCombo.setEnabled(enabledCheckBox.isSelected());
			}
			if (dashField != null)
			{
				dashField.setEnabled(enabledCheckBox.isSelected());
			}
			if (widthField != null)
			{
				widthField.setEnabled(enabledCheckBox.isSelected());
			}
		}
		else
		{
			enabledCheckBox.setEnabled(false);
			color1Button.setEnabled(false);
			color2Button.setEnabled(false);
			color3Button.setEnabled(false);
			color4Button.setEnabled(false);
			advancedButton.setEnabled(false);
			if (sizeCombo != null)
			{
				sizeCombo.setEnabled(false);
			}
			if (pointSelector != null)
			{
				pointSelector.setEnabled(false);
			}
			if (dashField != null)
			{
				dashField.setEnabled(false);
			}
			if (widthField != null)
			{
				widthField.setEnabled(false);
			}
		}
	}

	public final PathDescriptor getDescriptor()
	{
		return descriptor;
	}

	/**
	 * These accessors only read or write fields. A setter changes neither the controls nor
	 * Settings until reset or updatePath runs.
	 */
	public final Color getColor1() {
		return this.color1;
	}

	public final void setColor1(Color c) {
		this.color1 = c;
	}

	public final Color getColor2() {
		return this.color2;
	}

	public final void setColor2(Color c) {
		this.color2 = c;
	}

	public final Color getColor3() {
		return this.color3;
	}

	public final void setColor3(Color c) {
		this.color3 = c;
	}

	public final Color getColor4() {
		return this.color4;
	}

	public final void setColor4(Color c) {
		this.color4 = c;
	}

	public final Enums.ColorPolicy getColorPolicy()
	{
		return colorPolicy;
	}

	public final void setColorPolicy(Enums.ColorPolicy colorPolicy)
	{
		this.colorPolicy = colorPolicy;
	}

	public final Enums.ShadeType getShadeType()
	{
		return shadeType;
	}

	public final void setShadeType(Enums.ShadeType shadeType)
	{
		this.shadeType = shadeType;
	}

	public final Double getGradientCenter()
	{
		return gradientCenter;
	}

	public final void setGradientCenter(Double gradientCenter)
	{
		this.gradientCenter = gradientCenter;
	}

	public final float getLineWidth()
	{
		return width;
	}

	public final void setLineWidth(float w)
	{
		this.width = w;
	}

	public final float[] getDash() {
		return this.dash;
	}

	public final void setDash(float[] d) {
		this.dash = d;
	}

	public final Enums.Size getPointSize() {
		return pointSize;
	}

	public final void setPointSize(Enums.Size s) {
		this.pointSize = s;
	}

	public final Enums.PointType getPointType() {
		return pointType;
	}

	public final void setPointType(Enums.PointType t) {
		this.pointType = t;
	}

	public final boolean isShowPoints() {
		return showPoints;
	}

	public final void setShowPoints(boolean s) {
		showPoints = s;
	}

	public final boolean isShowPath()
	{
		return showPath;
	}

	public final void setShowPath(boolean showPath)
	{
		this.showPath = showPath;
	}

	public final boolean isShowAllPoints() {
		return showAllPoints;
	}

	public final void setShowAllPoints(boolean s) {
		showAllPoints = s;
	}

	public final boolean isShowAsBars()
	{
		return showAsBars;
	}

	public final void setShowAsBars(boolean showAsBars)
	{
		this.showAsBars = showAsBars;
	}

	public final Integer getFixedWidth()
	{
		return fixedWidth;
	}

	public final void setFixedWidth(Integer fixedWidth)
	{
		this.fixedWidth = fixedWidth;
	}

	public final int getMaxPoints()
	{
		return maxPoints;
	}

	public final void setMaxPoints(int maxPoints)
	{
		this.maxPoints = maxPoints;
	}

	public final boolean isPathEnabled() {
		return enabled;
	}

	public final void setPathEnabled(boolean e) {
		enabled = e;
	}

	/**
	 * Label comes from the descriptor, not from the stored settings.
	 */
	public final String getLabel() {
		return descriptor.getLabel();
	}

	/**
	 * Chooses among three PathInfo constructors. With showPath false it keeps point type and size
	 * but no width or dash. With showPath true and showPoints false it keeps width and dash but no
	 * point style. With both true it keeps all of them.
	 */
	public final void updatePath()
	{
		PathInfo ks;
		if (!showPath)
			ks = new PathInfo(color1, color2, color3, color4, colorPolicy, gradientCenter, shadeType, pointType, pointSize, maxPoints, showAllPoints, enabled, descriptor.isContinuous(), showAsBars, barCenter, fixedWidth);
		else if (!showPoints)
			ks = new PathInfo(color1, color2, color3, color4, colorPolicy, gradientCenter, shadeType, width, dash, maxPoints, showAllPoints, enabled, descriptor.isContinuous(), showAsBars, barCenter, fixedWidth);
		else
			ks = new PathInfo(color1, color2, color3, color4, colorPolicy, gradientCenter, shadeType, width, dash, pointType, pointSize, maxPoints, showAllPoints, enabled, descriptor.isContinuous(), showAsBars, barCenter, fixedWidth);
		// Replaces whatever PathInfo was stored under this path's name.
		settings.setPath(descriptor.getName(), ks);
		// Control greying follows the check box rather than the enabled field.
		boolean isEnabled = this.enabledCheckBox.isSelected();
		color1Button.setEnabled(isEnabled);
		color2Button.setEnabled(isEnabled);
		color3Button.setEnabled(isEnabled);
		color4Button.setEnabled(isEnabled);
		if (sizeCombo != null)
		{
			sizeCombo.setEnabled(isEnabled);
		}
		if (pointSelector != null)
		{
			pointSelector.setEnabled(isEnabled);
		}
		if (widthField != null)
		{
			widthField.setEnabled(isEnabled);
		}
		if (dashField != null)
		{
			dashField.setEnabled(isEnabled);
		}
		advancedButton.setEnabled(isEnabled);
	}
}
