package app.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * MP3 reader that works on whole frames: load finds every MPEG audio layer III frame (after an
 * ID3v2 tag) and keeps its offset and size, and writeFile copies a run of those frames into a
 * new file, so a clip is cut without decoding.
 */
public class AudioFormat extends MediaReader {
    public static final String[] EXTENSIONS = getFactory().getExtensions();

    // Layer III bitrates in kbit/s by bitrate index; index 0 (free format) and 15 are not valid.
    private static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // Sample rates by sample rate index, rows MPEG1, MPEG2, MPEG2.5.
    private static final int[][] SAMPLE_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};
    // Progress is reported once per this many frames.
    private static final int PROGRESS_STEP = 100;

    public long[] frameOffsets = new long[0];
    public int[] frameSizes = new int[0];
    public int frameCount = 0;
    public int sampleRate = 0;
    public int samplesPerFrame = 0;

    // Header bits every later frame must share with the first one: version and layer (byte 1
    // without the protection bit) and the sample rate index (byte 2).
    private int firstByte1 = -1;
    private int firstByte2 = -1;

    private RandomAccessFile input;
    private final byte[] buffer = new byte[64 * 1024];
    private long bufferStart = 0;
    private int bufferLength = 0;

    public static ReaderFactory getFactory() {
        return new FormatFactory(new String[]{"mp3"}, AudioFormat::new);
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Play time of the given number of frames in milliseconds.
     */
    public long getDurationMs(int frames) {
        return (long) frames * samplesPerFrame * 1000 / sampleRate;
    }

    @Override
    public void load(File file) {
        this.file = file;
        try {
            input = new RandomAccessFile(file, "r");
            try {
                scanFrames();
            } finally {
                input.close();
                input = null;
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        if (frameCount == 0) {
            throw new RuntimeException("No MP3 frames in " + file.getName());
        }
    }

    private void scanFrames() throws IOException {
        long length = input.length();
        long pos = skipId3v2Tag();
        while (pos + 4 <= length) {
            int size = frameSizeAt(pos);
            if (size == 0 || pos + size > length) {
                // Not a frame header: move on by one byte until the stream is in sync again.
                pos++;
                continue;
            }
            if (firstByte1 < 0) {
                // A first header only counts when another matching header follows it (or the file
                // ends there), so stray 0xFF bytes in leading data are not taken for a frame.
                firstByte1 = byteAt(pos + 1) & 0xFE;
                firstByte2 = byteAt(pos + 2) & 0x0C;
                if (pos + size + 4 <= length && frameSizeAt(pos + size) == 0) {
                    firstByte1 = -1;
                    firstByte2 = -1;
                    pos++;
                    continue;
                }
                int version = versionRow(byteAt(pos + 1));
                sampleRate = SAMPLE_RATES[version][(byteAt(pos + 2) >> 2) & 3];
                samplesPerFrame = version == 0 ? 1152 : 576;
                if (isInfoFrame(pos)) {
                    // A Xing/Info/VBRI frame holds the stream's summary, not audio.
                    pos += size;
                    continue;
                }
            }
            addFrame(pos, size);
            pos += size;
            if (progressCallback != null && frameCount % PROGRESS_STEP == 0) {
                if (!progressCallback.onProgress((double) pos / length)) {
                    return;
                }
            }
        }
        if (progressCallback != null) {
            progressCallback.onProgress(1.0);
        }
    }

    /**
     * Returns where the audio starts: after an ID3v2 tag (10 byte header, syncsafe size, optional
     * 10 byte footer), or 0 when the file has none.
     */
    private long skipId3v2Tag() throws IOException {
        if (input.length() < 10 || byteAt(0) != 'I' || byteAt(1) != 'D' || byteAt(2) != '3') {
            return 0;
        }
        long size = ((byteAt(6) & 0x7F) << 21) | ((byteAt(7) & 0x7F) << 14) | ((byteAt(8) & 0x7F) << 7) | (byteAt(9) & 0x7F);
        boolean footer = (byteAt(5) & 0x10) != 0;
        return 10 + size + (footer ? 10 : 0);
    }

    // 0 for MPEG1, 1 for MPEG2, 2 for MPEG2.5; -1 for the reserved version.
    private static int versionRow(int byte1) {
        switch ((byte1 >> 3) & 3) {
            case 3:
                return 0;
            case 2:
                return 1;
            case 0:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Size in bytes of the layer III frame whose header starts at pos, or 0 when there is no
     * valid header there (or it differs from the first frame's).
     */
    private int frameSizeAt(long pos) throws IOException {
        int b0 = byteAt(pos);
        int b1 = byteAt(pos + 1);
        int b2 = byteAt(pos + 2);
        if (b0 != 0xFF || (b1 & 0xE0) != 0xE0) {
            return 0;
        }
        int version = versionRow(b1);
        int layer = (b1 >> 1) & 3;
        int bitrateIndex = (b2 >> 4) & 0x0F;
        int sampleRateIndex = (b2 >> 2) & 3;
        if (version < 0 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return 0;
        }
        if (firstByte1 >= 0 && ((b1 & 0xFE) != firstByte1 || (b2 & 0x0C) != firstByte2)) {
            return 0;
        }
        int bitrate = (version == 0 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
        int rate = SAMPLE_RATES[version][sampleRateIndex];
        int padding = (b2 >> 1) & 1;
        return (version == 0 ? 144 : 72) * bitrate / rate + padding;
    }

    private boolean isInfoFrame(long pos) throws IOException {
        int b1 = byteAt(pos + 1);
        int b3 = byteAt(pos + 3);
        boolean mono = ((b3 >> 6) & 3) == 3;
        int sideInfo = versionRow(b1) == 0 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        int crc = (b1 & 1) == 0 ? 2 : 0;
        return tagAt(pos + 4 + crc + sideInfo, "Xing") || tagAt(pos + 4 + crc + sideInfo, "Info") || tagAt(pos + 36, "VBRI");
    }

    private boolean tagAt(long pos, String tag) throws IOException {
        for (int i = 0; i < tag.length(); i++) {
            if (byteAt(pos + i) != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // Reads through a window of the file; -1 past its end.
    private int byteAt(long pos) throws IOException {
        if (pos < bufferStart || pos >= bufferStart + bufferLength) {
            input.seek(pos);
            bufferStart = pos;
            bufferLength = Math.max(input.read(buffer, 0, buffer.length), 0);
            if (bufferLength == 0) {
                return -1;
            }
        }
        return buffer[(int) (pos - bufferStart)] & 0xFF;
    }

    private void addFrame(long offset, int size) {
        if (frameCount == frameOffsets.length) {
            int capacity = Math.max(1024, frameCount * 2);
            frameOffsets = Arrays.copyOf(frameOffsets, capacity);
            frameSizes = Arrays.copyOf(frameSizes, capacity);
        }
        frameOffsets[frameCount] = offset;
        frameSizes[frameCount] = size;
        frameCount++;
    }

    /**
     * Writes numFrames frames, starting at startFrame, of the loaded file to outFile.
     */
    @Override
    public void writeFile(File outFile, int startFrame, int numFrames) {
        byte[] frame = new byte[2048];
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             FileOutputStream out = new FileOutputStream(outFile)) {
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                int size = frameSizes[i];
                if (size > frame.length) {
                    frame = new byte[size];
                }
                in.seek(frameOffsets[i]);
                in.readFully(frame, 0, size);
                out.write(frame, 0, size);
            }
        } catch (IOException e) {
            // Keeps the message, so a full disk ("No space left on device") can be told apart.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
