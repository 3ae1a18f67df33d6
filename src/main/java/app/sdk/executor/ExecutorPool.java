package app.sdk.executor;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorPool extends ThreadPoolExecutor
{
    /**
     * For example, 4 processors give 9 threads.
     */
    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2 + 1;

    /**
     * Creates a new {@link ThreadPoolExecutor} for {@link Runnable} or {@link Callable} tasks
     */
    public ExecutorPool()
    {
        // Core and maximum sizes are equal, so the pool is fixed. The unbounded queue makes extra
        // tasks wait instead of being rejected.
        super
        (
            THREAD_COUNT, THREAD_COUNT, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory()
        );
    }

	public static final class NamedThreadFactory implements ThreadFactory
	{
		@Override
		public final Thread newThread(Runnable r) {
			return new NamedThread(r);
		}
	}

    /**
     * A custom named {@link Thread} running at background priority
     */
    public static final class NamedThread extends Thread
    {
        /**
         * Wraps a {@link java.lang.Runnable}
         *
         * @param target The {@link java.lang.Runnable} to wrap
         */
        public NamedThread(Runnable target)
        {
            super(target);
            // Every pool thread carries the same name.
            this.setName("FyberExecutorThread");
        }

        @Override
        public final void run()
        {
            // setThreadPriority changes the calling thread, so it must run on the new thread and
            // not in the constructor.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
