/*
 * Reads text aloud through an iFlytek SpeechSynthesizer held in mTts. The constructor creates the
 * synthesizer with an init listener that only prints the result code. Each speak method first
 * reapplies the fixed settings through setParam, then starts speaking. One method uses the
 * built-in listener, which logs progress; the other uses a listener supplied by the caller.
 * destorySynthetize stops playback and destroys the shared mTts that both speak methods rely on.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class XunFeiSpeaking {
    // 语音合成对象
    private SpeechSynthesizer mTts;

    // 默认发音人
    private String voicer = "xiaoyan";

    /**
     * Only the exact value "cloud" selects the online engine in setParam; any other value selects
     * the local engine with an empty voice name.
     */
    private String mEngineType = "cloud";

    private String mText = "";

    private Context mContext;

    public XunFeiSpeaking(Context mContext) {
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        this.mContext = mContext;
    }

    /**
     * Sets "params" to null first, then the engine, voice, speed, pitch, volume, stream type and
     * audio-focus values. It runs before every startSpeaking call, so each utterance uses these
     * same settings.
     */
    private void setParam() {
        // 参数设置
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
        }
        else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人
            mTts.setParameter("voice_name", "");
        }

        // 设置合成语速
        mTts.setParameter("speed", "50");
        // 设置合成音调
        mTts.setParameter("pitch", "50");
        // 设置合成音量
        mTts.setParameter("volume", "500");

        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
    }

    /**
     * A code of 0 counts as success; any other code is only printed, so callers are never told
     * that setup failed.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            System.out.println("bbbbbb");
            if (code != 0) {
                System.out.println("初始化失败");
            }
            else {
                System.out.println("初始化成功");
                // 初始化成功，之后可以调用startSpeaking方法
            }
        }
    };

    /**
     * The Context argument is not used. The text is spoken with mTtsListener, and a nonzero return
     * code from startSpeaking is only printed.
     */
    public void synthetizeInSilence(Context mContext, String texting) {
        setParam();
        int code = mTts.startSpeaking(texting, mTtsListener);
        if (code != 0) {
            System.out.println("语音合成code------------"  + code);
        }
    }
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            System.out.println("开始播放");
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            System.out.println("合成中..");
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            System.out.println("播放结束");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Works like synthetizeInSilence, but the caller's listener receives the playback callbacks,
     * for example to react in onCompleted.
     */
    public void synthetizeInSilence1(Context mContext, String texting, SynthesizerListener synthesizerListener) {
        setParam();
        int code = mTts.startSpeaking(texting, synthesizerListener);
        if (code != 0) {
            System.out.println("语音合成code------------"  + code);
        }
    }

    /**
     * stopSpeaking runs before destroy so any playback in progress ends before the synthesizer is
     * released.
     */
    public void destorySynthetize() {
        mTts.stopSpeaking();
        mTts.destroy();
    }
}
