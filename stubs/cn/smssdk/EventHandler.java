package cn.smssdk;

/**
 * Stand-in for the Mob SMS SDK (not to be had here): receives the outcome of an SMS code request or check
 * (event 2 = code sent, 3 = code checked; result -1 = done, otherwise data is the Throwable).
 */
public abstract class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
