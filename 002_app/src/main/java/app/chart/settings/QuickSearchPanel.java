/*
 * Builds the quick search preferences page: a checkbox read from the chart defaults' ticker-on-top
 * setting, a toolbar of four buttons, and a list of instruments. The list is backed by
 * selectedInstruments, a working copy of the chart templates. The package's button listeners
 * change that copy, then call refreshInstrumentList to rebuild the visible rows and notifyChanged
 * to update the apply button and button states. save writes both values back, and isDirty compares
 * them with the stored defaults.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;

import app.api.ImageCache;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public final class QuickSearchPanel extends SettingsPage {
  /** we need the local references for the save and dirty check methods. */
  private JCheckBox allInstrumentsBox;
  /**
   * Package-private so the listeners can read its selection. Each row is a NameValue built in the
   * same order as selectedInstruments, so row i shows instrument i.
   */
  JList instrumentList;
  /** we need the local references for updating button states. */
  private JButton addButton, removeButton, moveUpButton, moveDownButton;
  /** local reference to the instruments shown in the list. */
  List selectedInstruments;

  /**
   * The SettingsPage constructor calls buildLayout, so every field here is assigned while
   * super(host) runs, before the body of this constructor.
   */
  public QuickSearchPanel(PreferencesDialog host) {
    super(host);
  }

  @Override
  public final String getTitle() {
      return Messages.getString("TITLE_QUICK_SEARCH");
  }

  @Override
  protected final void buildLayout() {
      this.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.weightx = 0;
      c.weighty = 0;
      JEditorPane text = ComponentFactory.createEditorPane();
      text.setText(Messages.getString("MSG_QUICK_SEARCH"));
      text.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
      // Wraps the message text to the dialog's default width so the pane's height matches the
      // wrapped text.
      text.setPreferredSize(UiUtil.computePreferredSize(text, PreferencesDialog.defaultWidth));
      // The header spans three columns with weightx 1 and takes the spare width. Later rows reset
      // weightx to 0.
      c.gridwidth = 3;
      c.weightx = 1;
      c.insets.top = 0;
      c.insets.bottom = 5;
      this.add(text, c);
      allInstrumentsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_QS_ALL_INSTRUMENTS"));
      c.gridy++;
      c.insets.left = 15;
      c.insets.bottom = 8;
      c.gridx = 0;
      c.gridwidth = 2;
      c.weightx = 0;
      this.add(allInstrumentsBox, c);
      allInstrumentsBox.setSelected(ChartDefaults.isTickerOnTop());
      JToolBar toolbar = new JToolBar();
      toolbar.setOpaque(false);
      toolbar.setFloatable(false);
      toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
      toolbar.setBorder(BorderFactory.createEmptyBorder());
      toolbar.setBorderPainted(false);
      List buttons = new ArrayList();
      addButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/search_add.png")));
      addButton.setFocusable(false);
      buttons.add(addButton);
      removeButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/delete.png")));
      removeButton.setFocusable(false);
      buttons.add(removeButton);
      moveUpButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_up.png")));
      moveUpButton.setFocusable(false);
      buttons.add(moveUpButton);
      moveDownButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_down.png")));
      moveDownButton.setFocusable(false);
      buttons.add(moveDownButton);
        // Styles all four buttons in one call, before they are added to the toolbar.
        ComponentFactory.styleButtons(buttons);
      toolbar.add(addButton);
      toolbar.add(removeButton);
      toolbar.add(moveUpButton);
      toolbar.add(moveDownButton);
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 2;
      c.weightx = 0;
      c.insets.bottom = 3;
      this.add(toolbar, c);
      instrumentList = new JList();
      instrumentList.setFont(FontDefaults.getDefaultFont());
      JScrollPane scroller = new JScrollPane(instrumentList);
      scroller.setPreferredSize(new Dimension(250, 200));
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 2;
      c.weightx = 0;
      // Only the scroller gets weighty 1, so extra vertical space goes to the list, not the rows
      // above it.
      c.weighty = 1;
      this.add(scroller, c);
      // load the initial lists and values
      selectedInstruments = new ArrayList(ChartDefaults.getChartTemplates());
      // selectedInstruments must be filled before this call, because refreshInstrumentList
      // iterates it.
      refreshInstrumentList();
      updateEnabledState();
      // register listeners
      allInstrumentsBox.addActionListener(event -> notifyChanged());
      addButton.addActionListener(new AddInstrumentListener(this));
      removeButton.addActionListener(new RemoveInstrumentListener(this));
      moveUpButton.addActionListener(new MoveUpListener(this));
      moveDownButton.addActionListener(new MoveDownListener(this));
      instrumentList.addListSelectionListener(new SelectionListener(this));
  }

  @Override
  public final void save() {
      ChartDefaults.setTickerOnTop(allInstrumentsBox.isSelected());
      // Stores the working list itself, so the listeners' later edits go to whatever list
      // ChartDefaults holds.
      ChartDefaults.setChartTemplates(selectedInstruments);
  }

  /**
   * Clean only when both the checkbox and the whole instrument list match the stored defaults. A
   * difference in either one makes the page dirty.
   */
  @Override
  public final boolean isDirty() {
      // dirty if the boxes and settings are different or the lists are different
      if (CommonUtils.areEqual(allInstrumentsBox.isSelected(),
              ChartDefaults.isTickerOnTop())
              && CommonUtils.areEqual(selectedInstruments, ChartDefaults.getChartTemplates())) {
          return false;
      } else {
          return true;
      }
  }

  @Override
  protected final void updateEnabledState() {
      // disable instrument list when using all instruments check box
      boolean enabled = !allInstrumentsBox.isSelected();
      instrumentList.setEnabled(enabled);
      addButton.setEnabled(enabled);
      // Remove and move need an enabled list and a non-empty selection. For example, with the
      // checkbox ticked all four buttons are off, whatever is selected.
      enabled &= !CommonUtils.isEmpty(instrumentList.getSelectedValuesList());
      removeButton.setEnabled(enabled);
      moveUpButton.setEnabled(enabled);
      moveDownButton.setEnabled(enabled);
  }

  /**
   * Refreshes the instruments list box after any changes.
   */
  final void refreshInstrumentList() {
      List lst = new ArrayList();
      Iterator iter = selectedInstruments.iterator();
      while (iter.hasNext()) {
          MWInstrument inst = (MWInstrument) iter.next();
          // The row keeps the display symbol as its name and the id as its value. The listeners
          // look an instrument up by id first and by name only if that fails.
          lst.add(new NameValue(inst.getSymbolDisplay(), inst.getId()));
      }
      // Replaces the whole list content, which drops the selection. The move listeners therefore
      // set the selected indices again after calling this.
      instrumentList.setListData(lst.toArray());
  }
}
