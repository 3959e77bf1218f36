/*
 * Contract for localized content that reports whether it has content, returns that content and
 * names its container. The constants are string keys for title, subtitle, keywords, content,
 * introduction and head.
 */
package it.belmedor.xtro.appserver.interfaces;

import it.belmedor.xtro.XTContainer;

public interface XTLocalizedContent {

    public static final String TITLE = "title";

    public static final String SUBTITLE = "subtitle";

    public static final String KEYWORDS = "keywords";

    public static final String CONTENT = "content";

    public static final String INTRODUCTION = "introduction";

    public static final String HEAD = "head";

    public boolean hasContent();

    public String theContent();

    public XTContainer container();
}
