/*
 * Converts byte arrays to standard Base64 text with '=' padding and back, using two lookup tables
 * filled once in the static block. ENCODE_TABLE maps 6-bit values 0 to 63 to characters, and
 * DECODE_TABLE maps ASCII codes back, with -1 marking anything outside the alphabet. encode walks
 * the input three bytes at a time, emits four characters per block and pads a one- or two-byte
 * tail. decode first removes whitespace from a char copy with stripWhitespace, then checks each
 * quartet with the isXxx helpers. It returns null for malformed input rather than throwing.
 */
package com.tormelin.zone.codec;

/**
 * <p>
 * Base64 编解码工具
 * </p>
 */
public final class Base64Utils {

	/** Size of the ASCII range covered by the decode table. */
    private static final int ASCII_SIZE = 128;

    /** Number of bytes in the Base64 alphabet. */
    private static final int ALPHABET_SIZE = 64;

    /** Number of bits in a block (a 3 byte piece in this case.) */
    private static final int BLOCK_BITS = 24;

    /** Number of bits in a byte. */
    private static final int BYTE_BITS = 8;
    
    /** Number of bits in two bytes. */
    private static final int TWO_BYTE_BITS = 16;    

    /** Number of bits per Base64 character. */
    private static final int SIX_BITS = 6; 
    
    /** Number of characters in an encoded quartet. */
    private static final int QUARTET_LENGTH = 4;	
    
    /**
     * Lowest possible byte value.
     */
    private static final int SIGN_BYTE_MIN = -128;
    
    /**
     * Pad character of 8 bits value 61 (0x3D) in sign char format.
     */
    private static final char PAD_CHAR = '=';  

    private static final boolean DEBUG = false;
    
