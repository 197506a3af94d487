package com.cyrelix.adlivo.androidsdk;

/** Waits its delay, then runs its task unless cancelled meanwhile; repeats when built to. */
class AdTimerThread extends Thread
{
	private final long delay;
	private final boolean repeat;
	private final Runnable task;
	private volatile boolean cancelled = false;

	AdTimerThread(long delay, boolean repeat, Runnable task)
	{
		this.delay = delay;
		this.repeat = repeat;
		this.task = task;
	}

	final void cancel()
	{
		cancelled = true;
	}

	@Override
	public final void run()
	{
		do
		{
			try
			{
				Thread.sleep(Math.max(0, delay));
			}
			catch (InterruptedException e)
			{
				return;
			}
			if (cancelled)
			{
				return;
			}
			task.run();
		}
		while (repeat);
	}
}
