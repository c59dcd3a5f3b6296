/*
 * Records stereo 16-bit PCM at 44100 Hz from the microphone into a raw file. A background thread
 * then prepends a 44-byte header to produce a playable WAV file and, if the recording is kept and
 * long enough, converts it to MP3 and notifies the listener. One shared instance holds the
 * AudioRecord, the file paths and the isRecord flag. startRecord creates the recorder and starts
 * the writer thread; stopRecord or destroy clears isRecord, which ends the write loop and lets the
 * thread finish the file. isNeedFile, set by close, decides whether the result is delivered or
 * discarded.
 */
package com.obrinia.seven.activity.chat;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obrinia.seven.util.LL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jaygoo.library.converter.MP3Converter;

/**
 * 录制Wav文件
 */
public class AudioRecorderWav {

    private static AudioRecorderWav mInstance;

    private AudioRecord audioRecord;// 录音的类
    private int bufferSizeInBytes = 0;// 缓存的大小
    private String AudioName = "";// 原始文件(不能播放)
    private String NewAudioName = "";// 可播放的高质量音频文件
    private String Mp3AudioName = "";// MP3文件
    /**
     * The writer thread loops while this is true. close sets it to false to end the loop.
     */
    private volatile boolean isRecord = false;// 是否开始录音

    AudioRecordListener listener;

    private AudioRecorderWav() {

    }


    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized AudioRecorderWav getInstance() {
        if (mInstance == null) {
            mInstance = new AudioRecorderWav();
        }

        return mInstance;

    }

