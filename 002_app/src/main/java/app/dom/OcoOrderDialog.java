/*
 * Shows a modal dialog for adding an OCO order: a one-row quote table for the order's instrument,
 * buy and sell toggles, quantity, order type, price, time-in-force, cancel-date and outside-RTH
 * controls, and Add or Edit plus Close buttons. The constructor creates the controls, builds the
 * quote table and lays everything out. Then updateFromOrder copies the order's adjusted values
 * into the controls and only afterwards attaches the change listeners. The order and most controls
 * are package-visible so listener classes in the package can read and update them. A new
 * instrument arriving through accept resets the order from defaults and rebuilds table, layout and
 * values in turn.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.api.ImageCache;
import app.columns.ColumnConfig;
import app.columns.GenericInstrumentTable;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.InstrumentReceiver;
import app.ui.PriceFormatter;
import app.ui.action.CopyInstrumentAction;
import app.ui.action.SelectInstrumentAction;
import actions.UiAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Implements InstrumentReceiver so it can be handed to the select and copy instrument actions
 * created in layoutComponents; accept then reloads everything for the new instrument.
 */
public final class OcoOrderDialog extends BaseDialog implements InstrumentReceiver {
   /**
    * The order being edited; it is changed in place by accept and by listeners such as
    * SideToggleListener, and updateFromOrder copies its adjusted values into the controls.
    */
   MWOrder order;
   private JEditorPane messagePane;
   private JTextField symbolField;
   JSpinner quantitySpinner;
   JSpinner limitPriceSpinner;
   JSpinner auxPriceSpinner;
   JSpinner gtdSpinner;
   JCheckBox outsideRthCheckBox;
   JToggleButton buyButton;
   JToggleButton sellButton;
   JComboBox orderTypeCombo;
   JComboBox tifCombo;
   /**
    * Listeners are kept in fields so updateFromOrder can detach and later reattach the very same
    * instances around each reload.
    */
   private ChangeListener gtdListener;
   private ChangeListener limitPriceListener;
   private ChangeListener auxPriceListener;
   private ChangeListener quantityListener;
   private ChangeListener outsideRthListener;
   private ItemListener tifListener;
   private ItemListener orderTypeListener;
   private JPanel buttonPanel;
   private JPanel sidePanel;
   private JPanel generalPanel;
   private JPanel tifPanel;
   /**
    * Chooses between the Add and Edit button and between the add and edit message text; the
    * constructor sets it to true before onBeforeClose reads it.
    */
   private boolean adding;
   /**
    * Replaced by each initQuoteTable call, so layoutComponents must run afterwards to place the
    * new panel.
    */
   private JPanel tablePanel;
   private GenericInstrumentTable quoteModel;

   /**
    * Steps run in a fixed order: controls first, then the quote table, then layout, then values,
    * and the dialog is made modal only after it is sized and centered.
    */
   public OcoOrderDialog(Container container, MWOrder order, boolean flag) {
      super(container);
      this.setTitle(Messages.getString("TITLE_ADD_OCO_ORDER"));
      this.order = order;
      // Must be set before onBeforeClose, which picks the Add button from it, and before
      // layoutComponents, which picks the message text.
      this.adding = true;
      // Creates every control and listener used later; layoutComponents and updateFromOrder would
      // hit null fields without it.
      this.onBeforeClose();
      this.initQuoteTable(this.order.getInstrument());
      this.layoutComponents();
      this.updateFromOrder();
      this.pack();
      UiUtil.centerOnWindow(this.getOwner(), this);
      this.setModal(true);
   }

