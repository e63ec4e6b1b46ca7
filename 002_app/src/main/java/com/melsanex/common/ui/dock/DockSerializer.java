/*
 * Reads and writes dock nodes as XML elements; item reading defaults to returning null and item
 * writing to doing nothing.
 */
package com.melsanex.common.ui.dock;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public interface DockSerializer {

    DockItem2 readNode(Element element);

    void writeNode(PrintWriter pw, DockItem2 node);

    default DockItem readItem(Element element, DockHome2 home) {
        return null;
    }

    default void writeItem(PrintWriter pw, DockItem item) {
    }
}
