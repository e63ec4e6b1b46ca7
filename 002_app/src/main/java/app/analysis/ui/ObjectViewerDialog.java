/*
 * Shows a modeless table of the analysis components found on all graphs of a chart panel, with
 * text, type and visibility filters and toolbar actions that work on the selected rows.
 * allComponents holds the unfiltered set. refreshTypes rebuilds it, refills the type combo and
 * calls applyFilter, which pushes the matching subset into the table model. The package's listener
 * classes call back into updateButtonStates, getSelectedComponents, applyFilter and componentAt,
 * and they reach the table and buttons through package-private fields. A listener on each graph's
 * context rescans when figures are added or removed, and close detaches it.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import app.api.ImageCache;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.StudyColumns2;
import app.columns.TableConfig;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public final class ObjectViewerDialog extends BaseDialog
{
  /**
   * Holds only the rows that passed applyFilter; the table is sorted, so view rows must be
   * converted to model rows before they are read from here.
   */
  DomTableModel tableModel;
  /**
   * Every analysis component on all graphs, unfiltered; only refreshTypes rebuilds it.
   */
  private List<AnalysisComponent> allComponents=new ArrayList<>();
  JTable table;
  ChartPanel2 analysis;
  private MWTextField filterField;
  private JComboBox typeCombo, visibleCombo;

  /**
   * Package-private so the Enter and Delete key actions can click these buttons and reuse their
   * listeners.
   */
  JButton deleteButton, visibilityButton;
  private JButton moveFrontButton, moveBackButton, propertiesButton;

  private TradingListener viewerListener;

  public ObjectViewerDialog(ChartPanel2 analysis)
  {
    super(analysis);
    this.analysis=analysis;
    setTitle(Messages.getString("TITLE_OBJECT_VIEWER",analysis.getWindowTitle()));

    setIconResource("images/icons/action/objects.png");
    dismiss();
    setModalityType(ModalityType.MODELESS);
    filterField.requestFocusInWindow();

    // The same listener instance is added to every graph context here and removed from the
    // contexts listed again in close.
    viewerListener=new ViewerRefreshListener(this);
    for(Graph g : analysis.getItems())
      g.getContext().addListener(viewerListener);
  }

  @Override
  public final void close()
  {
    for(Graph g : analysis.getItems())
      g.getContext().removeListener(viewerListener);
    super.close();
  }

  /**
   * Despite its name, this builds the whole content panel: help text, filter row, toolbar, table
   * and Close button in GridBag rows 0 to 4. It then wires all listeners and loads the data.
   */
  @Override
  protected final void onBeforeClose()
  {
    // One constraints object is reused for every row, so each field changed for one row is reset
    // or overwritten before the next add.
    GridBagConstraints c=new GridBagConstraints();
    c.gridy=0;
    c.gridx=0;
    c.fill=GridBagConstraints.BOTH;
    c.weightx=1;
    // A width of three cells lets the full-width rows span the grid.
    c.gridwidth=3;
    c.insets.bottom=5;
    JEditorPane pane=ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_OBJECT_VIEWER"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane,800));
    contentPanel.add(pane,c);

    c.gridy+=1;

    JPanel topPanel=new JPanel();
    topPanel.setOpaque(false);
    c.insets.right=c.insets.left=8;
    contentPanel.add(topPanel,c);
    c.insets.right=c.insets.left=0;

    // Create toolbar
    JToolBar bar=new JToolBar();
    bar.setOpaque(false);
    bar.setFloatable(false);
    bar.setLayout(new BoxLayout(bar,BoxLayout.LINE_AXIS));
    bar.setBorder(BorderFactory.createEmptyBorder());
    bar.setBorderPainted(false);

    List<JButton> buttons=new ArrayList<>();
    deleteButton=new JButton(ImageCache.loadIcon("images/icons/action/delete.png"));
    deleteButton.setFocusable(false);
    deleteButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_ITEMS"));
    buttons.add(deleteButton);

    visibilityButton=new JButton(ImageCache.loadIcon("images/icons/action/visibility.png"));
    visibilityButton.setFocusable(false);
    visibilityButton.setToolTipText(Messages.getString("TIP_VISIBILITY"));
    buttons.add(visibilityButton);

    moveFrontButton=new JButton(ImageCache.loadIcon("images/icons/action/move_front.png"));
    moveFrontButton.setFocusable(false);
    moveFrontButton.setToolTipText(Messages.getString("TIP_MOVE_FRONT"));
    buttons.add(moveFrontButton);

    moveBackButton=new JButton(ImageCache.loadIcon("images/icons/action/move_back.png"));
    moveBackButton.setFocusable(false);
    moveBackButton.setToolTipText(Messages.getString("TIP_MOVE_BACK"));
    buttons.add(moveBackButton);

    propertiesButton=new JButton(ImageCache.loadIcon("images/icons/action/properties.png"));
    propertiesButton.setFocusable(false);
    propertiesButton.setToolTipText(Messages.getString("TIP_PROPERTIES"));
    buttons.add(propertiesButton);

    ComponentFactory.styleButtons(buttons);
    bar.add(deleteButton);
    // The visibility button is always created and wired, but it is added to the toolbar only with
    // the visibility entitlement; its listener checks the entitlement again because Enter can
    // still click it.
    if(Entitlements.hasVisibility())
      bar.add(visibilityButton);
    bar.add(moveFrontButton);
    bar.add(moveBackButton);
    bar.add(propertiesButton);

    c.gridy+=1;
    c.gridx=0;
    c.gridwidth=1;
    c.weightx=0;
    c.insets.bottom=3;
    c.insets.left=8;
    c.fill=GridBagConstraints.NONE;
    contentPanel.add(bar,c);
    c.insets.left=0;

    tableModel=new DomTableModel();
    TableConfig cfg=new TableConfig(StudyColumns2.ALL);
    tableModel.setColumnSet(cfg);
    // Because the table sorts, view order differs from model order, which is why
    // getSelectedComponents and componentAt convert indexes.
    table=ComponentFactory.createTable(tableModel,new SafeRowSorter(tableModel));
    cfg.configure2(table);

    c.gridx=0;
    c.gridy+=1;
    c.gridwidth=3;
    c.insets.bottom=0;
    c.insets.left=c.insets.right=5;
    c.fill=GridBagConstraints.BOTH;
    c.weightx=1.0;
    c.weighty=1.0;
    JScrollPane sp=ComponentFactory.createScrollPane(table);
    sp.setPreferredSize(new Dimension(770,300));
    sp.setFocusable(false);
    contentPanel.add(sp,c);

    JPanel buttonPanel=new JPanel();
    buttonPanel.setOpaque(false);
    JButton b=ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    buttonPanel.add(b);

    c.gridx=0;
    c.gridy+=1;
    c.gridwidth=3;
    c.insets.bottom=0;
    c.insets.top=5;
    c.weighty=0;
    contentPanel.add(buttonPanel,c);
    topPanel.setLayout(new BoxLayout(topPanel,BoxLayout.X_AXIS));
    topPanel.add(createTitleLabel(Messages.getString("LBL_FILTER"),false));
    filterField=new MWTextField(5);
    filterField.setPreferredSize(new Dimension(150,28));
    topPanel.add(Box.createHorizontalStrut(5));
    topPanel.add(filterField);
    topPanel.add(Box.createHorizontalStrut(10));
    topPanel.add(createTitleLabel(Messages.getString("LBL_TYPE"),false));
    typeCombo=ComponentFactory.createComboBox();
    topPanel.add(Box.createHorizontalStrut(5));
    topPanel.add(typeCombo);
    topPanel.add(Box.createHorizontalStrut(10));
    topPanel.add(createTitleLabel(Messages.getString("LBL_VISIBLE"),false));
    topPanel.add(Box.createHorizontalStrut(5));
    // The first entry is a label string, not a Boolean, so applyFilter applies no visibility
    // filter while it is selected.
    visibleCombo=ComponentFactory.createComboBox(new Object[] {Messages.getString("LBL_ALL"),Boolean.TRUE,Boolean.FALSE});
    topPanel.add(visibleCombo);
    topPanel.add(Box.createHorizontalGlue());

    b.addActionListener(new CloseDialogListener4(this));
    table.addMouseListener(new TableMouseListener(this));
    // Binding Enter in the ancestor map replaces JTable's default Enter action of moving to the
    // next row, so Enter reaches EnterKeyAction instead.
    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"doEnter");
    table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"doEnter");
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"doEnter");
    table.getActionMap().put("doEnter",new EnterKeyAction(this));

    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),"deleteRow");
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,0),"deleteRow");
    table.getActionMap().put("deleteRow",new DeleteKeyAction(this));

    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    deleteButton.addActionListener(new RemoveSelectedAction(this));
    moveFrontButton.addActionListener(new MoveFrontAction(this));
    moveBackButton.addActionListener(new MoveBackAction(this));
    visibilityButton.addActionListener(new SettingsActionListener(this));
    propertiesButton.addActionListener(new OpenComponentListener(this));
    filterField.addKeyListener(new FilterKeyListener(this));
    typeCombo.addItemListener(new TypeFilterListener(this));
    visibleCombo.addItemListener(new VisibilityFilterListener(this));

    // Data is loaded only after every listener is attached; the first toggle on column 0 sorts it
    // ascending.
    refreshTypes();
    table.getRowSorter().toggleSortOrder(0);
    // No row is selected yet, so this starts every toolbar button disabled.
    updateButtonStates();
    pack();
  }

  /**
   * Delete, visibility and both move buttons need at least one selected component; properties
   * needs exactly one.
   */
  final void updateButtonStates()
  {
    List<AnalysisComponent> components=getSelectedComponents();
    boolean enabled=!CommonUtils.isEmpty(components);
    deleteButton.setEnabled(enabled);
    visibilityButton.setEnabled(components.size()>0);
    moveFrontButton.setEnabled(enabled);
    moveBackButton.setEnabled(enabled);
    propertiesButton.setEnabled(components.size()==1);
  }

  /**
   * Returns the model objects for the selected view rows in selection order, skipping negative
   * indexes and null rows; the result is empty, not null, when nothing is selected.
   */
  final List<AnalysisComponent> getSelectedComponents()
  {
    List<AnalysisComponent> list=new ArrayList<>();

    int[] rows=table.getSelectedRows();
    if(rows==null) return list;
    for(int row : rows)
    {
      if(row>=0)
      {
        row=table.convertRowIndexToModel(row);
        @SuppressWarnings("unchecked")
        AnalysisComponent c=(AnalysisComponent)tableModel.getRow(row);
        if(c!=null)
          list.add(c);
      }
    }
    return list;
  }

  /**
   * Rescans every graph's figures, keeps only AnalysisComponent instances, then refills the type
   * combo with an All entry plus each type name once, in first-seen order.
   */
  final void refreshTypes()
  {
    allComponents.clear();
    for(Graph g : analysis.getItems())
    {
      for(InteractiveItem it : (List<InteractiveItem>) g.getFigures())
      {
        if(it instanceof AnalysisComponent)
          allComponents.add((AnalysisComponent)it);
      }
    }

    List<String> types=new ArrayList<>();
    String all="-"+Messages.getString("LBL_ALL")+"-";
    types.add(all);
    for(AnalysisComponent c : allComponents)
    {
      String type=c.getTypeName();
      if(!types.contains(type))
        types.add(type);
    }

    // The selection is saved before the combo is cleared; if that type is gone, setSelectedItem
    // finds no match, and the first entry, which addItem selected, remains.
    Object selectedType=typeCombo.getSelectedItem();
    if(selectedType==null) selectedType=all;
    typeCombo.removeAllItems();
    for(String s : types)
    {
      typeCombo.addItem(s);
      // Swaps in the list's own equal string so the saved selection is matched to an item that is
      // actually in the combo.
      if(CommonUtils.isEqual(s,selectedType))
        selectedType=s;
    }
    typeCombo.setSelectedItem(selectedType);
    applyFilter();
  }

  /**
   * Rebuilds the table rows from allComponents by applying three filters in turn: visibility,
   * exact type name, then the text against the type name or description. Type and text are
   * compared case-insensitively by upper-casing both sides.
   */
  final void applyFilter()
  {
    List<AnalysisComponent> list=new ArrayList<>();
    String filter=filterField.getText().trim().toUpperCase();
    String type=CommonUtils.asString(typeCombo.getSelectedItem());
    // This must build the same All label as refreshTypes so that choosing it disables the type
    // filter.
    String all="-"+Messages.getString("LBL_ALL")+"-";
    if(CommonUtils.isEqual(type,all))
      type="";
    type=type.toUpperCase();
    Boolean visible=null;
    // An identity check works here because the combo holds the Boolean.TRUE and Boolean.FALSE
    // constants themselves.
    if(visibleCombo.getSelectedItem()==Boolean.TRUE)
      visible=true;
    else if(visibleCombo.getSelectedItem()==Boolean.FALSE)
      visible=false;

    for(AnalysisComponent c : allComponents)
    {
      if(visible!=null && c.isVisible()!=visible)
        continue;

      String comboType=c.getTypeName().toUpperCase();
      if(!CommonUtils.isEmpty(type) && !CommonUtils.isEqual(type,comboType))
        continue;

      String description=c.getDescription().toUpperCase();
      if(!CommonUtils.isEmpty(filter))
      {
        // Filters shorter than three characters match only at the start; longer ones match
        // anywhere. For example, "TR" matches "Trend line" but not "Uptrend", while "TRE" matches
        // both.
        if(filter.length()<3)
        {
          if(!comboType.startsWith(filter) && !description.startsWith(filter))
            continue;
        }
        else if(comboType.indexOf(filter)<0 && description.indexOf(filter)<0)
          continue;
      }
      list.add(c);
    }
    tableModel.setRows(list);
  }

  /**
   * Returns the component under a point in table coordinates, or null when the point lies outside
   * the rows, because rowAtPoint then gives -1.
   */
  AnalysisComponent componentAt(Point point)
  {
    int row=table.rowAtPoint(point);
    if(row>=0 && row<tableModel.getRowCount())
      return (AnalysisComponent)tableModel.getRow(table.convertRowIndexToModel(row));
    return null;
  }
}
