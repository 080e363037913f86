/*
 * Queues tasks and runs them one at a time on the main thread by posting a single runner for the
 * end of the current hold. The posted flag keeps at most one runner waiting. Each run, whether it
 * ran a task or found the hold extended, posts the next runner while tasks remain.
 */
package org.fenrenex.execute;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Runs tasks one after another on the main looper, each not before the end of the current hold. */
public class ThrottledExecutor implements Executor {

   private final Handler handler = new Handler(Looper.getMainLooper());

   private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();

   private long holdUntil;

   private boolean posted;

   private final Runnable runNext = new Runnable() {
      @Override
      public void run() {
         Runnable task;
         synchronized (ThrottledExecutor.this) {
            posted = false;
            // hold may have moved holdUntil later after this runner was posted, so it reposts for
            // the new time.
            if (SystemClock.uptimeMillis() < holdUntil) {
               post();
               return;
            }
            task = tasks.poll();
         }
         if (task != null) {
            try {
               task.run();
            }
            finally {
               // This sits in finally so that a throwing task still lets the queue go on.
               synchronized (ThrottledExecutor.this) {
                  post();
               }
            }
         }
      }
   };

   @Override
   public synchronized void execute(Runnable task) {
      tasks.add(task);
      post();
   }

   /** Keeps queued tasks from starting during the next ms milliseconds. */
   public synchronized void hold(int ms) {
      // Math.max keeps a longer hold already set, so hold(100) right after hold(500) does not
      // shorten it.
      holdUntil = Math.max(holdUntil, SystemClock.uptimeMillis() + ms);
   }

   private void post() {
      if (!posted && !tasks.isEmpty()) {
         posted = true;
         handler.postAtTime(runNext, Math.max(holdUntil, SystemClock.uptimeMillis()));
      }
   }
}
