/*
 * Process-wide TaskExecutor whose three operations each forward to a replaceable delegate, which
 * starts as a DefaultTaskExecutor. getInstance lazily creates the single shared instance, and
 * callers can reassign delegate to redirect main-thread checks, main-thread posting and disk-IO
 * work.
 */
package app.executor;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public class MainThreadExecutor extends TaskExecutor {

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built object.
     */
    public static volatile MainThreadExecutor instance;
    public TaskExecutor defaultDelegate = new DefaultTaskExecutor();
    /**
     * Each override reads this at call time, so reassigning it redirects later calls, while
     * defaultDelegate still holds the original.
     */
    public TaskExecutor delegate = defaultDelegate;

    // Forwarding executors for the shared instance; built once and not kept.
    static {
        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().postToMainThread(command);
            }
        };
        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().executeOnDiskIO(command);
            }
        };
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    /**
     * The unlocked read serves the common case, and the re-check under the lock stops two racing
     * threads from each creating an instance.
     */
    public static MainThreadExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainThreadExecutor.class) {
            if (instance == null) {
                instance = new MainThreadExecutor();
            }
            return instance;
        }
    }
}
