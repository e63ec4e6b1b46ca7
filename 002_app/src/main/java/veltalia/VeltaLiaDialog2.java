/*
 * Builds a Swing instrument-search dialog with one tab for a single service or for each of several
 * services, then a local-database tab, and an OK and a Cancel button. onBeforeClose builds the
 * whole layout, so the fields it sets stay null until it has run. After that, panels call
 * updateOkButton when their selection changes, and getSelectedInstruments reads from whichever
 * panel is on the selected tab. The selected tab therefore decides what the OK state and the
 * result mean, and a TabChangeListener reacts to each tab switch.
 */
package veltalia;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.rithmic.RithmicVeltaLiaPane;

import app.ui.BaseDialog;
import com.melsanex.platform.ui.component.CancelCallback;
import ui2.ValidatorPane;

import app.barchart.SwingInstrumentPanel;
import app.norranor.InstrumentPanel;
import app.google.service.SearchInstrumentsPanel;
import app.telmerio.SearchPanel;
import app.feed.SearchFormPanel;
import app.socket.MbVeltaLiaPanel;
import app.orders2.SwingSearchPanel;
import app.jalnozo.SymbolSearchPanel;
import app.fenlabex.VeltaLiaPanel;
import broker.services.CqgSearchPanel;
import pelnebex.InstrumentEditor;
import ui.instrument.InstrumentSettingsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public final class VeltaLiaDialog2 extends BaseDialog
{	
  private JButton okButton;
  /**
   * Defaults to true, and the service-type constructor leaves it at that value.
   */
  private boolean multiSelect = true;	
  JTabbedPane tabs;
  /**
   * Set only when exactly one service panel is built; it stays null in multi-service mode, which
   * getSearchPanel depends on.
   */
  VeltaLiaPanel2 singlePanel;	
  private VeltaLiaPanel4 databasePanel;
  private ValidatorPane warningIcon;
  /**
   * Null when the multiSelect constructor is used, which lets onBeforeClose choose between one
   * panel and all providers.
   */
  private ServiceType serviceType;
  /** Cleared by OK; Cancel or closing the window leaves it set. */
  boolean cancelled = true;
  /** Told when OK is pressed, if set. */
  CancelCallback callback;
	
	public VeltaLiaDialog2(Container parent, ServiceType serviceType, boolean showTradeLibrary)
	{
		super(parent);
		this.serviceType = serviceType;
		setTitle(Messages.getString("TITLE_SEARCH_INSTRUMENTS"));
    setIconResource("images/icons/action/search.png");
    dismiss();
	}
	
	public VeltaLiaDialog2(Container parent, boolean multiSelect)
	{
		super(parent);
		this.multiSelect = multiSelect;
		setTitle(Messages.getString("TITLE_SEARCH_INSTRUMENTS"));
    setIconResource("images/icons/action/search.png");
    dismiss();
	}	
	
  @Override
	protected final void onBeforeClose()
	{    
    warningIcon = new ValidatorPane("images/icons/validation/warning.png", this);
     
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.gridwidth = 1;
		cc.fill = GridBagConstraints.BOTH;
		cc.anchor = GridBagConstraints.WEST;
		cc.weightx = 1;
		cc.weighty = 1;
		tabs = new JTabbedPane();
		// A given service type limits the dialog to one service tab, whether or not multi-service
		// is available.
		if (serviceType != null)
		{
		  ServiceInstance service = null;
		  // Takes the first provider in list order whose primary descriptor has the requested
		  // type; later matches are ignored.
		  for(ServiceInstance p : ServiceHome.getProviders()) 
		  {
		    if (p.getPrimaryDescriptor().getServiceType() == serviceType)
		    {
		      service = p;
		      break;
		    }
		  }
		  // With no match, the first provider is used, so a tab is still built for an unknown
		  // type.
		  if (service == null)
		    service = ServiceHome.getFirstProvider();
		  singlePanel = createPanel(service);
      tabs.add(service.getServiceInfo().getName(), singlePanel);
		}
		// If you have entitlement to multi-service and have more than 1 service, add all of them!
		else if (Entitlements.hasMultiService() && ServiceHome.getProviders().size() > 1)
		{			  
			// singlePanel stays null on this path, so getSearchPanel falls back to the selected
			// tab.
			for(ServiceInstance p : ServiceHome.getProviders()) 
			{
			  VeltaLiaPanel2 pane = createPanel(p);
				tabs.add(p.getServiceInfo().getName(), pane);
			}
		}
		else
		{  
	    singlePanel = createPanel(ServiceHome.getFirstProvider());
      tabs.add(ServiceHome.getFirstProvider().getServiceInfo().getName(), singlePanel);
		}
		// The database tab is always added after the service tabs, so it is never at index 0.
		databasePanel = new VeltaLiaPanel4(this);
		tabs.add(Messages.getString("LBL_LOCAL_DATABASE"), databasePanel);		
				
    // Registered before the explicit selection of tab 0, so later tab switches reach the listener.
    tabs.addChangeListener(new TabChangeListener(this));
    tabs.setSelectedIndex(0);
		
		contentPanel.add(tabs, cc);
		
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttons.add(okButton);
		buttons.add(cancelButton);
		// The button row goes in the next grid row with no vertical weight, so only the tabs grow
		// when the dialog is resized.
		cc.gridy++;
		cc.weighty = 0;
		cc.weightx = 1;
		contentPanel.add(buttons, cc);
			
		// OK stays disabled until updateOkButton finds a selection on the current tab.
		okButton.setEnabled(false);
		okButton.addActionListener(new DismissListener(this));
		cancelButton.addActionListener(new ConfirmListener(this));
		
		pack();
		
		// Queued so it runs on the event thread after this method and the pack have finished.
		SwingUtilities.invokeLater(new ExpireDatesLoader(this));
	}
	
	public final boolean isCancelled()
	{
		return cancelled;
	}

	public final boolean isMultiSelect()
	{
		return multiSelect;
	}	

  final void clickOk()
  {
    // doClick fires the OK listeners only while the button is enabled; on a disabled button it has
    // no effect.
    okButton.doClick();
  }  
  
	/**
	 * This method should be called anytime something changes that might affect the state
	 * of the OK button
	 */
  public final void updateOkButton()
  {
  	// Any tab that is neither kind of panel leaves OK disabled.
  	boolean enabled = false;
  	Component c = tabs.getSelectedComponent();
  	if (c instanceof VeltaLiaPanel2)
  		enabled = ((VeltaLiaPanel2) c).hasSelection();
    else if (c instanceof VeltaLiaPanel4)	
      enabled = ((VeltaLiaPanel4) c).hasSelectedRows(); 
  		
  	okButton.setEnabled(enabled);
  }
  
  public final ValidatorPane getWarningIcon()
  {
  	return warningIcon;
  }
  
  public final List getSelectedInstruments()
  {
  	// Only the selected tab is read, so selections on tabs that are not shown are not returned;
  	// other components yield an empty list.
  	Component c = tabs.getSelectedComponent();
  	if (c instanceof VeltaLiaPanel2)
  		return ((VeltaLiaPanel2) c).getInstruments();
    else if (c instanceof VeltaLiaPanel4)
      return ((VeltaLiaPanel4) c).getSelectedInstruments(); 
  	else
  		return new ArrayList();
  }
  
	/**
	 * Every panel gets this dialog and the service's primary connection, which lets it call back
	 * into updateOkButton and clickOk.
	 */
	private VeltaLiaPanel2 createPanel(ServiceInstance sc)
	{
    // The first capability that matches picks the panel, so a service supporting several
    // capabilities gets the earliest one in this chain. Reordering the checks changes which panel
    // such a service gets. The generic VeltaLiaPanel covers services matching none.
    if (sc.supportsReplay()) 
      return new SwingInstrumentPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsRealTime()) 
      return new InstrumentSettingsPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsSymbolSearch()) 
      return new SearchFormPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsTrading()) 
      return new InstrumentPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsContracts()) 
      return new MbVeltaLiaPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsHedging())
      return new CqgSearchPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsBrackets())
      return new InstrumentEditor(this, sc.getPrimaryConnection());
    else if (sc.supportsExchangeInfo())
      return new oec.VeltaLiaPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsCommissions())
      return new RithmicVeltaLiaPane(this, sc.getPrimaryConnection());
    else if (sc.supportsOrders())
      return new evvetia.EvvetiaVeltaLiaPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsPositions())
      return new SearchPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsDepth())
      return new ralnobex.VeltaLiaPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsTrailing())
      return new SearchInstrumentsPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsOcoOrders())
      return new app.evveren.VeltaLiaPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsStreaming())
      return new SymbolSearchPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsMarketData())
      return new VeltaLiaPanel(this, sc.getPrimaryConnection());
    else if (sc.supportsQuotes())
      return new SwingSearchPanel(this, sc.getPrimaryConnection());
    
    return new veltalia.VeltaLiaPanel(this, sc.getPrimaryConnection());
  }

  // Activates the panel on the selected tab and refreshes the OK button
  void activateSelectedTab()
  {
    Component c = tabs.getSelectedComponent();
    // Service panels are told they are opened, while the database panel only takes keyboard focus
    // in its search field.
    if (c instanceof VeltaLiaPanel2)
      ((VeltaLiaPanel2) c).onOpen();
    else if (c instanceof VeltaLiaPanel4)
      ((VeltaLiaPanel4) c).focusSearchField();
    updateOkButton();
  }

  // The single service panel if there is one, otherwise the service panel on the selected tab
  VeltaLiaPanel2 getSearchPanel()
  {
    if (singlePanel != null)
      return singlePanel;
    Component c = tabs.getSelectedComponent();
    if (c instanceof VeltaLiaPanel2)
      return (VeltaLiaPanel2) c;
    // Reached when the database tab is selected in multi-service mode.
    return null;
  }
}
