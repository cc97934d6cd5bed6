package com.quavivik.cshelf.data.model;

import java.io.Serializable;

/**
 * One node of the shelf's JSON: its id, the template that draws it, its metadata and its data.
 */
public class BaseJsonModel<Metadata, Data> implements Serializable
{
    private String id;

    private String template;

    private Metadata metadata;

    private Data data;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTemplate()
    {
        return template;
    }

    public void setTemplate(String template)
    {
        this.template = template;
    }

    public Metadata getMetadata()
    {
        return metadata;
    }

    public void setMetadata(Metadata metadata)
    {
        this.metadata = metadata;
    }

    public Data getData()
    {
        return data;
    }
}
