package app.layout;

import com.sun.javafx.scene.DirtyBits;
import com.sun.javafx.scene.NodeHelper;
import com.sun.javafx.scene.layout.RegionHelper;
import com.sun.javafx.sg.prism.NGNode;
import com.sun.prism.Graphics;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * Region that renders its own content through a custom Prism peer.
 */
public class CachedRegion extends Region {
	
	/** Cache of the peer object */
	private RegionPeer peer;
	
	public CachedRegion() {
		PeerHelper.install(this);
		setCache(false);
	}

	@Override
	public ObservableList getChildren() {
		return super.getChildren();
	}

	public NGNode impl_createPeer() {
	    // The peer is created once and cached, so every later call returns the same RegionPeer
	    // bound to this region.
	    if (peer == null) peer = new RegionPeer(this);
	    return peer;
	}
	
	protected void renderContent(Graphics g) {
	}
	
    
    /**
     * Does nothing until the region is in a scene; otherwise it flags contents dirty so the peer
     * renders again.
     */
    public final void markContentDirty() {
        // only process if we are really part of a scene
        if (getScene() == null) {
            return;
        }
        NodeHelper.markDirty(this, DirtyBits.NODE_CONTENTS);
    }

	/** JavaFX creates a node's peer through its helper: this one makes the region's peer a RegionPeer. */
	private static final class PeerHelper extends RegionHelper {
		private static final PeerHelper INSTANCE = new PeerHelper();

		static void install(CachedRegion region) {
			setHelper(region, INSTANCE);
		}

		@Override
		protected NGNode createPeerImpl(Node node) {
			return ((CachedRegion) node).impl_createPeer();
		}

		/** New content (markContentDirty) repaints the peer's area, as JavaFX's own drawn nodes do. */
		@Override
		protected void updatePeerImpl(Node node) {
			super.updatePeerImpl(node);
			if (NodeHelper.isDirty(node, DirtyBits.NODE_CONTENTS)) ((CachedRegion) node).peer.markDirty();
		}
	}
}
