package app.json.adapter;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one JSON value of a given kind from a reader: A a string, B a boolean, C an int, D a long,
 * E a double, F an object (as a map) and G an array (as a list). A JSON null gives null; a value of
 * another kind, or a reader error, throws IllegalStateException.
 */
public class JsonValueReaders {

    public interface ValueReader {
        Object read(JsonReader reader);
    }

    public static Object readValueA(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : reader.nextString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object readValueB(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : reader.nextBoolean();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object readValueC(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : reader.nextInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object readValueD(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : reader.nextLong();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object readValueE(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : reader.nextDouble();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object readValueF(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : readObject(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object readValueG(JsonReader reader) {
        try {
            return nextIsNull(reader) ? null : readArray(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Consumes a JSON null and says so; any other value is left for the caller.
     */
    private static boolean nextIsNull(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return true;
        }
        return false;
    }

    private static Map<String, Object> readObject(JsonReader reader) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            map.put(name, readAny(reader));
        }
        reader.endObject();
        return map;
    }

    private static List<Object> readArray(JsonReader reader) throws IOException {
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(readAny(reader));
        }
        reader.endArray();
        return list;
    }

    /**
     * Numbers come back as a Long when they are whole and fit, otherwise as a Double.
     */
    private static Object readAny(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                return readObject(reader);
            case BEGIN_ARRAY:
                return readArray(reader);
            case BOOLEAN:
                return reader.nextBoolean();
            case NUMBER:
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }
}
