/*
 * Properties dialog for a channel drawing whose only page is an ActionLinesTab bound to this
 * dialog.
 */
package app.chart.settings2;

import app.drawing.ChannelDrawing;

public final class ActionLinesPage extends ComponentPropertiesDialog {

  public ActionLinesPage(ChannelDrawing comp) {
    super(comp);
  }

  @Override
  protected final void showSelectedPage() {
    mainTab = new ActionLinesTab(this, this);
  }
}
