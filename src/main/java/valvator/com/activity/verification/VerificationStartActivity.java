/*
 * Runs the start screen of an online card check: it reads a transit card held against the phone
 * and collects the holder's name, phone and ID number before submitting them. A card tap arrives
 * through NFC foreground dispatch in onNewIntent, and judgeCard talks to the card over IsoDep,
 * filling the fields, the screen and the shared userInfoBean. The start button checks the form,
 * and only for card types "54" and "72" calls authentication; a successful PAAuth result leads to
 * VerifcationCar, and the request's success callback (tag 5007) opens VerificationWriteNFCActivity
 * with the bean. The card must be read before the button is pressed, since onClick depends on
 * mCardType and expireDate, which only judgeCard sets.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingan.nanjingcert.open.PAAuth;
import com.pingan.nanjingcert.open.RespCode;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.kobjects.base64.Base64;

import valvator.com.afinal.BroadcastKey;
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
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.util.NumberVerificationTool;

/**
 * 开始认证
 * */
public class VerificationStartActivity extends CardBaseActivity implements View.OnClickListener {
    private final int REQUEST_CODE = 1321;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvCardType,tvContent;
    private TextView tvCardNum;
    private TextView tvTime;
    private EditText et_phone;
    private EditText et_name;
    private EditText etIdNum;

    //NFC
    private NfcAdapter mNfcAdapter;
    /**
     * Points back to this same activity class with FLAG_ACTIVITY_SINGLE_TOP, so a discovered tag
     * is delivered to onNewIntent of the running instance rather than starting a new screen.
     */
    private PendingIntent mPendingIntent;


    private Resources res;
    /**
     * 是否能选中ADF1目录的CPU卡
     */
    private boolean isRZCard = true;
    private IsoDep isoDep;
    /**
     * Lowercase hex of the 8 serial bytes, shown for non-ADF1 cards and sent as card_no.
     */
    private String mCardNoLong;
    /**
     * Card type as a decimal string; onClick and onNewIntent accept only "54" and "72", reject
     * "53" and "71" as half-price, and reject anything else, including null before any read.
     */
    private String mCardType;
    private String mTransTime;
    /**
     * 卡交易序列号
     */
    private String mCardNo;
    /**
     * 读到的卡面卡号
     */
    private String mCardReadNum;
    /**
     * Cleared at the end of each card read, so every tap after the first compares the new card
     * number with the one stored in userInfoBean.
     */
    private boolean isFirst  = true;
    private UserInfoBean userInfoBean;

    /**
     * Handles the three broadcast actions registered in initViews; it is unregistered in
     * onDestroy.
     */
    private MyReceiver receiver;
    protected static final byte TRANS_CSU = 6;
    protected static final byte TRANS_CSU_CPX = 9;
    protected static final int SFI_EXTRA = 21;
    protected static final int SFI_LOG = 24;
    protected static final int MAX_LOG = 10;
    /**
     * expireDate is formatted as "XXXX-XX-XX" by parseInfo, or is empty if the read failed;
     * cityCode is Base64 from getCity.
     */
    private String  expireDate,cardNumber,cityCode;
    /**
     * Base64 of the first four bytes of the card's random-number response.
     */
    private String randomStr;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it when
        // the keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_verification_start);

        //注册接收广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastKey.KEY_VERIFICATION_END_FINSH_UI);
        intentFilter.addAction(BroadcastKey.KEY_VERIFICATION_CLOCE_DATA_UI);
        intentFilter.addAction(BroadcastKey.KEY_VERIFICATION_HALF_UI);
        receiver = new MyReceiver();
        // The receiver also hears broadcasts that this activity sends to itself from judgeCard,
        // such as a card-number mismatch or a half-price card.
        registerReceiver(receiver,intentFilter);





        //用户信息 Bean
        userInfoBean = new UserInfoBean();

        initUI();

        initListener();

