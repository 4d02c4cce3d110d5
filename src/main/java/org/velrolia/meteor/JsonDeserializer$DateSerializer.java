/*
 * Converts Date values to and from JSON strings for Gson, using the SimpleDateFormat held in the
 * processor's target field for both directions, so dates written here read back with the same
 * pattern.
 */
package org.velrolia.meteor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class JsonDeserializer$DateSerializer implements JsonSerializer, JsonDeserializer {
    public final RadarDataProcessor processor;

    public JsonDeserializer$DateSerializer(RadarDataProcessor processor) {
        this.processor = processor;
    }

    /**
     * Returns null both for a missing element and for text the format cannot parse, so a bad date
     * becomes an empty field instead of failing the whole deserialization.
     */
    @Override
    public final Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json != null) {
            String dateString = json.getAsString();
            if (dateString != null) {
                try {
                    return ((SimpleDateFormat) processor.target).parse(dateString);
                } catch (ParseException ignore) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public final JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        Date date = (Date) src;

        // A null date is written as JSON null rather than as text.
        if (date == null) {
            return JsonNull.INSTANCE;
        } else {
            String dateFormatAsString = ((SimpleDateFormat) processor.target).format(date);
            return new JsonPrimitive(dateFormatAsString);
        }
    }
}
