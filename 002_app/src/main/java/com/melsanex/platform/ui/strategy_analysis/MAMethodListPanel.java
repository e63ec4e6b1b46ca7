/*
 * Swing twin of MAMethodListBox: a multi-selection JList of all MA methods. It is seeded from the
 * stored list, or from the descriptor default when that list is empty, and save writes its
 * selection changes back to the OptimizeSettings.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Swing multi-selection list of the moving average methods an optimization tries for one setting;
 * the counterpart of BarInputListPanel for MA methods.
 */
final class MAMethodListPanel extends JPanel
{
  private JList list;
  private MAMethodDescriptor descriptor;
  private OptimizeSettings settings;

  MAMethodListPanel(MAMethodDescriptor descriptor, OptimizeSettings settings)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.descriptor = descriptor;
    this.settings = settings;
    List methods = Arrays.asList(Enums.MAMethod.values());
    list = new JList(methods.toArray());
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    List selections = settings.getMaMethod(descriptor.getName());
    if (!CommonUtils.isEmpty(selections))
    {
      int[] indices = new int[selections.size()];
      // Stored methods are mapped to their positions in enum order; JList ignores a negative
      // index, so a stored value not found there selects nothing.
      for (int i = 0; i < indices.length; i++) indices[i] = methods.indexOf(selections.get(i));
      list.setSelectedIndices(indices);
    }
    else list.setSelectedIndex(methods.indexOf(descriptor.getDefaultValue()));
    // Added after the initial selection, so restoring it saves only once, below.
    list.addListSelectionListener(e -> save());
    setPreferredSize(new Dimension(150, 70));
    add(ComponentFactory.createScrollPane(list));
    // Writes the restored selection once, so the store holds the default even if nothing is
    // clicked.
    save();
  }

  /**
   * The JList sits inside a scroll pane and does not follow this panel's enabled flag on its own.
   */
  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    list.setEnabled(enabled);
  }

  private void save()
  {
    settings.setMaMethod(descriptor.getName(), new ArrayList(list.getSelectedValuesList()));
  }
}
