/*
 * JavaFX dock tab for one PageType, titled by its toString, with the type kept for PageEditDialog2
 * to read back.
 */
package app.instrument;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.Enums.PageType;

import javafx.scene.Node;

final class FxPageTypeDock extends DockItem
{
  PageType pageType;

  public FxPageTypeDock(PageType pageType, Node node)
  {
    super(pageType.toString(), node);
    setIcon(pageType.getIconFX());
    this.pageType = pageType;
  }
}
