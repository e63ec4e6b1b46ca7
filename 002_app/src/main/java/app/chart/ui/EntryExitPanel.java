/*
 * Shows a titled control strip for running an entry/exit strategy: a strategy combo and run button
 * on the first row, then quantity, time-in-force and offset controls on the second. Clicking run
 * goes to RunButtonListener, which reads the package-visible fields directly and queues a
 * SubmitStrategyTask. The `submitting` flag is shared by those two classes so only one order runs
 * at a time. setTicker rebuilds both spinners from the instrument's presets and lays the panel out
 * again. doLayout resizes the spinners only when the panel's size really changes.
 */
package app.chart.ui;

import app.actions.OpenToolDialogAction;
import app.api.ImageCache;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.TitledPanel;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This panel encapsulates the logic to run an EntryExitStrategy.
 */
public final class EntryExitPanel  extends TitledPanel {
	
  /**
   * Its items come from ChartDefaults; layoutHeader reloads them.
   */
  JComboBox strategyCombo;
  JSpinner quantitySpinner;  
  JSpinner offsetSpinner;
  private JButton runButton;
  private JPanel contentPanel;
  JComboBox tifCombo;
  /**
   * While null, RunButtonListener ignores clicks, so nothing can be submitted before setTicker
   * gets a ticker.
   */
  Ticker ticker;
  /**
   * Starts as the service's default account; SubmitStrategyTask reads it when the task runs, not
   * when the button is clicked.
   */
  String accountId;
  /**
   * Set by RunButtonListener just before a task is queued and cleared in SubmitStrategyTask's
   * finally block; while true, further clicks are dropped.
   */
  boolean submitting = false;
  /**
   * Kept so the spinners that setTicker creates afresh take the current enabled state.
   */
  private boolean controlsEnabled = true;
  /**
   * Optional; when set, its chart session supplies the offset flag and instrument for a
   * submission.
   */
  TradePanel context;
  
