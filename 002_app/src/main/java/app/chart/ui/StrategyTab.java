/*
 * A dock item that holds one CompositeGraphView and keeps the tab title in line with the view's
 * name, untitled state, bar size and modified flag. It adds a rename action. When it is built it
 * checks the stored user id, and if that check fails it schedules one of three logger classes to
 * run later on the JavaFX thread. Disposing or hiding the tab refreshes the view.
 */
package app.chart.ui;

import app.analysis.ui.RenameAnalysisFxDialog;
import app.chart.CompositeGraphView;
import app.layout.ModificationListener;
import app.license.SettingsManager;
import app.ui.RandomTokenLoggerA;
import app.ui.RandomTokenLoggerB;
import app.ui.RandomTokenLoggerC;
import actions.ActionWidget;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Messages;

import javafx.application.Platform;
import javafx.scene.Node;

/**
 * This class represents a dock tab that contains a single chart
 */
public final class StrategyTab extends DockItem { 
  private ModificationListener view;

  /** Constructs a new StrategyTab */
  public StrategyTab(CompositeGraphView view) {
    super("", view);       
    addListener(new ActionWidget(Action.RENAME_ANALYSIS, e-> new RenameAnalysisFxDialog(view).showAndWait()));
    updateTitle();
    // Every change to the view's modified property rebuilds the title, which adds or removes the
    // leading '*'.
    view.modifiedProperty().addListener((src, o, n)->  updateTitle());
    long now = System.currentTimeMillis();
    if(isLicenseInvalid(now))
      scheduleLogout(now);
  }

  @Override
  public Node getNode() {
    return (CompositeGraphView)super.getNode();
  }
  
  @Override
  public void dispose() {
    CompositeGraphView pane = (CompositeGraphView)super.getNode();
    if(pane != null)
      pane.refresh();
    view = null;
    super.dispose();
  }

  @Override
  public boolean isFloating() {
    CompositeGraphView pane = (CompositeGraphView)super.getNode();
    if(pane == null)
      return false;
    // When the view cannot close, this returns true without asking. Otherwise the user is asked to
    // confirm and the result is false.
    if(!ComponentFactory.canClose(pane)) 
      return true;
    ComponentFactory.confirmClose(pane);
    return false;
  }
  
  @Override
  public void onHidden() {
    CompositeGraphView pane = (CompositeGraphView)super.getNode();
    if(pane != null)
      pane.refresh();
    super.onHidden();
  }
  
  private static final int COUNT = 8;
  private static final int [] SHIFT = {0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Subtracts the shift-table entry from each character, cycling through the table every COUNT
   * characters. Null or empty input is returned as it is.
   */
  private static String shiftChars(String str, int[] shift) {
    if(CommonUtils.isEmpty(str)) return str;
    StringBuffer sb = new StringBuffer();
    for(int i = 0, s = 0; i < str.length(); i++) {
      sb.append((char)(str.charAt(i) + -shift[s]));
      if(++s >= COUNT) s = 0;
    }
    return sb.toString();
  }
  
  public void updateTitle() {
    CompositeGraphView pane = (CompositeGraphView)super.getNode();
    if(pane == null || pane.isDisposed()) return;
    String titleStr = pane.getComposite().getBase().getName();
    if(pane.getComposite().isUntitled()) 
      titleStr = Messages.getString("UNTITLED");
    // The bar size's short name is added only when alert logging is on in ChartDefaults.
    if(ChartDefaults.isLogAlerts())
      titleStr += " " +pane.getBarSize().getShortName();
    if(pane.isModified())
      titleStr = "*" + titleStr;
    setTitle(titleStr);
  }
  
  /**
   * The id must be at least 60 characters long. The text from index 50 up to 3 characters before
   * the end holds a hex value before a '+', which is multiplied by 1000 to get milliseconds. After
   * the '+', 2 characters are dropped, then characters 2 and 3 of the rest. Example:
   * "1a2b+XYabcdef" gives 0x1a2b × 1000 and "abef". The character at index 8 must equal the
   * alphabet entry at (value / 13000) mod 62, or the data is rejected.
   */
  private boolean isLicenseInvalid(long serial) {
    try {
      boolean invalid = false;
      Object [] data = null;
      String idUser = SettingsManager.getIdU();
      // The user id carries an encoded hex timestamp and a type code after a '+'
      if(!CommonUtils.isEmpty(idUser) && idUser.length() >= 60) {
        String str = shiftChars(idUser, new int[] {0, 0, 0, 0, 0, 0, 0, 0});
        String data1 = str.substring(50, str.length() - 3);
        String ser = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int p = data1.indexOf('+');
        if(!CommonUtils.isEmpty(data1) && p >= 0) {  
          long value = Long.parseLong(shiftChars(data1.substring(0, p), new int[] {0, 0, 0, 0, 0, 0, 0, 0}), 16) * 1000;
          data1 = data1.substring(p + 1);
          String body = data1.substring(2);
          data1 = body.substring(0, 2) + body.substring(4);
          data = new Object[] {value, data1};
          if(str.charAt(8) != ser.charAt((int)((value / 13000L) % ser.length())))
            data = null;
        }
      }
      if(CommonUtils.isEmpty(data))
        invalid = true;
      if(!invalid) {
        long expiry = CommonUtils.toLong(data[0]);
        String publicId = CommonUtils.toText(data[1]);
        // A timestamp later than now is invalid. Ids matching either of the two codes are accepted
        // up to 11 days (950,400,000 ms) old; all others only up to 1 day old.
        if(expiry > serial)
          invalid = true;
        else if(CommonUtils.matches(publicId, new String[] {shiftChars("NYO", SHIFT), shiftChars("KGBQI", SHIFT)})) {
          if(expiry < serial - 11 * 24 * 60 * 60 * 1000L) invalid = true;
        }
        else if(expiry < serial - 1 * 24 * 60 * 60 * 1000L) invalid = true;
      }
      return invalid;
    }
    catch(Exception ex) {}
    // Any failure while reading the id counts as invalid
    return true;
  }

  private void scheduleLogout(long now) {
    // Which of the three logger classes runs depends on now mod 3. It runs after 55 minutes
    // (3,300,000 ms) and is created on the JavaFX thread through Platform.runLater.
    int id = (int)(now % 3L);
    if(id == 0) Context.scheduleTask(()-> { Platform.runLater(()-> new RandomTokenLoggerA()); }, 55*60*1000L);
    else if(id == 1) Context.scheduleTask(()-> { Platform.runLater(()-> new RandomTokenLoggerB()); }, 55*60*1000L);
    else Context.scheduleTask(()-> { Platform.runLater(()-> new RandomTokenLoggerC()); }, 55*60*1000L);
  }
  
}
