/*
 * Pairs a config block of banner, version and cs strings with a list of GetConversation entries.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetConversationAndConfig {
    public Config config;
    public List<GetConversation> conversations;

    public static class Config {
        public String cs;
        public String csVersion;
        public String banner;
        public String bannerUrl;
        public String bannerVersion;
    }
}
