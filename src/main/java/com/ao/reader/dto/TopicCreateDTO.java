/*
 * Carries the fields of a new topic form to the forum client. createTopic posts them in field
 * order as room, type, title, detail, then tag[0] to tag[4]. Tags left unset stay null and are
 * dropped from the posted form, so fewer than five tags need no special handling.
 */
package com.ao.reader.dto;

/**
 * A new topic to post: room id, topic type, title, detail and up to five tag names
 * (tagName is the main tag).
 */
public class TopicCreateDTO
{
    /**
     * Posted as the room parameter.
     */
    private String roomId;
    /**
     * Posted as the type parameter.
     */
    private String topicType;
    private String topicTitle;
    private String topicDetail;
    /**
     * Sent as tag[0]. tagName2 to tagName5 follow as tag[1] to tag[4], in that order.
     */
    private String tagName;
    private String tagName2;
    private String tagName3;
    private String tagName4;
    private String tagName5;

    public TopicCreateDTO()
    {
    }

    public String getRoomId()
    {
        return roomId;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public String getTopicType()
    {
        return topicType;
    }

    public void setTopicType(String topicType)
    {
        this.topicType = topicType;
    }

    public String getTopicTitle()
    {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle)
    {
        this.topicTitle = topicTitle;
    }

    public String getTopicDetail()
    {
        return topicDetail;
    }

    public void setTopicDetail(String topicDetail)
    {
        this.topicDetail = topicDetail;
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public String getTagName2()
    {
        return tagName2;
    }

    public void setTagName2(String tagName2)
    {
        this.tagName2 = tagName2;
    }

    public String getTagName3()
    {
        return tagName3;
    }

    public void setTagName3(String tagName3)
    {
        this.tagName3 = tagName3;
    }

    public String getTagName4()
    {
        return tagName4;
    }

    public void setTagName4(String tagName4)
    {
        this.tagName4 = tagName4;
    }

    public String getTagName5()
    {
        return tagName5;
    }

    public void setTagName5(String tagName5)
    {
        this.tagName5 = tagName5;
    }
}
