/*
 * Holds the chapter currently loaded in the voice service. loadFromBinary copies the name,
 * license, coin and voice list from a chapter record, takes voiceLength from the first voice, and
 * resets playProgress to 0. An empty voice list throws IndexOutOfBoundsException.
 */
package com.tormelin.realvoice.service;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class ChapterInfo {
    public int voiceLength;
    public ArrayList<ProtocolData.Response_1009_VoiceInfo> voices;
    public String name;
    public String license;
    public String coin;
    public int playProgress;

    public void loadFromBinary(ProtocolData.Response_1009_PandaChapterInfoForBinary binary) {
        this.voices = binary.voices;
        this.voiceLength = binary.voices.get(0).voice_length;
        this.name = binary.name;
        this.license = binary.license;
        this.coin = binary.coin;
        this.playProgress = 0;
    }
}
