/*
 * Applies the saved theme choice when the process starts. onCreate reads an int from the private
 * preferences, and applyDefaultNightMode maps it to a night-mode value. That value is stored in a
 * shared static field and, only when it changed, pushed to every still-live delegate.
 */
package com.selmerel.hub;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import e.d0;
import e.o_2;
import e.q_2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class App extends Application {
 @Override public final void onCreate(){
  super.onCreate();
  SharedPreferences prefs = getApplicationContext().getSharedPreferences("feen_hub", MODE_PRIVATE);
  App.applyDefaultNightMode(prefs.getInt("theme", 0)); // The saved theme is applied before activities are created.
 }

 public static void applyDefaultNightMode(final int mode) {
   final int nightMode;
   
   // Only 1 and 2 pass through unchanged; 0 or any other stored value becomes -1, so a stored 7
   // yields -1.
   if (mode == 1)
     nightMode = 1;
   else {
     if (mode == 2)
       nightMode = 2;
     else
       nightMode = -1;
   }

   o_2 defaults = q_2.a;
   if ((nightMode != -1 && nightMode != 0 && nightMode != 1 && nightMode != 2)) {
     Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
     return;
   }

   // Delegates are reached through weak references, walked under the lock on q_2.h.
   if (q_2.b != nightMode) {
     q_2.b = nightMode;

     synchronized (q_2.h) {
       Iterator iterator = q_2.g.iterator();
       while (iterator.hasNext()) {
         // A null referent means that delegate was already collected; it is skipped, not removed
         // from the list.
         q_2 delegate = (q_2) ((WeakReference) iterator.next()).get();
         if (delegate != null) {
           ((d0) delegate).m(true, true); // Re-applies the night mode on every live delegate.
         }
       }
     }

   }
 }
}
