package app.util;

public class Monitor {
    public final Object lock = new Object(); //lock

    public void wakeWaiter() {
        synchronized (lock) {
            // This wakes at most one thread waiting on lock. If none is waiting, the signal is not
            // remembered.
            lock.notify();
        }
    }

    public void awaitSignal() throws InterruptedException {
        synchronized (lock) {
            lock.wait();
        }
    }
}
