/*
 * Swing dock item for one PageType, titled by its toString and showing its icon. getPageType
 * returns that type.
 */
package app.instrument;

import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Enums.PageType;

import javax.swing.JComponent;

final class PageTypeDock extends DockItem2
{
	private PageType pageType;

	public PageTypeDock(PageType pageType, JComponent component)
	  {
	    super(pageType.toString(), component);
	    setIcon(pageType.getIcon());
	    this.pageType = pageType;
	  }

	  public final PageType getPageType()
	  {
	    return pageType;
	  }

}
