/*
 * Holds one page of comment results: a count, paging details and an untyped list of comments. The
 * list starts empty rather than null, but setCommentList can replace it with any value.
 */
package com.ao.reader.dto;

import java.util.ArrayList;
import java.util.List;

public class CommentResponseDTO
{
    private Integer count;
    private PagingDTO pagingDTO;
    private List commentList = new ArrayList();

    public CommentResponseDTO()
    {
    }

    public Integer getCount()
    {
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }

    public PagingDTO getPagingDTO()
    {
        return pagingDTO;
    }

    public void setPagingDTO(PagingDTO pagingDTO)
    {
        this.pagingDTO = pagingDTO;
    }

    public List getCommentList()
    {
        return commentList;
    }

    public void setCommentList(List commentList)
    {
        this.commentList = commentList;
    }
}
