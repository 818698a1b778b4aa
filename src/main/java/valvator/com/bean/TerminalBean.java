/*
 * Plain holder for one charging terminal. Fields are boxed Integer, but getType, getState and
 * getTxState return int, so each throws NullPointerException if its field was never set.
 */
package valvator.com.bean;

/**
 * 充电终端：type 1直流 其他交流；state 0空闲 3故障 其他占用；txState 1信号正常
 */
public class TerminalBean {
	private Integer id;
	private String name;
	private Integer type;
	private Integer state;
	private Integer txState;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public int getTxState() {
		return txState;
	}

	public void setTxState(Integer txState) {
		this.txState = txState;
	}
}
