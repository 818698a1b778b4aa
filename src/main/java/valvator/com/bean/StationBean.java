package valvator.com.bean;

/**
 * Plain data holder for one station; every field, numbers and flags included, is kept as a String,
 * so callers must parse before doing arithmetic or comparisons.
 */
public class StationBean {

	private String stId;//站点id
	private String stName;//站点名称
	private String stAddress;//站点地址
	private String stPrice;//站点停车单价
	/**
	 * The total and the remaining count are strings with no check that the remaining count stays
	 * within the total.
	 */
	private String stAllGrade;//站点车位总数
	private String stRealGrade;//站点剩余车位数量
	private String stType;//站点收费类型
	private String stCollect;//站点是否收藏(1收藏,0未收藏)
	private String stX;
	private String stY;
	private String zlNum;//桩枪数量
	/**
	 * The state string is stored as given; nothing here limits it to the "0" and "1" values
	 * described.
	 */
	private String zlState;//桩枪状态(0空闲1占用)
	private String jlNum;//剂量计数量
	private String jlState;//剂量计状态
	/**
	 * Defaults to "12.2", but the only constructor always overwrites it, so the default is seen
	 * only if a subclass or reflection-based creation skips that constructor.
	 */
	private String stRange="12.2";//与当前站点距离
	
	/**
	 * Takes all fifteen fields positionally and every one is a String, so swapping two arguments
	 * compiles silently; keep the order in step with the field list.
	 */
	public StationBean(String stId, String stName, String stAddress,
			String stPrice, String stAllGrade, String stRealGrade,
			String stType, String stCollect, String stX, String stY, String zlNum, String zlState, String jlNum, String jlState, String stRange) {
		super();
		this.stId = stId;
		this.stName = stName;
		this.stAddress = stAddress;
		this.stPrice = stPrice;
		this.stAllGrade = stAllGrade;
		this.stRealGrade = stRealGrade;
		this.stType = stType;
		this.stCollect = stCollect;
		this.stX = stX;
		this.stY = stY;
		this.zlNum = zlNum;
		this.zlState = zlState;
		this.jlNum = jlNum;
		this.jlState = jlState;
		this.stRange = stRange;
	}
	/**
	 * @return the stId
	 */
	public String getStId() {
		return stId;
	}
	/**
	 * @param stId the stId to set
	 */
	public void setStId(String stId) {
		this.stId = stId;
	}
	/**
	 * @return the stName
	 */
	public String getStName() {
		return stName;
	}
	/**
	 * @param stName the stName to set
	 */
	public void setStName(String stName) {
		this.stName = stName;
	}
	/**
	 * @return the stAddress
	 */
	public String getStAddress() {
		return stAddress;
	}
	/**
	 * @param stAddress the stAddress to set
	 */
	public void setStAddress(String stAddress) {
		this.stAddress = stAddress;
	}
	/**
	 * @return the stPrice
	 */
	public String getStPrice() {
		return stPrice;
	}
	/**
	 * @param stPrice the stPrice to set
	 */
	public void setStPrice(String stPrice) {
		this.stPrice = stPrice;
	}
	/**
	 * @return the stAllGrade
	 */
	public String getStAllGrade() {
		return stAllGrade;
	}
	/**
	 * @param stAllGrade the stAllGrade to set
	 */
	public void setStAllGrade(String stAllGrade) {
		this.stAllGrade = stAllGrade;
	}
	/**
	 * @return the stRealGrade
	 */
	public String getStRealGrade() {
		return stRealGrade;
	}
	/**
	 * @param stRealGrade the stRealGrade to set
	 */
	public void setStRealGrade(String stRealGrade) {
		this.stRealGrade = stRealGrade;
	}
	/**
	 * @return the stType
	 */
	public String getStType() {
		return stType;
	}
	/**
	 * @param stType the stType to set
	 */
	public void setStType(String stType) {
		this.stType = stType;
	}
	/**
	 * @return the stCollect
	 */
	public String getStCollect() {
		return stCollect;
	}
	/**
	 * @param stCollect the stCollect to set
	 */
	public void setStCollect(String stCollect) {
		this.stCollect = stCollect;
	}
	public String getStX() {
		return stX;
	}
	public void setStX(String stX) {
		this.stX = stX;
	}
	public String getStY() {
		return stY;
	}
	public void setStY(String stY) {
		this.stY = stY;
	}
	public String getZlNum() {
		return zlNum;
	}
	public void setZlNum(String zlNum) {
		this.zlNum = zlNum;
	}
	public String getZlState() {
		return zlState;
	}
	public void setZlState(String zlState) {
		this.zlState = zlState;
	}
	public String getJlNum() {
		return jlNum;
	}
	public void setJlNum(String jlNum) {
		this.jlNum = jlNum;
	}
	public String getJlState() {
		return jlState;
	}
	public void setJlState(String jlState) {
		this.jlState = jlState;
	}
	public String getStRange() {
		return stRange;
	}
	public void setStRange(String stRange) {
		this.stRange = stRange;
	}

}
