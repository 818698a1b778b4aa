package valvator.com.bean.customCamera

/**
 * 人脸检测质量部angle（人脸角度）
 */
data class DetectFaceAngle(val yaw: Double, // 三维旋转之左右旋转角
                           val pitch: Double, // 三维旋转之俯仰角度
                           val roll: Double)// 平面内旋转角
