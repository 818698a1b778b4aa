package valvator.com.bean.customCamera

/**
 * 人脸检测质量部race（人种）
 */
data class DetectFaceRace(val type: String?,
                          val probability: Double//人种置信度
)
