/*
 * Holds one row of a topic listing, built by the forum client from one JSON item. Some listing
 * calls then rewrite fields for display: the trend list prefixes author with a rank, the home
 * lists put a comment-count text in commentNo, and search puts a snippet in commentNo.
 */
package com.ao.reader.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of a topic listing. tagList starts as an empty list; author should be non-null
 * because the list screens call startsWith on it.
 */
public class TopicItemDTO
{
    private Integer topicId;
    private String descTopic;
    private String author;
    /**
     * Free display text, not a number. It comes from the item's comment_no when present, otherwise
     * from the caller: the count followed by a Thai label, or a search snippet.
     */
    private String commentNo;
    /**
     * getTopicItem fills this list in place through getTagList().add. A list passed to setTagList
     * replaces the one callers would fill.
     */
    private List<TagDTO> tagList = new ArrayList<TagDTO>();
    private boolean tagIn;
    /**
     * Parsed from the item's utime with the forum's date format.
     */
    private Date updateTime;
    /**
     * Filled from the required comments key. The home lists turn it into the commentNo text.
     */
    private Integer comments;
    private Integer votes;

    public TopicItemDTO()
    {
    }

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
    }

    public String getDescTopic()
    {
        return descTopic;
    }

    public void setDescTopic(String descTopic)
    {
        this.descTopic = descTopic;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getCommentNo()
    {
        return commentNo;
    }

    public void setCommentNo(String commentNo)
    {
        this.commentNo = commentNo;
    }

    public List<TagDTO> getTagList()
    {
        return tagList;
    }

    public void setTagList(List<TagDTO> tagList)
    {
        this.tagList = tagList;
    }

    public boolean isTagIn()
    {
        return tagIn;
    }

    public void setTagIn(boolean tagIn)
    {
        this.tagIn = tagIn;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    public Integer getComments()
    {
        return comments;
    }

    public void setComments(Integer comments)
    {
        this.comments = comments;
    }

    public Integer getVotes()
    {
        return votes;
    }

    public void setVotes(Integer votes)
    {
        this.votes = votes;
    }
}
