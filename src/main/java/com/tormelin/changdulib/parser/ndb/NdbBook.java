/*
 * Parses a book file read through StreamReader into one of three layouts, chosen by a type field
 * in its header, and serves pages, links, covers, thumbnails, metadata and reading positions from
 * it. open() keeps one shared instance and rebuilds it when the path changes or isValid() fails.
 * The constructor opens the file and parses its records, then attaches NdbReader. Every record
 * starts with a '#' byte, a short id, a short subtype, an int length and an int key. Type 1 fills
 * a ContentData and writes the cover and the inflated text to storage. Type 2 keeps block
 * positions in blockTable for later reads, and type 3 builds and sorts a section list. Navigation
 * holds previous, current and next PageElement layers around pageNum, plus a cursor over the
 * current page's visible tiles. The static helpers reopen a file to convert between Locator and
 * Position without touching the shared instance.
 */
package com.tormelin.changdulib.parser.ndb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormelin.changdulib.io.ByteUtil;
import com.tormelin.changdulib.io.StreamReader;
import com.tormelin.changdulib.parser.ndb.element.BookInfo;
import com.tormelin.changdulib.parser.ndb.element.BookMetadata;
import com.tormelin.changdulib.parser.ndb.element.Catalogue;
import com.tormelin.changdulib.parser.ndb.element.ContentData;
import com.tormelin.changdulib.parser.ndb.element.ImageTile;
import com.tormelin.changdulib.parser.ndb.element.Layer;
import com.tormelin.changdulib.parser.ndb.element.PageAttributes;
import com.tormelin.changdulib.parser.ndb.element.PageElement;
import com.tormelin.changdulib.parser.ndb.element.StringEntry;
import com.tormelin.changdulib.parser.ndb.element.StringTable;
import com.tormelin.changdulib.parser.ndb.element.TileSetElement;
import com.tormelin.changdulib.parser.ndb.element.WeakDrawableElement;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.DeviceInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public class NdbBook {

	/**
	 * Shared instance handed out by open() and getInstance(); isValid() reads its book type even
	 * when called on another object.
	 */
	private static NdbBook instance = null;

    /**
     * Set by every open() call with a non-null path. The cover and text cache names are built from
     * the part between its last '/' and last '.', so "/books/a.ndb" gives "a".
     */
    public static String sourcePath = null;

	/**
	 * Created on the first block record seen by readBookRecord, so it stays null when a book has
	 * none; getBlock, readOffsets and readStrings check for that.
	 */
	private Map<Integer, Chunk> blockTable;

    private BookMetadata metadata = null;
	/**
	 * Filled only by the type-3 parser and then reordered by sortSections. A position in this list
	 * is the page index used by navigation, labels and thumbnails.
	 */
	private List<PageAttributes> sections = null;
	/**
	 * Page indexes that the attribute-0 sections occupy after sorting.
	 */
	private List<Integer> tailIndexes = null;
	/**
	 * Elements read from the BLOCK_INDEX chunk by parseIndex; null for other book types, which
	 * getNote and getNoteCount treat as empty.
	 */
	private List<WeakDrawableElement> notes = null;
	private StreamReader reader;
	private String path;
    public int pageIndex = 0;
    /**
     * Index that currLayer belongs to. Integer.MIN_VALUE keeps the first jumpTo from matching any
     * neighbour case: MIN_VALUE + 1 is never a valid page and MIN_VALUE - 1 wraps to MAX_VALUE.
     * The first jump therefore always loads the page from scratch.
     */
    private int pageNum = Integer.MIN_VALUE;
	/**
	 * Number of sorted sections for each attribute 0 to 3, filled by sortSections; formatLabel and
	 * localPageIndex depend on it.
	 */
	private int[] typeCounts = new int[] { 0, 0, 0, 0 };
    private String label;

	/**
	 * Hex form of the raw, un-keyed bytes of record 17.
	 */
	private String fileKey;

	/**
	 * Opened on the first inflateText call and kept open so that later text records append to the
	 * same file.
	 */
	private RandomAccessFile textFile;

	/**
	 * Set when a cached text file already exists at the time the subtype-0 string table is read;
	 * later compressed text records are then skipped instead of inflated.
	 */
	private boolean textCached = false;
	
	/**
	 * Record id whose chunk parseIndex reads the notes from.
	 */
	private static final int BLOCK_INDEX = 0xA;

	/**
	 * Record ids whose payload is only located and remembered as a Chunk during parsing, then read
	 * on demand.
	 */
	private static final int BLOCK_IMAGE = 0x82;
	private static final int BLOCK_OFFSETS = 0x83;
	private static final int BLOCK_STRINGS = 0x84;
	private static final int BLOCK_CATALOGUE = 0x85;

	/**
	 * Visible tiles of the current page, refreshed by gotoPage; cursorIndex points into this list.
	 */
	private List<ImageTile> links;
	private PageElement currLayer;
	private PageElement prevLayer;
	private PageElement nextLayer;
	private Catalogue catalogue;

    /**
     * Page a type-2 link left from while on an attribute-3 page; -1 means none, and
     * getSavedPageIndex then derives one.
     */
    private int savedPageIndex = -1;
    /**
     * Position in links; jumpTo resets it to 0.
     */
    private int cursorIndex;
    private int bookType;
	private ContentData content;
	/**
	 * Decoded value of record 18; an empty value means matchesDevice accepts any device.
	 */
	private String bindKey;
	private Context context;
	
	public static final boolean DEBUG = false;
	
	/**
	 * NdbReader is attached only when opening and parsing succeed; on failure reader is left null,
	 * so isValid() reports false.
	 */
	private NdbBook(String path) {
		this.path = path;
		if (openFile()) {
            NdbReader.attach(path);
		}
	}
	
	public ContentData getContent(){
		return content;
	}
	
	/**
	 * A null path returns the current instance unchanged. Another path, or an instance that fails
	 * isValid(), is reset and replaced; the same valid path reuses the instance. For example,
	 * opening "a.ndb" and then "b.ndb" detaches the first and parses the second.
	 */
	public static NdbBook open(String path) {
		if (path == null) {
			return instance;
		}else {
            sourcePath = path;
        }
		if (instance == null) {
			instance = new NdbBook(path);
		} else {
			if (!instance.isValid()||!path.equals(instance.path)) {
				instance.reset();
				instance = null;
				instance = new NdbBook(path);
			}
		}
		return instance;
	}

    public static void clearInstance() {
		instance = null;
	}

    public static NdbBook getInstance() {
        return instance;
    }

    public String getPath() {
        return path;
    }

    public StreamReader getReader() {
        return reader;
    }

    /**
     * Returns the cached neighbour when idx is pageNum or one step away and that layer exists.
     * Otherwise it builds a new PageElement from the section, without reading its children.
     * Example: with pageNum 5, idx 6 gives nextLayer if set, idx 9 gives a fresh element, and idx
     * -1 gives null.
     */
    public PageElement getLayer(int idx) {
		if (idx == pageNum && currLayer != null) {
            return currLayer;
        } else if (idx == (pageNum + 1) && nextLayer != null) {
            return nextLayer;
        } else if (idx == (pageNum - 1) && prevLayer != null) {
            return prevLayer;
        } else if (idx < 0 || idx >= sections.size()) {
            return null;
        } else {
			PageAttributes attr = sections.get(idx);
            PageElement layer = new PageElement(attr);
			layer.setId(idx);
			return layer;
		}
	}

    public void reloadPage() {
        gotoPage(pageIndex);
    }

    /**
     * An out-of-range page falls back to the current pageIndex, so the call then only resets the
     * cursor and refreshes links.
     */
    public void gotoPage(int page) {
		if (page < 0 || page >= sections.size()) {
			page = pageIndex;
		}
		jumpTo(page);
        if (currLayer != null) {
			links = currLayer.getVisibleTiles();
		}
	}

	/**
	 * Shifts the three-layer window instead of reloading whenever possible. Example: from page 4
	 * to 5, the old previous layer is released, the current layer becomes the previous one and the
	 * next layer becomes current. From 4 to 6, the old next layer becomes the previous one and the
	 * current page is rebuilt. Any larger jump drops all three.
	 */
	private void jumpTo(int idx) {
		Logger.info("[jumpTo]" + idx);
        if (pageNum != idx) {
            if (idx == pageNum + 1) {
                releaseBlocks(prevLayer);
                prevLayer = currLayer;
                currLayer = nextLayer;
                nextLayer = null;
            } else if (idx == pageNum - 1) {
                releaseBlocks(nextLayer);
                nextLayer = currLayer;
                currLayer = prevLayer;
                prevLayer = null;
            } else if (idx == pageNum + 2) {
                releaseBlocks(prevLayer, currLayer);
                prevLayer = nextLayer;
                currLayer = null;
                nextLayer = null;
            } else if (idx == pageNum - 2) {
                releaseBlocks(currLayer, nextLayer);
                nextLayer = prevLayer;
                prevLayer = null;
                currLayer = null;
            } else {
                releaseBlocks(prevLayer, currLayer, nextLayer);
                prevLayer = null;
                currLayer = null;
                nextLayer = null;
            }
            // Neighbours keep only their attributes; their children are freed so that just the
            // current page holds loaded content.
            releaseLayers(prevLayer, nextLayer);
            System.gc();
            if (currLayer == null) {
                currLayer = getLayer(idx);
            }
            // A layer taken from the old window may still hold children, and then it is not read
            // again. A read failure is only logged, and the page index still moves to idx.
            if (currLayer != null && currLayer.getChildren() == null) {
                try {
                    currLayer.readPayload(reader, 0, true);
                } catch (Throwable t) {
                    Logger.error("[initPageLayer]" + t);
                }
            }
            // pageNum is updated before the neighbours are filled in, so getLayer sees missing
            // neighbours and builds fresh ones for idx - 1 and idx + 1; at the ends of the book
            // that gives null.
            pageNum = idx;
            pageIndex = idx;
            if (prevLayer == null) {
                prevLayer = getLayer(pageIndex - 1);
            }
            if (nextLayer == null) {
                nextLayer = getLayer(pageIndex + 1);
            }
		}
		pageIndex = idx;
        cursorIndex = 0;
	}

	/**
	 * release() drops the whole layer, while releaseLayers below only frees its children.
	 */
	private void releaseBlocks(Layer... blocks) {
		for (Layer block : blocks) {
            if (block != null) {
                block.release();
            }
        }
	}
	
	private void releaseLayers(PageElement... layers){
		for (PageElement e : layers) {
            if (e != null) {
                e.freeChildren();
            }
        }
	}

	/**
	 * Only the current layer is released; the neighbour layers stay referenced until the instance
	 * is dropped.
	 */
	private void reset() {
		if (currLayer != null) {
			currLayer.release();
		}
		sections = null;
		tailIndexes = null;
		reader = null;
		NdbReader.detach();
	}
	
	public TileSetElement getLayerData() {
		return currLayer.getBody();
	}

    /**
     * True when each existing neighbour page reports hasChildren2().
     */
    public boolean canNavigate() {
        return canGoPrev() && canGoNext();
    }

	/**
	 * At the first page this passes without touching prevLayer. Elsewhere it depends on jumpTo
	 * having filled prevLayer.
	 */
	private boolean canGoPrev() {
        return !hasPrevPage() || prevLayer.hasChildren2();
    }

	private boolean canGoNext() {
        return !hasNextPage() || nextLayer.hasChildren2();
    }

	/**
	 * Uses the stored BLOCK_IMAGE chunk when it yields a drawable, and otherwise renders page 0
	 * through buildCachePath. The finally block moves the reader back to where it was, even after
	 * the early return, so other reads are not disturbed. A saved position of 0 is not restored.
	 */
	public Drawable getCoverDrawable(int width,int height){
        Logger.info("[getCoverDrawable]" + path);
		Drawable drawable = null;
		long addr = reader.getPosition();
		try {
            Chunk block = this.getBlock(BLOCK_IMAGE);
            if (block != null) {
                reader.seek(block.offset);
                drawable = Layer.loadDrawable(reader, block.size, 0, width, height);
                if (drawable != null) {
                    return drawable;
                }
            }
            drawable = this.getLayer(0).buildCachePath(reader, width, height);
		} catch (Throwable e) {
			Logger.error("[getCoverDrawable]" + e);
        } finally {
            if (addr > 0) {
                try {
                    reader.seek(addr);
                } catch (IOException e) {
                }
            }
        }
		return drawable;
	}

	/**
	 * An out-of-range index is clamped to the last tile: with 3 tiles, indexes 7 and -1 both give
	 * tile 2. An empty list, or a missing current layer, raises an exception that is caught, and
	 * the result is null.
	 */
	public ImageTile getLink(int index) {
		try {
			List<ImageTile> list = getLayerData().getTiles();
            index = (index < 0 || index > list.size() - 1) ? list.size() - 1 : index;
            return list.get(index);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Link type 1 resolves to a child of the current page, and type 2 jumps to another page. Any
	 * other type, or a null link, gives null.
	 */
	public Layer followLink(ImageTile link) {
        Layer result = null;
		if (link == null) {
			// do nothing
		} else {
			switch (link.linkType) {
				case 1:
					result = resolveLinkTarget(link);
					break;
				case 2:
					// The target is clamped to the section range: with 10 sections, target 50
					// becomes 9 and -3 becomes 0.
					int newIdx = Math.min(Math.max(link.targetIndex, 0), sections.size() - 1);
					// Leaving an attribute-3 page remembers it, so getSavedPageIndex can return to
					// it.
					if (isSavedPage()) {
						savedPageIndex = pageIndex;
					}
					jumpTo(newIdx);
					result = currLayer;
					break;
			}
		}
		return result;
    }

	/**
	 * The target index is clamped to the last child, so with 4 children a target of 9 picks child
	 * 3. A negative target or an empty child or link list gives null, and so does a child that is
	 * a TileSetElement. On success the cursor moves to the link.
	 */
	private Layer resolveLinkTarget(ImageTile link) {
        if (link == null) {
			return null;
		}
        short targetIdx = link.targetIndex;
		List<Layer> children = currLayer.getChildren();
        Layer result = null;
        if (children.size() > 0 && links.size() > 0 && targetIdx >= 0) {
            result = children.get(Math.min(targetIdx, children.size() - 1));
            result = result instanceof TileSetElement ? null : result;
		}
        if (result != null) {
            seekLink(link);
        }
        return result;
    }

	public Layer getLinkContent(int index) {
		ImageTile link = getLink(index);
		return resolveLinkTarget(link);
    }

	/**
	 * Compares by identity, so only a tile object taken from links moves the cursor; any other
	 * object leaves it unchanged.
	 */
	private void seekLink(ImageTile link) {
		for (int i = 0, len = links.size(); i < len; i++) {
			if (links.get(i) == link) {
				cursorIndex = i;
				break;
			}
		}
	}

	/**
	 * Assumes gotoPage has filled links and that the cursor lies within it.
	 */
	public Layer followCurrentLink() {
		return followLink(links.get(cursorIndex));
	}

	public boolean hasNextPage() {
        return pageIndex < sections.size() - 1;
	}

	public boolean hasPrevPage() {
        return pageIndex > 0;
	}

	public boolean nextPage() {
        boolean result = false;
		if (hasNextPage()) {
			jumpTo(pageIndex + 1);
            result = true;
		}
		return result;
	}

	public boolean prevPage() {
		boolean result = false;
        if (hasPrevPage()) {
			jumpTo(pageIndex - 1);
			result = true;
		}
		return result;
	}

	public boolean hasNextLink() {
		return cursorIndex < links.size() - 1;
	}
	
	/**
	 * The next part exists only when navigation towards it is possible and the neighbour holds
	 * something containsRenderable() accepts.
	 */
	public boolean hasNextPart() {
		return canGoNext() && nextLayer != null && nextLayer.containsRenderable();
	}

	public boolean hasPrevPart() {
		return canGoPrev() && prevLayer != null && prevLayer.containsRenderable();
	}
	
	public boolean nextLink() {
		boolean result = false;
		if (hasNextLink()) {
			cursorIndex++;
			result = true;
		}
		return result;
	}

	public boolean hasPrevLink() {
		return cursorIndex > 0;
	}

	public boolean prevLink() {
		boolean result = false;
		if (hasPrevLink()) {
			cursorIndex--;
			result = true;
		}
		return result;
	}

	public ImageTile currentLink() {
		return links.get(cursorIndex);
	}

	/**
	 * The header is a fixed tag int, then an int that is skipped, then the book type. A tag
	 * mismatch or an I/O error returns -1. The reader is left just after the type field, where
	 * record parsing continues.
	 */
	public static int readBookType(StreamReader reader) {
		int type = -1;
		try {
			reader.seek(0);
			int tag = reader.readInt();
			if (tag == 1262634062) {
				reader.readInt();
				type = reader.readInt();
			}
        } catch (IOException e) {
        }
		return type;
	}

	public int getBookType() {
		return bookType;
	}
	
	/**
	 * Any type other than 1, 2 or 3 throws ParseException2; openFile catches it, closes the reader
	 * and returns false.
	 */
	private void parseContent(StreamReader reader) throws IOException {
        bookType = readBookType(reader);
		switch (bookType) {
			case 1 :
				parseSimpleBook(reader);
				break;
			case 2 :
				parseIndex(reader);
				break;
			case 3 :
				parseMagazine(reader);
				break;
			default :
                throw new ParseException2("invalid book type: " + bookType);
        }
	}

	/**
	 * Any failure during opening or parsing closes and clears the reader, so the instance is left
	 * without a reader and isValid() reports false.
	 */
	private boolean openFile() {
		try {
            reader = StreamReader.open(path);
            if (reader != null) {
                parseContent(reader);
                return true;
            }
		} catch (Throwable t) {
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
				}
			}
			Logger.error("[read]" + path);
		}
		return false;
	}

	/**
	 * A type-1 book also needs its cached text file "/temp/<name>.txt" in one of the two storage
	 * locations. Without it the instance counts as invalid, and open() reparses it, which writes
	 * the text again. The check reads the shared instance and sourcePath, not this object.
	 */
	public boolean isValid(){
		boolean result = reader!=null;
		if (result) {
			if (NdbBook.instance.getBookType() == 1) {
				CacheEntry entry=StoragePaths.selectStorage("/temp/" + sourcePath.substring(sourcePath.lastIndexOf("/")+1, sourcePath.lastIndexOf("."))+".txt", 0);
				if (!entry.isExisting()&&!entry.isAlternateExisting()) {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares the bound key with the id that getDeviceId builds for this device; an empty key
	 * always matches.
	 */
	public boolean matchesDevice(Context ctx) {
        if (StringUtils.isEmpty(bindKey)) {
            return true;
        }
        String deviceId = getDeviceId(ctx);
        Logger.info(bindKey + ",," + deviceId);
        return bindKey.equals(deviceId);
    }

	/**
	 * Tries each source in turn until one gives a non-empty value: DeviceInfo's primary id, its
	 * secondary id, the Wi-Fi MAC address with ':', '-' and '.' removed (so "AA:BB-CC" becomes
	 * "AABBCC"), ANDROID_ID, and finally the stored fallback id. A null context goes straight to
	 * the fallback.
	 */
	public static String getDeviceId(Context context) {
		String sn = null;
		if (context == null) {
			sn = getFallbackDeviceId();
		} else {
			sn = DeviceInfo.getPrimaryId(context);
			if (TextUtils.isEmpty(sn)) {
				try {
					sn = DeviceInfo.getSecondaryId(context);
				} catch (Throwable e) {
					Logger.error(e);
				}
				if (TextUtils.isEmpty(sn)) {
					WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					sn = wifiInfo.getMacAddress();
					if (!TextUtils.isEmpty(sn)) {
						sn = sn.replaceAll(":", "").replaceAll("-", "").replaceAll("\\.", "");
					} else if(TextUtils.isEmpty(sn)) {
						sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					}
				}
			}
			if(TextUtils.isEmpty(sn)){
				sn=getFallbackDeviceId();
			}
		}
		return sn;
	}
	
	/**
	 * Reorders the sections into attribute 1, then 3, then 0, then 2; other attribute values are
	 * dropped. Example: attributes [0,1,2,3,1] become [1,1,3,0,2], with typeCounts[1]=2, [3]=1,
	 * [0]=1, [2]=1 and tailIndexes [3]. Note that list4 holds attribute 3 and list3 holds
	 * attribute 0.
	 */
	private void sortSections() {
		ArrayList<PageAttributes> list1 = new ArrayList<PageAttributes>();
		ArrayList<PageAttributes> list2 = new ArrayList<PageAttributes>();
		ArrayList<PageAttributes> list3 = new ArrayList<PageAttributes>();
		ArrayList<PageAttributes> list4 = new ArrayList<PageAttributes>();
        tailIndexes = new ArrayList<Integer>();
		for (PageAttributes sec : sections) {
			switch (sec.attribute) {
				case 1 :
					list1.add(sec);
					break;
				case 2 :
					list2.add(sec);
					break;
				case 3 :
					list4.add(sec);
					break;
				case 0 :
					list3.add(sec);
				default : //ignore
					break;
			}
		}
		sections.clear();
		typeCounts[1] = list1.size();
		sections.addAll(list1);
		typeCounts[3] = list4.size();
		sections.addAll(list4);
		int len0 = list3.size();
		typeCounts[0] = len0;
		int tailStart = sections.size();
		for (int i = 0; i < len0; i++) {
			tailIndexes.add(tailStart + i);
		}
		sections.addAll(list3);
		typeCounts[2] = list2.size();
		sections.addAll(list2);
	}

	/**
	 * Reads all records into blockTable, then decodes the notes from the BLOCK_INDEX chunk until
	 * an element fails to read. A trailing record with id 0x12 (18) is then handed to
	 * readBookRecord, which stores it as the bind key. The earlier stream position is restored
	 * afterwards.
	 */
	private void parseIndex(StreamReader reader) throws IOException {
		metadata = new BookMetadata();
        while (!reader.isEof() && readIndexRecord(reader)) {
        }
        // 读取note
        Chunk index = blockTable.get(BLOCK_INDEX);
        long pos = reader.mark();
        reader.seek(index.offset);
        notes = new ArrayList<WeakDrawableElement>();
        int bytesRead = 0;
        while (true) {
            WeakDrawableElement element = new WeakDrawableElement();
            if (!element.readPayload(reader, 0, true)) {
                break;
            }
            notes.add(element);
            bytesRead += 13 + element.getLength();
        }
        short checkVal = reader.readShort();
        if (checkVal == 0x12) {
            readBookRecord(checkVal, reader.readShort(), reader.readInt(), reader);
        }
        reader.seek(pos);
    }

    public WeakDrawableElement getNote(int idx) {
        if (idx < 0 || notes == null || idx >= notes.size()) {
            return null;
        }
        return notes.get(idx);
    }

    public int getNoteCount() {
        return notes == null ? 0 : notes.size();
    }

    /**
     * The chunk must be a whole number of 4-byte ints; otherwise, or on a read error, the result
     * is null. Unlike the type-1 parser, no +2 adjustment is applied.
     */
    public int[] readOffsets() {
        if (blockTable == null) {
            return null;
        }
        Chunk block = blockTable.get(BLOCK_OFFSETS);
        if (block == null || block.size % 4 != 0) {
            return null;
        }
        int[] result = null;
        try {
            reader.seek(block.offset);
            result = new int[block.size / 4];
            for (int i = 0; i < result.length; i++) {
                result[i] = reader.readInt();
            }
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * Each entry is a short length, 2 skipped bytes, the keyed string bytes, then an int extra
     * length and that many skipped bytes. It counts as 8 + length + extra: a 10-byte string with
     * no extra takes 18 bytes. A non-positive length adds a null entry, so list positions stay
     * aligned.
     */
    public List<String> readStrings() {
        if (blockTable == null) {
            return null;
        }
        Chunk block = blockTable.get(BLOCK_STRINGS);
        if (block == null) {
            return null;
        }
        List<String> result = null;
        try {
            reader.seek(block.offset);
            result = new ArrayList<String>();
            int readLen = 0;
            int entryLen = -1;
            String strValue = null;
            while (readLen < block.size) {
                entryLen = reader.readShort();
                reader.skip(2);
                if (entryLen > 0) {
                    byte[] strBuf = new byte[entryLen];
                    reader.read(strBuf, 0, entryLen);
                    strValue = ByteUtil.decode(Encypt.applyKey(strBuf, block.key));
                    result.add(strValue);
                } else {
                    strValue = null;
                    result.add(null);
                }
                readLen += 8 + entryLen;
                int extLen = reader.readInt();
                reader.skip(extLen);
                readLen += extLen;
            }
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * Sorting runs only when the record loop finishes; an exception is logged, and the unsorted
     * sections read so far are kept.
     */
    private void parseMagazine(StreamReader reader) throws IOException {
		Logger.info("read Magazine");
		try {
			sections = new ArrayList<PageAttributes>();
			metadata = new BookMetadata();
			while (!reader.isEof() && readSectionRecord(reader)) {
			}
			sortSections();
		} catch (Exception ex) {
			Logger.error("read3" + ex);
		}
	}

	/**
	 * After the records are read, the bytes at the header's data offset are copied to
	 * "/covers/<name>.jpg" in pieces of at most 5000 bytes, and that path becomes the cover path.
	 * Any failure is logged and swallowed, so the cover path may stay unset.
	 */
	private void parseSimpleBook(StreamReader reader) throws IOException {
		Logger.info("read Magazine");
		try {
			content = new ContentData();
			while (!reader.isEof() && parseContentRecord(reader)) {
			}
			reader.seek(content.getHeader().getDataOffset());
			// 保存图片
			String savePath=StoragePaths.resolvePath("/covers/" + sourcePath.substring(sourcePath.lastIndexOf("/")+1, sourcePath.lastIndexOf("."))+".jpg");
			File f = new File(savePath);
			FileOutputStream fos = new FileOutputStream(f);
			if(f != null){
				byte[] buffer = new byte[5000];
				int count = 0;
				int totalCount = content.getHeader().getDataSize();
				while(totalCount > 0){
					int readCount = totalCount > 5000 ? 5000 : totalCount;
					count = reader.read(buffer, 0, readCount);
					totalCount -= 5000;
					fos.write(buffer,0,count);
				}
				fos.close();
			}
			content.setCoverPath(savePath);
		} catch (Exception ex) {
			Logger.error("read3" + ex);
		}
	}
	
	/**
	 * The key int is read here for string records, while other ids read their own key in
	 * readRecord. Subtype 0 is a string table with entries of short length, short flag, keyed
	 * bytes, then an int extra length to skip. Each entry adds 8 + length + extra bytes. Any other
	 * subtype holds keyed compressed text.
	 */
	private boolean parseContentRecord(StreamReader reader) throws IOException{
		char checkCode = (char) reader.readByte();
		boolean result = checkCode == '#';
		if (result) {
			short id = reader.readShort();
			short subType = reader.readShort();
			int length = reader.readInt();
			switch (id) {
				case BLOCK_STRINGS :
					int key = reader.readInt();
					if (subType == 0) {
						StringTable table = new StringTable();
						int bytesRead = 0;
						int itemLen=-1;
						short lenFlag=-1;
						while (bytesRead < length - 1) {
							itemLen=reader.readShort();
							lenFlag=reader.readShort();
							checkLength(reader, itemLen);
							byte[] strBuf = new byte[itemLen];
							reader.readFully(strBuf);
							String str = ByteUtil.decode(Encypt.applyKey(strBuf, key));
							table.add(new StringEntry(str,lenFlag));
							bytesRead += 8 + itemLen;
							int extLen = reader.readInt();
							reader.skip(extLen);
							bytesRead += extLen;
						}
						content.setStrings(table);
						// The table record is where the cache check happens. A compressed text
						// record that comes after it in the file is skipped when the text file
						// already exists; one that comes earlier is always inflated.
						CacheEntry entry=StoragePaths.selectStorage("/temp/" + sourcePath.substring(sourcePath.lastIndexOf("/")+1, sourcePath.lastIndexOf("."))+".txt",0);
						String path=entry.isExisting()?entry.getExistingPath():entry.getAlternatePath();
						if (entry.isExisting()||entry.isAlternateExisting()) {
							textCached=true;
							content.setTextPath(path);
						}
					}else{
						if (!textCached) {
							checkLength(reader, length);
							byte[] text = new byte[length];
							reader.readFully(text);
							text = Encypt.applyKey(text, key);
							inflateText(text);
						}else {
							reader.skip(length);
						}
					}
					Logger.info("[readContent]");
					break;
				default :
					readRecord(id, subType, length, reader);
					break;
			}
		}
		return result;
	}

    /**
     * Inflates into a buffer four times the input size in a single inflate call, so for example a
     * 1000-byte input yields at most 4000 bytes. The file is created on the first call and starts
     * with writeChar(0xFFFE), which writes the bytes 0xFF and 0xFE. Each later call appends at the
     * end of the file. end() frees the Inflater whether or not writing succeeded.
     */
    private void inflateText(byte[] input) {
        if (textCached) { // 之前已经提取过了
            return;
        }
        Inflater inf = new Inflater();
        inf.setInput(input);
        byte[] inflatedData = new byte[input.length * 4];
        try {
            int len = inf.inflate(inflatedData);
            for (int i = 0; i < len - 1; i++) { // 把 ") " 换成换行符和 0
                if (inflatedData[i] == 41 && inflatedData[i + 1] == 32) {
                    inflatedData[i] = '\n';
                    inflatedData[i + 1] = 0;
                }
            }
            if (textFile == null) {
                String fileName = "/temp/" + sourcePath.substring(sourcePath.lastIndexOf("/") + 1, sourcePath.lastIndexOf(".")) + ".txt";
                CacheEntry entry = StoragePaths.selectStorage(fileName, len);
                String savePath = entry.isAvailable() ? entry.getPath() : StoragePaths.resolvePath(fileName);
                content.setTextPath(savePath);
                File f = new File(savePath);
                if (f != null && !f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                textFile = new RandomAccessFile(f, "rw");
                textFile.writeChar(0xFFFE);
            }
            textFile.seek(textFile.length());
            textFile.write(inflatedData, 0, len);
        } catch (Exception e) {
            Logger.error(e);
        }
        inf.end();
    }
	
	/**
	 * Text records are read in full after a length check, then passed through Encypt.applyKey with
	 * the record's key and decoded. Ids 5, 6 and 4 are parsed as shorts and stored as strings:
	 * "12" stays "12" and "abc" becomes "-1". Image records keep only their position and length.
	 */
	private void readRecord(short id, short subType, int length, StreamReader reader) throws IOException {
        int key = reader.readInt();
		switch (id) {
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 9 :
			case 17 :
			case 18 :
			case 16 :
				checkLength(reader, length);
				byte[] value = new byte[length];
				reader.readFully(value);
				if (id == 17) {
					fileKey = toHex(value);
				}
				String decoded = ByteUtil.decode(Encypt.applyKey(value, key));
				switch (id) {
					case 2 :
						content.setTitle(decoded);
						break;
					case 3 :
						content.setAuthor(decoded);
						break;
					case 9 :
						content.setCopyright(decoded);
						break;
					case 16 :
						content.setIsbn(decoded);
						break;
					case 15 :
						content.setSeries(decoded);
						break;
					case 5 :
						content.setCategory(parseShortOrDefault(decoded, -1) + "");
						break;
					case 6 :
						content.setPageCount(parseShortOrDefault(decoded, -1) + "");
						break;
					case 4 :
						content.setPublisher(parseShortOrDefault(decoded, -1) + "");
						break;
					case 17 :
						content.setVersion(decoded);
						break;
					case 18 :
						this.bindKey = decoded;
						break;
				}
				break;
			case BLOCK_IMAGE :
				content.addImageBlock((int) reader.getPosition(), length);
				reader.skip(length);
				break;
			case BLOCK_OFFSETS :
				checkLength(reader, length);
				// Every offset after the first is raised by 2: raw [0,100,250] becomes
				// [0,102,252]. locatePosition and locateInFile read the table the same way.
				int[] offsetsTable = new int[length / 4];
				for (int i = 0; i < offsetsTable.length; i++) {
					offsetsTable[i] = reader.readInt() + ((i > 0) ? 2 : 0);
				}
				content.setOffsets(offsetsTable);
				break;
			default :
				reader.skip(length);
				break;
		}
	}

	/**
	 * Returns false on the first byte that is not '#', which ends the record loop in parseIndex.
	 */
	private boolean readIndexRecord(StreamReader reader) throws IOException {
		char checkCode = (char) reader.readByte();
		boolean result = checkCode == '#';
		if (result) {
			short id = reader.readShort();
			Logger.info("id=" + id);
			short subType = reader.readShort();
			int length = reader.readInt();
			readBookRecord(id, subType, length, reader);
		}
		return result;
	}

	/**
	 * Here a subtype-0 string record is the section table, made of 6-byte entries: a short
	 * attribute and an int offset. With length 13, the loop stops after two entries because 12 is
	 * not below 12. An attribute of 255 is stored as 0. An attribute of 0xFFFF instead gives an
	 * absolute position, where one more record is parsed recursively before the position is
	 * restored.
	 */
	private boolean readSectionRecord(StreamReader reader) throws IOException {
		boolean result = false;
		char checkCode = (char) reader.readByte();
		result = checkCode == '#';
		if (result) {
			short id = reader.readShort();
			short subType = reader.readShort();
			Logger.info("id=" + id);
			int length = reader.readInt();
			switch (id) {
				case BLOCK_STRINGS :
					reader.readInt();
					if (subType == 0) {
						int bytesRead = 0;
						while (bytesRead < length - 1) {
							short type = reader.readShort();

							if ((type & 0xFFFF) == 65535) {
								int len = reader.readInt();
								long pos = reader.mark();
								reader.seek(len);
								readSectionRecord(reader);
								reader.seek(pos);
							} else {
								type = (type == 255 ? 0 : type);
								PageAttributes section = new PageAttributes();
								section.attribute = type; // attribute
								section.offset = reader.readInt(); // Actual
																	// offset of
																	// section
								sections.add(section);
							}
							bytesRead += 6;
						}
					}
					Logger.info("[readContent]");
					break;

				default :
					readBookRecord(id, subType, length, reader);
					break;
			}
		}
		return result;
	}
	
    /**
     * Falls back to the file name when the book has no title record.
     */
    public String getTitle() {
        String title = metadata.getTitle();
        return title == null ? new File(path).getName() : title;
    }
	
	public BookMetadata getMetadata() {
		return metadata;
	}

	/**
	 * Type 1 takes its fields from the ContentData and other types from the metadata. Page count
	 * and cover label are set only when sections exist. Any exception gives null instead of a
	 * partial summary.
	 */
	public BookInfo buildSummary(String defaultChapterName) {
		try {
			BookInfo book = new BookInfo();
			if (this.bookType == 1) {
				book.setTitle(content.getTitle());
				book.setPublisher(content.getTitle());
				book.setPath(path);
				book.setAuthor(content.getAuthor());
				book.setUpdateTime(reader.length()+"");
			}else {
				book.setTitle(metadata.getTitle());
				book.setPublisher(metadata.getPublisher());
				book.setPath(path);
				book.setChapterName(metadata.getChapterName(defaultChapterName));
				book.setCategory(metadata.getCategory());
				if (sections != null) {
					book.setPageCount(sections.size());
					book.setCover(getPageLabel(0));
				}
				book.setAuthor(metadata.getAuthor());
				book.setUpdateTime(reader.length()+"");
			}
			return book;
		} catch (Exception e) {
			return null;
		}
	}

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Empty when no page has been loaded yet.
     */
    public String getCurrentPageLabel() {
        return currLayer != null ? formatLabel(currLayer.getAttributes(), pageIndex) : "";
    }

    public String getPageLabel(int idx) {
        return idx >= 0 && idx < sections.size() ? formatLabel(sections.get(idx), idx) : "";
    }

    /**
     * A name gets its position only when more than one section shares its attribute. Example:
     * typeCounts [3,2,0,1], attribute 0, idx 4 gives local index 4 - (2 + 1) = 1. The label is
     * then "2/3", or "Name[2/3]" when the section has a name.
     */
    public String formatLabel(PageAttributes attrs, int idx) {
        String pageName = attrs.getName();
        if (typeCounts[attrs.attribute] > 1) {
            int pageNum = localPageIndex(attrs.attribute, idx) + 1;
            if (StringUtils.isEmpty(pageName)) {
                pageName = pageNum + "/" + typeCounts[attrs.attribute];
            } else {
                pageName += "[" + pageNum + "/" + typeCounts[attrs.attribute] + "]";
            }
        }
        return pageName;
    }

    /**
     * Subtracts the sizes of the groups that sortSections puts first (1, then 3, then 0, then 2),
     * turning a global page index into a position within its group. An unknown attribute gives -1.
     */
    private int localPageIndex(int pageType, int idx) {
        switch (pageType) {
            case 0 :
                idx -= (typeCounts[1] + typeCounts[3]);
                break;
            case 1 :
                break;
            case 2 :
                idx -= (typeCounts[1] + typeCounts[3] + typeCounts[0]);
                break;
            case 3 :
                idx -= (typeCounts[1]);
                break;
            default :
                Logger.info("invalid page attrib:" + pageType);
                idx = -1;
                break;
        }
        return idx;
    }
	
	/**
	 * Decodes metadata records the same way as readRecord, but ids 5, 6 and 4 become height, depth
	 * and width shorts, and 14 is the publisher. Block records are length-checked, remembered as a
	 * Chunk at the payload position and skipped; a repeated id replaces the earlier chunk.
	 */
	private void readBookRecord(short id, short subType, int length,
			StreamReader reader) throws IOException {
        int key = reader.readInt();
		switch (id) {
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 9 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
			case 18 :
				checkLength(reader, length);
				byte[] value = new byte[length];
				reader.readFully(value);
				if (id == 17) {
					fileKey = toHex(value);
				}
				String decoded = ByteUtil.decode(Encypt.applyKey(value, key));
				switch (id) {
					case 2 :
						metadata.setTitle(decoded);
						break;
					case 3 :
						metadata.setAuthor(decoded);
						break;
					case 9 :
						metadata.setCopyright(decoded);
						break;
					case 16 :
						metadata.setIsbn(decoded);
						break;
					case 15 :
						metadata.setSeries(decoded);
						break;
					case 14 :
						metadata.setPublisher(decoded);
						break;
					case 5 :
						metadata.setHeight(parseShortOrDefault(decoded, -1));
						break;
					case 6 :
						metadata.setDepth(parseShortOrDefault(decoded, -1));
						break;
					case 4 :
						metadata.setWidth(parseShortOrDefault(decoded, -1));
						break;
					case 17 :
						break;
					case 18 :
						this.bindKey = decoded;
						break;
				}
				break;
			case BLOCK_INDEX :
			case BLOCK_IMAGE :
            case BLOCK_CATALOGUE :
			case BLOCK_OFFSETS :
			case BLOCK_STRINGS :
				checkLength(reader, length);
				Chunk block = new Chunk(reader.getPosition(), length, key);
				reader.skip(length);
				if (blockTable == null) {
					blockTable = new HashMap<Integer, Chunk>();
				}
				blockTable.put((int) id, block);
				break;
			default :
				reader.skip(length);
				break;
		}
	}

	/**
	 * Rejects a negative length, or one past the end of the file, before any buffer is allocated:
	 * at position 990 of a 1000-byte file, a length of 20 throws IOException.
	 */
	private static void checkLength(StreamReader reader, int length) throws IOException {
		if (length < 0 || length > reader.length() - reader.getPosition()) {
			throw new IOException("invalid record length: " + length);
		}
	}

	/**
	 * Values outside the short range also fail to parse and give the default.
	 */
	private static short parseShortOrDefault(String value, int defVal) {
		try {
			return Short.parseShort(value);
		} catch (NumberFormatException e) {
			return (short) defVal;
		}
	}

	public int getTailCount() {
		return tailIndexes.size();
	}

	public int getSectionCount() {
		return sections.size();
	}

	public int getTailIndex(int n) {
		return tailIndexes.get(n);
	}

	public PageElement getCurrentLayer() {
		return currLayer;
	}

	public boolean hasTextPart() {
        return currLayer != null && (currLayer.isAttribOne() || currLayer.isAttribTwo());
	}

	public boolean isSpecialPage() {
        return currLayer != null && currLayer.isAttribZero();
	}

	public boolean isSavedPage() {
        return currLayer != null && currLayer.matchesAttrib((short) 3);
    }
	
	public boolean isPartial(){
		return hasTextPart() || isSpecialPage();
	}
	
	/**
	 * Without a remembered page this gives the first attribute-3 section, which sorting places
	 * right after the attribute-1 sections: typeCounts[1]=2 and [3]=1 give 2. With no attribute-3
	 * section it gives -1.
	 */
	public int getSavedPageIndex(){
        return savedPageIndex >= 0 ? savedPageIndex
                : typeCounts[3] > 0 ? typeCounts[1] : -1;
	}

    public int getCursorIndex() {
		return cursorIndex;
    }

    public void setContext(Context context) {
        this.context = context;
    }

	private Chunk getBlock(int id) {
        return blockTable == null ? null : blockTable.get(id);
	}

	/**
	 * Loaded once and cached on success. A failure is logged and leaves the field null, so the
	 * next call tries again.
	 */
	public Catalogue getCatalogue() {
		if (catalogue == null) {
			try {
				Chunk block = getBlock(BLOCK_CATALOGUE);
				if (block == null) {
					return null;
				}
				Catalogue loaded = new Catalogue(block.offset, block.size);
				loaded.readPayload(reader, 0, false);
				catalogue = loaded;
			} catch (Throwable e) {
				Logger.error("getCatalogue" + e);
			}
		}
		return catalogue;
	}
	
	/**
	 * Thumbnails are built at a fixed 85 by 100 for every section through buildCachePath.
	 */
	public Drawable[] getAllThumbs(){
        Drawable[] images = new Drawable[getSectionCount()];
		Drawable d=null;
		for (int i = 0; i < getSectionCount(); i++) {
			try {
				d = getLayer(i).buildCachePath(getReader(),85,100);
			} catch (Exception e) {
				Logger.error("[getAllThumbs]" + e);
			}
			images[i] = d;
		}
		return images;
	}
	
	/**
	 * A non-positive width or height falls back to the fixed-size thumbnails.
	 */
	public Drawable[] getThumbs(int width,int height){
		Drawable[] images=null;
        if (width > 0 && height > 0) {
			images = new Drawable[getSectionCount()];
			Drawable d=null;
			for (int i = 0; i < getSectionCount(); i++) {
				try {
					d = getLayer(i).buildCachePath(getReader(),width,height);
				} catch (Exception e) {
					Logger.error("[getAllThumbs]" + e);
				}
				images[i] = d;
			}
		}else {
			images=getAllThumbs();
		}
		return images;
	}

	/**
	 * Reopens the file and reads only the offsets table. The absolute offset is table[index] +
	 * locator offset, and the percent is taken against the file length. Example: table
	 * [0,102,252], index 1, offset 10 and a 1000-byte file give offset 112 and 11 percent.
	 */
	private static Position locatePosition(Locator locator) {
        Position position = null;
		if (locator != null) {
			try {
				StreamReader reader = StreamReader.open(locator.getPath());
                if (reader != null && readBookType(reader) == 1) {
					ContentData content = new ContentData();
                    while (!reader.isEof() && readOffsetRecord(reader, content)) {
                    }
                    if (content.getOffsets() != null && content.getOffsets().length > locator.getIndex()) {
                        long offset = content.getOffsets()[locator.getIndex()] + locator.getOffset();
                        float percent = (((float) offset) / reader.length());
                        position = new Position(locator.getPath(), offset, (int) (percent * 100));
                    }
                }
            } catch (IOException e) {
				e.printStackTrace();
			}
		}
		return position;
	}
	
	/**
	 * Finds the text chunk that holds an absolute offset and gives the position inside it as a
	 * percent of that chunk. Example: table [0,102,252] and offset 80; index 1 is the first
	 * boundary at or past 80, so the code steps back to index 0. That gives offset 80 in chunk 0
	 * at 78 percent. The last entry is measured against the file length.
	 */
	private static Locator locateInFile(String path,long offset){
        Locator position = null;
		try {
			StreamReader reader = StreamReader.open(path);
            if (reader != null && readBookType(reader) == 1) {
				ContentData content = new ContentData();
                while (!reader.isEof() && readOffsetRecord(reader, content)) {
                }
                if (content.getOffsets() != null && content.getOffsets().length > 0) {
                    int len = content.getOffsets().length;
                    for (int i = 0; i < len; i++) {
						if (i+1<len) {
							if (offset <= content.getOffsets()[i]) {
								if (offset != content.getOffsets()[i]) {
									i--;
								}
                                long offsetInLayer = offset - content.getOffsets()[i];
                                float percent = ((float) offsetInLayer)
                                        / (content.getOffsets()[i + 1] - content.getOffsets()[i]);
                                position = new Locator(path, i, offsetInLayer, (int) (percent * 100));
                                break;
                            }
                        } else {
                            long offsetInLayer = offset - content.getOffsets()[i];
                            float percent = ((float) offsetInLayer)
                                    / (reader.length() - content.getOffsets()[i]);
                            position = new Locator(path, i, offsetInLayer, (int) (percent * 100));
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return position;
	}
	
	/**
	 * Skips every record except the offsets table, which is stored in the given ContentData.
	 */
	private static boolean readOffsetRecord(StreamReader reader,
			ContentData content) throws IOException {
		boolean result = false;
		char checkCode = (char) reader.readByte();
		result = checkCode == '#';
		if (result) {
			short id = reader.readShort();
			short subType = reader.readShort();
			int length = reader.readInt();
			switch (id) {
				case BLOCK_STRINGS :
					reader.readInt();
                    reader.skip(length);
					Logger.info("[readContent]");
					break;
				default :
					readOffsetEntry(id, subType, length, reader, content);
					break;
			}
		}
		return result;
	}

	private static void readOffsetEntry(short id, short subType, int length,
			StreamReader reader, ContentData content) throws IOException {
		reader.readInt();
		switch (id) {
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 9 :
			case 17 :
			case 18 :
			case 16 :
                reader.skip(length);
				break;
			case BLOCK_IMAGE :
                reader.skip(length);
				break;
			case BLOCK_OFFSETS :
				checkLength(reader, length);
				int[] offsetsTable = new int[length / 4];
				for (int i = 0; i < offsetsTable.length; i++) {
					offsetsTable[i] = reader.readInt() + ((i > 0) ? 2 : 0);
				}
				content.setOffsets(offsetsTable);
				break;
			default :
				reader.skip(length);
				break;
		}
	}

	/**
	 * The locator's offset field selects a table entry and its index counts pages from it: table
	 * [0,5,12], offset 1 and index 3 give page 5 + 3 - 1 = 7.
	 */
	private static Position locateIndexed(Locator locator) {
        Position position = null;
		if (locator != null) {
			try {
				StreamReader reader = StreamReader.open(locator.getPath());
                if (reader != null && readBookType(reader) == 2) {
					Map<Integer, Chunk> blockTable = new HashMap<Integer, Chunk>();
                    while (!reader.isEof() && readIndexChunk(reader, blockTable)) {
                    }
                    int[] offsetTable = readIndexTable(reader, blockTable);
                    if (offsetTable != null && offsetTable.length > locator.getOffset()) {
                        int pageNum = offsetTable[(int) locator.getOffset()] + locator.getIndex() - 1;
                        position = new Position(locator.getPath(), pageNum, locator.getPercent());
                    }
                }
            } catch (IOException e) {
				e.printStackTrace();
			}
		}
		return position;
	}
	
	/**
	 * Maps a page number back to the entry at or before it, the reverse of locateIndexed. Example:
	 * table [0,5,12], offset 7 stops at entry 12 with the last entry at index 1, giving 7 - 5 + 1
	 * = 3 within entry 1. A page at or beyond the last entry gives null.
	 */
	private static Locator locateByOffset(String path,int offset,int partRate){
        Locator result = null;
		try {
			StreamReader reader = StreamReader.open(path);
            if (reader != null && readBookType(reader) == 2) {
				Map<Integer,Chunk> blockTable=new HashMap<Integer,Chunk>();
				while (!reader.isEof() && readIndexChunk(reader,blockTable)) {}
				int[] offsetTable = readIndexTable(reader,blockTable);
				int offsetLength = offsetTable == null ? 0 : offsetTable.length;
                if (offsetTable != null && offsetLength > 0) {
                    int lastOffsetIdx = 0;
					for (int i = 0; i < offsetLength; i++) {
						if (offset < offsetTable[i]) {
							result = new Locator(path, offset
									- offsetTable[lastOffsetIdx] + 1, lastOffsetIdx,
									partRate);
							break;
						}
						lastOffsetIdx = i;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the offsets chunk as plain ints. A missing chunk, or a size that is not a multiple of
	 * 4, gives null.
	 */
	private static int[] readIndexTable(StreamReader reader,
			Map<Integer, Chunk> blockTable) {
        int[] result = null;
        if (blockTable == null || blockTable.size() <= 0) {
            return result;
        }
        Chunk block = blockTable.get(BLOCK_OFFSETS);
        if (block == null || block.size % 4 != 0) {
			return null;
		}
        try {
            reader.seek(block.offset);
            result = new int[block.size / 4];
            for (int i = 0; i < result.length; i++) {
                result[i] = reader.readInt();
			}
		} catch (IOException e) {
            result = null;
		}
		return result;
	}

	private static boolean readIndexChunk(StreamReader reader,
			Map<Integer, Chunk> blockTable) throws IOException {
		boolean result = false;
		char checkCode = (char) reader.readByte();
		result = checkCode == '#';
		if (result) {
			short id = reader.readShort();
			short subType = reader.readShort();
			int length = reader.readInt();
			readIndexEntry(id, subType, length, reader, blockTable);
		}
		return result;
	}

	/**
	 * Records only the block positions and skips every other payload after reading its key.
	 */
	private static void readIndexEntry(short id, short subType, int length,
			StreamReader reader, Map<Integer, Chunk> blockTable)
            throws IOException {
        int key = reader.readInt();
		switch (id) {
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 9 :
			case 14 :
			case 15 :
			case 16 :
			case 18 :
                reader.skip(length);
				switch (id) {
					case 2 :
						break;
					case 3 :
						break;
					case 9 :
						break;
					case 16 :
						break;
					case 15 :
						break;
					case 14 :
						break;
					case 5 :
						break;
					case 6 :
						break;
					case 4 :
						break;
					case 17 :
						break;
					case 18 :
						break;
				}
				break;
			case BLOCK_INDEX :
			case BLOCK_IMAGE :
			case BLOCK_OFFSETS :
			case BLOCK_CATALOGUE :
			case BLOCK_STRINGS :
				checkLength(reader, length);
				Chunk block = new Chunk(reader.getPosition(), length, key);
				reader.skip(length);
				blockTable.put((int) id, block);
				break;
			default :
				reader.skip(length);
				break;
		}
	}

	/**
	 * Each branch helper reopens the file itself; type 3 keeps the locator's index and percent as
	 * they are.
	 */
	public static Position resolvePosition(Locator locator) {
        Position result = null;
        StreamReader reader = StreamReader.open(locator.getPath());
        if (reader != null) {
            switch (readBookType(reader)) {
				case 1 :
                    result = locatePosition(locator);
					break;
				case 2 :
                    result = locateIndexed(locator);
					break;
				case 3 :
                    result = new Position(locator.getPath(), locator.getIndex(), locator.getPercent());
					break;
			}
		}

		return result;
	}

	/**
	 * Type 3 has no offset table, so the offset is kept as it is, with index -1.
	 */
	public static Locator locateByPercent(String path,long offset,int partPercent) {
        Locator locator = null;
        StreamReader reader = StreamReader.open(path);
        if (reader != null) {
            switch (readBookType(reader)) {
				case 1 :
                    locator = locateInFile(path, offset);
					break;
				case 2 :
                    locator = locateByOffset(path, (int) offset, partPercent);
					break;
				case 3 :
                    locator = new Locator(path, -1, offset, partPercent);
					break;
			}
		}
		return locator;
	}

	/**
	 * Reuses a stored id of up to 256 bytes when the file exists. Otherwise it uses the current
	 * time in milliseconds and writes it to the storage chosen for a 20 MiB (20971520-byte) size
	 * argument, and also to the internal app directory when that storage lies elsewhere. Later
	 * calls then return the same id.
	 */
	public static String getFallbackDeviceId(){
		String fakeSnPath = StoragePaths.resolveExistingPath("/download/backup/fakesn");
		String fakesn = null;
		if(!TextUtils.isEmpty(fakeSnPath)){
			try {
				InputStream stream = new FileInputStream(fakeSnPath);
				byte[] bytes= new byte[256];
				int len = stream.read(bytes);
				fakesn = new String(bytes, 0, len);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(fakesn)) {
			fakesn=String.valueOf(System.currentTimeMillis());
			ArrayList<String> paths=new ArrayList<String>();
			CacheEntry entity=StoragePaths.selectStorage("/download/backup/fakesn", 20<<10<<10);
			if (entity.isAvailable()) {
				paths.add(entity.getPath());
			}
			if (!TextUtils.isEmpty(entity.getPath())&&!entity.getPath().startsWith(StoragePaths.getInternalAppDir())) {
				paths.add(StoragePaths.getInternalAppDir()+"/download/backup/fakesn");
			}
			for(int i=0; i<paths.size(); i++){
				File file = new File(paths.get(i));
				try {
					if(!file.exists()){
						file.getParentFile().mkdirs();
					}
					FileOutputStream stream = new FileOutputStream(file);
					stream.write(fakesn.getBytes());
					stream.flush();
					stream.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return fakesn;
	}
	
	/**
	 * Location of a block payload: offset is the stream position just after the record's key, size
	 * is the payload length, and key is the record's int key used with Encypt.applyKey.
	 */
	private static class Chunk {
		long offset;
		int key;
		int size;

		Chunk(long offset, int size, int key) {
			this.offset = offset;
			this.size = size;
			this.key = key;
		}
	}
	
	/**
	 * Each byte is formatted with "%x" and no padding, so 0x0A gives "a", 0x1F gives "1f", and a
	 * negative byte such as -1 gives "ff".
	 */
	private String toHex(byte[] hex) {
        String result = null;
		if (hex != null && hex.length > 0) {
			int len = hex.length;
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < len; i++) {
				buff.append(String.format("%x", hex[i]));
			}
			result = buff.toString();
		}
		return result;
	}

	public String getFileKey() {
		return fileKey;
	}

	public int getType() {
		return getBookType();
	}

	public static int detectType(StreamReader reader) {
		return readBookType(reader);
	}

	public static void clearCache() {
		clearInstance();
	}

	/** Records of a text book, with its cover path. */
	public ContentData getHeader() {
		return content;
	}

	/**
	 * Same result as getCoverDrawable, including its restoring of the reader position.
	 */
	public Drawable getCover(int width, int height) {
		return getCoverDrawable(width, height);
	}
}
