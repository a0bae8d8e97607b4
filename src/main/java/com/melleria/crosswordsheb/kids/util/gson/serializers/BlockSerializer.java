/*
 * Reads and writes game blocks as JSON objects with a single key, where the key "0" to "4" selects
 * the concrete block class (Letter, Quiz, DuoQuiz, ImageQuiz, DummyImageQuiz) and its value holds
 * that block's fields. Both directions hand the inner value to a private Gson that writes each
 * Direction as a number through QuizDirectionSerializer. Reading and writing test the classes in
 * the same order.
 */
package com.melleria.crosswordsheb.kids.util.gson.serializers;

import com.melleria.crosswordsheb.kids.model.game.blocks.Block;
import com.melleria.crosswordsheb.kids.model.game.blocks.DummyImageQuiz;
import com.melleria.crosswordsheb.kids.model.game.blocks.DuoQuiz;
import com.melleria.crosswordsheb.kids.model.game.blocks.ImageQuiz;
import com.melleria.crosswordsheb.kids.model.game.blocks.Letter;
import com.melleria.crosswordsheb.kids.model.game.blocks.Quiz;
import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

@SuppressWarnings({"rawtypes", "FieldCanBeLocal"})
public class BlockSerializer implements JsonDeserializer<Block>, JsonSerializer {

    // Only the Direction adapter is registered on this Gson, so the concrete block is handled by
    // Gson's reflection and never comes back into this serializer.
    private Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(
            ViewsUtil.Direction.class, new QuizDirectionSerializer()).create();

    @Override
    public Block deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A JSON element that is not an object makes Gson throw here.
        JsonObject jsonObject = json.getAsJsonObject();
        // The keys are tested in order, so an object with several known keys uses the lowest one,
        // e.g. {"3": {...}} becomes an ImageQuiz. An object with none of these keys gives null.
        if (jsonObject.has("0"))
            return gson.fromJson(jsonObject.get("0"), Letter.class);
        else if (jsonObject.has("1"))
            return gson.fromJson(jsonObject.get("1"), Quiz.class);
        else if (jsonObject.has("2"))
            return gson.fromJson(jsonObject.get("2"), DuoQuiz.class);
        else if (jsonObject.has("3"))
            return gson.fromJson(jsonObject.get("3"), ImageQuiz.class);
        else if (jsonObject.has("4"))
            return gson.fromJson(jsonObject.get("4"), DummyImageQuiz.class);
        else
            return null;
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // The first matching instanceof wins, so if one of these classes extends another, the
        // earlier test decides the key.
        if (src instanceof Letter)
            json.add("0", gson.toJsonTree(src, Letter.class));
        else if (src instanceof Quiz)
            json.add("1", gson.toJsonTree(src, Quiz.class));
        else if (src instanceof DuoQuiz)
            json.add("2", gson.toJsonTree(src, DuoQuiz.class));
        else if (src instanceof ImageQuiz)
            json.add("3", gson.toJsonTree(src, ImageQuiz.class));
        else if (src instanceof DummyImageQuiz)
            json.add("4", gson.toJsonTree(src, DummyImageQuiz.class));
        // A source that matches no class, or is null, produces an empty object, which deserialize
        // maps back to null.
        return json;
    }
}
