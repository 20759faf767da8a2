/*
 * Plain data holder for one record tied to a topic: an audit id, the topic's id, header and url,
 * three string flags and a creation date. Every field starts null and is read and written only
 * through matching getters and setters, and nothing here checks or converts the values.
 */
package com.ao.reader.dto;

import java.util.Date;

public class PantipAuditDTO
{
	private Long auditId;
	private String topicId;
	private String topicHeader;

	private String url;

	/**
	 * The flags are kept as strings, and this class gives no meaning to their values.
	 */
	private String historyFlag;
	private String bookMarkFlag;
	private String commentFlag;
	private Date createDate;

	public PantipAuditDTO()
	{
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Long getAuditId()
	{
		return auditId;
	}

	public void setAuditId(Long auditId)
	{
		this.auditId = auditId;
	}

	public String getTopicId()
	{
		return topicId;
	}

	public void setTopicId(String topicId)
	{
		this.topicId = topicId;
	}

	public String getTopicHeader()
	{
		return topicHeader;
	}

	public void setTopicHeader(String topicHeader)
	{
		this.topicHeader = topicHeader;
	}

	public String getHistoryFlag()
	{
		return historyFlag;
	}

	public void setHistoryFlag(String historyFlag)
	{
		this.historyFlag = historyFlag;
	}

	public String getBookMarkFlag()
	{
		return bookMarkFlag;
	}

	public void setBookMarkFlag(String bookMarkFlag)
	{
		this.bookMarkFlag = bookMarkFlag;
	}

	public String getCommentFlag()
	{
		return commentFlag;
	}

	public void setCommentFlag(String commentFlag)
	{
		this.commentFlag = commentFlag;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}
}
