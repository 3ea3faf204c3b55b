/*
 * Exposes a bounded window of a StreamReader as an InputStream, starting at the reader's current
 * position. Bytes pass through an internal buffer of at most 16384 bytes. The consumed counter
 * stops reads at limit. seek moves the source, widens limit to the rest of the source, and resets
 * the counters.
 */
package com.tormelin.changdulib.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 分段式InputStream，读取数据源中的一段。
 */
public class SegmentInputStream extends InputStream
{
  private StreamReader source;
  private byte[] buffer;
  private int bufferPos;
  private int consumed;
  private boolean endReached;
  private int limit;
  
  /**
   * constructors
   * @param son
   * @param length length of segment, if <= 0, assume segment length is maximum allowed
   * @throws IOException
   */
  public SegmentInputStream(StreamReader son, int length)
      throws IOException
  {
    source = son;
    // Example: source length 1000 at position 200 gives limit 800; requesting 500 gives 500.
    if (length <= 0) limit = (int)(son.getLength() - son.getPosition());
    else limit = Math.min(length, (int)(son.getLength() - son.getPosition()));
    buffer = new byte[Math.min(16384, limit)];
    reset();
  }
  
  @Override
  public int read()
      throws IOException
  {
    // Returns -1 once limit is reached or a refill yields no bytes.
    if (consumed >= limit || !this.fillBuffer()) return -1;
    this.fillBuffer();
    // The mask maps the signed byte to 0..255, so -1 stays reserved for end of stream.
    int i = buffer[bufferPos++] & 0xFF;
    consumed++;
    return i;
  }
  
  private boolean fillBuffer()
      throws IOException
  {
    // Refills only when the buffer is fully drained, never past the segment. A short read sets
    // endReached, so later calls fail without touching the source.
    if (!endReached && bufferPos == buffer.length)
    {
      int size = Math.min(buffer.length, limit - consumed);
      int read = source.read(buffer, 0, size);
      bufferPos = 0;
      if (read < size) endReached = true;
      if (read > 0) return true;
      else return false;
    } 
    else if (endReached)
    {
      return false;
    }
    return true;
  }
  
  @Override
  public int read(byte[] dest,
      int offset,
      int size)
      throws IOException
  {
    if (dest == null)
      throw new NullPointerException();
    if (offset < 0 || size < 0 || size > dest.length - offset)
      throw new IndexOutOfBoundsException();
    if (size == 0)
    {
      return 0;
    }
    else if (consumed >= limit || !fillBuffer())
    {
      return -1;
    }
    
    // Copies at most what remains in both buffer and segment, so fewer bytes than requested may
    // return.
    int readSize = Math.min(size, buffer.length - bufferPos);
    readSize = Math.min(readSize, limit - consumed);
    System.arraycopy(buffer, bufferPos, dest, offset, readSize);
    bufferPos += readSize;
    consumed += readSize;
    return readSize;
  }
  
  @Override
  public void close()
      throws IOException
  {
    source = null;
    buffer = null;
    super.close();
  }
  
  /**
   * 获取数据源的总长度
   */
  public long getSourceLength()
  {
	  long size = 0;
	  try
	  {
		  // Falls back to 0 if the source throws, including after close nulls it.
		  size = source.getLength();
	  }
	  catch (Exception e)
	  {
	  }
	  return size;
  }
  
  /**
   * 移动到指定位置
   * @param pos
   * @throws IOException
   */
  public void seek(long pos)
      throws IOException
  {
    if (source != null)
    {
      // Example: length 1000, pos 300 gives limit 700; the constructor's segment length is
      // discarded.
      limit = (int)(source.getLength() - pos);// 从pos起剩余的字节数
      source.seek(pos);
    }
    reset();
  }
  
  @Override
  public void reset()
  {
    // Setting bufferPos to the buffer length marks it empty, forcing a refill on the next read.
    bufferPos = buffer.length;
    consumed = 0;
    endReached = false;
  }
}
