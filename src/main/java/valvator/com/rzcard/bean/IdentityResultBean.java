/*
 * Holds an identity-check reply: an integer error code, a reason text and a nested IdentityData
 * with the card number, name, mobile and verification result. Each field stays at 0 or null until
 * its setter fills it.
 */
package valvator.com.rzcard.bean;

public class IdentityResultBean {
    /**
     * Primitive int, so an unset code reads as 0 rather than null.
     */
    private int error_code;
    private String reason;
    private IdentityData result;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public IdentityData getResult() {
        return result;
    }

    public void setResult(IdentityData result) {
        this.result = result;
    }

    /**
     * Inner, not static: every IdentityData instance needs an enclosing IdentityResultBean, so
     * code outside the outer class creates one with outer.new IdentityData().
     */
    public class IdentityData{

        private String  CardNo;
        private String  Name;
        private String  Mobile;
        private String VerificationResult;

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String CardNo) {
            this.CardNo = CardNo;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getVerificationResult() {
            return VerificationResult;
        }

        public void setVerificationResult(String VerificationResult) {
            this.VerificationResult = VerificationResult;
        }
    }
}
