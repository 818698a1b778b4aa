/*
 * Three string fields: a name, a time limit and an id.
 */
package cn.zaldarix.app.bean;

public class MealBean {

    public String campaginName;
    public String timeLimit;
    public String campaginId;

}
