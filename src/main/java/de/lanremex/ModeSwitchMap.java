/*
 * Fills a lookup table over LogLevel constants when the class loads. Slots 0 to 4 get 1 to 5, and
 * each assignment has its own NoSuchFieldError guard.
 */
package de.lanremex;

/**
 * Switch table for {@link LogLevel} constants.
 */
public abstract class ModeSwitchMap {

   /**
    * Sized to the number of LogLevel constants; slots after index 4 stay 0.
    */
   public static final int[] $SwitchMap$de$garrotec$LogLevel = new int[LogLevel.values().length];

   static {
      try {
         LogLevel level = LogLevel.DEBUG;
         $SwitchMap$de$garrotec$LogLevel[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         LogLevel level = LogLevel.DEBUG;
         $SwitchMap$de$garrotec$LogLevel[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         LogLevel level = LogLevel.DEBUG;
         $SwitchMap$de$garrotec$LogLevel[2] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         LogLevel level = LogLevel.DEBUG;
         $SwitchMap$de$garrotec$LogLevel[3] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         LogLevel level = LogLevel.DEBUG;
         $SwitchMap$de$garrotec$LogLevel[4] = 5;
      } catch (NoSuchFieldError e) {
      }
   }

}
