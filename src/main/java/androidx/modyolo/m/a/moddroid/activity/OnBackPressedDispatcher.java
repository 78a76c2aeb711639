/*
 * Keeps an ordered deque of back-press callbacks. On a back press it hands control to the most
 * recently added callback whose flag a is set, or runs the fallback Runnable when none is.
 * LifecycleOnBackPressedCancellable adds its callback on ON_START, removes it on ON_STOP through
 * an a_2 cancellable, and detaches fully on ON_DESTROY. Each cancellable also sits in the
 * callback's own b collection, so cancelling undoes both links.
 */
package androidx.modyolo.m.a.moddroid.activity;

import b.a.b_2;
import b.o.f_2;
import b.o.h_2;
import b.o.j_2;
import b.o.k_2;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
   public final ArrayDeque<b_2> b_4 = new ArrayDeque();
   public final Runnable a;

   public OnBackPressedDispatcher(Runnable fallback) {
      this.a = fallback;
   }

   public void a() {
      // Walks from the tail, so the callback added last wins. With A then B added and both flags
      // set, only B's a() runs. A null fallback is skipped.
      Iterator iter = this.b_4.descendingIterator();

      b_2 callback;
      while(iter.hasNext()) {
         callback = (b_2)iter.next();
         if (callback.a) {
            callback.a();
            return;
         }
      }

      Runnable fallbackAction = this.a;
      if (fallbackAction != null) {
         fallbackAction.run();
      }

   }

   /**
    * Undoes one add by removing its callback from the dispatcher's deque and removing itself from
    * the callback's b collection.
    */
   public class a_2 implements b.a.a_2 {
      public final b_2 b;

      public a_2(b_2 cb) {
         this.b = cb;
      }

      @Override
      public void cancel() {
         OnBackPressedDispatcher.this.b_4.remove(this.b);
         this.b.b.remove(this);
      }
   }

   public class LifecycleOnBackPressedCancellable implements h_2, b.a.a_2 {
      public final f_2 b_4;
      public final b_2 c;
      public b.a.a_2 d;

      public LifecycleOnBackPressedCancellable(f_2 lifecycle, b_2 onBackPressedCallback) {
         this.b_4 = lifecycle;
         this.c = onBackPressedCallback;
         // Registers itself with the lifecycle while being constructed, so events arrive from then
         // on.
         lifecycle.a(this);
      }

      @Override
      public void c(j_2 source, f_2.a_2 event) {
         if (event == f_2.a_2.ON_START) {
            OnBackPressedDispatcher dispatcher = OnBackPressedDispatcher.this;
            b_2 callback = this.c;
            dispatcher.b_4.add(callback);
            a_2 cancellable = dispatcher.new a_2(callback);
            callback.b.add(cancellable);
            // The cancellable is kept so that ON_STOP or cancel can undo this add.
            this.d = cancellable;
         } else if (event == f_2.a_2.ON_STOP) {
            if (this.d != null) {
               this.d.cancel();
            }

         } else if (event == f_2.a_2.ON_DESTROY) {
            this.cancel();
         }
      }

      @Override
      public void cancel() {
         ((k_2) this.b_4).a.e(this);
         this.c.b.remove(this);
         if (this.d != null) {
            this.d.cancel();
            this.d = null;
         }

      }
   }
}
