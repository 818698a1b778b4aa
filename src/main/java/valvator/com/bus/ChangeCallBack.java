/*
 * Callback interface with a single argument-free notification method, change.
 */
package valvator.com.bus;

public interface ChangeCallBack {
    void change();
}