        //Pending 待定
        mPendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Null when the device has no NFC; onResume, onPause and judgeNfc all check for this.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        initLoading("读卡中...");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tech-discovered intents are handled, matching the filters passed to
        // enableForegroundDispatch.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            for (int i = 0, length = techList.length; i < length; i++) {
                LogUtil.d("tech=" + techList[i]);
            }
            loadingState(true);
            // judgeCard reads the card and fills the fields, the views and userInfoBean before any
            // type check; a false result covers a missing IsoDep, a failed connection, a failed
            // directory select, a failed PIN response on ADF1 cards and a failed close.
            boolean success = judgeCard(tag);
            if (!success){
                loadingState(false);
                ToastUtil.getInstance().toast("无法识别卡片");
                return;
            }
            if (tag == null) {
                loadingState(false);
                ToastUtil.getInstance().toast("无法识别卡片");
                return;
            }
            // For accepted types the face number is read again from the tag ID; an empty result
            // blocks the flow with a toast.
            if (TextUtils.equals(mCardType,"54") || TextUtils.equals(mCardType,"72")){
                mCardReadNum = BaseCard.getCardFaceNum(tag.getId());
                if (TextUtils.isEmpty(mCardReadNum)){
                    loadingState(false);
                    ToastUtil.getInstance().toast("读取卡号失败");
                    return;
                }
                loadingState(false);
            }else {
                if (TextUtils.equals(mCardType,"53") || TextUtils.equals(mCardType,"71")){
                    loadingState(false);
                    ToastUtil.getInstance().toast("只支持免费卡网上审验");
                }else {
                    loadingState(false);
                    ToastUtil.getInstance().toast("该卡无法网上审验");
                }
            }
        }
    }

    private void initUI() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        etIdNum = findViewById(R.id.et_idNumber);
        tvCardType = findViewById(R.id.tv_cardType);
        tvCardNum = findViewById(R.id.tv_cardNum);
        tvTime = findViewById(R.id.tv_time);
        et_phone = findViewById(R.id.et_phone);
        et_name = findViewById(R.id.et_name);
        tvTitle.setText("开始审验");
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        findViewById(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_start:
                String idCode = etIdNum.getText().toString();
                String phone = et_phone.getText().toString();
                String name = et_name.getText().toString();
                if (TextUtils.isEmpty(name)){
                    ToastUtil.getInstance().toast("请输入用户真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.getInstance().toast("请输入电话号码");
                    return;
                }
                if (phone.length() != 11 && phone.length() != 7) {
                    ToastUtil.getInstance().toast("请检查电话号码");
                    return;
                }

                if (TextUtils.isEmpty(idCode)) {
                    ToastUtil.getInstance().toast("请输入身份证");
                    return;
                }
                if (idCode.length() != 18) {
                    ToastUtil.getInstance().toast("请检查身份证号");
                    return;
                }
                // NumberVerificationTool decides whether the 18 characters form a valid ID; when
                // it returns false this method returns without a toast of its own.
                if (!NumberVerificationTool.getInstance().isIdNO(this,idCode)) {
                    return;
                }
                if (TextUtils.equals(mCardType,"54") || TextUtils.equals(mCardType,"72")){
                    // An empty expiry date means reading the card file failed, so the request
                    // would carry no valid date.
                    if (TextUtils.isEmpty(expireDate)){
                        ToastUtil.getInstance().toast("请检查交通卡信息");
                        return;
                    }
                    userInfoBean.setUserIdNumber(idCode);
                    userInfoBean.setUserPhone(phone);
                    userInfoBean.setUserName(name);
                    // The form values are saved into userInfoBean only here, after every check has
                    // passed.
                    authentication();
                }else if (TextUtils.equals(mCardType,"53") || TextUtils.equals(mCardType,"71")){
                    ToastUtil.getInstance().toast("只支持免费卡网上审验");
                }else {
                    ToastUtil.getInstance().toast("该卡无法网上审验");
                }
                break;
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config selfConfig) {
        super.requestSuccess(requestBean, selfConfig);
        // 5007 is the request tag used in VerifcationCar, so only that request opens the NFC write
        // screen, and it passes the bean filled by judgeCard and onClick.
        if (requestBean.getRequestTag() == 5007) {
            startActivity(new Intent(this,VerificationWriteNFCActivity.class).putExtra("USER_INFO_BEAN",userInfoBean));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {  //代表支持NFC
            // 起用前台调度系统
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, CardManager.FILTERS, CardManager.TECHLISTS);
        }
        // Runs on every resume, so the NFC-off warning shows again after the user returns from
        // settings.
        judgeNfc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            //关闭前台调度系统
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 判断NFC状态
     */
    private void judgeNfc(){
        if (mNfcAdapter == null) {
            ToastUtil.getInstance().toast(R.string.without_nfc);
        } else if (!mNfcAdapter.isEnabled()) {
            ToastUtil.getInstance().toast(R.string.open_nfc);
        }
    }
    /**
     * Makes one pass through the card: it selects a directory, takes the serial number and type,
     * reads the extra file for expiry and city, fetches a random number, and stores it all in
     * fields, views and userInfoBean. If ADF1 selection fails the card is treated as the other
     * kind: ADF2 is selected and a separate payload read gives the type.
     */
    private boolean judgeCard(Tag tag){
        res = getResources();
        byte[] payLoad = null;
        isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return false;
        }
        try {
            isoDep.connect();
        } catch (IOException e) {
            // A failed connect is only logged; the isConnected check below then returns false.
            e.printStackTrace();
        }

        if (!isoDep.isConnected()) {
            return false;
        }

        // 选择交通部ADF1文件目录
        LogUtil.d("-----------------选择CPU卡ADF1目录（CPU卡）--------------");
        byte[] bytes = CardManager.transceive(isoDep, CardManager.CPUADF1);
        if (CardManager.isOkey(bytes)) {
            isRZCard = true;
        } else {
            isRZCard = false;
            bytes = CardManager.transceive(isoDep, CardManager.CPUADF2);
            // The response to this step is ignored; only the following read result is used as
            // payLoad.
            CardManager.transceive(isoDep, CardManager.CPUADFFLAG);
            payLoad = CardManager.transceive(isoDep, CardManager.CPUADFREAD);
        }
        // For ADF1 cards this is the ADF1 response; otherwise it is the ADF2 select response.
        if (!CardManager.isOkey(bytes)) {
            return false;
        }
        LogUtil.d("-----------------卡序列号--------------");
        //卡交易序列号
        int snlength = 8;
        // The offset works out to bytes.length - 20, so for a 50-byte response the 8 serial bytes
        // are indices 30 to 37; a response shorter than 20 bytes would throw.
        int temp = bytes.length - 1 - 2 - 30;
        temp = temp + 13;
        byte[] snData = subByte(bytes, temp, snlength);

        LogUtil.d("-----------------卡序列号--------------" + snData);
        String sn = bytesToHexString(snData);
        mCardNoLong = sn;
        LogUtil.d("---------卡类型---------" + mCardType);
        if (isRZCard) {
            // Takes the fourth byte from the end and converts it to a decimal string, so a byte of
            // 0x36 becomes "54".
            mCardType = String.valueOf(bytes[bytes.length - 1 - 3]);
        } else {
            mCardType = BaseCard.getYDTCardType(payLoad);
        }

        // 准备获取SN
        String base64sn = Base64.encode(snData);
        // The 8 serial bytes in Base64 make a 12-character string, saved as the card sequence.
        mCardNo = base64sn;
        if (isRZCard) {
            cardNumber = BaseCard.getCardFaceNum(tag.getId());
        }else {
            cardNumber = bytesToHexString(snData);
        }
        if (!isFirst){
            //判断卡号与第一次读卡是否一致
            if (cardNumber != null && !TextUtils.equals(cardNumber,userInfoBean.getUserCardNum())){
                Intent intent = new Intent();
                intent.setAction(BroadcastKey.KEY_VERIFICATION_CLOCE_DATA_UI);
                sendBroadcast(intent);
            }
        }
        // The expiry date, serial and city all come from this single binary read of the SFI_EXTRA
        // file.
        Iso7816.Response resp = new Iso7816.Tag(isoDep).readBinary(SFI_EXTRA);
        expireDate = parseInfo(resp);
        getSerial(resp, 4, false);
        cityCode = getCity(resp);

        // Half-price types broadcast KEY_VERIFICATION_HALF_UI, which clears the form through
        // MyReceiver.
        if (TextUtils.equals(mCardType,"53")){
            tvCardType.setText("半价卡");
            //半价卡
            Intent intent = new Intent();
            intent.setAction(BroadcastKey.KEY_VERIFICATION_HALF_UI);
            sendBroadcast(intent);
        }else if (TextUtils.equals(mCardType,"54")){
            tvCardType.setText("免费卡");
        }else {
            if (payLoad!=null && payLoad.length>0){
                if (TextUtils.equals(mCardType,"71")){
                    tvCardType.setText("半价卡");
                    //半价卡
                    Intent intent = new Intent();
                    intent.setAction(BroadcastKey.KEY_VERIFICATION_HALF_UI);
                    sendBroadcast(intent);
                }else if (TextUtils.equals(mCardType,"72")){
                    tvCardType.setText("免费卡");
                }
            }else {
                tvCardType.setText("—");
            }
        }
        if (isRZCard) {
            tvCardNum.setText(cardNumber);
        } else {
            tvCardNum.setText(mCardNoLong);
        }
        tvTime.setText(expireDate);

        /**获取加密随机数*/
        Log.i("TAG", "-----------------卡片认证PIN--------------");
        // This result is checked only after userInfoBean is filled, and only for ADF1 cards, so a
        // failed PIN still leaves the new card data stored.
        byte[] res = CardManager.transceive(isoDep, CardManager.PIN);
        print("随机数命令：0x00, 0x84, 0x00, 0x00, 0x04");
        byte[] resp1 = CardManager.transceive(isoDep, CardManager.CMD_GET_RANDOM);
        print("从卡片获取到的随机数全内容（包含成功码）：");
        printByte(resp1);
        // Keeps the first 4 bytes of the random response, dropping the status bytes that printByte
        // logs.
        byte[] random = CardManager.getRandom(resp1, 0, 4);
        print("从卡片获取到的随机数内容：");
        printByte(random);
        randomStr = Base64.encode(random);
        print("读取的卡号：" + cardNumber);
        print("读取的序列号：" + mCardNoLong);
        print("读取的卡类型：" + mCardType);
        print("读取的卡有效日期：" +expireDate );
        print("读取的卡城市码：" + cityCode);

        //用户
        userInfoBean.setUserCardNum(cardNumber);
        userInfoBean.setUserCardtype(mCardType);
        userInfoBean.setUserCardEndTime(expireDate);
        userInfoBean.setUserCardCity(cityCode);
        userInfoBean.setUserCardSequence(mCardNo);

        // Cleared even when the PIN check below fails, so the next tap is compared against this
        // card.
        isFirst = false;
        if (isRZCard) {
            if (!CardManager.isOkey(res)) {
                return false;
            }
        }
        /** 关闭isodep连接 **/
        try {
            isoDep.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Logs each byte in hex with no zero padding, so 0x0A prints as "a ".
     */
    private String printByte(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (byte aData : data) {
            buffer.append(Integer.toHexString(aData & 0xff))
                    .append(" ");
        }
        Log.i("TAG", "-------" + buffer.toString());
        return buffer.toString();
    }

    private void print(String str) {
        Log.i("TAG", str);
    }

    /**
     * Copies length bytes starting at off; there is no bounds check, so an off past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        for (int i = 0; i < length; i++) {
            b1[i] = b[i + off];
        }
        return b1;
    }

    /**
     * Pads each byte to two lowercase hex digits, so {0x0A, 0xFF} becomes "0aff"; a null or empty
     * array gives null, not "".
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
     * Reads bytes 24 to 27 as uppercase hex in a 4-2-2 pattern, so AB CD 01 02 gives "ABCD-01-02";
     * a bad status or a response under 30 bytes gives "".
     */
    protected String parseInfo(Iso7816.Response resp) {
        if (!resp.isOkey())
            return "";
        if (resp.size() < 30)
            return "";
        byte[] byt = resp.getBytes();
        return String.format("%02X%02X-%02X-%02X", byt[24], byt[25], byt[26], byt[27]);
    }

    /**
     * With len between 1 and 10 and reverse false it reads len bytes ending at index 19 through
     * Util.toInt, and the mask makes the 32-bit result non-negative before decimal formatting; any
     * other len gives 10 bytes from index 10 as hex.
     */
    private String getSerial(Iso7816.Response resp, int len, boolean reverse) {
        if (!resp.isOkey())
            return "";
        if (resp.size() < 20)
            return "";
        byte[] byt = resp.getBytes();
        if (len >= 1 && len <= 10)
            return String.format("%d", 0xFFFFFFFFL & (reverse ? Util
                    .toIntR(byt, 19, len) : Util.toInt(
                    byt, 20 - len, len)));
        return Util.toHexString(byt, 10, 10);
    }

    /**
     * Base64-encodes bytes 2 and 3, so 0x12 0x34 gives "EjQ="; it still requires at least 30
     * bytes, like parseInfo.
     */
    private String getCity(Iso7816.Response resp) {
        if (!resp.isOkey())
            return "";
        if (resp.size() < 30)
            return "";
        byte[] byt = resp.getBytes();
        byte[] cityAll = new byte[]{byt[2],byt[3]};
        String cityStr = Integer.toHexString(cityAll[0] & 0xFF);
        String cityStr1 = Integer.toHexString(cityAll[1] & 0xFF);
        return Base64.encode(cityAll);
    }

    /**
     * Builds a fixed 16-byte command: 5 header bytes, then rand, then crep. Together rand and crep
     * must fit in 11 bytes or put throws BufferOverflowException, and any unused tail stays zero.
     * It returns null on an I/O error or a reply shorter than the two status bytes.
     */
    public static byte[] load(IsoDep tag, byte[] rand, byte[] crep) {
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.put((byte) 0x80).put((byte) 0x52).put((byte) 0x00).put((byte) 0x00)
                .put((byte) 0x0B).put(rand).put(crep);
        byte[] data = bb.array();
        try {
            byte[] res = tag.transceive(data);
            if (res == null || res.length < 2)
                return null;
            return res;
        } catch (IOException e) {
            return null;
        }
    }


    private void authentication() {
        try {
            // The callback acts only on SUCCESS, FAIL and CANCEL codes; any other code is silently
            // ignored.
            PAAuth.getInstance().phoneAuth(this, userInfoBean.getUserName(), userInfoBean.getUserIdNumber(), (JsonObject jsonObject) -> {
                    if(jsonObject.get("code").getAsInt() == RespCode.SUCCESS.getCode()){
                        ToastUtil.getInstance().toast("认证通过");

                        // Only a passed identity check leads to the server request.
                        VerifcationCar();
                    }
                    else if(jsonObject.get("code").getAsInt() == RespCode.FAIL.getCode()){
                        ToastUtil.getInstance().toast("认证失败");
                    }
                    else if(jsonObject.get("code").getAsInt() == RespCode.CANCEL.getCode()){
                        ToastUtil.getInstance().toast("认证撤销");
                    }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void VerifcationCar() {
        // 当前交易时间
        String transTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String transLsh = Config.generateSerialNum(transTime);
        String loginNama = Constant.getLoginName();
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("ID_number", userInfoBean.getUserIdNumber())
                .putParam("Card_FaceNumber", userInfoBean.getUserCardNum())
                .putParam("card_no",mCardNoLong)
                .putParam("card_type",userInfoBean.getUserCardType())
                .putParam("card_ValidDate",userInfoBean.getUserCardEndTime().replace("-",""))
                .putParam("device_nid", loginNama)
                .putParam("device_trace_nbr", transLsh)
                .putParam("operator_nbr", "001")
                .putParam("trans_time", transTime)
                .build();
        // The response arrives in requestSuccess, which matches it by the tag 5007.
        requestData(5007, requestParams, RequestBean.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initViews registered the receiver.
        if (receiver != null)
            unregisterReceiver(receiver);
    }


    private class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // END_FINSH closes this screen; the other two actions clear the three input fields and
            // show their own toast.
            if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_VERIFICATION_END_FINSH_UI)){
                VerificationStartActivity.this.finish();
            }else if (TextUtils.equals(intent.getAction(),BroadcastKey.KEY_VERIFICATION_CLOCE_DATA_UI)){
                    VerificationStartActivity.this.etIdNum.setText("");
                    VerificationStartActivity.this.et_phone.setText("");
                    VerificationStartActivity.this.et_name.setText("");
                    ToastUtil.getInstance().toast("两次卡号不一致");

            }else if (TextUtils.equals(intent.getAction(),BroadcastKey.KEY_VERIFICATION_HALF_UI)){
                VerificationStartActivity.this.etIdNum.setText("");
                VerificationStartActivity.this.et_phone.setText("");
                VerificationStartActivity.this.et_name.setText("");
                ToastUtil.getInstance().toast("只支持免费卡网上审验");
            }
        }
    }
}
