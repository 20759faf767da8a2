/*
 * Carries one page of a topic listing: counters for the page and the whole set, the page's
 * TopicItemDTO list, a logged-in flag and first and last id markers. The counters and the flag are
 * boxed types that stay null until set, so unboxing them unchecked throws a NullPointerException.
 */
package com.ao.reader.dto;

import java.util.ArrayList;
import java.util.List;

public class TopicResponseDTO
{
    /**
     * This is an Integer, while firstId and lastId are strings; this class does not convert
     * between them.
     */
    private Integer lastIdCurrentPage;
    private Integer countTopicShow;
    private Integer totalTopic;
    private Integer maxShow;
    private Boolean loggedIn;
    /**
     * Starts as an empty list, so a response built without setTopicList still iterates safely, but
     * setTopicList may replace it with null.
     */
    private List<TopicItemDTO> topicList = new ArrayList<TopicItemDTO>();
    private String firstId;
    private String lastId;

    public TopicResponseDTO()
    {
    }

    public Integer getLastIdCurrentPage()
    {
        return lastIdCurrentPage;
    }

    public String getFirstId()
    {
        return firstId;
    }

    public void setFirstId(String firstId)
    {
        this.firstId = firstId;
    }

    public String getLastId()
    {
        return lastId;
    }

    public void setLastId(String lastId)
    {
        this.lastId = lastId;
    }

    public void setLastIdCurrentPage(Integer lastIdCurrentPage)
    {
        this.lastIdCurrentPage = lastIdCurrentPage;
    }

    public Integer getCountTopicShow()
    {
        return countTopicShow;
    }

    public void setCountTopicShow(Integer countTopicShow)
    {
        this.countTopicShow = countTopicShow;
    }

    public Integer getTotalTopic()
    {
        return totalTopic;
    }

    public void setTotalTopic(Integer totalTopic)
    {
        this.totalTopic = totalTopic;
    }

    public Integer getMaxShow()
    {
        return maxShow;
    }

    public void setMaxShow(Integer maxShow)
    {
        this.maxShow = maxShow;
    }

    public Boolean getLoggedIn()
    {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn)
    {
        this.loggedIn = loggedIn;
    }

    public List<TopicItemDTO> getTopicList()
    {
        return topicList;
    }

    public void setTopicList(List<TopicItemDTO> topicList)
    {
        this.topicList = topicList;
    }
}
