/*
 * Opens a CHM archive and reads named entries out of it, either as raw bytes or by decoding
 * LZX-compressed chunks. Opening parses the ITSF and ITSP headers to find the directory, then
 * looks up the reset table, content and control entries that set up decompression. Directory pages
 * are walked through their nextBlock links, and each entry gives a space, offset and length.
 * readEntryData reads space-0 entries straight from the data section and sends the rest through
 * readChunk and loadChunk, which share a modulo-indexed chunk cache and the decoder's last decoded
 * chunk. Extraction methods write entries under a per-archive cache directory and refuse targets
 * that resolve outside it.
 */
package com.tormelin.changdulib.parser.chm;

import android.text.TextUtils;

import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.chm.ChmJNIInterface;
import com.tormelin.chm.ChmUnitInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All reads go through the single StreamReader held in file, so every method seeks before it reads
 * because the stream position is shared between them.
 */
public class ChmReader {

    /**
     * Relative root for extracted files; each archive gets the subdirectory TEMP_CHM_DIR + "/" +
     * its file name without extension, resolved through StoragePaths.
     */
    public static final String TEMP_CHM_DIR = "/temp/chm";
    /**
     * Shared reader that open returns, paired with lastPath, the path it was built from; open
     * rebuilds it when a different non-empty path arrives.
     */
    private static ChmReader instance = null;
    private static String lastPath = null;
    /**
     * Passed to resizeCache as the cache type, which selects case 0, the LZX chunk cache.
     */
    private static final int ZERO_VALUE = 0;

    /**
     * Classification bits set by enumerateEntries: SPECIAL_ROOT is 1, NORMAL 2, SYSTEM 4, FILE 8,
     * DIRECTORY 16.
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_SPECIAL_ROOT = 1 << 0;
    private static final int FLAG_NORMAL = 1 << 1;
    private static final int FLAG_SYSTEM = 1 << 2;
    private static final int FLAG_FILE = 1 << 3;
    private static final int FLAG_DIRECTORY = 1 << 4;
    private static final int FLAG_ALL = 0xFF;
    private static final int FLAG_SPECIAL = FLAG_SYSTEM | FLAG_SPECIAL_ROOT;
    /**
     * FLAG_TYPE_MASK is 7 (root, normal and system bits); everything else in a filter is treated
     * as a file/directory flag filter.
     */
    private static final int FLAG_TYPE_MASK = FLAG_NORMAL | FLAG_SPECIAL;

    /** Lzx解码缓存cache */
    private static final int DEFAULT_CACHE_SIZE = 5;
    /**
     * Header layout, LZX parameters and the chunk cache, filled by readHeaders and changed by
     * every compressed read.
     */
    private ChmFileState file;
    /**
     * Set by the constructor and again by open; the extract methods build their own cache
     * directory paths instead of reading this field.
     */
    private String cacheDir;
    /**
     * Created lazily by readChunk on the first compressed read that misses the chunk cache.
     */
    private LzxDecoder decoder;
    /**
     * Page numbers in chain order; null until loadDirectoryPages runs, which fills it only once.
     */
    private List<Integer> pageIndexes;
    private String filePath;

    // //////////////////////////////////////////////////////
    // Public Interface
    // //////////////////////////////////////////////////////

    public static void clearInstance() {
        // Dropping the reference and requesting collection lets the previous reader's buffers and
        // stream be reclaimed; lastPath is kept, but open rebuilds anyway because instance is
        // null.
        if (instance != null) {
            instance = null;
            System.gc();
        }
    }

    /**
     * Returns the existing reader when filePath equals lastPath or is empty while an instance
     * exists. If the constructor throws, instance has already been set to null, so null is
     * returned and lastPath is cleared, forcing a rebuild next time.
     */
    public static ChmReader open(String filePath) {
        try {
            if ((!TextUtils.isEmpty(filePath) && !filePath.equals(lastPath)) || instance == null) {
                instance = null;
                System.gc();
                instance = new ChmReader(filePath);
                // Example: "/sdcard/books/guide.chm" gives name "guide.chm", subDir "guide" and
                // cache directory "/temp/chm/guide". A name without a dot makes substring throw
                // after construction, so lastPath becomes null and the next call rebuilds.
                String name = filePath.substring(Math.max(0, filePath.lastIndexOf("/") + 1));
                String subDir = name.substring(0, name.lastIndexOf("."));
                instance.setCacheDir(TEMP_CHM_DIR + "/" + subDir);
                lastPath = filePath;
            }
        }catch (Exception e){
            lastPath = null;
            Logger.logError(e);
        }
        return instance;
    }

    public void setCacheDir(String newPath) {
        cacheDir = newPath;
    }

    /**
     * readHeaders must run first because it opens the stream and fills the layout every later read
     * depends on.
     */
    private ChmReader(String filePath) throws IOException {
        this.filePath = filePath;
        this.readHeaders();

        cacheDir = StoragePaths.getWritableRoot();
        // Three entry-list slots chosen by page % 3. Their indexes start at -1, which matches no
        // page, because findEntry treats an equal index as an already cached page.
        pageCache = new Object[3];
        pageCacheIndex = new int[pageCache.length];
        for (int i = 0; i < pageCacheIndex.length; i++) {
            pageCacheIndex[i] = -1;
        }
    }

    // //////////////////////////////////////////////////////
    // Private Interface
    // //////////////////////////////////////////////////////

