package com.ao.reader.dto;

/**
 * A tag of a topic: its name and its url segment (the part after /tag/).
 */
public class TagDTO
{
    private String tagName;
    private String tagUrl;

    public TagDTO()
    {
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public String getTagUrl()
    {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl)
    {
        this.tagUrl = tagUrl;
    }
}
