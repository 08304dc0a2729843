/*
 * The text after notify://size/ is a query string: early=1 when the size is known before the page
 * loads, known=1 when it is known after the load, and url, URL-encoded, the page to load; for example
 * notify://size/early=0&known=1&url=https%3A%2F%2Fexample.com%2F
 */
package tokyo.suru_pass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class SizeMessage {
    private final Map<String, String> fields = new HashMap<String, String>();

    SizeMessage(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    this.fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    boolean isSizeKnownEarly() {
        return "1".equals(this.fields.get("early"));
    }

    boolean isSizeKnown() {
        return "1".equals(this.fields.get("known"));
    }

    PageLoadInfo getPageLoadInfo() {
        return new PageLoadInfo(this.fields.get("url"));
    }
}
