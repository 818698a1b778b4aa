package cn.zaldarix.app.bean;

/**
 * Posted when the violation orders have loaded, so the order counts reload.
 */
public class FromVioFragmentEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public FromVioFragmentEvent() {
    }
}
