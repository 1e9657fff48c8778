/*
 * Turns an HTML fragment into trimmed plain text.
 */
package com.dravovo.mdroid.tools;

/**
 * HTML处理
 */
public class HTMLUtil {

    /**
     * 去掉script、style及所有html标签
     */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        String str = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
        str = str.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
        str = str.replaceAll("(?s)<[^>]+>", "");
        // Entities are decoded after the tags are removed, so a decoded < is never taken for a
        // tag. &amp; goes last, so &amp;lt; yields &lt; and not <.
        str = str.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        return str.trim();
    }
}
