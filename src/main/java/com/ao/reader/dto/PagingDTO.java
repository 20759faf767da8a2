package com.ao.reader.dto;

/**
 * Paging values of a topic page: the page just loaded, the topic id and its type.
 */
public class PagingDTO
{
    private Integer page;
    private Integer topicId;
    private Integer type;

    public PagingDTO()
    {
    }

    public Integer getPage()
    {
        return page;
    }

    public void setPage(Integer page)
    {
        this.page = page;
    }

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }
}
