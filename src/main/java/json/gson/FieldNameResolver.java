/*
 * Maps a reflected field to its JSON name and caches the answer per Field. A SerializedName
 * annotation's value wins; otherwise the naming strategy taken from the Gson instance at
 * construction translates the field.
 */
package json.gson;

import gson.FieldNamingStrategy;
import gson.Gson;
import gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class FieldNameResolver {
    private final ConcurrentMap<Field, String> cache = new ConcurrentHashMap();
    private final FieldNamingStrategy naming;

    public FieldNameResolver(Gson gson) {
        this.naming = createNamingStrategy(gson);
    }

    private FieldNamingStrategy createNamingStrategy(Gson gson) {
        return gson.fieldNamingStrategy();
    }

    public String resolve(Field field) {
        String name = this.cache.get(field);
        if (name == null) {
            SerializedName namePart = field.getAnnotation(SerializedName.class);
            if (namePart == null) {
                name = this.naming.translateName(field);
            } else {
                name = namePart.value();
            }
            // Concurrent callers may each compute the name for a new field; a caller stores its
            // result only if it still finds no entry.
            if (!this.cache.containsKey(field)) {
                this.cache.put(field, name);
            }
        }
        return name;
    }
}
