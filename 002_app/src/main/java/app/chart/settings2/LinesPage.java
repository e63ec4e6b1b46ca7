/*
 * Properties dialog for a fork component whose main tab is a LinesSettingsTab and which offers no
 * options tab.
 */
package app.chart.settings2;

import app.drawing.ForkComponent;

public final class LinesPage extends ComponentPropertiesDialog {
  public LinesPage(ForkComponent lines) {
    super(lines);
  }

  @Override
  protected final void showSelectedPage() {
    mainTab = new LinesSettingsTab(this, (ForkComponent) getComponent());
  }

  @Override
  protected final boolean hasOptionsTab() {
    return false;
  }
}
