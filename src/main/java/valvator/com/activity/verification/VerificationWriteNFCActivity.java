/*
 * Reads a contactless CPU card tapped over NFC and checks it against the card number already held
 * in the passed-in UserInfoBean. It then requests a server MAC so that an expiry date returned by
 * the server can be written to the card. Foreground dispatch sends each tapped tag to onNewIntent,
 * which calls judgeCard. judgeCard selects an application directory, reads the serial, type,
 * expiry and city, fetches a 4-byte card random and then calls getMAC. The server reply arrives in
 * requestSuccess, which builds NfcCpuUtils11 over the same IsoDep connection with the decoded key
 * and writes the date, and a successful write opens VerificationResultActivity. MyReceiver handles
 * broadcasts that either close this screen or report a card-number mismatch.
 */
package valvator.com.activity.verification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.kobjects.base64.Base64;

import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.bidding.MACBean;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.nfcutil.Iso7816;
import valvator.com.nfcutil.Util;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.nfc.BaseCard;
import valvator.com.rzcard.nfc.CardManager;
import valvator.com.rzcard.nfc.NfcCpuUtils11;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class VerificationWriteNFCActivity extends CardBaseActivity implements View.OnClickListener, NfcCpuUtils11.CardWriteListener {

    protected static final int SFI_EXTRA = 21;
    private TextView tvTitle;
    private TextView tvBack;
    private PendingIntent mPendingIntent;
    private NfcAdapter mNfcAdapter;
    private boolean isSuccess = false;
    /**
     * True when selecting CPUADF1 succeeded; decides how the card type and card number are derived
     * and whether a failed PIN step rejects the card.
     */
    private boolean isRZCard = true;
    /**
     * Base64 of the 8 serial bytes; stored in userInfoBean as the card sequence and sent as
     * appsnr.
     */
    private String mCardNo;
    /**
     * The same 8 serial bytes as lowercase hex, used only for logging.
     */
    private String mCardNoLong;
    private String mCardType;
    private String cardNumber;
    private String expireDate;
    private String cityCode;
    /**
     * Base64 of the 4 random bytes fetched from the card, sent to the server as random.
     */
    private String randomStr;
    /**
     * Opened in judgeCard and kept open; requestSuccess reuses it for the write, so a tap must
     * have set it first.
     */
    private IsoDep isoDep;
    private String mCardReadNum;
    private Resources res;
    /**
     * Comes from the USER_INFO_BEAN extra; holds the expected card number and, after a read,
     * receives the values that getMAC sends.
     */
    private UserInfoBean userInfoBean;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private MyReceiver receiver;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //注册广播
        IntentFilter filter = new IntentFilter();
        // judgeCard itself sends KEY_VERIFICATION_UP_DATA_UI on a mismatch, so this receiver also
        // handles this activity's own broadcast.
        filter.addAction(BroadcastKey.KEY_VERIFICATION_END_FINSH_UI);
        filter.addAction(BroadcastKey.KEY_VERIFICATION_UP_DATA_UI);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
        setContentView(R.layout.activity_verification_read_nfc);
        initUI();
        initListener();

        // SINGLE_TOP makes the dispatched tag intent reach onNewIntent of this running instance
        // rather than starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        initLoading("读卡中...");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tech-discovered intents are handled; other actions are ignored.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = mTag.getTechList();
            for (String tech : techList) {
                LogUtil.d("tech=" + tech);
            }

            // Loading is cleared on every return path once judgeCard finishes; the MAC reply and
            // the card write come later through requestSuccess.
            loadingState(true);
            boolean canRead = judgeCard(mTag);
            if (!canRead) {
                loadingState(false);
                ToastUtil.getInstance().toast("无法识别卡片");
                return;
            }
            if (mTag == null) {
                loadingState(false);
                ToastUtil.getInstance().toast("无法识别卡片");
                return;
            } else
                loadingState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is enabled on each resume so taps go to this activity while it is in front;
        // with no adapter, judgeNfc only shows a toast.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
        judgeNfc();
    }

    private void initUI() {
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");
        tvTitle = (TextView) findViewById(com.zenvafen.R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle.setText("NFC写卡");
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);
        // 5006 is the tag that getMAC uses, so only the MAC reply triggers a card write.
        if (requestBean.getRequestTag() == 5006) {
            MACBean macBean = (MACBean) requestBean;
            String mac = macBean.getMAC();
            LogUtil.d("----------------- 生成mac2 ---------------");
            // The Base64 MAC becomes the key handed to NfcCpuUtils11, together with the IsoDep
            // from the last judgeCard call.
            byte[] key = Base64.decode(mac);
            try {
                // With an empty expiry date nothing is written and neither listener callback runs.
                if (!TextUtils.isEmpty(macBean.getExpireDate())) {
                    NfcCpuUtils11 f2Util = new NfcCpuUtils11(isoDep, key);
                    f2Util.setOnCardWriteListener(this);
                    f2Util.wirte(macBean.getExpireDate());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void judgeNfc() {
        //判断手机硬件是否支持NFC
        if (mNfcAdapter == null) {
            ToastUtil.getInstance().toast(R.string.without_nfc);
            return;
        }
        //判断手机是否开启NFC
        if (!mNfcAdapter.isEnabled()) {
            ToastUtil.getInstance().toast(R.string.open_nfc);
        }
    }

    private boolean judgeCard(Tag tag) {
        res = getResources();

        // IsoDep.get returns null when the tag lacks ISO 14443-4 support, and the card is then
        // rejected.
        isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return false;
        }
        //连接卡片
        try {
            // A failed connect is only logged; the isConnected check below is what rejects the
            // card.
            isoDep.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isoDep.isConnected()) {
            return false;
        }
        byte[] SDLjbytes;
        byte[] RZbytes;
        byte[] YDTBytes = null;
        byte[] SDLjResultCode;

        LogUtil.d("-----------------选择CPU卡ADF1目录（CPU卡）--------------");

        byte[] CPUBytes = CardManager.transceive(isoDep, CardManager.CPUADF1);
        byte[] CPUResultCode = CPUBytes;
        // A successful select of the first directory marks an RZ card. Otherwise the second
        // directory is selected, and the flag and read commands are sent so that YDTBytes can give
        // the card type.
        if (CardManager.isOkey(CPUResultCode)) {
            isRZCard = true;
        } else {
            isRZCard = false;
            CPUBytes = CardManager.transceive(isoDep, CardManager.CPUADF2);
            CPUResultCode = CPUBytes;

            SDLjbytes = CardManager.transceive(isoDep, CardManager.CPUADFFLAG);

            YDTBytes = CardManager.transceive(isoDep, CardManager.CPUADFREAD);
        }
        if (!CardManager.isOkey(CPUResultCode)) {
            return false;
        }

        LogUtil.d("-----------------卡序列号--------------");
        // The offset is length-1-2-30+13, that is length-20, so the 8 serial bytes sit at indexes
        // length-20 to length-13. A 40-byte response gives indexes 20 to 27, and a response
        // shorter than 20 bytes makes subByte throw.
        byte[] seriNoBytes = subByte(CPUBytes, CPUBytes.length - 1 - 2 - 30 + 13, 8);
        LogUtil.d("-----------------卡序列号--------------" + seriNoBytes);
        mCardNoLong = bytesToHexString(seriNoBytes);
        LogUtil.d("---------卡类型---------" + mCardType);

        // For RZ cards the type is the signed byte fourth from the end, printed in decimal, so
        // 0x02 gives "2".
        if (isRZCard)
            mCardType = String.valueOf(CPUBytes[CPUBytes.length - 1 - 3]);
        else
            mCardType = BaseCard.getYDTCardType(YDTBytes);

        //卡序列号-base64编码
        mCardNo = Base64.encode(seriNoBytes);
        // RZ cards take the face number from the tag UID; other cards use the hex serial.
        if (isRZCard)
            cardNumber = BaseCard.getCardFaceNum(tag.getId());
        else
            cardNumber = bytesToHexString(seriNoBytes);

        // A card whose number differs from the stored one is rejected and reported by broadcast; a
        // null number skips this check.
        if (cardNumber != null && !TextUtils.equals(cardNumber, userInfoBean.getUserCardNum())) {
            Intent intent = new Intent();
            intent.setAction(BroadcastKey.KEY_VERIFICATION_UP_DATA_UI);
            sendBroadcast(intent);
            return false;
        }
        //读取二进制文件
        Iso7816.Response resp1 = new Iso7816.Tag(isoDep).readBinary(21);
        //有效日期
        expireDate = parseInfo(resp1);
        if (resp1.isOkey())
            getSerial(resp1, 4, false);
        cityCode = getCity(resp1);

        Log.i("TAG", "-----------------卡片认证PIN--------------");

        // The PIN reply is checked only at the end, and only for RZ cards.
        SDLjbytes = CardManager.transceive(isoDep, CardManager.PIN);
        SDLjResultCode = SDLjbytes;
        print("随机数命令：0x00, 0x84, 0x00, 0x00, 0x04");
        RZbytes = CardManager.transceive(isoDep, CardManager.CMD_GET_RANDOM);
        print("从卡片获取到的随机数全内容（包含成功码）：");
        printByte(RZbytes);
        // Keeps bytes 0 to 3 of the reply, leaving out the status code that follows them.
        RZbytes = CardManager.getRandom(RZbytes, 0, 4);
        print("从卡片获取到的随机数内容：");
        printByte(RZbytes);
        randomStr = Base64.encode(RZbytes);

        print("读取的卡号：" + cardNumber);
        print("读取的序列号：" + mCardNoLong);
        print("读取的卡类型：" + mCardType);
        print("读取的卡有效日期：" + expireDate);
        print("读取的卡城市码：" + cityCode);

        // getMAC reads these fields, so they must be set before it runs.
        userInfoBean.setUserCardNum(cardNumber);
        userInfoBean.setUserCardtype(mCardType);
        userInfoBean.setUserCardEndTime(expireDate);
        userInfoBean.setUserCardCity(cityCode);
        userInfoBean.setUserCardSequence(mCardNo);


        // Non-RZ cards go on to request a MAC whatever the PIN reply was.
        if (isRZCard && !CardManager.isOkey(SDLjResultCode))
            return false;
        else {
            getMAC();
            return true;
        }
    }


    private void print(String str) {
        Log.i("TAG", str);
    }

    /**
     * 截取byte数组   不改变原数组
     *
     * @param b      原数组
     * @param off    偏差值（索引）
     * @param length 长度
     * @return 截取后的数组
     */
    public byte[] subByte(byte[] b, int off, int length) {
        // Copies b[off] through b[off+length-1]; an off or length reaching outside b throws
        // ArrayIndexOutOfBoundsException.
        byte[] b1 = new byte[length];
        for (int i = 0; i < length; i++) {
            b1[i] = b[i + off];
        }
        return b1;
    }

    /**
     * Returns null for null or empty input; otherwise each byte becomes two lowercase hex digits,
     * so {0x0A, 0xFF} gives "0aff".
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
     * Formats bytes 24 to 27 as uppercase hex in XXXX-XX-XX form, so 0x12 0x34 0x56 0x78 gives
     * "1234-56-78". A failed or under-30-byte response gives "".
     */
    protected String parseInfo(Iso7816.Response resp) {
        String result = "";
        if (resp.isOkey() && resp.size() >= 30) {
            byte[] data = resp.getBytes();
            result = String.format("%02X%02X-%02X-%02X"
                    , data[24], data[25], data[26], data[27]);
        }
        return result;
    }

    /**
     * If size is outside 1 to 10, returns Util.toHexString(data, 10, 10). Otherwise it passes size
     * bytes ending at index 19 to Util.toInt, or index 19 to Util.toIntR when rev is set. The
     * result is masked to an unsigned 32-bit value printed in decimal, and judgeCard passes size
     * 4, which means bytes 16 to 19.
     */
    private String getSerial(Iso7816.Response resp, int size, boolean rev) {
        byte[] data = resp.getBytes();
        return ((size < 1) || (size > 10))
                ? Util.toHexString(data, 10, 10)
                : String.format("%d", 0x00000000FFFFFFFFL &
                (rev ? Util.toIntR(data, 19, size) : Util.toInt(data, 20 - size, size)));
    }

    /**
     * Base64-encodes bytes 2 and 3 as the city code, under the same success and 30-byte rule as
     * parseInfo.
     */
    private String getCity(Iso7816.Response resp) {
        String result = "";
        if (resp.isOkey() && resp.size() >= 30) {
            byte[] data = resp.getBytes();
            byte[] bytesPerson = new byte[]{data[2], data[3]};
            int page1 = (bytesPerson[0] & 0xFF);                   //判断高位
            String stpage1 = Integer.toHexString(page1);            //转换成16进制
            int page2 = (bytesPerson[1] & 0xFF);                   //判断低位
            String stpage2 = Integer.toHexString(page2);            //转换成16进制
            result = Base64.encode(bytesPerson);
        }
        return result;
    }

    /**
     * Hex digits are not zero-padded here, so 0x0A logs as "a".
     */
    private String printByte(byte[] bs) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : bs) {
            int i = b & 0xff;
            stringBuffer.append(Integer.toHexString(i));
            stringBuffer.append(" ");
        }
        Log.i("TAG", "-------" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    private void getMAC() {
        // One timestamp string feeds the order number, the trace number and trans_time, so all
        // three match.
        String currentTimeMillis = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNum = Config.generateOrderNum(currentTimeMillis);
        String generateSerialNum = Config.generateSerialNum(currentTimeMillis);
        String deviceID = Constant.getLoginName();
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("order_no", orderNum)             //订单号
                .putParam("tel_number", userInfoBean.getUserPhone())                           //手机号
                .putParam("ID_number", userInfoBean.getUserIdNumber())                           //身份证号
                .putParam("Card_FaceNumber", userInfoBean.getUserCardNum())
                .putParam("Cardtype", userInfoBean.getUserCardType())                     //卡类型
                .putParam("expireDate", userInfoBean.getUserCardEndTime().replace("-", "")+"00")                     //卡有效期
                .putParam("random", randomStr)                              //随机数
                .putParam("appsnr", userInfoBean.getUserCardSequence())                         //卡序列号
                .putParam("citycode", userInfoBean.getUserCardCity())                         //地市
                .putParam("device_nid", deviceID)                   //设备ID
                .putParam("device_trace_nbr", generateSerialNum)    //操作流水
                .putParam("operator_nbr", "")                       //操作员工号
                .putParam("trans_time", currentTimeMillis)                 //交易时间
                .build();
        // The reply is handled in requestSuccess under tag 5006.
        requestData(Integer.valueOf(5006), requestParams, MACBean.class);
    }

    @Override
    public void setCardWriteSuccess() {
        // Only success opens the result screen; setCardWriteFail leaves the user on this screen.
        startActivity(new Intent(this, VerificationResultActivity.class).putExtra("IS_SUCCESS", true));
    }

    @Override
    public void setCardWriteFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when initViews never registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The end action closes this screen; the update action shows the card-number mismatch
            // toast.
            if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_VERIFICATION_END_FINSH_UI)) {
                finish();
            } else if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_VERIFICATION_UP_DATA_UI)) {
                ToastUtil.getInstance().toast("两次卡号不一致");
            }
        }
    }
}
