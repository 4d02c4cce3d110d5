/*
 * Holds a setting value as a File in mode 0, filled lazily with a default path, or as a String in
 * other modes, and converts it from and to text through d, b and toString.
 */
package de.lanremex;

import java.io.File;

/**
 * A setting value holding a file (mode 0) or a string (other modes).
 */
public final class PathHolder extends com.google.android.gms.internal.measurement.f1 {
   public PathHolder(int mode) {
      super();
      this.mode = mode;
      // Only mode 1 starts with an empty string; mode 0 starts null and gets its default on first
      // read.
      if (mode == 1) {
         this.value = "";
      }
   }

   public PathHolder(String value) {
      super();
      this.mode = 1;
      this.value = value;
   }

   public final int mode;
   public Object value;

   @Override
   public String b() {
      switch(this.mode) {
      case 0:
         this.initDefaultValue();
         return ((File)this.value).getAbsolutePath();
      default:
         return super.b();
      }
   }

   @Override
   public final void d(String text) {
      switch(this.mode) {
      case 0:
         File file;
         // Null text falls back to the same default file that initDefaultValue uses.
         if (text == null) {
            NcmqApplication application = NcmqApplication.instance;
            file = org.osmdroid.tileprovider.modules.g.r();
         } else {
            file = new File(text);
         }

         this.value = file;
         break;
      default:
         // Non-file modes store null as an empty string.
         this.value = text == null ? "" : text;
      }

   }

   public void initDefaultValue() {
      if ((File)this.value == null) {
         NcmqApplication application = NcmqApplication.instance;
         this.value = org.osmdroid.tileprovider.modules.g.r();
      }

   }

   @Override
   public final String toString() {
      switch(this.mode) {
      case 0:
         return this.b();
      default:
         return (String)this.value;
      }
   }
}
