/*
 * Probes camera and microphone access by actually using the hardware, returning false when opening
 * or starting it throws or recording does not start.
 */
package valvator.com.constant;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 代码作用: 权限判断类
 *
 */
public class PermissionTest {

    /**
     * 测试是否打开摄像头权限
     */
    public static boolean isCameraPermission() {
        try {
            // Opening and releasing the camera at once; any exception, including one for a busy or
            // absent camera, counts as no permission.
            Camera mCamera = Camera.open();
            mCamera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 测试是否打开录音权限
     */
    public static boolean isVoicePermission(){
        // Records mono 16-bit PCM at 22050 Hz with the minimum buffer size; if the state is still
        // STOPPED right after startRecording, access is treated as denied.
        try {
            //构造一个AudioRecord对象
            final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioRecord.getMinBufferSize(22050,
                            AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT));
            //开始录音
            record.startRecording();
            // 录音未能开始说明没有权限
            if(record.getRecordingState() == android.media.AudioRecord.RECORDSTATE_STOPPED){
                return false;
            }
            record.release();
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
