// Stand-in for the iFlytek speech SDK's error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
