/*
 * Exposes the static JsonValueReaders.readValueC through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterC implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterC instance = new ReaderAdapterC();

    /**
     * Returns the same object on every call, built once when the class initializes.
     */
    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueC(reader);
    }

}
