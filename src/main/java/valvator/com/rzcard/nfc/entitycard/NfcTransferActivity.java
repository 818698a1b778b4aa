/*
 * Performs an NFC load (credit) onto a physical CPU card. A tag delivered to onNewIntent starts a
 * chain of server requests and card exchanges, and requestSuccess drives that chain by switching
 * on the request tag of each reply. The order is 9011 (balance check), then 9015 (account status
 * and holder identity), then readCardInfo and either nfcLoad or jtNfcLoad to initialise the load
 * on the card. After that comes 1009 or 7001 to get a MAC from the server, load() to credit the
 * card, and finally 1008 to report the result, which closes the screen. The amount, face number
 * and card kind are static fields set by actionStart, and values read from the card are kept in
 * instance fields for the later steps.
 */
package valvator.com.rzcard.nfc.entitycard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.kobjects.base64.Base64;

import valvator.com.bean.CardAccountBean;
import valvator.com.bean.CardAccountData;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.MAC2Bean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.nfc.BaseCard;
import valvator.com.rzcard.nfc.CardManager;
import valvator.com.rzcard.record.LoadBean;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.BCDCodeUtils;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 实体卡 nfc 圈存
 */
public class NfcTransferActivity extends CardBaseActivity {
    public static final String CARD_BALANCE = "card_balance";
    /**
     * Load amount set by actionStart and read by every later step. Because it is static it is
     * shared by all instances and must be set before the activity starts; it is zeroed after a
     * successful load.
     */
    private static int sLoadBalance;
    /**
     * Chooses the card path: true reads the face number from the tag id and runs nfcLoad, false
     * reads it through getJtCardFaceNum and runs jtNfcLoad.
     */
    private static boolean isRZCard;

    /**
     * Face number the tapped card must match; it is also sent in every load-related server
     * request.
     */
    private static String sCardFaceNum;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    private String mTel;
    private Tag mTag;
    private String mMCardReadNum;
    /**
     * Connection opened by nfcLoad or jtNfcLoad and reused by load() and the record write when the
     * MAC reply arrives, so the card has to stay in the field from the init step until the server
     * answers.
     */
    private IsoDep mIsodep;

    /**
     * Base64 of the eight serial bytes, sent by getMAC; mCardNoLong below holds the same bytes as
     * hex text for getMAC2 and sendLoadInfo.
     */
    private String mCardNo;
    private String mCardNoLong;
    private String mIdNum;
    private String mUserName;
    /**
     * Pre-load balance from the init response: Base64 of the four raw bytes here, and the numeric
     * value in mMRemainPreLong.
     */
    private String mRemainPre;
    private long mMRemainPreLong;
    /**
     * Raw pieces of the init exchange kept for the record written after a successful load: amount
     * bytes, terminal bytes, three overdraft bytes from offset 6 and the two-byte counter from
     * offset 4.
     */
    private byte[] mMoneyByte;
    private byte[] mTerminalByte;
    private byte[] mOverdraft;
    private byte[] mCounter;
    private long mCounterInt;

    /**
     * Set by getMAC or getMAC2 and converted to BCD when the MAC reply arrives, so the time sent
     * to the card is the same time string the server received.
     */
    private String mTransTime;
    private byte[] mTransTimeByte;

    /**
     * TAC from the load response: raw bytes for the record file, Base64 for sendLoadInfo.
     */
    private byte[] mTACByte;
    private String mTACbase;
    private String mTransCounter;
    /**
     * Init command and its response without status bytes, sent to the server: Base64 of the raw
     * bytes on the nfcLoad path, Base64 of their hex text on the jtNfcLoad path.
     */
    private String mInitLoadInStr;
    private String mInitLoadOutStr;
    private int mCardType;

    /**
     * Passes its arguments through static fields instead of intent extras, so they must be
     * assigned before startActivity; a later call replaces them for any instance already open.
     */
    public static void actionStart(Activity context, int balance, String cardFaceNum, boolean isRzCard) {
        Intent intent = new Intent(context, NfcTransferActivity.class);
        sLoadBalance = balance;
        sCardFaceNum = cardFaceNum;
        isRZCard = isRzCard;
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nfc_transfer);