    private void readHeaders() throws IOException {
        // ChmFileState throws the invalid-format RuntimeException when the stream cannot be
        // opened, which ends construction.
        file = new ChmFileState(filePath);

        ItsfHeader itsf = new ItsfHeader();
        itsf.readHeader(file.file);
        // validate throws on a signature other than ITSF or a header shorter than its version
        // allows.
        itsf.validate();

        file.dirOffset = itsf.dirOffset;
        file.dirLength = itsf.dirLength;
        file.dataOffset = itsf.dataOffset;
        // The ITSP header sits at the start of the directory, so the stream is moved there before
        // reading it.
        file.file.seek(itsf.dirOffset);

        /* now read the directory header */
        ItspHeader itsp = new ItspHeader();
        itsp.readHeader(file.file);
        itsp.validate();

        // Listing pages start right after the ITSP header, and every page offset is computed as
        // dirOffset + page * blockSize. Example: dirOffset 0x78 with headerSize 0x54 puts page 0
        // at 0xCC.
        file.dirOffset += itsp.headerSize;
        file.dirLength -= itsp.headerSize;

        // rootPage starts the tree descent in findEntryByPath; lastPmglPage starts every chain
        // walk; blockCount takes the header's unknown2 field and bounds searchEntry's page scan.
        file.rootPage = itsp.firstPmglBlock;
        file.lastPmglPage = itsp.lastPmglBlock;
        file.blockSize = itsp.blockLength;
        file.blockCount = itsp.unknown2;

        // A negative root page falls back to lastPmglPage so findEntryByPath still has a page to
        // start from.
        if (file.rootPage < 0) {
            file.rootPage = file.lastPmglPage;
        }
        // until we determine if this file is valid or not, assume it is
        file.valid = true;

        // read lzx control data, but only if the file has compressed sections
        // and it is valid
        final String RESET_TABLE_PATH = "::DataSpace/Storage/MSCompressed/"
                + "Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/"
                + "InstanceData/ResetTable";
        final String CONTENT_PATH = "::DataSpace/Storage/MSCompressed/Content";
        final String CONTROL_DATA_PATH = "::DataSpace/Storage/MSCompressed/ControlData";
        // These lookups use findEntryByPath, an exact case-sensitive match over the directory
        // tree.
        ChmEntry resetTableEntry = findEntryByPath(RESET_TABLE_PATH);
        file.resetTableEntry = resetTableEntry;
        file.contentEntry = findEntryByPath(CONTENT_PATH);
        ChmEntry controlEntry = findEntryByPath(CONTROL_DATA_PATH);
        // Without all three entries, or with the control data stored in space 1, the file is
        // marked invalid and readEntryData later reads every entry raw from the data section.
        if (resetTableEntry == null || file.contentEntry == null
                || controlEntry == null || controlEntry.space == 1) {
            // set invalid
            file.valid = false;
        }

        if (file.valid == true) {
            // One 256-byte buffer first holds the 40-byte reset table header and is then
            // overwritten by the control data, whose byte count is the control entry's full
            // length.
            byte[] buffer = new byte[256];
            readEntryData(resetTableEntry, buffer, 0, ResetTableHeader.SIZE);

            ResetTableHeader reset = new ResetTableHeader();
            // Both headers are parsed from offset 0 of the buffer, since readEntryData always
            // fills b from index 0.
            reset.readHeader(buffer, new IntRef());
            reset.validate();
            file.resetTable = reset;

            readEntryData(controlEntry, buffer, 0,
                    (int) controlEntry.length);
            LzxControlHeader control = new LzxControlHeader();
            control.readHeader(buffer, new IntRef());
            control.validate();
            // Both sizes arrive in bytes, having already been multiplied by 0x8000 for version 2
            // in LzxControlHeader.readHeader.
            file.windowSize = control.windowSize;
            file.lzxFrameSize = control.frameSize;

            // resetInterval is the number of chunks between decoder resets, and loadChunk takes it
            // as a modulus, so it must be non-zero. Example: control count 2, windowSize 0x10000,
            // frameSize 0x8000 gives frameSharing 0x8000, ratio 1 and resetInterval 2.
            int frameSharing = file.windowSize / 2;
            file.resetInterval = (control.compressedSize * (file.lzxFrameSize / frameSharing));
        }
        // Allocates the five-slot chunk cache; chunkCacheSize starts at 0, so the size test inside
        // resizeCache always passes on this first call.
        resizeCache(ZERO_VALUE, DEFAULT_CACHE_SIZE);
    }

    /**
     * Walks listing pages from lastPmglPage along nextBlock until a negative link or a page
     * without the PMGL signature. Each entry is classified and handed to the visitor if it passes
     * the filter; a visitor returning false ends the whole walk, and prefix is passed through
     * unchanged.
     */
    private void enumerateEntries(int filter, EntryVisitor visitor, String prefix)
            throws IOException {
        byte[] readBuffer = new byte[file.blockSize];
        int typeFilter = filter & FLAG_TYPE_MASK;
        int flagFilter = filter & ~FLAG_TYPE_MASK;
        int pageIndex = file.lastPmglPage;
        while (pageIndex >= 0) {
            Logger.logVerbose("enumerate:" + pageIndex);
            file.file.seek(file.dirOffset + pageIndex * file.blockSize);
            file.file.read(readBuffer, 0, file.blockSize);
            // is this a pmgl chunk?
            String signature = new String(readBuffer, 0, 4);
            if (!"PMGL".equals(signature)) {
                break;
            }
            // read the header
            ListingPageHeader header = new ListingPageHeader();
            IntRef position = new IntRef();
            header.readHeader(readBuffer, position);
            header.validate();

            // Entries occupy the block up to its unused tail. Example: blockSize 4096 and
            // freeSpace 100 put the end of entries at 3996.
            final int EOPL = readBuffer.length - header.freeSpace;
            while (this.hasNextEntry(readBuffer, EOPL, position)) {
                ChmEntry entry = readEntry(readBuffer, position);
                int length = entry.path.length();
                // hasNextEntry stops at a zero name length, so path has at least one character and
                // these charAt calls stay in range.
                if (entry.path.charAt(length - 1) == '/') {
                    entry.flags |= FLAG_DIRECTORY;
                } else {
                    entry.flags |= FLAG_FILE;
                }
                // "/#..." and "/$..." are system entries, other "/..." paths are root entries, and
                // paths such as "::DataSpace/..." are normal.
                if (entry.path.charAt(0) == '/') {
                    if (entry.path.length() > 1
                            && (entry.path.charAt(1) == '#' || entry.path
                            .charAt(1) == '$'))
                        entry.flags |= FLAG_SYSTEM;
                    else
                        entry.flags |= FLAG_SPECIAL_ROOT;
                } else
                    entry.flags |= FLAG_NORMAL;

                // An entry needs one of the filter's type bits, plus a file/directory bit when the
                // filter has any. Example: SPECIAL_ROOT | FILE gives typeFilter 1 and flagFilter
                // 8, so only root-level files pass; FLAG_ALL lets everything through.
                if ((entry.flags & typeFilter) != 0
                        && (flagFilter == FLAG_NONE || (entry.flags & flagFilter) != 0)
                        && !visitor.visit(entry, prefix))
                    return;
            }
            pageIndex = header.nextBlock;
        }
    }

    // per-page entry lists, slot chosen by page % 3
    private Object[] pageCache;
    /**
     * Page number cached in each slot of pageCache, or -1 for an empty slot.
     */
    private int[] pageCacheIndex;

