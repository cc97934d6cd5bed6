package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * Metadata every shelf node carries: the title it shows and the link a tap opens.
 */
public class BaseMetadata implements Serializable
{
    private String title;

    private String link;

    public String getTitle()
    {
        return title;
    }

    public String getLink()
    {
        return link;
    }
}
