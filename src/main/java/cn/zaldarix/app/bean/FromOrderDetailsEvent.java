package cn.zaldarix.app.bean;

/**
 * Posted when the order detail screen closes, so the order lists reload.
 */
public class FromOrderDetailsEvent {
}
