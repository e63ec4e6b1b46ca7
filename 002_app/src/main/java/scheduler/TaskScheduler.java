package scheduler;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

import task.Executable;
import task.Task;
import task.TaskQueue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <code>TaskScheduler</code> is a task execution service. Tasks are executed based on a time schedule.
 * One or more tasks are assigned to this scheduler service and a schedule is set such that the
 * tasks are run at fixed intervals of time, or at a particular time. The tasks
 * run are subclasses of {@link Executable}.
 *
 * @see Executable
 */
public class TaskScheduler implements Runnable
{
	//
	// Private Members
	//
	private boolean dispatching = true;
	private Executable currentTask;
	/**
	 * Maps the key returned by scheduleInternal to its task, so cancel can find it without
	 * searching the queue.
	 */
	private Map tasksByKey = Collections.synchronizedMap(new HashMap());
	private long nextKey = 0;
	private boolean running = true;
	private int priority = 10;
	private TaskQueue dispatcher;
	private long lastCheck = 0;
	/**
	 * Ordered by time, then key, so first() is always the next task due.
	 */
	private SortedSet queue = Collections.synchronizedSortedSet(new TreeSet(new TaskComparator()));

	/**
	 * Creates the scheduler and its task dispatcher.
	 *
	 * @param size not used
	 */
	public TaskScheduler(int size)
	{
		priority = 10;
		dispatching = true;
		dispatcher = new TaskQueue(5, priority);
		dispatcher.setNamePrefix("ITimer - ");
	}

	/**
	 * Returns the dispatcher used by this scheduler.
	 *
	 * @return dispatcher
	 */
	public TaskQueue getDispatcher()
	{
		return dispatcher;
	}

	/**
	 * Starts the services thread.
	 *
	 */
	public void run()
	{
		running = true;
		if(dispatching)
		{
			// The dispatcher runs on its own thread. Task owners are handed to it; other
			// Executables run on this scheduler thread.
			Thread th = new Thread(dispatcher);
			th.start();
		}
		try
		{
			long timeout = 0;
			ScheduledTask task = null;

			while(running)
			{
				if(queue.isEmpty())
				{
					synchronized (this)
					{
						// Sleeps until scheduleInternal notifies that a task became the head of
						// the queue; the queue is read again under the lock, so a task added just
						// before is not missed.
						if(queue.isEmpty()) wait();
					}
					timeout = 0;

					if(!running) return; // just in case we were waiting
				}

				if(timeout > 0)
				{
					synchronized (this)
					{
						// Waits until the head task is due. An earlier task added meanwhile
						// notifies early, and the inner loop re-reads the head.
						if(!queue.isEmpty()) timeout = ((ScheduledTask)queue.first()).getTime() - now();
						if(timeout > 0) wait(timeout);
					}
					timeout = 0;
					if(!running) return; // just in case this was a wait
				}

				while(true)
				{
					if(queue.isEmpty()) break;

					task = (ScheduledTask)queue.first();
					// Milliseconds until the head task is due; zero or less means it runs now.
					timeout = task.getTime() - now();
					if(timeout > 0) break;

					synchronized (this)
					{
						// Removed before its time changes, so the sorted set places it correctly when
						// it is re-added.
						if(!queue.remove(task)) continue;

						if(task.isRepeating())
						{
							// The next run is counted from the scheduled time, not from now. Example:
							// time 1000 and period 500 give 1500; with endTime 1400 the task is
							// dropped instead.
							long next = task.getTime() + task.getPeriod();

							if(task.getEndTime() == 0 || task.getEndTime() >= next)
							{
								task.setTime(next);
								queue.add(task);
							}
							else
								tasksByKey.remove(task.key);
						}
						else
							tasksByKey.remove(task.key);
					}

					currentTask = task.getOwner();
					// Exceptions from inline execution are logged, and the loop goes on with the
					// next due task.
					if(dispatching && currentTask instanceof Task)
						dispatcher.enqueue((Task)currentTask);
					else
						try
						{
							currentTask.execute();
						}
						catch(MWException e)
						{
							e.printStackTrace();
							CommonUtils.AppLogger.severe("SchedulerImpl::run() "+e.getMessage());
						}
						catch(RuntimeException re)
						{
							re.printStackTrace();
							CommonUtils.AppLogger.severe("SchedulerImpl::run() "+re.getMessage());
						}
					currentTask = null;
				}
			}
		}
		catch(InterruptedException ignore)
		{
			// stop the thread
		}
	}

