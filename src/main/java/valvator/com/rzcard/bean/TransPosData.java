/*
 * Adds one text field, shed_info, to the shared RequestBean result fields.
 */
package valvator.com.rzcard.bean;

public class TransPosData extends RequestBean{
    private String  shed_info;

    public String getShed_info() {
        return shed_info;
    }

    public void setShed_info(String shed_info) {
        this.shed_info = shed_info;
    }
}
