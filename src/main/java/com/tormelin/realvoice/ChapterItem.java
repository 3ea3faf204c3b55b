/*
 * Chapter item priced by parsing its coin string as an int; a non-numeric coin throws
 * NumberFormatException.
 */
package com.tormelin.realvoice;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A chapter item
 */
public class ChapterItem extends VoiceItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> {

    @Override
    public int getPrice() {
        return Integer.valueOf(data.coin);
    }

}
