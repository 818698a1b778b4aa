/*
 * Declares Retrofit endpoints for face-image checks and for the lookups and ticket requests that
 * use a face image. Each method takes the full request path through @Url, which replaces the base
 * URL set on the Retrofit instance. Each sends a multipart POST whose named parts are text
 * RequestBody values, plus one unnamed MultipartBody.Part that holds the face image. Calls return
 * an RxJava Single that emits the parsed BaseV2Resp once or fails with the error. Most endpoints
 * share the image type, terminal type, plat and version parts, while the identity fields differ
 * per endpoint.
 */
package com.garneren.lib.userbase.user.net;

import com.garneren.lib.net.resp.BaseV2Resp;
import com.garneren.lib.userbase.user.net.resp.GetTicketByFaceResp;
import com.garneren.lib.userbase.user.net.resp.LegalFaceCertResp;
import com.garneren.lib.userbase.user.net.resp.PinganFaceCertResp;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UserApi {

    /**
     * 企业人脸认证
     */
    @Multipart
    @POST
    Single<BaseV2Resp<LegalFaceCertResp>> corMobileFaceCert(@Url String requestPath,
                                                            @Part("appId") RequestBody appId,
                                                            @Part("imageType") RequestBody imageType,
                                                            @Part("terminalType") RequestBody terminalType,
                                                            @Part("plat") RequestBody plat,
                                                            @Part("version") RequestBody version,
                                                            @Part("corId") RequestBody corId,
                                                            @Part MultipartBody.Part faceJpegStream);


    /**
     * 人脸认证
     */
    @Multipart
    @POST
    Single<BaseV2Resp<PinganFaceCertResp>> pinganFaceCertFromRegist(@Url String requestPath,
                                                                    @Part("appId") RequestBody appId,
                                                                    @Part("cardNo") RequestBody cardNo,
                                                                    @Part("cardType") RequestBody cardType,
                                                                    @Part("realName") RequestBody realName,
                                                                    @Part("plat") RequestBody plat,
                                                                    @Part("version") RequestBody version,
                                                                    @Part("terminalType") RequestBody terminalType,
                                                                    @Part("imageType") RequestBody imageType,
                                                                    @Part("operationalCode")RequestBody operationalCode,
                                                                    @Part MultipartBody.Part faceJpegStream);

    /**
     * 通过手机号和人脸获取ticket
     */
    @Multipart
    @POST
    Single<BaseV2Resp<GetTicketByFaceResp>> getTicketByFace(@Url String requestPath,
                                                            @Part("appId") RequestBody appId,
                                                            @Part("mobile") RequestBody mobile,
                                                            @Part("imageType") RequestBody imageType,
                                                            @Part("terminalType") RequestBody terminalType,
                                                            @Part("plat") RequestBody plat,
                                                            @Part("version") RequestBody version,
                                                            @Part MultipartBody.Part faceJpegStream);

    /**
     * 通过身份证号、姓名、头像来认证
     */
    @Multipart
    @POST
    Single<BaseV2Resp<PinganFaceCertResp>> personalFaceCertApi(@Url String requestPath,
                                                               @Part("appId") RequestBody appId,
                                                               @Part("realName") RequestBody realName,
                                                               @Part("cardType") RequestBody cardType,
                                                               @Part("cardNo") RequestBody cardNo,
                                                               @Part("imageType") RequestBody imageType,
                                                               @Part("timestamp") RequestBody timeStamp,
                                                               @Part("sign") RequestBody sign,
                                                               @Part MultipartBody.Part faceJpegStream);

    /**
     * 通过证件号和人脸查询企业信息列表
     */
    @Multipart
    @POST
    Single<BaseV2Resp<Object>> getCorInfoListByFace(@Url String requestPath,
                                                    @Part("appId") RequestBody appId,
                                                    @Part("cardNo") RequestBody cardNo,
                                                    @Part("imageType") RequestBody imageType,
                                                    @Part("terminalType") RequestBody terminalType,
                                                    @Part("plat") RequestBody plat,
                                                    @Part("version") RequestBody version,
                                                    @Part MultipartBody.Part faceJpegStream);

    /**
     * 根据人脸获取企业ticket接口
     */
    @Multipart
    @POST
    Single<BaseV2Resp<Object>> getCorTicketByFace(@Url String requestPath,
                                                  @Part("appId") RequestBody appId,
                                                  @Part("corId") RequestBody corId,
                                                  @Part("handlerId") RequestBody handlerId,
                                                  @Part("imageType") RequestBody imageType,
                                                  @Part("terminalType") RequestBody terminalType,
                                                  @Part("plat") RequestBody plat,
                                                  @Part("version") RequestBody version,
                                                  @Part MultipartBody.Part faceJpegStream);

    /**
     * 扫码人脸认证
     */
    @Multipart
    @POST
    Single<BaseV2Resp<Object>> qrCodeCertByFace(@Url String requestPath,
                                                @Part("appId") RequestBody appId,
                                                @Part("operationCode") RequestBody operationCode,
                                                @Part("imageType") RequestBody imageType,
                                                @Part("terminalType") RequestBody terminalType,
                                                @Part("plat") RequestBody plat,
                                                @Part("version") RequestBody version,
                                                @Part MultipartBody.Part faceJpegStream);

    /**
     * 企业二维码扫码认证-通过二维码序列号和操作码进行人脸认证
     */
    @Multipart
    @POST
    Single<BaseV2Resp<Object>> corQrCodeCertByFace(@Url String requestPath,
                                                   @Part("appId") RequestBody appId,
                                                   @Part("operationCode") RequestBody operationCode,
                                                   @Part("imageType") RequestBody imageType,
                                                   @Part("terminalType") RequestBody terminalType,
                                                   @Part("plat") RequestBody plat,
                                                   @Part("version") RequestBody version,
                                                   @Part("qrSerialNum") RequestBody qrSerialNum,
                                                   @Part MultipartBody.Part faceJpegStream);


    /**
     * 企业二维码扫码认证-通过二维码序列号进行人脸认证
     */
    @Multipart
    @POST
    Single<BaseV2Resp<Object>> corFaceCertByQrCode(@Url String requestPath,
                                                   @Part("appId") RequestBody appId,
                                                   @Part("imageType") RequestBody imageType,
                                                   @Part("terminalType") RequestBody terminalType,
                                                   @Part("plat") RequestBody plat,
                                                   @Part("version") RequestBody version,
                                                   @Part("qrSerialNum") RequestBody qrSerialNum,
                                                   @Part MultipartBody.Part faceJpegStream);

    /**
     * 人脸联网核查
     */
    @Multipart
    @POST
    Single<BaseV2Resp<Object>> authCertByFace (@Url String requestPath,
                                               @Part("imageType") RequestBody imageType,
                                               @Part("terminalType") RequestBody terminalType,
                                               @Part("plat") RequestBody plat,
                                               @Part("version") RequestBody version,
                                               @Part("name") RequestBody name,
                                               @Part("cardNo") RequestBody cardNo,
                                               @Part("appId") RequestBody appId,
                                               @Part MultipartBody.Part faceJpegStream);

}
