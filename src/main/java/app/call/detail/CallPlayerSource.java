/*
 * Supplies ExoPlayer with the extractors for call audio: createExtractors returns a fresh array
 * holding only a WavExtractor, so media built with this factory is parsed only as WAV.
 */
package app.call.detail;

import co.oblanix.business.app.ui.calldetail.CallPlayerView;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

public class CallPlayerSource implements ExtractorsFactory {

    public final CallPlayerView playerView;

    public CallPlayerSource(CallPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{
                new WavExtractor()
        };

    }

}
