/*
 * Records microphone audio into a per-day file and plays it back, driven by three buttons whose
 * listeners live in their own classes. Holding the record button starts an AudioCaptureController
 * with this activity as its listener; each captured frame arrives in onAudioData, is encoded
 * through G711 and appended to zhj/record/<yyyyMMdd>.g711a under external storage. Playback
 * decodes that file on a PlaybackThread. Listeners and threads read and write the package-private
 * fields directly, so they are shared between the UI thread and worker threads.
 */
package com.g711;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import app.sh.iuiot.R;

import com.beldevo.audio.AudioCaptureController;
import com.beldevo.audio.AudioFrameListener;
import com.beldevo.audio.AudioPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity implements AudioFrameListener {

    AudioCaptureController captureInterface;
    AudioPlayer audioPlayer;

    FileInputStream is;

    G711 g711;
    Button playBtn;
    Button stopBtn;
    Button recordBtn;

    boolean isPlaying;

    File recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    /**
     * The name depends only on the current day, so playback finds a recording only if it was made
     * on the same calendar day; the yyyyMMdd pattern yields eight digits before the .g711a suffix.
     */
    public void updateRecordFile() {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        recordFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "zhj/record/" + date + ".g711a");
    }

    public void initViews() {
        playBtn = (Button) findViewById(R.id.open_btn);
        stopBtn = (Button) findViewById(R.id.close_btn);
        recordBtn = (Button) findViewById(R.id.record_btn);
        g711 = new G711();

        playBtn.setOnClickListener(new PlayButtonListener(this));
        stopBtn.setOnClickListener(new StopButtonListener(this));
        recordBtn.setOnTouchListener(new RecordTouchListener(this));
    }

    /**
     * Playback is stopped first so capture and playback do not overlap. Today's file is deleted
     * before capture because onAudioData appends, so each new hold of the button replaces the
     * day's earlier recording instead of extending it.
     */
    public void startRecording() {
        if (isPlaying) {
            stopPlayback();
        }

        if (captureInterface == null) {
            captureInterface = new AudioCaptureController(this);
        }
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "zhj" + File.separator + "record");
        System.out.println("=AudioCaptureInterface_Data---folder.path===" + folder.getAbsolutePath() + "==folder==" + folder.exists());
        if (!folder.exists()) {
            System.out.println("===create=======");
            folder.mkdirs();
        }
        System.out.println("=AudioCaptureInterface_Data---folder.path===" + folder.getAbsolutePath() + "==folder==" + folder.exists());
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        System.out.println("=AudioCaptureInterface_Data---timer===" + date);

        File file = new File(folder.getAbsolutePath() + File.separator + date + ".g711a");
        if (file.exists()) {
            file.delete();
        }
        // The 44100 and flag values match those PlayButtonListener passes to initPlayback, so the
        // recording is played with the same settings.
        captureInterface.start5(44100, false, true, 1024);
    }

    public void stopRecording() {
        if (captureInterface != null) {
            captureInterface.stop();
        }
    }

    /**
     * isPlaying is cleared first, and the stop itself runs on a new RecordThread rather than on
     * the caller, which may be the UI thread or PlaybackThread.
     */
    public void stopPlayback() {
        try {
            isPlaying = false;
            new RecordThread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showToast(String msg) {

        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroy() {
        stopPlayback();
        stopRecording();
        super.onDestroy();
    }

    @Override
    public void onAudioData(byte[] bytes, int iBufferLen) {
        if (bytes == null || bytes.length == 0 || iBufferLen == 0) {
            return;
        }
        System.out.println("=AudioCaptureInterface_Data---iBufferLen===" + iBufferLen);
        byte[] datas = g711.encode(bytes, iBufferLen);
        System.out.println("=AudioCaptureInterface_Data---bytes===" + datas.length);

        // The folder is rechecked for every frame, so deleting it mid-recording recreates it
        // rather than failing the write.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "zhj" + File.separator + "record");
        System.out.println("=AudioCaptureInterface_Data---folder.path===" + folder.getAbsolutePath() + "==folder==" + folder.exists());
        if (!folder.exists()) {
            System.out.println("===create=======");
            folder.mkdirs();
        }
        System.out.println("=AudioCaptureInterface_Data---folder.path===" + folder.getAbsolutePath() + "==folder==" + folder.exists());
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        System.out.println("=AudioCaptureInterface_Data---timer===" + date);

        // The path is recomputed per frame from the current date, so a recording that runs past
        // midnight continues in the next day's file.
        File file = new File(folder.getAbsolutePath() + File.separator + date + ".g711a");

        RandomAccessFile randomAccessFile = null;
        try {
            // Opening, appending and closing per frame keeps no handle open between callbacks; the
            // finally block closes the file even when write throws.
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes the rw mode append; without it each frame would
            // overwrite the start of the file.
            randomAccessFile.seek(randomAccessFile.length());
            randomAccessFile.write(datas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Frames delivered with extra data (the 16-bit capture of startRecording) are recorded the same
     * way; the extra played data is not needed here.
     */
    @Override
    public void onAudioData(byte[] bytes, int iBufferLen, byte[] extraData) {
        onAudioData(bytes, iBufferLen);
    }


}
