/*
 * Swing dialog for a pyramid point drawing, offering four line style editors, the anchor price,
 * the pyramid degrees and two flags. onInit runs only with the GANN feature. It lays out a header
 * message over a nested two-column grid of labels and editors, all starting from the component's
 * PyramidPoint and anchor label. onBeforeApply copies the editors back, passing the price spinner
 * value through the chart's toPrice before setting it on the anchor label's point.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;

import app.drawing2.PyramidPoint;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class GannGeneralSettings extends ComponentPropertiesDialog2 {
  /**
   * Every editor stays null when the GANN feature is missing, and onBeforeApply tests
   * pyraDegreesSpinner for that case.
   */
  private JSpinner pyraDegreesSpinner;
  private JSpinner priceSpinner;
  private LineSettingsEditor horizontalLineStyle;
  private LineSettingsEditor verticalLineStyle;
  private LineSettingsEditor upDiagonalStyle;
  private LineSettingsEditor downDiagonalStyle;
  private JCheckBox showDegreesBox;
  private JCheckBox linearTimeBox;

  /*
   * Constructor 
   */
  public GannGeneralSettings(app.quameto.PyramidPoint c) {
    super(c);
  }

  @Override
  protected final void onInit() {
    if(!Entitlements.hasFeature(Feature.GANN)) return;
    generalPanel=new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    app.quameto.PyramidPoint c=(app.quameto.PyramidPoint)component;
    PyramidPoint obj=c.getPyramidPoint();

    GridBagConstraints gbc=new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=0;
    // The header here uses fill NONE and spans three columns. After it, gridwidth returns to 1 and
    // the nested panel goes one row down, indented 15 pixels.
    gbc.fill=GridBagConstraints.NONE;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.gridwidth=1;
    gbc.weightx=0;
    gbc.insets.bottom=0;
    gbc.gridwidth=3;
    JEditorPane label=ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_COMPONENT_GENERAL", c.getTypeName()));
    label.setPreferredSize(UiUtil.computePreferredSize(label, height));
    generalPanel.add(label, gbc);
    gbc.gridwidth=1;
    gbc.gridy++;

    JPanel panel=new JPanel(new GridBagLayout());
    panel.setOpaque(false);

    gbc.insets.left=15;
    generalPanel.add(panel, gbc);

    horizontalLineStyle=new LineSettingsEditor(obj.getHorizontalLine().getLineSettings(), c.getChartTheme(), true);
    verticalLineStyle=new LineSettingsEditor(obj.getVerticalLine().getLineSettings(), c.getChartTheme(), true);
    upDiagonalStyle=new LineSettingsEditor(obj.getUpLine().getLineSettings(), c.getChartTheme(), true);
    downDiagonalStyle=new LineSettingsEditor(obj.getDownLine().getLineSettings(), c.getChartTheme(), true);

    double degrees=obj.getDegrees();
    // The stored degrees are clamped into the spinner's range because SpinnerNumberModel throws
    // when the initial value lies outside its minimum and maximum. For example, 0 becomes 0.01 and
    // 12000 becomes 9999.
    if(degrees<0.01) degrees=0.01;
    if(degrees>9999) degrees=9999;
    pyraDegreesSpinner=new JSpinner(new SpinnerNumberModel(degrees, 0.01, 9999, 0.01));

    // The price spinner uses the chart's price model and starts at the anchor label's price as
    // computed against the chart.
    priceSpinner=ComponentFactory.createPriceSpinner(c.getChart().getPriceModel(), c.getAnchorLabel().getPrice(c.getChart()));
    showDegreesBox=ComponentFactory.createCheckBox("", obj.isShowDegrees());
    linearTimeBox=ComponentFactory.createCheckBox("", obj.isLinearTime());

    GridBagConstraints gbc2=new GridBagConstraints();
    gbc2.gridx=0;
    gbc2.gridy=0;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.bottom=2;
    gbc2.insets.right=5;
    gbc2.insets.left=0;
    // gbc2 is reused for every row, with labels in column 0 anchored east and editors in column 1
    // anchored west. After the first row, the left inset stays 5 for the labels as well.
    gbc2.fill=GridBagConstraints.BOTH;

    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_HORIZONTAL_LINE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    panel.add(horizontalLineStyle, gbc2);

    gbc2.gridy++;
    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_VERTICAL_LINE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
		panel.add(verticalLineStyle, gbc2);

    gbc2.gridy++;
    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_UP_DIAGONAL_LINE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
		panel.add(upDiagonalStyle, gbc2);

    gbc2.gridy++;
    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_DOWN_DIAGONAL_LINE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
		panel.add(downDiagonalStyle, gbc2);

    // From this row on, fill is NONE, so the spinners and check boxes keep their preferred size.
    // The four line editors above were added with fill BOTH.
    gbc2.gridy++;
    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_PRICE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(priceSpinner, gbc2);

    gbc2.gridy++;
    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_PYRA_DEGREES"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(pyraDegreesSpinner, gbc2);

    gbc2.gridy++;
    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_SHOW_DEGREES"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(showDegreesBox, gbc2);

    gbc2.gridy++;
    gbc2.gridx=0;
    // The extra top inset of 5 widens the gap above this last row. It applies to both its label
    // and its check box.
    gbc2.insets.top=5;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINEAR_TIME"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(linearTimeBox, gbc2);
  }

  @Override
  protected final void onBeforeApply() {
    if (pyraDegreesSpinner == null) return;
    app.quameto.PyramidPoint c=(app.quameto.PyramidPoint)component;
    PyramidPoint obj=c.getPyramidPoint();

    obj.setDegrees(CommonUtils.toDouble(pyraDegreesSpinner.getValue()));
    // The spinner holds a displayed price, which chart.toPrice converts before it is set on the
    // anchor label's point rather than on the PyramidPoint data.
    double price=c.getChart().toPrice(CommonUtils.toDouble(priceSpinner.getValue()));
    c.getAnchorLabel().getPoint().setValue(price);
    obj.setHorizontalLine(horizontalLineStyle.getSettings());
    obj.setVerticalLine(verticalLineStyle.getSettings());
    obj.setUpLine(upDiagonalStyle.getSettings());
    obj.setDownLine(downDiagonalStyle.getSettings());
    obj.setShowDegrees(showDegreesBox.isSelected());
    obj.setLinearTime(linearTimeBox.isSelected());
  }

}
