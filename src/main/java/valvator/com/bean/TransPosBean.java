/*
 * Plain holder for one card service point; every field, the telephone included, is text stored and
 * returned as given with no checks, and each starts null until its setter is called.
 */
package valvator.com.bean;

/**
 * 一卡通网点：编号、名称、电话与地址
 */
public class TransPosBean {
	private String shed_code;
	private String shed_name;
	private String tel_number;
	private String address;

	public String getShed_code() {
		return shed_code;
	}

	public void setShed_code(String shed_code) {
		this.shed_code = shed_code;
	}

	public String getShed_name() {
		return shed_name;
	}

	public void setShed_name(String shed_name) {
		this.shed_name = shed_name;
	}

	public String getTel_number() {
		return tel_number;
	}

	public void setTel_number(String tel_number) {
		this.tel_number = tel_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
