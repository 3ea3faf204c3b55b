/*
 * Splits a tall bitmap of text into lines and cuts each line into pieces no wider than parseWidth,
 * returned as Rects in bitmap coordinates. splitLines walks the image in bands of parseHeight
 * rows. For each band, detectBand copies the rows into the shared pixels buffer, finds rows with
 * horizontal edges in the 100 leftmost columns, groups them into line segments and moves scanRow
 * to the end of the last segment. buildRects then cuts each segment at blank columns. Because the
 * buffer and scanRow are shared and the buffer is dropped at the end, an instance serves one
 * splitLines call.
 */
package com.tormelin.changdulib.parser.layout;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tormelin.changdulib.util.Logger;

import java.util.ArrayList;

public class LineSegmenter {

	private int[] pixels = null;
	private Bitmap bitmap = null;
	private int bitmapHeight;
	private int bitmapWidth;
	private int parseHeight;
	private int parseWidth;
	private int scanRow;

	public LineSegmenter(Bitmap bitmap, int srcWidth, int parseHeight) {
		super();

		this.bitmap = bitmap;
		this.bitmapHeight = this.bitmap.getHeight();
		this.bitmapWidth = this.bitmap.getWidth();
		this.parseHeight = parseHeight;
		this.parseWidth = srcWidth;
		Logger.error("bitmapHeight=" + this.bitmapHeight);
		Logger.error("bitmapWidth=" + this.bitmapWidth);
		Logger.error("parseHeight=" + this.parseHeight);
		Logger.error("parseWidth=" + this.parseWidth);
		try {
			// Holds one band of bitmapWidth x parseHeight ints; if allocation fails, it is retried
			// once after asking for garbage collection, and a second failure propagates.
			this.pixels = new int[this.bitmapWidth * this.parseHeight];
		} catch (Throwable e) {
			Logger.error(e);
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			this.pixels = new int[this.bitmapWidth * this.parseHeight];
		}
	}

	public ArrayList<ArrayList<Rect>> splitLines() {
		int i = 0;
		ArrayList<ArrayList<Rect>> lines = new ArrayList<ArrayList<Rect>>();
		int n = 0;
		while (true) {
			ArrayList<ArrayList<Rect>> bandLines = detectBand(scanRow);
			// A null first band (no segments, or an average height outside 15 to 25 pixels) makes
			// the whole result null; after that, a null band ends the walk.
			if (bandLines == null && i == 0) {
				lines = null;
				return lines;
			} else {
				if (bandLines != null || i == 0) {
					int bandSize = bandLines.size();
					for (n = 0; n < bandSize; n++) {
						lines.add(bandLines.get(n));
					}
					i++;
				} else {
					pixels = null;
					System.gc();
					return lines;
				}
			}
		}
	}

