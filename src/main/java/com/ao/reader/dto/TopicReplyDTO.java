/*
 * Carries a comment, a reply or an image upload from a form to the forum client. postMessage sends
 * id as topic_id, type, message as msg, commentNo, refReply as ref, refReplyId as ref_id and
 * createdTime as time. uploadImage reads only id and attachFile.
 */
package com.ao.reader.dto;

/**
 * A comment or reply to post, or an image to upload (attachFile is a local file path).
 */
public class TopicReplyDTO
{
    /**
     * The topic id as text, sent as topic_id or tid.
     */
    private String id;
    private String message;
    private String type;
    private String refReply;
    private String refReplyId;
    private String commentNo;
    private String createdTime;
    /**
     * Blank or null means no file part is written to the multipart body.
     */
    private String attachFile;

    public TopicReplyDTO()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getRefReply()
    {
        return refReply;
    }

    public void setRefReply(String refReply)
    {
        this.refReply = refReply;
    }

    public String getRefReplyId()
    {
        return refReplyId;
    }

    public void setRefReplyId(String refReplyId)
    {
        this.refReplyId = refReplyId;
    }

    public String getCommentNo()
    {
        return commentNo;
    }

    public void setCommentNo(String commentNo)
    {
        this.commentNo = commentNo;
    }

    public String getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(String createdTime)
    {
        this.createdTime = createdTime;
    }

    public String getAttachFile()
    {
        return attachFile;
    }

    public void setAttachFile(String attachFile)
    {
        this.attachFile = attachFile;
    }
}
