/*
 * Exception whose text is built lazily from a Countable code and an argument list. It uses a
 * localized resource string when the code has a resource id; otherwise it uses the code followed
 * by the stringified arguments. The text is cached in message, and the cause's string form is
 * appended on each call, so getMessage, toString and getLocalizedMessage return the same combined
 * text.
 */
package de.lanremex;

import android.content.Context;

import java.nio.charset.Charset;

public class LocalizedException extends Exception {

    public final Throwable cause;
    public final Countable code;
    public final ObjectArrayList args = new ObjectArrayList(Object.class);
    public String message;

    public LocalizedException(Countable code, Throwable cause, Object ... arguments) {
        // The list is emptied before the varargs are copied, and a null varargs array leaves it
        // empty.
        args.clear(false);
        if (arguments != null) {
            for (Object obj: arguments) {
                args.add(obj);
            }
        }
        this.code = code;
        this.cause = cause;
    }

    public final String buildMessage() {
        String mes = message;
        if (mes == null) {
            Countable code = this.code;
            ObjectArrayList arguments = this.args;

            // Resolve the localized message from the resource id
            if (code.getResId() != 0) {
                try {
                    Context context = org.osmdroid.tileprovider.modules.g.a_3;
                    // Trimmed before elements is passed as the format arguments, so the array
                    // length can match size.
                    arguments.trimToSize();
                    mes = message = context.getString(code.getResId(), arguments.elements);
                } catch (Throwable e) {
                    // fall back to the plain message below
                }
            }

            if (mes == null) {
                arguments.trimToSize();
                int unusedValue = Defaults.value;
                ObjectArrayList parts = new StringList(0);
                for (int i = 0; i < arguments.size; i++) {
                    parts.add(String.valueOf(arguments.elements[i]));
                }
                mes = message = code + ": " + new StringTuple(parts);
            }
        }
        Charset charset = FileUtils.UTF8;
        Throwable cause = this.cause;
        if (cause != null) {
            StringBuilder builder = new StringBuilder(1000);
            builder.append(mes);
            // The newline goes between message and cause only when the message is non-empty; with
            // no text the result is just the cause's string form.
            if (!FileUtils.isNullOrEmpty(mes)) {
                builder.append('\n');
            }
            builder.append(cause);
            mes = builder.toString();
        }
        return mes;
    }

    @Override
    public final String getMessage() {
        return buildMessage();
    }

    @Override
    public final String toString() {
        return buildMessage();
    }

    @Override
    public final String getLocalizedMessage() {
        return buildMessage();
    }

}
