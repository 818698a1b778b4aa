/*
 * Holds a wallet balance read by CardManager.load. Static helpers derive the card face numbers and
 * the card type from tag data.
 */
package valvator.com.rzcard.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Locale;

import valvator.com.nfcutil.Iso7816;
import valvator.com.nfcutil.Util;

/**
 * 读到的卡片信息及卡号、卡类型的解析
 */
public class BaseCard {

    /** 余额，单位分 */
    private final int balance;

    BaseCard(int balance) {
        this.balance = balance;
    }

    /** 余额，单位元，保留两位小数 */
    public String getMoney() {
        // Locale.US keeps a dot as the separator, so 1234 fen gives "12.34".
        return String.format(Locale.US, "%.2f", balance / 100.0);
    }

    /**
     * 日照通卡卡面号：卡片 UID 按无符号数（高位在前）的十进制
     */
    public static String getCardFaceNum(byte[] uid) {
        if (uid == null || uid.length == 0) {
            return null;
        }
        // Signum 1 reads the UID as positive, so a leading byte such as 0x80 gives no minus sign;
        // {0x01, 0x00} gives "256".
        return new BigInteger(1, uid).toString();
    }

    /**
     * 交通部卡卡面号：ADF2 下 0x15 文件第 10~19 字节（应用序列号）。读取失败时返回 null
     */
    public static String getJtCardFaceNum(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return null;
        }
        try {
            // The tag is opened here and closed in finally on every path.
            isoDep.connect();
            if (!CardManager.isOkey(CardManager.transceive(isoDep, CardManager.CPUADF2))) {
                return null;
            }
            Iso7816.Response resp = new Iso7816.Tag(isoDep).readBinary(0x15);
            // Twenty data bytes are needed because the face number spans indexes 10 to 19. The
            // result is 20 hex characters.
            if (!resp.isOkey() || resp.size() < 20) {
                return null;
            }
            return Util.toHexString(resp.getBytes(), 10, 10);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                isoDep.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 交通部卡卡类型：管理信息文件（0017）第 11 字节，两位十六进制文本（如 "71"）。
     * 应答不成功或长度不足时返回 null
     */
    public static String getYDTCardType(byte[] resp) {
        // resp still carries the two status bytes, so at least 13 bytes guarantee that index 10 is
        // data.
        if (!CardManager.isOkey(resp) || resp.length < 13) {
            return null;
        }
        return String.format("%02X", resp[10] & 0xFF);
    }
}
