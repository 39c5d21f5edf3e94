/*
 * Exposes the static JsonValueReaders.readValueE through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterE implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterE instance = new ReaderAdapterE();

    /**
     * Returns the same object on every call, built once when the class initializes.
     */
    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueE(reader);
    }

}
