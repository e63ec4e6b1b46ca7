/*
 * Holds two naturally sorted symbol sets, current and pending, plus a dirty flag.
 */
package app.pridaria;

import java.util.SortedSet;
import java.util.TreeSet;

public final class SymbolSubscriptions {
    public SortedSet symbols = new TreeSet();
    public SortedSet pendingSymbols = new TreeSet();
    public boolean dirty = false;
    
}
