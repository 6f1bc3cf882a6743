// Stand-in for the native library MP4Record behind com.beldevo.network.MP4Record (can't be had), run by
// Robolectric in place of its native methods: a plain "recording" that writes the frames it is given, one
// after another, to the named file (the H.264 stream as it came, no MP4 boxes), and tells key frames by
// their NAL types.
package standin.natives;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.beldevo.network.MP4Record")
public class ShadowMP4Record {

    private static final AtomicInteger next = new AtomicInteger();
    private static final Map<Integer, OutputStream> files = new ConcurrentHashMap<Integer, OutputStream>();

    /** Opens the file for writing; 0 when it can't be made. */
    @Implementation
    protected static int createMp4File(String fileName, int width, int height, int fps) {
        try {
            OutputStream out = new FileOutputStream(fileName);
            int handle = next.incrementAndGet();
            files.put(handle, out);
            return handle;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected static void writeMp4File(int handle, byte[] data, int length, long timestamp, int type) {
        OutputStream out = files.get(handle);
        if (out != null && data != null) {
            try {
                out.write(data, 0, Math.min(length, data.length));
            } catch (IOException e) {
                closeMp4File(handle);
            }
        }
    }

    /** 1 when the frame holds a key frame (an IDR slice or a sequence parameter set), else 0. */
    @Implementation
    protected static int checkIFrame(byte[] data, int length) {
        if (data == null) {
            return 0;
        }
        for (byte[] unit : H264Units.split(data, 0, Math.min(length, data.length))) {
            int type = H264Units.type(unit);
            if (type == H264Units.IDR_SLICE || type == H264Units.SPS) {
                return 1;
            }
        }
        return 0;
    }

    @Implementation
    protected static void closeMp4File(int handle) {
        OutputStream out = files.remove(handle);
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
