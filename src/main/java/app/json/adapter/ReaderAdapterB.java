/*
 * Exposes the static JsonValueReaders.readValueB through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterB implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterB instance = new ReaderAdapterB();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    /**
     * Hands the reader straight on, so the result and any failure come from readValueB.
     */
    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueB(reader);
    }

}
