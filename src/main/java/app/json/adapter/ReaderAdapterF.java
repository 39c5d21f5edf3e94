/*
 * Exposes the static JsonValueReaders.readValueF through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterF implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterF instance = new ReaderAdapterF();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    /**
     * Hands the reader straight on, so the result and any failure come from readValueF.
     */
    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueF(reader);
    }

}
