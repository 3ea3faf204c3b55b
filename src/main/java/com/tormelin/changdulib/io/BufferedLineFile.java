/*
 * Reads a file as text lines through a fixed window of bytes (buffer) that holds part of the file,
 * decoding each line with the charset TextCache.getEncoding returns for encodingType and skipping
 * a leading UTF-8 BOM. seek moves the logical position and reloads the window whenever that
 * position leaves [bufferStart, bufferEnd]. readLine, readLineBounded, skipLine and
 * readLineBetween scan forward from position, carry a line that crosses the window's end into a
 * growing linebuffer, and advance by calling seek. position is the shared cursor: getFilePointer
 * reports it, readLines and readLineBetween save and restore it, and seekLineStart moves it
 * backwards.
 */
package com.tormelin.changdulib.io;

import com.tormelin.changdulib.util.LogUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BufferedLineFile extends BaseRandomAccessFile {
	
	private static final int bufferSize = 3 * 4 * 1024; 
	/**
	 * Four bytes are read at open, but only the first three are compared with the BOM.
	 */
	private static final int headerSize = 4;
	/**
	 * When hasBom is set, logical offset 0 means this many bytes into the file; seek,
	 * getLogicalPointer and isAtStart add or subtract it.
	 */
	private static final int bomLength = 3;
	private byte[] buffer;
	private int bufferLength;
	private long alignMask;
	/**
	 * How many bytes of buffer were filled by the last load; scans stop here, while bufferEnd
	 * always spans a full bufferLength.
	 */
	private int validBytes;
	private long position;								//当前位置
	private long bufferStart;							//buffer相对文件流开始
	private long bufferEnd;								//buffer相对文件流结束
	/**
	 * Byte count taken at open, or newLength - 1 after setLength; the line readers treat reaching
	 * it as end of file.
	 */
	private long fileLength;
	private boolean hasBom = false;
	/**
	 * Selects the charset for decode; value 6 also changes line-end detection, and 6 or 7 change
	 * how far seekLineStart backs off.
	 */
	private int encodingType = 0;
	
	public BufferedLineFile(String filePath, String mode) throws IOException {
		super(filePath, mode);
		open(filePath, mode, bufferSize);
	}
	
	/**
	 * bufSize sets the window size and also the first linebuffer size the line readers allocate.
	 */
	public BufferedLineFile(String filePath, String mode, int bufSize) throws IOException {
		super(filePath, mode);
		open(filePath, mode, bufSize);
	}
	
	/**
	 * Applies to the next decode or line-end test only; lines already returned are not decoded
	 * again.
	 */
	public void setEncodingType(int type){
		encodingType = type;
		
	}

	/**
	 * A missing file is only logged here, while other I/O errors from reading or closing the
	 * header stream propagate.
	 */
	private void open(String filePath, String mode, int bufSize) throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			byte[] header = new byte[headerSize];
			// With fewer than three bytes in the file the unread header bytes stay 0, so hasBom
			// stays false.
			inputStream.read(header);
			// UTF-8 BOM: EF BB BF
			if (header[0] == (byte) 0xEF && header[1] == (byte) 0xBB && header[2] == (byte) 0xBF) {
				hasBom = true;
			}
		} catch (FileNotFoundException e) {
			LogUtil.error(e);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		fileLength = super.length();
		// Starts at the underlying file pointer shifted past any BOM.
		position = getLogicalPointer();
		
		bufferLength = bufSize;
		buffer = new byte[bufferLength];
		alignMask = ~(bufferLength - 1L);
		validBytes = 0;
		// Bounds of -1 with validBytes 0 mark an empty window, so the first seek to any position
		// from 0 upward falls outside it and loads data.
		bufferStart = -1;
		bufferEnd = -1;
	}
	
	/**
	 * Loads the window from bufferStart; the count returned becomes validBytes and can be below
	 * the buffer size near the end of file.
	 */
	private int fillBuffer() throws IOException {
		super.seek(bufferStart);
		return super.read(buffer, 0, buffer.length);
	}
	
	public byte getByte(long pos) throws IOException {
		// seek leaves the window in place for positions past fileLength + 1, so the second range
		// test turns those into an IOException; position is then set without seek's BOM shift.
		if (pos < bufferStart || pos > bufferEnd) {
			seek(pos);
			if (pos < bufferStart || pos > bufferEnd) {
				throw new IOException();
			}
		}
		position = pos;
		return buffer[(int) (pos - bufferStart)];
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Last byte asked for: position 100 and len 50 give 149.
		long endPos = position + len - 1;
		
		// A request that crosses the window end or reaches fileLength bypasses the window and
		// reads straight from the underlying file at position; otherwise the bytes are copied out
		// of the window.
		if (endPos > bufferEnd || endPos >= fileLength) {
			if (endPos > fileLength) {
				// len is clipped using length(), which is never below fileLength + 1.
				len = (int) (length() - position + 1);
			}
			super.seek(position);
			len = super.read(b, off, len);
			// Recomputed from the count actually delivered.
			endPos = position + len - 1;
		} else {
			System.arraycopy(buffer, (int) (position - bufferStart), b, off, len);
		}
		// Moves position past the bytes read and reloads the window if that crosses bufferEnd; in
		// the example above seek(150) stays in the window.
		seek(endPos + 1);
		return len;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}
	
	@Override
	public void seek(long pos) throws IOException {
		// Logical 0 is the first byte after the BOM, so seek(0) lands at 3.
		if (hasBom && pos == 0) {
			pos += bomLength;
		}
		if (pos < 0) {
			pos = 0;
		}
		
		// The window is kept while pos lies in [bufferStart, bufferEnd]; bufferEnd covers a full
		// bufferLength even when fewer bytes were loaded.
		if (pos < bufferStart || pos > bufferEnd) {
			if ((pos >= 0 && pos <= fileLength) && fileLength != 0) {
				// Clearing the bits of bufferLength - 1 keeps the offset below bufferLength: with
				// 12288, pos 20000 gives bufferStart 16384 and offset 3616.
				bufferStart = pos & alignMask;
				validBytes = fillBuffer();
			} else if ( (pos == 0 && fileLength == 0) || pos == fileLength + 1 ) {
				bufferStart = pos;
				validBytes = 0;
			}
			bufferEnd = bufferStart + bufferLength - 1;
		}
		position = pos;
	}

	@Override
	public long length() throws IOException {
		// After setLength(n), fileLength + 1 equals n again.
		return max(fileLength + 1, super.length());
	}
	
	/**
	 * Returns the bytes from position through the next line end, decoded, and leaves position
	 * after them, or null when nothing is left; the line-end bytes are decoded too, so they come
	 * back as trailing spaces.
	 */
	public String readLine() throws IOException {
		String rtnLine = null;
		// Returns null when position lies before the loaded window.
		if ((int) (position - bufferStart) < 0) {
			return rtnLine;
		}
		byte[] linebuffer = null;
		int bt, idx;
		int start, bytesRead, lineBytePos;
		boolean readFromBuffer = true;
		lineBytePos = 0;

		// 每次读buffer
		do {
			bytesRead = 0;
			// Offset of position inside the window.
			start = (int) (position - bufferStart);
			// 直接从buffer中读出line
			for (idx = start; idx < validBytes; idx++) {
				bytesRead++;
				bt = buffer[idx];
				if (bt == '\n') {
					if (readFromBuffer) {
						// 编码类型6时换行符后还跟一个0字节
						switch (encodingType) {
						case 6:
							// A '\n' not followed by 0 is not a line end; continue resumes the
							// scan at the next byte.
							if(buffer[idx+1]==0){
								bytesRead++;
							}else{
								continue;
							}
							break;
						default:
							break;
						}
						// The whole line lies in this window, so it is decoded in place.
						rtnLine = decode(buffer, start, bytesRead);
						seek(position + bytesRead);
					} else {
						switch (encodingType) {
						case 6:
							if(buffer[idx+1]==0){
								bytesRead++;
							}else{
								continue;
							}
							break;
						default:
							break;
						}
						// 行结尾加上最后一个byte
						if((lineBytePos + bytesRead) >= linebuffer.length){
							// linebuffer空间不足时重新分配
							byte[] last;
							// Grown to the exact final line length.
							last = new byte[lineBytePos + bytesRead];
							System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
							linebuffer = last;
						}
						System.arraycopy(buffer, start, linebuffer, lineBytePos, bytesRead);
						// seek,跳过回车
						seek(position + bytesRead);
						// 从linebuffer中读出line
						rtnLine = decode(linebuffer, 0, lineBytePos + bytesRead);
					}
					return rtnLine;
				}
			}
			// No line end in this window and nothing carried yet: at end of file the remaining
			// bytes form the last line, otherwise a carry buffer is started.
			if (linebuffer == null) {
				if (position + bytesRead >= fileLength) {
					if (bytesRead != 0) {
						seek(position + bytesRead);
						rtnLine = decode(buffer, start, bytesRead + lineBytePos);
					}
					return rtnLine;
					
				} else {
					// 初始化linebuffer
					linebuffer = new byte[bufferLength];
				}
			}
			// 拷贝buffer中的一段数据到linebuffer中
			if((lineBytePos + idx - start) >= linebuffer.length){
				// 扩展linebuffer的空间
				byte[] last = new byte[linebuffer.length << 1];
				// One doubling always suffices: linebuffer starts at bufferLength, earlier chunks
				// fit it, and a chunk is at most bufferLength bytes.
				System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
				linebuffer = last;
			}
			System.arraycopy(buffer, start, linebuffer, lineBytePos, bytesRead);
			// 如果到了文件尾
			if (position + bytesRead >= fileLength) {
				if (bytesRead != 0) {
					seek(position + bytesRead);
					rtnLine = decode(linebuffer, 0, bytesRead + lineBytePos);
				}
				return rtnLine;
			} else {
				// Moving by the chunk puts position at bufferStart + validBytes; after a full
				// window that is bufferEnd + 1, so seek loads the next window.
				seek(position + bytesRead);
				lineBytePos += bytesRead;
				readFromBuffer = false;
			}
		} while (true);
	}
	
	/**
	 * Scans like readLine, but end caps the line's byte length including its line-end bytes: a
	 * longer line is returned as "" while position still moves past it, e.g. end 100 with a
	 * 150-byte line gives "".
	 */
	public String readLineBounded(long end) throws IOException {
		String rtnLine = null;
		byte[] linebuffer = null;
		int bt, idx;
		int start, bytesRead, lineBytePos;
		boolean canReadLength = true;
		lineBytePos = 0;

		// 每次读buffer
		do {
			bytesRead = 0;
			start = (int) (position - bufferStart);
			// 直接从buffer中读出line
			for (idx = start; idx < validBytes; idx++) {
				bytesRead++;
				bt = buffer[idx];
				if (bt == '\n') {
					if (canReadLength) {
						switch (encodingType) {
						case 6:
							if(buffer[idx+1]==0){
								bytesRead++;
							}else{
								continue;
							}
							break;
						default:
							break;
						}
						if ((lineBytePos + bytesRead) < end) {
							rtnLine = decode(buffer, start, bytesRead);
						} else {
							rtnLine = "";
						}
						seek(position + bytesRead);
						
					} else {
						switch (encodingType) {
						case 6:
							if(buffer[idx+1]==0){
								bytesRead++;
							}else{
								continue;
							}
							break;
						default:
							break;
						}
						// 行结尾加上最后一个byte
						if((lineBytePos + bytesRead) >= linebuffer.length) {
							// linebuffer空间不足时重新分配
							byte[] last = new byte[lineBytePos + bytesRead];
							System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
							linebuffer = last;
						}
						System.arraycopy(buffer, start, linebuffer, lineBytePos, bytesRead);
						// seek,跳过回车
						seek(position + bytesRead);
						
						// 从linebuffer中读出line
						if ((lineBytePos + bytesRead) < end) {
							rtnLine = decode(linebuffer, 0, lineBytePos + bytesRead);
						} else {
							rtnLine = "";
						}
					}
					return rtnLine;
				}
			}
			if (linebuffer == null) {
				if (position + bytesRead >= fileLength) {
					if (bytesRead != 0) {
						seek(position + bytesRead);
						if ((lineBytePos + bytesRead) < end) {
							rtnLine = decode(buffer, start, bytesRead + lineBytePos);
						} else {
							rtnLine = "";
						}
					}
					return rtnLine;
					
				} else {
					// 初始化linebuffer
					linebuffer = new byte[bufferLength];
				}
			}
			// 拷贝buffer中的一段数据到linebuffer中
			if((lineBytePos + idx - start) >= linebuffer.length) {
				// 扩展linebuffer的空间
				byte[] last = new byte[linebuffer.length << 1];
				System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
				linebuffer = last;
			}
			System.arraycopy(buffer, start, linebuffer, lineBytePos, bytesRead);
			// 如果到了文件尾
			if (position + bytesRead >= fileLength) {
				if (bytesRead != 0) {
					seek(position + bytesRead);
					
					if ((lineBytePos + bytesRead) < end) {
						rtnLine = decode(linebuffer, 0, bytesRead + lineBytePos);
					} else {
						rtnLine = "";
					}
				}
				return rtnLine;
			} else {
				seek(position + bytesRead);
				lineBytePos += bytesRead;
				canReadLength = false;
			}
		} while (true);
	}
	/**
	 * Advances position past the next line end found as readLine finds it, without decoding; at
	 * end of file it stops after the remaining bytes.
	 */
	public void skipLine() throws IOException {
		int bt, idx;
		int start, bytesRead, lineBytePos;
		byte[] linebuffer = null;
		boolean readFromBuffer = true;
		lineBytePos = 0;

		// 每次读buffer
		do {
			bytesRead = 0;
			start = (int) (position - bufferStart);
			// 直接从buffer中找到行尾
			for (idx = start; idx < validBytes; idx++) {
				bytesRead++;
				bt = buffer[idx];
				if (bt == '\n') {
					if (readFromBuffer) {
						switch (encodingType) {
						case 6:
							if(buffer[idx+1]==0){
								// The extra 1 steps over the 0 byte that follows the '\n'.
								seek(position + bytesRead+1);
								return;
							}else{
								continue;
							}
						default:
							seek(position + bytesRead);
							return;
						}
					} else {
						switch (encodingType) {
						case 6:
							if(buffer[idx+1]==0){
								seek(position + bytesRead+1);
								return;
							}
							// A '\n' without a following 0 leaves the switch and the scan goes on,
							// as continue does in the first branch.
							break;
						default:
							seek(position + bytesRead);
							return;
						}
					}
				}
			}
			if (linebuffer == null) {
				if (position + bytesRead >= fileLength) {
					if (bytesRead != 0) {
						seek(position + bytesRead);
					}
					return;
					
				} else {
					// 初始化linebuffer
					linebuffer = new byte[bufferLength];
				}
			}
			// 拷贝buffer中的一段数据到linebuffer中
			if((lineBytePos +idx - start) >= linebuffer.length){
				// 扩展linebuffer的空间
				byte[] last = new byte[linebuffer.length << 1];
				System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
				linebuffer = last;
			}
			System.arraycopy(buffer, start, linebuffer, lineBytePos, bytesRead);
			// 如果到了文件尾
			if (position + bytesRead >= fileLength) {
				if (bytesRead != 0) {
					seek(position + bytesRead);
				}
				return;
			} else {
				seek(position + bytesRead);
				lineBytePos += bytesRead;
				readFromBuffer = false;
			}
		} while (true);
	}
	
	/**
	 * Collects the lines from start while each ends at or before byte position end, then restores
	 * position; null when end is below start, and an IOException is printed and stops collecting.
	 */
	public List<String> readLines(long start, long end){
		if(end>=start){
			long p,p1 = -1,p2 = -1;
			p = position;
			List<String> str = new ArrayList<String>();
			try {
				seek(start);
			} catch (IOException e) {
				e.printStackTrace();
			}
			while(true){
				try {
					p1 = position;
					String line = readLine();
					p2 = position;
					// The loop stops on a line past end, on null or on an IOException.
					if( p2 > end || line == null){
						break;
					}
					str.add(line);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			} 
			// The line that ran past end is added cut at end: lines at 0-9 and 10-19 with end 15
			// yield the first line and then bytes 10-14 via readLineBetween(10, 15).
			if(p2 > end && p1 > -1 ){
				try {
					str.add(readLineBetween(p1, end));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				seek(p);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Assigned directly as well, since seek shifts 0 to bomLength when a BOM is present.
			position = p;
			return str;
		}
		return null;
	}
	
	/**
	 * Decodes the bytes from start up to but not including end, then seeks back to the entry
	 * position; '\n' is no boundary here, so line breaks inside the range come back as spaces.
	 */
	public String readLineBetween(long start, long end) throws IOException {
		String rtnLine = null;
		long originalStart = position;
		seek(start);
		int idx;
		byte[] linebuffer = null;
		int lineStart, lineBytePos, bytesRead;
		long pos;
		boolean readFromBuffer = true;
		lineBytePos = 0;
		
		// 每次读buffer
		do {
			bytesRead = 0;
			lineStart = (int) (position - bufferStart);
			pos = position;
			// 直接从buffer中读出line
			for (idx = lineStart; idx < validBytes; idx++) {
				bytesRead++;
				// pos tracks the file position of idx; bytesRead is counted first and then taken
				// back so the byte at end is left out.
				if (pos == end) {
					bytesRead--;
					if (readFromBuffer) {
						switch (encodingType) {
						case 6:
							// Falls through to default; type 6 includes the byte at end itself.
							bytesRead++;
						default:
							break;
						}
						rtnLine = decode(buffer, lineStart, bytesRead);
						seek(originalStart);
						return rtnLine;
					} else {
						switch (encodingType) {
						case 6:
							// 行结尾加上最后一个byte
							bytesRead++;
							
						default:
							break;
						}
						if((lineBytePos + bytesRead) >= linebuffer.length){
							// linebuffer空间不足时重新分配
							byte[] last = new byte[lineBytePos + bytesRead];
							System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
							linebuffer = last;
						}
						System.arraycopy(buffer, lineStart, linebuffer, lineBytePos, bytesRead);

						// 从linebuffer中读出line
						rtnLine = decode(linebuffer, 0, lineBytePos + bytesRead);
						seek(originalStart);
						return rtnLine;
					}
				}
				pos++;
			}
			
			if (linebuffer == null) {
				// End of file reached in the first window before end: the remainder is returned
				// and position is left after it rather than at the entry position.
				if (position + bytesRead >= fileLength) {
					if (bytesRead != 0) {
						seek(position + bytesRead);
						rtnLine = decode(buffer, lineStart, bytesRead + lineBytePos);
					}
					return rtnLine;
					
				} else {
					// 初始化linebuffer
					linebuffer = new byte[bufferLength];
				}
			}
			// 拷贝buffer中的一段数据到linebuffer中
			if((lineBytePos + idx - lineStart) >= linebuffer.length){
				// 扩展linebuffer的空间
				byte[] last = new byte[linebuffer.length << 1];
				System.arraycopy(linebuffer, 0, last, 0, linebuffer.length);
				linebuffer = last;
			}
			readFromBuffer = false;
			System.arraycopy(buffer, lineStart, linebuffer, lineBytePos, bytesRead);
			// 如果到了文件尾
			if (position + idx - lineStart >= fileLength) {
				seek(originalStart);
				if (bytesRead == 0) {
					rtnLine = null;
				} else {
					rtnLine = decode(linebuffer, 0, lineBytePos + bytesRead);
				}
				return rtnLine;
			} else {
				seek(position + bytesRead);
				lineBytePos += bytesRead;
			}
		} while (true);
	}

	/**
	 * Moves position back to the start of the line holding the byte just before position,
	 * searching earlier windows as needed; at the logical file start it stays put.
	 */
	public void seekLineStart() throws IOException {
		int startFrom, byteRead;
		// 从当前位置之前向前查找换行符，编码类型6、7时多回退一个字节
		if(encodingType == 6 || encodingType == 7) {
			// Starting two bytes back, or three for types 6 and 7, skips the line end right before
			// position, so from the start of a line this reaches the start of the previous line.
			startFrom = (int) (position - bufferStart - 3);
		}else{
			startFrom = (int) (position - bufferStart - 2);
		}

		while (true) {
			for (byteRead = startFrom; byteRead >= 0; byteRead--) {
				if (buffer[byteRead] == '\n') {
					switch (encodingType) {
					case 6:
						if(buffer[byteRead+1]==0){
							// The extra 2 lands after the 0 byte that follows the '\n'.
							seek(byteRead + bufferStart + 2);
							return;
						}else{
							continue;
						}
					default:
						seek(byteRead + bufferStart + 1);
						return;
					}
				}
			}
			if (isAtStart()) 
			{
				return;
			} else if (bufferStart == 0) {
				seek(0);
				continue;
			}
			seek(bufferStart - bufferLength);
			// byteRead is negative after a failed scan, so startFrom becomes bufferLength +
			// byteRead: -1 resumes at the previous window's last byte, -2 at the one before it.
			startFrom = byteRead < 0 ? bufferLength + byteRead
					: bufferLength - 1;
		}
	}
	@Override
	public void setLength(long newLength) throws IOException {
		if (newLength > 0) {
			fileLength = newLength - 1;
		} else {
			fileLength = 0;
		}
		super.setLength(newLength);
	}

	@Override
	public long getFilePointer() throws IOException {
		return this.position;
	}

	public long getLogicalPointer() throws IOException {
		// Adding bomLength puts the result on the same scale as position.
		return (hasBom ? super.getFilePointer() + bomLength : super.getFilePointer());
	}
	
	private long max(long a, long b) {
		return a <= b ? b : a;
	}

	@Override
	public void close() throws IOException {
		super.close();
	}
	
	public long getFileLength(){
		return fileLength;
	}

	public boolean isAtStart() throws IOException {
		long p = getFilePointer();
		// With a BOM the logical start is position bomLength, so it is subtracted before the
		// comparison with 0.
		if (hasBom) {
			p -= bomLength;
		}
		return p == 0;
	}
	
	/**
	 * @return 返回对应编码的一个字符串，失败返回null,将所有的\t、\r和\n换成空格
	 */
	private final String decode(byte[] b, int off, int len) {
		// A length of 0 or below gives "" without decoding.
		if (len <= 0) {
			return "";
		}
		String line = null;
		int realLen = b.length < len - off ? b.length : len;
		try {
			// An offset below 0 is read from 0.
			line = new String(b, off < 0 ? 0 : off, realLen, TextCache.getEncoding(encodingType));
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(e);
		}
		if(line != null){
			// Every tab, CR and LF becomes a space, so the bytes of "a\tb\r\n" come back as "a b
			// ".
			if (line.indexOf('\t') != -1 || line.indexOf('\r') != -1) {
				line = line.replace('\t', ' ');
			}	
			if (line.indexOf('\r') != -1) {
				line = line.replace('\r', ' ');
			}
			if (line.indexOf('\n') != -1) {
				line = line.replace('\n', ' ');
			}
		
		}
		return line;
	}
}
