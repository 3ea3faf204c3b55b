/*
 * Reads UMD e-book files in a text layout and an image layout, and records page ranges, chapter
 * offsets and a table of contents that parseChapter later uses to write text or images to disk.
 * parse checks the signature and, by the type byte, walks either parseHeader with parseAttribute
 * and parseSection, or parseBody with parseChunk. parseChapter must follow parse, because it
 * reopens the file through coverPath and reads only the ranges recorded then. The static helpers
 * convert between a chapter-relative Locator and a file-wide Position using the chapter offsets.
 */
package com.tormelin.changdulib.parser.book;

import com.tormelin.changdulib.parser.ndb.Locator;
import com.tormelin.changdulib.parser.ndb.Position;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class UmdBookParser extends BookParser
{
	/**
	 * Starts with empty metadata and the text layout; parse overwrites file with the layout it
	 * finds.
	 */
	public UmdBookParser()
	{
		bookName = "";
		author = "";
		version = 0;
		chapterCount = 0;
		file = BookType.BookType_Text;
		sectionId = 0;
		flags = 0;
		description = "";
		publishDate = "";
		copyright = "";
	}
	
	/**
	 * @param coverPath the path of UMD file
	 * @return parse result
	 * */
	@Override
	public boolean parse(String coverPath) throws IOException
	{
		// parseChapter reopens the file through coverPath and isSectionSizeValid measures it, so
		// it must be set before any parsing. If the reader cannot open the file, this returns
		// false without parsing.
		this.coverPath = coverPath;
		boolean parseResult = false;
		if(reader.open(coverPath))
		{
			parseResult = parseUmd();
			reader.close();
		}
		
		return parseResult;
	}

	/**
	 * Walks the text layout: each '#' chunk holds a command whose value parseAttribute reads,
	 * followed by any number of '$' sections that parseSection handles under that command. Stored
	 * lengths include their headers, 5 bytes for a chunk (marker, 2-byte command, type byte,
	 * length byte) and 9 for a section (marker and two ints), hence the subtractions. Returns
	 * false on a bad signature or on a section larger than the rest of the file, and keeps
	 * whatever was parsed before that.
	 */
	protected boolean parseHeader() throws IOException{
    	boolean retval = false;
    	init();
        // Check the UMD file signature
        if (reader.readUnsignedShort() != 0x899B || reader.readUnsignedShort() != 0x9ADE){
        	return retval;
        }

        // Move to the first chunk
        reader.seek(4, 0);
        
        // Parse the file chunk by chunk
        byte b = reader.peekByte();
        while (b == 0x23)
        {
            // Commands start with "#"
        	reader.readMarker();
            short command = reader.readShort();
            byte val = reader.readByte();
            byte len = (byte)(reader.readByte() - 5);
            parseAttribute(command, val, len);
            
            // Sections ("$") following the command belong to it
            b = reader.peekByte();
            switch(command){
            // Sections of these commands are content blocks
            case 0x0A:
            case 0xF1:
            	// Rewriting the command makes parseSection treat these sections as 0x84 blocks:
            	// the one whose position equals sectionId becomes the table of contents, and the
            	// rest become page ranges.
            	command = (short) 0x84;
            	break;
            }

            while (b == 0x24)
            {
            	reader.readMarker();
                int pos = reader.readInt();
                int sze = reader.readInt() - 9;
                if (!isSectionSizeValid(sze)){
                	reader.close();
                	return retval;
                }
                parseSection(command, pos, sze);
                b = reader.peekByte();
            }
        }
        reader.close();
        retval = true;
        return retval;
    }
    
	/**
	 * Walks the image layout chunk by chunk. The first int skips the 4 signature bytes, and the
	 * loop runs until parseChunk returns false; this method always returns true.
	 */
	protected boolean parseBody() throws IOException{
        init();
		reader.readInt();
        
        while (parseChunk());
        return true;
    }
    
	/**
	 * Consumes exactly sze bytes for the given command, by reading them or by skipping them, so
	 * that the caller's next peek lands on the following marker.
	 */
	protected void parseSection(short command, int pos, int sze) throws IOException{
        switch (command)
        {
        case 0x83:
            // This section contains the list of chapters; past the first, each offset counts the
            // 2-byte mark that parseChapter writes before the text
        	chapterOffsets = null;
        	// Each offset is a 4-byte int, so a 40-byte section gives 10 offsets.
        	chapterOffsets = new int[sze/4];
            for (int cpos = 0; cpos < chapterOffsets.length; cpos++){
            	chapterOffsets[cpos] = reader.readInt() + ((cpos > 0) ? 2 : 0);
            }
            break;
        case 0x82:
        	// Range end holds a byte length, not an end position; parseChapter sizes its read
        	// buffer from it.
        	currentPage.setStart(reader.getPosition());
            currentPage.setEnd(sze);
            reader.seek(sze, 1);
            break;
        case 0x84:
            // The contents block
        	if (sectionId == pos){
                byte[] buf = new byte[sze];
                if (buf != null){
                	reader.read(sze, buf);
                	byte[] chbf = new byte[128];
                	int curpos = 0;
                    while (curpos < sze){
                        // Get length of current TOC string
                        int len = buf[curpos];
                        // The length is one unsigned byte, so a stored 0xC8 reads as -56 and
                        // becomes 200.
                        if (len < 0) len = 256 + len;
                        // An entry that runs past the section ends the loop; the whole section was
                        // already read into buf.
                        if (curpos + 1 + len > sze){
                        	break;
                        }
                        if (chbf.length < len + 1){
                        	chbf = new byte[len + 1];
                        }

                        // Read TOC string
                        for (int i = 0; i < chbf.length; i++)
                        {
                            // Swaps each byte pair from little-endian to the big-endian order that
                            // the "unicode" charset assumes without a byte-order mark: 'A',0,'B',0
                            // becomes 0,'A',0,'B' and decodes as "AB".
                            if (i < len) chbf[i + 1 - (i%2)*2] = buf[curpos+1+i];
                            else chbf[i] = 0;
                        }

                        String chps = new String(chbf, 0, len, "unicode");
                        pageMap.add(new BookChunk(chps, 0));
                        curpos+=len+1;
                    }
                }
                break;   
        	}
        	else{
        		Range pageRange = new Range();
        		pageRange.setStart(reader.getPosition());
        		pageRange.setEnd(sze);
        		pages.add(pageRange);
        		reader.seek(sze, 1);
        		break;
        	}   
        default:
        	reader.seek(sze, 1);
            break;
        }
    }
    
	/**
	 * Reads the value after a text-layout chunk header. len is the value size with the 5-byte
	 * header already removed; strings use len, numbers read their fixed width, and unknown
	 * commands skip exactly len bytes to keep the stream aligned.
	 */
	protected void parseAttribute(short command, byte type, byte len) throws IOException{
        switch(command){
        case 0x01:
        	reader.readByte();
            version = reader.readShort();
            break;
        case 0x02:
        	publishDate = reader.readString(len);
            break;
        case 0x03:
        	bookName = reader.readString(len);
            break;
        case 0x04:
        	subtitle = reader.readString(len);
            break;
        case 0x05:
            language = reader.readString(len);
            break;
        case 0x06:
            category = reader.readString(len);
            break;
        case 0x07:
            author = reader.readString(len);
            break;
        case 0x08:
            description = reader.readString(len);
            break;
        case 0x09:
            copyright = reader.readString(len);
            break;
        case 0x0A:
            chapterCount = reader.readInt();
            break;
        case 0x0B:
            flags = reader.readInt();
            break;
        case 0x0C:
        	reader.readInt();
            break;
        case 0x81:
        case 0x83:
        case 0x84:
        	// Records the position of the section that follows; parseSection compares it with each
        	// 0x84-type section to find the table of contents.
        	this.sectionId = reader.readInt();
            break;
        case 0x82:
        	reader.readByte();
        	this.sectionId = reader.readInt();
            break;
        default:
        	reader.seek(len, 1);
            break;
        }
    }
    
	/**
	 * Parses one image-layout chunk and returns true to continue, or false when the next byte is
	 * not '#' or a section exceeds the rest of the file. Type 0 chunks carry attributes, some
	 * followed by '$' page sections. Type 1 chunks carry the cover, chapter offsets, table of
	 * contents or skipped data. Other chunk types are accepted without reading further.
	 */
	protected boolean parseChunk() throws IOException{
        boolean retval = false;

        // Check chunk marker
        if (reader.readMarker() == 0x23){
            // Get the command short
            short command = reader.readShort();
            
            // Determine chunk type (0 = attribute, 1 = compressed or uncompressed contents)
            byte chunkType = reader.readByte();
            if (chunkType == 0){
                // Determine attribute length
                int len = reader.readByte() - 5;
                
                switch (command){
                // Parse file version
                case 0x01: short version = (short)reader.readByte();	
                		   reader.readByte();
                		   reader.readByte();
                    	   retval = true;
                    	   break;
                
                // Parse publish date
                case 0x02: publishDate = reader.readString(len);	    
                		   retval = true;
                		   break;
                           
                // Parse book title
                case 0x03: bookName = reader.readString(len);
                		   retval = true;
                		   break;
                           
                // Parse book subtitle
                case 0x04: subtitle = reader.readString(len);
         		   		   retval = true;
         		   		   break;
                           
                // Parse language
                case 0x05: language = reader.readString(len);     
                		   retval = true;
                           break;
                    
                // Parse category
                case 0x06: category = reader.readString(len);     
                		   retval = true;
                           break;
                    
                // Parse author
                case 0x07: author = reader.readString(len);     
                		   retval = true;
                           break;
                    
                // Parse userdata
                case 0x08: description = reader.readString(len);     
                		   retval = true;
                           break;
                    
                // Parse copyright
                case 0x09: copyright = reader.readString(len);     
                		   retval = true; 
                           break;
                    
                // Skip chapter count
                case 0x0A: reader.readInt();    
                		   retval = true;
                           
                           // A "$" marker means the sections follow directly
                           if (reader.readMarker() == 0x24)
                        	   reader.seek(-1, 1);
                           else{
                               reader.seek(-5, 1);
                               reader.readInt();
                               reader.readByte();
                               reader.readByte();
                               reader.readInt();
                           }

                           // Parse content sections
                           byte bt = reader.readMarker();
                           // Each section is recorded as a page range and skipped over; a stored
                           // size of 1009 records 1000 bytes that start just after the section
                           // header.
                           while (bt == 0x24){
                               reader.readInt();
                               int sze = reader.readInt() - 9;
                               if (!isSectionSizeValid(sze)){
                                   return false;
                               }
                               
                               Range pageRange = new Range();
                               pageRange.setStart(reader.getPosition());
                               pageRange.setEnd(sze);
                               pages.add(pageRange);
                               reader.seek(sze, 1);
                               
                               bt = reader.readMarker();
                           }

                           // Steps back over the byte that ended the loop so that the next
                           // parseChunk reads it as a marker.
                           reader.seek(-1, 1);
                           break;
                    
                case 0x0B: retval = true;
                           break;
                    
                case 0x0C: retval = true;
                           break;

                case 0x0D: retval = true; 
                           break;

                case 0xF1: retval = true;
                           break;

                // Parse content sections
                case 0x0E:
                case 0x0F:
                    {
                        // One byte precedes the sections, which are then recorded as page ranges
                        // the same way as after 0x0A.
                        reader.readByte();
                        byte next = reader.readMarker();
                        while (next == 0x24){
                            reader.readInt();
                            int sze = reader.readInt() - 9;
                            if (!isSectionSizeValid(sze)){
                                return false;
                            }

                            Range pageRange = new Range();
                            pageRange.setStart(reader.getPosition());
                            pageRange.setEnd(sze);
                            pages.add(pageRange);
                            reader.seek(sze, 1);

                            next = reader.readMarker();
                        }

                        reader.seek(-1, 1);
                        retval = true;
                        break;
                    }
                        
                // Other attributes
                default: retval = true;
                         break;
                }
            }
            else if (chunkType == 1){
            	reader.readByte();  //skip one byte
                
                switch (command){
                    case 0x0C:
                        retval = true;
                        break;

                    case 0x81:
                        {
                        	// Skip chunk index and get compressed length
                        	reader.readInt();
                        	reader.readMarker();
                        	reader.readInt();
                            int sze = reader.readInt() - 9;
                            if (!isSectionSizeValid(sze)){
                                return false;
                            }

                            // Skip compressed chunk
                            reader.seek(sze, 1);
                            retval = true;
                            break;
                        }

                    case 0x82:
                        {
                        	reader.readByte();
                        	reader.readInt();
                        	reader.readMarker();
                        	reader.readInt();
                            int sze = reader.readInt() - 9;
                            if (!isSectionSizeValid(sze)){
                                return false;
                            }

                            // The cover goes into currentPage rather than pages, so parseChapter
                            // never writes it out as a page.
                            currentPage.setStart(reader.getPosition());
                            currentPage.setEnd(sze);
                            reader.seek(sze, 1);
                            retval = true;
                            break;
                        }

                    case 0x83:
                        {
                        	reader.readInt();
                        	reader.readMarker();
                        	reader.readInt();
                            int sze = reader.readInt() - 9;
                            if (!isSectionSizeValid(sze)){
                                return false;
                            }
                            // These offsets are kept as read, without the +2 that the text
                            // layout's parseSection adds.
                            sze = sze/4;
                            chapterOffsets = new int[sze];
                            for (int i=0; i < sze; i++){
                            	chapterOffsets[i] = reader.readInt();
                            }
                            retval = true;
                            break;
                        }

                    case 0x84:
                        {
                        	reader.readInt();
                        	reader.readMarker();
                        	reader.readInt();
                            int sze = reader.readInt()-9;
                            if (!isSectionSizeValid(sze)){
                                return false;
                            }
                            int pos=0;
                            // Each entry is a length byte that counts two bytes beyond the string,
                            // then the string, then two skipped bytes. A length byte of 7 reads a
                            // 5-byte string and advances pos by 8.
                            while (pos < sze){
                                // Get length of chapter
                                int strsze = reader.readByte() - 2;
                                // A length byte below 2, or one that reads as negative, ends the
                                // table early.
                                if (strsze < 0){
                                    break;
                                }
                                String chp = reader.readString(strsze);
                                pageMap.add(new BookChunk(chp, 0));
                                reader.readByte();
                                reader.readByte();
                                pos = pos + strsze + 3;
                            }
                            retval = true;
                            break;
                        }

                    default:
                    	retval = true;
                        break;
                }
            }
            else{
            	retval = true;
            }
        }

        return retval;
    }
	
	/**
	 * Writes output for the layout found by parse. For text it writes a byte-order mark and then
	 * inflates and appends every recorded page range, so chapterNum only decides whether anything
	 * is written. For images it copies page chapterNum byte for byte. Out-of-range chapters return
	 * true without writing, and false comes only from a failure to reopen the file.
	 */
	@Override
	public boolean parseChapter(String outName, int chapterNum) throws IOException, DataFormatException{
		switch(file){
		case BookType_Text:
			boolean isTextExt = false;
			int pos = outName.lastIndexOf('.');
			// Appends .txt unless the name already ends in it, ignoring case: "ch1.TXT" is kept
			// and "ch1" becomes "ch1.txt".
			if(pos > 0){
				String ext = "txt";
				String ext2 = outName.substring(pos + 1, outName.length());
				if(ext2.toLowerCase().equals(ext)){
					isTextExt = true;
				}
			}
			if(isTextExt == false){
				outName += ".txt";
			}
			if(chapterNum >= chapterOffsets.length || chapterNum < 0){
				// A book with no chapter offsets but at least one page still writes its text for
				// chapter 0.
				if(!(chapterNum == 0 && chapterOffsets.length == 0 && pages.size() > 0)){
					return true;
				}
			}
			RandomAccessFile raf = null;
			try{
				int lpos, ic;
				raf = new RandomAccessFile(outName, "rw");
				// writeChar writes big-endian, so this emits bytes FF FE, the UTF-16LE byte-order
				// mark.
				raf.writeChar(0xfffe);
				if(!reader.open(coverPath)){
					return false;
				}
				for(ic = 0; ic < pages.size(); ic++){
					Range pageRange = pages.get(ic);
					reader.seek(pageRange.getStart(), 0);
					byte[] buf = new byte[pageRange.getEnd()];
					reader.read(buf.length, buf);
					Inflater d = new Inflater();
					d.setInput(buf);
					byte[] buftmp = new byte[buf.length * 4];
					int uncompressedSize = d.inflate(buftmp);
					d.end();
					// On the last page, a trailing run of zero byte pairs is cut down to one pair.
					// With 10 bytes whose last four are zero, lpos ends at 8 and bytes 0–7 are
					// kept. If the final pair is not zero, lpos stays 0 and nothing is cut.
					if(ic == pages.size() - 1){
						lpos = 0; 
						for(int k = 0; k < uncompressedSize; k+=2){
							if (buftmp[uncompressedSize-1-k] != 0 || buftmp[uncompressedSize-2-k] != 0) break;
							else lpos = uncompressedSize - k;
						}
						if(lpos > 0){
							uncompressedSize = lpos;
						}
					}
					// Every ')' byte followed by a space byte is rewritten as a newline byte and a
					// zero byte.
					for(int k = 0; k < uncompressedSize - 1; k++){
						if((char)buftmp[k] == ')' && (char)buftmp[k+1] == ' '){
							buftmp[k] = '\n';
							buftmp[k+1] = '\0';
						}
					}
					raf.write(buftmp, 0, uncompressedSize);
				}
			} catch(Exception ex){
				ex.printStackTrace();
			} finally{
				if(raf != null){
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				reader.close();
			}
			break;
		case BookType_Cartoon:
			// Image chapters index pages directly and always get a .jpg suffix appended.
			outName += ".jpg";
			if(chapterNum >= pages.size() || chapterNum < 0){
				return true;
			}
			else{
				if(!reader.open(coverPath)){
					return false;
				}
				reader.seek(pages.get(chapterNum).getStart(), 0);
				reader.copyToFile(outName, pages.get(chapterNum).getEnd());
				reader.close();
			}
			break;
		}

		return true;
	}
	
	/**
	 * Accepts a size only if it is not negative and fits in the bytes between the reader position
	 * and the end of the file. With a 1000-byte file read up to 900, 150 fails and 100 passes.
	 */
	private boolean isSectionSizeValid(int sze) throws IOException{
		if (sze < 0){
			return false;
		}
		long remaining = new File(coverPath).length() - reader.getPosition();
		return sze <= remaining;
	}
	
	/**
	 * Reads the layout byte at offset 9 (4 signature bytes plus 5 skipped), then rewinds so the
	 * chosen parser can check the signature again. Once the signature matches, this returns true
	 * whatever the chosen parser returns; a layout byte other than 1 or 2 leaves file unchanged.
	 */
	private boolean parseUmd() throws IOException{
		boolean fileParseResult = true;
        if(reader.readUnsignedShort() != 0x899B || reader.readUnsignedShort() != 0x9ADE){
        	fileParseResult = false;
        	return false;
        }
		reader.seek(5, 1);
		byte fType = reader.readByte();
		reader.seek(0, 0);
		switch(fType){
		case 1:
			parseHeader();
			file = BookType.BookType_Text;
			break;
		case 2:
			parseBody();
			file = BookType.BookType_Cartoon;
			break;
		default:
            	
		}
		
		return fileParseResult;
	}
	
	/**
	 * Runs BookHelper.detectType on a fresh parser and then reads its chapter offsets. For text
	 * books the absolute offset is the chapter start plus the locator offset, with a percent of
	 * the file size: a start of 2000, an offset of 500 and a 10000-byte file give 2500 and 25.
	 * Image books pass the chapter index as the offset and keep the percent. Any other type, or a
	 * chapter index past the offsets, yields null.
	 */
	public static Position buildBookInfo(Locator locator) {
		Position position = null;
		UmdBookParser parser = new UmdBookParser();
		int umdType = BookHelper.detectType(locator.getFilePath(), parser);
		switch(umdType){
		case 1: // text book
			if(parser.chapterOffsets == null || parser.chapterOffsets.length <= locator.getChapterIndex()){
				break;
			}
			long pos = parser.chapterOffsets[locator.getChapterIndex()];
			long offset = pos + locator.getOffset();
			File file = new File(locator.getFilePath());
			float percent = (float)offset / file.length();
			position = new Position(locator.getFilePath(), offset, (int)(percent * 100));
			break;
		case 2: // cartoon book
			position = new Position(locator.getFilePath(), locator.getChapterIndex(), locator.getPercent());
			break;
		}
		return position;
	}
	
	/**
	 * Picks the last chapter whose start is not above offset and returns the offset relative to
	 * that chapter, with a percent of the chapter's span, or of the rest of the file for the last
	 * chapter. With starts {0, 100, 300}, offset 150 gives chapter 1, offset 50 and 50/200 = 25;
	 * offset 400 gives chapter 2 and offset 100. Image books use offset as the page index. Other
	 * types, or no offsets, return null.
	 */
	public static Locator locatePosition(String filePath, long offset, int percent){
		Locator position = null;
		UmdBookParser parser = new UmdBookParser();
		int umdType = BookHelper.detectType(filePath, parser);
		switch(umdType){
		case 1: // text book
			int i;
    		if(parser.chapterOffsets == null || parser.chapterOffsets.length <= 0){
    			break;
    		}
    		for(i = 0; i < parser.chapterOffsets.length; i++){
    			// Every entry except the last enters this branch, and the last enters it only when
    			// offset lies before its start; otherwise the else branch picks the last chapter.
    			if(i + 1 < parser.chapterOffsets.length || (i > 0 && offset < parser.chapterOffsets[i])){
    				if(offset <= parser.chapterOffsets[i]){
    					int tempIdx = (offset == parser.chapterOffsets[i]) ? i : i - 1;
    					offset -= parser.chapterOffsets[tempIdx];
        				float offsetPercent = (float)offset / (parser.chapterOffsets[tempIdx + 1] - parser.chapterOffsets[tempIdx]);
        				position = new Locator(filePath, tempIdx, offset, (int)(offsetPercent * 100));
        				break;
    				}
    			}
    			else{
    				offset -= parser.chapterOffsets[i];
    				File file = new File(filePath);
    				float offsetPercent = (float)offset / (file.length() - parser.chapterOffsets[i]);
    				position = new Locator(filePath, i, offset, (int)(offsetPercent*100));
    			}
    		}
			break;
		case 2: // cartoon book
			position = new Locator(filePath, (int)offset, 0, percent);
			break;
		}
		return position;
	}
	
	private short version;
	private int chapterCount;//章节数量
    /**
     * Compared in parseSection with each 0x84-type section's position to pick out the table of
     * contents.
     */
    private int sectionId;
}
