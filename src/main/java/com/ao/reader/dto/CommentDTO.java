/*
 * Holds one displayed post of a topic page. The forum client fills it either from the topic's HTML
 * page or from the comment JSON. Comments and replies share this class: a reply copies id, topicId
 * and commentNo from its parent comment and adds replyId and replyNo, so id alone does not tell a
 * comment from its replies. refReply and refReplyId carry the ids that posting a reply sends back
 * to the forum. It has plain accessors only and checks nothing.
 */
package com.ao.reader.dto;

import java.util.List;

/**
 * One row of a topic page. Row 0 is the topic itself (commentNo 0); later rows are comments
 * (replyId null) or replies (replyId and replyNo set). The boxed fields stay null until set.
 */
public class CommentDTO
{
    /**
     * For the topic row this is the topic id, for a comment its comment_id, and for a reply the
     * parent comment's id.
     */
    private Integer id;
    private Integer topicId;
    /**
     * 0 marks the topic row. The vote and emotion calls send cid only when this is non-null and
     * non-zero.
     */
    private Integer commentNo;
    /**
     * Topic type taken from the page's data-type attribute. It is sent back as the type parameter
     * when page 1 of the comments is loaded.
     */
    private Integer type;
    private String title;
    /**
     * HTML of the post body as the forum gives it.
     */
    private String message;
    private UserDTO userDTO;
    private Integer status;
    /**
     * Already formatted for display as dd/MM/yy HH:mm, unlike createdTime.
     */
    private String updatedTime;
    private String tagName;
    /**
     * Overwritten in place with the forum's new total after a successful vote. emoScore is updated
     * the same way after an emotion is added.
     */
    private Integer votePoint;
    private Integer emoScore;
    /**
     * Outer HTML of the poll block. It is set only on the topic row, and only when the page has a
     * poll.
     */
    private String pollBodyHtml;
    /**
     * True on the topic row. On comments and replies it comes from the JSON owner flag, and a
     * reply fetched later is also marked when its poster matches the given owner id.
     */
    private boolean ownerTopic;
    private boolean hasSubComment;
    /**
     * Set together with replyCount, and only when the reply count is above zero.
     */
    private Integer replyCount;
    /**
     * Holds the replies delivered with the comment. Later replies are fetched after refReplyId.
     */
    private List<CommentDTO> replyList;
    /**
     * The comment's id as text. Its replies inherit the same value.
     */
    private String refReply;
    /**
     * On a comment, the id of the last delivered reply. On a reply, its own reply id.
     */
    private String refReplyId;
    /**
     * The raw utime string, not formatted. Replies copy their parent comment's value.
     */
    private String createdTime;
    /**
     * Null on comments and the topic row. The form builder then leaves rp_id out.
     */
    private String replyId;
    private String replyNo;
    /**
     * Read by addEmoScore as the emo parameter.
     */
    private String emotionType;

    public CommentDTO()
    {
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getTopicId()
    {
        return topicId;
    }

    public void setTopicId(Integer topicId)
    {
        this.topicId = topicId;
    }

    public Integer getCommentNo()
    {
        return commentNo;
    }

    public void setCommentNo(Integer commentNo)
    {
        this.commentNo = commentNo;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public UserDTO getUserDTO()
    {
        return userDTO;
    }

    public void setUserDTO(UserDTO userDTO)
    {
        this.userDTO = userDTO;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public String getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public Integer getVotePoint()
    {
        return votePoint;
    }

    public void setVotePoint(Integer votePoint)
    {
        this.votePoint = votePoint;
    }

    public Integer getEmoScore()
    {
        return emoScore;
    }

    public void setEmoScore(Integer emoScore)
    {
        this.emoScore = emoScore;
    }

    public String getPollBodyHtml()
    {
        return pollBodyHtml;
    }

    public void setPollBodyHtml(String pollBodyHtml)
    {
        this.pollBodyHtml = pollBodyHtml;
    }

    public boolean isOwnerTopic()
    {
        return ownerTopic;
    }

    public void setOwnerTopic(boolean ownerTopic)
    {
        this.ownerTopic = ownerTopic;
    }

    public boolean isHasSubComment()
    {
        return hasSubComment;
    }

    public void setHasSubComment(boolean hasSubComment)
    {
        this.hasSubComment = hasSubComment;
    }

    public Integer getReplyCount()
    {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount)
    {
        this.replyCount = replyCount;
    }

    public List<CommentDTO> getReplyList()
    {
        return replyList;
    }

    public void setReplyList(List<CommentDTO> replyList)
    {
        this.replyList = replyList;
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

    public String getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(String createdTime)
    {
        this.createdTime = createdTime;
    }

    public String getReplyId()
    {
        return replyId;
    }

    public void setReplyId(String replyId)
    {
        this.replyId = replyId;
    }

    public String getReplyNo()
    {
        return replyNo;
    }

    public void setReplyNo(String replyNo)
    {
        this.replyNo = replyNo;
    }

    public String getEmotionType()
    {
        return emotionType;
    }

    public void setEmotionType(String emotionType)
    {
        this.emotionType = emotionType;
    }
}
