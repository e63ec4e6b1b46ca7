/*
 * Holds a name, an enabled flag that starts true, an index and a depth behind plain accessors;
 * copy and clone both return a field-by-field copy made by Object.clone, which implementing
 * Cloneable permits.
 */
package app.drawing2;

public final class Descriptor implements Cloneable {
    private String name;
    private boolean enabled = true;
    private int index;
    private int depth;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Object.clone copies each field, so the name String is shared between original and copy and
     * the three primitives are copied by value.
     */
    public final Descriptor copy() {
        try {
            return (Descriptor) super.clone();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
