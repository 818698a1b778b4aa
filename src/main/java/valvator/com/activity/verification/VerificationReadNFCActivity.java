/*
 * Reads an NFC card held to the device while this screen is in the foreground, shows the number
 * derived from the tag id, and reports by toast whether the card and its balance could be read.
 * onResume enables foreground dispatch so discovered tags come back to this running activity
 * through onNewIntent, and onPause turns it off again. onNewIntent checks the card with judgeCard,
 * which talks to it over IsoDep and fills several fields and a UserInfoBean, then loads a BaseCard
 * through CardManager to check the balance.
 */
package valvator.com.activity.verification;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.kobjects.base64.Base64;

import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.nfcutil.Iso7816;
import valvator.com.nfcutil.Util;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.nfc.BaseCard;
import valvator.com.rzcard.nfc.CardManager;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;

public class VerificationReadNFCActivity extends CardBaseActivity implements View.OnClickListener {
    private TextView tvTitle, tvBack;
    private TextView tvContent, tv_know;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String mCardReadNum;
    private String mCardType;// 卡类型
    private String mCardNo;//唯一标识
    private String mTransTime; // 交易时间
    private String cardNumber, expireDate, cityCode,randomStr,cardtype;//卡面卡号 卡有效期
    protected static final int SFI_EXTRA = 0x15;
    private Resources res;
    private UserInfoBean userInfoBean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verification_read_nfc);
        initUI();
        initListener();
        // FLAG_ACTIVITY_SINGLE_TOP lets the dispatched tag intent reach onNewIntent of this
        // running instance instead of starting another copy.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        initLoading("读取余额中...");
    }

    private void initUI() {
        tvTitle = (TextView) findViewById(com.zenvafen.R.id.tv_title);
        tv_know = (TextView) findViewById(R.id.tv_know);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvContent = (TextView) findViewById(com.zenvafen.R.id.tv_content);
        tvTitle.setText("NFC识卡");
    }

    @Override
    protected void initVariables() {

    }

    private void initListener() {
        tv_know.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_back) {
            finish();
        } else if (i == R.id.tv_know) {
            startActivity(new Intent(VerificationReadNFCActivity.this, VerificationStartActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tech-discovered intents are handled, matching the filters and tech lists given to
        // foreground dispatch in onResume.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tagFromIntent.getTechList();
            for (String s : techList) {
                LogUtil.d("tech=" + s);
            }
            // The loading state is switched on here, and every return path below switches it off
            // again.
            loadingState(true);
            if (!judgeCard(tagFromIntent)) {
                loadingState(false);
                ToastUtil.getInstance().toast("无法识别卡片");
                return;
            }
            if (tagFromIntent == null) {
                loadingState(false);
                ToastUtil.getInstance().toast("无法识别卡片");
                return;
            }
            mCardReadNum = BaseCard.getCardFaceNum(tagFromIntent.getId());
            if (TextUtils.isEmpty(mCardReadNum)) {
                loadingState(false);
                ToastUtil.getInstance().toast("读取卡号失败");
                return;
            }
            tvContent.setText(mCardReadNum);
            BaseCard card = CardManager.load(tagFromIntent);
            // The balance is only checked for presence to choose the toast; it is not shown, and
            // tvContent keeps the card face number.
            if (card == null || TextUtil.isEmpty(card.getMoney())) {
                ToastUtil.getInstance().toast("读取余额失败");
            } else {
                ToastUtil.getInstance().toast("读取信息成功");
            }
            loadingState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // Foreground dispatch must be enabled while resumed and disabled in onPause, so tags
            // reach this screen only while it is visible.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
        }
        judgeNfc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    private void judgeNfc() {
        if (mNfcAdapter == null) {
            ToastUtil.getInstance().toast(R.string.without_nfc);
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
            ToastUtil.getInstance().toast(R.string.open_nfc);
        }

    }

    private boolean judgeCard(Tag tagFromIntent) {
        res = getResources();
        IsoDep isoDep = IsoDep.get(tagFromIntent);
        if (isoDep == null) {
            return false;
        }
        // A failed connect is only logged here; the isConnected check that follows turns it into a
        // false return.
        try {
            isoDep.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isoDep.isConnected()) {
            return false;
        }

        LogUtil.d("-----------------选择CPU卡ADF1目录（CPU卡）--------------");
        // The select response must pass CardManager.isOkey; otherwise the tag is treated as a card
        // that cannot be recognised.
        byte[] rsp = CardManager.transceive(isoDep, CardManager.CPUADF1);
        if (!CardManager.isOkey(rsp)) {
            return false;
        }

        LogUtil.d("-----------------卡序列号--------------");
        // The start offset works out to rsp.length - 20, and eight bytes are copied from there;
        // with a 40-byte response that is bytes 20 to 27.
        byte[] cardStaticcardNumbers = subByte(rsp, rsp.length - 1 - 2 - 30 + 13, 8);
        LogUtil.d("-----------------卡序列号--------------" + cardStaticcardNumbers);
        bytesToHexString(cardStaticcardNumbers);
        // The fourth byte from the end is kept as a signed decimal string, so a byte 0x81 becomes
        // "-127".
        mCardType = String.valueOf(rsp[rsp.length - 1 - 3]);
        cardtype= Base64.encode(cardStaticcardNumbers);
        LogUtil.d("---------卡类型---------" + mCardType);
        mCardNo= Base64.encode(cardStaticcardNumbers);
        cardNumber = BaseCard.getCardFaceNum(tagFromIntent.getId());
        Iso7816.Response rapdu = new Iso7816.Tag(isoDep).readBinary(SFI_EXTRA);

        expireDate = parseInfo(rapdu);
        getSerial(rapdu, 4, false);
        cityCode = getCity(rapdu);
        LogUtil.d("-----------------卡片认证PIN--------------");
        byte[] pinStatics = CardManager.transceive(isoDep, CardManager.PIN);
        byte[] bytes1 = CardManager.transceive(isoDep, CardManager.CMD_GET_RANDOM);
        // Base64 of the bytes that CardManager.getRandom selects, using the arguments 0 and 4,
        // from the random-challenge response.
        randomStr = Base64.encode(CardManager.getRandom(bytes1, 0, 4));

        //保存基本信息
        userInfoBean = new UserInfoBean();
        userInfoBean.setUserCardNum(cardNumber);
        userInfoBean.setUserCardSequence(mCardNo);
        userInfoBean.setUserCardCity(cityCode);
        userInfoBean.setUserCardEndTime(expireDate);
        // The bean and fields above are already set when the PIN status is checked, so a false
        // return here can still leave them filled.
        if (!CardManager.isOkey(pinStatics)) {
            return false;
        }
        try {
            isoDep.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Copies length bytes from start with no bounds check, so a start + length beyond orign.length
     * throws ArrayIndexOutOfBoundsException.
     */
    public byte[] subByte(byte[] orign, int start, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = orign[i + start];
        }
        return result;
    }

    /**
     * Returns null for a null or empty array; otherwise each byte is masked to 0..255 and written
     * as two lowercase hex digits, so {0x0A, (byte)0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * @return the expiry date as XXXX-XX-XX, taken from bytes 24 to 27
     */
    protected String parseInfo(Iso7816.Response rsp) {
        if (!rsp.isOkey() || rsp.size() < 30) {
            return "";
        }
        byte[] data = rsp.getBytes();
        // Each byte prints as two uppercase hex digits, so bytes 0x12 0x34 0x56 0x78 at offsets 24
        // to 27 give "1234-56-78"; a non-OK or shorter than 30-byte response returns "" above.
        return String.format("%02X%02X-%02X-%02X", data[0 + 24],
                data[0 + 25], data[0 + 26], data[0 + 27]);

    }

    private String getSerial(Iso7816.Response rsp, int length, boolean bigEndian) {
        if (!rsp.isOkey() || rsp.size() < 20) {
            return "";
        }
        byte[] data = rsp.getBytes();
        if (length < 1 || length > 10) {
            return Util.toHexString(data, 10, 10);
        }
        // The big-endian branch gives Util.toIntR offset 19; the other gives Util.toInt offset 20
        // - length, which is 16 for the length 4 used in judgeCard.
        long val = bigEndian ? Util.toIntR(data, 10 + 10 - 1, length)
                : Util.toInt(data, 20 - length, length);
        // Masking keeps the low 32 bits as an unsigned value, so a result of -1 prints as
        // 4294967295.
        val &= 0xFFFFFFFFL;
        return String.format("%d", val);
    }

    private String getCity(Iso7816.Response rsp) {
        if (!rsp.isOkey() || rsp.size() < 30) {
            return "";
        }
        byte[] data = rsp.getBytes();
        // Only bytes 2 and 3 of the response are kept, and those two raw bytes are Base64-encoded
        // as the city code.
        data = new byte[]{data[0 + 2], data[0 + 3],};
        Integer.toHexString(data[0] & 0xff);
        Integer.toHexString(data[1] & 0xff);
        return Base64.encode(data);
    }

}
