/*
 * Wraps a read-only RandomAccessFile with the reads a book parser needs: bytes, little-endian
 * shorts and ints, byte-swapped UTF-16 strings, seeking, and copying a run of bytes into a new
 * file. The class owns at most one open handle at a time, because open closes any earlier one.
 * While no file is open, reads return 0 or read nothing. All reads move one shared file pointer,
 * so callers must seek to a record, or read records in file order.
 */
package com.tormelin.changdulib.parser.book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

class BinaryReader
{
	private RandomAccessFile file = null;
	
	public BinaryReader()
	{
		file = null;
	}
	
	public byte readByte() throws IOException
	{
		return readRawByte();
	}
	
	public byte readRawByte() throws IOException
	{
		byte res = 0 ;
		
		// At end of file RandomAccessFile.read returns -1, which this cast turns into byte -1, the
		// same value as a real 0xFF byte.
		if( file != null )
			res = (byte)(file.read());
		
		return res;
	}
	
	public int readBytes(int numOfBytes, byte[] tmpkey) throws IOException
	{
		int byteRead = 0;
		if( file != null)
		{
			// Returns the count actually read, which can be below numOfBytes, or -1 at end of
			// file; tmpkey must hold at least numOfBytes bytes.
			byteRead = file.read( tmpkey, 0, numOfBytes);
		}
		
		return byteRead;
	}
	
	public int readInt() throws IOException
	{
		int read = 0;
		
		if(file != null)
		{
			byte[]	tmpkey = new byte[4];
			readBytes(4,tmpkey);
			read = bytesToInt(tmpkey,4);
		}
		return read;
	}
	
	// little-endian
	public int bytesToInt(byte[] b, int bytes) 
	{
		// Byte i is shifted left by 8*i, so {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513; the mask
		// keeps negative bytes from sign-extending into higher bits.
		int mask=0xff;
		int temp=0;
		int res=0;
		for(int i=0;i<bytes;i++)
		{
			temp=b[i]&mask;
			res+=temp << (i*8);
		}
		return res;
	}
	
	public short readShort() throws IOException
	{
		short read = 0;
		
		if(file != null)
		{
			byte[]	tmpkey = new byte[2];
			readBytes(2,tmpkey);
			// The cast restores the sign: bytes {0xFF, 0xFF} sum to 65535, which becomes -1 as a
			// short.
			read = (short)bytesToInt(tmpkey,2);
		}
		return read;
	}
	
	public int readUnsignedShort() throws IOException
	{
		int read = 0;
		
		if ( file != null )
		{
			// Unlike readShort, RandomAccessFile.readUnsignedShort reads big-endian and throws
			// EOFException at end of file.
			read = file.readUnsignedShort();
		}
		
		return read;
	}
	

	public static boolean fileExists(String filePath)
	{
		File f=new File(filePath);

		return f.exists();
	}
	
	public RandomAccessFile getFile()
	{
		return file;
	}
	
	public  boolean open(String filePath) throws IOException
	{
		this.close();
		// RandomAccessFile's constructor either returns a handle or throws, so open returns true
		// or throws.
		file =  new RandomAccessFile(filePath, "r");
		
		return file != null ;
	}
	
	public void close() throws IOException
	{
		if(file != null)
		{
			file.close();
			file = null;
		}
	}
	
	public int seek(long pos, int nType) 
	{
        int result = -1;
        try 
        {
            if (file != null) 
            {
                // nType 0 seeks to an absolute position and 1 seeks relative to the current
                // pointer; any other value moves nothing but still returns 0, as does a call with
                // no open file; -1 comes only from an IOException.
                if (nType == 0) 
                {
                    file.seek(pos);
                }
                else if (nType == 1) 
                {
                    file.seek(file.getFilePointer() + pos);
                }
            }
            result = 0;
        }
        catch (IOException e) 
        {
        	;
        }
        return result;
    }
	
	public String readUnicodeString(int length) throws IOException
	{
		byte [] tmpkey = new byte[length];
		
		readBytes(length,tmpkey);
		
		byte ch;
		// The "unicode" charset decodes big-endian when there is no byte-order mark, so swapping
		// each byte pair turns little-endian text into that order; with an odd length the last
		// byte stays in place.
		for(int i =0 ;i<length-1;i +=2)
		{
			 ch = tmpkey[i];
			 tmpkey[i] = tmpkey[i+1];
			 tmpkey[i+1] = ch;
		}
		
		return new String(tmpkey,"unicode");
	}
	
	/** Reads the marker byte ('#' or '$') that starts a UMD record. */
	public byte readMarker() throws IOException
	{
		return readByte();
	}

	public int read(int numOfBytes, byte[] buffer) throws IOException
	{
		return readBytes(numOfBytes, buffer);
	}

	public String readString(int length) throws IOException
	{
		return readUnicodeString(length);
	}

	public boolean copyToFile(String fileSaved, int size) throws IOException
	{
		return saveToFile(fileSaved, size);
	}

	public byte peekByte() throws IOException
	{
		byte byTest = readByte();
		// Steps back over the byte just read, so the next read returns it again.
		seek(-1,1);
		return byTest;
	}
	
	public int getPosition() throws IOException
	{
		if(file != null)
			return (int)file.getFilePointer();
		else 
			return 0;
	}
	
	public boolean saveToFile(String fileSaved, int size) throws IOException
	{
		if ( file != null )
		{
			File sf = new File(fileSaved);

			FileOutputStream inStream = new FileOutputStream(sf);
			
			if ( sf != null )
			{
				byte[] by = new byte[5000];  
				
				int rsize = 5000;
				
				// Copies from the current pointer in chunks of up to 5000 bytes into a new or
				// truncated file: a size of 12000 reads 5000, 5000 and 2000 bytes. The method
				// always returns true.
				while ( size > 0 )
				{
					int nStart = size > rsize ? rsize : size;
					int nEnd = file.read(by, 0, nStart);
					size -= rsize;

					inStream.write(by,0,nEnd);  
				}
    			inStream.close();
			}
		}
		return true;
	}
}
