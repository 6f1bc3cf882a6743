// Stand-in support for the relay: the device frame the control centre and its RF devices speak inside DoorParcel
// 0x1100 / 0x1101 (layout as src/main/resources/device_config.xml gives it: type, 3-byte id, ',', data length,
// ',', repeat flag, command, value, ',', check byte = sum of type, id, length, flag, command and value).
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public final class DeviceFrame {

    /** The device type (first byte of the serial number), 0-255. */
    public int type;
    /** The serial number: type and id in hex, 8 characters, lower case as the app writes it. */
    public String sn;
    public byte flag;
    public byte cmd;
    public byte[] value = new byte[0];

    /** The frame in a DoorParcel payload, or null when it is not a well-formed device frame. */
    public static DeviceFrame decode(byte[] data) {
        if (data == null || data.length < 11 || data[4] != ',' || data[6] != ',') {
            return null;
        }
        int len = data[5] & 0xff;
        if (len < 2 || 7 + len + 2 > data.length || data[7 + len] != ',') {
            return null;
        }
        byte sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += data[i];
        }
        for (int i = 5; i < 7 + len; i++) {
            if (i != 6) {
                sum += data[i];
            }
        }
        if (sum != data[8 + len]) {
            return null;
        }
        DeviceFrame frame = new DeviceFrame();
        frame.type = data[0] & 0xff;
        frame.sn = String.format(Locale.ROOT, "%02x%02x%02x%02x", data[0] & 0xff, data[1] & 0xff, data[2] & 0xff,
                data[3] & 0xff);
        frame.flag = data[7];
        frame.cmd = data[8];
        frame.value = new byte[len - 2];
        System.arraycopy(data, 9, frame.value, 0, frame.value.length);
        return frame;
    }

    /** A device frame for the given serial number (8 hex characters), command and value. */
    public static byte[] encode(String sn, byte cmd, byte[] value) {
        byte[] head = hex(sn);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, 4);
        out.write(',');
        out.write(2 + value.length);
        out.write(',');
        out.write(0);
        out.write(cmd);
        out.write(value, 0, value.length);
        out.write(',');
        byte sum = (byte) (head[0] + head[1] + head[2] + head[3] + 2 + value.length + cmd);
        for (byte b : value) {
            sum += b;
        }
        out.write(sum);
        return out.toByteArray();
    }

    /** The payload of a 0x1101 reply: the result as a digit, ',' and the device's frame. */
    public static byte[] reply(int result, String sn, byte cmd, byte[] value) {
        byte[] frame = encode(sn, cmd, value);
        byte[] out = new byte[frame.length + 2];
        out[0] = (byte) ('0' + result);
        out[1] = ',';
        System.arraycopy(frame, 0, out, 2, frame.length);
        return out;
    }

    static byte[] hex(String sn) {
        byte[] out = new byte[4];
        for (int i = 0; i < 4 && 2 * i + 2 <= sn.length(); i++) {
            out[i] = (byte) Integer.parseInt(sn.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
