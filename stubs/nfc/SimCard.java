/*
 * Stands in for the city's contactless CPU card (an ISO 14443-4 / ISO 7816 e-purse card held to the
 * phone's NFC reader): a small simulated card that answers the APDUs the app sends, computing each
 * answer from its state (face number, card type, balance, start and expiry dates, city code, PIN,
 * transaction records) and keeping what is written. The cards are seeded from stubs/nfc/cards.json.
 */
package nfc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One simulated card. Files: ADF1 (file id 1001, the city application) with the public basic
 * information file 0x15 (30 bytes: city code at 2-3, application serial at 10-19, start date at 20-23
 * and expiry at 24-27, dates in BCD yyyyMMdd) and the cyclic record file 0x18 (transaction records,
 * newest first). Its select answer (FCI, 38 bytes) carries the 8-byte serial (the face number in
 * BCD) at 20-27 and the card type at 36. The tag's UID is the face number as an unsigned big-endian
 * number (7 bytes), the way the app reads the face number.
 *
 * APDUs: SELECT by file id (00 A4 00|02 00 02 fid) and by name (00 A4 04 00 AID: 6A82, only ADF1 is
 * on these cards), VERIFY PIN (00 20), GET CHALLENGE (00 84), READ BINARY (00 B0, by SFI or current
 * file), UPDATE BINARY (00 D6 after the PIN; 04 D6 with a 4-byte MAC after GET CHALLENGE), READ
 * RECORD (00 B2), APPEND RECORD (00 E2), UPDATE RECORD (00 DC), GET BALANCE (80 5C 00 02),
 * INITIALIZE FOR LOAD (80 50 00 02, after the PIN: balance 4, online counter 2, key version 1,
 * algorithm 1, random 4, MAC1 4) and CREDIT FOR LOAD (80 52: adds the amount, counts the load and
 * answers the TAC). Nothing in the app checks MAC1 or the TAC: each is the first 4 bytes of
 * SHA-256 over the face number and the data it covers. The card does not check MAC2 or the update
 * MAC (it holds no issuer key); it requires the load to be initialized or the challenge to be fresh.
 */
public final class SimCard {

    private static Map<String, SimCard> cards;

    public final String name;
    public final String face;
    public final int type;
    public int balance;
    public int onlineCounter;
    private final String pin;
    private final byte[] basicInfo = new byte[30];
    private final List<byte[]> records = new ArrayList<>();

    // the session with the reader, from connect on
    private boolean inAdf1;
    private int currentFile = -1;
    private boolean pinVerified;
    private byte[] challenge;
    private int challenges;
    private byte[] loadInit;

    private SimCard(JSONObject seed) {
        name = seed.getString("name");
        face = seed.getString("face");
        type = seed.getIntValue("type");
        balance = seed.getIntValue("balance");
        pin = seed.getString("pin");
        String expiry = seed.getString("expiry");
        if ("end-of-year".equals(expiry)) {
            expiry = LocalDate.now().getYear() + "1231";
        }
        byte[] city = bcd(seed.getString("city"));
        System.arraycopy(city, 0, basicInfo, 2, 2);
        basicInfo[8] = 0x01;
        basicInfo[9] = 0x01;
        System.arraycopy(bcd(face), 0, basicInfo, 12, 8);
        System.arraycopy(bcd(seed.getString("start")), 0, basicInfo, 20, 4);
        System.arraycopy(bcd(expiry), 0, basicInfo, 24, 4);
        for (Object record : seed.getJSONArray("records")) {
            records.add(bcd((String) record));
        }
    }

