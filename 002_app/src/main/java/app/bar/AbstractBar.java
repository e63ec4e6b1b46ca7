/*
 * Keeps a bar's lock, valid and updating flags, a float volume exposed as a long, and links to
 * neighbouring bars. setPreviousBar guards linking against repeats, self-links and later-starting
 * bars, and calls reset after a successful link or a null clear.
 */
package app.bar;

import com.melsanex.common.CommonUtils;

public abstract class AbstractBar extends Bar
{
    @Override
    public final boolean isAdjustable() {
        return complete;
    }

    @Override
    public void setLocked(boolean locked) {
        // Unlocking also clears valid; locking leaves valid unchanged.
        complete = locked;
        if (!locked)
            valid = locked;
    }

    @Override
    public final boolean isValid() {
        return valid;
    }

    @Override
    public final boolean isUpdating() {
        return dirty;
    }

    @Override
    public final void setUpdating(boolean updating) {
        dirty = updating;
    }

    @Override
    public final long getVolume() {
        return (long)volume;
    }

    @Override
    public final void setVolume(long volume) {
        // Stored as a float, so large counts round: 16777217 becomes 16777216.
        this.volume = (float)volume;
    }

    @Override
    public final synchronized void setTradeCount(long count) {
        volume += count;
    }

    @Override
    public final void updateFrom(Bar b) {
        nextBar = b;
    }

    @Override
    public final void setPreviousBar(Bar b) {
        if (b == null) {
            previousBar = null;
            // A null argument unlinks and still resets.
            reset();
            return;
        }
        // Relinking the same bar returns early without calling reset.
        if (b == previousBar)
            return;
        // A self-link clears the link but skips reset.
        if (b == this) {
            previousBar = null;
            return;
        }
        // A previous bar must not start after this bar
        if (b.time > time) {
            CommonUtils.AppLogger.warning(
                    new StringBuilder().append("Bar::setPreviousBar() prev after this time prev start: ")
                            .append(CommonUtils.formatTime(b.time))
                            .append(" start: ")
                            .append(CommonUtils.formatTime(time))
                            .toString()
            );
            return;
        }
        // Reached only when b starts at or before this bar.
        previousBar = b;
        reset();
    }

    @Override
    public final Bar getNextBar() {
        return previousBar;
    }

    protected float volume;
    protected boolean complete = true;
    private boolean valid = true;
    protected boolean dirty = false;
    protected Bar previousBar;
    protected Bar nextBar;
}
