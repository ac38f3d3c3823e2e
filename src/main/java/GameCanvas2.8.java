import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class GameCanvas2 {
    	 public byte pendingState = -1;
    	 public static final int ALIGN_TOP;
    	 public static final int ALIGN_RIGHT;
    	 public static final int ALIGN_CENTER;
    	 public static final int ALIGN_BOTTOM;
    	 public static final int SLOT_RANK;
    	 public static final int KEY_CLEAR;

    	 public static int[] lookupTable = new int[50];
    	 public static int frameCounter = 0;
    	 public static boolean fromCache = false;
    	 public static String langPackName = "NAMCO-LANG-PACK";
    	 public static int langLevel = 1;
    	 public static int currentLang = -1;
    	 public static int defaultLang;

    	 public static final String[] langCodes = {
    	     "en", "fr", "it", "de", "es", "pt", "nl"
    	 };
    	 public static Sprite currentSprite;
    	 public static byte[][] pairTable = {{0, 1}, {8, 9}, {20, 21}, {26, 27}};
    	 public static MainCanvas mainCanvas;
    	 public static Thread loaderThread;
    	 public static GameScreen gameScreen;

    	 private static final int RESOURCE_COUNT;
    	 private static final int SPRITE_COUNT;
    	 private static int allocOffset;
    	 private static byte[] bufferPool;
    	 private static String[] resourcePaths;
    	 private static int[] chunkBoundaries;
    	 private static byte[] imageFlags;
    	 private static byte[][] resourceData;
    	 private static Object[] resourceObjects;
    	 private static int[] intTable;
    	 private static int headerIndex;
    	 private static DataInputStream resourceStream;
    	 private static byte[] frameCounts;
    	 private static byte[] headerBytesB;
    	 private static byte[][] byteTable2;
    	 private static byte[][] byteTable3;
    	 private static int[] baseOffsets;
    	 private static int[] frameOwner;
    	 private static final byte[] pngChunks;
    	 public static int[] crc32Table;
    	 public static int randomSeed;
    	 public static int[] crc32TableSeeded;

    	 public static final void setHeaderByte(int index, int value) {
    	        headerBytesB[index] = (byte) value;
    	        rebuildSlotIndex();
    	    }


    	    public static final void rebuildSlotIndex() {
    	        int i = RESOURCE_COUNT;
    	        while (--i >= 0) {
    	            intTable[i] = computeSlot(i) - RESOURCE_COUNT;
    	        }
    	    }

    	    public static final void setSlotByte(int slot, int value) {
    	        bufferPool[intTable[slot & 0xffff]] = (byte) value;
    	    }


    	    public static final void setSlotBytes(int[] slots, int value) {
    	        int i = slots.length;
    	        while (--i >= 0) {
    	            setSlotByte(slots[i], value);
    	        }
    	    }


    	    public static final int computeSlot(int index) {
    	        return computeOffset(index, headerBytesB);
    	    }


    	    // Combines the selector bytes into a mixed-radix offset, optionally remapped, added to the base offset.
    	    public static final int computeOffset(int index, byte[] src) {
    	        byte[] set1 = byteTable3[index];
    	        int offset = 0;
    	        if (set1 != null) {
    	            int shift = 1;
    	            int i = -1;
    	            while (++i < set1.length) {
    	                offset += shift * src[set1[i]];
    	                shift *= frameCounts[set1[i]];
    	            }
    	            if (byteTable2[index] != null) {
    	                offset = byteTable2[index][offset];
    	            }
    	        }
    	        return baseOffsets[index] + offset;
    	    }


    	    public static final void orFlag(int index, int bit) {
    	        bit <<= 2;
    	        if ((index &= 0xffff) < RESOURCE_COUNT) {
    	            int j = baseOffsets[index];
    	            while (j < baseOffsets[index + 1]) {
    	                bufferPool[j++ - RESOURCE_COUNT] |= (byte) bit;
    	            }
    	        } else {
    	            bufferPool[intTable[index]] |= (byte) bit;
    	        }
    	    }


    	    public static final void orFlagList(int[] indices, int bit) {
    	        int i = indices.length;
    	        while (--i >= 0) {
    	            orFlag(indices[i], bit);
    	        }
    	    }


    	    public static final void setResourceObject(int slot, Object value) {
    	        resourceObjects[intTable[slot & 0xffff]] = value;
    	    }


    	    public static final byte[] getResourceBytes(int slot) {
    	        return resourceData[intTable[slot & 0xffff]];
    	    }


    	    public static final Object getResource(int slot) {
    	        Object o;
    	        if ((o = resourceObjects[intTable[slot &= 0xffff]]) == null) {
    	            createResource(intTable[slot], resourceData[intTable[slot]]);
    	            o = resourceObjects[intTable[slot]];
    	        }
    	        return o;
    	    }


    	    public static final boolean hasResource(int slot) {
    	        if (resourceObjects[intTable[slot & 0xffff]] != null) {
    	            return true;
    	        }
    	        return false;
    	    }


    	    public static final Image getImage(int index) {
    	        return (Image) getResource(index);
    	    }


    	    public static final String getString(int index) {
    	        return (String) getResource(index);
    	    }


    	    public static final void unloadAll() throws Exception {
    	        loadUpTo(SPRITE_COUNT - 1);
    	        closeStream();
    	    }


    	    public static final void closeStream() {
    	        if (resourceStream != null) {
    	            try {
    	                resourceStream.close();
    	            } catch (IOException e) {
    	            }
    	            resourceStream = null;
    	        }
    	        headerIndex = 0;
    	    }


    	    // Bits 0/1 of a flag byte mark raw data / decoded object as wanted; bits 2/3 mark them as requested.
    	    public static final void loadUpTo(int index) throws Exception {
    	        int flags;
    	        int i = bufferPool.length;
    	        int k;
    	        while (--i >= 0) {
    	            if (((flags = bufferPool[i] >> 2 & ~bufferPool[i]) & 1) != 0 && i < SPRITE_COUNT) {
    	                resourceData[i] = null;
    	            }
    	            if ((flags & 2) != 0) {
    	                resourceObjects[i] = null;
    	            }
    	            bufferPool[i] &= 3;
    	        }
    	        int chunk = -1;
    	        while (chunkBoundaries[++chunk + 1] < headerIndex) {
    	        }
    	        i = headerIndex - 1;
    	        while (++i <= index) {
    	            if (i == chunkBoundaries[chunk + 1]) {
    	                headerIndex = i;
    	                ++chunk;
    	                if (resourceStream != null) {
    	                    resourceStream.close();
    	                    resourceStream = null;
    	                }
    	            }
    	            int flag1 = (resourceObjects[i] == null && (bufferPool[i] & 2) != 0) ? 1 : 0;
    	            int flag2 = (resourceData[i] == null && ((bufferPool[i] & 1) != 0 || flag1 != 0)) ? 1 : 0;
    	            byte[] data;
    	            if (flag2 != 0) {
    	                if (resourceStream == null) {
    	                    resourceStream = new DataInputStream(resourcePaths.getClass().getResourceAsStream(resourcePaths[chunk]));
    	                }
    	                k = i - headerIndex;
    	                while (--k >= 0) {
    	                    resourceStream.skip(resourceStream.readInt());
    	                }
    	                resourceStream.readFully(data = new byte[resourceStream.readInt()]);
    	                headerIndex = i + 1;
    	            } else {
    	                data = resourceData[i];
    	            }
    	            if ((bufferPool[i] & 1) != 0) {
    	                resourceData[i] = data;
    	            }
    	            if (flag1 != 0) {
    	                createResource(i, data);
    	            }
    	            bufferPool[i] = 0;
    	        }
    	        rebuildSlotIndex();
    	    }


    	    public static final void createResource(int index, byte[] data) {
    	        Object value = null;
    	        switch (imageFlags[frameOwner[index]]) {
    	            case 1: {
    	                value = Image.createImage(data, 0, data.length);
    	                break;
    	            }
    	            case 2:
    	            case 3:
    	            case 4:
    	            case 6: {
    	                value = bytesToInts(data);
    	                break;
    	            }
    	            case 5: {
    	                try {
    	                    value = decodeUtf8(data, data.length);
    	                } catch (Exception exception) {
    	                    break;
    	                }
    	                break;
    	            }
    	            default: {
    	                value = data;
    	                break;
    	            }
    	        }
    	        resourceObjects[index] = value;
    	    }


    	    public static final int[] bytesToInts(byte[] array) {
    	        int[] result = new int[array.length >> 2];
    	        int j = array.length;
    	        while (j > 0) {
    	            result[--j >> 2] = ((array[j] & 255) | (array[--j] & 255) << 8 | (array[--j] & 255) << 16 | (array[--j] & 255) << 24);
    	        }
    	        return result;
    	    }


    	    public static final int allocateHandle(int count, String name) {
    	        int handle = allocOffset + (SPRITE_COUNT + RESOURCE_COUNT) | count - 1 << 16;
    	        allocOffset += count;
    	        return handle;
    	    }


    	    public static final BitmapFont loadFont(byte[] fontData, int index, int lineHeight, int minWidth, int maxWidth) {
    	        BitmapFont result = null;
    	        try {
    	            result = readFont(index, new DataInputStream(new ByteArrayInputStream(fontData)), lineHeight, true, minWidth, maxWidth);
    	        } catch (Exception exception) {
    	        }
    	        return result;
    	    }


    	    public static final int blendArgb(int color1, int color2) {
    	        int a1 = color1 >> 24 & 255;
    	        int r1 = color1 >> 16 & 255;
    	        int g1 = color1 >> 8 & 255;
    	        int b1 = color1 & 255;
    	        int a2 = color2 >> 24 & 255;
    	        int r2 = color2 >> 16 & 255;
    	        int g2 = color2 >> 8 & 255;
    	        int b2 = color2 & 255;
    	        int a3;
    	        int r3;
    	        int g3;
    	        int b3;
    	        a3 = a1 + a2 - a1 * a2 / 255;
    	        if ((r3 = (a3 == 0) ? 0 : ((r1 * a1 + r2 * a2) / a3)) > 255) {
    	            r3 = 255;
    	        }
    	        if ((g3 = (a3 == 0) ? 0 : ((g1 * a1 + g2 * a2) / a3)) > 255) {
    	            g3 = 255;
    	        }
    	        if ((b3 = (a3 == 0) ? 0 : ((b1 * a1 + b2 * a2) / a3)) > 255) {
    	            b3 = 255;
    	        }
    	        return a3 << 24 | r3 << 16 | g3 << 8 | b3;
    	    }


    	    public static final BitmapFont readFont(int slotIndex, DataInputStream ds, int width, boolean isMono, int glyphSpacing, int lineSpacing) throws IOException {
    	        Object result = null;
    		    int i;
    	        char[] glyphs = new char[i = ds.readShort()];
    	        i = -1;
    	        while (++i < glyphs.length) {
    	            glyphs[i] = ds.readChar();
    	        }
    	        byte[] glyphData = new byte[glyphs.length * 5];
    	        ds.readFully(glyphData);
    	        int total = 0;
    	        int[] array1 = new int[glyphs.length];
    	        i = 0;
    	        // Five bytes per glyph; the product of the first two is its pixel count.
    	        while (i < glyphs.length) {
    	            int j = i * 5;
    	            array1[i] = total;
    	            total += glyphData[j] * glyphData[j + 1];
    	            glyphData[j + 4] += glyphData[j] + glyphData[j + 3];
    	            ++i;
    	        }
    	        byte[] pixels = new byte[total];
    	        ds.read(pixels);
    	        BitmapFont font = new BitmapFont(slotIndex, glyphs, glyphData, array1, pixels, width, isMono, glyphSpacing, lineSpacing);
    	        return font;
    	    }


    	    // Builds an uncompressed PNG (stored zlib blocks) from ARGB pixels.
    	    public static final byte[] encodePng(int[] argb, int width, boolean hasAlpha) {
    	        int k;
    	        int bpp = hasAlpha ? 4 : 3;
    	        int maxScanlinesPerBlock = 65535 / (width * bpp + 1);
    	        int numBlocks = ((k = argb.length / width) - 1) / maxScanlinesPerBlock + 1;
    	        int rawSize = k * (width * bpp + 1) + numBlocks * 5 + 6;
    	        byte[] png = new byte[57 + rawSize];
    	        int idatTypeOffset = 0;
    	        int s1 = 1;
    	        int s2 = 0;

    	        System.arraycopy(pngChunks, 0, png, 0, 16);

    	        png[16] = (byte) (width >> 24);
    	        png[17] = (byte) (width >> 16);
    	        png[18] = (byte) (width >> 8);
    	        png[19] = (byte) width;
    	        png[20] = (byte) (k >> 24);
    	        png[21] = (byte) (k >> 16);
    	        png[22] = (byte) (k >> 8);
    	        png[23] = (byte) k;
    	        png[24] = 8;
    	        png[25] = (byte) (hasAlpha ? 6 : 2);
    	        png[26] = (byte) (png[27] = (byte) (png[28] = 0));

    	        idatTypeOffset = appendCrc(png, 12, 29);

    	        // IDAT length
    	        png[idatTypeOffset++] = (byte) (rawSize >> 24);
    	        png[idatTypeOffset++] = (byte) (rawSize >> 16);
    	        png[idatTypeOffset++] = (byte) (rawSize >> 8);
    	        png[idatTypeOffset++] = (byte) rawSize;

    	        int idatChunkLenOffset = idatTypeOffset;

    	        png[idatTypeOffset++] = 73;
    	        png[idatTypeOffset++] = 68;
    	        png[idatTypeOffset++] = 65;
    	        png[idatTypeOffset++] = 84;

    	        png[idatTypeOffset++] = 120;
    	        png[idatTypeOffset++] = 1;

    	        int i = 0;


    	        // ---- zlib stored block generation ----
    	        while (--numBlocks >= 0) {

    	            png[idatTypeOffset++] = (byte) (numBlocks == 0 ? 1 : 0); // final block flag

    	            int linesInBlock = (k > maxScanlinesPerBlock) ? maxScanlinesPerBlock : k;

    	            int blockLen = linesInBlock * (width * bpp + 1);

    	            k -= linesInBlock;

    	            // block length
    	            png[idatTypeOffset++] = (byte) blockLen;
    	            png[idatTypeOffset++] = (byte) (blockLen >> 8);

    	            // one's complement
    	            png[idatTypeOffset++] = (byte) ~blockLen;
    	            png[idatTypeOffset++] = (byte) (~blockLen >> 8);

    	            while (--linesInBlock >= 0) {

    	                idatTypeOffset++; // filter byte (0)

    	                int x = width;
    	                while (--x >= 0) {

    	                    int color = argb[i++];

    	                    png[idatTypeOffset++] = (byte) (color >> 16); // R
    	                    png[idatTypeOffset++] = (byte) (color >> 8);  // G
    	                    png[idatTypeOffset++] = (byte) color;         // B

    	                    if (hasAlpha) {
    	                        png[idatTypeOffset++] = (byte) (color >> 24); // A
    	                    }
    	                }
    	            }

    	            // ---- Adler32 ----
    	            while (blockLen > 0) {

    	                int b = png[idatTypeOffset - blockLen--] & 255;

    	                s1 = (s1 + b) % 65521;
    	                s2 = (s2 + s1) % 65521;
    	            }
    	        }

    	        // Adler32 final
    	        png[idatTypeOffset++] = (byte) (s2 >> 8);
    	        png[idatTypeOffset++] = (byte) s2;
    	        png[idatTypeOffset++] = (byte) (s1 >> 8);
    	        png[idatTypeOffset++] = (byte) s1;

    	        // CRC for IDAT
    	        idatTypeOffset = appendCrc(png, idatChunkLenOffset, idatTypeOffset);

    	        // IEND chunk
    	        System.arraycopy(pngChunks, 16, png, idatTypeOffset, 12);

    	        return png;
    }

    	 public static final int crc32(byte[] buf, int ofs, int len) {
    	        int h = -1;
    	        while (len-- > 0) {
    	            h = crc32Table[(h ^ buf[ofs++]) & 255] ^ h >>> 8;
    	        }
    	        return ~h;
    	    }


    	    public static final int appendCrc(byte[] buf, int from, int to) {
    	        int crc;
    	        int offset = to;
    	        buf[offset++] = (byte) ((crc = crc32(buf, from, to - from)) >> 24);
    	        buf[offset++] = (byte) (crc >> 16);
    	        buf[offset++] = (byte) (crc >> 8);
    	        buf[offset++] = (byte) crc;
    	        return offset;
    	    }


    	    // Lehmer-style generator.
    	    public static final int nextRandom() {
    	        return Math.abs(randomSeed = randomSeed * 125 % 2796203) - 1;
    	    }


    	    public static final int nextRandomBelow(int bound) {
    	        if (bound < 1) {
    	            bound = 1;
    	        }
    	        return nextRandom() % bound;
    	    }


    	    public static final int crc32Seeded(byte[] data, int seed) {
    	        int checksum = ~seed;
    	        int i = -1;
    	        int len = data.length;
    	        while (++i < len) {
    	            checksum = crc32TableSeeded[(checksum ^ data[i]) & 0xFF] ^ checksum >>> 8;
    	        }
    	        return ~checksum;
    	    }


    	    public static final String decodeUtf8(byte[] src, int maxLen) {
    	        char[] dest = new char[maxLen];
    	        int chars = 0;
    	        int i = 0;
    	        while (i < maxLen) {
    	            int c;
    	            if ((c = src[i] & 255) <= 127) {
    	                dest[chars++] = (char) c;
    	            } else if (c >> 3 == 30) {
    	                dest[chars++] = (char) ((char) ((char) ((char) (c & 7) << 6 | (char) (src[i + 1] & 255 & 63)) << 6 | (char) (src[i + 2] & 255 & 63)) << 6 | (char) (src[i + 3] & 255 & 63));
    	                i += 3;
    	            } else if (c >> 4 == 14) {
    	                dest[chars++] = (char) ((char) ((char) (c & 15) << 6 | (char) (src[i + 1] & 255 & 63)) << 6 | (char) (src[i + 2] & 255 & 63));
    	                i += 2;
    	            } else if (c >> 5 == 6) {
    	                dest[chars++] = (char) ((char) (c & 31) << 6 | (char) (src[i + 1] & 255 & 63));
    	                ++i;
    	            }
    	            ++i;
    	        }
    	        return new String(dest, 0, chars);
    	    }

}
