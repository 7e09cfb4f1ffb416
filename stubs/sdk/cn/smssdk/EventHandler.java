/*
 * Stand-in for the SMS verification SDK's cn.smssdk.EventHandler: told of each finished request.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