	private ArrayList<ArrayList<Rect>> detectBand(int lastEnd) {
		// Example: a 1000-row bitmap with parseHeight 300 and lastEnd 800 reads only the last 200
		// rows.
		if (lastEnd >= this.bitmapHeight) {
			return null;
		}
		int single_parse_height = parseHeight;
		if (lastEnd + parseHeight >= bitmapHeight) {
			single_parse_height = bitmapHeight - lastEnd;
		}
		// Stride bitmapWidth puts band row i at pixels[i * bitmapWidth]; row numbers are relative
		// to the band from here on.
		bitmap.getPixels(pixels, 0, bitmapWidth, 0, lastEnd, bitmapWidth,
				single_parse_height);
		ArrayList<ArrayList<Rect>> bandLines = new ArrayList<ArrayList<Rect>>();
		ArrayList<Segment> segments = new ArrayList<Segment>();
		int min_segment_height = 0;
		int i = 0;
		int j = 0;
		int s_interval = 0;
		int end = 0;
		for (i = 0; i < single_parse_height; i++) {
			for (j = 0; j < 100; j++) {

				int tmp2 = pixels[i * bitmapWidth + j];
				tmp2 &= 0xFFFFFF;
				// Fixed-point luma: the weights sum to 65536, so >> 16 yields 0.299R + 0.587G +
				// 0.114B in the range 0 to 255. Only the first 100 columns are converted, so the
				// bitmap must be at least 100 pixels wide.
				tmp2 = ((tmp2 >> 16) & 0xFF) * 19595
						+ ((tmp2 >> 8) & 0xFF) * 38469 + (tmp2 & 0xFF) * 7472;
				tmp2 >>= 16;
				pixels[i * bitmapWidth + j] = tmp2;
			}
		}
		int counter = 0;
		int gray = 0;
		int histogram[] = new int[256];
		int x = 0;
		for (i = 0; i < single_parse_height; i++) {
			for (j = 0; j < 99; j++) {
				// Order matters here: column j is overwritten only after j and j+1 have been read,
				// so each value becomes the absolute gray step to its right neighbour, 99 values
				// per row.
				int tmp1 = pixels[i * bitmapWidth + j + 1]
						- pixels[i * bitmapWidth + j];
				gray = Math.abs(tmp1);
				pixels[i * bitmapWidth + j] = gray;
				histogram[gray]++;

			}
		}
		int NPixels = single_parse_height * 99;
		int thd = 0; // 阈值
		// thd is the lowest level that 90% of the steps do not exceed; for example, if 90% are at
		// most 12, thd is 12, so only the strongest tenth count as edges.
		for (i = 0; i <= 255; i++) {
			counter += histogram[i];
			if ((float) counter / NPixels >= 0.9) {
				thd = i;
				break; // 累计直方图到达0.9
			}
		}
		System.gc();
		boolean flag = false; // segmentation flag
		int h_interval = 0;
		i = 0;
		while (i < single_parse_height) {
			j = 0;
			while (j < 99) {
				// A row is inked when any of its 99 steps exceeds thd; end records the first inked
				// row of a run.
				if (pixels[i * bitmapWidth + j] > thd) {
					if (!flag) {
						if (h_interval == 0) {
							s_interval = j;
						}
						if ((h_interval > 1 && h_interval < 10)) {
							x = j > s_interval ? j : s_interval;
							s_interval = x;
						}
						flag = true;
						h_interval++;
						end = i;
					}
					break;
				}
				j++;
			}
			// a row without any edge closes the current segment
			if (j == 99 && flag) {
				flag = false;
				Segment segment = new Segment();
				segment.setEnd(i);
				segment.setStart(end);
				segment.setHeight(i - end);
				segments.add(segment);
			}
			i++;
		}

		// A run still open at the bottom of the band is not recorded, so its rows are scanned
		// again in the next band, which starts at scanRow.
		int segmentCount = segments.size();
		// 0.protect
		if (segmentCount == 0)
			return null;
		// 1.get the height of each segment
		for (int m = 0; m < segmentCount; m++)
			min_segment_height += segments.get(m).getHeight();
		// get aver height
		min_segment_height /= segmentCount;
		// the first band must have a text-like average height
		if (lastEnd == 0 && (min_segment_height < 15 || min_segment_height > 25))
			return null;
		// 2.elimate segment that's too small
		for (int n1 = 0; n1 < segmentCount; n1++) {
			// With an average of 20 pixels, segments shorter than 10 pixels are dropped; the index
			// steps back after each removal so the element that shifted into place is not skipped.
			int temp = segments.get(n1).getHeight();
			if (temp < min_segment_height - 10) {
				segments.remove(n1);
				segmentCount--;
				n1--;
			}
		}

		if (segmentCount == 0 && lastEnd == 0)
			return null;
		// Segment ends are relative to the band, so adding lastEnd gives the absolute row where
		// the next band starts.
		scanRow = segments.get(segmentCount - 1).getEnd() + lastEnd;
		return buildRects(segments, lastEnd, thd);
	}

