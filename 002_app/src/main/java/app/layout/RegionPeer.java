/*
 * Prism peer that hands all rendering to the owning CachedRegion's renderContent, so the region
 * draws its own content.
 */
package app.layout;

import com.sun.javafx.sg.prism.NGRegion;
import com.sun.prism.Graphics;

/**
 * Prism peer
 */
final class RegionPeer extends NGRegion {
	private CachedRegion owner;
	
	RegionPeer(CachedRegion owner) {
		super();
		this.owner = owner;
	}

    @Override 
    protected final void doRender(Graphics g) {
    	owner.renderContent(g);
    }
}
