/*
 * Turns the forum's AJAX endpoints and its topic page into DTOs for the screens. Reads go through
 * getJson, which builds a query string; readJson then checks the status and throws the forum's
 * error text. Writes go through postForm, which returns the answer as is, or through postJson and
 * postFile, which throw on an error. Page 1 of a topic combines an HTML scrape of the first post
 * with render_comments JSON. getReplyList pulls further replies after the comment's refReplyId.
 * getUserProfileId caches the member id in preferences, and each fresh login clears it.
 */
package com.ao.reader.util;

import android.content.Context;

import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.CommentResponseDTO;
import com.ao.reader.dto.PagingDTO;
import com.ao.reader.dto.TagDTO;
import com.ao.reader.dto.TopicCreateDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.dto.TopicReplyDTO;
import com.ao.reader.dto.TopicResponseDTO;
import com.ao.reader.dto.UserDTO;
import com.ao.reader.parser.CafeHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The forum client: every forum call the screens make, over HTTP against https://pantip.com with
 * CafeHttpUtils' client and cookie store. Login is CafeHttpUtils' member login; calls that need a
 * member pass isDoLogin, which logs in with the stored user and password when no cookie is kept.
 * JSON answers carry "error" with a readable message on failure, which is thrown as an Exception.
 */
public class Pantip3gUtils {

	/**
	 * Base for every path the helpers append. It is also the base URI Jsoup uses to resolve
	 * relative links in the scraped topic page.
	 */
	private static final String PANTIP_URL = "https://pantip.com";

	public static void initHttpClient(Context context, boolean isDoLogin) throws Exception {
		CafeHttpUtils.initHttpClient(context, isDoLogin);
		if (isDoLogin) {
			// the stored id may belong to the member logged in before
			CommonUtils.setPantipUserIdPreference(context, null);
			// Fetches and stores the new member's id right away. Because the preference was just
			// cleared, this always asks the server, and any failure propagates out of
			// initHttpClient.
			getUserProfileId(context);
		}
	}

	public static void clearCookie(Context context) throws Exception {
		CafeHttpUtils.clearCookie(context);
	}

	/**
	 * Returns the cached member id when it is not blank. Otherwise it calls the member-info
	 * endpoint, logging in if needed, and stores the returned mid for later calls.
	 */
	public static String getUserProfileId(Context context) throws Exception {
		String mid = CommonUtils.getPantipUserIdPreference(context);
		if (CommonUtils.isNotBlank(mid)) {
			return mid;
		}
		JSONObject json = getJson(context, "/profile/me/ajax_member_info", null, true);
		mid = json.getString("mid");
		CommonUtils.setPantipUserIdPreference(context, mid);
		return mid;
	}

	public static String getNotification(Context context, Map<String, String> params) throws Exception {
		JSONObject json = getJson(context, "/message/private_message/ajax_unread", params, true);
		// Returns the unread count as text, so an unread value of 3 becomes "3".
		return "" + json.getInt("unread");
	}

	/* topic lists */

	public static TopicResponseDTO getTopicList(Context context, String url, Map<String, String> params) throws Exception {
		CommonUtils.debug("I:getTopicList: " + url);
		// The url argument is only logged; which list comes back depends on params alone.
		JSONObject json = getJson(context, "/forum/topic/ajax_topic_list", params, false);
		TopicResponseDTO responseDTO = getTopicResponse(json);
		// An empty page returns null instead of an empty response, so callers must treat null as
		// the end of the list. last_id is read only when there are items.
		if (responseDTO.getTopicList().isEmpty()) {
			return null;
		}
		responseDTO.setLastIdCurrentPage(json.getInt("last_id"));
		return responseDTO;
	}