	/**
	 * Get the current time.
	 *
	 * @return long value of the current time
	 */
	public long now()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Assigns the given task to the scheduler and runs it at the given time.
	 * @param task a Task
	 * @param time long value
	 */
	public synchronized Object scheduleAt(Executable task, long time)
	{
		return scheduleRepeatingAt(task, time, 0);
	}

	/**
	 * Assigns the given task to the scheduler at a fixed interval.
	 * @param task a Task
	 * @param period long value
	 */
	public synchronized Object scheduleEvery(Executable task, long period)
	{
		// A zero or negative period schedules nothing and returns null.
		if(period <= 0) return null;
		// The first run comes one period from now.
		return scheduleRepeatingAt(task, System.currentTimeMillis()+period, period);
	}

	/**
	 * Assigns the given task to the scheduler at the given time and fixed interval.
	 * @param task a Task
	 * @param time long value
	 * @param period long value
	 */
	public synchronized Object scheduleRepeatingAt(Executable task, long time, long period)
	{
		return scheduleInternal(task, time, period, 0);
	}

	/**
	 * Cancels, if running, the given task.
	 * @param key The key value of this task.
	 *
	 * @return The task that was cancelled.
	 */
	public synchronized Executable cancel(Object key)
	{
		if(key == null) return null;

		// A task already taken from the queue as a one-shot is no longer in this map, so this
		// returns null for it.
		ScheduledTask task = (ScheduledTask)tasksByKey.remove(key);
		if(task == null) return null;

		queue.remove(task);

		return task.getOwner();
	}

	/**
	 * Queues the task and returns its key. A repeating task whose start time has passed is moved
	 * forward by whole periods. The end time is not applied.
	 */
	public synchronized Object scheduleInternal(Executable task, long time, long period, long endTime)
	{
		boolean doNotify = false;
		ScheduledTask newTask = null;

		if(period > 0)
		{
			long now = System.currentTimeMillis();
			// Example: time 1000, now 2300, period 500 moves the start to 2500. A period of 0
			// keeps a past time, which then runs at once.
			if(time < now)
			{
				while(time < now)
				{
					time += period;
				}
			}
		}

		if(task == null)
			throw new NullPointerException();

		// Keys come from a counter and are returned boxed; cancel needs that same value.
		newTask = new ScheduledTask(task, nextKey++);
		newTask.setTime(time);
		newTask.setPeriod(period);
		newTask.setEndTime(0);

		// Notifies only when the new task becomes the head; otherwise the run loop is already
		// waiting for an earlier or equal time.
		if(queue.isEmpty())
			doNotify = true;
		else
		{
			ScheduledTask first = (ScheduledTask)queue.first();
			if(time < first.getTime())
				doNotify = true;
		}

		tasksByKey.put(newTask.key, newTask);

		queue.add(newTask);

		if(doNotify)
		{
			synchronized (this)
			{
				notify();
			}
		}
		return newTask.key;
	}

	/** Same as scheduleAt: runs the task once at the given time. */
	public Object scheduleTask(Executable task, long time)
	{
		return scheduleAt(task, time);
	}

	/**
	 * Runs the task once. Callers pass either a clock time or a delay; a value below one year of
	 * milliseconds cannot be a clock time and is taken as a delay from now.
	 */
	public Object schedule(Executable task, long when)
	{
		return scheduleAt(task, when < 365L*24*60*60*1000 ? now()+when : when);
	}

	/** Runs the task at the given time, then every period milliseconds. */
	public Object schedule(Executable task, long time, int period)
	{
		return scheduleRepeatingAt(task, time, period);
	}

	/** Runs the task once, delay milliseconds from now. */
	public Object scheduleOnce(Executable task, long delay)
	{
		return scheduleAt(task, now()+delay);
	}

	/** Same as scheduleRepeatingAt. */
	public Object scheduleRepeatingTask(Executable task, long time, long period)
	{
		return scheduleRepeatingAt(task, time, period);
	}

	/** Same as cancel. */
	public Executable cancelTask(Object key)
	{
		return cancel(key);
	}

	/** Writes a message to the application log; null writes nothing. */
	public void log(String message)
	{
		if(message != null) CommonUtils.AppLogger.info(message);
	}
}
