package valvator.com.bean.customCamera

/**
 * 人脸检测质量部location（位置）
 */
data class DetectFaceLocation(val left: Double,
                              val top: Double,
                              val width: Double,
                              val height: Double,
                              val rotation: Double)
