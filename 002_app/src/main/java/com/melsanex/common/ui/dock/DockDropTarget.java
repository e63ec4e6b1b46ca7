package com.melsanex.common.ui.dock;

import java.awt.Component;

/**
 * A drop point: a component with either a position or an index.
 * The index form leaves the position null; index is -1 when not given.
 */
final class DockDropTarget {
	Component component;
	DockMouseTool.Position position;
	int index=-1;
	DockDropTarget(Component component, DockMouseTool.Position position) { this.component=component; this.position = position; }
	DockDropTarget(Component component, DockMouseTool.Position position, int index) { this.component=component; this.position = null; this.index = index; }

	/**
	 * Component and position are compared by identity, not equals. Any other class throws
	 * ClassCastException on the cast, which is caught and turned into false.
	 */
	@Override
	public final boolean equals(Object obj) {
    	if (this == obj) return true;
    	if (obj == null) return false;
    	try {
    		DockDropTarget other = (DockDropTarget)obj;
    		if(position != other.position || component != other.component || index != other.index) return false;
	        return true;
    	}
    	catch(Exception e) {};
    	return false;
	}

    @Override
    public final String toString() {
    	// With no component, only the position is printed, which may read "null".
    	if(component == null) return position+"";
        return component.getName() + ":" + position;
    }
}
