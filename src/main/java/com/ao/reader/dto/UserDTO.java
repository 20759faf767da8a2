/*
 * Holds a poster's name and numeric member id. These are read from the page's data-mid attribute
 * or from the JSON mid. getReply compares userId with the topic owner's id.
 */
package com.ao.reader.dto;

/**
 * The poster of a topic, comment or reply.
 */
public class UserDTO
{
    private String userName;
    private Long userId;

    public UserDTO()
    {
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public Long getUserId()
    {
        return userId;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }
}
