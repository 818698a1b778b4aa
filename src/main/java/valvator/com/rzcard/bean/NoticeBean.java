/*
 * Carries a notice reply made of a public text and an image string, on top of the shared
 * RequestBean fields.
 */
package valvator.com.rzcard.bean;

public class NoticeBean extends RequestBean {
    private String info_imgbuf;   //为图片Base64Buffer转String；
    private String Public_info;

    public NoticeBean() {
    }

    /**
     * Sets only the text; info_imgbuf stays null until setInfo_imgbuf is called.
     */
    public NoticeBean(String public_info) {
        Public_info = public_info;
    }

    public String getInfo_imgbuf() {
        return info_imgbuf;
    }

    public void setInfo_imgbuf(String info_imgbuf) {
        this.info_imgbuf = info_imgbuf;
    }

    public String getPublic_info() {
        return Public_info;
    }

    public void setPublic_info(String public_info) {
        Public_info = public_info;
    }

    /**
     * Prints both fields in full, so a large image string is copied into the output.
     */
    @Override
    public String toString() {
        return "NoticeBean{" +
                "info_imgbuf='" + info_imgbuf + '\'' +
                ", Public_info='" + Public_info + '\'' +
                '}';
    }
}
