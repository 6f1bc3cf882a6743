/*
 * Receives encoded video frames through onVideoData2, queues them and decodes them on a dedicated
 * thread into a Bitmap handed to callback.onBitmap. initDecoder must run first: it creates the
 * decoder, the RGB buffer, the frame queue and its lock, and then starts decodeLoop. decodeLoop
 * takes frames from the head, paces or thins them by playMode and passes each one to decodeFrame.
 * Shared state is split over decodeLock for the decoder, queueLock for frameQueue, bitmapLock for
 * pixelBuffer and the VideoChannel.class monitor for bitmap, a monitor shared by every instance.
 * releaseResources stops the loop and leaves the rest of the teardown to ResourceReleaseThread2.
 */
package com.evbedor.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import app.sh.iuiot.utils.DateUtil;

import com.beldevo.network.BmpBuffer;
import com.beldevo.network.StreamFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class VideoChannel {
   public static final int QUEUE_WAIT_MS = 2;
   public static final int INITIAL_ERROR = -10;
   static final int DROP_THRESHOLD = 20;
   public static final byte DEFAULT_FRAME_RATE = 15;
   ConnectionListener listener;
   Context context;
   String fileName;
   /**
    * Created and initialised in initDecoder and nulled by ResourceReleaseThread2, and a null
    * decoder makes isStopped true. decode calls on it are made under decodeLock.
    */
   H264Library decoder = null;
   ReentrantLock decodeLock = new ReentrantLock();
   /**
    * Decoder output buffer, sized from GlobalDefine.largeWidth and largeHeight at three bytes per
    * pixel plus 100. decodeFrame writes into it and copies it into pixelBuffer.
    */
   private byte[] rgbBuffer = null;
   /**
    * Holds the pixels of the latest decoded picture. It is replaced whenever the decoded size
    * changes and is filled and read under bitmapLock.
    */
   BmpBuffer pixelBuffer = null;
   private ReentrantLock bitmapLock = null;
   private boolean ready = false;
   private boolean capture = false;
   private int videoWidth;
   private int videoHeight;
   /**
    * Frames waiting to be decoded: onVideoData2 appends at the tail and decodeLoop takes from the
    * head. The queue is guarded by queueLock and stays null until initDecoder.
    */
   ArrayList<StreamFrame> frameQueue = null;
   ReentrantLock queueLock = null;
   Thread decodeThread = null;
   /**
    * Read by the decode thread and set by its callers, hence volatile. Clearing it makes isStopped
    * true.
    */
   private volatile boolean decodeRunning = false;
   /**
    * Set true by stopDecodeThread and cleared in decodeLoop's finally block once the loop has
    * left.
    */
   private volatile boolean decodeExited = false;
   public int brightness = 50;
   public int contrast = 50;
   public int saturation = 50;
   private int lastError = -10;
   Matrix matrix;
   private int frameRate;
   private long duration;
   /**
    * Milliseconds per second, divided by frameRate in decodeLoop to get the delay between
    * VIDEO_TYPE_B frames.
    */
   private long targetDuration = 1000L;
   /**
    * decodeFrame and the release paths create, fill and recycle this bitmap inside
    * synchronized(VideoChannel.class).
    */
   Bitmap bitmap = null;
   /**
    * While true, onVideoData2 discards frames until a key frame arrives, so decoding starts on a
    * key frame.
    */
   boolean firstFrame = true;
   DeviceConnection2.VideoListener callback;
   /**
    * Compared in decodeLoop with DeviceConnection2.VIDEO_TYPE_B, which is paced and pausable, and
    * VIDEO_TYPE_C, whose queue is thinned when it grows.
    */
   byte playMode;
   FileOutputStream outputStream;
   Object resetLock;
   public Runnable decodeTask;
   /**
    * Playback gate for VIDEO_TYPE_B mode: while it is false, decodeLoop takes no frames.
    */
   boolean playing;


   public VideoChannel(Context context, DeviceConnection2.VideoListener callback, byte playMode, long duration, int frameRate) {
      // Starts at the large display size until the decoder reports its own size.
      this.videoWidth = GlobalDefine.largeWidth;
      this.videoHeight = GlobalDefine.largeHeight;
      this.matrix = new Matrix();
      this.outputStream = null;
      this.resetLock = new Object();
      this.decodeTask = new DecodeRunnable2(this);
      this.playing = true;
      this.context = context;
      this.callback = callback;
      this.playMode = playMode;
      this.setTiming(duration, frameRate);
   }

   /**
    * Example: setTiming(0, -1) leaves duration 15 and frameRate 15, and setTiming(300, 25) keeps
    * both values. decodeLoop reads both once when it starts, so later changes apply to the next
    * decode thread.
    */
   public void setTiming(long duration, int frameRate) {
      this.frameRate = frameRate;
      this.duration = duration;
      if(this.duration <= 0L) {
         this.duration = 15L;
      }

      if(this.frameRate <= 0) {
         this.frameRate = 15;
      }

   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public void setCapture(boolean capture) {
      this.capture = capture;
   }

   public Context getContext() {
      return this.context;
   }

   public void setPlayMode(byte playMode) {
      this.playMode = playMode;
   }

   /**
    * On message 10001, copies the latest pixelBuffer contents into bitmap, creating an RGB_565
    * bitmap of the current video size on first use. saveSnapshot then gets a chance to capture the
    * frame, and other codes are ignored.
    */
   void handleUpdateMessage(Message message) {
      switch(message.what) {
      case 10001:
         System.out.println("==========receiver====MESSAGE_CODE_UPDATE===m_iBitmapHandle=" + this.pixelBuffer);
         if(this.pixelBuffer != null) {
            this.bitmapLock.lock();
            byte[] data = this.pixelBuffer.getData();
            this.bitmapLock.unlock();

            System.out.println("==========receiver====MESSAGE_CODE_UPDATE==iOutBuffer=" + data + "==m_pImageView=");
            if(data != null) {
               if(this.bitmap == null) {
                  this.bitmap = Bitmap.createBitmap(this.videoWidth, this.videoHeight, Bitmap.Config.RGB_565);
               }

               ByteBuffer buffer = ByteBuffer.wrap(data);
               this.bitmap.copyPixelsFromBuffer(buffer);
               this.saveSnapshot(this.bitmap);
               System.out.println("==========receiver====MESSAGE_CODE_UPDATE==m_lLastBitmap=" + this.bitmap);
               return;
            }
         }
      default:
      }
   }

   /**
    * Acts only while capture is set, and clears the flag once a request reaches a reported result,
    * so one request saves at most one frame. Results go to callback.onStatus with 301 on success
    * and -301 on any failure.
    */
   void saveSnapshot(Bitmap frame) {
      if(this.capture) {
         Bitmap copy;
         int byteCount;
         try {
            // The byte count is rowBytes times height; for a 1280×720 RGB_565 frame that is 2560 ×
            // 720 = 1,843,200. It is passed to findCaptureImagePath together with the context.
            copy = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight());
            byteCount = copy.getRowBytes() * copy.getHeight();
         } catch (OutOfMemoryError e) {
            Message message = new Message();
            message.what = 10004;
            message.arg1 = -301;
            message.obj = "抓图失败";
            this.capture = false;
            if(this.callback != null) {
               this.callback.onStatus(message.arg1, 1, (String)message.obj, null);
               return;
            }

            return;
         }

         if(this.context != null) {
            String path = GlobalDefine.findCaptureImagePath(this.context, byteCount);
            // A null path and the GlobalDefine.noMemoryMessage value both end the capture with
            // code -301.
            if(path == null) {
               Message message = new Message();
               message.what = 10004;
               message.obj = "没有可存储的路径";
               message.arg1 = -301;
               this.capture = false;
               if(this.callback != null) {
                  this.callback.onStatus(message.arg1, 1, (String)message.obj, null);
                  return;
               }

               return;
            }

            if(path.equals(GlobalDefine.noMemoryMessage)) {
               Message message = new Message();
               message.what = 10004;
               message.obj = "抓图失败,因为内存不足，请腾出足够的空间，再抓拍";
               message.arg1 = -301;
               this.capture = false;
               if(this.callback != null) {
                  this.callback.onStatus(message.arg1, 1, (String)message.obj, null);
                  return;
               }

               return;
            }

            boolean failed;
            try {
               ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
               // Encodes at JPEG quality 100 into memory, then writes the whole array to the file.
               // When GlobalDefine.appContext is set, the media scanner broadcast makes the new
               // file visible to gallery apps.
               copy.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
               byte[] jpeg = jpegStream.toByteArray();
               OutputStream fileStream = new FileOutputStream(path);
               fileStream.write(jpeg);
               fileStream.close();
               if(GlobalDefine.appContext != null) {
                  Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                  intent.setData(Uri.fromFile(new File(path)));
                  GlobalDefine.appContext.sendBroadcast(intent);
               }

               this.capture = false;
               failed = false;
            } catch (IOException e) {
               Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
               failed = true;
            }

            // The copy is recycled whether or not the write failed. An IOException leaves failed
            // true and reports -301.
            copy.recycle();
            Message result = new Message();
            result.what = 10004;
            result.arg1 = -301;
            if(!failed) {
               result.arg1 = 301;
            }

            String text;
            if(failed) {
               text = "抓图失败";
            } else {
               text = "抓图成功";
            }

            result.obj = text;
            this.capture = false;
            if(this.callback != null) {
               this.callback.onStatus(result.arg1, 1, (String)result.obj, null);
            }
         }
      }

   }

   void release() {
      this.releaseResources();
   }

   /**
    * Clearing ready and decodeRunning first makes isStopped true, so decodeLoop and onVideoData2
    * stop at their next check. The decoder, queue and pixel buffer are then freed on
    * ResourceReleaseThread2, so this call does not wait on decodeLock or queueLock.
    */
   public void releaseResources() {
      this.ready = false;
      this.decodeRunning = false;
      System.out.println("ReleaseResource=======");
      this.playing = false;
      this.rgbBuffer = null;
      synchronized(VideoChannel.class) {
         if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
         }
      }

      (new ResourceReleaseThread2(this)).start();
   }

   /**
    * Big-endian: 0x01020304 becomes {1, 2, 3, 4}, most significant byte first.
    */
   public byte[] intToBytes(int value) {
      byte[] bytes = new byte[4];
      for (int i = 0; i < 4; i++) {
         bytes[i] = (byte) (value >>> (24 - i * 8));
      }

      return bytes;
   }

   /**
    * Reads the bytes as an unsigned little-endian count of seconds since the epoch, last byte most
    * significant, and formats the result in the default time zone. Example: {0x10, 0x00} gives 16
    * seconds, and an empty array gives the epoch. With more than eight bytes only the first eight
    * count.
    */
   public String bytesToTime(byte[] bytes) {
      long seconds = 0L;
      int length = bytes.length;
      int index = 0;

      while(true) {
         if(index < length) {
            int value = bytes[length - 1 - index] & 255;
            seconds = seconds << 8 | (long)value;
            ++index;
            continue;
         }

         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date date = new Date(1000L * seconds);
         return format.format(date);
      }
   }

   /**
    * Same byte order as bytesToTime, but the value is taken as milliseconds. Example: {0xE8, 0x03}
    * is 3 × 256 + 232 = 1000 ms, one second after the epoch.
    */
   public String bytesToTimeMillis(byte[] bytes) {
      long millis = 0L;
      int length = bytes.length;
      int index = 0;

      while(true) {
         if(index < length) {
            int value = bytes[length - 1 - index] & 255;
            millis = millis << 8 | (long)value;
            ++index;
            continue;
         }

         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date date = new Date(millis);
         return format.format(date);
      }
   }

   /**
    * Producer side of the queue. Each packet carries an 8-byte header that is stripped. Packets
    * shorter than 8 bytes, or claiming more bytes than the array holds, are ignored. Everything is
    * ignored while isStopped is true, which includes any time before initDecoder.
    */
   public void onVideoData2(byte[] buffer, int length, int sequence) {
      System.out.println("==p2p====onVideoData()==");
      System.out.println("==p2p====onVideoData()=is_exists=" + this.isStopped());
      System.out.println("==p2p=onVideoData=m_bDecodeThreadRun=" + this.decodeRunning + "=m_iCodec=" + this.decoder);
      if(!this.isStopped()) {
         if(buffer == null || length < 8 || length > buffer.length) {
            return;
         }

         // a key frame starts with the 00 00 00 01 67 (SPS) sequence after the 8-byte header
         boolean keyFrame = length > 13 && buffer[8] == 0 && buffer[9] == 0 && buffer[10] == 0 && buffer[11] == 1 && buffer[12] == 103;

         System.out.println("-------------------------:" + keyFrame);
         // initDecoder and stopDecodeThread reset firstFrame, so after either of them non-key
         // frames are discarded until the next key frame.
         if(this.firstFrame) {
            if(!keyFrame) {
               System.out.println("iFrame return===========");
               return;
            }

            this.firstFrame = false;
         }

         StreamFrame frame = new StreamFrame(0, length - 8, keyFrame, 0L);
         frame.setName("");
         frame.sequence = sequence;
         System.out.println("===iLength===" + length + "===pBuffer.length=" + buffer.length);
         // Copies buffer[8] through buffer[length-1] into frame.data; a 1,008-byte packet gives a
         // 1,000-byte frame.
         System.arraycopy(buffer, 8, frame.data, 0, length - 8);
         if(!this.isStopped()) {
            // The calling thread sleeps in 2 ms steps while 500 or more frames are queued, so a
            // slow decoder holds back the sender instead of growing the queue.
            while(this.frameQueue != null && this.frameQueue.size() >= 500) {
               try {
                  Thread.sleep(2L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }

            // Checked again after waiting, because a stop or release may have happened in the
            // meantime.
            if(!this.isStopped()) {
               this.queueLock.lock();
               this.frameQueue.add(frame);
               this.queueLock.unlock();
               return;
            }
         }
      }

   }

   public void reportError(int code) {
      Message message = new Message();
      message.what = 10004;
      message.obj = "";
   }

   /**
    * Returns true only when decoder.init() returned non-zero and the decode thread was started. A
    * zero from init stops before anything else is allocated. firstFrame is reset so the new stream
    * must begin with a key frame.
    */
   boolean initDecoder() {
      boolean started = false;
      this.firstFrame = true;
      System.out.println("====initCode==000000====");
      this.decodeLock.lock();
      this.decoder = new H264Library();
      if(this.decoder == null) {
         this.decodeLock.unlock();
      } else if(this.decoder.init() == 0) {
         this.decodeLock.unlock();
      } else {
         this.decodeLock.unlock();
         // These must exist before decodeRunning is set, because onVideoData2 and decodeLoop use
         // frameQueue and queueLock as soon as isStopped turns false.
         this.bitmapLock = new ReentrantLock();
         if(this.bitmapLock != null) {
            this.allocVideoBuffer(GlobalDefine.largeWidth, GlobalDefine.largeHeight, true);
            if(this.rgbBuffer != null) {
               this.frameQueue = new ArrayList<>();
               if(this.frameQueue != null) {
                  this.queueLock = new ReentrantLock();
                  if(this.queueLock != null) {
                     System.out.println("====initCode==m_bDecodeThreadRun====");
                     this.decodeRunning = true;
                     // The thread name includes this instance's hash code, so decode threads of
                     // several channels can be told apart.
                     this.decodeThread = new Thread(null, this.decodeTask, "Channel:" + String.valueOf(this.hashCode()) + " Decode Thread");
                     if(this.decodeThread == null) {
                        this.decodeRunning = false;
                     } else {
                        this.decodeThread.start();
                        started = true;
                     }
                  }
               }
            }
         }
      }

      return started;
   }

   /**
    * The size comes from GlobalDefine.largeWidth and largeHeight, not from width and height. With
    * force false, an existing buffer is kept. Example: 640 × 480 gives 640 × 480 × 3 + 100 =
    * 921,700 bytes.
    */
   public void allocVideoBuffer(int width, int height, boolean force) {
      if(force || this.rgbBuffer == null) {
         this.videoWidth = GlobalDefine.largeWidth;
         this.videoHeight = GlobalDefine.largeHeight;
         this.rgbBuffer = null;
         this.rgbBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight * 3 + 100];
      }

   }

   /**
    * Same allocation as allocVideoBuffer with force set, done under resetLock so that two
    * concurrent resets do not interleave their size and buffer updates.
    */
   public void resetVideoBuffer() {
      synchronized(this.resetLock) {
         this.videoWidth = GlobalDefine.largeWidth;
         this.videoHeight = GlobalDefine.largeHeight;
         System.out.println("reset_video_buffer== GlobalDefine.videoW==" + GlobalDefine.viewWidth + "==GlobalDefine.videoH==" + GlobalDefine.viewHeight);
         this.rgbBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight * 3 + 100];
      }

   }

   /**
    * Blocks the caller in 1 ms sleeps until decodeLoop's finally block clears decodeExited or the
    * decode thread has ended. Does nothing if the loop is not running.
    */
   void stopDecodeThread() {
      if(this.decodeRunning) {
         this.decodeRunning = false;
         // decodeExited is raised before the wait, so its return to false proves that decodeLoop
         // has passed its finally block.
         this.decodeExited = true;
         this.firstFrame = true;

         while(this.decodeExited && this.decodeThread != null && this.decodeThread.isAlive()) {
            try {
               Thread.sleep(1L);
            } catch (InterruptedException e) {
               Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
            }
         }

      }
   }

   /**
    * Thins a backed-up VIDEO_TYPE_C queue by removing only head frames that come before a key
    * frame, so the new head is a key frame. queueLock is taken for each single access, so
    * onVideoData2 can keep appending meanwhile.
    */
   void dropFrames() {
      this.queueLock.lock();
      // size is a snapshot taken here; frames appended later are left for the next call.
      int size = this.frameQueue.size();
      this.queueLock.unlock();
      if(!this.isStopped()) {
         int keyFrames = 0;

         int index;
         for(index = 0; index < size; ++index) {
            this.queueLock.lock();
            StreamFrame frame = this.frameQueue.get(index);
            this.queueLock.unlock();
            if(frame.keyFrame) {
               ++keyFrames;
            }
         }

         // With no key frame queued, nothing is dropped.
         if(keyFrames != 0) {
            if(keyFrames >= 1) {
               while(size > 0) {
                  if(this.isStopped()) {
                     return;
                  }

                  this.queueLock.lock();
                  StreamFrame frame = this.frameQueue.get(0);
                  this.queueLock.unlock();
                  if(this.isStopped()) {
                     return;
                  }

                  if(frame.keyFrame) {
                     break;
                  }

                  if(this.isStopped()) {
                     return;
                  }

                  frame.clearData();
                  this.queueLock.lock();
                  this.frameQueue.remove(0);
                  this.queueLock.unlock();
                  --size;
               }
            }

            if(!this.isStopped()) {
               this.queueLock.lock();
               int remaining = this.frameQueue.size();
               this.queueLock.unlock();
               // Phase two runs only if more than 20 frames remain and more than one key frame was
               // counted. It drops the head key frame and the non-key frames after it, up to the
               // next key frame. Continuing the example: 23 > 20, so I, P and P are removed and 20
               // frames remain, headed by the second I.
               if(remaining > 20 && keyFrames > 1 && !this.isStopped()) {
                  this.queueLock.lock();
                  StreamFrame head = this.frameQueue.get(0);
                  head.clearData();
                  this.frameQueue.remove(0);
                  this.queueLock.unlock();
                  if(!this.isStopped()) {
                     while(remaining > 0 && !this.isStopped()) {
                        this.queueLock.lock();
                        StreamFrame frame = this.frameQueue.get(0);
                        this.queueLock.unlock();
                        if(this.isStopped() || frame.keyFrame) {
                           return;
                        }

                        if(this.isStopped()) {
                           return;
                        }

                        frame.clearData();
                        this.queueLock.lock();
                        this.frameQueue.remove(0);
                        this.queueLock.unlock();
                        --remaining;
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Decodes one frame into rgbBuffer under decodeLock. If the decoder then reports a picture
    * (isAvailable() > 0), the pixels move into pixelBuffer and bitmap, and bitmap and the frame's
    * sequence go to callback.onBitmap. A decode exception is logged, and the method carries on to
    * the availability check.
    */
   void decodeFrame(StreamFrame frame) {
      if(!this.isStopped()) {
         System.out.println("");
         if(!this.isStopped()) {
            this.decodeLock.lock();
            frame.getName();
            int sequence = frame.sequence;
            try {
               System.out.println("===DecodeVideoFrame====00000000==m_iVideoWidth==" + this.videoWidth + "==m_iVideoHeight=" + this.videoHeight + "===m_iRGBBuffer.length==" + this.rgbBuffer.length + "=iFrameAtom.m_iFrameBuffer===" + frame.data + "===iFrameAtom.m_iFrameLen==" + frame.length + "=====m_iCodec==" + this.decoder + "===m_iCodec.w==" + this.decoder.getWidth() + "===m_iCodec.h===" + this.decoder.getHeight());

               try {
                  this.decoder.decode(frame.data, frame.length, this.rgbBuffer, this.rgbBuffer.length);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               System.out.println("=getDecodeResult=" + this.decoder.isAvailable() + "===DecodeVideoFrame==iFrameAtom.m_iFrameLen==" + frame.length + "=m_iVideoWidth==" + this.videoWidth + "=m_iVideoHeight==" + this.videoHeight + "==m_iRGBBuffer===" + this.rgbBuffer + "===iFrameAtom.m_iFrameBuffer==" + frame.data);
            } finally {
               this.decodeLock.unlock();
            }
            if(!this.isStopped()) {
               if(this.decoder.isAvailable() > 0) {
                  int width = this.decoder.getWidth();
                  int height = this.decoder.getHeight();
                  boolean resized = false;
                  // A size change, or the first decoded picture, replaces pixelBuffer and discards
                  // bitmap, so both are rebuilt at the decoder's width and height. Example: a
                  // change from 1280×720 to 640×360 sets resized and allocates BmpBuffer(640,
                  // 360).
                  if(this.videoWidth != width || this.videoHeight != height || this.pixelBuffer == null) {
                     resized = true;
                     this.videoWidth = width;
                     this.videoHeight = height;
                     if(this.pixelBuffer != null) {
                        this.pixelBuffer.release();
                        this.pixelBuffer = null;
                     }

                     // bitmap is swapped under the class-wide monitor because the release paths on
                     // other threads recycle it under the same monitor.
                     synchronized(VideoChannel.class) {
                        if(this.bitmap != null) {
                           if(!this.bitmap.isRecycled()) {
                              this.bitmap.recycle();
                           }

                           this.bitmap = null;
                        }
                     }

                     this.pixelBuffer = new BmpBuffer(this.videoWidth, this.videoHeight);
                  }

                  if(!this.isStopped()) {
                     this.bitmapLock.lock();
                     // bitmapLock is the same lock handleUpdateMessage takes when it reads
                     // pixelBuffer.
                     this.pixelBuffer.setFrame(this.rgbBuffer, this.videoWidth, this.videoHeight);
                     this.bitmapLock.unlock();
                     if(!this.isStopped()) {
                        // After a resize, rgbBuffer is reallocated for the next frame, again at
                        // the largeWidth × largeHeight size.
                        if(resized) {
                           this.rgbBuffer = null;
                           this.rgbBuffer = new byte[GlobalDefine.largeWidth * GlobalDefine.largeHeight * 3 + 100];
                        }

                        if(this.pixelBuffer != null) {
                           this.bitmapLock.lock();
                           byte[] data = this.pixelBuffer.getData();
                           this.bitmapLock.unlock();

                           if(data != null && !this.isStopped()) {
                              synchronized(VideoChannel.class) {
                                 if(this.bitmap == null) {
                                    this.bitmap = Bitmap.createBitmap(this.videoWidth, this.videoHeight, Bitmap.Config.RGB_565);
                                 }
                              }

                              if(!this.isStopped()) {
                                 ByteBuffer buffer = ByteBuffer.wrap(data);
                                 if(!this.isStopped()) {
                                    synchronized(VideoChannel.class) {
                                       if(this.bitmap != null && !this.bitmap.isRecycled()) {
                                          this.bitmap.copyPixelsFromBuffer(buffer);
                                       }
                                    }

                                    // saveSnapshot copies the bitmap before the listener receives
                                    // it, so a pending capture saves this exact picture.
                                    this.saveSnapshot(this.bitmap);
                                    if(this.callback != null) {
                                       this.callback.onBitmap(this.bitmap, sequence);
                                       return;
                                    }
                                 }
                              }
                           }
                        }

                     }
                  }
               } else {
                  System.out.println("decode vedio frame fail");
               }
            }
         }
      }
   }

   /**
    * Consumer loop on the decode thread. Each pass peeks at the head frame, paces or thins by
    * playMode, decodes the frame and only then clears and removes it, so the queue length still
    * counts the frame being decoded. The loop ends when isStopped turns true or an exception
    * escapes. The finally block clears decodeExited for stopDecodeThread.
    */
   public void decodeLoop() {
      try {
         // Computed once per thread start. Example: duration 300 and frameRate 15 give maxProgress
         // 20 and frameDelay 1000/15 - 25 = 66 - 25 = 41 ms. frameRate 50 gives 20 - 25, which is
         // clamped to 0.
         long maxProgress = (long)Math.floor((float)this.duration / this.frameRate);
         long frameDelay = this.targetDuration / (long)this.frameRate - 25L;
         if(frameDelay < 0L) {
            frameDelay = 0L;
         }
         this.playing = true;

         while(this.decodeRunning) {
            if(this.isStopped()) {
               return;
            }

            if(this.frameQueue != null) {
               // While VIDEO_TYPE_B playback is paused, frames stay queued and the loop goes
               // straight to its next pass.
               if(this.playMode == DeviceConnection2.VIDEO_TYPE_B && !this.playing) {
                  continue;
               }

               this.queueLock.lock();
               int size = this.frameQueue.size();
               this.queueLock.unlock();
               if(this.isStopped()) {
                  return;
               }

               // An empty queue is polled again after 1 ms.
               if(size <= 0) {
                  Thread.sleep(1L);
               } else {
                  // VIDEO_TYPE_C thins the queue once more than 20 frames are waiting.
                  if(size > 20 && this.playMode == DeviceConnection2.VIDEO_TYPE_C) {
                     this.dropFrames();
                  }

                  if(this.isStopped()) {
                     return;
                  }

                  this.queueLock.lock();
                  StreamFrame frame = this.frameQueue.get(0);
                  this.queueLock.unlock();
                  if(this.isStopped()) {
                     return;
                  }

                  if(frame != null) {
                     int sequence = frame.sequence;
                     if(this.playMode == DeviceConnection2.VIDEO_TYPE_B) {
                        // Maps the frame's sequence onto 0..maxProgress and clamps the result.
                        // Example: sequence 150 with duration 300 and maxProgress 20 gives 10, and
                        // sequence 600 would give 40, which is capped at 20.
                        long progress = (long)((float)sequence / (float)this.duration * (float)maxProgress);
                        if(progress > maxProgress) {
                           progress = maxProgress;
                        }

                        if(progress < 0L) {
                           progress = 0L;
                        }

                        DateUtil.formatDuration(progress);
                        // VIDEO_TYPE_B frames are spaced by frameDelay, so playback follows the
                        // frame rate rather than decoding speed.
                        Thread.sleep(frameDelay);
                     }

                     if(this.isStopped()) {
                        return;
                     }

                     this.decodeFrame(frame);
                     frame.clearData();
                     if(this.isStopped()) {
                        return;
                     }

                     // The removal is guarded because clearFrameQueueAsync or releaseAll may
                     // already have emptied or discarded the queue.
                     this.queueLock.lock();
                     if(this.frameQueue != null && this.frameQueue.size() > 0) {
                        this.frameQueue.remove(0);
                     }

                     this.queueLock.unlock();
                  }
               }
            }
         }
      } catch (InterruptedException e) {
         Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
         return;
      } catch (Exception e) {
         e.printStackTrace();
         this.decodeRunning = false;
         return;
      } finally {
         this.decodeExited = false;
      }

   }

   /**
    * True before initDecoder, after any stop or release, and once ResourceReleaseThread2 has
    * discarded the decoder.
    */
   public boolean isStopped() {
      return !this.decodeRunning || this.decoder == null;
   }

   /**
    * Drops every queued frame on a QueueClearThread and resumes playback. decodeLoop's guarded
    * removal tolerates the queue emptying under it.
    */
   public void clearFrameQueueAsync() {
      this.playing = true;
      (new QueueClearThread(this)).start();
   }

   /**
    * Only affects VIDEO_TYPE_B, because decodeLoop checks playing in that mode alone.
    */
   public void pausePlayback() {
      this.playing = false;
   }

   public void resumePlayback() {
      this.playing = true;
   }

   /**
    * Synchronous cleanup. It recycles bitmap, clears each queued frame's data and discards the
    * queue under queueLock, then releases pixelBuffer. Unlike releaseResources, it leaves
    * decodeRunning and the decoder untouched.
    */
   public void releaseAll() {
      this.playing = false;
      this.rgbBuffer = null;
      synchronized(VideoChannel.class) {
         if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
         }
      }

      // Each frame's data is cleared before the frame is removed, and the queue is set to null
      // while queueLock is still held.
      if(this.frameQueue != null) {
         this.queueLock.lock();
         try {
            while(this.frameQueue.size() > 0) {
               StreamFrame frame = this.frameQueue.get(0);
               if(frame != null) {
                  frame.clearData();
               }

               this.frameQueue.remove(0);
            }

            this.frameQueue = null;
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            this.queueLock.unlock();
         }
      }

      if(this.pixelBuffer != null) {
         this.pixelBuffer.release();
         this.pixelBuffer = null;
      }

      synchronized(VideoChannel.class) {
         if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
         }
      }

      System.gc();
   }
}
