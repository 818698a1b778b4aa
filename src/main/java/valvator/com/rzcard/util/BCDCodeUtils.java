/*
 * Converts between packed bytes and digit strings. bcd2Str writes each byte's two nibbles as
 * decimal numbers and drops one leading "0". str2Bcd left-pads odd-length text with "0" and packs
 * each pair of hex characters into one byte.
 */
package valvator.com.rzcard.util;

public class BCDCodeUtils {
   /**
    * BCD Code
    */
   public static String bcd2Str(final byte[] b) {
       final StringBuffer sb = new StringBuffer(b.length * 2);
       for (int i=0;i<b.length;i++) {
           // Nibbles are appended as numbers, so {0x01,0x23} gives "0123" and then "123", while a
           // nibble of 0xA would add "10".
           sb.append((byte) ((b[i] & 0xf0) >>> 4));
           sb.append((byte) (b[i] & 0x0f));
       }
       String value = sb.toString();
       // An empty array makes substring(0,1) throw.
       return value.substring(0,1).equalsIgnoreCase("0")?sb.toString().substring(1):sb.toString();
   }
   
   /**
    * ascii为BCD
    */
   public static byte[] str2Bcd(String finalA) {
       byte[] bcd;
       // "123" becomes "0123", which packs to {0x01,0x23}.
       if(finalA.length()%2!=0){
           finalA = "0"+finalA;
        }
        bcd = new byte[finalA.length()];
     byte[] bts = new byte[finalA.length()>=2?(finalA.length()/2):finalA.length()];
     bcd=finalA.getBytes();
     for(int i=0;i<finalA.length()/2;i++){
        if(bcd[i*2]<0x3A&&bcd[i*2]>0x2F){
            bcd[i*2]=(byte)(bcd[i*2]-0x30);
        }else if(bcd[i*2]<0x7B&&bcd[i*2]>0x60){
            bcd[i*2]=(byte)(bcd[i*2]-0x61+0x0A);
        }else{
            bcd[i*2]=(byte)(bcd[i*2]-0x41+0x0A);
        }
        if(bcd[i*2+1]<0x3A&&bcd[i*2+1]>0x2F){
            bcd[i*2+1]=(byte)(bcd[i*2+1]-0x30);
        }else if(bcd[i*2+1]<0x7B&&bcd[i*2+1]>0x60){
           bcd[i*2+1]=(byte)(bcd[i*2+1]-0x61+0x0A);
        }else{
             bcd[i*2+1]=(byte)(bcd[i*2+1]-0x41+0x0A);
        }
        bts[i]=(byte) (((bcd[i*2])<<4) + (bcd[i*2+1]));
    }
        return bts;
   }
}
