/*
 * Builds multipart face-image requests for a family of identity endpoints and returns each one as
 * an RxJava Single. Each public static method turns the JPEG bytes into a "file" part named
 * face.jpeg and wraps every text value in its own RequestBody. It then takes the endpoint URL,
 * usually from the FaceUrlManager singleton, and calls the matching UserApi method obtained from
 * ApiGenerator. The Single goes through a fresh RespTransformerData, subscribes on the IO
 * scheduler and delivers on the Android main thread. No state is kept between calls;
 * personalFaceCert adds a timestamped signature, and pinganFaceCertFromRegist adds app version,
 * brand and an upload listener.
 */
package com.garneren.lib.userbase.user.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garneren.lib.net.ApiGenerator;
import com.garneren.lib.net.upload.CountingRequestBody;
import com.garneren.lib.net.upload.UploadListener;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.secret.SM3Digest;
import com.garneren.lib.userbase.user.net.resp.GetTicketByFaceResp;
import com.garneren.lib.userbase.user.net.resp.LegalFaceCertResp;
import com.garneren.lib.userbase.user.net.resp.PinganFaceCertResp;
import com.garneren.lib.userbase.user.net.transform.RespTransformerData;
import com.garneren.lib.userbase.user.urlconfig.FaceUrlManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds only static methods, and each one repeats the same multipart assembly instead of sharing a
 * builder. A change to a common field, such as the fixed device OS value or the image type, has to
 * be made in every method that sends it.
 */
public class UserBiz {
    /**
     * 根据头像获取登录token
     */
    public static Single<GetTicketByFaceResp> getTicketByFace(byte[] faceImage, String userName) {
        // The image type text is "jpeg", which agrees with the image/jpeg media type and the
        // face.jpeg file name given to the file part below.
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        // A fixed device OS value sent as text; the same literal is repeated in each method that
        // sends device fields.
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        // A new transformer instance is made on each call and applied with compose before the
        // thread switches.
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        // The raw bytes become the "file" form part. The text fields are separate RequestBody
        // values passed by position, so their form names come from the UserApi declaration and not
        // from this code.
        MultipartBody.Part face = MultipartBody.Part.createFormData("file", "face.jpeg",
                RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        // Sends the platform app id from UserPlatformConstants; besides this method, only
        // pinganFaceCertFromRegist sends it.
        RequestBody platformName = RequestBody.create(MediaType.parse("multipart/form-data"),
                UserPlatformConstants.appId);
        RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
                userName);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
                faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
                systemVersion);

