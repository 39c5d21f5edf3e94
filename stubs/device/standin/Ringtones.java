package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Stand-in for a device part: the device's ringtones, which Robolectric's media store lacks: the "media" provider answers the
 * ringtone queries of RingtoneManager with the tones below (internal storage only) and opens each
 * as a short WAV tone of its own pitch. install() puts it in place, as the device has it.
 */
public class Ringtones extends ContentProvider {
    public static final String[] TITLES = {"Beacon", "Chime", "Harbor"};

    public static void install() {
        Robolectric.setupContentProvider(Ringtones.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Each column asked for: "_id", a quoted base URI (given back unquoted) or a title. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.toString().contains("/internal/")) {
            return cursor;
        }
        for (int i = 0; i < TITLES.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                row[c] = column.equals("_id") ? (Object) (long) (i + 1)
                        : column.startsWith("\"") ? column.replace("\"", "") : TITLES[i];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/x-wav";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File file = File.createTempFile("ringtone", ".wav");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(tone(440 + 110 * (int) Long.parseLong(uri.getLastPathSegment())));
            }
            return new OpenTone(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | NumberFormatException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    /**
     * The opened file as the player gets it. Closing a descriptor the usual way needs the JVM's
     * java.io package opened to Robolectric, which the build does not do: this one leaves its
     * (temporary) file open instead.
     */
    static class OpenTone extends ParcelFileDescriptor {
        OpenTone(ParcelFileDescriptor file) {
            super(file);
        }

        @Override
        public void close() {
        }
    }

    /** Half a second of a sine tone, 8 kHz mono 16-bit PCM, as a WAV file. */
    static byte[] tone(int hertz) {
        int rate = 8000;
        int samples = rate / 2;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeText(wav, "RIFF");
        writeInt(wav, 36 + samples * 2, 4);
        writeText(wav, "WAVEfmt ");
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, rate, 4);
        writeInt(wav, rate * 2, 4);
        writeInt(wav, 2, 2);
        writeInt(wav, 16, 2);
        writeText(wav, "data");
        writeInt(wav, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeInt(wav, (int) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)), 2);
        }
        return wav.toByteArray();
    }

    static void writeText(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            out.write(c);
        }
    }

    static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
