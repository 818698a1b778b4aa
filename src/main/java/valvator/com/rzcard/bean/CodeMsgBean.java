/*
 * Holds one code and its display name; ParamsBean keeps lists of these and looks names up by
 * matching CodeID.
 */
package valvator.com.rzcard.bean;

public class CodeMsgBean {
    private String CodeID;
    private String CodeName;

    public String getCodeID() {
        return CodeID;
    }

    public void setCodeID(String codeID) {
        CodeID = codeID;
    }

    public String getCodeName() {
        return CodeName;
    }

    public void setCodeName(String codeName) {
        CodeName = codeName;
    }
}