    /** The card of that name in cards.json; its state lasts as long as the process, or until {@link #reset()}. */
    public static synchronized SimCard get(String name) {
        if (cards == null) {
            cards = new HashMap<>();
            try {
                JSONArray seeds = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "nfc", "cards.json")),
                        StandardCharsets.UTF_8)).getJSONArray("cards");
                for (int i = 0; i < seeds.size(); i++) {
                    SimCard card = new SimCard(seeds.getJSONObject(i));
                    cards.put(card.name, card);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stubs/nfc/cards.json", e);
            }
        }
        SimCard card = cards.get(name);
        if (card == null) {
            throw new IllegalArgumentException("no card " + name + " in stubs/nfc/cards.json");
        }
        return card;
    }

    /** All cards back to their seed. */
    public static synchronized void reset() {
        cards = null;
    }

    /** The UID the reader sees: the face number as an unsigned big-endian number. */
    public byte[] uid() {
        byte[] bytes = new BigInteger(face).toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    /** The expiry date on the card, yyyyMMdd. */
    public String expiry() {
        return hex(basicInfo, 24, 4);
    }

    /** The card's transaction records, newest first. */
    public List<byte[]> records() {
        return records;
    }

    /** The card enters the field: a new session, nothing selected. */
    public synchronized void connect() {
        inAdf1 = false;
        currentFile = -1;
        pinVerified = false;
        challenge = null;
        loadInit = null;
    }

    /** Answers one command APDU with its data and status word. */
    public synchronized byte[] transceive(byte[] apdu) {
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int cla = apdu[0] & 0xFF;
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc)) : new byte[0];
        int le = apdu.length == 5 ? apdu[4] & 0xFF : 0;
        if (cla == 0x00 && ins == 0xA4) {
            return select(p1, data);
        }
        if (cla == 0x00 && ins == 0x20) {
            return verify(data);
        }
        if (cla == 0x00 && ins == 0x84) {
            challenge = Arrays.copyOf(digest("challenge", new byte[] {(byte) ++challenges}), le == 0 ? 8 : le);
            return ok(challenge);
        }
        if (!inAdf1) {
            return sw(0x6985);
        }
        switch ((cla << 8) | ins) {
            case 0x00B0:
                return readBinary(p1, p2, le);
            case 0x00D6:
            case 0x04D6:
                return updateBinary(cla, p1, p2, data);
            case 0x00B2:
                return (p2 >> 3) != 0x18 && (p2 >> 3) != 0 ? sw(0x6A82)
                        : p1 < 1 || p1 > records.size() ? sw(0x6A83) : ok(records.get(p1 - 1));
            case 0x00E2:
                if ((p2 >> 3) != 0x18) {
                    return sw(0x6A82);
                }
                records.add(0, data);
                while (records.size() > 10) {
                    records.remove(records.size() - 1);
                }
                return sw(0x9000);
            case 0x00DC:
                if (p1 < 1 || p1 > records.size()) {
                    return sw(0x6A83);
                }
                records.set(p1 - 1, data);
                return sw(0x9000);
            case 0x805C:
                return p2 == 0x02 ? ok(ByteBuffer.allocate(4).putInt(balance).array()) : sw(0x6A86);
            case 0x8050:
                return initializeForLoad(p2, data);
            case 0x8052:
                return creditForLoad(data);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(int p1, byte[] data) {
        if (p1 == 0x04) {
            return sw(0x6A82); // by name: no other application (e.g. the interconnect ADF2) on these cards
        }
        int fid = data.length == 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : -1;
        if (fid == 0x3F00) {
            inAdf1 = false;
            currentFile = -1;
            return ok(new byte[] {0x6F, 0x04, (byte) 0x84, 0x02, 0x3F, 0x00});
        }
        if (fid == 0x1001) {
            inAdf1 = true;
            currentFile = -1;
            byte[] fci = new byte[38];
            byte[] head = {0x6F, 0x24, (byte) 0x84, 0x02, 0x10, 0x01, (byte) 0xA5, 0x1E, (byte) 0x9F, 0x0C, 0x1B};
            System.arraycopy(head, 0, fci, 0, head.length);
            System.arraycopy(basicInfo, 2, fci, 11, 2);
            System.arraycopy(bcd(face), 0, fci, 20, 8);
            System.arraycopy(basicInfo, 20, fci, 28, 8);
            fci[36] = (byte) type;
            fci[37] = 0x01;
            return ok(fci);
        }
        if (inAdf1 && (fid == 0x0015 || fid == 0x0018)) {
            currentFile = fid;
            return sw(0x9000);
        }
        return sw(0x6A82);
    }

    private byte[] verify(byte[] data) {
        pinVerified = hex(data, 0, data.length).equals(pin);
        return sw(pinVerified ? 0x9000 : 0x63C2);
    }

    private byte[] readBinary(int p1, int p2, int le) {
        int file = (p1 & 0x80) != 0 ? p1 & 0x1F : currentFile;
        int offset = (p1 & 0x80) != 0 ? p2 : ((p1 << 8) | p2);
        if (file != 0x15) {
            return sw(file < 0 ? 0x6986 : 0x6A82);
        }
        if (offset > basicInfo.length) {
            return sw(0x6B00);
        }
        int end = le == 0 ? basicInfo.length : Math.min(basicInfo.length, offset + le);
        return ok(Arrays.copyOfRange(basicInfo, offset, end));
    }

    private byte[] updateBinary(int cla, int p1, int p2, byte[] data) {
        int file = (p1 & 0x80) != 0 ? p1 & 0x1F : currentFile;
        int offset = (p1 & 0x80) != 0 ? p2 : ((p1 << 8) | p2);
        if (cla == 0x04) {
            // secure messaging: the last 4 bytes are the MAC over the fresh challenge
            if (challenge == null || data.length < 5) {
                return sw(0x6988);
            }
            challenge = null;
            data = Arrays.copyOf(data, data.length - 4);
        } else if (!pinVerified) {
            return sw(0x6982);
        }
        if (file != 0x15) {
            return sw(file < 0 ? 0x6986 : 0x6A82);
        }
        if (offset + data.length > basicInfo.length) {
            return sw(0x6B00);
        }
        System.arraycopy(data, 0, basicInfo, offset, data.length);
        return sw(0x9000);
    }

    private byte[] initializeForLoad(int p2, byte[] data) {
        if (p2 != 0x02 || data.length < 11) {
            return sw(p2 != 0x02 ? 0x6A86 : 0x6700);
        }
        if (!pinVerified) {
            return sw(0x6982);
        }
        int amount = ByteBuffer.wrap(data, 1, 4).getInt();
        if (amount < 0 || (long) balance + amount > 100000) {
            return sw(0x6985); // a card holds at most 1000.00 yuan
        }
        byte[] random = Arrays.copyOf(digest("load", data, new byte[] {(byte) ++challenges}), 4);
        byte[] counter = {(byte) (onlineCounter >> 8), (byte) onlineCounter};
        byte[] mac1 = Arrays.copyOf(digest("mac1", ByteBuffer.allocate(4).putInt(balance).array(), data, random, counter), 4);
        loadInit = data;
        return ok(ByteBuffer.allocate(16).putInt(balance).put(counter).put((byte) 0x01).put((byte) 0x00)
                .put(random).put(mac1).array());
    }

    private byte[] creditForLoad(byte[] data) {
        if (loadInit == null) {
            return sw(0x6985);
        }
        if (data.length < 11) {
            return sw(0x6700);
        }
        balance += ByteBuffer.wrap(loadInit, 1, 4).getInt();
        onlineCounter++;
        byte[] tac = Arrays.copyOf(digest("tac", ByteBuffer.allocate(4).putInt(balance).array(), loadInit, data), 4);
        loadInit = null;
        return ok(tac);
    }

    private byte[] digest(String what, byte[]... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update((face + what).getBytes(StandardCharsets.UTF_8));
            for (byte[] part : parts) {
                sha.update(part);
            }
            return sha.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, data.length);
        out.write(0x90);
        out.write(0x00);
        return out.toByteArray();
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    /** The bytes of a hex text; for a text of digits, their BCD. */
    private static byte[] bcd(String hex) {
        byte[] bytes = new BigInteger("01" + hex, 16).toByteArray();
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    private static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