        initHeadLay("卡 片 圈 存");
        mTel = Constant.getLoginName();
        // SINGLE_TOP makes foreground dispatch deliver tag intents back to this running activity
        // through onNewIntent instead of starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        initLoading("充值中，请勿移动卡片...");
        // Covers a launch by a tag intent; an intent from actionStart has no action and
        // onNewIntent ignores it.
        onNewIntent(getIntent());
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Reports the finished load under tag 1008, with the counter and pre-load balance as numbers
     * and the TAC as Base64. It takes a fresh timestamp rather than mTransTime, so the reported
     * time can differ from the one written to the card.
     */
    private void sendLoadInfo() {
        String time = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNum = Config.generateOrderNum(time);
        //参数设置
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", orderNum)
                .putParam("user_name", mUserName)
                .putParam("tel_number", Constant.getLoginName())
                .putParam("ID_number", mIdNum)
                .putParam("Card_FaceNumber", sCardFaceNum)
                .putParam("trans_amount", sLoadBalance)
                .putParam("trans_counter", mCounterInt)
                .putParam("card_remain", mMRemainPreLong)
                .putParam("card_no", mCardNoLong)
                .putParam("trans_time", time)
                .putParam("TAC", mTACbase)
                .putParam("card_type", mCardType)
                .build();
        //请求数据
        requestDataWithoutLoading(1008, params, LoadBean.class);
    }

    /**
     * Asks the server for the MAC on the nfcLoad path under tag 1009, sending the Base64 fields
     * gathered by nfcLoad. The mTransTime set here is what the 1009 reply handler sends to the
     * card.
     */
    private void getMAC() {
        mTransTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNum = Config.generateOrderNum(mTransTime);

        //参数设置
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", orderNum)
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
        //请求数据
        requestDataWithoutLoading(1009, params, MAC2Bean.class);
    }

