/*
 * Wraps a signal source that is created once, on a background task when the SDK controller reports
 * async mode and inline otherwise. Until that source exists, touch and motion calls are queued and
 * are replayed in order just before the next call reaches it. The query methods block on a
 * one-shot latch until creation has finished. The latch and the atomic reference are the state
 * shared between the creating thread and callers.
 */
package ads.init;

import android.content.Context;
import android.view.MotionEvent;

import ads.formats.FeatureFlags;
import androidx.annotation.Keep;
import ads.formats.SignalFactory;
import ads.formats.SignalSource;
import ads.formats.TaskRunner;

import ads.util.AppLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import ads.client.SdkController;

@Keep
class AsyncSignalGatherer implements SignalSource, Runnable {
   /**
    * Counted down exactly once, when run() ends, whether or not creation succeeded.
    */
   CountDownLatch initLatch;
   private final AtomicReference<SignalSource> signalsRef = new AtomicReference();
   private SignalRequest request;
   /**
    * A synchronized list, so adds from input threads and the flush share one lock. A one-element
    * array holds a MotionEvent and a three-element array holds x, y and action.
    */
   private final List<Object[]> pendingCalls = new Vector<>();

   public AsyncSignalGatherer(SignalRequest request) {
      this.initLatch = new CountDownLatch(1);
      this.request = request;
      // In sync mode run() finishes before the constructor returns, so later awaitInit calls
      // return at once.
      if(SdkController.instance().isAsync()) {
         TaskRunner.execute(this);
      } else {
         this.run();
      }

   }

   // Replays the calls that were queued while the signals object was not yet created. The queue's
   // own lock is held throughout, so a call queued meanwhile waits and each is replayed once.
   private void flushPending() {
      synchronized(this.pendingCalls) {
         if(!this.pendingCalls.isEmpty()) {
            Iterator<Object[]> iterator = this.pendingCalls.iterator();

            while(iterator.hasNext()) {
               Object[] call = iterator.next();
               if(call.length == 1) {
                  this.signalsRef.get().processMotionEvent((MotionEvent)call[0]);
               } else if(call.length == 3) {
                  this.signalsRef.get().recordTouch((Integer) call[0], (Integer) call[1], (Integer) call[2]);
               }
            }

            this.pendingCalls.clear();
         }
      }
   }

   /**
    * When the flag is on, the application context is used, falling back to the given context if
    * that is null.
    */
   private Context getAppContext(Context context) {
      if(!FeatureFlags.USE_APPLICATION_CONTEXT.get()) {
         return context;
      } else {
         Context appContext;
         return (appContext = context.getApplicationContext()) != null?appContext:context;
      }
   }

   @Override
   public String querySignals(Context context, String query) {
      // Returns an empty string if the wait is interrupted or creation produced no source.
      if(this.awaitInit()) {
         SignalSource signals = this.signalsRef.get();
         if(signals != null) {
            this.flushPending();
            return signals.querySignals(this.getAppContext(context), query);
         }
      }
      return "";
   }

   @Override
   public void recordTouch(int x, int y, int action) {
      // Queued calls are flushed first so they reach the source before this one.
      if(this.signalsRef.get() != null) {
         this.flushPending();
         this.signalsRef.get().recordTouch(x, y, action);
      } else {
         this.pendingCalls.add(new Object[]{x, y, action});
      }

   }

   @Override
   public String getSignals(Context context) {
      if(this.awaitInit()) {
         SignalSource signals = this.signalsRef.get();
         if(signals != null) {
            this.flushPending();
            return signals.getSignals(this.getAppContext(context));
         }
      }
      return "";
   }

   @Override
   public void processMotionEvent(MotionEvent event) {
      if(this.signalsRef.get() != null) {
         this.flushPending();
         this.signalsRef.get().processMotionEvent(event);
      } else {
         this.pendingCalls.add(new Object[]{event});
      }

   }

   protected void setSignals(SignalSource signals) {
      this.signalsRef.set(signals);
   }

   protected boolean awaitInit() {
      try {
         this.initLatch.await();
         return true;
      } catch (InterruptedException e) {
         AppLogger.warn("Interrupted during GADSignals creation.", e);
         return false;
      }
   }

   protected SignalSource createSignals(String signalKey, Context context, boolean syncEnabled) {
      return SignalFactory.create(signalKey, context, syncEnabled);
   }

   @Override
   public void run() {
      try {
         // With the flag off this is always true; with it on, the request's own setting decides.
         boolean syncEnabled = !FeatureFlags.SYNC_SIGNAL_CREATION.get() || this.request.config.syncEnabled;
         SignalRequest request = this.request;
         this.setSignals(this.createSignals(request.config.signalKey, this.getAppContext(request.context), syncEnabled));
      } finally {
         // In finally so blocked query callers are released even if creation throws; the request
         // is then dropped because it is needed only once.
         this.initLatch.countDown();
         this.request = null;
      }

   }
}
