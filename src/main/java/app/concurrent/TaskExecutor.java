package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One pool of background threads for the whole app: work handed over here runs off the UI thread,
 * and Room runs its queries and transactions on it.
 */
public final class TaskExecutor
{
    // Several threads, since the UI thread may wait on a submitted task while others run.
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    private TaskExecutor()
    {
    }

    public static void execute(Runnable task)
    {
        executor.execute(task);
    }

    public static Future<?> submit(Runnable task)
    {
        return executor.submit(task);
    }

    public static ExecutorService getExecutor()
    {
        return executor;
    }
}
