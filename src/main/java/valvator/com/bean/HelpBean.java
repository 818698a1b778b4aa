/*
 * Holds one feedback entry: id, request text, type, state, date, answer, answer date, station name
 * and image source. It can be built empty, from nine arguments, or from a fastjson JSONObject. In
 * the last case only keys with non-null values are copied, and the rest keep the Java defaults of
 * 0 or null.
 */
package valvator.com.bean;

import com.alibaba.fastjson.JSONObject;

public class HelpBean {
	//RequestFeedback_list 我的建议内容
	private int id;
	private String request;
	private int type;
	private int state;
	private String date;
	private String answer;
	private String answerDate;
	private String stationName;
	private String imgSrc;
	
	public HelpBean()
	{
		
	}
	
	/**
	 * The answer comes third, ahead of type and state, which does not match the field declaration
	 * order. Callers must follow the parameter order, not the field order.
	 */
	public HelpBean(int id, String request, String answer, int type, int state, String date, String answerDate, String stationName, String imgSrc)
	{
		this.id = id;
		this.request = request;
		this.answer = answer;
		this.type = type;
		this.state = state;
		this.date = date;
		this.answerDate = answerDate;
		this.stationName = stationName;
		this.imgSrc = imgSrc;
	}
	

	
	/**
	 * The argument must not be null, because get is called on it. Each value is cast directly, so
	 * a numeric key must hold an Integer; a Long or a String such as "3" throws
	 * ClassCastException. For example, {"id":5,"state":1} gives id 5, state 1, type 0 and null
	 * strings.
	 */
	public HelpBean(JSONObject jsonobject)
	{
		if(jsonobject.get("id")!=null)id = (Integer)jsonobject.get("id");
		if(jsonobject.get("request")!=null)request = (String)jsonobject.get("request");
		if(jsonobject.get("answer")!=null)answer = (String)jsonobject.get("answer");
		if(jsonobject.get("state")!=null)state = (Integer)jsonobject.get("state");
		if(jsonobject.get("type")!=null)type = (Integer)jsonobject.get("type");
		if(jsonobject.get("date")!=null)date = (String)jsonobject.get("date");
		if(jsonobject.get("answerDate")!=null)answerDate = (String)jsonobject.get("answerDate");
		if(jsonobject.get("stationName")!=null)stationName = (String)jsonobject.get("stationName");
		if(jsonobject.get("imgSrc")!=null)imgSrc = (String)jsonobject.get("imgSrc");
	}

	public int getId() {
		return id;
	}




	public void setId(int id) {
		this.id = id;
	}




	public String getRequest() {
		return request;
	}




	public void setRequest(String request) {
		this.request = request;
	}




	public String getAnswer() {
		return answer;
	}




	public void setAnswer(String answer) {
		this.answer = answer;
	}




	public int getType() {
		return type;
	}




	public void setType(int type) {
		this.type = type;
	}




	public int getState() {
		return state;
	}




	public void setState(int state) {
		this.state = state;
	}




	public String getDate() {
		return date;
	}




	public void setDate(String date) {
		this.date = date;
	}




	public String getAnswerDate() {
		return answerDate;
	}




	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}




	public String getStationName() {
		return stationName;
	}




	public void setStationName(String stationName) {
		this.stationName = stationName;
	}




	public String getImgSrc() {
		return imgSrc;
	}




	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}


}