	private ArrayList<ArrayList<Rect>> buildRects(ArrayList<Segment> segments,
			int band_top, int thd) {
		int left = 0, step = 0, top = 0, height = 0;
		int bot;
		int right, end, factor = 0;
		int cuts;
		int segmentCount = segments.size();
		int line_interval_aver = 0;

		boolean start =false;
		
		ArrayList<ArrayList<Rect>> lines = new ArrayList<ArrayList<Rect>>();
		// cut lines

		int j, n, k;
		ArrayList<Rect> tempList;

		// Sums the gaps between consecutive segments and divides by the segment count, giving the
		// size above which a gap counts as a paragraph break.
		if (segmentCount > 0) {
			for (n = 0; n < segmentCount - 1; n++)
				line_interval_aver += segments.get(n + 1).top
						- segments.get(n).bottom;
			line_interval_aver /= segmentCount;
		}

		for (n = 0; n < segmentCount; n++) {
			top = segments.get(n).getStart();
			bot = segments.get(n).getEnd();
			height = bot - top;

			// A gap larger than average, or the last segment, clears the carried width so this
			// line starts a new output row.
			start = n!=0 &&  (segments.get(n).getStart() - segments.get(n - 1).getEnd() > line_interval_aver);
			
			if (start|| n + 1 == segments.size()) {
				factor = 0;
			}
			// Each pass proposes a cut parseWidth to the right of the previous one, then moves it
			// left to the nearest blank column.
			end = cuts = left = 0;
			while (true) {

				if (end + parseWidth <= bitmapWidth) {
					step++;
					// the first cut of a line subtracts the width carried over
					// from the previous line
					if (cuts == 0)
					{
						end += parseWidth - factor;
					} else {
						end += parseWidth;
					}
					k = end;
					// From the proposed cut back to left, each column is tested for a vertical
					// gray step above thd between rows top and bot; at the first column without
					// one, the cut becomes k - 1, and if no such column exists the proposed cut
					// stays.
					while (k >= left) {
						j = top + 1;
						boolean blank_vr = true;

						// Columns past 99 were not converted in detectBand, so they are turned to
						// gray here; columns up to 99 already hold step values and are compared as
						// they are.
						if (k > 99) {
							int tmp2 = pixels[top * bitmapWidth + k];
							tmp2 &= 0xFFFFFF;
							tmp2 = ((tmp2 >> 16) & 0xFF) * 19595
									+ ((tmp2 >> 8) & 0xFF) * 38469
									+ (tmp2 & 0xFF) * 7472;
							tmp2 >>= 16;
							pixels[top * bitmapWidth + k] = tmp2;
						}
						while (j <= bot) {
							// get gray value
							if (k > 99) {
								int tmp2 = pixels[j * bitmapWidth + k];
								tmp2 &= 0xFFFFFF;
								tmp2 = ((tmp2 >> 16) & 0xFF) * 19595
										+ ((tmp2 >> 8) & 0xFF) * 38469
										+ (tmp2 & 0xFF) * 7472;
								tmp2 >>= 16;
								pixels[j * bitmapWidth + k] = tmp2;
							}
							if (pixels[j * bitmapWidth + k]
									- pixels[(j - 1) * bitmapWidth + k] > thd) {
								blank_vr = false;
								break;
							} else {
								j++;
							}
						}
						if (blank_vr) {
							end = k - 1;
							break;
						}
						k--;
					}
					Rect r = new Rect(left, top + band_top, end, bot
							+ band_top);
					if (factor == 0)// no carry-over from the previous line: start a new line
					{
						tempList = new ArrayList<Rect>();
						tempList.add(r);
						lines.add(tempList);
					} else {
						{
							// A carried tail makes this first cut join the previous line's row, so
							// the tail and the cut together span parseWidth.
							lines.get(lines.size() - 1).add(r);
							factor = 0;
						}
					}
					left = end;
					cuts++;
				} else
					break;
			}
			// The remainder after the last full cut becomes its own row: a scan from the right
			// edge finds the rightmost inked column, and the piece's width is carried as factor.
			// Example: bitmapWidth 700, parseWidth 300, cuts landing at 300 and 600, and ink up to
			// column 649 give a piece from 600 to 650 and factor 50, so the next line's first cut
			// is proposed at 250 unless that line starts a paragraph.
			if (end + parseWidth > bitmapWidth) {
				step++;
				right = bitmapWidth;
				k = bitmapWidth - 1;
				while (k >= end) {
					if (k > 99) {
						int tmp2 = pixels[top * bitmapWidth + k];
						tmp2 &= 0xFFFFFF;
						tmp2 = ((tmp2 >> 16) & 0xFF) * 19595
								+ ((tmp2 >> 8) & 0xFF) * 38469
								+ (tmp2 & 0xFF) * 7472;
						tmp2 >>= 16;
						pixels[top * bitmapWidth + k] = tmp2;
					}
					boolean blank_vr = true;
					j = top + 1;
					while (j < bot) {
						if (k > 99) {
							int tmp2 = pixels[j * bitmapWidth + k];
							tmp2 &= 0xFFFFFF;
							tmp2 = ((tmp2 >> 16) & 0xFF) * 19595
									+ ((tmp2 >> 8) & 0xFF) * 38469
									+ (tmp2 & 0xFF) * 7472;
							tmp2 >>= 16;
							pixels[j * bitmapWidth + k] = tmp2;
						}
						if (pixels[j * bitmapWidth + k]
								- pixels[(j - 1) * bitmapWidth + k] > thd) {
							right = k + 1;
							blank_vr = false;
							break;
						} else
							j++;
					}
					if (!blank_vr) {
						break;
					}
					k--;
				}

				// With no inked column, the loop leaves k at end - 1 and the piece has zero width,
				// so nothing is carried to the next line.
				if (k == end - 1)
					right = end;
				Rect r = new Rect(end, top + band_top, right, bot + band_top);

				tempList = new ArrayList<Rect>();
				tempList.add(r);
				lines.add(tempList);
				factor = right - end;
			}
			step += cuts * height;
		}
		System.gc();
		return lines;
	}

}
