package com.github.catvod.crawler;

import java.util.HashMap;
import java.util.List;

/**
 * Base class of a site's spider: the site layer calls these for home, category, detail, search
 * and action. Each answers the JSON of a Result; this base has no content and answers "".
 */
public class Spider {

    public String homeContent(boolean filter) throws Exception {
        return "";
    }

    public String homeVideoContent() throws Exception {
        return "";
    }

    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) throws Exception {
        return "";
    }

    public String detailContent(List<String> ids) throws Exception {
        return "";
    }

    public String searchContent(String key, boolean quick) throws Exception {
        return "";
    }

    public String action(String action) throws Exception {
        return "";
    }
}