    /**
     * This array is a lookup table used to determine if a possible character
     * found during the decode operation is a valid base64 character.  All
     * characters that are not valid are represented by array
     * elements containing the value -1.
     */     
	private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];
	
    /**
     * This is character array that is used to lookup Base64 characters
     * for the values 0 to 63.
     */
    private static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];
		
	static {
		// Every slot starts at -1, so any ASCII code not assigned below is rejected by
		// isBase64Char.
		for (int i = 0; i < ASCII_SIZE; i++) {
			DECODE_TABLE[i] = -1;
		}
		// Each character maps to its offset: 'A' is 0 and 'Z' is 25, then 'a' to 'z' take 26 to 51
		// and '0' to '9' take 52 to 61.
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		
		// ENCODE_TABLE is the exact inverse of DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]]
		// equals c for every alphabet character.
		for (int i = 0; i <= 25; i++) {
		    ENCODE_TABLE[i] = (char) ('A' + i);
		}
		
		for (int i = 0, j = 26; i <= 25; i++, j++) {
		    ENCODE_TABLE[j] = (char) ('a' + i);
		}

		for (int i = 0, j = 52; i <= 9; i++, j++) {
		    ENCODE_TABLE[j] = (char) ('0' + i);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';		
	}
	
    /**
     * Only space, CR, LF and tab count, so other control characters are neither stripped nor
     * accepted by decode.
     */
    protected static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    protected static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }
    
    protected static boolean isBase64Char(char ch) {
        // The range check comes first so that chars at or above 128 never index past the 128-entry
        // table.
        return ch < ASCII_SIZE && DECODE_TABLE[ch]  != -1;
    }    
    
    protected static boolean isSkippable(char ch) {
        return isWhitespace(ch) || isPadChar(ch) || isBase64Char(ch);
    } 
    
    /**
     * 将字节数组编码为 Base64 字符串。
     *
     * @param    input the binary array to be encoded.
     * @return the encoded String, null if input is null.
     */
    public static String encode(byte[] input) {
        if (input == null) {
            return null;
        }
        
        int bits = input.length * BYTE_BITS;
        if (bits == 0) {
            return ""; // empty
        }
        
        // number of output chars, including padding
        int bitsBit = bits % BLOCK_BITS;
        // Each full 24-bit block gives four chars, and an 8- or 16-bit tail takes one more padded
        // quartet; for 4 input bytes, 32 bits give 1 block plus an 8-bit tail, so 8 chars.
        int chars = bits / BLOCK_BITS * QUARTET_LENGTH + (bitsBit != 0 ? QUARTET_LENGTH : 0);	
        
        char[] result = new char[chars];
        
        int current = 0;
        int out = 0;
        
        for (int block = 0; block < bits / BLOCK_BITS; block++) {
        	byte temp1 = input[current++];
        	byte temp2 = input[current++];
        	byte temp3 = input[current++];
        	
            // The low 4 bits of the second byte and the low 2 bits of the first byte become the
            // high bits of characters three and two.
            byte tempSuffix = (byte) (temp2 & 0x0f);
            byte tempPrefix = (byte) (temp1 & 0x03);
            
            // 负数右移后清除扩展出的符号位
            byte p1 = (temp1 & ~127) == 0 ? (byte) (temp1 >> 2) : (byte) ((temp1 >> 2) ^ 0xc0);
            // Java bytes are signed, so shifting a negative byte fills with ones, and XOR with the
            // mask clears those bits. For temp1 = (byte) 0x80, temp1 >> 2 is 0xFFFFFFE0, and XOR
            // 0xc0 leaves low byte 0x20 = 32, the unsigned top six bits; p2 and p3 do the same for
            // 4 and 6 bits.
            byte p2 = (temp2 & ~127) == 0 ? (byte) (temp2 >> 4) : (byte) ((temp2 >> 4) ^ 0xf0);
            byte p3 = (temp3 & ~127) == 0 ? (byte) (temp3 >> 6) : (byte) ((temp3 >> 6) ^ 0xfc);        	

            // Each six-bit group indexes ENCODE_TABLE: (1) byte one's top six, (2) its low two
            // plus byte two's top four, (3) byte two's low four plus byte three's top two, (4)
            // byte three's low six.
            result[out++] = ENCODE_TABLE[p1];                          // (1)
            result[out++] = ENCODE_TABLE[tempPrefix << 4 | p2];        // (2) 
            result[out++] = ENCODE_TABLE[tempSuffix << 2 | p3];        // (3)
            result[out++] = ENCODE_TABLE[temp3 & 0x3f];                // (4)
        } 
        			
		// A one-byte tail yields two chars and two pads; for {0x4D}, 77 >> 2 is 19 ('T') and (77 &
		// 3) << 4 is 16 ('Q'), giving "TQ==". Here & 0x3F removes the sign extension the way the
		// XOR does above.
		if (bitsBit == BYTE_BITS) {	

            byte temp1 = input[current++];             
            
            byte tempPrefix = (byte) (temp1 & 0x03);
            
        	byte p1 = (byte) ((byte) (temp1 >> 2) & 0x3F);
		
        	result[out++] = ENCODE_TABLE[p1];    		// (1)
			result[out++] = ENCODE_TABLE[tempPrefix << 4];	// (2) 
			result[out++] = PAD_CHAR;
			result[out++] = PAD_CHAR;
				
		} else if (bitsBit == TWO_BYTE_BITS) {

            // A two-byte tail yields three chars and one pad, the third built from the second
            // byte's low four bits shifted into the top of six.
            byte temp1 = input[current++];
            byte temp2 = input[current++];
            
            byte p1 = (temp1 & ~127) == 0 ? (byte) (temp1 >> 2) : (byte) ((temp1 >> 2) ^ 0xc0);
            byte p2 = (temp2 & ~127) == 0 ? (byte) (temp2 >> 4) : (byte) ((temp2 >> 4) ^ 0xf0);  
            
            byte tempPrefix = (byte) (temp1 & 0x03);
            byte tempSuffix = (byte) (temp2 & 0x0f);
            
			result[out++] = ENCODE_TABLE[p1];							// (1)
			result[out++] = ENCODE_TABLE[tempPrefix << 4 | p2];			// (2)
			result[out++] = ENCODE_TABLE[tempSuffix << 2];				// (3)
			result[out++] = PAD_CHAR;													
		}
	
		return new String(result);
    }
    
    // 去掉空白字符，返回剩余的字符数
    protected static int stripWhitespace(char[] data) {
        
        if (data == null) {
            return 0;
        }
        
        // Compacts in place: modify trails current and receives each non-whitespace char, so only
        // the first returned count of entries is meaningful and the tail keeps stale chars.
        int modify = 0;
        int current = 0;
        
        for ( ; current < data.length; ) {
        	        	
        	if (!isWhitespace(data[current])) {	
        		data[modify++] = data[current];
        	}	      
        	current++;
        }
            
        return modify;
    }
    
    /**
     * 将 Base64 字符串解码为字节数组，格式非法时返回 null。
     * last padding chars '==' mean one byte,
     * 	           '=' means two bytes
     * @param data
     * @return
     */
    public static byte[] decode(String data) {
    	
    	// Stays null when data is null or the stripped length is not a multiple of four, so both
    	// cases return null.
    	byte[] buff = null;
    	
    	if (data != null) {
    		
    		char[] dataChars = data.toCharArray();    		
    		int buffSize = stripWhitespace(dataChars);
    		
    		if ( (buffSize % QUARTET_LENGTH) == 0 ) {    			
    			
    			int chars = buffSize / QUARTET_LENGTH;
    			
    			// Input of only whitespace decodes to an empty array, not null.
    			if (chars == 0) {	// 空数据
    				buff = new byte[0];
    			} else {
    				
    				// Sized for three bytes per quartet; padded endings copy into a shorter array
    				// instead.
    				buff = new byte[chars * 3];
    				int current = 0;
    				int out = 0;
    				
    				// 最后一组单独处理，可能含填充字符
    				for (int block = 0; block < chars - 1; block++) {
    					
    					// Every quartet before the last must hold four alphabet chars, so a pad
    					// here returns null.
    					char c0 = dataChars[current++];
    					if (!isBase64Char(c0)) {
    						return null;
    					}
    					
    		            char c1 = dataChars[current++];				
    					if (!isBase64Char(c1)) {
    						return null;
    					}	

    		            char c2 = dataChars[current++];				
    					if (!isBase64Char(c2)) {
    						return null;
    					}

    		            char c3 = dataChars[current++];				
    					if (!isBase64Char(c3)) {
    						return null;
    					}
    					
    		            byte b0 = DECODE_TABLE[c0];
    		            byte b1 = DECODE_TABLE[c1];
    		            byte b2 = DECODE_TABLE[c2];
    		            byte b3 = DECODE_TABLE[c3];
    		            
    		            // Reassembles 24 bits from four 6-bit values; they are 0 to 63, so right
    		            // shifts bring in no sign bits, and the casts drop bits above the eighth.
    		            buff[out++] = (byte) ((b0 << 2) | (b1 >> 4));
    		            buff[out++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
    		            buff[out++] = (byte) ((b2 << 6) | b3);  	            
    				}       
    				
    				char c0 = dataChars[current++];				
    				if (!isBase64Char(c0)) {
    					return null;
    				}
    				
    	            char c1 = dataChars[current++];				
    				if (!isBase64Char(c1)) {
    					return null;
    				}	

    	            byte b0 = DECODE_TABLE[c0];
    	            byte b1 = DECODE_TABLE[c1];   	            
    	            
    	            // The last quartet has one of three shapes: four alphabet chars give three
    	            // bytes, "xx==" gives one and "xxx=" gives two. Anything else, such as a pad
    	            // followed by a letter, returns null.
    	            char c2 = dataChars[current++];
    	            char c3 = dataChars[current++];	
    	            if ( isBase64Char(c2) && isBase64Char(c3) ) {
  	            	
    	                byte b2 = DECODE_TABLE[c2];
    	                byte b3 = DECODE_TABLE[c3];

    	                buff[out++] = (byte) ((b0 << 2) | (b1 >> 4));
    	                buff[out++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
    	                buff[out++] = (byte) ((b2 << 6) | b3);     	            	
    	            	
    	            } else if(isPadChar(c2) && isPadChar(c3)) {
    	            	
    	            	// With "==" only the top 2 bits of b1 belong to the byte, so its low 4
    	            	// must be zero; "TQ==" gives b0 19 and b1 16, and 19 << 2 | 16 >> 4 = 77.
    	            	if ( (b1 & 0xf) != 0) { // 多余的低位必须为 0
    	            		return null;
    	            	}   	
    	            	
    	            	// Copies the bytes decoded so far into an array one longer and returns it
    	            	// directly, bypassing buff.
    	            	byte[] tmp = new byte[out + 1];
    	            	System.arraycopy(buff, 0, tmp, 0, out);
    	                tmp[out++] = (byte) ((b0 << 2) | (b1 >> 4));
    	                return tmp;

    	            } else if (isBase64Char(c2) && isPadChar(c3)) {
    	            	
    	            	byte b2 = DECODE_TABLE[c2];
    	            	
    	            	// With one pad, b2 carries 4 data bits, so its low 2 bits must be zero.
    	            	if ( (b2 & 3) != 0) { // 多余的低位必须为 0
    	            		return null;
    	            	}   	
    	            	
    	            	byte[] tmp = new byte[out + 2];
    	            	System.arraycopy(buff, 0, tmp, 0, out);
    	            	tmp[out] = (byte) ((b0 << 2) | (b1 >> 4));
    	            	tmp[out + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
    	                
    	                return tmp;
    	                
    	            } else {	// 格式非法
    	            	return null;
    	            }
    			}
    			
    		}
    	}
    	
    	// Reached with the full-size array when the last quartet had no padding, or with null or
    	// an empty array from the checks above.
    	return buff;
    }         
}
