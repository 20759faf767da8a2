package com.ao.reader;

import static org.junit.Assert.*;

import android.content.Context;

import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.CommentResponseDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.dto.TopicResponseDTO;
import com.ao.reader.util.Pantip3gUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The forum client against the forum stand-in: list paging, comment pages and sub-replies. */
@RunWith(StandInRunner.class)
@SuppressWarnings("unchecked")
public class ForumClientTest {

	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void freshForum() {
		standin.Forum.get().reset();
	}

	@Test
	public void roomListPagesFollowTheLastIdUntilTheyEnd() throws Exception {
		Set<Integer> seen = new HashSet<Integer>();
		Integer nextId = null;
		int pages = 0;
		while (true) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("room", "food");
			params.put("limit", "50");
			params.put("current_page", "" + (pages + 1));
			if (nextId != null) {
				params.put("next_id", "" + nextId);
			}
			TopicResponseDTO page = Pantip3gUtils.getTopicList(ctx, "https://pantip.com/forum/food", params);
			if (page == null) {
				break;
			}
			pages++;
			for (TopicItemDTO item : page.getTopicList()) {
				assertTrue("no topic twice", seen.add(item.getTopicId()));
				assertTrue(nextId == null || item.getTopicId() < nextId);
			}
			nextId = page.getLastIdCurrentPage();
		}
		assertEquals(2, pages);
		assertEquals(62, seen.size());
	}

	@Test
	public void commentsComeInPagesOfHundredAndRepliesAreFetchedAfterTheEmbeddedOnes() throws Exception {
		CommentResponseDTO first = Pantip3gUtils.getTopic(ctx, "https://pantip.com/topic/40000107", new HashMap<String, String>());
		assertEquals(101, first.getCommentList().size());
		assertEquals(Integer.valueOf(0), ((CommentDTO) first.getCommentList().get(0)).getCommentNo());
		Map<String, String> param = new HashMap<String, String>();
		param.put("tid", "40000107");
		param.put("type", "" + first.getPagingDTO().getType());
		param.put("page", "2");
		param.put("param", "page2");
		param.put("parent", "2");
		param.put("expand", "1");
		List<CommentDTO> second = (List<CommentDTO>) Pantip3gUtils.getTopic(ctx, "https://pantip.com/topic/40000107", param).getCommentList();
		assertEquals(35, second.size());
		assertEquals(Integer.valueOf(101), second.get(0).getCommentNo());

		CommentDTO best = (CommentDTO) Pantip3gUtils.getTopic(ctx, "https://pantip.com/topic/40000101", new HashMap<String, String>()).getCommentList().get(2);
		assertTrue(best.isHasSubComment());
		assertEquals(Integer.valueOf(8), best.getReplyCount());
		List<CommentDTO> rest = Pantip3gUtils.getReplyList(ctx, "https://pantip.com/topic/40000101", best, null);
		assertEquals(8, best.getReplyList().size() + rest.size());

		try {
			Pantip3gUtils.getTopic(ctx, "https://pantip.com/topic/49999999", new HashMap<String, String>());
			fail("a missing topic must be refused");
		} catch (Exception e) {
			assertEquals("ไม่พบกระทู้ดังกล่าว", e.getMessage());
		}
	}
}
