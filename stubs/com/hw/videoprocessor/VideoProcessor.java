// Stand-in for the VideoProcessor library: it does not re-encode, it copies the input to the
// output in chunks and reports the progress from 0 to 1.
package com.hw.videoprocessor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {
    /**
     * The context is ignored in this stub, while the library's processor uses it for decoding and
     * re-encoding the video.
     */
    public static Processor processor(Context context) {
        return new Processor();
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public static class Processor {
        private String input;
        private String output;
        private ProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor progressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws IOException {
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                long total = new File(input).length();
                long done = 0;
                byte[] buffer = new byte[1 << 20];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onProgress(done / (float) total);
                }
            }
        }
    }
}