    /**
     * 开始录音,并保存为文件
     *
     * @return 1000 开始录音, 1001 没有sdcard, 1002 已在录音, 1003 录音机没能初始化
     */
    private int startRecordAndFile(Context context) {

        // 判断是否有外部存储设备sdcard
        if (AudioFileFuncWav.isSdcardExit()) {
            // A second start while already recording returns 1002 and leaves the running recording
            // untouched.
            if (isRecord) {
                return ErrorCode.E_STATE_RECODING;
            } else {

                if (listener != null) {
                    listener.initTipView();
                }

                // close sets audioRecord to null, so each new recording gets a fresh recorder and
                // fresh file paths here.
                if (audioRecord == null) {
                    createAudioRecord(context);
                }
                // isRecord must be true before the thread starts, or its write loop would exit
                // immediately.
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    // 没有麦克风权限或麦克风被占用：录音机没初始化，放掉它，下次重新创建
                    audioRecord.release();
                    audioRecord = null;
                    return ErrorCode.E_UNKOWN;
                }
                // 让录制状态为true
                isRecord = true;

                if (listener != null) {
                    listener.onStartRecord();
                }                // 开启音频文件写入线程
                new Thread(new AudioRecordThread()).start();
                return ErrorCode.SUCCESS;
            }
        } else {
            return ErrorCode.E_NOSDCARD;
        }
    }

    /**
     * 获取文件大小
     */
    public long getRecordFileSize() {
        // Size of the WAV output file, which is complete only after the writer thread has
        // finished.
        return AudioFileFuncWav.getFileSize(NewAudioName);
    }

    /**
     * 是否需要保存文件
     */
    boolean isNeedFile = true;

    /**
     * The flag is stored first. The writer thread reads it only after its loop ends, so the
     * caller's choice is in place. If no recorder exists, only the flag changes.
     */
    private void close(final boolean isNeedFile) {
        this.isNeedFile = isNeedFile;
        if (audioRecord != null) {
            System.out.println("stopRecord");
            isRecord = false;// 停止文件写入
            audioRecord.stop();
            audioRecord.release();// 释放资源
            audioRecord = null;
        }

    }

    /**
     * 创建AudioRecord
     */
    private void createAudioRecord(Context context) {

        // 获取原始文件路径
        AudioName = AudioFileFuncWav.getRawFilePath(context);
        // 获取WAV文件路径
        NewAudioName = AudioFileFuncWav.getWavFilePath(context);
        // 获取MP3文件路径
        Mp3AudioName = AudioFileFuncWav.getMP3SavePath(context);

        // 获取缓冲区的大小
        bufferSizeInBytes = AudioRecord.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,// 音频源:麦克风
                44100,// 采样率为44100
                AudioFormat.CHANNEL_IN_STEREO,// 设置通道为双通道
                AudioFormat.ENCODING_PCM_16BIT,// 设置音频采样精度为ENCODING_PCM_16BIT
                bufferSizeInBytes);// 设置音频数据缓冲区的大小
    }

    // 录音的线程
    class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            // Start time is taken on the writer thread and later gives the recording duration.
            startTimeMills = System.currentTimeMillis();
            writeDateTOFile();
            // 当AudioName中的数据通过上面方法写完后
            // 将AudioName的文件复制为可播放的NewAudioName
            copyWaveFile(AudioName, NewAudioName);
        }
    }

    public void setAudioRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    /**
     * 这里将数据写入文件。这里没有进行音频编码，所以写入的是PCM文件。
     */
    private void writeDateTOFile() {
        byte[] audiodata = new byte[bufferSizeInBytes];// 读取的数据:PCM文件
        FileOutputStream fos = null;// 写入PCM文件
        try {
            // 建立一个可存取字节的文件
            File file = new File(AudioName);
            // Replaces the previous recording's raw file.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        // close sets audioRecord to null while this loop may still run, so it reads from the
        // recorder it was started with.
        final AudioRecord record = audioRecord;
        while (isRecord == true) {
            int readsize = record.read(audiodata, 0, bufferSizeInBytes);
            // Reads that return ERROR_INVALID_OPERATION are dropped, and nothing is written if the
            // file could not be opened.
            if (AudioRecord.ERROR_INVALID_OPERATION != readsize && readsize > 0 && fos != null) {
                try {
                    fos.write(audiodata, 0, readsize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(fos != null){
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 这里得到可播放的wav音频文件,并转为MP3
     */
    private void copyWaveFile(String inFilename, String outFilename) {
        FileInputStream in = null;
        FileOutputStream out = null;
        long totalAudioLen = 0;
        // The RIFF size excludes the first 8 header bytes, giving data length plus 36. For
        // example, one second of audio is 176400 bytes, so the value is 176436.
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = 44100;
        int channels = 2;
        // 16 bits × 44100 × 2 channels / 8 = 176400 bytes per second.
        long byteRate = 16 * 44100 * channels / 8;

        byte[] data = new byte[bufferSizeInBytes];
        try {

            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            totalDataLen = totalAudioLen + 36;

            WriteWaveFileHeader(out, totalAudioLen, totalDataLen,
                    longSampleRate, channels, byteRate);
            int read;
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }

            in.close();
            out.close();

            // false when the recording came from destroy: the WAV file is still written, but only
            // the tip is removed.
            if(isNeedFile) {

                // Example: 0.5 s counts as too short. 0.85 s is raised to 1. 3.6 s is reported as
                // 3, because the int cast truncates.
                float time = (System.currentTimeMillis() - startTimeMills)/1000f;
                //录制时间小于0.7秒,判断为录制失败
                if(time < 0.7) {
                    if(listener != null){
                        listener.setAudioShortTipView();
                    }
                }else if(listener != null){
                	
                	if(time < 1){
                		time = 1;
                	}
                	
                    //转MP3格式
                    MP3Converter.init(44100, 1, 0, 44100, 96, 9);
                    
                    LL.V("convertMp3 +++ time1=" + System.currentTimeMillis());

                    // The MP3 is written to Mp3AudioName, but onFinish receives the WAV path.
                    MP3Converter.convertMp3(outFilename,Mp3AudioName);

                    LL.V("convertMp3 +++ time2=" + System.currentTimeMillis());
                    Thread.sleep(500);
                    listener.onFinish(outFilename, (int)time);
                }
            } else {
                if(listener != null){
                    listener.destroyTipView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
            	listener.onError();
            }
            
            e.printStackTrace();
        }
    }


    /**
     * Computes at most once per 100 ms: the mean square of the bytes, scaled down, then mapped to
     * levels 1 to 7 in bands of 40. For example, a volume of 100 falls in (80, 120] and reports
     * level 3.
     */
    private void attemptCalculateCurrentVolume(int readsize, byte[] audiodata){
        if(listener == null){
            return;
        }

        long timeMils = System.currentTimeMillis();
        if(timeMils - lastTimeRec > 100) {
            int v = 0;

            for (int i = 0; i < readsize; i++) {
                v += audiodata[i] * audiodata[i];
            }

            LL.V("  v=" + v + "");

            float tempVol2 = ((float)v) / readsize;// 取平方和平均值即均方
            String dbStr = String.valueOf(tempVol2);
            // When readsize is 0, v is 0 and 0f/0 gives NaN, so that sample is skipped.
            if(!dbStr.equals("NaN")){//过滤数据
                //取更简单东西作量化比较（左移右移除尽量简化前面麻烦的算法）
                float volume = (Math.abs((int)tempVol2/10000)>>1);

                // Only logged. The level sent to the listener comes from volume.
                double volume2 = 10 * Math.log10(v / (double)readsize);
                LL.V("volume=" + volume2);


                if(volume <= 40){
                    listener.onAudioDBChanged(1);
                } else if(volume <= 80 && volume > 40){
                    listener.onAudioDBChanged(2);
                } else if(volume <= 120 && volume > 80){
                    listener.onAudioDBChanged(3);
                } else if(volume <= 160 && volume > 120){
                    listener.onAudioDBChanged(4);
                } else if(volume <= 200 && volume > 160){
                    listener.onAudioDBChanged(5);
                } else if(volume <= 240 && volume > 200){
                    listener.onAudioDBChanged(6);
                } else if(volume > 240){
                    listener.onAudioDBChanged(7);
                }
            }

            // The timer advances only when a level was computed, which keeps the 100 ms spacing.
            lastTimeRec = timeMils;
        }
    }

    long lastTimeRec;

    long startTimeMills;

    /**
     * 任何一种文件在头部添加相应的头文件才能够确定的表示这种文件的格式
     * 这个函数是在普通的PCM音频流文件头部添加WAV文件头，并且由PCM音频流文件生成WAV音频文件。不然我们的播放器将对
     * 其进行解码工作。
     *
     * @param out
     *            :写入头文件的目标文件的数据流
     * @param totalAudioLen
     *            ：不包括header的音频数据总长度
     * @param totalDataLen
     *            ： 包括header的音频数据总长度
     * @param longSampleRate
     *            : 采样率，也就是录制时使用的频率
     * @param channels
     *            : 音频通道数
     * @param byteRate
     *            :采样率 x 通道数 x 采样深度/8
     * @throws IOException
     */
    private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen,
                                     long totalDataLen, long longSampleRate, int channels, long byteRate)
            throws IOException {

        // Standard 44-byte WAV header with little-endian multi-byte fields. For example, 44100
        // (0xAC44) is stored as bytes 0x44, 0xAC, 0, 0.
        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff);// 数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';// WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';// 过渡字节
        // 数据大小
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 编码方式 10H为PCM编码格式
        header[20] = 1; // format = 1
        header[21] = 0;
        // 通道数
        header[22] = (byte) channels;
        header[23] = 0;
        // 采样率，每个通道的播放速度
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // 音频数据传送速率,采样率*通道数*采样深度/8
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数
        header[32] = (byte) (2 * 16 / 8);
        header[33] = 0;
        // 每个样本的数据位数
        header[34] = 16;
        header[35] = 0;
        // Data chunk
        header[36] = 'd';// data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }

    public void startRecord(Context context){
        // Anything other than 1000 means nothing started, so the tip view is removed.
        int state = startRecordAndFile(context);

        if(state != ErrorCode.SUCCESS){//没法录制的都要关闭录制
            //释放资源,并委托UI处理错误
            if(listener != null){
                listener.destroyTipView();
            }
        }
    }

    public void stopRecord(){
        if(listener != null){
            listener.destroyTipView();
        }
        // Keeps the recording: the writer thread finishes the WAV file and, for long enough
        // recordings, converts it and calls onFinish.
        AudioRecorderWav.getInstance().close(true);
    }

    public void destroy(){
        if(listener != null){
            listener.destroyTipView();
        }
        // Discards the recording: the writer thread still writes the WAV file but then only calls
        // destroyTipView.
        AudioRecorderWav.getInstance().close(false);
    }

    public void willCancelRecord(){
        if(listener != null){
            listener.setCancelTipView();
        }
    }

    public void continueRecord() {
        if(listener != null){
            listener.setRecordingTipView();
        }
    }
}
