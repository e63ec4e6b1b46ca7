package scheduler;

import java.io.Serializable;
import java.util.Comparator;

final class TaskComparator implements Serializable, Comparator
{
	public TaskComparator()
	{
	}

	/**
	 * Compares its two ScheduledTasks for order.
	 * @param a the first ScheduledTask to be compared.
	 * @param b the second ScheduledTask to be compared.
	 * @return a negative integer, zero, or a positive integer as the first argument is less than,
	 * equal to, or greater than the second.
	 */
	public final int compare(Object a, Object b)
	{
		ScheduledTask t1 = (ScheduledTask)a;
		ScheduledTask t2 = (ScheduledTask)b;

		if (t1 == t2)
			return 0;

		// A null sorts after every task.
		if (t1 == null)
			return 1;

		if (t2 == null)
			return -1;

		long v1 = t1.getTime();
		long v2 = t2.getTime();
		if(v1 < v2)
			return -1;
		else if(v1 > v2)
			return 1;
		else
		{
			// Equal times are ordered by key. Distinct tasks never compare as 0, so a sorted set
			// keeps them all.
			if(t1.key < t2.key)
				return -1;
		}

		return 1;
	}
}
