package app.util;

public class Monitor {
    public final Object lock = new Object(); //lock
    private boolean signalled;

    public void wakeWaiter() {
        synchronized (lock) {
            // This wakes at most one thread waiting on lock. If none is waiting, the signal is
            // remembered for the next call to awaitSignal.
            signalled = true;
            lock.notify();
        }
    }

    public void awaitSignal() throws InterruptedException {
        synchronized (lock) {
            while (!signalled) {
                lock.wait();
            }
            signalled = false;
        }
    }
}
