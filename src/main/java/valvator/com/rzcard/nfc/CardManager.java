/*
 * Builds and sends CPU wallet APDUs over IsoDep and checks replies for status 90 00. load opens
 * the tag, selects ADF1 and reads the 4-byte balance into a BaseCard. The other helpers build the
 * load and append-record commands, format bytes as hex and slice buffers for callers that manage
 * the connection themselves. transceive turns I/O errors into null and isOkey treats null as
 * failure, so callers can chain the two.
 */
package valvator.com.rzcard.nfc;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import valvator.com.rzcard.util.BCDCodeUtils;
import valvator.com.rzcard.util.LogUtil;

/**
 * CPU 卡（电子钱包）指令
 */
public final class CardManager {

    /** 前台调度：发现支持 IsoDep 的卡片 */
    public static final IntentFilter[] FILTERS = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
    /**
     * Passed together to foreground dispatch, FILTERS and TECHLISTS limit the delivered tags to
     * those that list IsoDep.
     */
    public static final String[][] TECHLISTS = {{IsoDep.class.getName()}};

    /** 选择日照通应用目录 ADF1（文件标识 1001） */
    public static final byte[] CPUADF1 = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01};
    /** 选择交通部互联互通应用目录 ADF2（AID A000000632010105） */
    public static final byte[] CPUADF2 = {0x00, (byte) 0xA4, 0x04, 0x00, 0x08,
            (byte) 0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05};
    /** 选择 ADF2 下的管理信息文件 0017 */
    public static final byte[] CPUADFFLAG = {0x00, (byte) 0xA4, 0x02, 0x00, 0x02, 0x00, 0x17};
    /** 读取当前选中的二进制文件 */
    public static final byte[] CPUADFREAD = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};
    /** 校验 PIN（123456） */
    public static final byte[] PIN = {0x00, 0x20, 0x00, 0x00, 0x03, 0x12, 0x34, 0x56};
    /** 取 4 字节随机数 */
    public static final byte[] CMD_GET_RANDOM = {0x00, (byte) 0x84, 0x00, 0x00, 0x04};
    /** 读电子钱包余额 */
    private static final byte[] CMD_GET_BALANCE = {(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};
    /** 交易记录文件的短文件标识 */
    private static final int SFI_LOG = 0x18;

    /**
     * 发送指令，通讯失败时返回 null
     */
    public static byte[] transceive(IsoDep isoDep, byte[] apdu) {
        try {
            return isoDep.transceive(apdu);
        } catch (IOException e) {
            LogUtil.e("CardManager  ---通讯失败：" + e.getMessage());
            return null;
        }
    }

    /** 应答的状态字是否为 90 00 */
    public static boolean isOkey(byte[] resp) {
        // Only the last two bytes are checked, so a reply with data followed by 90 00 also passes.
        return resp != null && resp.length >= 2
                && resp[resp.length - 2] == (byte) 0x90 && resp[resp.length - 1] == 0x00;
    }

    /** int 转 4 字节，高位在前 */
    public static byte[] intToBytesH(int value) {
        // For example, 1000 gives 00 00 03 E8, the 4-byte amount shape that initLoadCmd copies.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * 终端机编号（6 字节 BCD）：取手机号，不足 12 位前面补 0
     */
    public static byte[] getTerminal(String phone) {
        // Non-digits are dropped, longer strings keep their last 12 digits and shorter ones are
        // padded with zeros on the left. "12345678901" becomes "012345678901", and null becomes
        // twelve zeros.
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        return BCDCodeUtils.str2Bcd(digits);
    }

    /**
     * 圈存初始化（INITIALIZE FOR LOAD）：80 50 00 02 0B 密钥索引01 金额4 终端机编号6 10
     */
    public static byte[] initLoadCmd(byte[] amount, byte[] terminal) {
        // The command has 17 bytes: a 5-byte header, 11 data bytes and Le 0x10. The data is the
        // key index, 4 amount bytes and 6 terminal bytes, hence Lc 0x0B. amount needs at least 4
        // bytes and terminal at least 6, or put throws.
        return ByteBuffer.allocate(17)
                .put(new byte[]{(byte) 0x80, 0x50, 0x00, 0x02, 0x0B, 0x01})
                .put(amount, 0, 4)
                .put(terminal, 0, 6)
                .put((byte) 0x10)
                .array();
    }

    /**
     * 追加一条交易记录（APPEND RECORD，31 字节），返回卡片应答，通讯失败时返回空数组
     */
    public static byte[] writtenRecordCmd(IsoDep isoDep, byte[] record) {
        // P2 carries the SFI in its top five bits, so 0x18 << 3 gives 0xC0. Lc is the record
        // length cast to a byte, so a record can hold at most 255 bytes.
        byte[] cmd = ByteBuffer.allocate(5 + record.length)
                .put(new byte[]{0x00, (byte) 0xE2, 0x00, (byte) (SFI_LOG << 3), (byte) record.length})
                .put(record)
                .array();
        byte[] resp = transceive(isoDep, cmd);
        // Returning an empty array spares callers a null check, and isOkey rejects it.
        return resp == null ? new byte[0] : resp;
    }

    /**
     * 读取日照通卡余额，连接失败或卡片不支持时返回 null
     */
    public static BaseCard load(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return null;
        }
        try {
            isoDep.connect();
            // ADF1 is selected first so that the balance command addresses that application.
            if (!isOkey(transceive(isoDep, CPUADF1))) {
                return null;
            }
            byte[] balance = transceive(isoDep, CMD_GET_BALANCE);
            // Six bytes are the four balance bytes plus the status word.
            if (!isOkey(balance) || balance.length < 6) {
                return null;
            }
            // The first four bytes are read big-endian as fen, so 00 00 04 D2 90 00 gives 1234.
            return new BaseCard(ByteBuffer.wrap(balance, 0, 4).getInt());
        } catch (IOException e) {
            LogUtil.e("CardManager  ---读卡失败：" + e.getMessage());
            return null;
        } finally {
            try {
                // The connection is closed on every exit, including a failed select or balance
                // read.
                isoDep.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 十六进制文本，字节间以空格分隔，同时输出到日志 */
    public static String printByteString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X ", b & 0xFF));
            }
        }
        String s = sb.toString().trim();
        LogUtil.d(s);
        return s;
    }

    /** 十六进制文本（大写，无分隔） */
    public static String byteString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** 截取 src[off] 起 len 个字节 */
    public static byte[] getRandom(byte[] src, int off, int len) {
        // Arrays.copyOfRange pads with zeros when off + len runs past the end, and throws when off
        // lies beyond the array.
        return Arrays.copyOfRange(src, off, off + len);
    }
}
