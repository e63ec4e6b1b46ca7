/*
 * Swing panel that lets the user pick one or more bar inputs for a single input descriptor and
 * keeps those picks in the shared OptimizeSettings. The constructor fills a JList with every
 * BarInput constant and restores the saved picks, or the descriptor's default when none are saved.
 * It then saves once, so the settings hold a list for this descriptor from the start. After that,
 * BarInputSelectionListener calls saveSelection on each selection change.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class BarInputListPanel extends JPanel {
   private JScrollPane scrollPane;
   private JList list;
   private InputDescriptor descriptor;
   private OptimizeSettings settings;

   public BarInputListPanel(InputDescriptor in, OptimizeSettings settings) {
      // Axis 0 is BoxLayout.X_AXIS.
      this.setLayout(new BoxLayout(this, 0));
      this.setOpaque(false);
      this.settings = settings;
      this.descriptor = in;
      List<Enums.BarInput> types = new ArrayList();
      Enums.BarInput[] values = Enums.BarInput.values();
      int count = values.length;

      for(int idx = 0; idx < count; ++idx) {
         Enums.BarInput s = values[idx];
         types.add(s);
      }

      this.list = new JList(types.toArray());
      // Saved picks are keyed by the descriptor's name.
      List<Enums.BarInput> selections = this.settings.getInput(in.getName());
      if (!CommonUtils.isEmpty((Collection)selections)) {
         List<Integer> list = new ArrayList();
         Iterator iter = selections.iterator();

         while(iter.hasNext()) {
            Enums.BarInput ss = (Enums.BarInput)iter.next();
            list.add(types.indexOf(ss));
         }

         int[] indices = new int[list.size()];

         for(int i = 0; i < list.size(); ++i) {
            indices[i] = list.get(i);
         }

         this.list.setSelectedIndices(indices);
      } else {
         this.list.setSelectedIndex(types.indexOf(in.getDefaultValue()));
      }

      // The listener is attached after the initial selection is set, so restoring does not trigger
      // saves; the saveSelection call at the end covers that.
      this.list.addListSelectionListener(new BarInputSelectionListener(this));
      // Mode 2 is MULTIPLE_INTERVAL_SELECTION, so any set of inputs can be picked.
      this.list.setSelectionMode(2);
      this.scrollPane = ComponentFactory.createScrollPane(this.list);
      this.setPreferredSize(new Dimension(150, 70));
      this.removeAll();
      this.add(this.scrollPane);
      this.saveSelection();
   }

   @Override
   public final void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      this.list.setEnabled(enabled);
   }

   /**
    * Reuses the list already stored in the settings, creating and registering one only when
    * absent. It then clears and refills that list in place, so anything holding the same list sees
    * the new picks.
    */
   final void saveSelection() {
      List<Enums.BarInput> inputs = this.settings.getInput(this.descriptor.getName());
      if (inputs == null) {
         inputs = new ArrayList();
         this.settings.setInput(this.descriptor.getName(), (List)inputs);
      }

      ((List)inputs).clear();
      Iterator iter = this.list.getSelectedValuesList().iterator();

      while(iter.hasNext()) {
         Enums.BarInput bi = (Enums.BarInput)iter.next();
         ((List)inputs).add(bi);
      }

   }
}
