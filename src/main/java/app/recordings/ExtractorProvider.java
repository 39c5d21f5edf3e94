package app.recordings;

public class ExtractorProvider implements e.g.a.b.e.k_2 {
    public final RecordingsFragment fragment;

    public ExtractorProvider(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    /**
     * Builds a new single-element array on each call, so every source made in playRecording gets
     * its own extractor.
     */
    @Override
    public e.g.a.b.e.g_2[] a() {
        return new e.g.a.b.e.g_2[]{
                new e.g.a.b.e.i.b_2()};
    }
}
