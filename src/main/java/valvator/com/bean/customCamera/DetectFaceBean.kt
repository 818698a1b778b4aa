package valvator.com.bean.customCamera

/**
 * 人脸检测质量部
 */
data class DetectFaceBean(val face_num: Int,
                          val face_list: List<DetectFaceBase>?)
