/*
 * Decodes LZX data one output frame per call, with decompress turning decodeBlock's exceptions
 * into status codes. The window, its position, the three repeated offsets and the current block's
 * type and remaining size are kept in DecoderState, so a block can span calls and matches can
 * reach back into earlier frames. Each frame reads block headers and decoding tables as needed,
 * fills the window with literals, matches or raw bytes, copies the frame out and then undoes E8
 * translation on the copy.
 */
package com.tormelin.changdulib.parser.chm;

public class LzxDecoder extends BaseDecoder {
   public static LzxDecoder create(int windowBits) {
      return new LzxDecoder(windowBits);
   }

   private LzxDecoder(int windowBits) {
      super(windowBits);
   }

   /**
    * Returns 0 on success, 1 when a chunk would cross the window end, 2 for malformed input, an
    * unknown block type or a DecodeException, and 4 for any other Throwable.
    */
   public int decompress(byte[] input, byte[] output, int inputLength, int outputLength) {
      int result;
      try {
         result = this.decodeBlock(input, output, inputLength, outputLength);
      } catch (BaseDecoder.DecodeException e) {
         result = 2;
      } catch (Throwable e) {
         result = 4;
      }

      return result;
   }

   private int decodeBlock(byte[] input, byte[] output, int inputLength, int outputLength) {
      // Window position and repeated offsets are worked on in locals and written back to
      // DecoderState only when the whole frame decodes, while block fields such as blockRemaining
      // change in place.
      byte[] window = DecoderState.window;
      int windowPos = DecoderState.windowPos;
      int windowSize = DecoderState.windowSize;
      int r0 = DecoderState.r0;
      int r1 = DecoderState.r1;
      int r2 = DecoderState.r2;
      BaseDecoder.BitReader reader = new BaseDecoder.BitReader(0, 0, input);
      // The stream header is read once: a 1-bit flag and, if it is set, the E8 translation size as
      // high and then low 16 bits. High 0x0001 and low 0x2000 give 0x12000, and a clear flag
      // leaves intelSize 0, which turns translation off.
      if(DecoderState.headerRead == 0) {
         int low = 0;
         int high;
         if(this.readBits(reader, 1) != 0) {
            high = this.readBits(reader, 16);
            low = this.readBits(reader, 16);
         } else {
            high = 0;
         }

         DecoderState.intelSize = low | high << 16;
         DecoderState.headerRead = 1;
      }

      int remaining = outputLength;
      int rest;
      for(; remaining > 0; remaining = rest) {
         header: {
            // A header is read only when the previous block is used up; after an uncompressed
            // block of odd size a padding byte is skipped and the bits are realigned first.
            if(DecoderState.blockRemaining == 0) {
               if(DecoderState.blockType == 3) {
                  if((DecoderState.blockSize & 1) != 0) {
                     ++reader.pos;
                  }

                  this.alignBits(reader);
               }

               DecoderState.blockType = (short)this.readBits(reader, 3);
               int sizeHigh = this.readBits(reader, 16);
               int sizeLow = this.readBits(reader, 8);
               DecoderState.blockRemaining = DecoderState.blockSize = sizeHigh << 8 | sizeLow;
               switch(DecoderState.blockType) {
               case 1:
                  break;
               // An aligned block reads 8 three-bit code lengths for table 3, then leaves the
               // switch to read the same tables as a verbatim block.
               case 2:
                  for(int i = 0; i < 8; ++i) {
                     int length = this.readBits(reader, 3);
                     this.getTable(3)[i] = (byte)length;
                  }

                  this.commitTable(3);
                  break;
               case 3: {
                  // uncompressed block: the repeated offsets follow the header
                  DecoderState.intelEnabled = 1;
                  // The repeated offsets are little-endian ints. With more than 16 bits buffered,
                  // low16 is the low half of r0 and 10 more bytes come from input; otherwise low16
                  // is dropped and all 12 bytes are read from reader.pos.
                  int low16 = this.readRawBits(reader, 16);
                  if(reader.bitCount > 16) {
                     r0 = low16 | (input[reader.pos] & 255 | (input[reader.pos + 1] & 255) << 8) << 16;
                     r1 = this.readIntLe(input, reader.pos + 2);
                     r2 = this.readIntLe(input, reader.pos + 6);
                     reader.pos += 10;
                     break header;
                  }

                  r0 = this.readIntLe(input, reader.pos);
                  r1 = this.readIntLe(input, reader.pos + 4);
                  r2 = this.readIntLe(input, reader.pos + 8);
                  reader.pos += 12;
                  break header;
               }
               default:
                  return 2;
               }

               this.readLengths(reader, 1, 0, 256);
               this.readLengths(reader, 1, 256, DecoderState.mainTreeSize);
               this.commitTable(1);
               // Symbol 232 is the literal byte 0xE8, and a nonzero length for it switches E8
               // translation on.
               if(this.getTable(1)[232] != 0) {
                  DecoderState.intelEnabled = 1;
               }

               this.readLengths(reader, 2, 0, 249);
               this.commitTable(2);
            }
         }

         // Reading may overrun the input by up to 2 bytes only while at least 16 bits are still
         // buffered; otherwise the frame fails.
         if(reader.pos > reader.data.length && (reader.pos > reader.data.length + 2 || reader.bitCount < 16)) {
            return 2;
         }

         rest = remaining;
         while(true) {
            int chunk = DecoderState.blockRemaining;
            if(chunk <= 0 || rest <= 0) {
               break;
            }

            if(chunk > rest) {
               chunk = rest;
            }

            rest -= chunk;
            DecoderState.blockRemaining -= chunk;
            // The mask needs windowSize to be a power of two, and refusing chunks that cross the
            // window end keeps each frame contiguous for the copy at the end.
            windowPos &= windowSize - 1;
            if(windowPos + chunk > windowSize) {
               return 1;
            }

            switch(DecoderState.blockType) {
            case 1: {
               int left = chunk;
               while(left > 0) {
                  int symbol = this.decodeSymbol(reader, 1);
                  if(symbol < 256) {
                     window[windowPos] = (byte)this.mapByte(symbol);
                     --left;
                     ++windowPos;
                     continue;
                  }

                  // The low 3 bits are the length header and the rest the position slot: element
                  // 0x1B gives length 3 + 2 = 5 and slot 3, which is offset 1, while a header of 7
                  // adds a length-tree symbol first.
                  int element = symbol - 256;
                  int matchLength = element & 7;
                  if(matchLength == 7) {
                     matchLength += this.decodeSymbol(reader, 2);
                  }

                  matchLength += 2;
                  int slot = element >> 3;
                  int offset;
                  // Slots above 2 push a new offset onto r0, r1 and r2; slot 0 reuses r0, and
                  // slots 1 and 2 swap r1 or r2 with r0.
                  if(slot > 2) {
                     if(slot != 3) {
                        offset = this.readBits(reader, EXTRA_BITS[slot]) + (POSITION_BASE[slot] - 2);
                     } else {
                        offset = 1;
                     }

                     r2 = r1;
                     r1 = r0;
                     r0 = offset;
                  } else if(slot == 0) {
                     offset = r0;
                  } else if(slot == 1) {
                     offset = r1;
                     r1 = r0;
                     r0 = offset;
                  } else {
                     offset = r2;
                     r2 = r0;
                     r0 = offset;
                  }

                  int source = windowPos - offset;
                  int end = windowPos + matchLength;
                  if(end > windowSize) {
                     return 2;
                  }

                  left -= matchLength;
                  int count = matchLength;
                  int dest = windowPos;
                  // the part of the match before the window start wraps around to its end
                  while(source < 0 && count > 0) {
                     window[dest] = window[source + windowSize];
                     ++source;
                     ++dest;
                     --count;
                  }

                  // Copying byte by byte lets a match overlap its own output, so offset 1 with
                  // length 5 repeats the previous byte five times.
                  while(count > 0) {
                     window[dest] = window[source];
                     ++dest;
                     ++source;
                     --count;
                  }

                  windowPos = end;
               }

               continue;
            }
            case 2: {
               int left = chunk;
               while(left > 0) {
                  int symbol = this.decodeSymbol(reader, 1);
                  if(symbol < 256) {
                     window[windowPos] = (byte)this.mapByte(symbol);
                     --left;
                     ++windowPos;
                     continue;
                  }

                  int element = symbol - 256;
                  int matchLength = element & 7;
                  if(matchLength == 7) {
                     matchLength += this.decodeSymbol(reader, 2);
                  }

                  matchLength += 2;
                  int slot = element >> 3;
                  int offset;
                  if(slot > 2) {
                     int extra = EXTRA_BITS[slot];
                     int base = POSITION_BASE[slot] - 2;
                     // When a slot has 3 or more extra bits, the lowest 3 come from the aligned
                     // tree: 5 extra bits, a verbatim value of 2 and aligned symbol 5 give 16 + 5
                     // + base.
                     if(extra > 3) {
                        extra -= 3;
                        offset = (this.readBits(reader, extra) << 3) + base + this.decodeSymbol(reader, 3);
                     } else if(extra == 3) {
                        offset = this.decodeSymbol(reader, 3) + base;
                     } else if(extra > 0) {
                        offset = this.readBits(reader, extra) + base;
                     } else {
                        offset = 1;
                     }

                     r2 = r1;
                     r1 = r0;
                     r0 = offset;
                  } else if(slot == 0) {
                     offset = r0;
                  } else if(slot == 1) {
                     offset = r1;
                     r1 = r0;
                     r0 = offset;
                  } else {
                     offset = r2;
                     r2 = r0;
                     r0 = offset;
                  }

                  int source = windowPos - offset;
                  int end = windowPos + matchLength;
                  if(end > windowSize) {
                     return 2;
                  }

                  left -= matchLength;
                  int count = matchLength;
                  int dest = windowPos;
                  // the part of the match before the window start wraps around to its end
                  while(source < 0 && count > 0) {
                     window[dest] = window[source + windowSize];
                     ++source;
                     ++dest;
                     --count;
                  }

                  while(count > 0) {
                     window[dest] = window[source];
                     ++dest;
                     ++source;
                     --count;
                  }

                  windowPos = end;
               }

               continue;
            }
            case 3:
               // Raw bytes are copied straight from input, and the frame fails with 2 if fewer
               // than chunk bytes remain.
               if(reader.pos + chunk > reader.data.length) {
                  return 2;
               }

               copyBytes(window, input, chunk, windowPos, reader.pos);
               reader.pos += chunk;
               windowPos += chunk;
               continue;
            default:
               return 2;
            }
         }
      }

      if(remaining != 0) {
         return 2;
      } else {
         // The frame is the outputLength bytes ending at windowPos, with 0 read as the window end;
         // windowPos 40000 and outputLength 32768 copy from index 7232.
         copyBytes(output, window, outputLength, 0, (windowPos == 0 ? windowSize : windowPos) - outputLength);
         DecoderState.windowPos = windowPos;
         DecoderState.r0 = r0;
         DecoderState.r1 = r1;
         DecoderState.r2 = r2;
         // frameCount rises on every successful frame, and translation runs only for the first
         // 32768 frames and only with a nonzero intelSize.
         if(DecoderState.frameCount++ < 32768 && DecoderState.intelSize != 0) {
            if(outputLength > 6 && DecoderState.intelEnabled != 0) {
               // turn the absolute targets of E8 call instructions back into relative ones
               int limit = outputLength - 10;
               int filePos = DecoderState.intelFilePos;
               int fileSize = DecoderState.intelSize;
               DecoderState.intelFilePos = filePos + outputLength;
               int i = 0;
               int currentPos = filePos;
               while(i < limit) {
                  int next = i + 1;
                  if((output[i] & 255) != 232) {
                     ++currentPos;
                     i = next;
                     continue;
                  }

                  int absolute = this.readIntLe(output, next);
                  // Only operands with -currentPos <= absolute < fileSize change: at currentPos
                  // 1000, 1500 becomes 500 and -200 becomes -200 + fileSize.
                  if(absolute >= -currentPos && absolute < fileSize) {
                     int relative;
                     if(absolute >= 0) {
                        relative = absolute - currentPos;
                     } else {
                        relative = absolute + fileSize;
                     }

                     output[next] = (byte)(relative & 255);
                     output[next + 1] = (byte)(relative >> 8 & 255);
                     output[next + 2] = (byte)(relative >> 16 & 255);
                     output[next + 3] = (byte)(relative >> 24 & 255);
                  }

                  // The 4 operand bytes are skipped whether they changed or not, so currentPos
                  // moves by 5.
                  next += 4;
                  currentPos += 5;
                  i = next;
               }
            } else {
               // intelFilePos still advances, so later frames count positions from the start of
               // all output.
               DecoderState.intelFilePos += outputLength;
            }
         }

         return 0;
      }
   }
}
