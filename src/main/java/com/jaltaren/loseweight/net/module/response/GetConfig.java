/*
 * Wraps one alert whose nested holder carries an action, duration, etag and url.
 */
package com.jaltaren.loseweight.net.module.response;

public class GetConfig {

    public AlertEntity alert;

    public static class AlertEntity {

        public String action;
        public int duration;
        public String etag;
        public String url;
    }
}
