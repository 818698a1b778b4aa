/*
 * Runs the second half of an NFC card top-up: it checks that the tapped card matches the face
 * number passed to actionStart, then reads the card and sends it the load commands. The chain is
 * onNewIntent, readCardInfo, nfcLoad and getMAC (request 1009). Its reply in requestSuccess sends
 * MAC2 to the card, then sendLoadInfo (request 1011) runs and a transaction record is written. The
 * 1011 reply, whether success or failure, closes the screen. The rechargeSuccess and inRecharging
 * flags guard against repeated taps, late replies and the back key.
 */
package valvator.com.rzcard.nfc.recharge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.kobjects.base64.Base64;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.MAC2Bean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.nfc.BaseCard;
import valvator.com.rzcard.nfc.CardManager;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.BCDCodeUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 重写onResume,onPause,onNewIntent三个方法
 */
public class NfcRechargeFinishActivity extends CardBaseActivity {

    /**
     * Set by actionStart before the activity starts; these statics are what every later step reads
     * for amount, card and payment data.
     */
    private static int sLoadBalance;
    private static String sCardFaceNum;
    private static String sPayRequestId;
    private static String sPayResponse;

    /**
     * The values go into static fields, not Intent extras, so they must be set before
     * startActivity; a later call overwrites them for any open instance.
     */
    public static void actionStart(Activity activity, int loadBalance, String cardFaceNum, String payRequestId, String payResponse) {
        Intent intent = new Intent(activity, NfcRechargeFinishActivity.class);
        sLoadBalance = loadBalance;
        sCardFaceNum = cardFaceNum;
        sPayRequestId = payRequestId;
        sPayResponse = payResponse;
        activity.startActivity(intent);
    }

    private IsoDep mIsodep;
    private Tag mTag;

    private String mCardNo, mIdNum;
    private String mMCardReadNum, mTel, mUserName;

    private PendingIntent mPendingIntent;
    private NfcAdapter mNfcAdapter;

    private byte[] mMoneyByte;
    private byte[] mTACByte;
    private byte[] mTerminalByte;
    private byte[] mCounter;
    private byte[] mOverdraft;
    private String mTACbase;
    private String mTransTime, mRemainPre, mTransCounter;
    private String mInitLoadInStr;
    private String mInitLoadOutStr;

    /**
     * The card balance before loading, decoded from the first 4 bytes of the init-load reply. It
     * is added to sLoadBalance to get the balance written to the record.
     */
    private long mMRemainPreLong;
    private long mCounterInt;
    private String mCardNoLong;
    private int mCardType;

    /**
     * The BCD form of mTransTime, used both in the load command and in the transaction record.
     */
    private byte[] mTransTimeByte;

