/*
 * Swing panel that edits an ordered instrument list. The JList holds NameValue entries of symbol
 * and id, and getInstruments and getTickers resolve those ids back to objects. The package
 * listeners read the selection from list, change a copy from getInstruments, write it back with
 * setInstruments and call fireUpdated. Registered UpdateListeners then learn of the change.
 * setInstruments and setTickers rebuild all list data and the total count.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public final class SettingsPanel extends JPanel {
  /** Shows a total of all instruments. */
  private String totalLabelText = Messages.getString("LBL_TOTAL_INSTRUMENTS1");

  /** Show instrument total on the panel. */
  private boolean showTotal = true;

  /**
   * Package-visible so the button listeners can read and restore the selection.
   */
  JList list;
  private JToolBar toolBar;
  /** Total instruments label. */
  private JLabel totalLabel;
  private JButton searchButton, importButton, removeButton, moveUpButton, moveDownButton;
  /**
   * Kept free of duplicates by addUpdateListener. Set to null by clear.
   */
  private List updateListeners = new ArrayList();

  public SettingsPanel() {
    setOpaque(false);
    setLayout(new GridBagLayout());

    // Computed once here, so the import button's presence is fixed for the panel's lifetime.
    boolean hasImport = ServiceHome.isAnyZoned() && Entitlements.hasFeature(Enums.Feature.DATA_EXPORT);

    toolBar = new JToolBar();
    toolBar.setOpaque(false);
    toolBar.setFloatable(false);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setBorder(BorderFactory.createEmptyBorder());
    toolBar.setBorderPainted(false);
    List toolButtonList = new ArrayList();
    searchButton = ComponentFactory.createIconButton(ImageCache.toIcon(UiUtil.loadImage("images/icons/action/search_add.png")));
    searchButton.setToolTipText(Messages.getString("TIP_SEARCH_INSTRUMENT"));
    searchButton.setFocusable(false);
    toolButtonList.add(searchButton);
    importButton = ComponentFactory.createIconButton(ImageCache.toIcon(UiUtil.loadImage("images/icons/action/data_import.png")));
    importButton.setFocusable(false);
    importButton.setToolTipText(Messages.getString("TIP_IMPORT_INSTRUMENTS"));
    // The import button is created and wired even when hidden, but only shown buttons are sized
    // together.
    if (hasImport) toolButtonList.add(importButton);
    removeButton = ComponentFactory.createIconButton(ImageCache.toIcon(UiUtil.loadImage("images/icons/action/delete.png")));
    removeButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_ITEMS"));
    removeButton.setFocusable(false);
    toolButtonList.add(removeButton);
    moveUpButton = ComponentFactory.createIconButton(ImageCache.toIcon(UiUtil.loadImage("images/icons/action/arrow_up.png")));
    moveUpButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_UP"));
    moveUpButton.setFocusable(false);
    toolButtonList.add(moveUpButton);
    moveDownButton = ComponentFactory.createIconButton(ImageCache.toIcon(UiUtil.loadImage("images/icons/action/arrow_down.png")));
    moveDownButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_DOWN"));
    moveDownButton.setFocusable(false);
    toolButtonList.add(moveDownButton);
    ComponentFactory.equalizeSizes(toolButtonList);
    toolBar.add(searchButton);
    if (hasImport) toolBar.add(importButton);
    toolBar.add(removeButton);
    toolBar.add(moveUpButton);
    toolBar.add(moveDownButton);

    list = new JList();

    totalLabel = new JLabel(totalLabelText + ": 0", JLabel.LEADING);
    totalLabel.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    totalLabel.setFont(FontDefaults.getLabelFont());

    searchButton.addActionListener(new SearchAddListener(this));
    importButton.addActionListener(new ImportListener(this));
    removeButton.addActionListener(new RemoveListener(this));
    moveUpButton.addActionListener(new MoveUpListener(this));
    moveDownButton.addActionListener(new InstrumentMoveListener(this));
    list.addListSelectionListener(new InstrumentSelectionListener(this));

    // Button states come last because they read both the list and the buttons.
    layoutComponents();
    updateButtonStates();
  }

  /**
   * Removes all children and drops references. After this, any method touching list, the buttons
   * or the listeners throws NullPointerException, so the panel must not be reused.
   */
  public final void clear() {
    removeAll();
    updateListeners = null;
    list = null;
    searchButton = null;
    removeButton = null;
    moveUpButton = null;
    moveDownButton = null;
  }

  public final void setTotalLabelText(String text) {
    totalLabelText = text;
    // The count is the number of list entries, including any whose id no longer resolves.
    totalLabel.setText(totalLabelText + ": " + list.getModel().getSize());
  }

  public final void setShowTotal(boolean showTotal) {
    this.showTotal = showTotal;
    // Rebuilds the children so the total row is added or left out.
    layoutComponents();
  }

  private void layoutComponents() {
    // removeAll first so repeated calls do not stack components. A new scroll pane wraps the list
    // each time.
    removeAll();
    GridBagConstraints grid = new GridBagConstraints();
    grid.gridy = 0;
    grid.gridx = 0;
    grid.insets.bottom = 5;
    // Row 0 holds the toolbar at its natural size, anchored west.
    grid.weighty = 0;
    grid.weightx = 0;
    grid.fill = GridBagConstraints.NONE;
    grid.anchor = GridBagConstraints.WEST;
    add(toolBar, grid);
    grid.gridy++;
    grid.fill = GridBagConstraints.BOTH;
    grid.weighty = 1;
    grid.weightx = 1;
    grid.insets.bottom = 0;
    JScrollPane sc = new JScrollPane(list);
    // Zero preferred height leaves the list's height to the weighty of 1 set above.
    sc.setPreferredSize(new Dimension(300, 0));
    add(sc, grid);
    if (showTotal) {
      grid.gridy++;
      grid.weighty = 0;
      grid.weightx = 0;
      // The same constraints object carries earlier values forward, so the insets for the total
      // row are set here.
      grid.insets.top = 3;
      grid.insets.left = 5;
      grid.fill = GridBagConstraints.NONE;
      grid.anchor = GridBagConstraints.WEST;
      add(totalLabel, grid);
    }
  }

  final void updateButtonStates() {
    boolean enabled = isEnabled();
    searchButton.setEnabled(enabled);
    // Remove and move need both an enabled panel and at least one selected entry. Search needs
    // only the former.
    enabled = enabled & !CommonUtils.isEmpty(list.getSelectedValuesList());
    removeButton.setEnabled(enabled);
    moveUpButton.setEnabled(enabled);
    moveDownButton.setEnabled(enabled);
  }

  /**
   * Null tickers are skipped. Each entry is named by the ticker's symbol and holds its
   * instrument's id, and the old selection is lost.
   */
  public final void setTickers(List tickers) {
    List list = new ArrayList();
    if (!CommonUtils.isEmpty(tickers)) {
      for (int i = 0; i < tickers.size(); i++) {
        Ticker ticker = (Ticker)tickers.get(i);
        if (ticker == null) continue;
        list.add(new NameValue(ticker.getSymbol(), ticker.getInstrument().getId()));
      }
    }
    this.list.setListData(list.toArray());
    totalLabel.setText(totalLabelText + ": " + this.list.getModel().getSize());
  }

  public final void setInstruments(List instruments) {
    List list = new ArrayList();
    // A null or empty argument empties the list. Every element must be a non-null MWInstrument.
    if (!CommonUtils.isEmpty(instruments)) {
      for (int i = 0; i < instruments.size(); i++) {
        MWInstrument ins = (MWInstrument)instruments.get(i);
        list.add(new NameValue(ins.getSymbol(), ins.getId()));
      }
    }
    this.list.setListData(list.toArray());
    totalLabel.setText(totalLabelText + ": " + this.list.getModel().getSize());
  }

  /**
   * Entries whose id no longer resolves, or that have no ticker, are left out. The result order
   * follows the list.
   */
  public final List getTickers() {
    List tickers = new ArrayList();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      MWInstrument ins = instrumentAt(i);
      if (ins == null) continue;
      Ticker t = Ticker.getTicker(ins);
      if (t != null) tickers.add(t);
    }
    return tickers;
  }

  /**
   * Returns a new list each call, so callers may change it freely before passing it back to
   * setInstruments. Unresolved entries are dropped, so a round trip removes them.
   */
  public final List getInstruments() {
    List instruments = new ArrayList();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      MWInstrument ins = instrumentAt(i);
      if (ins != null) instruments.add(ins);
    }
    return instruments;
  }

  /** The instrument of a list entry; null when its id no longer resolves. */
  final MWInstrument toInstrument(Object entry) {
    return MWInstrument.get(CommonUtils.toId(((NameValue) entry).getValue()));
  }

  private MWInstrument instrumentAt(int index) {
    // Every entry is expected to be a NameValue from setTickers or setInstruments.
    NameValue n = (NameValue)list.getModel().getElementAt(index);
    return MWInstrument.get(CommonUtils.toId(n.getValue()));
  }

  @Override
  public final void setEnabled(boolean enable) {
    super.setEnabled(enable);
    updateButtonStates();
  }

  public final void addUpdateListener(UpdateListener l) {
    // Duplicates, by equals, are ignored, so a listener registered twice is told once.
    if (updateListeners.contains(l)) return;
    updateListeners.add(l);
  }

  protected final void fireUpdated() {
    // Listeners are called in registration order, on the calling thread.
    for (Iterator iter = updateListeners.iterator(); iter.hasNext();) {
      ((UpdateListener)iter.next()).updated();
    }
  }
}
