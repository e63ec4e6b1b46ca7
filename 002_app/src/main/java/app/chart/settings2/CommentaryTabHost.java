package app.chart.settings2;

import app.draw.BoxComponent;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

/** Properties dialog of a box drawing, with the box's general tab first. */
public final class CommentaryTabHost extends ComponentPropertiesDialog {

  public CommentaryTabHost(BoxComponent comp) {
    super(comp);
  }

  @Override
  protected final void showSelectedPage() {
    // Without the COMMENTARY feature no general tab is created, as for the brace dialog.
    if (!Entitlements.hasFeature(Feature.COMMENTARY)) return;
    mainTab = new DividerTab(this, this);
  }
}
