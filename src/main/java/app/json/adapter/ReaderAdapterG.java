/*
 * Exposes the static JsonValueReaders.readValueG through one shared ValueReader object.
 */
package app.json.adapter;

import android.util.JsonReader;

public final class ReaderAdapterG implements JsonValueReaders.ValueReader {

    public static final ReaderAdapterG instance = new ReaderAdapterG();

    public static JsonValueReaders.ValueReader getInstance() {
        return instance;
    }

    /**
     * Hands the reader straight on, so the result and any failure come from readValueG.
     */
    @Override
    public Object read(final JsonReader reader) {
        return JsonValueReaders.readValueG(reader);
    }

}
