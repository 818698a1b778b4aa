package valvator.com.bean.customCamera

/**
 * 人脸检测质量部face_list
 */
data class DetectFaceBase(
    val face_token: String?,
    val location: DetectFaceLocation?,
    val face_probability: Double,
    val angle: DetectFaceAngle?,
    val age: Double,
    val beauty: Double,
    val expression: DetectFaceExpression?,
    val gender: DetectFaceGender?,
    val race: DetectFaceRace?
    )
