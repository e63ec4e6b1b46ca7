/*
 * Builds a Swing panel that edits the font, text color, line color, line width and dash pattern of
 * an Elliott wave figure, each group paired with a "use default" check box. The constructor reads
 * the current values from the figure and its data object. It lays out an info text, a font row and
 * a line row in a GridBagLayout, then syncs the enabled state. Both check-box listeners call back
 * into updateEnabledState whenever a box changes. clear() writes the edited values back into the
 * data object, storing null or -1 where a default is chosen.
 */
package app.chart.settings2;

import app.drawing2.ElliottWave;
import app.instrument.TitledPanel2;
import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.wave.ElliottWaveFigure;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Panel for the font and line format of a component.
 */
public final class ComponentFormatPanel extends TitledPanel2
{
	public ComponentFormatPanel(ElliottWaveFigure settingsHolder, int width)
	{
		this.settingsHolder = settingsHolder;
		this.width = width;
		
		setLayout(new GridBagLayout());
		setOpaque(false);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 0;
		// Five columns cover the next row's label, its three-column font picker and its default
		// box, so the info text stretches over all of them.
		gc.gridwidth = 5;

		JEditorPane infoText = ComponentFactory.createEditorPane();
		infoText.setText(Messages.getString("MSG_COMPONENT_FORMAT"));
		infoText.setPreferredSize(UiUtil.computePreferredSize(infoText, this.width));
		add(infoText, gc);
		gc.gridwidth = 1; 
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.bottom = 3;
		
		ElliottWave data = settingsHolder.getData();
		// Each box starts out mirroring the stored data. The font box is ticked when no font is
		// stored, and the line box when the width is the default.
		useDefaultFontBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"), data.hasNoFont());
		useDefaultLineBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"), data.isWidthDefault());
		useDefaultFontBox.addChangeListener(new FontDefaultListener(this));
		useDefaultLineBox.addChangeListener(new LineDefaultListener(this));

		fontPicker = new FontPanel(data.getFont(), this.settingsHolder.getTextColor());
		
		gc.gridy++;
		gc.gridx = 0;
		gc.insets.left = 15;
		gc.anchor = GridBagConstraints.EAST;
		add(ComponentFactory.createLabel(Messages.getString("LBL_FONT"), true), gc);
		gc.gridx++;
		gc.gridwidth = 3;
		gc.insets.left = 5;
		gc.anchor = GridBagConstraints.WEST;
		add(fontPicker, gc);
		// gridx steps three times to pass the three columns the font picker spans, so the default
		// box lands in column 4.
		gc.gridx++;
		gc.gridx++;
		gc.gridx++;
		gc.gridwidth = 1;
		add(useDefaultFontBox, gc);
		gc.gridx++;
		// This transparent filler takes weightx 1 and absorbs any extra width, so the widgets
		// before it keep their preferred size and stay left.
		gc.weightx = 1;
		add(UiUtil.createTransparentPanel(), gc);
		gc.gridwidth = 1;
		gc.weightx = 0;
		
		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.insets.left = 15;
		gc.anchor = GridBagConstraints.EAST;
		add(ComponentFactory.createLabel(Messages.getString("LBL_LINE"), true), gc);

		// The color, width, dash and default-box widgets share one gap-free FlowLayout panel that
		// spans four grid columns.
		JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		gc.gridx++;
		gc.insets.left = 5;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 4;
		add(linePanel, gc);
		gc.gridwidth = 1;
		colorPicker = new ColorDropDownButton(this.settingsHolder.getLineColor());
		linePanel.add(colorPicker);
		lineStyleCombo = new LineWidthDropDown(data.getLineWidth());
		linePanel.add(lineStyleCombo);
		lineWidthCombo = new LineDashButton(data.getDashPattern());
		linePanel.add(lineWidthCombo);
		linePanel.add(useDefaultLineBox);

		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 3;
		// This trailing filler has weighty 1 and takes the leftover height, which pushes the rows
		// to the top.
		gc.weighty = 1.0;
		gc.weightx = 0.0;
		add(UiUtil.createTransparentPanel(), gc);

		// This call must come after every picker exists, because it applies the check boxes'
		// initial state to them.
		updateEnabledState();
	}

	/**
	 * Enables each picker only while its group's default box is unticked, and the three line
	 * widgets share one box. It is called from the constructor and from both change listeners.
	 */
	final void updateEnabledState()
	{
		fontPicker.setEnabled(!useDefaultFontBox.isSelected());
		lineStyleCombo.setEnabled(!useDefaultLineBox.isSelected());
		lineWidthCombo.setEnabled(!useDefaultLineBox.isSelected());
		colorPicker.setEnabled(!useDefaultLineBox.isSelected());
	}

	private LineWidthDropDown lineStyleCombo;
	private LineDashButton lineWidthCombo;
	private ColorDropDownButton colorPicker;
	private FontPanel fontPicker;
	private JCheckBox useDefaultFontBox, useDefaultLineBox;
	private ElliottWaveFigure settingsHolder;
	private int width;

	@Override
	public final void clear()
	{
		// Writes the panel's choices into the figure's data. A ticked font box sets the font and
		// text color to null. A ticked line box nulls the color and dash, sets the width to -1 and
		// returns before the line pickers are read.
		ElliottWave data = settingsHolder.getData();
		if (useDefaultFontBox.isSelected()) {
			data.setFont(null);
			data.setTextColor(null);
		} else {
			data.setFont(fontPicker.getSelectedFont());
			data.setTextColor(fontPicker.getColor());
		}
		if (useDefaultLineBox.isSelected()) {
			data.setLineColor(null);
			data.setDashPattern(null);
			data.setLineWidth(-1);
			return;
		}
		// The color is stored only when the picker differs from the figure's current line color.
		// For example, a picker still showing the color it was created with leaves the data's line
		// color unchanged.
		if (!CommonUtils.areEqual(settingsHolder.getLineColor(), colorPicker.getColor()))
			data.setLineColor(colorPicker.getColor());
		data.setDashPattern(lineWidthCombo.getDashPattern());
		data.setLineWidth(lineStyleCombo.getLineWidth());
	}
}
