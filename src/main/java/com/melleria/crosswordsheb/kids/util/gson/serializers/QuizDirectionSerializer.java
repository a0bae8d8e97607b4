/*
 * Saves a Direction as its enum ordinal and restores it by indexing values(), so saved data
 * depends on the declaration order of the constants.
 */
package com.melleria.crosswordsheb.kids.util.gson.serializers;

import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

@SuppressWarnings({"rawtypes", "FieldCanBeLocal"})
public class QuizDirectionSerializer implements JsonDeserializer<ViewsUtil.Direction>, JsonSerializer {

    @Override
    public ViewsUtil.Direction deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A value of 1 gives the second constant. A number outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return ViewsUtil.Direction.values()[json.getAsInt()];
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(((ViewsUtil.Direction) src).ordinal());
    }
}
