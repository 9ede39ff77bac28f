/*
 * Applies the saved theme choice when the process starts. onCreate reads an int from the private
 * preferences, and applyDefaultNightMode maps it to a night-mode value for AppCompatDelegate.
 */
package com.selmerel.hub;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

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
     nightMode = AppCompatDelegate.MODE_NIGHT_NO;
   else {
     if (mode == 2)
       nightMode = AppCompatDelegate.MODE_NIGHT_YES;
     else
       nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
   }

   AppCompatDelegate.setDefaultNightMode(nightMode);
 }
}
