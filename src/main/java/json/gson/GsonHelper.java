/*
 * Bridges streaming adapters and JSON trees. fromReader reads a value from an already parsed
 * JsonElement instead of the given reader, and toTree writes a value into a new in-memory tree
 * instead of the given writer.
 */
package json.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import gson.JsonElement;
import gson.TypeAdapter;

import gson.internal.JsonTreeReader;
import gson.internal.JsonTreeWriter;

import java.io.IOException;

public class GsonHelper {
    public static <T> T fromReader(TypeAdapter<T> adapter, JsonReader reader, JsonElement tree) throws IOException {
        JsonTreeReader preReader = new JsonTreeReader(tree);
        // Only leniency is copied from the stream reader.
        preReader.setLenient(reader.isLenient());
        return adapter.read(preReader);
    }

    public static JsonElement toTree(TypeAdapter adapter, JsonWriter writer, Object o) throws IOException {
        JsonTreeWriter post = new JsonTreeWriter();
        post.setLenient(writer.isLenient());
        post.setHtmlSafe(writer.isHtmlSafe());
        post.setSerializeNulls(writer.getSerializeNulls());
        adapter.write(post, o);
        return post.get();
    }
}
