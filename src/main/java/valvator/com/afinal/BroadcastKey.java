/*
 * Holds six string constants, each set to its own field name, for other code to use as shared
 * keys.
 */
package valvator.com.afinal;

public class BroadcastKey {

  /**
   * The fields are static but not final, so an assignment anywhere changes the value for every
   * later reader.
   */
  public  static String KEY_FACE_BY_BUS_FINSH_UI="KEY_FACE_BY_BUS_FINSH_UI";
  public  static String KEY_VERIFICATION_UP_DATA_UI="KEY_VERIFICATION_UP_DATA_UI";
  public  static String KEY_VERIFICATION_HALF_UI="KEY_VERIFICATION_HALF_UI";
  public  static String KEY_VERIFICATION_END_FINSH_UI="KEY_VERIFICATION_END_FINSH_UI";
  public  static String KEY_BIDDING_END_FINSH_UI="KEY_BIDDING_END_FINSH_UI";
  public  static String KEY_VERIFICATION_CLOCE_DATA_UI="KEY_VERIFICATION_CLOCE_DATA_UI";

}
