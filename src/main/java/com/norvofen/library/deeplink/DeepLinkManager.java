/*
 * Holds named parameter values in a private map that keeps insertion order.
 */
package com.norvofen.library.deeplink;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeepLinkManager {
    private Map<String, Object> params = new LinkedHashMap<String, Object>();

}
