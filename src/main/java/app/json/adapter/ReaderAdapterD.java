/*
 * Exposes the static JsonValueReaders.readValueD through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterD implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterD instance = new ReaderAdapterD();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    /**
     * Hands the reader straight on, so the result and any failure come from readValueD.
     */
    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueD(reader);
    }

}
