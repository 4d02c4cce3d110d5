/*
 * Holds static one-line helpers: getters for named regex groups, which throw if the pattern lacks
 * that group name, and Android SDK calls that build a notification channel, add battery or storage
 * job constraints, and wait for a process.
 */
package de.lanremex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

public abstract class SystemHelpers {

   // Regular expressions

   public static String getNrState(Matcher matcher) {
      return matcher.group("nrState");
   }

   public static String getCellId(Matcher matcher) {
      return matcher.group("CellID");
   }

   public static String getXarfcn(Matcher matcher) {
      return matcher.group("Xarfcn");
   }

   public static String getDataRoaming(Matcher matcher) {
      return matcher.group("mIsDataRoamingFromRegistration");
   }

   public static String getBands(Matcher matcher) {
      return matcher.group("bands");
   }

   // SDK extensions

   public static NotificationChannel createChannel(String id, String name) {
      // IMPORTANCE_MIN is the lowest visible importance level.
      return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MIN);
   }

   public static JobInfo.Builder requireBatteryNotLow(JobInfo.Builder jobBuilder) {
      return jobBuilder.setRequiresBatteryNotLow(true);
   }

   public static JobInfo.Builder requireStorageNotLow(JobInfo.Builder jobBuilder) {
      return jobBuilder.setRequiresStorageNotLow(true);
   }

   public static void noOp() {
   }

   public static void waitForProcess(Process process) throws InterruptedException {
      // Waits at most two seconds and ignores the result, so the process may still be running when
      // this returns.
      process.waitFor(2, TimeUnit.SECONDS);
   }

}
