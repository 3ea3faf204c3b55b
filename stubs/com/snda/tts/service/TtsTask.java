// Stand-in for the SNDA TTS service's task: the text to speak and the broadcast action that hears
// its status.
package com.snda.tts.service;

public class TtsTask {
    public String text;
    public String callbackAction;
}
