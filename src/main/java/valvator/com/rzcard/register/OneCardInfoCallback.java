/*
 * Callback pair that reports either a fetched name and ID number or a failure.
 */
package valvator.com.rzcard.register;

public interface  OneCardInfoCallback {
    void getInfoSuccess(String name,String idNum);
    void getInfoFail();

}
