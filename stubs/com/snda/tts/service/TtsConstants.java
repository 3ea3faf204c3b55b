// Stand-in for the SNDA TTS service's constants: the broadcast actions it sends and the "type"
// values of its status broadcasts.
package com.snda.tts.service;

public final class TtsConstants {
    public static final String ACTION_SERVICE_STATE = "com.snda.tts.service.ACTION_SERVICE_STATE";
    public static final String ACTION_SERVICE_ERROR = "com.snda.tts.service.ACTION_SERVICE_ERROR";
    public static final String STATUS_SPEAK_BEGIN = "speak_begin";
    public static final String STATUS_SPEAK_FINISH = "speak_finish";
    public static final String STATUS_STOP = "stop";
    public static final String STATUS_QUIT = "quit";
}
