/*
 * Exposes the static JsonValueReaders.readValueA through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterA implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterA instance = new ReaderAdapterA();

    /**
     * Returns the same object on every call, built once when the class initializes.
     */
    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueA(reader);
    }

}