   /**
    * Called from the constructor to create the controls, their listeners and the button and side
    * panels; nothing is placed in the content panel here.
    */
   @Override
   protected final void onBeforeClose() {
      this.messagePane = ComponentFactory.createEditorPane();
      // One fixed 76 by 28 size is used as minimum, preferred and maximum for both side buttons so
      // layout managers cannot stretch or shrink them; the zero insets remove the inner margin.
      Dimension size = new Dimension(76, 28);
      Insets margin = new Insets(0, 0, 0, 0);
      // The group makes buy and sell mutually exclusive, so at most one toggle is selected at a
      // time.
      ButtonGroup sideGroup = new ButtonGroup();
      this.buyButton = new JToggleButton(Messages.getString("LBL_BUY"));
      // Custom colours are applied only outside the native look and feel; the buy colour is green
      // or blue depending on ChartDefaults.isCancelledOrders().
      if (!CommonUtils.isNativeLookAndFeel()) {
         if (ChartDefaults.isCancelledOrders()) {
            this.buyButton.setBackground(Colors.ACTION_BUY_BTN_GREEN);
         } else {
            this.buyButton.setBackground(Colors.ACTION_BUY_BTN_BLUE);
         }

         this.buyButton.setForeground(Colors.ACTION_FG);
      }

      this.buyButton.setMinimumSize(size);
      this.buyButton.setPreferredSize(size);
      this.buyButton.setMaximumSize(size);
      this.buyButton.setMargin(margin);
      this.buyButton.setFont(FontDefaults.getActionButtonFont());
      sideGroup.add(this.buyButton);
      this.sellButton = new JToggleButton(Messages.getString("LBL_SELL"));
      if (!CommonUtils.isNativeLookAndFeel()) {
         this.sellButton.setBackground(Colors.ACTION_SELL_BTN);
         this.sellButton.setForeground(Colors.ACTION_FG);
      }

      this.sellButton.setMinimumSize(size);
      this.sellButton.setPreferredSize(size);
      this.sellButton.setMaximumSize(size);
      this.sellButton.setMargin(margin);
      this.sellButton.setFont(FontDefaults.getActionButtonFont());
      sideGroup.add(this.sellButton);
      // One listener instance serves both toggles; it reads the toggle states rather than the
      // event source.
      SideToggleListener sideListener = new SideToggleListener(this);
      this.sellButton.addActionListener(sideListener);
      this.buyButton.addActionListener(sideListener);
      this.symbolField = new JTextField(10);
      // The symbol cannot be typed; its text is set only by accept and updateFromOrder.
      this.symbolField.setEnabled(false);
      BrokerServiceProfile descriptor = this.order.getPrimaryService().getDescriptor();
      OrderPreset preset = this.order.getInstrument().getOrderPreset();
      MWInstrument instrument = this.order.getInstrument();
      // Example: a minimum step of 1 and a preset quantity increment of 100 give a step of 100,
      // while the spinner still starts at 1 and cannot go below it; with no preset, or an
      // increment of 1 or less, the step stays 1.
      int step = instrument.getMinStep();
      // a preset quantity increment larger than the instrument's step takes precedence
      if (preset != null && preset.getQuantityInc() > step) {
         step = preset.getQuantityInc();
      }

      this.quantitySpinner = new JSpinner(new SpinnerNumberModel(instrument.getMinStep(), instrument.getMinStep(), 1000000, step));
      ComponentFactory.configureSpinner(this.quantitySpinner);
      // Offers only the order types that the order's primary broker service lists as supported.
      this.orderTypeCombo = ComponentFactory.createComboBox(descriptor.getSupportedOrderTypes());
      double minTick = this.order.getInstrument().getMinTick();
      // Both price spinners run from 0 to 1,000,000 in steps of the instrument's minimum tick, for
      // example 0.25 per arrow click when the tick is 0.25.
      this.limitPriceSpinner = new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, 1000000.0D, minTick));
      this.auxPriceSpinner = new JSpinner(new SpinnerNumberModel(0.0D, 0.0D, 1000000.0D, minTick));
      // One formatter factory is shared by both price editors so limit and aux prices are shown
      // with the same instrument-specific formatting.
      DefaultFormatterFactory formatterFactory = new DefaultFormatterFactory(new PriceFormatter(this.order.getInstrument()));
      ((JSpinner.NumberEditor)this.limitPriceSpinner.getEditor()).getTextField().setFormatterFactory(formatterFactory);
      ((JSpinner.NumberEditor)this.auxPriceSpinner.getEditor()).getTextField().setFormatterFactory(formatterFactory);
      // The GTD spinner starts at the current time, cannot go below the earliest time and has no
      // upper limit; field 7 is Calendar.DAY_OF_WEEK, so each arrow click moves one day.
      // SpinnerDateModel throws IllegalArgumentException if the current time lies before the
      // earliest time.
      this.gtdSpinner = new JSpinner(new SpinnerDateModel(new Date(CommonUtils.getCurrentTime()), new Date(CommonUtils.getEarliestTime()), null, 7));
      // The editor shows only month, day and year, so the time of day is not displayed.
      this.gtdSpinner.setEditor(new JSpinner.DateEditor(this.gtdSpinner, "MM/dd/yyyy"));
      this.outsideRthCheckBox = ComponentFactory.createCheckBox("", true);
      // Listeners are created here but not attached; updateFromOrder attaches them once the
      // controls hold the order's values.
      this.limitPriceListener = new LimitPriceListener(this);
      this.auxPriceListener = new AuxPriceListener(this);
      this.tifListener = new TifItemListener(this);
      this.orderTypeListener = new OrderTypeItemListener(this);
      this.quantityListener = new QuantityChangeListener(this);
      this.outsideRthListener = new OutsideRthListener(this);
      this.gtdListener = new GtdListener(this);
      // The initial TIF choices depend on account, instrument and order type; updateFromOrder
      // replaces them for the current instrument.
      this.tifCombo = ComponentFactory.createComboBox(ServiceHome.getSupportedTimesInForce(this.order.getAccount(), this.order.getInstrument(), this.order.getType()));
      JButton addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
      JButton editButton = ComponentFactory.createButton(Messages.getString("BTN_EDIT"));
      JButton closeButton;
      (closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"))).addActionListener(new DiscardListener(this));
      addButton.addActionListener(new CloseDialogListener2(this));
      editButton.addActionListener(new DialogCloseListener(this));
      // FlowLayout(1) is FlowLayout.CENTER, so the buttons are centered in their row.
      this.buttonPanel = new JPanel(new FlowLayout(1));
      this.buttonPanel.setOpaque(false);
      if (this.adding) {
         this.buttonPanel.add(addButton);
      } else {
         this.buttonPanel.add(editButton);
      }

      this.buttonPanel.add(closeButton);
      this.sidePanel = new JPanel(new GridBagLayout());
      this.sidePanel.setOpaque(false);
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 0;
      // fill 1 is BOTH and anchor 17 is WEST; the 5 pixel right inset separates buy from sell,
      // which sits one column to the right.
      constraints.fill = 1;
      constraints.anchor = 17;
      constraints.insets.right = 5;
      this.sidePanel.add(this.buyButton, constraints);
      ++constraints.gridx;
      this.sidePanel.add(this.sellButton, constraints);
      // Both titled panels start empty; layoutComponents fills them and clears them first on every
      // call.
      this.generalPanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_GENERAL"));
      this.tifPanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_TIF"));
   }

   /**
    * Replaces quoteModel and tablePanel with a fresh one-row quote table for the given instrument;
    * callers must run layoutComponents afterwards for the new panel to appear.
    */
   private void initQuoteTable(MWInstrument instrument) {
      // Instruments with bar data get seven columns including bid and ask sizes and last price;
      // others get five, with spread in place of sizes and last.
      if (ServiceHome.supportsBarData(instrument)) {
         this.quoteModel = new GenericInstrumentTable(new ColumnConfig[]{InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE});
      } else {
         this.quoteModel = new GenericInstrumentTable(new ColumnConfig[]{InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD});
      }

      JTable table;
      (table = new JTable(this.quoteModel)).setOpaque(false);
      // A fully transparent white background (alpha 0), together with setOpaque(false), lets the
      // dialog background show through the cells.
      table.setBackground(new Color(255, 255, 255, 0));
      table.setFont(ChartDefaults.getTableFont());
      table.getTableHeader().setFont(ChartDefaults.getTableHeaderFont());
      table.setRowSelectionAllowed(false);
      // Row height is the font's maximum ascent plus 5 pixels, for example 17 pixels for an ascent
      // of 12.
      table.setRowHeight(UiUtil.getFontMetrics2(table.getFont()).getMaxAscent() + 5);
      table.setIntercellSpacing(new Dimension(0, 0));
      this.quoteModel.attachTable(table);
      this.tablePanel = new JPanel(new BorderLayout());
      this.tablePanel.setOpaque(false);
      // The header is added by hand because the table is not inside a JScrollPane, which would
      // otherwise place it.
      this.tablePanel.add(table.getTableHeader(), "North");
      this.tablePanel.add(table, "Center");
      this.tablePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));
      // Only this instrument's ticker is shown, as the single row.
      this.quoteModel.addRow(Ticker.getTicker(instrument));
   }

   /**
    * Buy, sell, prices, quantity, TIF and GTD are always enabled; order type and outside-RTH can
    * change only while the order is new. Ends by refreshing the side icons.
    */
   final void enableControls() {
      this.buyButton.setEnabled(true);
      this.sellButton.setEnabled(true);
      if (this.order.isNew()) {
         this.orderTypeCombo.setEnabled(true);
         this.outsideRthCheckBox.setEnabled(true);
      } else {
         this.orderTypeCombo.setEnabled(false);
         this.outsideRthCheckBox.setEnabled(false);
      }

      this.limitPriceSpinner.setEnabled(true);
      this.auxPriceSpinner.setEnabled(true);
      this.quantitySpinner.setEnabled(true);
      this.tifCombo.setEnabled(true);
      this.gtdSpinner.setEnabled(true);
      this.updateButtonIcons();
   }

   /**
    * Puts the lightning icon on whichever side toggle is selected and clears the other; with
    * neither selected both icons stay as they were. The image is requested from ImageCache on
    * every call.
    */
   final void updateButtonIcons() {
      if (this.buyButton.isSelected()) {
         this.buyButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
         this.sellButton.setIcon(null);
      } else if (this.sellButton.isSelected()) {
         this.sellButton.setIcon(new ImageIcon(ImageCache.loadBufferedImage("images/icons/action/lightning.png")));
         this.buyButton.setIcon(null);
      }

   }

   /**
    * Rebuilds the whole content panel from the current order, so rows appear or vanish with its
    * type, TIF and status; it runs from the constructor, accept and updateFromOrder.
    */
   final void layoutComponents() {
      // Clearing first keeps repeated calls from adding the same components twice; generalPanel
      // and tifPanel are cleared the same way further down.
      this.contentPanel.removeAll();
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 1;
      constraints.anchor = 17;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      // The message and the quote table span both columns of the two-column grid below them.
      constraints.gridwidth = 2;
      constraints.weightx = 1.0D;
      if (this.adding) {
         this.messagePane.setText(Messages.getString("MSG_ADD_OCO_ORDER"));
      } else {
         this.messagePane.setText(Messages.getString("MSG_EDIT_OCO_ORDER"));
      }

      // The message's preferred size is computed from a width of 450 pixels, which fixes how wide
      // the text runs.
      this.messagePane.setPreferredSize(UiUtil.computePreferredSize(this.messagePane, 450));
      this.contentPanel.add(this.messagePane, constraints);
      ++constraints.gridy;
      // The insets object belongs to the constraints and is changed in place; this does not affect
      // components already added, because GridBagLayout keeps its own copy of the constraints for
      // each component.
      Insets insets = constraints.insets;
      insets.right = 5;
      insets.left = 5;
      constraints.insets.top = 5;
      this.contentPanel.add(this.tablePanel, constraints);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      // General and TIF containers share the third row, each with weightx 0.5, so extra width is
      // split evenly; weighty 1 gives them any extra height.
      constraints.weightx = 0.5D;
      constraints.weighty = 1.0D;
      insets = constraints.insets;
      insets.right = 0;
      insets.left = 0;
      constraints.insets.top = 10;
      JPanel generalContainer;
      (generalContainer = new JPanel(new GridBagLayout())).setOpaque(false);
      this.contentPanel.add(generalContainer, constraints);
      JPanel tifContainer;
      (tifContainer = new JPanel(new GridBagLayout())).setOpaque(false);
      ++constraints.gridx;
      this.contentPanel.add(tifContainer, constraints);
      // The button row spans both columns and takes no extra height.
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.gridwidth = 2;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.0D;
      constraints.insets.top = 0;
      this.contentPanel.add(this.buttonPanel, constraints);
      (constraints = new GridBagConstraints()).gridy = 0;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      constraints.weightx = 1.0D;
      constraints.fill = 1;
      constraints.anchor = 17;
      generalContainer.add(this.generalPanel, constraints);
      constraints.gridy = 0;
      constraints.gridx = 0;
      tifContainer.add(this.tifPanel, constraints);
      // A pending-review notice goes under the TIF panel only for orders whose status is
      // PENDING_REVIEW; label alignment 0 is SwingConstants.CENTER.
      if (this.order.getStatus() == OrderStatus.PENDING_REVIEW) {
         JLabel pendingLabel;
         (pendingLabel = new JLabel(Messages.getString("MSG_ORDER_PENDING_REVIEW"), 0)).setBackground(ChartTheme.getTheme().PENDING_REVIEW);
         pendingLabel.setFont(FontDefaults.getMessageFont());
         ++constraints.gridy;
         constraints.insets.left = 10;
         constraints.insets.top = 10;
         tifContainer.add(pendingLabel, constraints);
      }

      // The transparent filler takes all extra vertical space (weighty 1), keeping the TIF panel
      // and any notice at the top.
      constraints.weighty = 1.0D;
      ++constraints.gridy;
      JPanel filler;
      (filler = new JPanel()).setOpaque(false);
      tifContainer.add(filler, constraints);
      this.generalPanel.removeAll();
      (constraints = new GridBagConstraints()).gridy = 0;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weighty = 0.0D;
      constraints.fill = 0;
      constraints.anchor = 17;
      // The side toggles span all four columns of the general grid: label, field and two
      // small-button columns.
      constraints.gridwidth = 4;
      constraints.fill = 1;
      constraints.insets.bottom = 8;
      this.generalPanel.add(this.sidePanel, constraints);
      ++constraints.gridy;
      constraints.gridwidth = 1;
      constraints.insets.bottom = 0;
      constraints.fill = 0;
      JLabel symbolLabel = ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), false);
      // Labels get a fixed 70 by 20 size so the value column lines up across rows.
      symbolLabel.setMinimumSize(new Dimension(70, 20));
      symbolLabel.setPreferredSize(new Dimension(70, 20));
      constraints.gridx = 0;
      insets = constraints.insets;
      insets.left = 5;
      constraints.insets.top = 0;
      insets.bottom = 2;
      insets.right = 10;
      this.generalPanel.add(symbolLabel, constraints);
      // Existing orders get no instrument buttons, so the symbol field spans the three columns
      // they would use; new orders get a select button and, when ServiceHome.isAnyVisible(), a
      // copy button.
      if (!this.order.isNew()) {
         constraints.gridwidth = 3;
      }

      ++constraints.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      constraints.weightx = 1.0D;
      this.generalPanel.add(this.symbolField, constraints);
      if (this.order.isNew()) {
         ++constraints.gridx;
         constraints.insets.right = 0;
         // Both actions receive this dialog as their InstrumentReceiver.
         this.generalPanel.add(createSmallButton(new SelectInstrumentAction(this)), constraints);
         ++constraints.gridx;
         if (ServiceHome.isAnyVisible()) {
            this.generalPanel.add(createSmallButton(new CopyInstrumentAction(this)), constraints);
         }
      }

      ++constraints.gridy;
      JLabel label;
      (label = ComponentFactory.createLabel(Messages.getString("LBL_QUANTITY"), false)).setMinimumSize(new Dimension(70, 20));
      label.setPreferredSize(new Dimension(70, 20));
      constraints.gridx = 0;
      insets = constraints.insets;
      insets.left = 5;
      constraints.insets.top = 0;
      insets.bottom = 2;
      insets.right = 10;
      this.generalPanel.add(label, constraints);
      ++constraints.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      constraints.weightx = 1.0D;
      // Quantity and the value controls in the rows below span columns 1 to 3.
      constraints.gridwidth = 3;
      this.generalPanel.add(this.quantitySpinner, constraints);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.insets.left = 5;
      constraints.insets.right = 5;
      constraints.weightx = 0.0D;
      constraints.gridwidth = 1;
      Object target = this.generalPanel;
      label = createTitleLabel(Messages.getString("LBL_ORDER_TYPE"), false);
      ((JPanel)target).add(label, constraints);
      ++constraints.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      constraints.gridwidth = 3;
      this.generalPanel.add(this.orderTypeCombo, constraints);
      // The limit-price row appears only for order types that use a limit price.
      if (this.order.getType().isLimit()) {
         ++constraints.gridy;
         constraints.gridx = 0;
         constraints.insets.left = 5;
         constraints.insets.right = 5;
         constraints.gridwidth = 1;
         target = this.generalPanel;
         label = createTitleLabel(Messages.getString("LBL_LMT_PRICE"), false);
         ((JPanel)target).add(label, constraints);
         ++constraints.gridx;
         constraints.insets.left = 0;
         constraints.fill = 0;
         constraints.gridwidth = 3;
         this.generalPanel.add(this.limitPriceSpinner, constraints);
      }

      // The aux-price row appears only for trigger types; its label names the price by type:
      // trigger price for MIT and LIT, trail amount for TRAIL, stop price for STP and STPLMT, and
      // a generic aux price otherwise.
      if (this.order.getType().isTrigger()) {
         ++constraints.gridy;
         constraints.gridx = 0;
         constraints.insets.left = 5;
         constraints.insets.right = 5;
         constraints.gridwidth = 1;
         target = this.generalPanel;
         String labelText;
         switch(this.order.getType()) {
         case MIT:
         case LIT:
            labelText = Messages.getString("LBL_TRIGGER_PRICE");
            break;
         case TRAIL:
            labelText = Messages.getString("LBL_TRAIL_AMT");
            break;
         case STP:
         case STPLMT:
            labelText = Messages.getString("LBL_STOP_PRICE");
            break;
         default:
            labelText = Messages.getString("LBL_AUX_PRICE");
         }

         JLabel triggerLabel = createTitleLabel(labelText, false);
         ((JPanel)target).add(triggerLabel, constraints);
         ++constraints.gridx;
         constraints.insets.left = 0;
         constraints.fill = 0;
         constraints.gridwidth = 3;
         this.generalPanel.add(this.auxPriceSpinner, constraints);
      }

      // TIF rows reuse the same constraints object, so insets, fill and weightx left over from the
      // general panel still apply unless reset here.
      this.tifPanel.removeAll();
      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      // gridy is reset and then advanced, so the first TIF row lands in row 1 and row 0 holds no
      // component.
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.insets.left = 5;
      constraints.insets.right = 5;
      target = this.tifPanel;
      label = createTitleLabel(Messages.getString("LBL_TIF"), false);
      ((JPanel)target).add(label, constraints);
      ++constraints.gridx;
      constraints.insets.left = 0;
      constraints.fill = 0;
      constraints.weightx = 1.0D;
      this.tifPanel.add(this.tifCombo, constraints);
      constraints.weightx = 0.0D;
      // The cancel-date row with the GTD spinner is shown only when the order's adjusted TIF
      // requires a date.
      if (this.order != null && this.order.getAdjustedTif() != null && this.order.getAdjustedTif().requiresDate()) {
         ++constraints.gridy;
         constraints.gridx = 0;
         constraints.insets.left = 5;
         constraints.insets.right = 5;
         target = this.tifPanel;
         label = createTitleLabel(Messages.getString("LBL_CANCEL_DATE"), false);
         ((JPanel)target).add(label, constraints);
         ++constraints.gridx;
         constraints.insets.left = 0;
         constraints.insets.right = 0;
         constraints.fill = 0;
         this.tifPanel.add(this.gtdSpinner, constraints);
      }

      // The outside-RTH checkbox row is shown only when the order supports it.
      if (this.order != null && this.order.supportsOTH()) {
         ++constraints.gridy;
         constraints.gridx = 0;
         constraints.insets.left = 10;
         constraints.insets.right = 5;
         target = this.tifPanel;
         label = createTitleLabel(Messages.getString("LBL_TRIGGER_OTH"), false);
         ((JPanel)target).add(label, constraints);
         ++constraints.gridx;
         constraints.insets.left = 0;
         constraints.fill = 0;
         this.tifPanel.add(this.outsideRthCheckBox, constraints);
      }

      // Packing after each rebuild resizes the dialog to the rows now present; after that the user
      // cannot resize it.
      this.pack();
      this.validate();
      this.setResizable(false);
   }

   /**
    * Called with a newly chosen instrument: pending order changes are dropped, the order takes the
    * instrument and its defaults, and the quote table, layout and control values are rebuilt in
    * that order, since each step relies on the one before.
    */
   @Override
   public final void accept(MWInstrument instrument) {
      this.symbolField.setText(instrument.getSymbol());
      this.order.discardChanges();
      this.order.setInstrument(instrument);
      this.order.setFromDefaults();
      this.initQuoteTable(instrument);
      this.layoutComponents();
      this.updateFromOrder();
   }

   /**
    * Square 26 by 26 button showing the action without its name text.
    */
   private static JButton createSmallButton(UiAction action) {
      Dimension size = new Dimension(26, 26);
      JButton button = new JButton(action);
      button.setHideActionText(true);
      button.setMinimumSize(size);
      button.setPreferredSize(size);
      button.setMaximumSize(size);
      return button;
   }

   /**
    * Sets the movable flag inherited from BaseDialog; CloseDialogListener2 clears it before hiding
    * and disposing the dialog.
    */
   final void updateMovable(boolean movable) {
      this.movable = movable;
   }

   final void updateFromOrder() {
      // Does nothing when there is no order.
      if (this.order != null) {
         // listeners are detached so that populating the controls does not feed back into the order
         this.quantitySpinner.removeChangeListener(this.quantityListener);
         this.limitPriceSpinner.removeChangeListener(this.limitPriceListener);
         this.auxPriceSpinner.removeChangeListener(this.auxPriceListener);
         this.orderTypeCombo.removeItemListener(this.orderTypeListener);
         this.gtdSpinner.removeChangeListener(this.gtdListener);
         this.outsideRthCheckBox.removeChangeListener(this.outsideRthListener);
         this.tifCombo.removeItemListener(this.tifListener);
         // The steps, price format and TIF choices follow the order's current instrument.
         MWInstrument instrument = this.order.getInstrument();
         OrderPreset preset = instrument.getOrderPreset();
         // Example: a minimum step of 1 with a preset increment of 100 gives minimum 1 and step
         // 100; the upper bound set at construction stays 1,000,000.
         SpinnerNumberModel quantityModel = (SpinnerNumberModel)this.quantitySpinner.getModel();
         quantityModel.setMinimum(instrument.getMinStep());
         quantityModel.setStepSize(preset != null && preset.getQuantityInc() > instrument.getMinStep() ? preset.getQuantityInc() : instrument.getMinStep());
         ((SpinnerNumberModel)this.limitPriceSpinner.getModel()).setStepSize(instrument.getMinTick());
         ((SpinnerNumberModel)this.auxPriceSpinner.getModel()).setStepSize(instrument.getMinTick());
         DefaultFormatterFactory formatterFactory = new DefaultFormatterFactory(new PriceFormatter(instrument));
         ((JSpinner.NumberEditor)this.limitPriceSpinner.getEditor()).getTextField().setFormatterFactory(formatterFactory);
         ((JSpinner.NumberEditor)this.auxPriceSpinner.getEditor()).getTextField().setFormatterFactory(formatterFactory);
         // The TIF list is rebuilt for the current account, instrument and order type while
         // tifListener is detached, so clearing and refilling it reaches no listener.
         this.tifCombo.removeAllItems();
         for (Object tif : ServiceHome.getSupportedTimesInForce(this.order.getAccount(), instrument, this.order.getType())) {
            this.tifCombo.addItem(tif);
         }

         this.symbolField.setText(this.order.getInstrument().getSymbol());
         // Adjusted values, not the raw fields, are shown for quantity, TIF, outside-RTH, prices
         // and GTD.
         this.quantitySpinner.setValue(this.order.getAdjustedQuantity());
         this.orderTypeCombo.setSelectedItem(this.order.getType());
         this.tifCombo.setSelectedItem(this.order.getAdjustedTif());
         this.outsideRthCheckBox.setSelected(this.order.isAdjustedOutsideRTH());
         // Selecting a toggle from code fires no action event, so SideToggleListener does not run
         // here.
         if (this.order.isBuy()) {
            this.buyButton.setSelected(true);
         } else {
            this.sellButton.setSelected(true);
         }

         this.updateButtonIcons();
         // Layout is redone here because which rows exist depends on the order's type, adjusted
         // TIF and status, which may have changed since the last call.
         this.layoutComponents();
         this.enableControls();
         // Prices and GTD are set after layout and enabling, still with every listener detached.
         this.limitPriceSpinner.setValue(this.order.getAdjustedLimitPrice());
         this.auxPriceSpinner.setValue(this.order.getAdjustedAuxPrice());
         // Without a GTD on the order the spinner shows the current time; the order itself is
         // given no GTD here.
         if (this.order.getGTD() != null) {
            this.gtdSpinner.setValue(this.order.getAdjustedGTD());
         } else {
            this.gtdSpinner.setValue(new Date(CommonUtils.getCurrentTime()));
         }

         // Listeners are reattached only after every control holds the order's values, so only
         // later changes reach them.
         this.limitPriceSpinner.addChangeListener(this.limitPriceListener);
         this.auxPriceSpinner.addChangeListener(this.auxPriceListener);
         this.quantitySpinner.addChangeListener(this.quantityListener);
         this.orderTypeCombo.addItemListener(this.orderTypeListener);
         this.tifCombo.addItemListener(this.tifListener);
         this.gtdSpinner.addChangeListener(this.gtdListener);
         this.outsideRthCheckBox.addChangeListener(this.outsideRthListener);
      }
   }
}
