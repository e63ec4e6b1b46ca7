package app.action;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.api.DrawingPanel;
import app.dom.OrderPanel;
import app.ui.ChartWindow;

import actions.ActionDescriptor;
import actions.BaseAction;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.BuySellBox;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

/** Base class for all instrument related actions */
public abstract class InstrumentAction extends BaseAction {
  protected Ticker ticker;
  
  public InstrumentAction(Object owner, ActionDescriptor desc) {
    super(owner, desc);
  }
  
  public final void setTicker(Ticker ticker) { this.ticker = ticker; }
  
  /** The account id to be used when executing this action */
  protected final String getAccountId() {
    // A buy/sell box owner takes precedence over any chart, so its account name is used even when
    // a chart is also available.
    if(getOwner() instanceof BuySellBox) {
      BuySellBox bb = (BuySellBox)getOwner();
      return bb.getAccountName();
    }
    
    ChartPanel2 cp = getDataSource();
    // With no usable chart (none, or one that is modified), the default account for the resolved
    // instrument is used instead.
    return cp == null ? ServiceHome.getDefaultAccountIdFor(resolveInstrument()) : cp.getSettings().getAccount().getAccountID();
  }
  
  /** The account object to be used when executing this action */
  protected final Account getAccount() {
    if(getOwner() instanceof BuySellBox) {
      BuySellBox bb = (BuySellBox)getOwner();
      return ServiceHome.findAccount(bb.getAccountName());
    }
    
    ChartPanel2 cp = getDataSource();
    return cp == null ? ServiceHome.getDefaultAccountFor(resolveInstrument()) : cp.getSettings().getAccount();
  }
  
  /** Returns true if the 'data source' is live */
  protected final boolean isLive() {
    ChartPanel2 cp = getDataSource();
    // Whenever a data source exists, its readiness decides, and the buy/sell box is never
    // consulted.
    if(cp  != null) return cp.isDataReady();
    if(getOwner() instanceof BuySellBox) {
      BuySellBox bb = (BuySellBox)getOwner();
      return bb.isReplaying();
    }
    return false;
  }

  /** Gets the instrument this action should be performed on */
  protected final Instrument getInstrument() {
    ChartPanel2 cp = getDataSource();
    // A chart whose data is not ready yields no instrument, even though resolveInstrument may
    // still find one.
    if(cp != null && cp.isDataReady()) return cp.getInstrument2();
    if(getOwner() instanceof BuySellBox) {
      BuySellBox bb = (BuySellBox)getOwner(); 
      return bb.isReplaying() ? bb.getInstrument() : null;
    }
    return null;
  }

  /** Get the 'data source', 
   * if the component is a drawing panel showing a graph then use the chart of its main panel, 
   * if it is a chart panel, chart window or analysis host then use its chart panel, 
   * otherwise (or if that panel is modified) null */
  protected final ChartPanel2 getDataSource() {
    Object comp = getComponent();
    if(comp == null) return null;
    if(comp instanceof DrawingPanel && ((DrawingPanel)comp).getModel() instanceof Graph) {
      Graph c = (Graph)((DrawingPanel)comp).getModel();
      // When askPath() is true the graph gives no data source.
      if(c.askPath()) return null;
      ChartSettings mp = c.getMainPanel();
      return mp == null ? null : mp.getChart();
    }
    else if(comp instanceof ChartPanel2) {
      ChartPanel2 cp = (ChartPanel2)comp;
      // A modified chart panel is treated as no data source at all.
      return cp.isModified() ? null : cp;
    }
    else if(comp instanceof ChartWindow) {
      ChartWindow cw = (ChartWindow)comp;
      ChartPanel2 cp = cw.getDataView();
      return cp == null || cp.isModified() ? null : cp;
    }
    else if(comp instanceof AnalysisHost) {
      AnalysisHost ah = (AnalysisHost)comp;
      ChartPanel2 cp = ah.getChartPanel();
      return cp == null || cp.isModified() ? null : cp;
    }
    return null;
  }
  
  @Override
  public void refresh() {
    super.refresh();
    // Enablement follows resolveInstrument only, so the action can be enabled while
    // getInstrument() still returns null.
    if(resolveInstrument() == null) setEnabled(false);
    else setEnabled(true);
  }
  
  /**
   * Resolution order: an explicit ticker, then the owner's selected instrument. A console or chart
   * frame with no data view falls through to the later checks, and null is returned when nothing
   * matches.
   */
  protected final MWInstrument resolveInstrument() {
    if(ticker != null) return ticker.getInstrument();
    
    if(getOwner() instanceof DockableConsoleFrame) {
      ChartPanel2 dv = ((DockableConsoleFrame)getOwner()).getDataView();
      if(dv != null) return dv.getSelectedInstrument();
    }
    if(getOwner() instanceof ChartFrame) {
      ChartPanel2 dv = ((ChartFrame)getOwner()).getDataView();
      if(dv != null) return dv.getSelectedInstrument();
    }
    if(getOwner() instanceof OrderPanel) {
      return ((OrderPanel)getOwner()).getInstrument();
    }
    return null;
  }
}
