/*
 * Swing panel that chooses the ratios a drawing uses. The choice is either a subset of a named
 * preset ratio set, picked with checkboxes, or 27 custom ratio editors laid out three per row.
 * initLayout builds both grids, and the custom-ratios checkbox decides which grid sits in
 * ratioContainer and whether the combo is enabled. The chosen values go to a RatioPreset through
 * applyToPreset, or back into the drawing through saveToSettings. In both cases an inactive or
 * all-ticked choice is written as null.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import app.drawing2.DrawingStyle;
import app.drawing2.FibRatioDrawing;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public final  class RatioSettingsPanel extends JPanel
{
  /**
   * Repacked after every grid swap and rebuild, including during initLayout, so it must be
   * non-null; it is also passed to each custom ratio editor.
   */
  Window window;

  private DrawingComponent drawComponent;
  private JComboBox ratioSetCombo;
  private JCheckBox customRatiosCheck;
  private JPanel ratioContainer;
  private JPanel presetRatiosPanel, customRatiosPanel;

  public RatioSettingsPanel(Window window, DrawingComponent drawComponent)
  {
    this.drawComponent = drawComponent;
    this.window = window;
    initLayout();
  }
  
  private void initLayout() {
    setLayout(new GridBagLayout());
    setOpaque(false);
    
    GridBagConstraints c = new GridBagConstraints();
    
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.insets.bottom = 2;
    c.insets.top = 8;
    c.insets.left = 15;
    add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_SET"), true), c);

    c.gridx++;
    c.insets.left = 8;
    ratioSetCombo = ComponentFactory.createComboBox(ChartDefaults.getRatioSets().keySet().toArray());
    String rs = drawComponent==null?null:drawComponent.getRatioDrawing().getRatioSet();
    // When the drawing has no stored ratio set name, the component's default set name is used
    // instead.
    if (CommonUtils.isEmpty(rs)) rs = ChartDefaults.getRatioSet(drawComponent.getRatioComponent()).getName();
    // The selection is made before the item listener is attached, so this initial choice does not
    // trigger a rebuild.
    ratioSetCombo.setSelectedItem(rs);
    add(ratioSetCombo, c);
    
    ratioSetCombo.addItemListener(new RatioSetItemListener(this));

    customRatiosCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_CUSTOM_RATIOS"));
    customRatiosCheck.setSelected(drawComponent.getRatioDrawing().isCustomRatios());
    c.gridx++;
    add(customRatiosCheck, c);
    
    ratioContainer = new JPanel(new BorderLayout());
    ratioContainer.setOpaque(false);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 4;
    c.weightx = 1;
    c.insets.top = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.top = 10;
    c.insets.bottom = 0;
    add(ratioContainer, c);
    
    c.gridy++;
    c.insets.bottom = c.insets.top = 0;
    c.weighty = 1;
    // Filler row with weighty 1 that takes the spare height and keeps the ratio grid at the top.
    add(UiUtil.createTransparentPanel(),c);
    
    presetRatiosPanel = new JPanel(new GridBagLayout());
    presetRatiosPanel.setOpaque(false);
    
    customRatiosPanel = new JPanel(new GridBagLayout());
    customRatiosPanel.setOpaque(false);
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.insets.right = 15;
    RatioStyle ratioStyle = drawComponent.getRatioDrawing().findRatioStyle();
    // Always creates 27 editors, three per row: after i = 2, 5, 8 and so on, (i+1)%3 is 0 and the
    // next editor starts a new row, which gives nine rows.
    for(int i = 0;i < 27;++i)
    {
      DrawingStyle setting = new DrawingStyle();
      RatioEditorPanel rb = new RatioEditorPanel(window, setting, ratioStyle);
      customRatioBoxes.add(rb);
      customRatiosPanel.add(rb, c);
      if ((i+1)%3==0)
      {
        c.gridx = 0;
        c.gridy++;
      }
      else c.gridx++;
    }
    
    // If we are currently using preset ratios, convert them to settings
    if (CommonUtils.isEmpty(drawComponent.getRatioDrawing().getCustomRatioList()))
    { 
      // Preset ratios fill the first editors in ascending order, each checked and enabled. Null
      // entries are skipped without using an editor, and ratios beyond the 27th are dropped.
      SortedSet<Double> ratios = drawComponent.getRatioDrawing().getRatiosFor(drawComponent.getRatioComponent());
      int i=0;
      for(Double d:ratios)
      {
        if (d==null) continue;
        if (customRatioBoxes.size()>i)
        {
          RatioEditorPanel reb = (RatioEditorPanel)customRatioBoxes.get(i);
          reb.setCheckedState(true);
          reb.setValue(d);
          reb.getSetting().setEnabled(true);
          reb.getSetting().setValue(d);
          i++;
        }
        else break;
      }
    }
    else
    {
      int i = 0;
      // Each stored custom setting replaces the fresh setting of the editor at the same position.
      for(DrawingStyle setting:(SortedSet<DrawingStyle>)drawComponent.getRatioDrawing().getCustomRatioList())
      {
        RatioEditorPanel reb = (RatioEditorPanel)customRatioBoxes.get(i);
        reb.setSetting(setting.copy());
        ++i;
      }
    }
    
    // Attached only after the checkbox has its initial state, so setup does not fire it.
    customRatiosCheck.addChangeListener(new CustomRatiosChangeListener(this));
    
    updateRatioSetEnabled();
    // Brings the combo's enabled state and the visible grid in line with the loaded state.
    updateRatioPanel();
  }
  
  /**
   * Writes both the preset choice and the custom choice; whichever one is inactive comes back null
   * from its getter.
   */
  public final void applyToPreset(RatioPreset preset) {
    preset.setUseCustomRatios(customRatiosCheck.isSelected());
    preset.setRatioSet(CommonUtils.toStringValue(ratioSetCombo.getSelectedItem()));
    preset.setRatios(getSelectedRatios());
    preset.setCustomRatios(getCustomRatios());
  }
  
  final void updateRatioSetEnabled() {
    ratioSetCombo.setEnabled(!customRatiosCheck.isSelected());
  }
  
  /**
   * Returns null in custom mode and also when every preset box is ticked. For example, 6 of 6
   * ticked gives null, while 5 of 6 ticked gives those 5 ratios in ascending order.
   */
  private SortedSet getSelectedRatios() {
    if (customRatiosCheck.isSelected()) return null;
    
    SortedSet ratios = new TreeSet();
    boolean allSelected = true;
    for(Iterator it = ratioCheckBoxes.iterator();it.hasNext();) {
      JCheckBox cb = (JCheckBox)it.next();
      if (cb.isSelected()) {
        ratios.add((Double)cb.getClientProperty("__RATIO__"));
      }
      else allSelected = false;
    }

    if (allSelected) return null;
    return ratios;
  }

  /**
   * Collects copies of the enabled editors' settings into a TreeSet; returns null when custom mode
   * is off.
   */
  private SortedSet getCustomRatios() {
    if (!customRatiosCheck.isSelected()) return null;

    SortedSet ratios = new TreeSet();
    for(Iterator it = customRatioBoxes.iterator();it.hasNext(); ) {
      RatioEditorPanel cb = (RatioEditorPanel)it.next();
      if (cb.getSetting().isEnabled()) ratios.add(cb.getSetting().copy());
    }
    return ratios;
  }

  public final void saveToSettings() {
    FibRatioDrawing dr = drawComponent.getRatioDrawing();
    dr.setRatioSet(CommonUtils.toStringValue(ratioSetCombo.getSelectedItem()));
    dr.setRatios(getSelectedRatios());
    dr.setCustomRatios(customRatiosCheck.isSelected());    
    dr.setCustomRatioList(getCustomRatios());
  }
  
  /**
   * Only the preset branch rebuilds, because the preset checkboxes depend on the current combo
   * choice while the custom editors are built once and keep their state.
   */
  public final void updateRatioPanel() {
    if (customRatiosCheck.isSelected())
    {
      ratioContainer.removeAll();
      ratioContainer.add(customRatiosPanel,BorderLayout.CENTER);
    }
    else {
      ratioContainer.removeAll();
      ratioContainer.add(presetRatiosPanel,BorderLayout.CENTER);
      rebuildRatioBoxes();
    }
  }
  
  /**
   * Recreates one checkbox per ratio of the selected set, six per row. When the combo is empty,
   * the component's default set is used.
   */
  final void rebuildRatioBoxes() {
    String rsName = CommonUtils.toStringValue(ratioSetCombo.getSelectedItem());
    SortedSet ratios = drawComponent.getRatioDrawing().getRatiosFor(drawComponent.getRatioComponent());
    RatioSet rs = ChartDefaults.getRatioSet(drawComponent.getRatioComponent());
    if (!CommonUtils.isEmpty(rsName)) rs = ChartDefaults.getRatioSets().get(rsName);
    // The old checkboxes lose their listener before they are discarded.
    for(Iterator it = ratioCheckBoxes.iterator();it.hasNext();)
      ((JCheckBox)it.next()).removeChangeListener(ratioChangeListener);
    presetRatiosPanel.removeAll();
    ratioCheckBoxes.clear();
    GridBagConstraints c = new GridBagConstraints();
    int col = 0;
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 12;
    c.insets.bottom = 15;
    // Ticks follow the drawing's stored ratios only when the combo shows the drawing's own set, or
    // the default set when none is stored; for any other set every box starts ticked.
    boolean selected = CommonUtils.equals((Object)drawComponent.getRatioDrawing().getRatioSet(), (Object)rsName);
    if (!selected && CommonUtils.isEmpty(drawComponent.getRatioDrawing().getRatioSet()) && CommonUtils.equals((Object)rsName, (Object)ChartDefaults.getRatioSet(drawComponent.getRatioComponent()).getName())) {
      selected = true;
    }
    for(Iterator it = rs.getAllRatios().iterator();it.hasNext();)
    {
      double ratio = ((Double)it.next()).doubleValue();
      JCheckBox cb = ComponentFactory.createCheckBox(CommonUtils.formatDouble(ratio,1));
      // The raw ratio is kept as a client property and read back by getSelectedRatios.
      cb.putClientProperty("__RATIO__", ratio);
      presetRatiosPanel.add(cb,c);
      ++col;
      // col counts the boxes placed; after the 6th, 12th and so on, the next box starts column 0
      // of a new row.
      if (col%6==0)
      {
        c.gridx = 0;
        c.gridy++;
      }
      else c.gridx++;
      
      ratioCheckBoxes.add(cb);
      if (selected) cb.setSelected(ratios.contains(ratio));
      else cb.setSelected(true);
      
      cb.addChangeListener(ratioChangeListener);
    }

    window.pack();
  }  

  private List ratioCheckBoxes = new ArrayList();
  private ChangeListener ratioChangeListener = new NoOpChangeListener2(this);
  private List customRatioBoxes = new ArrayList();
}