    /**
     * jtNfcLoad counterpart under tag 7001: the counter is sent as hex, amount and balance as
     * decimal text, and the terminal id and trace number are derived from the login name and the
     * same timestamp.
     */
    private void getMAC2() {
        mTransTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNum = Config.generateOrderNum(mTransTime);
        String serialNum = Config.generateSerialNum(mTransTime);
        String loginName = Constant.getLoginName();
        //参数设置
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", orderNum)
                .putParam("Card_FaceNumber", sCardFaceNum)
                .putParam("tel_number", Constant.getLoginName())
                .putParam("trans_amount", "" + sLoadBalance)//充值金额
                .putParam("trans_counter", bytesToHexString(mCounter))//IC卡交易序号
                .putParam("remain_pre", "" + mMRemainPreLong)//充值前余额
                .putParam("card_no", mCardNoLong)
                .putParam("trans_time", mTransTime)
                .putParam("s8050In", mInitLoadInStr)
                .putParam("s8050out", mInitLoadOutStr)
                .putParam("device_nid", loginName)//终端编码
                .putParam("device_trace_nbr", serialNum)//终端交易序列号
                .putParam("operator_nbr", "")//操作员编码，默认空
                .build();
        //请求数据
        requestDataWithoutLoading(7001, params, MAC2Bean.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AlertUtils.dismissDailog();
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            //获取Tag中所包含的Tech
            String[] techLists = tag.getTechList();
            for (String tech : techLists) {
                LogUtil.d("tech=" + tech);
            }
            if (tag != null) {
                mTag = tag;
                // The loading state stays on until a step fails or the 1008 report succeeds.
                loadingState(true);
                RequestParams params = new RequestParams.Builder()
                        .putParam("tel_number", mTel)
                        .build();
                requestDataWithoutLoading(9011, params, EntityCards.class);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch, filtered by the CardManager filters and tech lists, is active only
        // while the activity is resumed; onPause turns it off again.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
        }
        // Only warns by toast; a missing or disabled adapter does not close the screen.
        judgeNfc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 判断 设备的 nfc 模块是否可用
     */
    private void judgeNfc() {
        if (mNfcAdapter == null) {
            ToastUtil.getInstance().toast(R.string.without_nfc);
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
            ToastUtil.getInstance().toast(R.string.open_nfc);
        }
    }

    /**
     * 获取用户名和身份证
     */
    @Override
    public void requestSuccess(RequestBean response, Config requestTag) {
        // Stops when the amount exceeds the account balance, with 0 given as the parse fallback:
        // loading 500 against a balance of 300 stops here, while 500 against 500 continues to
        // 9015.
        if (response.getRequestTag() == 9011) {
            EntityCards entityCards = (EntityCards) response;
            int accBalance = NumberUtils.parseInt(entityCards.getAccbalance(), 0);
            if (sLoadBalance > accBalance) {
                loadingState(false);
                ToastUtil.getInstance().toast("账户余额不足，无法圈存");
                return;
            }
            RequestParams params = new RequestParams.Builder()
                    .putParam("tel_number", mTel)
                    .build();
            requestDataWithoutLoading(9015, params, CardAccountBean.class);
        }
        if (response.getRequestTag() == 9015) {
            CardAccountBean bean = (CardAccountBean) response;
            String cardAccount = bean.getCardAccount();
            if (!TextUtils.isEmpty(cardAccount) && bean != null) {
                // The account arrives as JSON text inside the bean. Status "1" or "3" stops the
                // load; any other status continues only if both the ID number and the user name
                // are non-empty.
                CardAccountData data = JsonUtil.parseObj(cardAccount, CardAccountData.class);
                if (data == null) {
                    loadingState(false);
                    ToastUtil.getInstance().toast("无法获取账号信息");
                    return;
                }
                if (data == null) {
                    loadingState(false);
                    ToastUtil.getInstance().toast("无法获取账号信息");
                    return;
                }
                if ("1".equals(data.getStatus())) {
                    loadingState(false);
                    ToastUtil.getInstance().toast("卡片正在审核，无法圈存");
                    return;
                }
                if ("3".equals(data.getStatus())) {
                    loadingState(false);
                    ToastUtil.getInstance().toast("卡片审核被拒，无法圈存");
                    return;
                }
                mIdNum = data.getID_number();
                mUserName = data.getUser_name();
                if (!TextUtils.isEmpty(mIdNum) && !TextUtils.isEmpty(mUserName)) {
                    LogUtil.d("----成功获取用户信息----   身份证:" + mIdNum + "  用户名：" + mUserName);
                    readCardInfo();
                } else {
                    loadingState(false);
                    ToastUtil.getInstance().toast("无法获取账号信息");
                }
            } else {
                loadingState(false);
                ToastUtil.getInstance().toast("无法获取账号信息");
            }
        } else if (response.getRequestTag() == 1009) {
            // On the 1009 path the MAC arrives Base64-encoded and is decoded to raw bytes for
            // load().
            String mac2 = ((MAC2Bean) response).getMAC2();
            LogUtil.d("----------------- 生成mac2 ---------------");
            byte[] mac2Byte = Base64.decode(mac2);
            for (int i = 0; i < mac2Byte.length; i++) {
                LogUtil.d("mac2Byte[" + i + "] = " + Integer.toHexString(mac2Byte[i] & 0xff));
            }
            // BCD of the time string that getMAC sent, so the card gets the same time the server
            // used.
            mTransTimeByte = BCDCodeUtils.str2Bcd(mTransTime);
            if (mTransTimeByte != null) {
                for (int i = 0; i < mTransTimeByte.length; i++) {
                    LogUtil.d("transTime[" + i + "] = " + Integer.toHexString(mTransTimeByte[i] & 0xff));
                }
            }
            //圈存
            byte[] loadResponse = load(mIsodep, mTransTimeByte, mac2Byte);
            LogUtil.d("----------------- 圈存响应（CPU卡）--------------");
            if (loadResponse != null) {
                for (int i = 0; i < loadResponse.length; i++) {
                    LogUtil.d("loadRes[" + i + "] = " + Integer.toHexString(loadResponse[i] & 0xff));
                }
            } else {
                LogUtil.d("响应报文结果为空");
            }
            if (CardManager.isOkey(loadResponse)) {
                // Computed before sLoadBalance is zeroed below; for example, a pre-balance of 1000
                // plus a load of 500 gives 1500, cast to int for intToBytesH.
                int newBalance = (int) (mMRemainPreLong + sLoadBalance);
                // The TAC is the first four bytes of the load response.
                mTACByte = subByte(loadResponse, 0, 4);
                for (int i = 0; i < mTACByte.length; i++) {
                    LogUtil.d("mTACByte[" + i + "] = " + Integer.toHexString(mTACByte[i] & 0xff));
                }
                mTACbase = Base64.encode(mTACByte);
                sendLoadInfo();
                // Zeroed only after sendLoadInfo and newBalance have read the amount; moving this
                // earlier would report and record a zero load.
                sLoadBalance = 0;
                //写入记录文件
                byte[] newBalByte = CardManager.intToBytesH(newBalance);
                // Record layout, in this order: counter, overdraft, amount, a fixed byte 2,
                // terminal, BCD time, new balance and TAC. The lengths must sum to at most 31
                // bytes or put throws BufferOverflowException, and a smaller sum leaves trailing
                // zero bytes.
                ByteBuffer dst = ByteBuffer.allocate(31);
                dst.put(mCounter);
                dst.put(mOverdraft);
                dst.put(mMoneyByte);
                dst.put((byte) 2);
                dst.put(mTerminalByte);
                dst.put(mTransTimeByte);
                dst.put(newBalByte);
                dst.put(mTACByte);
                CardManager.writtenRecordCmd(mIsodep, dst.array());
            } else {
                // Only the loading state is cleared, so a new tap restarts the whole chain from
                // 9011.
                ToastUtil.getInstance().toast("充值失败,请重试");
                loadingState(false);
            }
        } else if (response.getRequestTag() == 7001) {
            // On the 7001 path the MAC arrives as hex text. The first eight characters are parsed
            // two at a time, so "1A2B3C4D" becomes 0x1A, 0x2B, 0x3C, 0x4D; fewer than eight
            // characters throws StringIndexOutOfBoundsException.
            String mac2 = ((MAC2Bean) response).getMAC2();
            mTransTimeByte = BCDCodeUtils.str2Bcd(mTransTime);
            byte mac0 = (byte) (Integer.parseInt(mac2.substring(0, 2), 16) & 0xff);
            byte mac1 = (byte) (Integer.parseInt(mac2.substring(2, 4), 16) & 0xff);
            byte mac2s = (byte) (Integer.parseInt(mac2.substring(4, 6), 16) & 0xff);
            byte mac3 = (byte) (Integer.parseInt(mac2.substring(6, 8), 16) & 0xff);
            byte[] mac2Byte = new byte[]{mac0, mac1, mac2s, mac3};
            //圈存
            byte[] loadResponse = load(mIsodep, mTransTimeByte, mac2Byte);
            LogUtil.d("----------------- 圈存响应（CPU卡）--------------");
            if (loadResponse != null) {
                for (int i = 0; i < loadResponse.length; i++) {
                    LogUtil.d("loadRes[" + i + "] = " + Integer.toHexString(loadResponse[i] & 0xff));
                }
            } else {
                LogUtil.d("响应报文结果为空");
            }
            Log.i("TAG", CardManager.printByteString(loadResponse));
            // Same success handling as the 1009 branch: TAC, report, zeroed amount and record
            // write, which must be kept in step with it.
            if (CardManager.isOkey(loadResponse)) {
                int newBalance = (int) (mMRemainPreLong + sLoadBalance);
                mTACByte = subByte(loadResponse, 0, 4);
                for (int i = 0; i < mTACByte.length; i++) {
                    LogUtil.d("mTACByte[" + i + "] = " + Integer.toHexString(mTACByte[i] & 0xff));
                }
                mTACbase = Base64.encode(mTACByte);
                sendLoadInfo();
                sLoadBalance = 0;
                //写入记录文件
                byte[] newBalByte = CardManager.intToBytesH(newBalance);
                ByteBuffer dst = ByteBuffer.allocate(31);
                dst.put(mCounter);
                dst.put(mOverdraft);
                dst.put(mMoneyByte);
                dst.put((byte) 2);
                dst.put(mTerminalByte);
                dst.put(mTransTimeByte);
                dst.put(newBalByte);
                dst.put(mTACByte);
                CardManager.writtenRecordCmd(mIsodep, dst.array());
            } else {
                ToastUtil.getInstance().toast("充值失败,请重试");
                loadingState(false);
            }

        } else if (response.getRequestTag() == 1008) {
            // A successful 1008 report is the end of the flow and closes the screen.
            loadingState(false);
            ToastUtil.getInstance().toast(R.string.suc_rec);
            finish();
        }

    }

    /**
     * Reads the face number of the tapped card (from the tag id on the RZ path, otherwise through
     * getJtCardFaceNum), stops if it is empty or differs from sCardFaceNum, and then picks the
     * load path.
     */
    private void readCardInfo() {
        if (isRZCard) {
            mMCardReadNum = BaseCard.getCardFaceNum(mTag.getId());
        } else {//交通读卡
            mMCardReadNum = BaseCard.getJtCardFaceNum(mTag);
        }
        if (TextUtils.isEmpty(mMCardReadNum)) {
            loadingState(false);
            ToastUtil.getInstance().toast("无法识别卡片");
            return;
        }
        // A different card stops here before any command that changes its balance is sent.
        if (!NumberUtils.equalLong(mMCardReadNum, sCardFaceNum)) {
            ToastUtil.getInstance()
                    .toast("卡号不一致,请对您卡号为" + sCardFaceNum + "的卡片进行圈存");
            loadingState(false);
            return;
        }
        if (isRZCard) {
            nfcLoad(mTag);
        } else {
            jtNfcLoad(mTag);
        }
    }

    /**
     * Builds the credit command from a five-byte header whose last byte, 0x0B, announces 11 data
     * bytes, followed by the time and the MAC; 16 = 5 + 11, filled exactly by a seven-byte time
     * and a four-byte MAC. Longer input throws BufferOverflowException, which is not caught here
     * since only IOException is. Returns null on IOException or on a reply shorter than two bytes.
     */
    public static byte[] load(IsoDep tech, byte[] transTime, byte[] mac2) {
        try {
            ByteBuffer dst = ByteBuffer.allocate(16);
            dst.put((byte) 0x80);
            dst.put((byte) 0x52);
            dst.put((byte) 0x00);
            dst.put((byte) 0x00);
            dst.put((byte) 0x0B);
            dst.put(transTime);
            dst.put(mac2);
            byte[] response = tech.transceive(dst.array());
            if (response == null || response.length < 2) {
                response = null;
            }
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void requestFail(RequestBean response, Config requestTag) {
        super.requestFail(response, requestTag);
        if (response.getRequestTag() == 1008) {
            finish();
        }
    }

    /**
     * RZ path: connect, select CPUADF1, verify the PIN, send the init-load built from the amount
     * and terminal, parse the reply, then call getMAC. Each failed step shows a toast and clears
     * the loading state.
     */
    private void nfcLoad(Tag tag) {
        //IsoDep类，主要实现Android手机与IsoDep标签间的近距离数据通信
        mIsodep = IsoDep.get(tag);
        if (mIsodep == null) {
            ToastUtil.getInstance().toast("无法识别卡片");
            loadingState(false);
            return;
        }
        try {
            // A failed connect is only printed; the isConnected check below decides whether to go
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
        LogUtil.d("-----------------选择CPU卡ADF1目录（CPU卡）--------------");
        byte[] adf1Res = CardManager.transceive(mIsodep, CardManager.CPUADF1);
        if (!CardManager.isOkey(adf1Res)) {
            ToastUtil.getInstance().toast("无法读取卡信息");
            loadingState(false);
            return;
        }
        LogUtil.d("-----------------卡序列号--------------");
        // The start offset is length - 1 - 2 - 30 + 13 = length - 20, so the eight serial bytes
        // end 12 bytes before the end. A 60-byte reply gives bytes 40 to 47, and a reply shorter
        // than 20 bytes throws ArrayIndexOutOfBoundsException.
        byte[] cnB = subByte(adf1Res, adf1Res.length - 1 - 2 - 30 + 13, 8);
        mCardNoLong = bytesToHexString(cnB);
        // The card type is the fourth byte from the end; the byte is sign-extended, so values from
        // 0x80 up become negative ints.
        mCardType = adf1Res[adf1Res.length - 1 - 3];//卡类型
        LogUtil.d("---------卡类型---------" + mCardType);
        mCardNo = Base64.encode(cnB);

        LogUtil.d("-----------------卡片认证PIN--------------");
        byte[] pinRes = CardManager.transceive(mIsodep, CardManager.PIN);
        if (!CardManager.isOkey(pinRes)) {
            ToastUtil.getInstance().toast("卡片无法识别");
            loadingState(false);
            return;
        }

        mMoneyByte = CardManager.intToBytesH(sLoadBalance);
        mTerminalByte = CardManager.getTerminal(Constant.getLoginName());
        byte[] initLoad = CardManager.initLoadCmd(mMoneyByte, mTerminalByte);
        LogUtil.d("-----------------圈存初始化（CPU卡）--------------");
        byte[] initLoadRes = CardManager.transceive(mIsodep, initLoad);
        if (!CardManager.isOkey(initLoadRes)) {
            ToastUtil.getInstance().toast("卡片NFC圈存失败");
            loadingState(false);
            return;
        }

        // The init reply is read by fixed offsets: bytes 0 to 3 hold the balance, 4 to 5 the
        // counter and 6 to 8 the overdraft.
        byte[] balByte = subByte(initLoadRes, 0, 4);
        LogUtil.d("-----------------卡余额--------------");
        for (int i = 0; i < balByte.length; i++) {
            LogUtil.d("balByte[" + i + "] = " + Integer.toHexString(balByte[i] & 0xff));
        }
        // Big-endian unsigned, so bytes 00 00 03 E8 give 1000.
        mMRemainPreLong = toLong(balByte);
        LogUtil.d("-----圈存前余额----" + mMRemainPreLong);
        mRemainPre = Base64.encode(balByte);

        LogUtil.d("-----------------卡交易序号--------------");
        mCounter = subByte(initLoadRes, 4, 2);
        mOverdraft = subByte(initLoadRes, 6, 3);
        for (int i = 0; i < mCounter.length; i++) {
            LogUtil.d("counter[" + i + "] = " + Integer.toHexString(mCounter[i] & 0xff));
        }
        mCounterInt = toLong(mCounter);
        // The whole reply minus its trailing two status bytes.
        byte[] s8050Out = subByte(initLoadRes, 0, initLoadRes.length - 2);
        mTransCounter = Base64.encode(mCounter);
        mInitLoadInStr = Base64.encode(initLoad);
        mInitLoadOutStr = Base64.encode(s8050Out);
        getMAC();
    }

    /**
     * Traffic-card path. It differs from nfcLoad in several ways: it selects CPUADF2, sends
     * CPUADFFLAG, reads the card type from the CPUADFREAD body, skips the PIN step, sends hex text
     * and finishes with getMAC2.
     */
    private void jtNfcLoad(Tag tag) {
        //IsoDep类，主要实现Android手机与IsoDep标签间的近距离数据通信
        mIsodep = IsoDep.get(tag);
        if (mIsodep == null) {
            ToastUtil.getInstance().toast("无法识别卡片");
            loadingState(false);
            return;
        }
        try {
            mIsodep.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!mIsodep.isConnected()) {
            ToastUtil.getInstance().toast("无法与卡片建立连接");
            loadingState(false);
            return;
        }
        //交通读卡
        byte[] adf1Res = CardManager.transceive(mIsodep, CardManager.CPUADF2);
        CardManager.transceive(mIsodep, CardManager.CPUADFFLAG);
        byte[] adf1BodyRes = CardManager.transceive(mIsodep, CardManager.CPUADFREAD);
        // Only the select reply is checked; the flag and read replies are not.
        if (!CardManager.isOkey(adf1Res)) {
            ToastUtil.getInstance().toast("无法读取卡信息");
            loadingState(false);
            return;
        }
        LogUtil.d("-----------------卡序列号--------------");
        // Same serial offset as nfcLoad: eight bytes starting 20 bytes before the end of the
        // select reply.
        byte[] cnB = subByte(adf1Res, adf1Res.length - 1 - 2 - 30 + 13, 8);
        mCardNoLong = bytesToHexString(cnB);
        // Integer.parseInt throws NumberFormatException if getYDTCardType returns text that is not
        // a decimal number.
        mCardType = Integer.parseInt(BaseCard.getYDTCardType(adf1BodyRes));
        Log.i("TAG", "-----------------卡类型（CPU卡）--------------" + mCardType);
        mCardNo = Base64.encode(cnB);
        mMoneyByte = CardManager.intToBytesH(sLoadBalance);
        mTerminalByte = CardManager.getTerminal(Constant.getLoginName());
        Log.i("TAG", "-----------------充值金额--------------" + sLoadBalance);
        CardManager.printByteString(mMoneyByte);
        byte[] initLoad = CardManager.initLoadCmd(mMoneyByte, mTerminalByte);
        byte[] initLoadRes = CardManager.transceive(mIsodep, initLoad);
        if (!CardManager.isOkey(initLoadRes)) {
            ToastUtil.getInstance().toast("卡片NFC圈存失败");
            loadingState(false);
            return;
        }
        byte[] balByte = subByte(initLoadRes, 0, 4);
        for (int i = 0; i < balByte.length; i++) {
            LogUtil.d("balByte[" + i + "] = " + Integer.toHexString(balByte[i] & 0xff));
        }
        mMRemainPreLong = toLong(balByte);
        mRemainPre = Base64.encode(balByte);
        mCounter = subByte(initLoadRes, 4, 2);
        mOverdraft = subByte(initLoadRes, 6, 3);
        for (int i = 0; i < mCounter.length; i++) {
            LogUtil.d("counter[" + i + "] = " + Integer.toHexString(mCounter[i] & 0xff));
        }
        mCounterInt = toLong(mCounter);

        byte[] s8050Out = subByte(initLoadRes, 0, initLoadRes.length - 2);
        Log.i("TAG", "s8050In--------------：" + CardManager.byteString(initLoad));
        Log.i("TAG", "s8050Out-------------：" + CardManager.byteString(s8050Out));
        mTransCounter = Base64.encode(mCounter);
        // Unlike nfcLoad, these Base64-encode the ASCII bytes of the hex text rather than the raw
        // command and response bytes.
        mInitLoadInStr = Base64.encode(CardManager.byteString(initLoad).getBytes());
        mInitLoadOutStr = Base64.encode(CardManager.byteString(s8050Out).getBytes());
        getMAC2();
    }

    /**
     * DES 加密方法
     */
    public byte[] encrypt(byte[] datasource, byte[] keyByte) throws Exception {
        SecureRandom random = new SecureRandom();//创建一个安全随机数生成器
        DESKeySpec desKey = new DESKeySpec(keyByte);//从原始密钥数据创建DESKeySpec对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");//返回一个SecretKeyFactory对象，它转换密钥和密钥规范
        SecretKey securekey = keyFactory.generateSecret(desKey);//从提供的密钥规范（密钥材料）生成SecretKey对象
        Cipher cipher = Cipher.getInstance("DES");//返回实现指定转换的Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);//用密钥和随机源初始化此Cipher
        return cipher.doFinal(datasource);//正式执行加密操作
    }

    /**
     * 字节数组截取
     */
    public byte[] subByte(byte[] bef, int begin, int len) {
        byte[] end = new byte[len];
        for (int i = 0; i < len; i++) {
            end[i] = bef[i + begin];
        }
        return end;
    }

    /**
     * 大端字节数组转换成 long
     */
    public static long toLong(byte... bytes) {
        int len = bytes.length;
        long result = 0;
        for (int i = 0; i < len; i++) {
            result = result << 8 | (bytes[i] & 0xff); //先让result左移8位，再和当前字节的无符号值做或运算
        }
        return result;
    }

    /**
     * Two lowercase hex digits per byte, padded with a leading 0, so {0x0A, 0xFF} gives "0aff";
     * null or empty input returns null rather than "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为字符串
            String hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
