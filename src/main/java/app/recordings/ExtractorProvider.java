/*
 * Supplies the media player with the extractors it uses to parse a downloaded recording;
 * playRecording passes a new instance for each source.
 */
package app.recordings;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

public class ExtractorProvider implements ExtractorsFactory {
    public final RecordingsFragment fragment;

    public ExtractorProvider(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call builds a new array with one new WAV extractor, so no extractor state is shared
        // between sources.
        return new Extractor[]{
                new WavExtractor()};
    }
}
