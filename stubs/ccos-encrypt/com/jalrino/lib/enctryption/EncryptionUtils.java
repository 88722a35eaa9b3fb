package com.jalrino.lib.enctryption;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for the headset library's native codec library libccos-encrypt (the JNI class
 * src/main/java/com/jalrino/lib/enctryption/EncryptionUtils.java, whose static initialiser loads
 * the .so and throws on the JVM; that file stays out of the build while this one takes its place).
 * It frames commands in plain form, without the native library's encryption:
 * "ccos", total length, kind (0x01 public, 0x02 private, 0x03 voice), then
 * private: channel, command id, item, data...; public: function id, result, data...
 * adPcmDecoder decodes IMA ADPCM (4-bit, low nibble first) to 16-bit little-endian PCM.
 */
public class EncryptionUtils {

    public static final byte[] HEADER = new byte[]{0x63, 0x63, 0x6F, 0x73};
    public static final int KIND_PUBLIC = 0x01;
    public static final int KIND_PRIVATE = 0x02;
    public static final int KIND_VOICE = 0x03;

    public static EncryptionUtils instance;

    public String appId;
    public String secretKey;
    public OnBluetoothDeviceResolver resolver;

    private static int adpcmPredictor;
    private static int adpcmIndex;

    public static EncryptionUtils getInstance() {
        if (instance == null) {
            instance = new EncryptionUtils();
        }
        return instance;
    }

    private static byte[] frame(int kind, int[] head, int[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEADER, 0, HEADER.length);
        out.write(0);
        out.write(kind);
        for (int b : head) {
            out.write(b);
        }
        if (data != null) {
            for (int b : data) {
                out.write(b);
            }
        }
        byte[] bytes = out.toByteArray();
        bytes[4] = (byte) bytes.length;
        return bytes;
    }

    public static byte[] buildPrivateCommand(int channel, int commandId, int dataLength, int... commandData) {
        return frame(KIND_PRIVATE, new int[]{channel, commandId, dataLength}, commandData);
    }

    public static byte[] buildPublicCommand(int commandId, int... commandData) {
        return frame(KIND_PUBLIC, new int[]{commandId}, commandData);
    }

    /**
     * Hands a frame from the device to the registered resolver: a private command as
     * "action_private_command_result" with the command bytes from offset 3 (channel at [3],
     * command id at [4], item at [5], data from [6]); a public function result under its action.
     */
    public static void parseCommand(byte[] commandData, int commandLength) {
        OnBluetoothDeviceResolver resolver = getInstance().resolver;
        int length = Math.min(commandLength & 0xff, commandData.length);
        if (resolver == null || length < 7) {
            return;
        }
        switch (commandData[5]) {
            case KIND_PRIVATE:
                resolver.onResolverResult("action_private_command_result", Arrays.copyOfRange(commandData, 3, length), true);
                break;
            case KIND_PUBLIC:
                String action;
                switch (commandData[6]) {
                    case 0x01:
                        action = "action_public_function_check_pid";
                        break;
                    case 0x02:
                        action = "action_public_function_cmd_fetch_device_a";
                        break;
                    case 0x03:
                        action = "action_public_function_cmd_fetch_device_b";
                        break;
                    default:
                        return;
                }
                boolean result = length > 7 && commandData[7] != 0;
                resolver.onResolverResult(action, Arrays.copyOfRange(commandData, Math.min(8, length), length), result);
                break;
        }
    }

    public static byte[] fetchIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73, 80,
            88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544,
            598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749,
            3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635,
            13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    public static synchronized byte[] adPcmDecoder(byte[] audioData, int dataLength) {
        int length = Math.min(dataLength, audioData.length);
        byte[] pcm = new byte[length * 4];
        int out = 0;
        for (int i = 0; i < length; i++) {
            for (int shift = 0; shift <= 4; shift += 4) {
                int nibble = (audioData[i] >> shift) & 0x0f;
                int step = STEP_TABLE[adpcmIndex];
                int diff = step >> 3;
                if ((nibble & 4) != 0) diff += step;
                if ((nibble & 2) != 0) diff += step >> 1;
                if ((nibble & 1) != 0) diff += step >> 2;
                adpcmPredictor += (nibble & 8) != 0 ? -diff : diff;
                adpcmPredictor = Math.max(-32768, Math.min(32767, adpcmPredictor));
                adpcmIndex = Math.max(0, Math.min(88, adpcmIndex + INDEX_TABLE[nibble]));
                pcm[out++] = (byte) adpcmPredictor;
                pcm[out++] = (byte) (adpcmPredictor >> 8);
            }
        }
        return pcm;
    }

    /**
     * A new recording starts: the ADPCM decoder starts from silence again.
     */
    public static synchronized void ready() {
        adpcmPredictor = 0;
        adpcmIndex = 0;
    }

    public void initConfigure(String appId, int datacenterIds, String secretKey, int appType) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public void registerOnBluetoothDeviceResolver(OnBluetoothDeviceResolver listener) {
        this.resolver = listener;
    }

    public interface OnBluetoothDeviceResolver {
        void onResolverResult(String address, byte[] data, boolean result);
    }
}
