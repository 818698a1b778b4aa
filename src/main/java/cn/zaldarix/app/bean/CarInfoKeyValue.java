package cn.zaldarix.app.bean;

/**
 * One item of the car info grid: a text and its icon.
 */
public class CarInfoKeyValue {
    /**
     * name stays null and picId 0 until their setters run.
     */
    private String name;
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