        // The URL is read from the FaceUrlManager singleton at call time, so a URL change made
        // there applies to the next request built.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getTicketByFace();
        // Every argument after the URL is a RequestBody or a Part, so swapping two of them still
        // compiles and silently sends values under the wrong field names. The order must follow
        // the UserApi.getTicketByFace parameter list. The subscription runs on the IO scheduler
        // and results arrive on the main thread, so subscribers can update UI directly.
        Single<GetTicketByFaceResp> single = ApiGenerator.createApi(UserApi.class).getTicketByFace(urlgetTicketByFace,
                platformName, fileUserNames, faceImageTypes, deviceNames, deviceOss, systemVersions, face)
                .compose(respTransformerData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 基于头像即时认证接口
     */
    public static Single<Object> authByFace(byte[] faceImage, String userName, String certNo,
                                               String userMobile) {
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        // As in every method here, a separate transformer instance is created for this request.
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
            systemVersion);
        // Here the user name comes after the device fields, while getTicketByFace sends it before
        // them; each call follows the parameter order of its own UserApi method.
        RequestBody username = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody certNos = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        // The mobile number is sent by this method, personalFaceCert and pinganFaceCertFromRegist.
        RequestBody userMobiles =  RequestBody.create(MediaType.parse("multipart/form-data"),
            userMobile);
        // Despite the local variable name, the URL comes from getAuthByFace, and this method is
        // the one that sends the mobile number.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getAuthByFace();
        // The result is typed as Object, so callers have to inspect or cast whatever the
        // transformer emits.
        Single<Object> single = ApiGenerator.createApi(UserApi.class).authCertByFace(urlgetTicketByFace,
            faceImageTypes, deviceNames, deviceOss, systemVersions, username,
            certNos, userMobiles ,faceImages).compose(respTransformerData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 二维码基于头像认证接口
     */
    public static Single<Object> qrCodeCertByFace(byte[] faceImage, String userName, String certNo) {
                String deviceName = android.os.Build.MODEL;
                String deviceOs = "2";
                String systemVersion = android.os.Build.VERSION.RELEASE;
                RespTransformerData respTransformerData = RespTransformerData.newInstance();
                String faceImageType = "jpeg";

                // Same file part as the other methods; qrCodeCertByFace sends no app id and no
                // mobile number.
                MultipartBody.Part face = MultipartBody.Part.createFormData("file", "face.jpeg",
                    RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
                RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
                    userName);
                RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
                    faceImageType);
                RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
                RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
                RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
                    systemVersion);
                // The certificate number goes before the image type in this call, unlike
                // authByFace, where the image type comes first.
                RequestBody certNos = RequestBody.create(MediaType.parse("multipart/form-data"),
                    certNo);
                // The URL comes from getQrCodeCertByFace.
                String urlgetTicketByFace = FaceUrlManager.getInstance().getQrCodeCertByFace();

                // Argument order is user name, certificate number, image type, the three device
                // fields, then the image part, matching UserApi.qrCodeCertByFace.
                Single<Object> certByFaceResult = ApiGenerator.createApi(UserApi.class).qrCodeCertByFace(urlgetTicketByFace,
                    fileUserNames, certNos, faceImageTypes,
                    deviceNames, deviceOss, systemVersions, face).compose(respTransformerData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        return certByFaceResult;
    }

    /**
     * 法人二维码基于头像认证接口
     */
    public static Single<Object> corQrCodeCertByFace(byte[] faceImage, String userName, String certNo,
                                                     String corCodes) {
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody certNo2s = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
            systemVersion);
        // The enterprise code is passed as given and sent after the system version, just before
        // the image part.
        RequestBody corCode = RequestBody.create(MediaType.parse("multipart/form-data"),
            corCodes);
        // The URL comes from getCorQrCodeCertByFace.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getCorQrCodeCertByFace();
        // The result is untyped Object, like the other QR-code variants.
        Single<Object> single = ApiGenerator.createApi(UserApi.class).corQrCodeCertByFace(urlgetTicketByFace,
            fileUserNames, certNo2s, faceImageTypes, deviceNames, deviceOss, systemVersions, corCode,
            faceImages).compose(respTransformerData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 法人注册认证-基于头像认证接口
     */
    public static Single<Object> legalCertificationQrCode(byte[] faceImage, String userName,
                                                            String certNo) {
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
            systemVersion);
        RequestBody certNo2s = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        // Takes the same inputs as legalMobileCertification but uses getCorFaceCertByQrCode and
        // the corFaceCertByQrCode API.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getCorFaceCertByQrCode();
        // The certificate number comes after the device fields here, and the result is Object
        // rather than a typed response.
        Single<Object> single = ApiGenerator.createApi(UserApi.class).corFaceCertByQrCode(
            urlgetTicketByFace,
            fileUserNames, faceImageTypes, deviceNames, deviceOss, systemVersions, certNo2s,
            faceImages).compose(respTransformerData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 法人注册认证-基于头像认证接口
     */
    public static Single<LegalFaceCertResp> legalMobileCertification(byte[] faceImage, String userName, String certNo) {
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
            systemVersion);
        RequestBody certNo2s = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        // The URL comes from getCorMobileFaceCert.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getCorMobileFaceCert();
        // This variant is the one whose result type is LegalFaceCertResp; the parameter order
        // otherwise matches legalCertificationQrCode.
        Single<LegalFaceCertResp> single = ApiGenerator.createApi(UserApi.class).corMobileFaceCert(
                urlgetTicketByFace, fileUserNames, faceImageTypes,
                deviceNames, deviceOss, systemVersions, certNo2s, faceImages)
                .compose(respTransformerData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 法人注册查询名下企业列表
     */
    public static Single<Object> getCorInfoListByFace(byte[] faceImage, String userName, String certNo) {
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
            systemVersion);
        RequestBody certNo2s = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        // The URL comes from getCorInfoListByFace.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getCorInfoListByFace();

        // The certificate number is placed before the image type, and there is no enterprise code,
        // unlike getCorTicketByFace.
        Single<Object> single = ApiGenerator.createApi(UserApi.class).
            getCorInfoListByFace(urlgetTicketByFace, fileUserNames, certNo2s, faceImageTypes,
            deviceNames, deviceOss, systemVersions, faceImages)
            .compose(respTransformerData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 法人注册选择企业提交人脸
     */
    public static Single<Object> getCorTicketByFace(byte[] faceImage, String userName,
                                                    String certNo, String corCodes) {
        String faceImageType = "jpeg";
        String deviceName = android.os.Build.MODEL;
        String deviceOs = "2";
        String systemVersion = android.os.Build.VERSION.RELEASE;
        RespTransformerData respTransformerData = RespTransformerData.newInstance();
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody fileUserNames = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        RequestBody deviceNames = RequestBody.create(MediaType.parse("multipart/form-data"), deviceName);
        RequestBody deviceOss = RequestBody.create(MediaType.parse("multipart/form-data"), deviceOs);
        RequestBody systemVersions = RequestBody.create(MediaType.parse("multipart/form-data"),
            systemVersion);
        RequestBody certNo2s = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        // The enterprise code is sent as given. It sits between the certificate number and the
        // image type, which is a different position from corQrCodeCertByFace.
        RequestBody corCode = RequestBody.create(MediaType.parse("multipart/form-data"),
            corCodes);
        // The URL comes from getCorTicketByFace.
        String urlgetTicketByFace = FaceUrlManager.getInstance().getCorTicketByFace();
        // Argument order is user name, certificate number, enterprise code, image type, the three
        // device fields, then the image part.
        Single<Object> single = ApiGenerator.createApi(UserApi.class).getCorTicketByFace(urlgetTicketByFace,
            fileUserNames, certNo2s, corCode, faceImageTypes, deviceNames,deviceOss, systemVersions,
            faceImages).compose(respTransformerData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * 个人人脸认证，请求参数带签名
     */
    public static Single<PinganFaceCertResp> personalFaceCert(
        byte[] faceImage, String userName, String certNo,String certType, String userMobile) {
        // Unlike the methods above, this request sends no device model, OS or system version, and
        // it does not take its URL from FaceUrlManager.
        String faceImageType = "jpeg";
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), faceImage));
        RequestBody userMobiles =  RequestBody.create(MediaType.parse("multipart/form-data"),
            userMobile);
        RequestBody username = RequestBody.create(MediaType.parse("multipart/form-data"),
            userName);
        RequestBody certNos = RequestBody.create(MediaType.parse("multipart/form-data"),
            certNo);
        // The certificate type string goes into both this field and the signature input.
        RequestBody certStates = RequestBody.create(MediaType.parse("multipart/form-data"),
            certType);
        RequestBody faceImageTypes = RequestBody.create(MediaType.parse("multipart/form-data"),
            faceImageType);
        // The timestamp is in milliseconds. The same string is both sent and signed, so the two
        // always agree for one call.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        RequestBody timeStamps = RequestBody.create(MediaType.parse("multipart/form-data"),
            timeStamp);
        // The key is only appended to the signed text and is never sent as a field of its own.
        String key = "YOUR_SIGN_KEY";
        // Keys appear in alphabetical order and the mobile number fills the appId slot. With
        // mobile m1, certNo c1, certType t, userName n and timestamp 1700000000000, the text is
        // appId=m1&cardNo=c1&cardType=t&imageType=jpeg&realName=n&timestamp=1700000000000&
        // followed by the key. Any change to the order, separators or values changes the
        // signature.
        String temp = "appId=" + userMobile + "&cardNo=" + certNo + "&cardType=" + certType
            + "&imageType=" + faceImageType + "&realName=" + userName + "&timestamp=" + timeStamp + "&" + key;
        // The output of SM3Digest.d is upper-cased before it is sent.
        String signature = SM3Digest.d(temp).toUpperCase();
        RequestBody pinganSignAutograph =  RequestBody.create(MediaType.parse("multipart/form-data"),
            signature);
        // The URL is built from ServerHost.HOST with a fixed path over https, not from
        // FaceUrlManager.
        String pinganUrl = "https://" + valvator.com.afinal.ServerHost.HOST + "/unify-auth/uap/gateWay/token/userCert/faceCert";
        // The transformer is created inline here, and the threading is the same as in the other
        // methods.
        return ApiGenerator.createApi(UserApi.class).personalFaceCertApi(
            pinganUrl,userMobiles,username,certStates,certNos,faceImageTypes,timeStamps,
            pinganSignAutograph,faceImages).compose(RespTransformerData.newInstance())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注册前的校验
     */
    public static Single<PinganFaceCertResp> pinganFaceCertFromRegist(Context context,
        byte[] faceImage, String userName, String certNo ,String certType,
        String userMobile,UploadListener listener) {
        // contains is called directly on userName and certType, so both must be non-null. Each
        // check looks for a '*' anywhere in the string.
        boolean nameNotWildCard = !userName.contains("*");
        boolean certTypeNotWildCard = !certType.contains("*");
        // If the package lookup fails, the exception is only printed and versionName stays null
        // when its RequestBody is built below.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This method sends Build.BRAND, while the other methods send Build.MODEL as the device
        // name.
        String phoneMode = Build.BRAND;
        String url = FaceUrlManager.getInstance().getPinganFaceCertUrlFromRegist();

        // The image body is wrapped in CountingRequestBody with the caller's listener. This is the
        // only method that ties a listener to the file part.
        MultipartBody.Part faceImages = MultipartBody.Part.createFormData("file", "face.jpeg",
            new CountingRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), faceImage), listener));

        // The app id from UserPlatformConstants goes in the first argument after the URL.
        RequestBody appIds = RequestBody.create(MediaType.parse("multipart/form-data"), UserPlatformConstants.appId);
        RequestBody userNames = RequestBody.create(MediaType.parse("multipart/form-data"), userName);

        RequestBody certNos = RequestBody.create(MediaType.parse("multipart/form-data"), certNo);
        RequestBody certTypes = RequestBody.create(MediaType.parse("multipart/form-data"), certType);
        // A fixed value of "1" is sent as the intention field.
        RequestBody intention = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        RequestBody appVersions = RequestBody.create(MediaType.parse("multipart/form-data"), versionName);
        RequestBody phoneModes = RequestBody.create(MediaType.parse("multipart/form-data"), phoneMode);
        // The image type literal here is written inline instead of through a local variable.
        RequestBody imageTypes = RequestBody.create(MediaType.parse("multipart/form-data"), "jpeg");
        // the name is only sent when neither value is masked with '*'
        RequestBody appIdRequestBody = null;
        // The nested checks need both values to be free of '*'. For example, userName "Li*" or
        // certType "1*" leaves appIdRequestBody null, and that null is passed in the fourth form
        // slot.
        if (certTypeNotWildCard) {
            if (nameNotWildCard) {
                appIdRequestBody = userNames;
            }
        }
        // The mobile number is sent whether or not the name is masked.
        RequestBody userMobileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), userMobile);
        // The app id, certificate number and type, optional name, intention, version, brand, image
        // type and mobile are passed in this order, followed by the counted image part.
        return ApiGenerator.createApi(UserApi.class).pinganFaceCertFromRegist(url,
            appIds,certNos,certTypes,appIdRequestBody,intention,appVersions,phoneModes,imageTypes,
            userMobileRequestBody,faceImages)
            .compose(RespTransformerData.newInstance())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }
}
