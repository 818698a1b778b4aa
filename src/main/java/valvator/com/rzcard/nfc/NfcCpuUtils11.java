/*
 * Writes a new expiry date into the card's public basic file with one MAC-protected UPDATE BINARY.
 * It reports the outcome through CardWriteListener.
 */
package valvator.com.rzcard.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.nio.ByteBuffer;

import valvator.com.rzcard.util.BCDCodeUtils;

/**
 * 审验写卡：把新的有效期写入卡片
 */
public class NfcCpuUtils11 {

    public interface CardWriteListener {
        void setCardWriteSuccess();

        void setCardWriteFail();
    }

    /** 公共应用基本信息文件 0x15 中有效期（4 字节 BCD）的偏移 */
    private static final int EXPIRE_OFFSET = 24;

    private final IsoDep isoDep;
    /** 服务器按卡片随机数算出的 MAC（4 字节） */
    private final byte[] mac;
    private CardWriteListener listener;

    /**
     * @param isoDep 已连接、已选择应用并已取随机数的卡片
     * @param key    服务器返回的 MAC
     */
    public NfcCpuUtils11(IsoDep isoDep, byte[] key) {
        this.isoDep = isoDep;
        this.mac = key;
    }

    public void setOnCardWriteListener(CardWriteListener listener) {
        this.listener = listener;
    }

    /**
     * 带 MAC 的 UPDATE BINARY：04 D6 95 18 08 有效期4 MAC4
     *
     * @param expireDate 新有效期，取前 8 位数字（yyyyMMdd）
     */
    public void wirte(String expireDate) throws IOException {
        // Separators are stripped, so text in yyyy-MM-dd form also works. Only the first 8 digits
        // are packed into the 4 BCD bytes.
        String digits = expireDate == null ? "" : expireDate.replaceAll("\\D", "");
        // Bad input fails through the listener without touching the card.
        if (digits.length() < 8 || mac == null || mac.length < 4) {
            if (listener != null) {
                listener.setCardWriteFail();
            }
            return;
        }
        // The command has 13 bytes: a 5-byte header with Lc 0x08, then 4 date bytes and 4 MAC
        // bytes. P1 0x95 selects file 0x15 by SFI, and P2 is the offset 24.
        byte[] cmd = ByteBuffer.allocate(13)
                .put(new byte[]{0x04, (byte) 0xD6, (byte) (0x80 | 0x15), EXPIRE_OFFSET, 0x08})
                .put(BCDCodeUtils.str2Bcd(digits.substring(0, 8)))
                .put(mac, 0, 4)
                .array();
        // An IOException from transceive is not caught here. It reaches the caller, and no
        // listener method runs.
        boolean ok = CardManager.isOkey(isoDep.transceive(cmd));
        if (listener != null) {
            if (ok) {
                listener.setCardWriteSuccess();
            } else {
                listener.setCardWriteFail();
            }
        }
    }
}
