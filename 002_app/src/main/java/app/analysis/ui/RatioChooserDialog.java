/*
 * Swing dialog for choosing which ratios of a named or default ratio set an Elliott wave study
 * uses for its wave or time ratios. onBeforeClose builds a message pane, a grid with one check box
 * per ratio (filled by refreshRatios) and a row of OK, Apply and Cancel buttons. Separate listener
 * classes read the package-visible fields. RatioChangeListener enables OK and Apply when the ticks
 * differ from the stored set, and the OK and Apply handlers write the ticks back and lay out the
 * study again.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioSet;

import app.drawing2.RatioSettings;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.ui.BaseDialog;
import app.wave.ElliottWaveFigure;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public final class RatioChooserDialog extends BaseDialog {
   /**
    * okButton and applyButton are package-visible so the key, change and action listeners can
    * enable and click them.
    */
   JButton okButton;
   JButton applyButton;
   private JComboBox ratioCombo;
   ElliottWaveFigure study;
   /**
    * The target's ratio set is read to pre-tick the boxes and is replaced on OK or Apply. The
    * target's type also selects the title and the message.
    */
   RatioSettings ratioTarget;
   private JPanel checkPanel;
   /**
    * Holds the current JCheckBox objects in display order; each carries its Double ratio under the
    * client property __RATIO__.
    */
   List checkBoxes = new ArrayList();
   /**
    * One listener instance is shared by all boxes, so refreshRatios can detach it from the old
    * boxes before they are discarded.
    */
   private ChangeListener checkChangeListener = new RatioChangeListener(this);

   public RatioChooserDialog(Container container, ElliottWaveFigure study, RatioSettings ratioTarget) {
      super(container);
      this.study = study;
      this.ratioTarget = ratioTarget;
      if(ratioTarget instanceof TimeRatio) {
         this.setTitle(Messages.getString("TITLE_CHOOSE_TIME_RATIOS"));
      } else {
         this.setTitle(Messages.getString("TITLE_CHOOSE_WAVE_RATIOS"));
      }

      this.dismiss();
      this.setResizable(false);
   }

   @Override
   protected final void onBeforeClose() {
      this.contentPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints;
      GridBagConstraints initial = constraints = new GridBagConstraints();
      constraints.gridy = 0;
      initial.gridx = 0;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.0D;
      constraints.gridwidth = 3;
      // A target that is neither a WaveRatioSetting nor a TimeRatio gets no message pane; the
      // check panel then sits alone above the buttons.
      if(this.ratioTarget instanceof WaveRatioSetting) {
         JEditorPane wavePane;
         (wavePane = ComponentFactory.createEditorPane()).setPreferredSize(new Dimension(425, 75));
         wavePane.setText(Messages.getString("MSG_CHOOSE_WAVE_RATIOS"));
         this.contentPanel.add(wavePane, constraints);
      } else if(this.ratioTarget instanceof TimeRatio) {
         JEditorPane timePane;
         (timePane = ComponentFactory.createEditorPane()).setPreferredSize(new Dimension(425, 75));
         timePane.setText(Messages.getString("MSG_CHOOSE_TIME_RATIOS"));
         this.contentPanel.add(timePane, constraints);
      }

      this.checkPanel = new JPanel(new GridBagLayout());
      this.checkPanel.setOpaque(false);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.gridwidth = 3;
      constraints.weighty = 1.0D;
      constraints.weightx = 1.0D;
      constraints.insets.top = 0;
      constraints.fill = 1;
      constraints.insets.top = 15;
      constraints.insets.bottom = 0;
      this.contentPanel.add(this.checkPanel, constraints);
      // refreshRatios fills checkPanel, so it can run only after that panel is created and added.
      this.refreshRatios();
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
      this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      this.applyButton = ComponentFactory.createButton(Messages.getString("BTN_APPLY"));
      JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      buttonPanel.add(this.okButton);
      buttonPanel.add(this.applyButton);
      buttonPanel.add(cancelButton);
      // Both buttons start disabled; RatioChangeListener enables them once a box differs from the
      // stored set.
      this.applyButton.setEnabled(false);
      this.okButton.setEnabled(false);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.gridwidth = 3;
      constraints.weighty = 0.0D;
      constraints.insets.top = 0;
      constraints.insets.bottom = 10;
      constraints.fill = 1;
      this.contentPanel.add(buttonPanel, constraints);
      cancelButton.addActionListener(new CancelListener(this));
      this.okButton.addActionListener(new ApplyAndCloseListener(this));
      this.applyButton.addActionListener(new ApplyListener(this));
      this.okButton.addKeyListener(new OkKeyListener(this));
      this.applyButton.addKeyListener(new ApplyKeyListener(this));
      // Enter on a focused button clicks it. OK and Apply are clicked through listeners that read
      // the dialog's fields; Cancel through a listener that holds the button itself.
      cancelButton.addKeyListener(new ButtonKeyListener(this, cancelButton));
      this.pack();
   }

   /**
    * Rebuilds the check box grid from the study's named ratio set, or from the component's default
    * set when the name is blank. Boxes whose ratios are in the target's current set are ticked.
    */
   private void refreshRatios() {
      SortedSet selectedRatios = null;
      String ratioSetName;
      Enums.RatioComponent component;
      if(this.study != null) {
         ratioSetName = this.study.getData().getRatioSetName();
         if(this.ratioTarget != null) {
            selectedRatios = this.ratioTarget.getRatioSet();
         }

         component = this.study.getRatioComponent();
      } else {
         // Without a study there is no set name to read: the default set of the Elliott wave
         // component is shown, every box checked.
         ratioSetName = null;
         component = Enums.RatioComponent.ELLIOTT_WAVE;
      }

      RatioSet ratioSet = ChartDefaults.getRatioSet(component);
      if(!CommonUtils.isBlank(ratioSetName)) {
         ratioSet = ChartDefaults.getRatioSets().get(ratioSetName);
      }

      // The shared listener is removed from the old boxes before they are dropped, so they stop
      // reporting to this dialog.
      Iterator boxIterator = this.checkBoxes.iterator();

      JCheckBox box;
      while(boxIterator.hasNext()) {
         (box = (JCheckBox)boxIterator.next()).removeChangeListener(this.checkChangeListener);
      }

      this.checkPanel.removeAll();
      this.checkBoxes.clear();
      GridBagConstraints constraints;
      GridBagConstraints initial = constraints = new GridBagConstraints();
      constraints.gridy = 0;
      initial.gridx = 0;
      constraints.gridwidth = 1;
      constraints.fill = 1;
      // An anchor of 17 is GridBagConstraints.WEST, so each box sits at the left of its cell.
      constraints.anchor = 17;
      constraints.insets.right = 12;
      constraints.insets.bottom = 15;
      int count = 0;
      boolean useSelection;
      if(this.study != null) {
         useSelection = true;
      } else {
         useSelection = false;
      }

      // five check boxes per row
      for(Iterator ratioIterator = ratioSet.getAllRatios().iterator(); ratioIterator.hasNext(); this.checkBoxes.add(box)) {
         double ratio;
         (box = ComponentFactory.createCheckBox(CommonUtils.formatRatio(ratio = ((Double)ratioIterator.next()).doubleValue(), 1))).putClientProperty("__RATIO__", Double.valueOf(ratio));
         this.checkPanel.add(box, constraints);
         ++count;
         // After the fifth box, count is 5, so gridx goes back to 0 and gridy to 1. The sixth box
         // starts the second row.
         if(count % 5 == 0) {
            constraints.gridx = 0;
            ++constraints.gridy;
         } else {
            ++constraints.gridx;
         }

         if(useSelection) {
            // Boxes are ticked before the change listener is attached, so this initial state does
            // not enable OK or Apply.
            box.setSelected(selectedRatios.contains(Double.valueOf(ratio)));
         } else {
            box.setSelected(true);
         }

         box.addChangeListener(this.checkChangeListener);
      }

      this.pack();
      this.repaint();
   }
}
