/*
 * Lets Gson read values declared as FeedItem by inspecting each JSON object and choosing a
 * concrete model class. Writing goes through the value's own class.
 */
package app.bridarix.com.e4e.helper;

import app.bridarix.com.e4e.interfaces.FeedItem;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.permission.Permission;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a FeedItem as a Permission when the object has a "permissionNoteReceiver", else as a
 * Notifications.
 */
public class InterfaceTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // Returning null for every other type tells Gson to keep looking in its other factories.
        if (type.getRawType() != FeedItem.class) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<FeedItem>() {
            @Override
            public void write(JsonWriter out, FeedItem value) throws IOException {
                // The runtime class is never the interface itself, so this factory declines it and
                // Gson's usual adapter writes the fields without coming back here.
                gson.toJson(value, value.getClass(), out);
            }

            @Override
            public FeedItem read(JsonReader in) throws IOException {
                JsonElement json = JsonParser.parseReader(in);
                // The element is parsed in full first so the key can be tested before a class is
                // chosen. A non-object, or an object without the key, goes to Notifications.
                boolean permission = json.isJsonObject() && json.getAsJsonObject().has("permissionNoteReceiver");
                return gson.fromJson(json, permission ? Permission.class : Notifications.class);
            }
        };
    }
}