	public static TopicResponseDTO getTopicTrendList(Context context, String url) throws Exception {
		CommonUtils.debug("I:getTopicTrendList: " + url);
		Map<String, String> params = new HashMap<String, String>();
		// Chooses the query from the url. A url ending in /forum uses room 100. For .../tag/food
		// it sends tag_name=food, for .../club/x it sends dataSend[tag]=x, and otherwise the last
		// path segment is the room. The tag test runs before the club test.
		if (url.endsWith("/forum")) {
			params.put("room", "100");
		} else if (url.contains("/tag/")) {
			params.put("tag_name", url.substring(url.lastIndexOf("/") + 1));
		} else if (url.contains("/club/")) {
			params.put("dataSend[tag]", url.substring(url.lastIndexOf("/") + 1));
		} else {
			params.put("room", url.substring(url.lastIndexOf("/") + 1));
		}
		TopicResponseDTO responseDTO = getTopicResponse(getJson(context, "/forum/topic/ajax_trend_topic", params, false));
		// Ranks start at 1 in the order the server returned the items, so the third item's author
		// gets the prefix and "Trend #3 " before the name.
		int rank = 1;
		for (TopicItemDTO item : responseDTO.getTopicList()) {
			item.setAuthor("\uD83D\uDCC8 Trend #" + (rank++) + " " + item.getAuthor());
		}
		return responseDTO;
	}

	public static TopicResponseDTO getTrendList(Context context, Map<String, String> params) throws Exception {
		return getHomeList(context, "/home/ajax_trend", params);
	}

	public static TopicResponseDTO getPickList(Context context, Map<String, Object> params) throws Exception {
		return getHomeList(context, "/home/ajax_pick", toStringMap(params));
	}

	public static TopicResponseDTO getNowList(Context context, Map<String, Object> params) throws Exception {
		return getHomeList(context, "/home/ajax_now", toStringMap(params));
	}

	/**
	 * Shared by the trend, pick and now lists. commentNo becomes the comment count followed by a
	 * Thai label, so 12 comments show as "12" and the label.
	 */
	private static TopicResponseDTO getHomeList(Context context, String path, Map<String, String> params) throws Exception {
		TopicResponseDTO responseDTO = getTopicResponse(getJson(context, path, params, false));
		for (TopicItemDTO item : responseDTO.getTopicList()) {
			item.setCommentNo(item.getComments() + " ความคิดเห็น");
		}
		return responseDTO;
	}

