package valvator.com.bean.customCamera

/**
 * 人脸检测质量部expression（表情）
 */
data class DetectFaceExpression(val type: String?,
                                val probability: Double//表情的置信度
)
