/*
 * Wraps an IsoDep link to send ISO 7816-4 READ BINARY commands and splits each reply into data and
 * the trailing two-byte status word.
 */
package valvator.com.nfcutil;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

/**
 * ISO 7816-4 指令与应答
 */
public class Iso7816 {

    /**
     * 卡片应答：数据 + 两字节状态字
     */
    public static class Response {
        private final byte[] data;

        public Response(byte[] bytes) {
            // A null reply becomes an empty array, so every method still works on it and isOkey
            // returns false.
            data = bytes == null ? new byte[0] : bytes;
        }

        /** 状态字为 90 00 */
        public boolean isOkey() {
            return data.length >= 2 && data[data.length - 2] == (byte) 0x90 && data[data.length - 1] == 0x00;
        }

        /** 数据长度（不含状态字） */
        public int size() {
            // A reply shorter than two bytes reports zero data bytes, never a negative size.
            return Math.max(0, data.length - 2);
        }

        /** 数据（不含状态字） */
        public byte[] getBytes() {
            return Arrays.copyOf(data, size());
        }
    }

    /**
     * 与卡片的通讯
     */
    public static class Tag {
        private final IsoDep nfcTag;

        public Tag(IsoDep tag) {
            nfcTag = tag;
        }

        /**
         * READ BINARY：按短文件标识读取整个二进制文件（00 B0 [80|SFI] 00 00）。
         * 通讯失败时返回不成功的应答。
         */
        public Response readBinary(int sfi) {
            // Setting bit 0x80 in P1 addresses the file by SFI in its low five bits, so sfi 0x15
            // gives P1 0x95. Le 00 asks for up to 256 bytes.
            byte[] cmd = {(byte) 0x00, (byte) 0xB0, (byte) (0x80 | (sfi & 0x1F)), (byte) 0x00, (byte) 0x00};
            try {
                return new Response(nfcTag.transceive(cmd));
            } catch (IOException e) {
                // An I/O failure yields an empty response, so callers only need to test isOkey.
                return new Response(null);
            }
        }
    }
}
