package app.media;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * GIF reader: load takes the logical screen size from the header and counts the image
 * descriptors, one per frame, walking the blocks without decoding them.
 */
public class GifFormat extends MediaReader {
    public int width = 0;
    public int height = 0;
    public int frameCount = 0;

    public static ReaderFactory getFactory() {
        return new FormatFactory(new String[]{"gif"}, GifFormat::new);
    }

    @Override
    public void load(File file) {
        this.file = file;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            byte[] signature = new byte[6];
            in.readFully(signature);
            String text = new String(signature, "US-ASCII");
            if (!text.equals("GIF87a") && !text.equals("GIF89a")) {
                throw new IOException("Not a GIF file: " + file.getName());
            }
            width = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
            height = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
            int packed = in.readUnsignedByte();
            in.readUnsignedByte(); // background colour index
            in.readUnsignedByte(); // pixel aspect ratio
            skipColorTable(in, packed);
            while (true) {
                int block = in.readUnsignedByte();
                if (block == 0x2C) {
                    // Image descriptor: position and size (8 bytes), flags, optional local colour
                    // table, LZW code size, then the image data sub-blocks.
                    skipFully(in, 8);
                    skipColorTable(in, in.readUnsignedByte());
                    in.readUnsignedByte();
                    skipSubBlocks(in);
                    frameCount++;
                } else if (block == 0x21) {
                    // Extension: label, then its sub-blocks.
                    in.readUnsignedByte();
                    skipSubBlocks(in);
                } else {
                    // 0x3B is the trailer; anything else ends the readable part.
                    break;
                }
            }
        } catch (EOFException e) {
            // A file cut short keeps the frames read so far.
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        if (progressCallback != null) {
            progressCallback.onProgress(1.0);
        }
    }

    private static void skipColorTable(DataInputStream in, int packed) throws IOException {
        if ((packed & 0x80) != 0) {
            skipFully(in, 3 * (1 << ((packed & 7) + 1)));
        }
    }

    private static void skipSubBlocks(DataInputStream in) throws IOException {
        int size;
        while ((size = in.readUnsignedByte()) != 0) {
            skipFully(in, size);
        }
    }

    private static void skipFully(DataInputStream in, int count) throws IOException {
        if (in.skipBytes(count) != count) {
            throw new EOFException();
        }
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int[] getDimensions() {
        return new int[]{width, height};
    }
}
