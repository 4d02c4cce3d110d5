/*
 * Maps each AdData.Type constant's ordinal to a fixed case number from 1 to 6, so a switch can
 * branch on stable numbers even if the enum's order changes.
 */
package org.velrolia.lib.ads;

public abstract class AdTypeSwitchMap {
   public static final int[] $SwitchMap$org$velrolia$lib$ads$AdData$Type = new int[AdData.Type.values().length];

   static {
      // Each entry sits in its own try, so a constant missing at run time raises NoSuchFieldError
      // and leaves only its own slot at 0 while the others are still filled.
      try {
         $SwitchMap$org$velrolia$lib$ads$AdData$Type[AdData.Type.HTML.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$org$velrolia$lib$ads$AdData$Type[AdData.Type.IMAGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$org$velrolia$lib$ads$AdData$Type[AdData.Type.DIALOG1.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$org$velrolia$lib$ads$AdData$Type[AdData.Type.DIALOG2.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$org$velrolia$lib$ads$AdData$Type[AdData.Type.STARS.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$org$velrolia$lib$ads$AdData$Type[AdData.Type.VIDEO.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
   }
}