    /**
     * Set once the card accepts MAC2. From then on, taps are ignored and the back key finishes
     * without a dialog.
     */
    private boolean rechargeSuccess = false;
    /**
     * True only while the 1011 upload is in flight; backDeal refuses to leave during that window.
     */
    private boolean inRecharging = false;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nfc_load);
        initHeadLay("NFC完成充值");

        mTel = Constant.getLoginName();

        // SINGLE_TOP makes foreground-dispatched tags arrive at onNewIntent of this instance
        // instead of creating a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        initLoading("充值中，请勿移动卡片...");

        // Handles the intent that launched the activity, so a launch that already carries a tag
        // starts loading at once; other actions are ignored by onNewIntent.
        onNewIntent(getIntent());

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up of the back key are consumed, but backDeal runs only on ACTION_UP, so
        // one press triggers it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) backDeal();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 上传充值相关的数据
     */
    private void sendLoadInfo() {

        // A fresh timestamp is taken here, so the reported trans_time is the upload time, not
        // mTransTime sent with the MAC request.
        String requestTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNum = Config.generateOrderNum(requestTime);

        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", orderNum)
                .putParam("Id_TradeAppPayRequest", sPayRequestId)
                .putParam("TradeAppPayResponse", sPayResponse)
                .putParam("tel_number", Constant.getLoginName())
                .putParam("Card_FaceNumber", sCardFaceNum)
                .putParam("trans_amount", sLoadBalance)
                .putParam("trans_counter", mCounterInt)
                .putParam("card_remain", mMRemainPreLong)
                .putParam("card_no", mCardNoLong)
                .putParam("TAC", mTACbase)
                .putParam("card_type", mCardType)
                .putParam("trans_time", requestTime)
                .build();

        requestDataWithoutLoading(Integer.valueOf(1011), params, RequestBean.class);

    }

    /**
     * 服务端生成mac2
     */
    private void getMAC() {
        // Kept in a field because requestSuccess BCD-encodes this same string for the card's load
        // command; both uses come from one clock read.
        mTransTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNo = Config.generateOrderNum(mTransTime);
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", orderNo)
                .putParam("Card_FaceNumber", sCardFaceNum)
                .putParam("tel_number", Constant.getLoginName())
                .putParam("trans_amount", sLoadBalance)
                .putParam("trans_counter", mTransCounter)
                .putParam("remain_pre", mRemainPre + "")
                .putParam("card_no", mCardNo)
                .putParam("trans_time", mTransTime)
                .putParam("s8050In", mInitLoadInStr)
                .putParam("s8050out", mInitLoadOutStr)
                .build();
        // The reply arrives in requestSuccess with tag 1009, which continues the load.
        requestDataWithoutLoading(Integer.valueOf(1009), params, MAC2Bean.class);
    }

    /**
     * 贴卡后收到NFC标签，读取卡片并开始圈存
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Once the card has been loaded, later taps are ignored so the load and upload are not
        // repeated.
        if (rechargeSuccess) return;
        // Any open dialog, such as the back-key confirmation, is closed when a new tap arrives.
        AlertUtils.dismissDailog();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            loadingState(true);
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] temp = tag.getTechList();
            for (String str : temp) {
                LogUtil.d("tech=" + str);
            }
            // The tag is kept in mTag so readCardInfo can read its ID.
            if (tag != null) {
                mTag = tag;
                readCardInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在前台时接收NFC标签
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
        // Runs on every resume, so the user is reminded again after returning from settings if NFC
        // is still missing or off.
        judgeNfc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch has to be turned off whenever the activity leaves the foreground.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    private void judgeNfc() {
        if (mNfcAdapter == null) {
            ToastUtil.getInstance().toast(R.string.without_nfc);
        } else if (!mNfcAdapter.isEnabled()) {
            ToastUtil.getInstance().toast(R.string.open_nfc);
        }
    }

    @Override
    public void requestSuccess(RequestBean bean, Config config) {
        if (bean.getRequestTag() == 1009) {
            String mac2 = ((MAC2Bean) bean).getMAC2();
            LogUtil.d("----------------- 生成mac2 ---------------");
            byte[] mac2Byte = Base64.decode(mac2);
            for (int i = 0; i < mac2Byte.length; i++) {
                LogUtil.d("mac2Byte[" + i + "] = " + Integer.toHexString(mac2Byte[i] & 0xff));
            }

            // Encoded from the same mTransTime string sent in getMAC.
            mTransTimeByte = BCDCodeUtils.str2Bcd(mTransTime);
            LogUtil.d("----------------交易日期--------------------");
            if (mTransTimeByte != null) {
                for (int i = 0; i < mTransTimeByte.length; i++)
                    LogUtil.d("transTime[" + i + "] = " + Integer.toHexString(mTransTimeByte[i] & 0xff));
            }

            // A MAC reply that arrives after the card was already loaded only closes the screen,
            // so the load is never sent to the card twice.
            if (rechargeSuccess) {
                loadingState(false);
                ToastUtil.getInstance().toast(R.string.suc_rec);
                finish();
                return;
            }
            //mac2发给卡片
            byte[] respByte = load(mIsodep, mTransTimeByte, mac2Byte);
            // The first 4 bytes of the reply are taken as the TAC below, so shorter replies count
            // as failure and the user can tap again.
            if (!CardManager.isOkey(respByte) || respByte.length < 4) {
                ToastUtil.getInstance().toast("充值失败,请重试");
                loadingState(false);
                return;
            }

            rechargeSuccess = true;
            // Calculated before sLoadBalance is cleared. Example: a balance of 500 plus a load of
            // 1000 gives 1500 in the record.
            final int balance = (int) (mMRemainPreLong + sLoadBalance);
            mTACByte = subByte(respByte, 0, 4);
            for (int i = 0; i < mTACByte.length; i++) {
                LogUtil.d("mTACByte[" + i + "] = " + Integer.toHexString(mTACByte[i] & 0xff));
            }
            mTACbase = Base64.encode(mTACByte);

            inRecharging = true;
            sendLoadInfo();

            // Cleared after the upload parameters are built, so a stale amount cannot be reused.
            sLoadBalance = 0;

            //充值完成，写交易记录
            byte[] balanceByte = CardManager.intToBytesH(balance);
            // The record parts go in this order: counter (2 bytes), overdraft (3), amount, a fixed
            // 0x02 byte, terminal, time, balance and TAC (4). put throws BufferOverflowException
            // if the parts add up to more than 31 bytes; any unused tail stays zero.
            ByteBuffer tempbuffer = ByteBuffer.allocate(31);
            tempbuffer.put(mCounter).put(mOverdraft).put(mMoneyByte).put((byte) 0x02).put(mTerminalByte).put(mTransTimeByte)
                    .put(balanceByte).put(mTACByte);
            byte[] writtenData = tempbuffer.array();
            byte[] recordRes = CardManager.writtenRecordCmd(mIsodep, writtenData);
            LogUtil.d("----------交易记录结果-------------");
            for (int i = 0; i < recordRes.length; i++) {
                LogUtil.d("recordRes[" + i + "] = " + Integer.toHexString(recordRes[i] & 0xff));
            }
        } else if (bean.getRequestTag() == 1011) {
            inRecharging = false;
            loadingState(false);
            ToastUtil.getInstance().toast(R.string.suc_rec);
            finish();
        }
    }


    //读取卡面号并校验，一致则开始圈存
    private void readCardInfo() {
        // The face number comes from the tag's ID bytes. An empty result means the card cannot be
        // identified, and loading stops before any APDU is sent.
        mMCardReadNum = BaseCard.getCardFaceNum(mTag.getId());
        if (TextUtils.isEmpty(mMCardReadNum)) {
            loadingState(false);
            ToastUtil.getInstance().toast("无法识别卡片");
            return;
        }
        // Only the card paid for may be loaded. The numbers are compared through
        // NumberUtils.equalLong, not as plain strings.
        if (!NumberUtils.equalLong(mMCardReadNum, sCardFaceNum)) {
            ToastUtil.getInstance().toast("卡号不一致,请对您卡号为" + sCardFaceNum + "的卡片进行充值");
            loadingState(false);
            return;
        }

        nfcLoad(mTag);
    }


    /**
     * Builds one command of 16 bytes: 5 header bytes (the fifth, 0x0B, gives 11 data bytes), then
     * bytesH and mac. put throws BufferOverflowException if those two are longer than 11 bytes
     * together.
     */
    public static byte[] load(IsoDep isodep, byte[] bytesH, byte[] mac) {
        //mac2发给卡片
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.put((byte) 0x80).put((byte) 0x52).put((byte) 0x00).put((byte) 0x00)
                .put((byte) 0x0B).put(bytesH).put(mac);
        try {
            byte[] resp = isodep.transceive(buffer.array());
            // An I/O error or a reply under 2 bytes gives null.
            if (resp == null || resp.length < 2) return null;
            return resp;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void requestFail(RequestBean bean, Config config) {
        // By the time 1011 is sent the card is already loaded, so a failed upload still ends with
        // the success message and closes the screen; other failures go to the base handler.
        if (bean.getRequestTag() == 1011) {
            inRecharging = false;
            loadingState(false);
            ToastUtil.getInstance().toast("充值成功");
            finish();
        } else super.requestFail(bean, config);
    }

    private void backDeal() {
        LogUtil.d("inRecharging:" + inRecharging + "  rechargeSuccess:" + rechargeSuccess);
        // During the upload, back is refused so the record is not cut off.
        if (inRecharging) {
            ToastUtil.getInstance().toast("正在充值中，请勿返回");
            return;
        }
        // Before loading, back asks first: "重试" closes only the dialog so the card can be tapped
        // again, and "退出" closes the screen.
        if (!rechargeSuccess) {
            //弹框 是否确认退出
            AlertUtils.showDialog2(
                    this,
                    "提示",
                    "卡片尚未完成充值,您可重贴卡片进行充值,退出后可到圈存机进行圈存,或者联系畅行卡客服,确定退出?",
                    "重试",
                    "退出",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertUtils.dismissDailog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            AlertUtils.dismissDailog();
                        }
                    }
            );
        } else finish();
    }

    private void nfcLoad(Tag tag) {
        mIsodep = IsoDep.get(tag);
        if (mIsodep == null) {
            ToastUtil.getInstance().toast("无法识别卡片");
            loadingState(false);
            return;
        }
        try {
            // A connect failure is only logged; the isConnected check below decides whether to go
            // on.
            mIsodep.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!mIsodep.isConnected()) {
            ToastUtil.getInstance().toast("无法与卡片建立连接");
            loadingState(false);
            return;
        }
        byte[] CpuByte;
        LogUtil.d("-----------------选择CPU卡ADF1目录（CPU卡）--------------");
        CpuByte = CardManager.transceive(mIsodep, CardManager.CPUADF1);
        // The card number and type are read from fixed offsets near the end of this reply, so at
        // least 20 bytes are needed.
        if (!CardManager.isOkey(CpuByte) || CpuByte.length < 20) {
            ToastUtil.getInstance().toast("无法读取卡信息");
            loadingState(false);
            return;
        }

        LogUtil.d("-----------------卡序列号--------------");
        // The start index is length minus 20. Example: a 40-byte reply gives indices 20 to 27, and
        // the check for 20 bytes keeps the start at 0 or above.
        byte[] cutByte = subByte(CpuByte, CpuByte.length - 1 - 2 - 30 + 13, 8);
        mCardNoLong = bytesToHexString(cutByte);

        // The byte 4 places from the end; a byte of 0x80 or above becomes a negative int.
        mCardType = CpuByte[CpuByte.length - 1 - 3];
        LogUtil.d("---------卡类型---------" + mCardType);
        mCardNo = Base64.encode(cutByte);

        LogUtil.d("-----------------卡片认证PIN--------------");
        CpuByte = CardManager.transceive(mIsodep, CardManager.PIN);
        if (!CardManager.isOkey(CpuByte)) {
            ToastUtil.getInstance().toast("卡片无法识别");
            loadingState(false);
            return;
        }
        byte[] initLoadCmd;
        byte[] initLoadOut;   //8050认证后结果

        // Uses the static amount, which must still hold its actionStart value; it is cleared only
        // after loading succeeds.
        mMoneyByte = CardManager.intToBytesH(sLoadBalance);
        String terminalStr = Constant.getLoginName();
        mTerminalByte = CardManager.getTerminal(terminalStr);

        initLoadCmd = CardManager.initLoadCmd(mMoneyByte, mTerminalByte);
        LogUtil.d("-----------------圈存初始化（CPU卡）--------------");
        CpuByte = CardManager.transceive(mIsodep, initLoadCmd);
        // The reply is parsed as balance (bytes 0 to 3), counter (4 to 5) and overdraft (6 to 8),
        // so at least 9 bytes are needed.
        if (!CardManager.isOkey(CpuByte) || CpuByte.length < 9) {
            ToastUtil.getInstance().toast("卡片圈存失败，请重试");
            loadingState(false);
            return;
        }
        byte[] balByte = subByte(CpuByte, 0, 4);  //余额
        LogUtil.d("-----------------卡余额--------------");
        for (int i = 0; i < balByte.length; i++) {
            LogUtil.d("balByte[" + i + "] = " + Integer.toHexString(balByte[i] & 0xff));
        }
        mMRemainPreLong = toLong(balByte);
        LogUtil.d("-----圈存前余额----" + mMRemainPreLong);
        mRemainPre = Base64.encode(balByte);

        LogUtil.d("-----------------卡交易序号--------------");
        mCounter = subByte(CpuByte, 4, 2);
        mOverdraft = subByte(CpuByte, 6, 3);
        for (int i = 0; i < mCounter.length; i++) {
            LogUtil.d("counter[" + i + "] = " + Integer.toHexString(mCounter[i] & 0xff));
        }
        mCounterInt = toLong(mCounter);
        // The last two bytes of the reply are dropped before it is sent to the server as s8050out.
        initLoadOut = subByte(CpuByte, 0, CpuByte.length - 2);
        mTransCounter = Base64.encode(mCounter);
        mInitLoadInStr = Base64.encode(initLoadCmd);
        mInitLoadOutStr = Base64.encode(initLoadOut);

        // Card state is now kept in fields, and loading goes on once the server returns MAC2.
        getMAC();
    }

    //截取数组
    public byte[] subByte(byte[] data, int beginIndex, int len) {
        // No bounds check: a range past the end of data throws ArrayIndexOutOfBoundsException.
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = data[i + beginIndex];
        }
        return result;
    }

    //字节数组转long
    public static long toLong(byte... bytes) {
        long value = 0L;
        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            // Reads the bytes as unsigned, big-endian. Example: 00 00 01 F4 gives 500. More than 8
            // bytes would shift the first ones out.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; ++i) {
            String v = Integer.toHexString(src[i] & 0xFF);
            // Values below 0x10 get a leading 0, so each byte gives exactly two hex digits; for
            // example, 0x0A gives "0a".
            if (v.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(v);
        }
        return stringBuilder.toString();
    }
}
