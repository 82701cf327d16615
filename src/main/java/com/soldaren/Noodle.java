/*
 * Opens a file-backed Storage through its Builder and keeps Gson JSON in it, either as single
 * named entries reached through lazy Calls or as typed collections reached through Collection.
 * Entries live under keys starting "entry:" and Collection uses keys starting "collection:", so
 * both share one Storage without clashing. A type must be registered with Builder.addType before
 * collectionOf is used for it.
 */
package com.soldaren;

import android.content.Context;

import com.google.gson.Gson;
import com.soldaren.collection.Collection;
import com.soldaren.storage.FileStorage;
import com.soldaren.storage.Record;
import com.soldaren.storage.Storage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A key/value store of plain entries and of collections of described types, kept as JSON in a
 * file-backed Storage.
 */
public class Noodle {
    private final Storage storage;
    private final Map<Class<?>, Description<?>> descriptions;
    private final Gson gson = new Gson();

    private Noodle(Storage storage, Map<Class<?>, Description<?>> descriptions) {
        this.storage = storage;
        this.descriptions = descriptions;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Key "name" becomes the UTF-8 bytes of "entry:name", so the same key string always gives the
     * same stored key.
     */
    private static byte[] entryKey(String key) {
        return ("entry:" + key).getBytes(StandardCharsets.UTF_8);
    }

    public <T> Call<T> get(final String key, final Class<T> type) {
        // Nothing is read until value() is called, and a missing key gives null without any parse.
        return new Call<>(() -> {
            Record record = storage.get(entryKey(key));
            if (record == null)
                return null;
            return gson.fromJson(new String(record.getData(), StandardCharsets.UTF_8), type);
        });
    }

    /**
     * value() writes the object and then hands back that same object, not one read back from
     * storage.
     */
    public <T> Call<T> put(final String key, final T value) {
        return new Call<>(() -> {
            storage.put(new Record(entryKey(key), gson.toJson(value).getBytes(StandardCharsets.UTF_8)));
            return value;
        });
    }

    /**
     * The cast holds because addType files each description under its own getType(). A type never
     * added gives null here, and the Collection constructor then throws a NullPointerException
     * when it calls getType().
     */
    @SuppressWarnings("unchecked")
    public <T> Collection<T> collectionOf(Class<T> type) {
        return new Collection<>(storage, gson, (Description<T>) descriptions.get(type));
    }

    public static class Builder {
        private final Context context;
        private final Map<Class<?>, Description<?>> descriptions = new HashMap<>();
        private String filePath;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Adding a second description for the same Class replaces the first.
         */
        public Builder addType(Description<?> description) {
            descriptions.put(description.getType(), description);
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Noodle build() {
            // Without filePath the store goes to a file named noodle in the app's files directory.
            File file = filePath != null ? new File(filePath) : new File(context.getFilesDir(), "noodle");
            return new Noodle(new FileStorage(file), descriptions);
        }
    }
}
