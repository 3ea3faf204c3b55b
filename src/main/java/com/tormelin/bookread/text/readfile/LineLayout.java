package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.PageLayout2;

/**
 * Places each char of one source line onto output positions, moving down a row whenever the char
 * positions wrap back, and stops before the row that would reach the right bound.
 */
public class LineLayout {

/**
 * layout the row's word char
 * @param x offset added to each char position
 * @param left start position
 * @param right end position; layout stops when it is reached
 * @param textBuffer text buffer
 * @param charX the buffer position to View position
 * @param lineStart the buffer start position of each line
 * @param justifyWidth the step added for each line
 * @param paragraphSpacing the extra step added for each line
 * @param layout output positions, two values per char
 * @param layoutInfo 0: current line number; 1: sub line number
 * @return the last position
 */
    public static float layoutLine(float x, float left, float right,StringBuffer textBuffer,float[] charX, int [] lineStart,
        float justifyWidth, float paragraphSpacing , float[] layout, int[] layoutInfo){

        // The line index is read from layoutInfo and the reached sub line count is written back
        // into it.
        int line = layoutInfo[0]; //返回当前的真实行数
        int subline = layoutInfo[1]; // 返回缩进的行数
        int startPos = lineStart[line];
        // The first row already carries one justifyWidth step past left.
        float xPos = left + justifyWidth;

        int i = 0;
        for (int pos = startPos; pos < textBuffer.length(); pos ++) {
            int v = (int)charX[pos];
            // Chars marked MARK_SKIP get no output slot, so layout pairs do not map one to one
            // onto buffer positions.
            if( v == PageLayout2.MARK_SKIP){
                continue;
            }

            char ch = textBuffer.charAt(pos);
            // 换行处理
            if( pos != startPos)  {
                // 折行处理
                if((charX[pos] < charX[pos - 1] + 0.001f && v != PageLayout2.MARK_NONE )){
                    // Reached when this char's position is not past the previous one by more than
                    // 0.001f, which is taken as a wrap onto a new row, unless the char is
                    // MARK_NONE. Each wrap advances by justifyWidth plus paragraphSpacing; for
                    // example, with both at 10 and 5, rows sit 15 apart.
                    xPos +=  justifyWidth + paragraphSpacing;
                    // The stored sub line count excludes the row that overflowed, and the returned
                    // value is that overflowing position.
                    if( xPos >= right ){
                        layoutInfo[1] = subline;
                        return  xPos;
                    }
                    subline ++;
                }
            }
            
            // Each kept char writes two values, the shifted char position then the row position,
            // so layout must hold twice as many entries as the kept chars.
            layout[i ++] = charX[pos] + x;
            layout[i ++] = xPos;
            
        }
        return xPos;
   }
}
