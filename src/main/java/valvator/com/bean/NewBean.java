/*
 * Plain holder for one news item, filled through its setters; every field but type is text and
 * starts null, while type is a primitive int that reads 0 until setType is called.
 */
package valvator.com.bean;

/**
 * 首页新闻：type 1活动 2动态
 */
public class NewBean {
	private String title;
	private String time;
	private String imageUrl;
	private String linkUrl;
	private String name;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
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

	public void setType(int type) {
		this.type = type;
	}
}
