/*
 * Thread-safe cancellation flag that notifies an optional listener and, on API 16 and above, a
 * wrapped platform CancellationSignal. cancel() sets the flag and a waiting marker under the lock,
 * runs the callbacks outside it, then clears the marker and wakes waiters. setOnCancelListener
 * blocks until a running cancel() finishes, and fires a newly set listener at once if cancellation
 * already happened.
 */
package compat;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancellationSignalCompat extends Object {
   /**
    * Held as Object and cast to CancellationSignal only when SDK_INT is at least 16.
    */
   public Object cancellationSignal;

   public OnCancelListener listener;
   public boolean canceled;
   public boolean waiting;

   public void cancel() {
      OnCancelListener listener;
      Object cancellationSignal;
      synchronized (this) {
         // Only the first cancel() proceeds; later calls return at once.
         if (CancellationSignalCompat.this.canceled)
            return;
         else {
            CancellationSignalCompat.this.canceled = true;
            waiting = true;

            // Copied into locals so the callbacks run without holding the lock.
            listener = this.listener;
            cancellationSignal = this.cancellationSignal;
         }
      }

      try {
         if (listener != null)
            listener.onCancel();
         if (cancellationSignal != null && Build.VERSION.SDK_INT >= 16) {
            ((CancellationSignal) cancellationSignal).cancel();
         }
      }
      finally {
         // In finally so waiters wake even if a callback throws.
         synchronized (this) {
            CancellationSignalCompat.this.waiting = false;
            notifyAll();
         }
      }

   }

   public boolean isCanceled() {
      synchronized (this) {
         return this.canceled;
      }
   }

   public void setOnCancelListener(OnCancelListener listener) {
      synchronized (this) {
         waitForCancel();
         if (this.listener == listener)
            return;
         else
            this.listener = listener;

         if (!this.canceled || listener == null)
            return;
      }

      listener.onCancel();
   }

   // Blocks while a cancel() call is running; the caller holds the lock.
   public final void waitForCancel() {
      // Interrupts are swallowed; the loop keeps waiting until cancel() clears the flag.
      while (waiting)
         try {
            wait();
         }
         catch (InterruptedException e) {
         }
   }

   public interface OnCancelListener {
      void onCancel();
   }
}
