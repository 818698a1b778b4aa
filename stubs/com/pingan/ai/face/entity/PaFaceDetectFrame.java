// Stand-in for the Ping An on-device face SDK (com.pingan.ai.face, not served by any registry):
// one camera preview frame as the detector takes it. Field names as the project's code reads them.
package com.pingan.ai.face.entity;

public class PaFaceDetectFrame {
    /** NV21 data of the preview frame */
    public byte[] frame;
    public int frmaeWidth;
    public int frameHeight;
    /** clockwise rotation (0/90/180/270) that turns the frame upright */
    public int frmaeOri;

    public PaFaceDetectFrame(byte[] frame, int width, int height, int ori) {
        this.frame = frame;
        this.frmaeWidth = width;
        this.frameHeight = height;
        this.frmaeOri = ori;
    }
}
