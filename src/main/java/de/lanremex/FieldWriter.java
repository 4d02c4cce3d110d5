/*
 * Serves several unrelated callback interfaces, with the type of the target object set by kind and
 * by which method is called. With kind 0, as the no-argument constructor sets up, target is a
 * StringBuilder and each ValueWriter method appends 'field=value,' so that appendTree can turn a
 * NetRecord and its children into readable text, which toString then returns. onResponse treats
 * target as an AdManager, run as a Future, and onComplete as a SingleEmitter or, for kind 2, a
 * CancellableContinuation. Calling a method whose expected type does not match the target throws
 * ClassCastException.
 */
package de.lanremex;

import android.location.Location;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import de.valrolin.data.impl.CellField;
import de.valrolin.data.impl.DoubleField;
import de.valrolin.data.impl.WifiField;
import de.valrolin.data.impl.WifiField2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.velrolia.lib.ads.AdManager;
import org.velrolia.lib.ads.GetAdsResponse;
import org.velrolia.pikolo.listeners.PikoloListener;

/**
 * Multi-purpose callback selected by {@link #kind}; with kind 0 it appends visited fields as
 * key=value text to a StringBuilder.
 */
public final class FieldWriter implements ValueWriter, io.reactivex.functions.Action, com.google.android.gms.tasks.OnCompleteListener,
      Callback, PikoloListener {
   /**
    * Selects the role: 0 is the text writer; toString and onComplete branch on it, while the other
    * methods rely only on the target's type.
    */
   public final int kind;
   /**
    * The object each method casts to its own expected type; final, so fixed for the life of the
    * writer.
    */
   public final Object target;

   public FieldWriter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void writeTimestamp(Sized field, long time) {
      ((StringBuilder) this.target).append(field).append('=').append(new Date(time)).append(',');
   }

   /**
    * Has no field argument, so the value is always labelled with CellField.NR_NSA.
    */
   @Override
   public void writeBooleanObject(Boolean value) {
      ((StringBuilder) this.target).append(CellField.NR_NSA).append('=').append(value).append(',');
   }

   @Override
   public void writeBoolean(Sized field, boolean value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   @Override
   public void writeShort(Sized field, short value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   /**
    * Arrays are written as 'field=[a,b]': each item is followed by a comma and the last comma is
    * cut off, so {1, 2} gives 'f=[1,2]' while null or empty gives 'f=[]'. No comma follows the
    * closing bracket.
    */
   @Override
   public void writeEnumArray(Sized field, Enum[] values) {
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(field);
      builder.append('=');
      builder.append('[');
      if (values != null && values.length > 0) {
         Enum[] items = values;
         int count = values.length;

         for (int index = 0; index < count; ++index) {
            Enum item = items[index];
            builder.append(item);
            builder.append(',');
         }

         builder.setLength(builder.length() - 1);
      }

      builder.append(']');
   }

   @Override
   public void writeLong(Sized field, long value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   /**
    * Appends 'name (fields)' for the record and, when isEmpty() returns true, a bracketed list of
    * its entries, each written by a recursive call.
    */
   public void appendTree(NetRecord record) {
      String name = record.getName();
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(name);
      builder.append(" (");

      // Any failure while the record writes its fields is swallowed, so the text keeps whatever
      // was appended up to that point.
      try {
         record.writeTo(this);
      } catch (Throwable e) {
         ;
      }

      // drop the trailing separator of the last field
      builder.setLength(builder.length() - 1);
      if (record.isEmpty()) {
         builder.append("\n[");
         List entries = record.getEntries();
         Iterator it = entries.iterator();

         while (it.hasNext()) {
            NetRecord child = (NetRecord) it.next();
            this.appendTree(child);
            builder.append(',');
            builder.append('\n');
         }

         // Entries are joined by ',\n'; removing the last two characters takes off the final
         // separator, so two children A and B give '[A (...),\nB (...)]' and no children give
         // '[]'.
         if (!entries.isEmpty()) {
            builder.setLength(builder.length() - 2);
         }

         builder.append("]");
      }

      builder.append(")");
   }

   @Override
   public void writeByte(Sized field, byte value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   @Override
   public void writeInt(Sized field, int value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   @Override
   public void writeStringArray(Sized field, String[] values) {
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(field);
      builder.append('=');
      builder.append('[');
      if (values != null && values.length > 0) {
         String[] items = values;
         int count = values.length;

         for (int index = 0; index < count; ++index) {
            String item = items[index];
            builder.append(item);
            builder.append(',');
         }

         builder.setLength(builder.length() - 1);
      }

      builder.append(']');
   }

   @Override
   public void writeFloat(Sized field, float value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   /**
    * beginSection and endSection record their value under the fixed fields WifiField2.IP4 and
    * WifiField2.IP6.
    */
   @Override
   public void beginSection(String value) {
      this.writeText(WifiField2.IP4, value);
   }

   @Override
   public void endSection(String value) {
      this.writeText(WifiField2.IP6, value);
   }

   @Override
   public void writeString(Sized field, String value) {
      this.writeText(field, value);
   }

   @Override
   public void writeEnum(Sized field, Enum value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   @Override
   public void writeShortArray(Sized field, short[] values) {
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(field);
      builder.append('=');
      builder.append('[');
      if (values != null && values.length > 0) {
         short[] items = values;
         int count = values.length;

         for (int index = 0; index < count; ++index) {
            short item = items[index];
            builder.append(item);
            builder.append(',');
         }

         builder.setLength(builder.length() - 1);
      }

      builder.append(']');
   }

   @Override
   public void onFailure(Call call, IOException e) {
   }

   /**
    * Parses a successful body as JSON into a GetAdsResponse with Gson and passes it to the target
    * AdManager; read and parse failures are ignored. The response is closed whether or not it
    * succeeded, so its connection is released.
    */
   @Override
   public void onResponse(Call call, Response response) {
      if (response.isSuccessful()) {
         try {
            String body = response.body().string();
            GetAdsResponse adsResponse = new com.google.gson.Gson().fromJson(body, GetAdsResponse.class);
            AdManager.applyAdsResponse((AdManager) this.target, adsResponse);
         } catch (Exception e) {
            ;
         }
      }
      response.close();
   }

   @Override
   public void writeDouble(DoubleField field, double value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   /**
    * Blocks until the target Future finishes; any failure, checked or not, is rethrown unchanged
    * through rethrow.
    */
   @Override
   public void run() {
      try {
         ((java.util.concurrent.Future) this.target).get();
      } catch (Throwable e) {
         // rethrow never returns; the throw keyword here only satisfies the compiler's flow check.
         throw rethrow(e);
      }
   }

   @Override
   public void writeLongArray(Sized field, long[] values) {
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(field);
      builder.append('=');
      builder.append('[');
      if (values != null && values.length > 0) {
         long[] items = values;
         int count = values.length;

         for (int index = 0; index < count; ++index) {
            long item = items[index];
            builder.append(item);
            builder.append(',');
         }

         builder.setLength(builder.length() - 1);
      }

      builder.append(']');
   }

   @Override
   public void writeIntArray(Sized field, int[] values) {
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(field);
      builder.append('=');
      builder.append('[');
      if (values != null && values.length > 0) {
         int[] items = values;
         int count = values.length;

         for (int index = 0; index < count; ++index) {
            int item = items[index];
            builder.append(item);
            builder.append(',');
         }

         builder.setLength(builder.length() - 1);
      }

      builder.append(']');
   }

   @Override
   public String toString() {
      // Only kind 0 holds a StringBuilder, so only it exposes the collected text.
      switch(this.kind) {
      case 0:
         return ((StringBuilder) this.target).toString();
      default:
         return super.toString();
      }
   }

   /**
    * String lists are written as a string array under the fixed WifiField.SSID field.
    */
   @Override
   public void writeStringList(String[] values) {
      this.writeStringArray(WifiField.SSID, values);
   }

   @Override
   public void writeText(Sized field, String value) {
      ((StringBuilder) this.target).append(field).append('=').append(value).append(',');
   }

   @Override
   public void writeFloatArray(Sized field, float[] values) {
      StringBuilder builder = (StringBuilder) this.target;
      builder.append(field);
      builder.append('=');
      builder.append('[');
      if (values != null && values.length > 0) {
         float[] items = values;
         int count = values.length;

         for (int index = 0; index < count; ++index) {
            float item = items[index];
            builder.append(item);
            builder.append(',');
         }

         builder.setLength(builder.length() - 1);
      }

      builder.append(']');
   }

   /** The format version the text shows the fields of. */
   @Override
   public final int index() {
      return 65;
   }

   /**
    * Sets up the text writer with room for 10000 characters before the builder must grow.
    */
   public FieldWriter() {
      this(0, new StringBuilder(10000));
   }

   @Override
   public void onComplete(com.google.android.gms.tasks.Task task) {
      // Every kind other than 2 takes the default branch and completes a single with the Location
      // result or the task's exception.
      switch(this.kind) {
      default:
         if (task.isSuccessful()) {
            ((io.reactivex.SingleEmitter) this.target).onSuccess((Location) task.getResult());
         } else {
            ((io.reactivex.SingleEmitter) this.target).onError(task.getException());
         }
         break;
      // A failure takes precedence over cancellation; only a task with no exception that was not
      // cancelled resumes the continuation with its result.
      case 2:
         Exception error = task.getException();
         if (error != null) {
            ((kotlinx.coroutines.CancellableContinuation) this.target).resumeWith(kotlin.ResultKt.createFailure(error));
         } else if (task.isCanceled()) {
            ((kotlinx.coroutines.CancellableContinuation) this.target).cancel(null);
         } else {
            ((kotlinx.coroutines.CancellableContinuation) this.target).resumeWith(task.getResult());
         }
      }

   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site and the cast is erased at run time, so
      // the original Throwable leaves unchanged.
      throw (T) thrown;
   }
}
