/*
 * Holds one queued scheduler entry: the Executable to run, its next run time, a repeat period, an
 * end time and a numeric key. A period above zero makes the entry repeating, and equality rests on
 * the key alone.
 */
package scheduler;

import task.Executable;

final class ScheduledTask
{
    private Executable owner;
    private long time = 0;
    private long endTime = 0;
    private long period = 0;
    public long key;

    public ScheduledTask(Executable task, long key)
    {
        owner = task;
        this.key = key;
    }

    /**
     * An argument that is not a ScheduledTask fails the cast, and null fails the key read; both
     * exceptions are caught and give false.
     */
    public final boolean equals(Object other)
    {
        if(this == other)
            return true;

        try
        {
            ScheduledTask t = (ScheduledTask)other;
            if(key == t.key)
                return true;
            return false;
        }
        catch(Throwable ignore)
        {
            return false;
        }
    }

    public final long getPeriod()
    {
        return period;
    }

    public final long getTime()
    {
        return time;
    }

    public final Executable getOwner()
    {
        return owner;
    }

    public final long getEndTime()
    {
        return endTime;
    }

    public final boolean isRepeating()
    {
        // A period of zero, the default, or below means the entry runs once.
        return period > 0;
    }

    public final void setPeriod(long period)
    {
        this.period = period;
    }

    public final void setTime(long time)
    {
        this.time = time;
    }

    public final void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public final String toString()
    {
        return key+"";
    }
}
