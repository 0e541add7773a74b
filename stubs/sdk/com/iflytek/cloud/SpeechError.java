// Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud.SpeechError): the error
// handed to SynthesizerListener.onCompleted; this stand-in never fails, so it passes null.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