	public static TopicResponseDTO getMyFeedList(Context context, Map<String, String> params) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// Only the paging cursor is forwarded: the caller's lastIdCurrentPage becomes last_id. A
		// null value leaves the parameter out, because getJson skips nulls.
		p.put("last_id", params.get("lastIdCurrentPage"));
		return getTopicResponse(getJson(context, "/home/ajax_my_feed", p, true));
	}

	public static TopicResponseDTO getMyKratooList(Context context, String url, Map<String, String> params) throws Exception {
		CommonUtils.debug("I:getMyKratooList: " + url);
		// Forces a login only when the app already counts the user as logged in. A logged-out user
		// reads without a login attempt.
		JSONObject json = getJson(context, url, params, CommonUtils.isLogin(context));
		TopicResponseDTO responseDTO = getTopicResponse(json);
		responseDTO.setMaxShow(json.getInt("max_page"));
		// first_id and last_id use optString, so a missing key gives an empty string. A missing
		// max_page throws from getInt.
		responseDTO.setFirstId(json.optString("first_id"));
		responseDTO.setLastId(json.optString("last_id"));
		return responseDTO;
	}

	public static List<TopicItemDTO> pantipSearch(Map<String, String> params, Context context) throws Exception {
		CommonUtils.debug("I:pantipSearch: " + params);
		JSONArray items = getJson(context, "/search/ajax_search", params, false).getJSONArray("item");
		List<TopicItemDTO> list = new ArrayList<TopicItemDTO>();
		for (int i = 0; i < items.length(); i++) {
			TopicItemDTO item = getTopicItem(items.getJSONObject(i));
			// commentNo holds the search snippet for display. A missing snippet gives an empty
			// string.
			item.setCommentNo(items.getJSONObject(i).optString("snippet"));
			list.add(item);
		}
		return list;
	}

	public static List<Map<String, String>> getPantipKratooDed(Context context, Map<String, String> params) throws Exception {
		// The Facebook page's posts through the Graph API; only posts that link a topic are kept.
		String page = params.get("url").replace("https://www.facebook.com/", "").replace("https://facebook.com/", "");
		// Asks for the message and link fields of up to 100 posts in one request.
		String graphUrl = "https://graph.facebook.com/v3.2/" + page + "/posts?fields=message,link&limit=100";
		HttpURLConnection conn = CommonUtils.getHttpConnection(graphUrl);
		// Any status other than 200 throws with its code and message before the body is read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception(conn.getResponseCode() + " - " + conn.getResponseMessage());
		}
		JSONObject json = CommonUtils.getJsonObject(CommonUtils.getPageHtml(conn.getInputStream(), "UTF-8", null));
		conn.disconnect();
		if (json == null || !json.has("data")) {
			throw new Exception("Sorry cannot load feed");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONArray data = json.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject post = data.getJSONObject(i);
			String link = post.optString("link");
			// optString gives an empty string when a post has no link, so such posts fail the
			// check and are skipped.
			if (!link.contains("pantip.com/topic/")) {
				continue;
			}
			Map<String, String> map = new HashMap<String, String>();
			// A post without message text falls back to its link as the title.
			map.put("title", post.optString("message", link));
			map.put("url", link);
			list.add(map);
		}
		return list;
	}

	/* topic and comments */

	public static CommentResponseDTO getTopic(Context context, String url, Map<String, String> param) throws Exception {
		return getTopic(context, url, param, false);
	}

	public static CommentResponseDTO getTopicForStoryMode(Context context, String url, Map<String, String> param) throws Exception {
		return getTopic(context, url, param, true);
	}

	/**
	 * An empty param loads page 1: the topic row from the topic page, then its first comments.
	 * Otherwise param names the comment page to load (render_comments' own parameters).
	 */
	private static CommentResponseDTO getTopic(Context context, String url, Map<String, String> param, boolean isStory) throws Exception {
		CommonUtils.debug("I:getTopic: " + url + " " + param);
		String topicId = CommonUtils.getTopicId(url);
		// A url from which no topic id can be taken fails before any request is made.
		if (CommonUtils.isBlank(topicId)) {
			throw new Exception("ไม่พบกระทู้ดังกล่าว");
		}
		List<CommentDTO> list = new ArrayList<CommentDTO>();
		// Works on a copy, so neither the page-1 defaults nor the story flag change the caller's
		// map.
		Map<String, String> p = new HashMap<String, String>(param);
		// Page 1 fetches the topic row first, because render_comments needs its type. The row sits
		// at index 0, ahead of the comments. The "_" timestamp makes each page-1 URL distinct.
		if (param.isEmpty()) {
			CommentDTO topic = getTopicRow(context, topicId);
			list.add(topic);
			p.put("tid", topicId);
			p.put("type", "" + topic.getType());
			p.put("param", "page1");
			p.put("page", "1");
			p.put("parent", "1");
			p.put("expand", "1");
			p.put("_", "" + System.currentTimeMillis());
		}
		if (isStory) {
			// Added on every page in story mode, not only page 1.
			p.put("story", "1");
		}
		JSONObject json = getJson(context, "/forum/topic/render_comments", p, false);
		JSONObject paging = json.getJSONObject("paging");
		PagingDTO pagingDTO = new PagingDTO();
		pagingDTO.setPage(paging.getInt("page"));
		// Each comment is stamped with the tid from the paging block, not with the caller's id.
		pagingDTO.setTopicId(paging.getInt("tid"));
		pagingDTO.setType(paging.getInt("type"));
		JSONArray comments = json.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			list.add(getComment(comments.getJSONObject(i), pagingDTO.getTopicId()));
		}
		CommentResponseDTO responseDTO = new CommentResponseDTO();
		responseDTO.setCount(json.getInt("count"));
		responseDTO.setPagingDTO(pagingDTO);
		responseDTO.setCommentList(list);
		return responseDTO;
	}

	private static CommentDTO getTopicRow(Context context, String topicId) throws Exception {
		// Fetched without forcing a login.
		HttpResponse response = CafeHttpUtils.getHttpGet(context, PANTIP_URL + "/topic/" + topicId, false);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			// A 404 becomes the not-found message. The body is consumed first so the connection is
			// released.
			response.getEntity().consumeContent();
			throw new Exception("ไม่พบกระทู้ดังกล่าว");
		}
		CommonUtils.checkResponse(response);
		Document doc = Jsoup.parse(CommonUtils.getHtmlResponse(response.getEntity()), PANTIP_URL);
		// Turns off pretty printing so html() returns the post body's markup without added
		// indentation or line breaks.
		doc.outputSettings().prettyPrint(false);
		Element post = doc.selectFirst("div.main-post");
		// Any page without the main post block is also reported as not found.
		if (post == null) {
			throw new Exception("ไม่พบกระทู้ดังกล่าว");
		}
		CommentDTO dto = new CommentDTO();
		// A missing or non-numeric data attribute makes Integer.valueOf throw, which fails the
		// whole load.
		dto.setId(Integer.valueOf(post.attr("data-tid")));
		// For the topic row, id and topicId are both the topic id.
		dto.setTopicId(dto.getId());
		dto.setCommentNo(0);
		dto.setType(Integer.valueOf(post.attr("data-type")));
		dto.setStatus(Integer.valueOf(post.attr("data-status")));
		dto.setVotePoint(Integer.valueOf(post.attr("data-point")));
		dto.setEmoScore(Integer.valueOf(post.attr("data-emo")));
		dto.setTitle(post.selectFirst(".display-post-title").text());
		dto.setMessage(post.selectFirst(".display-post-story").html());
		dto.setOwnerTopic(true);
		Element owner = post.selectFirst(".display-post-name");
		UserDTO userDTO = new UserDTO();
		userDTO.setUserId(Long.valueOf(owner.attr("data-mid")));
		userDTO.setUserName(owner.text());
		dto.setUserDTO(userDTO);
		dto.setUpdatedTime(getDisplayTime(post.selectFirst(".display-post-timestamp").attr("data-utime")));
		StringBuilder tags = new StringBuilder();
		for (Element tag : post.select("a.tag-item")) {
			// Joins tag texts with ", ". Tags A and B give "A, B", and no tags give an empty
			// string.
			tags.append(tags.length() == 0 ? "" : ", ").append(tag.text());
		}
		dto.setTagName(tags.toString());
		Element poll = post.selectFirst("div.que-item");
		if (poll != null) {
			dto.setPollBodyHtml(poll.outerHtml());
		}
		return dto;
	}

	private static CommentDTO getComment(JSONObject c, Integer topicId) throws Exception {
		CommentDTO dto = new CommentDTO();
		dto.setId(c.getInt("comment_id"));
		dto.setTopicId(topicId);
		dto.setCommentNo(c.getInt("comment_no"));
		// The title is a Thai label plus the comment number, with a different label when the best
		// flag is set.
		dto.setTitle((c.optBoolean("best") ? "สุดยอดความคิดเห็นที่ " : "ความคิดเห็นที่ ") + dto.getCommentNo());
		setPost(dto, c);
		dto.setRefReply("" + dto.getId());
		dto.setCreatedTime(c.getString("utime"));
		int replyCount = c.getInt("reply_count");
		// A comment with no replies keeps replyCount and replyList null and hasSubComment false.
		if (replyCount > 0) {
			dto.setReplyCount(replyCount);
			dto.setHasSubComment(true);
			List<CommentDTO> replyList = new ArrayList<CommentDTO>();
			JSONArray replies = c.getJSONArray("replies");
			for (int i = 0; i < replies.length(); i++) {
				// No owner id is passed here, so these replies get ownerTopic only from the JSON
				// owner flag.
				replyList.add(getReply(replies.getJSONObject(i), dto, null));
			}
			dto.setReplyList(replyList);
			// the last reply given here; getReplyList fetches those after it
			if (!replyList.isEmpty()) {
				dto.setRefReplyId(replyList.get(replyList.size() - 1).getReplyId());
			}
		}
		return dto;
	}

	private static CommentDTO getReply(JSONObject r, CommentDTO comment, Long ownerUserId) throws Exception {
		CommentDTO dto = new CommentDTO();
		// A reply shares its comment's id, topicId and commentNo, and replyId and replyNo tell it
		// apart. For example, reply_no 3 under comment 57 gets a title ending in "57-3".
		dto.setId(comment.getId());
		dto.setTopicId(comment.getTopicId());
		dto.setCommentNo(comment.getCommentNo());
		dto.setReplyId("" + r.getInt("reply_id"));
		dto.setReplyNo("" + r.getInt("reply_no"));
		dto.setTitle("ความคิดเห็นที่ " + comment.getCommentNo() + "-" + dto.getReplyNo());
		// setPost must run before the owner check: it fills userDTO, which the check reads, and it
		// sets ownerTopic from JSON. The check can only turn ownerTopic on.
		setPost(dto, r);
		if (ownerUserId != null && ownerUserId.equals(dto.getUserDTO().getUserId())) {
			dto.setOwnerTopic(true);
		}
		dto.setRefReply(comment.getRefReply());
		dto.setRefReplyId(dto.getReplyId());
		// Copies the parent comment's raw utime, not the reply's own time.
		dto.setCreatedTime(comment.getCreatedTime());
		return dto;
	}

	private static void setPost(CommentDTO dto, JSONObject c) throws Exception {
		dto.setMessage(c.getString("message"));
		JSONObject user = c.getJSONObject("user");
		UserDTO userDTO = new UserDTO();
		userDTO.setUserId(user.getLong("mid"));
		userDTO.setUserName(user.getString("name"));
		dto.setUserDTO(userDTO);
		dto.setStatus(c.getInt("status"));
		dto.setUpdatedTime(getDisplayTime(c.getString("utime")));
		dto.setVotePoint(c.getInt("point"));
		dto.setEmoScore(c.getInt("emo_score"));
		dto.setOwnerTopic(c.optBoolean("owner"));
	}

	public static List<CommentDTO> getReplyList(Context context, String url, CommentDTO owner, Long ownerUserId) throws Exception {
		List<CommentDTO> list = new ArrayList<CommentDTO>();
		if (owner == null) {
			// A null owner returns an empty list without making a request.
			return list;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", "" + owner.getTopicId());
		params.put("cid", "" + owner.getId());
		// last is the reply id to continue after. A null refReplyId leaves the parameter out.
		params.put("last", owner.getRefReplyId());
		JSONArray replies = getJson(context, "/forum/topic/render_replys", params, false).getJSONArray("replies");
		for (int i = 0; i < replies.length(); i++) {
			list.add(getReply(replies.getJSONObject(i), owner, ownerUserId));
		}
		return list;
	}

	/* member actions on a topic */

	public static void addBookmark(Context context, CommentDTO commentDTO, boolean isAdd) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", "" + commentDTO.getTopicId());
		// The same call adds or removes the bookmark, depending on isAdd.
		params.put("action", isAdd ? "add" : "remove");
		postJson(context, "/forum/topic/ajax_bookmark", params);
	}

	/**
	 * Blank on success, otherwise the forum's reason (e.g. voted before).
	 */
	public static String addVoteScore(Context context, CommentDTO commentDTO) throws Exception {
		// Uses postForm instead of postJson, so an error answer becomes the returned text rather
		// than an exception.
		JSONObject json = postForm(context, "/forum/topic/ajax_vote", getTargetParams(commentDTO));
		if (json.has("error")) {
			return json.getString("error");
		}
		// On success the DTO's votePoint is updated in place with the new total.
		commentDTO.setVotePoint(json.getInt("point"));
		return "";
	}

	/**
	 * "Y" when the emotion is added, "N" when this member gave one before, else the forum's reason.
	 */
	public static String addEmoScore(Context context, CommentDTO commentDTO) throws Exception {
		Map<String, String> params = getTargetParams(commentDTO);
		params.put("emo", commentDTO.getEmotionType());
		JSONObject json = postForm(context, "/forum/topic/ajax_emotion", params);
		if (json.has("error")) {
			return json.getString("error");
		}
		// Checked only after the error test. added false with no error means this member already
		// gave an emotion.
		if (!json.getBoolean("added")) {
			return "N";
		}
		commentDTO.setEmoScore(json.getInt("emo_score"));
		return "Y";
	}

	private static Map<String, String> getTargetParams(CommentDTO commentDTO) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", "" + commentDTO.getTopicId());
		// cid is sent only for comments and replies. The topic row, with commentNo 0, or a null
		// commentNo targets the topic itself. rp_id is null except on replies, and is then left
		// out of the form.
		if (commentDTO.getCommentNo() != null && commentDTO.getCommentNo().intValue() != 0) {
			params.put("cid", "" + commentDTO.getId());
		}
		params.put("rp_id", commentDTO.getReplyId());
		return params;
	}

	public static void addPoll(Context context, String topicId, String choice, String pollType) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", topicId);
		params.put("choice", choice);
		params.put("qtype", pollType);
		// Throws through postJson when the forum answers with an error.
		postJson(context, "/forum/topic/ajax_poll_vote", params);
	}

	/* posting */

	/**
	 * Returns the new comment's number, "57" for a comment or "57-3" for a reply.
	 */
	public static String postMessage(Context context, TopicReplyDTO topicReply) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("topic_id", topicReply.getId());
		params.put("type", topicReply.getType());
		params.put("msg", topicReply.getMessage());
		params.put("comment_no", topicReply.getCommentNo());
		params.put("ref", topicReply.getRefReply());
		params.put("ref_id", topicReply.getRefReplyId());
		params.put("time", topicReply.getCreatedTime());
		// Any "error" in the answer throws through postJson before comment_no is read.
		return postJson(context, "/forum/topic/save_comment", params).getString("comment_no");
	}

	/**
	 * Uploads the local image file and returns its URL on the forum's image host.
	 */
	public static String uploadImage(Context context, TopicReplyDTO topicReply) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", topicReply.getId());
		// Sends tid and the file as multipart. The answer's url key is the result.
		return postFile(context, "/forum/topic/upload_image", params, topicReply.getAttachFile()).getString("url");
	}

	/**
	 * Returns the new topic's id.
	 */
	public static String createTopic(Context context, TopicCreateDTO topic) throws Exception {
		// LinkedHashMap keeps the fields in insertion order on the wire. Null tags are skipped by
		// postForm.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("room", topic.getRoomId());
		params.put("type", topic.getTopicType());
		params.put("title", topic.getTopicTitle());
		params.put("detail", topic.getTopicDetail());
		params.put("tag[0]", topic.getTagName());
		params.put("tag[1]", topic.getTagName2());
		params.put("tag[2]", topic.getTagName3());
		params.put("tag[3]", topic.getTagName4());
		params.put("tag[4]", topic.getTagName5());
		return postJson(context, "/forum/topic/save_topic", params).getString("topic_id");
	}

	public static String getCommentInfo(Context context, Map<String, String> params) throws Exception {
		return postJson(context, "/forum/topic/get_comment_info", params).getString("raw_msg");
	}

	public static String getReplyInfo(Context context, Map<String, String> params) throws Exception {
		// The endpoint path comes from the caller's url entry, which is also posted as a form
		// field with the rest.
		return postJson(context, params.get("url"), params).getString("raw_msg");
	}

	/**
	 * Returns the comment's number.
	 */
	public static String updateComment(Context context, Map<String, String> params) throws Exception {
		return postJson(context, "/forum/topic/edit_comment_update", params).getString("comment_no");
	}

	/**
	 * Returns the reply's number, e.g. "5-2".
	 */
	public static String updateReply(Context context, Map<String, String> params) throws Exception {
		return postJson(context, "/forum/topic/edit_reply_update", params).getString("comment_no");
	}

	public static JSONObject getTopicInfo(Context context, Map<String, String> params) throws Exception {
		return postJson(context, "/forum/topic/get_topic_info", params);
	}

	public static void updateTopic(Context context, Map<String, String> params, JSONObject topicInfo) throws Exception {
		CommonUtils.debug("I:updateTopic: " + topicInfo.getString("topic_type"));
		// The path comes from the value[url] entry, which is also posted with the other fields.
		postJson(context, params.get("value[url]"), params);
	}

	/* member and private messages */

	public static Map<String, String> getUserInfo(Context context, Long userId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", "" + userId);
		// A public profile read, so no login is forced. Each of mid, name and image must be
		// present or getString throws.
		JSONObject json = getJson(context, "/profile/ajax_member_info", params, false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mid", json.getString("mid"));
		map.put("name", json.getString("name"));
		map.put("image", json.getString("image"));
		return map;
	}

	public static JSONObject getMyInboxList(String url, Context context) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// A fresh timestamp gives each poll of the inbox a distinct URL.
		params.put("_", "" + System.currentTimeMillis());
		return getJson(context, url, params, true);
	}

	/**
	 * The messages of one conversation, oldest first, as maps of header (the subject, on the
	 * first message), body, image (attached image or YouTube link), owner and createTime.
	 */
	public static List<Map<String, String>> getMessage(Context context, String messageId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", messageId);
		JSONObject item = getJson(context, "/message/private_message/ajax_read", params, true).getJSONObject("item");
		JSONArray msgs = item.getJSONArray("msg");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < msgs.length(); i++) {
			JSONObject msg = msgs.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			// Only the first message carries the subject as its header. The rest map header to
			// null.
			map.put("header", i == 0 ? item.getString("subject") : null);
			map.put("body", msg.getString("message"));
			// An attached image wins over a YouTube link. With neither, image is null.
			map.put("image", msg.has("attach") ? msg.getString("attach") : msg.optString("youtube", null));
			map.put("owner", msg.getString("sender"));
			map.put("createTime", getDisplayTime(msg.getString("iso_time")));
			list.add(map);
		}
		return list;
	}

	public static void deleteMessage(Context context, String messageId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", messageId);
		postJson(context, "/message/private_message/ajax_delete", params);
	}

	public static void createMessage(Context context, Map<String, String> map) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Maps the form keys to the forum's names: CAFE_USER to "to", description to "message" and
		// attachYoutube to "youtube".
		params.put("to", map.get("CAFE_USER"));
		params.put("title", map.get("title"));
		params.put("message", map.get("description"));
		params.put("youtube", map.get("attachYoutube"));
		// Always sent as multipart, even without an attachment. A blank attachFile adds no file
		// part.
		postFile(context, "/message/private_message/ajax_send", params, map.get("attachFile"));
	}

	public static void replyMessage(Context context, Map<String, String> map) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", map.get("id"));
		params.put("message", map.get("description"));
		params.put("youtube", map.get("attachYoutube"));
		postFile(context, "/message/private_message/ajax_reply", params, map.get("attachFile"));
	}

	/* helpers */

	private static TopicResponseDTO getTopicResponse(JSONObject json) throws Exception {
		TopicResponseDTO responseDTO = new TopicResponseDTO();
		// A response without an item array throws from getJSONArray. An empty array gives an empty
		// topic list.
		JSONArray items = json.getJSONArray("item");
		for (int i = 0; i < items.length(); i++) {
			responseDTO.getTopicList().add(getTopicItem(items.getJSONObject(i)));
		}
		return responseDTO;
	}

	private static TopicItemDTO getTopicItem(JSONObject item) throws Exception {
		TopicItemDTO dto = new TopicItemDTO();
		// Required keys use get*, so a missing id, title, author, comments, votes, utime or tags
		// throws. tag_in and comment_no are optional.
		dto.setTopicId(item.getInt("id"));
		dto.setDescTopic(item.getString("title"));
		dto.setAuthor(item.getString("author"));
		dto.setComments(item.getInt("comments"));
		dto.setVotes(item.getInt("votes"));
		dto.setTagIn(item.optBoolean("tag_in"));
		dto.setUpdateTime(DateUtils.formatStringToDate(item.getString("utime"), DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_UTIME_FORMAT));
		if (item.has("comment_no")) {
			dto.setCommentNo(item.getString("comment_no"));
		}
		JSONArray tags = item.getJSONArray("tags");
		for (int i = 0; i < tags.length(); i++) {
			TagDTO tag = new TagDTO();
			tag.setTagName(tags.getJSONObject(i).getString("name"));
			tag.setTagUrl(tags.getJSONObject(i).getString("url"));
			dto.getTagList().add(tag);
		}
		return dto;
	}

	/**
	 * "MM/dd/yyyy HH:mm:ss" from the forum as "dd/MM/yy HH:mm".
	 */
	private static String getDisplayTime(String utime) throws Exception {
		return DateUtils.dateToString(DateUtils.formatStringToDate(utime, DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_UTIME_FORMAT),
				DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_DATETIME_FORMAT);
	}

	private static Map<String, String> toStringMap(Map<String, Object> params) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Null values stay null so the request builders drop them. Other values use toString,
			// so Integer 2 becomes "2".
			map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
		return map;
	}

	private static JSONObject getJson(Context context, String path, Map<String, String> params, boolean isDoLogin) throws Exception {
		StringBuilder url = new StringBuilder(PANTIP_URL).append(path);
		// Builds ?k=v&k2=v2 with keys and values URL-encoded as UTF-8. Null values are skipped,
		// and the separator turns to & only after the first pair is written. For example, page=2
		// and q="a b" give ?page=2&q=a+b, in the map's iteration order, which a HashMap does not
		// fix.
		if (params != null) {
			char sep = '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				sep = '&';
			}
		}
		CommonUtils.debug("I:getJson: " + url);
		// A GET, then readJson, which checks the status, parses the body and throws on an error
		// key.
		return readJson(CafeHttpUtils.getHttpGet(context, url.toString(), isDoLogin));
	}

	private static JSONObject postJson(Context context, String path, Map<String, String> params) throws Exception {
		return checkError(postForm(context, path, params));
	}

	/**
	 * Posts the form as a member; the answer is returned as is, "error" included.
	 */
	private static JSONObject postForm(Context context, String path, Map<String, String> params) throws Exception {
		CommonUtils.debug("I:postForm: " + path);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		// Always posted as a member, with isDoLogin set to true, URL-encoded as UTF-8.
		return parseJson(CafeHttpUtils.getHttpPost(context, PANTIP_URL + path, new UrlEncodedFormEntity(pairs, "UTF-8"), true));
	}

	private static JSONObject readJson(HttpResponse response) throws Exception {
		return checkError(parseJson(response));
	}

	private static JSONObject parseJson(HttpResponse response) throws Exception {
		// The status is checked before parsing. A body that does not parse as JSON throws with a
		// Thai message.
		CommonUtils.checkResponse(response);
		JSONObject json = CommonUtils.getJsonObject(response.getEntity());
		if (json == null) {
			throw new Exception("ไม่สามารถอ่านข้อมูลจากเซิร์ฟเวอร์ได้");
		}
		return json;
	}

	private static JSONObject checkError(JSONObject json) throws Exception {
		if (json.has("error")) {
			// The forum's error text becomes the exception message as it is.
			throw new Exception(json.getString("error"));
		}
		return json;
	}

	/**
	 * Posts the fields and the local file (none when filePath is blank) as a member's multipart form.
	 */
	private static JSONObject postFile(Context context, String path, Map<String, String> params, String filePath) throws Exception {
		CommonUtils.debug("I:postFile: " + path);
		// Sent as a member, like postForm, but the answer goes through readJson, so errors throw.
		return readJson(CafeHttpUtils.getHttpPost(context, PANTIP_URL + path, getMultipartEntity(params, filePath), true));
	}

	private static HttpEntity getMultipartEntity(Map<String, String> params, String filePath) throws Exception {
		// The boundary is built from the current time.
		String boundary = "----PantipFormBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			// Each non-null field becomes its own part: the boundary line, a Content-Disposition
			// header, a blank line, the value, then CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		if (CommonUtils.isNotBlank(filePath)) {
			File file = new File(filePath);
			// The content type is guessed from the file name's extension, with image/jpeg used
			// when the guess is null.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "image/jpeg" : type) + "\r\n\r\n").getBytes("UTF-8"));
			// The whole file is copied into memory in 8 KB chunks before the request is built.
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with two extra dashes. It is written even when there are no
		// fields and no file.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		// The boundary named in the Content-Type must match the one written in the body, or the
		// server cannot split the parts.
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}
}