  public EntryExitPanel() {
    super(Messages.getString("LBL_ENTRY_EXIT_STRATEGY"), FontDefaults.getTitleFont());
  
    this.addHeaderButton(new OpenToolDialogAction(this));
    contentPanel = new JPanel(new GridBagLayout());
    contentPanel.setOpaque(false);
    this.setContent(contentPanel);
    
    strategyCombo = ComponentFactory.createComboBox(ChartDefaults.getEntryExitStrategies().toArray(new EntryExitStrategy[0]));
    // The quantity runs from 1 to 1,000,000 in steps of 1, and the offset from 1 to 99,999 with 10
    // as the default, until setTicker replaces both spinners.
    quantitySpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1000000, 1));
    ComponentFactory.styleSpinner(quantitySpinner);
    offsetSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 99999, 1));

    runButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/play.png"));
    runButton.setPreferredSize(new Dimension(26, 26));
    runButton.addActionListener(new RunButtonListener(this));
    
    accountId = ServiceHome.getDefaultAccountId();
    Account account = ServiceHome.findAccount(accountId);
    // If the account supports no times in force, the combo is created empty and the selected TIF
    // later read is null.
    TIF[] tifs = ServiceHome.getSupportedTimesInForce(account, null, null);
    if(tifs != null)
      tifCombo = ComponentFactory.createComboBox(tifs);
    else
      tifCombo = ComponentFactory.createComboBox();

    // On a dark theme the title, border and toggle icons switch to lighter versions.
    if(WindowTheme.getTheme().isDark()) {
      this.setTitleColor(new Color(210, 210, 210));
      this.setBorderColor(new Color(130, 130, 130));
      toggleAction.getCategory().setSmallIcon("images/icons/action/hide_light.png");
      toggleAction.getCategory().setSelectedIcon("images/icons/action/show_light.png");
    }
  }
  
  @Override
  public void doLayout() {
    super.doLayout();    
    int w = getWidth(), h = getHeight();
    // updateLayout removes and re-adds every child, so without this size check each layout pass
    // would rebuild the content again.
    if(w == lastWidth && h == lastHeight) return;
    lastWidth = w;
    lastHeight = h;
    updateSpinnerSizes();
    updateLayout();
  }
  private int lastWidth = 0;
  private int lastHeight = 0;
  
  private void updateSpinnerSizes() {
    int qw = 80;
    int ow = 60;
    int w = getWidth();
    // Below the breakpoint the spinners shrink with the width; both modes use the same formula.
    // Example: width 200 (not compact, breakpoint 220) gives dw = 20, quantity 60 and offset 50.
    // At 220 and above they stay at 80 and 60.
    int lbreak = CommonUtils.isCompact() ? 240 : 220;
    if(w < lbreak) {
      int dw = w - 180;
      if(CommonUtils.isCompact()) {
        qw = 50 + dw / 2;
        ow = 40 + dw / 2;
        if(ow > 70) ow = 70;
      }
      else {
        qw = 50 + dw / 2;
        ow = 40 + dw / 2;
        if(ow > 70) ow = 70;
      }
    }
    setFixedSize(quantitySpinner, qw, quantitySpinner.getPreferredSize().height);
    setFixedSize(offsetSpinner, ow, offsetSpinner.getPreferredSize().height);
  }
  
  /**
   * Setting minimum, maximum and preferred sizes all to the same value keeps BoxLayout from
   * stretching or squeezing the component.
   */
  private static void setFixedSize(JComponent c, int w, int h) {
    Dimension size = new Dimension(w, h);
    c.setMinimumSize(size);
    c.setMaximumSize(size);
    c.setPreferredSize(size);
  }
  
  @Override
  public void updateLayout() {
    // The grid is rebuilt from scratch so that spinners replaced by setTicker end up in the panel
    // and the old ones are dropped.
    contentPanel.removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE; 
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 2;    
    c.insets.top = c.insets.bottom = 0;
    contentPanel.add(strategyCombo, c);
    c.gridx += 2;
    c.gridwidth = 1;
    contentPanel.add(runButton, c);
    JPanel p = new JPanel();
    p.setOpaque(false);
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 4;
    c.weightx = 1;
    contentPanel.add(p, c);
    p.add(quantitySpinner);
    // The 2-pixel gaps are left out in compact mode.
    if(!CommonUtils.isCompact()) 
      p.add(Box.createHorizontalStrut(2));
    p.add(tifCombo);
    if(!CommonUtils.isCompact()) 
      p.add(Box.createHorizontalStrut(2));
    p.add(offsetSpinner);
    super.updateLayout();
  }
  
  public void setTicker(Ticker ticker) {
    try {
      this.ticker = ticker;
      // A null ticker is stored, which disables running, but the previous spinners and TIF choice
      // stay as they were.
      if(ticker == null) return;
      MWInstrument instrument = ticker.getInstrument();
      OrderPreset op = instrument.getOrderPreset();
      tifCombo.setSelectedItem(instrument.getDefaultTIF());
      int minQty = instrument.getMinStep();
      // A minimum step of zero or less is treated as 1; it becomes both the spinner minimum and
      // the lowest allowed increment.
      if(minQty <= 0) minQty = 1;
      if(op != null) {
        int inc = op.getQuantityInc();
        if(inc < minQty) inc = minQty;
        int qty = instrument.getDefaultQuantity();
        if(qty < minQty) qty = minQty;
        // Example: min step 5, preset increment 2 and default quantity 3 give a spinner that
        // starts at 5 and moves in steps of 5. Quantities above 1,000,000 are capped.
        if(qty > 1000000) qty = 1000000;
        // New spinner objects are created, so whatever the user had typed is lost and code holding
        // the old instances no longer sees live values.
        quantitySpinner = new JSpinner(new SpinnerNumberModel(qty, minQty, 1000000, inc));
        int offset = op.getOffset();
        if(offset <= 0) offset = 1;
        if(offset > 99999) offset = 99999;
        offsetSpinner = new JSpinner(new SpinnerNumberModel(offset, 1, 99999, 1));
      }
      else {
        // With no preset, the quantity starts at the minimum step and moves by it, e.g. 100, 200,
        // 300.
        quantitySpinner = new JSpinner(new SpinnerNumberModel(minQty, minQty, 1000000, minQty));
        offsetSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 99999, 1));
      }
      ComponentFactory.styleSpinner(quantitySpinner);
      // Freshly built spinners are enabled by default, so the stored flag is applied again here.
      quantitySpinner.setEnabled(controlsEnabled);
      offsetSpinner.setEnabled(controlsEnabled);
      updateSpinnerSizes();
      updateLayout();
    }
    catch(Exception ex) {
      // Failures are only printed; the panel keeps whatever fields were assigned before the
      // exception.
      ex.printStackTrace();
    }
  }
  
  public void setContext(TradePanel context) {
    this.context = context;
  }
  
  /** Reloads the strategy list and lays the panel out again. */
  public void refresh() {
    layoutHeader();
    updateLayout();
  }

  public void layoutHeader() {
    // The combo is emptied and filled again, so an earlier selection is not restored.
    strategyCombo.removeAllItems();
    for(EntryExitStrategy str : ChartDefaults.getEntryExitStrategies()) {
      strategyCombo.addItem(str);
    }
  }
  
  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }
  
  /**
   * Also stored so that later setTicker calls keep the spinners in the same state.
   */
  public void setControlsEnabled(boolean enabled) {
    controlsEnabled = enabled;
    strategyCombo.setEnabled(controlsEnabled);
    quantitySpinner.setEnabled(controlsEnabled);
    offsetSpinner.setEnabled(controlsEnabled);    
    runButton.setEnabled(controlsEnabled);
    tifCombo.setEnabled(controlsEnabled);
  }
}
