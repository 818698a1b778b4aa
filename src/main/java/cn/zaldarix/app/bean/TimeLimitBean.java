package cn.zaldarix.app.bean;

/**
 * Reply of the feedback submit: the hint to show.
 */
public class TimeLimitBean {
    /**
     * Null until assigned; this class holds nothing else.
     */
    public String hint;
}