    /**
     * Linear, case-insensitive scan over the three cached page lists. The lists hold only entries
     * that passed findEntry's filters, so directory and system paths are never found here.
     */
    private ChmEntry findCachedEntry(String path) {
        if (pageCache == null)
            return null;
        for (int cacheIndex = 0; cacheIndex < pageCache.length; cacheIndex++) {
            List<ChmEntry> cached;
            if ((cached = (List<ChmEntry>) pageCache[cacheIndex]) == null)
                continue;
            for (ChmEntry entry : cached) {
                if (entry.path.equalsIgnoreCase(path)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Checks the page cache first, then walks the chain from page, or from lastPmglPage when page
     * is negative, matching paths case-insensitively. When a page contains the path, that page's
     * filtered entry list replaces slot page % 3; pages without a match are not cached.
     */
    private ChmEntry findEntry(String path, int page) throws IOException {
        ChmEntry cachedEntry = findCachedEntry(path);
        if (cachedEntry != null) {
            return cachedEntry;
        }
        byte[] readBuffer = new byte[file.blockSize];
        if (page < 0)
            page = file.lastPmglPage;
        while (page >= 0) {
            file.file.seek(file.dirOffset + file.blockSize * page);
            file.file.read(readBuffer, 0, file.blockSize);
            String signature = new String(readBuffer, 0, 4);
            if (!"PMGL".equals(signature)) {
                break;
            }
            List<ChmEntry> entries = new ArrayList<ChmEntry>();
            ListingPageHeader header = new ListingPageHeader();
            IntRef position = new IntRef();
            header.readHeader(readBuffer, position);
            header.validate();

            // A page already in its slot was searched by findCachedEntry at the top of the method,
            // so its entries are not scanned again.
            if (pageCache != null && page == pageCacheIndex[(page % 3)]) {
            } else {
                int EOPL = readBuffer.length - header.freeSpace;
                ChmEntry foundEntry = null;
                ChmEntry entry;
                while (this.hasNextEntry(readBuffer, EOPL, position)) {
                    entry = readEntry(readBuffer, position);
                    // Empty entries are neither returned nor cached.
                    if (entry.length == 0)
                        continue;
                    // Only rooted, non-directory, non-system paths are candidates, matching what
                    // collectIndex lists.
                    if (entry.path.charAt(0) != '/'
                            || (entry.path.charAt(entry.path.length() - 1) == '/')
                            || (entry.path.length() > 1 && (entry.path
                            .charAt(1) == '#' || entry.path.charAt(1) == '$')))
                        continue;
                    // Scanning continues after a match so the whole page can be cached; if several
                    // names match case-insensitively, the last one is returned.
                    if (entry.path.equalsIgnoreCase(path)) {
                        foundEntry = entry;
                    }
                    entries.add(entry);
                }

                if (foundEntry != null) {
                    if (pageCache != null) {
                        // Example: page 7 goes to slot 1, evicting whatever page held it, such as
                        // page 4.
                        pageCache[(page % 3)] = entries;
                        pageCacheIndex[(page % 3)] = page;
                    }
                    return foundEntry;
                }
            }
            page = header.nextBlock;
        }
        return null;
    }

    /**
     * Reads the whole entry into one array and writes the bytes actually read. Failures are logged
     * rather than thrown, and out is always closed. A zero-length entry fails readEntryData's off
     * < length check, so it ends up as an empty closed file.
     */
    private void writeEntry(ChmEntry entry, OutputStream out)
            throws IOException {
        if (entry == null || out == null)
            return;
        try {
            byte[] data = new byte[(int) entry.length];
            int bytesWritten;
            bytesWritten = (int) readEntryData(entry, data, 0, data.length);
            out.write(data, 0, bytesWritten);
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            try {
                out.close();
            } catch (Exception e){
                Logger.logVerbose(e);
            }
        }
    }

    /**
     * Despite its name, this reads count bytes at position into buffer with a single read call.
     */
    void writeRaw(byte[] buffer, long position, int count) throws IOException {
        file.file.seek(position);
        file.file.read(buffer, 0, count);
    }

    /**
     * Returns a fresh array of count bytes filled by readFully at position.
     */
    byte[] readRaw(long position, int count) throws IOException {
        file.file.seek(position);
        byte[] buffer = new byte[count];
        file.file.readFully(buffer);
        return buffer;
    }

    /**
     * Only type 0, the chunk cache, is handled. A new size discards every cached chunk, while the
     * same size keeps the current cache.
     */
    private void resizeCache(int cacheType, int size) {
        switch (cacheType) {
            case 0:
                if (size != file.chunkCacheSize) {
                    Object[] newCache = new Object[size];
                    // The new index array is zero-filled, so every slot claims chunk 0;
                    // readChunk's null-buffer test keeps such slots from counting as hits.
                    long[] newCacheIndex = new long[size];
                    file.chunkCache = newCache;
                    file.chunkCacheIndex = newCacheIndex;
                    file.chunkCacheSize = size;
                }
                break;
        }
    }

    /**
     * Reads entry data, either directly from the data section
     * or through the LZX chunks of the compressed section.
     */
    private long readEntryData(ChmEntry entry, byte[] b, int off, int len)
            throws IOException {
        // off is a position within the entry, not within b, and b is always filled from index 0.
        // The offset must lie inside the entry, and len is clipped to the rest: length 1000, off
        // 900 and len 256 give len 100.
        requireValid(off >= 0);
        requireValid(off < entry.length);
        if (off + len > entry.length)
            len = (int) (entry.length - off);
        // Space-0 entries, and all entries of an invalid file, are read with one raw read at
        // dataOffset + entry.offset + off.
        if (entry.space == 0 || !file.valid) {
            file.file.seek((int) (file.dataOffset + entry.offset + off));
            return file.file.read(b, 0, len);
        } else {
            // Each readChunk call copies at most to the end of one LZX chunk. Example: chunkSize
            // 0x8000, entry.offset 0x7F00 and len 0x300 copy 0x100 bytes from chunk 0, then 0x200
            // bytes from chunk 1.
            long count = 0;
            IntRef bOff = new IntRef(0);
            do {
                final long CHUNK_LEN = readChunk(b, (int) (entry.offset + off), len, bOff);
                // A zero-length chunk read ends the loop with the partial count.
                if (CHUNK_LEN == 0)
                    return count;
                count += CHUNK_LEN;
                len -= CHUNK_LEN;
                bOff.position += CHUNK_LEN;
                off += CHUNK_LEN;
            } while (len > 0);
            return count;
        }
    }

    /**
     * Splits the uncompressed stream offset into a chunk number and an offset within that chunk,
     * then copies from the chunk cache on a hit or decodes through loadChunk on a miss. count is
     * clipped so a single call never crosses a chunk boundary.
     */
    private long readChunk(final byte[] b, final long entryOffset, long count,
                           IntRef boff) throws IOException {
        if (count <= 0)
            return 0;
        final long lzxChunkNo = entryOffset / file.resetTable.chunkSize;
        final long chunkOffset = entryOffset % file.resetTable.chunkSize;

        if (count > file.resetTable.chunkSize - chunkOffset)
            count = file.resetTable.chunkSize - chunkOffset;

        // A hit needs both the matching chunk number and a non-null buffer, because the index
        // array starts zero-filled.
        if (file.chunkCacheIndex[(int) (lzxChunkNo % file.chunkCacheSize)] == lzxChunkNo
                && file.chunkCache[(int) (lzxChunkNo % file.chunkCacheSize)] != null) {
            System.arraycopy(
                    (byte[]) file.chunkCache[(int) (lzxChunkNo % file.chunkCacheSize)],
                    (int) chunkOffset, b, boff.position, (int) count);
            return count;
        }

        if (decoder == null) {
            // windowBits is log2 of a power-of-two window: 0x10000 gives lowestSetBitIndex 17 and
            // windowBits 16. currentCacheIndex -1 records that the new decoder has decoded nothing
            // yet.
            final int windowBits = lowestSetBitIndex(file.windowSize) - 1;
            file.currentCacheIndex = -1;
            decoder = LzxDecoder.create(windowBits);
        }
        LongRef uSize = new LongRef(0);
        // On success uSize is the full chunk size, and count is clipped to it.
        byte[] uBuffer = loadChunk(lzxChunkNo, uSize);
        if (uSize.value < count) {
            count = uSize.value;
        }
        System.arraycopy(uBuffer, (int) chunkOffset, b, boff.position,
                (int) count);
        return count;
    }

    /**
     * The reset table holds one 8-byte little-endian compressed start offset per chunk, starting
     * unitSize bytes into the reset table entry. A chunk's length is the next start minus its own,
     * and the last chunk ends at compressedSize. start is returned as an absolute file position;
     * the return value is always 1.
     */
    int getChunkRange(long chunk, LongRef start, LongRef length)
            throws IOException {

        byte[] buffer = new byte[8];
        long startOffset;
        long endOffset;
        if (chunk < file.resetTable.entryCount - 1) {
            // The table is read directly from the data section, so the reset table entry is
            // addressed as uncompressed data.
            file.file.seek(file.dataOffset + file.resetTableEntry.offset
                    + file.resetTable.unitSize + chunk * 8);
            file.file.readFully(buffer);
            startOffset = (readLongLE(buffer, 0));
            file.file
                    .seek(file.dataOffset + file.resetTableEntry.offset
                            + file.resetTable.unitSize + chunk * 8 + 8);
            file.file.readFully(buffer);
            endOffset = (readLongLE(buffer, 0));
        } else {
            file.file.seek(file.dataOffset + file.resetTableEntry.offset
                    + file.resetTable.unitSize + chunk * 8);
            file.file.readFully(buffer);
            startOffset = (readLongLE(buffer, 0));
            endOffset = (file.resetTable.compressedSize);
        }
        // Example: starts 0x3000 and 0x5A00 give chunk 1 a compressed length of 0x2A00, read at
        // dataOffset + contentEntry.offset + 0x3000.
        final long ziplen = endOffset - startOffset;
        startOffset += file.dataOffset + file.contentEntry.offset;
        length.value = ziplen;
        start.value = startOffset;
        return 1;
    }

    /**
     * LZX decoding must run forward from the last reset point, so chunks before the target in its
     * reset interval are decoded first. If the decoder's last chunk lies between the interval
     * start and the target, only the chunks after it are decoded. Example: resetInterval 4, target
     * 6, currentCacheIndex 5 decodes only chunk 6; with currentCacheIndex -1 it decodes 4 (after a
     * reset), 5, then 6.
     */
    byte[] loadChunk(long chunk, LongRef uSize) throws IOException {
        int rc;
        byte[] uBuffer;
        long ulen;
        // Room for a compressed chunk up to 6144 bytes larger than its uncompressed size; longer
        // preceding chunks are rejected below.
        byte[] compressedBuffer = new byte[(int) (file.resetTable.chunkSize + 6144)];
        LongRef startOffset = new LongRef();
        LongRef length = new LongRef();
        int sectionChunk = (int) (chunk % file.resetInterval);
        // if it's before the current block and after the current frame, drop
        // the frame(s) and decompress forwards
        if (((chunk - sectionChunk) <= file.currentCacheIndex)
                && (chunk >= file.currentCacheIndex)) {
            sectionChunk = (int) (chunk - file.currentCacheIndex);
        }
        if (sectionChunk != 0) {
            for (int i = sectionChunk; i > 0; i--) {
                int cacheChunk = (int) (chunk - i);
                if (file.currentCacheIndex == cacheChunk) {
                    continue;
                }
                // Chunks that begin a reset interval need a fresh decoder state before they are
                // decoded.
                if (cacheChunk % file.resetInterval == 0) {
                    decoder.reset();
                }
                // Each intermediate chunk is decoded into its own cache slot, so the preceding
                // chunks become cache hits as well.
                int subCacheIndex = cacheChunk % file.chunkCacheSize;
                if (file.chunkCache[subCacheIndex] == null)
                    file.chunkCache[subCacheIndex] = new byte[(int) file.resetTable.chunkSize];
                file.chunkCacheIndex[subCacheIndex] = cacheChunk;
                uBuffer = (byte[]) file.chunkCache[subCacheIndex];
                if (getChunkRange(cacheChunk, startOffset, length) == 0) {
                    return null;
                }
                ulen = length.value;

                // A negative or oversized compressed length returns null before anything is read
                // into the buffer.
                if (length.value < 0 || ulen > file.resetTable.chunkSize + 6144) {
                    return null;
                }
                file.file.seek(startOffset.value);
                file.file.read(compressedBuffer, 0, (int) length.value);
                rc = decoder.decompress(compressedBuffer, uBuffer,
                        (int) length.value, (int) file.resetTable.chunkSize);
                if (rc != 0) {
                    return null;
                }
                // Advanced only after a successful decode, so it always names the last chunk whose
                // output the decoder state follows.
                file.currentCacheIndex = cacheChunk;
            }
        } else {
            // the chunk starts a reset interval
            if ((chunk % file.resetInterval) == 0) {
                decoder.reset();
            }
        }
        int subCacheIndex = (int) (chunk % file.chunkCacheSize);
        if (file.chunkCache[subCacheIndex] == null)
            file.chunkCache[subCacheIndex] = new byte[(int) file.resetTable.chunkSize];

        file.chunkCacheIndex[subCacheIndex] = chunk;
        uBuffer = (byte[]) file.chunkCache[subCacheIndex];
        if (getChunkRange(chunk, startOffset, length) == 0) {
            return null;
        }
        file.file.seek(startOffset.value);
        file.file.read(compressedBuffer, 0, (int) length.value);
        rc = decoder.decompress(compressedBuffer, uBuffer, (int) length.value,
                (int) file.resetTable.chunkSize);
        if (0 != rc) {
            return null;
        }
        // Later calls compare against this to skip chunks already decoded in the same interval.
        file.currentCacheIndex = (int) chunk;
        uSize.value = file.resetTable.chunkSize;
        return uBuffer;
    }

    /**
     * Returns the 1-based index of the lowest set bit, or 0 for value 0 once bit has shifted out
     * to zero. Examples: 1 gives 1, and 0x8000 gives 16.
     */
    int lowestSetBitIndex(int value) {
        int bit = 1;
        int bitIndex = 1;
        while (bit != 0 && (value & bit) == 0) {
            bit <<= 1;
            bitIndex++;
        }
        if (bit == 0)
            return 0;
        else
            return bitIndex;
    }

    /**
     * Descends from rootPage: index (PMGI) pages choose a child through findChildPage, and listing
     * (PMGL) pages are searched with an exact, case-sensitive match and then followed through
     * nextBlock. Any other signature, or a negative page, ends the search with null.
     */
    private ChmEntry findEntryByPath(String resetTablePath)
            throws IOException {
        boolean found = false;
        ChmEntry result = null;
        byte[] readBuffer = new byte[file.blockSize];
        int pageIndex = file.rootPage;
        IntRef newPage = new IntRef();
        while (pageIndex >= 0) {
            file.file.seek(file.dirOffset + file.blockSize * pageIndex);
            file.file.read(readBuffer, 0, file.blockSize);
            String signature = new String(readBuffer, 0, 4);
            if ("PMGL".equals(signature)) {
                result = searchPage(readBuffer, resetTablePath, newPage);
                if (result != null) {
                    requireValid(result != null);
                    found = true;
                    break;
                }
                pageIndex = newPage.position;
            } else if ("PMGI".equals(signature)) {
                pageIndex = findChildPage(readBuffer, resetTablePath);
            } else {
                break;
            }
        }

        if (found)
            return result;
        else {
            return null;
        }
    }

    /**
     * Scans pages 0 to blockCount-1 in file order rather than along the chain, reusing readBuffer
     * or allocating one when it is null.
     */
    private ChmEntry searchEntry(String resetTablePath, byte[] readBuffer)
            throws IOException {
        if (readBuffer == null)
            readBuffer = new byte[file.blockSize];
        for (int pageIndex = 0; pageIndex < file.blockCount; pageIndex++) {
            file.file.seek(file.dirOffset + file.blockSize * pageIndex);
            file.file.read(readBuffer, 0, file.blockSize);
            String signature = new String(readBuffer, 0, 4);

            if ("PMGL".equals(signature)) {
                ChmEntry result = searchPage(readBuffer, resetTablePath,
                        null);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    /**
     * Checks every entry on one listing page for an exact path match. On a miss, nextBlock is
     * written to newPage when one is given, so the caller can continue the chain.
     */
    private ChmEntry searchPage(byte[] buffer, String path, IntRef newPage)
            throws IOException {
        ListingPageHeader header = new ListingPageHeader();
        IntRef position = new IntRef();
        header.readHeader(buffer, position);
        int EOPL = buffer.length - header.freeSpace;
        while (this.hasNextEntry(buffer, EOPL, position)) {
            ChmEntry entry = readEntry(buffer, position);
            if (path.equals(entry.path))
                return entry;
        }
        if (newPage != null)
            newPage.position = header.nextBlock;
        return null;
    }

    /**
     * The byte at position is the next entry's name length. Scanning stops on a zero length or
     * when the name would reach EOPL: position 3990, length 10 and EOPL 3996 give 4000 and stop.
     */
    private boolean hasNextEntry(byte[] buffer, int EOPL, IntRef position) {
        int chunkLen = buffer[position.position] & 0xFF;
        if (chunkLen == 0 || (chunkLen + position.position >= EOPL))
            return false;
        return true;
    }

    /**
     * Each index entry is a length-prefixed name followed by an encoded page number, and foundPage
     * holds the number read after the previous name. An equal name returns that earlier number, or
     * -1 when the first name matches. With no equal name, the result is lastPmglPage.
     */
    private int findChildPage(byte[] buffer, String path) throws IOException {
        IndexPageHeader index = new IndexPageHeader();
        IntRef position = new IntRef();
        index.readHeader(buffer, position);
        // The end of the scan is the buffer length minus the header's headerSize field.
        int EOPL = buffer.length - index.headerSize;
        int foundPage = -1;
        while (position.position < EOPL) {
            int chunkLen = buffer[position.position++] & 0xFF;
            String signature = new String(buffer, position.position, chunkLen,
                    "UTF-8");
            position.position += chunkLen;
            if (path.equals(signature)) {
                return foundPage;
            }
            foundPage = (int) readEncodedLong(buffer, position);
        }
        return file.lastPmglPage;
    }

    /**
     * Entry layout: one length byte, that many UTF-8 name bytes, then three encoded numbers in the
     * order space, offset, length. position ends just past the entry.
     */
    private static ChmEntry readEntry(byte[] buffer, IntRef position)
            throws IOException {
        int chunkLen = buffer[position.position++] & 0xFF;
        ChmEntry entry = new ChmEntry();
        entry.path = new String(buffer, position.position, chunkLen, "UTF-8");
        position.position += chunkLen;
        entry.space = (int) readEncodedLong(buffer, position);
        entry.offset = readEncodedLong(buffer, position);
        entry.length = readEncodedLong(buffer, position);

        return entry;
    }

    /**
     * Big-endian base-128: each byte adds its low 7 bits and a set high bit means more bytes
     * follow. Example: 0x81 0x00 gives (1 << 7) | 0 = 128. Reaching the buffer end returns the
     * value gathered so far.
     */
    private static long readEncodedLong(byte[] buffer, IntRef position) {
        long value = 0;
        while (position.position < buffer.length) {
            value = value << 7;
            value |= buffer[position.position] & 0x7F;
            if ((buffer[position.position++] & 0x80) == 0x00)
                return value;
        }
        return value;
    }

    /**
     * Per-file state shared by header parsing, directory walks and the LZX path; the chunk cache
     * fields are sized by resizeCache.
     */
    private static class ChmFileState {
        public ChmFileState(String filePath) {
            file = StreamReader.open(filePath);
            if (file == null)
                throwInvalidFormat();
        }

        long dirOffset;
        long dirLength;
        long dataOffset;
        int rootPage;
        int lastPmglPage;
        int blockSize;
        int blockCount;
        long unusedLong;
        ChmEntry resetTableEntry;
        ChmEntry contentEntry;
        ResetTableHeader resetTable;
        boolean valid;
        int windowSize;
        int lzxFrameSize;
        int resetInterval;
        /**
         * Last chunk the decoder finished; -1 before the first decode.
         */
        int currentCacheIndex;
        /**
         * Parallel arrays holding decoded chunk buffers and their chunk numbers, both indexed by
         * chunk % chunkCacheSize.
         */
        Object[] chunkCache;
        long[] chunkCacheIndex;
        int chunkCacheSize;
        StreamReader file;
    }

    /**
     * Mutable holder that lets getChunkRange and loadChunk return extra values through parameters.
     */
    public static class LongRef {
        long value = 0;

        public LongRef() {
        }

        public LongRef(long val) {
            value = val;
        }
    }

    /**
     * Byte cursor shared by the header readers, readEntry and readEncodedLong, each of which
     * advances position past what it consumed.
     */
    public static class IntRef {
        int position = 0;

        public IntRef() {
        }

        public IntRef(int val) {
            position = val;
        }
    }

    /**
     * An entry in the directory listing.
     */
    public static class ChmEntry {
        /**
         * 0 means stored raw in the data section; any other value sends readEntryData through the
         * LZX path when the file is valid.
         */
        int space;
        /**
         * Relative to the data section for space 0, otherwise an offset into the uncompressed
         * content stream.
         */
        long offset;
        long length;
        String path;
        /**
         * Set only by enumerateEntries; entries returned by findEntry or findEntryByPath keep 0.
         */
        int flags;

        public String toString() {
            return flags + "," + offset + "," + length + "\t" + path;
        }

        /**
         * True for a non-null rooted path that does not end in '/'.
         */
        public boolean isValidPath() {
            return path != null && path.charAt(0) == '/'
                    && path.charAt(path.length() - 1) != '/';
        }
    }

    // //////////////////////////////////////////////////////
    // Data Source
    // //////////////////////////////////////////////////////

    private static class ItsfHeader {
        /**
         * Minimum header lengths accepted for versions 2 and 3; other versions pass validate
         * without a length check.
         */
        public static final int SIZE = 0x58;
        public static final int SIZE_V3 = 96;
        int signature;
        int version;
        int headerLength;
        int unknown;
        int languageId;
        int unknown2;
        byte[] guid1;
        byte[] guid2;
        // section table
        long unknownOffset;
        long unknownLength;
        long dirOffset, dirLength;
        long dataOffset;

        /**
         * Reads six ints, skips the two 16-byte GUIDs (guid1 and guid2 stay null) and reads four
         * longs. checkSignature expects the first byte in the low bits, so validate passes only if
         * readInt delivers that order.
         */
        public void readHeader(StreamReader in) throws IOException {
            signature = in.readInt();
            version = in.readInt();
            headerLength = in.readInt();
            unknown = in.readInt();
            languageId = in.readInt();
            unknown2 = in.readInt();
            in.skip(16);
            in.skip(16);
            unknownOffset = in.readLong();
            unknownLength = in.readLong();
            dirOffset = in.readLong();
            dirLength = in.readLong();
            if (version == 3) {
                dataOffset = in.readLong();
            } else {
                // Before version 3 the data section begins right after the directory: dirOffset
                // 0x78 and dirLength 0x1000 give 0x1078.
                dataOffset = dirOffset + dirLength;
            }
        }

        public void validate() {
            checkSignature(signature, "ITSF");
            if (version == 2 && headerLength < SIZE) {
                throwInvalidFormat();
            }
            if (version == 3 && headerLength < SIZE_V3) {
                throwInvalidFormat();
            }
        }
    }

    private static class ItspHeader {
        public static final int SIZE = 0x54;
        int signature;
        int version;
        int headerSize;
        int unknown;
        int blockLength;
        int indexDepth;
        int rootIndex;
        int firstPmglBlock;
        int lastPmglBlock;
        int unknownLong;
        int blockCount;
        int unknown2;
        int treeDepth;
        byte[][] unknownTableA;
        byte[][] unknownTableB;

        /**
         * Thirteen ints (52 bytes) plus 32 skipped bytes make 84, which equals SIZE (0x54);
         * validate requires that headerSize.
         */
        public void readHeader(StreamReader in) throws IOException {
            signature = in.readInt();
            version = in.readInt();
            headerSize = in.readInt();
            unknown = in.readInt();
            blockLength = in.readInt();
            indexDepth = in.readInt();
            rootIndex = in.readInt();
            firstPmglBlock = in.readInt();
            lastPmglBlock = in.readInt();
            unknownLong = in.readInt();
            blockCount = in.readInt();
            unknown2 = in.readInt();
            treeDepth = in.readInt();
            in.skip(16);
            in.skip(16);
        }

        public void validate() {
            checkSignature(signature, "ITSP");
            checkEqual(version, 1);
            checkEqual(headerSize, SIZE);
        }
    }

    /**
     * Twenty bytes in five little-endian ints, leaving position at 20 where the first entry
     * starts. A negative nextBlock ends every chain walk.
     */
    private static class ListingPageHeader {
        public static final int SIZE = 20;
        int signature;
        int freeSpace;
        int unused;
        int previousBlock;
        int nextBlock;

        public void readHeader(byte[] buffer, IntRef position)
                throws IOException {
            signature = readIntLE(buffer, position.position);
            position.position += 4;
            freeSpace = readIntLE(buffer, position.position);
            position.position += 4;
            unused = readIntLE(buffer, position.position);
            position.position += 4;
            previousBlock = readIntLE(buffer, position.position);
            position.position += 4;
            nextBlock = readIntLE(buffer, position.position);
            position.position += 4;
        }

        public void validate() {
            checkSignature(signature, "PMGL");
        }
    }

    /**
     * Eight bytes: the signature and the headerSize field that findChildPage subtracts from the
     * block length.
     */
    private static class IndexPageHeader {
        int signature;
        int headerSize;

        public void readHeader(byte[] buffer, IntRef position)
                throws IOException {
            signature = readIntLE(buffer, position.position);
            position.position += 4;
            headerSize = readIntLE(buffer, position.position);
            position.position += 4;
        }

        public void validate() {
            checkSignature(signature, "PMGI");
        }
    }

    /**
     * Forty bytes: four ints and three longs. chunkSize is the uncompressed size of one LZX chunk
     * and divides every content offset in readChunk.
     */
    private static class ResetTableHeader {
        public static final int SIZE = 40;
        int version;
        int entryCount;
        int blockSize;
        int unitSize;
        long uncompressedSize;
        long compressedSize;
        long chunkSize;

        public void readHeader(byte[] buffer, IntRef position)
                throws IOException {
            version = readIntLE(buffer, position.position);
            position.position += 4;
            entryCount = readIntLE(buffer, position.position);
            position.position += 4;
            blockSize = readIntLE(buffer, position.position);
            position.position += 4;
            unitSize = readIntLE(buffer, position.position);
            position.position += 4;
            uncompressedSize = readLongLE(buffer, position.position);
            position.position += 8;
            compressedSize = readLongLE(buffer, position.position);
            position.position += 8;
            chunkSize = readLongLE(buffer, position.position);
            position.position += 8;
        }

        public void validate() {
            checkEqual(version, 2);
        }
    }

    /**
     * Six ints plus an optional seventh. readHeaders passes the 256-byte buffer, so extra is
     * always read there.
     */
    private class LzxControlHeader {
        public static final int BASE_SIZE = 24;
        public static final int EXTENDED_SIZE = 28;
        int length;
        int signature;
        int version;
        int frameSize;
        int windowSize;
        int compressedSize;
        int extra;

        public void readHeader(byte[] buffer, IntRef position)
                throws IOException {
            length = readIntLE(buffer, position.position);
            position.position += 4;
            signature = readIntLE(buffer, position.position);
            position.position += 4;
            version = readIntLE(buffer, position.position);
            position.position += 4;
            frameSize = readIntLE(buffer, position.position);
            position.position += 4;
            windowSize = readIntLE(buffer, position.position);
            position.position += 4;
            compressedSize = readIntLE(buffer, position.position);
            position.position += 4;
            if (buffer.length >= EXTENDED_SIZE) {
                extra = readIntLE(buffer, position.position);
                position.position += 4;
            }
            // version 2 stores the window size and frame size in units of 0x8000 bytes
            if (version == 2) {
                // Example: a version 2 windowSize of 2 becomes 0x10000 bytes.
                final int PAD_VALUE = 0x8000;
                frameSize *= PAD_VALUE;
                windowSize *= PAD_VALUE;
            }
        }

        /**
         * Zero sizes are rejected because windowSize feeds lowestSetBitIndex and the frameSharing
         * divisor in readHeaders.
         */
        public void validate() {
            checkSignature(signature, "LZXC");
            requireValid(windowSize != 0);
            requireValid(frameSize != 0);
        }
    }

    // //////////////////////////////////////////////////////
    // Validation
    // //////////////////////////////////////////////////////

    private static void checkEqual(int value, int expected) {
        if (value != expected) {
            throw new RuntimeException(value + "!=" + expected);
        }
    }

    /**
     * Compares four bytes with the first character in the low byte: "PMGL" must read as
     * 0x4C474D50.
     */
    private static void checkSignature(int value, String signature) {
        checkEqual(signature.length(), 4);
        checkEqual(value & 0xFF, signature.charAt(0) & 0xFF);
        checkEqual((value >> 8) & 0xFF, signature.charAt(1) & 0xFF);
        checkEqual((value >> 16) & 0xFF, signature.charAt(2) & 0xFF);
        checkEqual((value >> 24) & 0xFF, signature.charAt(3) & 0xFF);
    }

    /**
     * Throws a RuntimeException, which methods declaring IOException pass through uncaught; open's
     * catch of Exception does catch it.
     */
    private static void requireValid(boolean requirement) {
        if (!requirement) {
            throw new RuntimeException("invalidFormat");
        }
    }

    private static void throwInvalidFormat() {
        throw new RuntimeException("invalidFormat");
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator added to the base
     * keeps "/a/b" from accepting "/a/bc/x", and the base directory itself never matches.
     */
    private static boolean isWithinDirectory(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(basePrefix);
    }

    /**
     * Little-endian: bytes 01 02 00 00 give 0x0201.
     */
    public static int readIntLE(byte[] buffer, int off) {
        return (buffer[off] & 0xff) | ((buffer[off + 1] & 0xff) << 8)
                | ((buffer[off + 2] & 0xff) << 16)
                | ((buffer[off + 3] & 0xff) << 24);
    }

    /**
     * The high word is masked to unsigned 32 bits before the shift to bits 32 and up.
     */
    public static long readLongLE(byte[] buffer, int off) {
        return readIntLE(buffer, off)
                | ((readIntLE(buffer, off + 4) & 0XFFFFFFFFl) << 32);
    }

    /**
     * Prints the paths of root-level, non-system files.
     */
    public void printEntries() throws IOException {
        enumerateEntries(FLAG_SPECIAL_ROOT | FLAG_FILE, new EntryPrinter(), null);
    }

    /**
     * Visits every entry with no request prefix; EntryExporter writes each one under the given
     * prefix.
     */
    public void exportWithPrefix(String prefix) throws IOException {
        enumerateEntries(FLAG_ALL, new EntryExporter(this, prefix), null);
    }

    /**
     * Finds the first root-level file ending in ".hhc", case-insensitively in chain order, and
     * extracts it once into the archive's cache directory. Storage comes from selectStorage for
     * the entry's length, falling back to resolvePath. Returns the file path, or null when there
     * is no such entry or its path resolves outside the cache root.
     */
    public String extractContentsFile() throws IOException {
        HhcEntryFinder visitor = new HhcEntryFinder();
        enumerateEntries(FLAG_SPECIAL_ROOT | FLAG_FILE, visitor, null);
        ChmEntry hhcEntry = visitor.getHhcEntry();

        String cacheFilePath = null;
        if (hhcEntry != null) {
            String name = filePath.substring(Math.max(0, filePath.lastIndexOf("/") + 1));
            String subDir = name.substring(0, name.lastIndexOf("."));
            String cacheDir = TEMP_CHM_DIR + "/" + subDir;
            CacheEntry item = StoragePaths.selectStorage(cacheDir, hhcEntry.length);
            String cachePath;
            if (item.isAvailable()) {
                cachePath = item.getPath();
                cacheFilePath = cachePath + hhcEntry.path;
            } else {
                cachePath = StoragePaths.resolvePath(cacheDir);
                cacheFilePath = cachePath + hhcEntry.path;
            }

            File desFile = new File(cacheFilePath);
            if (!isWithinDirectory(cachePath, desFile)) {
                return null;
            }
            // An existing file is reused as is, with no size check.
            if (!desFile.exists()) {
                desFile.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(desFile);
                writeEntry(hhcEntry, out);
            }
        }
        return cacheFilePath;
    }

    /**
     * Looks the path up with findEntry, a case-insensitive match on rooted, non-directory files,
     * and extracts it into the archive's cache directory. Returns the absolute path, or null when
     * the entry is missing or would land outside the cache root.
     */
    public String extractFile(String file) throws IOException {
        String result = null;
        ChmEntry entry = findEntry(file, -1);
        if (entry == null) {
            return null;
        }
        String name = filePath.substring(Math.max(0, filePath.lastIndexOf("/") + 1));
        String subDir = name.substring(0, name.lastIndexOf("."));
        String cacheDir = TEMP_CHM_DIR + "/" + subDir;
        CacheEntry item = StoragePaths.selectStorage(cacheDir, entry.length);
        String absolutePath;
        if (item.isAvailable()) {
            absolutePath = item.getPath();
            absolutePath = absolutePath + entry.path;
        } else {
            absolutePath = StoragePaths.resolvePath(cacheDir);
            absolutePath = absolutePath + entry.path;
        }
        File desFile = new File(absolutePath);
        // The same base directory the path was built from, so the containment check compares
        // against that root.
        String basePath = item.isAvailable() ? item.getPath() : StoragePaths.resolvePath(cacheDir);
        if (!isWithinDirectory(basePath, desFile)) {
            return null;
        }
        // A file whose size differs from the entry, such as one left partly written earlier, is
        // written again.
        if (!desFile.exists() || desFile.length() != entry.length) {
            desFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(desFile);
            writeEntry(entry, out);
        }
        result = absolutePath;

        return result;
    }

    /**
     * Writes the entry at path to destPath.
     *
     * @return false when the archive has no such entry
     */
    public boolean exportFile(String path, String destPath) throws IOException {
        ChmEntry entry = findEntry(path, -1);
        if (entry == null) {
            return false;
        }
        writeEntry(entry, new FileOutputStream(destPath));
        return true;
    }

    /**
     * Reads only each page's 20-byte header to record the chain order. A page number is added
     * before its signature check, so a final non-PMGL page is still listed.
     */
    public void loadDirectoryPages() throws IOException {
        if (pageIndexes != null)
            return;
        pageIndexes = new ArrayList<Integer>();
        byte[] readBuffer = new byte[20];
        int pageIndex = file.lastPmglPage;
        while (pageIndex >= 0) {
            pageIndexes.add(pageIndex);
            file.file.seek(file.dirOffset + pageIndex * file.blockSize);
            file.file.read(readBuffer, 0, readBuffer.length);
            String signature = new String(readBuffer, 0, 4);
            if (!"PMGL".equals(signature)) {
                break;
            }
            ListingPageHeader header = new ListingPageHeader();
            header.readHeader(readBuffer, new IntRef());
            pageIndex = header.nextBlock;
        }
    }

    /**
     * Prefers the parsed table of contents. Any Throwable or a missing .hhc falls back to
     * collectIndex, and filter is used only in that fallback.
     */
    public ArrayList<CHMIndex> loadIndex(NameFilter filter) throws IOException {
        ArrayList<CHMIndex> result = null;
        String cacheFilePath = extractContentsFile();
        if (cacheFilePath != null) {
            try {
                result = CHMIndex.parse(cacheFilePath).toList();
            } catch (Throwable e) {
            }
        }
        if (result == null) {
            result = this.collectIndex(filter);
        }
        return result;
    }

    /**
     * Lists every non-empty, rooted, non-directory, non-system file in chain order. A null filter
     * lets every such path through; otherwise the filter's matchesLowerCase decides.
     */
    public ArrayList<CHMIndex> collectIndex(NameFilter pathFilter)
            throws IOException {
        ArrayList<CHMIndex> paths = new ArrayList<CHMIndex>();
        byte[] readBuffer = new byte[file.blockSize];
        int pageIndex = file.lastPmglPage;
        while (pageIndex >= 0) {
            file.file.seek(file.dirOffset + pageIndex * file.blockSize);
            file.file.read(readBuffer, 0, readBuffer.length);
            String signature = new String(readBuffer, 0, 4);
            if (!"PMGL".equals(signature))
                break;
            ListingPageHeader header = new ListingPageHeader();
            IntRef position = new IntRef();
            header.readHeader(readBuffer, position);
            header.validate();
            int EOPL = readBuffer.length - header.freeSpace;
            while (this.hasNextEntry(readBuffer, EOPL, position)) {
                ChmEntry entry = readEntry(readBuffer, position);
                if (entry.length <= 0)
                    continue;
                if (entry.path.charAt(0) != '/')
                    continue;
                if (entry.path.charAt(entry.path.length() - 1) == '/')
                    continue;
                if (entry.path.length() > 1
                        && (entry.path.charAt(1) == '#' || entry.path
                        .charAt(1) == '$'))
                    continue;
                if (pathFilter == null ? false
                        : !pathFilter.matchesLowerCase(entry.path))
                    continue;
                paths.add(new CHMIndex(entry.path));
            }
            pageIndex = header.nextBlock;
        }
        return paths;
    }

    /**
     * Uses the same candidate filter as findEntry, then keeps paths ending with one of the
     * suffixes. Each file is written by the native ChmJNIInterface.Export from its entry fields,
     * not by this class's decoder, and existing files are skipped.
     */
    public void exportMatching(String[] suffixes) throws IOException {
        byte[] readBuffer = new byte[file.blockSize];
        int pageIndex = file.lastPmglPage;
        while (pageIndex >= 0) {
            file.file.seek(file.dirOffset + file.blockSize * pageIndex);
            file.file.read(readBuffer, 0, file.blockSize);
            String signature = new String(readBuffer, 0, 4);
            if (!"PMGL".equals(signature)) {
                break;
            }
            ListingPageHeader header = new ListingPageHeader();
            IntRef position = new IntRef();
            header.readHeader(readBuffer, position);
            header.validate();

            {
                int EOPL = readBuffer.length - header.freeSpace;
                while (this.hasNextEntry(readBuffer, EOPL, position)) {
                    ChmEntry entry = readEntry(readBuffer, position);
                    if (entry.length == 0)
                        continue;
                    if (entry.path.charAt(0) != '/'
                            || (entry.path.charAt(entry.path.length() - 1) == '/')
                            || (entry.path.length() > 1 && (entry.path
                            .charAt(1) == '#' || entry.path.charAt(1) == '$')))
                        continue;
                    if (AppUtils.endsWithAny(entry.path, suffixes)) {
                        String name = filePath.substring(Math.max(0, filePath.lastIndexOf("/") + 1));
                        String subDir = name.substring(0, name.lastIndexOf("."));
                        String cacheDir = TEMP_CHM_DIR + "/" + subDir;
                        CacheEntry item = StoragePaths.selectStorage(cacheDir, entry.length);
                        String cachePath = null;
                        String cacheFilePath = null;
                        if (item.isAvailable()) {
                            cachePath = item.getPath();
                            cacheFilePath = cachePath + entry.path;
                        } else {
                            cachePath = StoragePaths.resolvePath(cacheDir);
                            cacheFilePath = cachePath + entry.path;
                        }
                        File desFile = new File(cacheFilePath);
                        if (!isWithinDirectory(cachePath, desFile)) {
                            continue;
                        }
                        // The parent directory is created before the existence check, even for
                        // files that are skipped.
                        desFile.getParentFile().mkdirs();
                        if (!desFile.exists()) {
                            ChmUnitInfo info = new ChmUnitInfo();
                            info.setStart(entry.offset);
                            info.setLength(entry.length);
                            info.setFlags(entry.flags);
                            info.setSpace(entry.space);
                            info.setPath(entry.path);
                            Logger.logError(this.filePath);
                            Logger.logError(desFile.getAbsolutePath());
                            ChmJNIInterface.Export(this.filePath, desFile.getAbsolutePath(), info);
                        }
                    }
                }
            }
            pageIndex = header.nextBlock;
        }
    }

    // //////////////////////////////////////////////////////
    // Entry Visitor
    // //////////////////////////////////////////////////////

    private interface EntryVisitor {
        /**
         * Returning false stops enumerateEntries at once.
         */
        public boolean visit(ChmEntry entry, String prefix);
    }

    private static class EntryPrinter implements EntryVisitor {
        public boolean visit(ChmEntry entry, String prefix) {
            System.out.println(entry.path);
            return true;
        }
    }

    private static class EntryExporter implements EntryVisitor {
        ChmReader chmFile;
        String prefix;

        EntryExporter(ChmReader chmFile, String prefix) {
            this.chmFile = chmFile;
            this.prefix = prefix;
        }

        /**
         * An IOException ends the walk, while RuntimeExceptions such as invalid-format errors
         * propagate to the caller.
         */
        public boolean visit(ChmEntry entry, String reqPrefix) {
            try {
                exportEntry(entry, reqPrefix);
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return false;
            }
        }

        private void exportEntry(ChmEntry entry, String reqPrefix)
                throws IOException {
            // Non-rooted paths and paths containing "/../" are skipped; the canonical containment
            // check below applies as well.
            if (entry.path.charAt(0) != '/' || entry.path.indexOf("/../") != -1)
                return;
            if (reqPrefix != null && !entry.path.startsWith(reqPrefix))
                return;
            if (entry.length <= 0)
                return;
            System.out.println(entry.path);
            // A null prefix becomes "null" here, and String.valueOf gives the same base, so the
            // check and the target agree.
            File file = new File(prefix + entry.path);
            if (!isWithinDirectory(String.valueOf(prefix), file))
                return;
            file.getParentFile().mkdirs();
            FileOutputStream fileOut = new FileOutputStream(file);
            chmFile.writeEntry(entry, fileOut);
        }
    }

    /**
     * Records the first entry whose lower-cased path ends in ".hhc" and stops the walk there.
     */
    private static class HhcEntryFinder implements EntryVisitor {
        private ChmEntry hhcEntry;

        public boolean visit(ChmEntry entry, String prefix) {
            if (entry.path.toLowerCase().endsWith(".hhc")) {
                hhcEntry = entry;
                return false;
            } else {
                return true;
            }
        }

        public ChmEntry getHhcEntry() {
            return hhcEntry;
        }
    }
}
