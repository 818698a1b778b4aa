package valvator.com.bean.customCamera

/**
 * 人脸检测质量部gender（性别）
 */
data class DetectFaceGender(val type: String?,
                            val probability: Double)//性别置信度
