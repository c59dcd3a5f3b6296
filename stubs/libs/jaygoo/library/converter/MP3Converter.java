/*
 * Plain stand-in for the jaygoo MP3 converter (jaygoo.library.converter, spelled MP3Converter as the
 * app imports it; not served by a registry here). The encoder is native (LAME) and is not rebuilt:
 * init takes the settings and has no use for them, and convertMp3 copies the input file (the WAV) to
 * the output path unchanged, so the output holds the recording but is not MP3-encoded.
 */
package jaygoo.library.converter;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MP3Converter {
    public static void init(int inSampleRate, int channel, int mode, int outSampleRate, int outBitRate, int quality) {
    }

    public static void convertMp3(String inputPath, String mp3Path) {
        try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(mp3Path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w("MP3Converter", "can't copy " + inputPath + " to " + mp3Path, e);
        }
    }
}
