/*
 * Listener that receives the chosen first-number string when one is clicked.
 */
package valvator.com.stop;

public interface FirstNumCallback {
    public void onFirstNumClick(final String firstNum);
}
