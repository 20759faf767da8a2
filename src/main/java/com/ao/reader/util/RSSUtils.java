/*
 * Fetches news from RSS feeds, web pages and Graph API page posts, and turns it into HTML strings
 * or lists of string maps keyed by names such as title, url, pubDate, description and image. The
 * RSS readers download a feed through getRSSByteArray, parse it with a DOM parser built by
 * newDocumentBuilderFactory, and read each item's children with the two getItemValueFromElement
 * overloads. The page readers fetch a page with jsoup, strip unwanted nodes and join the remaining
 * HTML, usually ending with a source line. The post-list readers call the Graph API with an
 * accessToken taken from params, read the JSON body and keep only posts whose link matches a site
 * prefix. Every method is static and the class holds no fields, so calls share no state and can
 * run in any order.
 */
package com.ao.reader.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RSSUtils {

    /**
     * Prints the last path segment of a fixed URL; for this URL, splitting on "/" leaves "400.jpg"
     * as the final token.
     */
    public static void main(String[] args) throws Exception {
        String imageUrl = "http://www.thairath.co.th/media/content/2010/10/26/121908/hr1667/400.jpg";
        String[] tokens = imageUrl.split("/");
        String imageName = tokens[tokens.length - 1];
        System.out.println(imageName);
    }

    // Turns off external entities and external DTD loading where the parser supports it
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        // A new factory is built on every call, so the feature settings below never leak between
        // parses.
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        String[] disabledFeatures = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        // Each feature is set on its own so that one unsupported feature does not stop the others
        // from being applied.
        for (String feature : disabledFeatures) {
            try {
                documentBuilderFactory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
        return documentBuilderFactory;
    }

    /**
     * Returns one map per RSS item, in feed order, with keys title, url (from link), description,
     * pubDate and image; a key maps to null when its element is missing. An empty feed yields an
     * empty list, and network, parse or date errors propagate to the caller.
     */
    public static List<Map<String, String>> getThairathRSS(String url) throws Exception {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        ByteArrayInputStream bis = getRSSByteArray(url);
        DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
        documentBuilderFactory.setValidating(false);
        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
        // The stream already holds the whole feed text re-encoded by getRSSByteArray, so parsing
        // runs on that in-memory copy.
        org.w3c.dom.Document doc = builder.parse(bis);
        Element rssRoot = doc.getDocumentElement();
        // getElementsByTagName matches item elements at any depth below the root, not only direct
        // children of a channel element.
        NodeList collNodes = rssRoot.getElementsByTagName("item");
        for (int i = 0; i < collNodes.getLength(); i++) {
            Element entryElem = (Element) collNodes.item(i);
            Map<String, String> data = new HashMap<String, String>();
            data.put("title", getItemValueFromElement(entryElem, "title"));
            CommonUtils.debug(data.get("title"));
            data.put("url", getItemValueFromElement(entryElem, "link"));
            data.put("description", getItemValueFromElement(entryElem, "description"));
            // The date is parsed with the RSS pattern and re-rendered in NEW_DATETIME_FORMAT under
            // the default locale, so stored pubDate values use a different layout from the feed.
            data.put("pubDate",
                    DateUtils.dateToString(DateUtils.formatStringToDate(getItemValueFromElement(entryElem, "pubDate")
                            , DateUtils.SYSTEM_LOCALE
                            , DateUtils.RSS_FORMAT),
                            Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT));
            // enclosure urls may come with a duplicated host prefix
            String image = getItemValueFromElement(entryElem, "enclosure", "url");
            // A null image and an empty string (an enclosure that has no url attribute) both skip
            // the rewriting and are stored as they are.
            if (CommonUtils.isNotBlank(image)) {
                // Swaps every occurrence of the "120.jpg" file name for "300.jpg", so an enclosure
                // URL ending in "/120.jpg" becomes one ending in "/300.jpg".
                image = image.replace("120.jpg", "300.jpg");
                // Only URLs that contain the static CDN host are checked for the doubled prefix,
                // and the replace removes the leading host so a single absolute CDN URL remains.
                if (image.contains("http://static.cdn.thairath.co.th")) {
                    image = image.replace("http://www.thairath.co.thhttp://static.cdn.thairath.co.th", "http://static.cdn.thairath.co.th");
                }
            }
            data.put("image", image);
            result.add(data);
        }
        return result;
    }


    /**
     * Returns the value of the first child node of the first descendant element named tagName, or
     * null when no such element exists or it is empty. For a text or CDATA child that value is the
     * text; if the first child is an element, the DOM returns null. When the text is split across
     * several child nodes, only the first piece is returned.
     */
    public static String getItemValueFromElement(Element parent, String tagName) throws Exception {
        // The search covers all descendants, so a nested element with the same name that comes
        // earlier in document order would be picked instead of a direct child.
        Element targetElement = (Element) parent.getElementsByTagName(tagName).item(0);
        if (targetElement == null) {
            return null;
        }
        if (targetElement.getFirstChild() == null) {
            return null;
        }
        return targetElement.getFirstChild().getNodeValue();
    }

    /**
     * Reads an attribute from the first descendant element named qualifiedName. It returns null
     * only when that element is absent; under the DOM rules a present element without the
     * attribute gives an empty string.
     */
    private static String getItemValueFromElement(Element element, String qualifiedName, String attributeName) throws Exception {
        Element subElem = (Element) element.getElementsByTagName(qualifiedName).item(0);
        if (subElem != null) {
            return subElem.getAttribute(attributeName);
        }
        return null;
    }

    /**
     * Builds article HTML from a page: an optional lead image tag, then every div.container that
     * looks like article body, then "Source: " plus the final URL with no separator before it.
     */
    public static String getThairathContent(String url) throws Exception {
        if (url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }
        CommonUtils.debug("I:getThairathContent:url=" + url);
        Connection connection = Jsoup.connect(url);
        connection.timeout(60000);
        connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        connection.referrer("http://www.google.com");
        Document doc = connection.get();
        // The page title is later used to tell article containers apart from other containers that
        // share the same class.
        String title = doc.select("title ").text();
        CommonUtils.debug("title=" + title);
        // attr on a selection returns the href of the first matching link, or an empty string when
        // no link[rel=image_src] exists, in which case no image tag is added.
        String image = doc.select("link[rel=image_src]").attr("href");
        CommonUtils.debug("image=" + image);
        Elements elements = doc.select("div.container ");
        StringBuilder sb = new StringBuilder();
        if (elements == null) {
            throw new Exception("Cannot find content");
        }
        if (CommonUtils.isNotBlank(image)) {
            sb.append("<img src=\"" + image + "\"/>");
        }
        for (int i = 0; i < elements.size(); i++) {
            org.jsoup.nodes.Element element = elements.get(i);
            // Removal happens in place on the parsed document before outerHtml is read, so each
            // selector below trims the HTML that gets appended.
            element.select("style").remove();
            element.select("img[src=../../../../static/img/placeholder/preload.jpg]").remove();
            element.select("li:contains(Share)").remove();
            element.select("div.SocialMediaShareButton").remove();
            element.select("a[href^=line://msg/text/]").remove();
            element.select("script[type=text/javascript]").remove();
            String cleaned = element.outerHtml();
            // A container is kept only if its HTML contains the page title and lacks the home-page
            // link, which separates the article from navigation blocks. An empty title matches
            // every container.
            if (cleaned.contains(title) && !cleaned.contains("<a href=\"https://www.thairath.co.th/home\">")) {
                cleaned = cleaned.replace("loading ....", "");
                // cut off the related news section
                if (cleaned.indexOf("ข่าวที่เกี่ยวข้อง") != -1) {
                    // substring keeps only the text before the first occurrence of the phrase;
                    // everything after it in the container, closing tags included, is dropped.
                    cleaned = cleaned.substring(0, cleaned.indexOf("ข่าวที่เกี่ยวข้อง"));
                }
                sb.append(cleaned);
            }
        }
        sb.append("Source: " + url);
        CommonUtils.debug(sb.toString());
        return sb.toString();
    }

    /**
     * Returns the outer HTML of the first div.td-post-content after stripping scripts, styles, a
     * button image and blue-coloured spans, then "<br>Source: " and the URL. When the div is
     * missing, only the source line is returned.
     */
    public static String getMatichonContent(String url) throws Exception {
        CommonUtils.debug("I:getMatichonContent=" + url);
        Connection connection = Jsoup.connect(url);
        connection.timeout(60000);
        connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        connection.referrer("http://www.google.com");
        Document doc = connection.get();
        StringBuilder sb = new StringBuilder();
        org.jsoup.nodes.Element element = doc.select("div.td-post-content").first();
        if (element != null) {
            element.select("noscript").remove();
            element.select("style").remove();
            element.select("script").remove();
            element.select("img[src=https://scdn.line-apps.com/n/line_add_friends/btn/en.png]").remove();
            element.select("span[style=color: #0000ff;]").remove();
            sb.append(element.outerHtml());
        }
        sb.append("<br>Source: " + url);
        String html = sb.toString();
        CommonUtils.debug("O:getMatichonNew=" + html);
        return html;
    }

    /**
     * Copies the child nodes of the first div.js-iframe-responsive, skipping any child whose HTML
     * contains "<script", so a wrapper that holds a script together with real text is dropped as a
     * whole.
     */
    public static String getNnaContent(String url) throws Exception {
        CommonUtils.debug("I:getNnaContent:" + url);
        Connection connection = Jsoup.connect(url);
        connection.timeout(60000);
        connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        connection.referrer("http://www.google.com");
        Document doc = connection.get();
        org.jsoup.nodes.Element element = doc.select("div.js-iframe-responsive").first();
        StringBuilder sb = new StringBuilder();
        if (element != null) {
            List<Node> nodeList = element.childNodes();
            for (Node node : nodeList) {
                String content = node.outerHtml();
                if (content.contains("<script")) {
                    continue;
                }
                sb.append(content);
            }
        }
        // The source line is always appended, so a page without the container still returns a
        // non-empty string.
        sb.append("<br><br>Source: " + url);
        String html = sb.toString();
        CommonUtils.debug("O:getNnaContent=" + html);
        return html;
    }

    /**
     * Joins three groups of blocks in a fixed order: cleaned div.article-news blocks,
     * div.articleContents blocks as they are, and div.vocabularies blocks without their size
     * controls, then "Source: " and the URL.
     */
    public static String getBangkokPostContent(String url) throws Exception {
        CommonUtils.debug("I:getBangkokPostContent.url=" + url);
        if (url.startsWith("http://www.bangkokpost.com")) {
            url = url.replace("http://www.bangkokpost.com", "https://www.bangkokpost.com");
        }
        Connection connection = Jsoup.connect(url);
        connection.timeout(60000);
        connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        connection.referrer("http://www.google.com");
        Document doc = connection.get();
        Elements elements = doc.select("div.article-news ");
        StringBuilder sb = new StringBuilder();
        if (elements == null) {
            throw new Exception("Cannot find content");
        }
        for (int i = 0; i < elements.size(); i++) {
            org.jsoup.nodes.Element element = elements.get(i);
            // These removals drop share, info, tag, like and comment widgets so only the article
            // body stays in each article-news block.
            element.select("div.box-share").remove();
            element.select("div.article-info").remove();
            element.select("div.box-tag").remove();
            element.select("div.box-like_unlike").remove();
            element.select("div.article-btn-comment").remove();
            String elementText = element.outerHtml();
            CommonUtils.debug("elementText=" + elementText);
            sb.append(elementText);
        }


        // Blocks of this class are appended after the article-news blocks, so the order of the
        // output follows the order of these selects rather than the order on the page.
        Elements articleContents = doc.select("div.articleContents ");
        if (articleContents != null) {
            for (int i = 0; i < articleContents.size(); i++) {
                org.jsoup.nodes.Element element = articleContents.get(i);
                String elementText = element.outerHtml();
                CommonUtils.debug("elementText=" + elementText);
                sb.append(elementText);
            }
        }
        Elements vocabularies = doc.select("div.vocabularies ");
        if (vocabularies != null) {
            for (int i = 0; i < vocabularies.size(); i++) {
                org.jsoup.nodes.Element element = vocabularies.get(i);
                // The size controls are removed from the vocabulary block before its HTML is
                // copied.
                element.select("div.boomboxSize3").remove();
                element.select("div.text-size").remove();
                String elementText = element.outerHtml();
                CommonUtils.debug("elementText=" + elementText);
                sb.append(elementText);
            }
        }
        sb.append("Source: " + url);
        return sb.toString();
    }

    /**
     * Same item-to-map conversion as the first RSS reader, but the image URL is stored exactly as
     * the enclosure attribute gives it, and the title is not logged.
     */
    public static List<Map<String, String>> getASTVRSS(String url) throws Exception {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        ByteArrayInputStream bis = getRSSByteArray(url);
        DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
        org.w3c.dom.Document doc = builder.parse(bis);
        Element rssRoot = doc.getDocumentElement();
        NodeList collNodes = rssRoot.getElementsByTagName("item");
        for (int i = 0; i < collNodes.getLength(); i++) {
            Element entryElem = (Element) collNodes.item(i);
            Map<String, String> data = new HashMap<String, String>();
            data.put("title", getItemValueFromElement(entryElem, "title"));
            data.put("url", getItemValueFromElement(entryElem, "link"));
            data.put("description", getItemValueFromElement(entryElem, "description"));
            data.put("pubDate",
                    DateUtils.dateToString(DateUtils.formatStringToDate(getItemValueFromElement(entryElem, "pubDate")
                            , DateUtils.SYSTEM_LOCALE
                            , DateUtils.RSS_FORMAT),
                            Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT));
            data.put("image", getItemValueFromElement(entryElem, "enclosure", "url"));
            result.add(data);
        }
        return result;
    }


    /**
     * Reads up to 80 recent posts of a fixed Graph API page and returns maps with title, url and
     * pubDate. The url argument is only logged; the page is part of the request URL. Posts need a
     * message and a link containing the site prefix; every other post is skipped.
     */
    public static List<Map<String, String>> getMatichonFacebookList(String url, Map<String, String> params) throws Exception {
        CommonUtils.debug("I:getMatichonNewsList: " + url);
        // params must not be null; a missing or blank accessToken fails before any network call is
        // made.
        String token = params.get("accessToken");
        if (CommonUtils.isBlank(token)) {
            throw new Exception("Cannot find accessToken");
        }
        HttpURLConnection nconn = null;
        try {
            List<Map<String, String>> result = new ArrayList<Map<String, String>>();
            // The token is placed in the query string as given, so its characters must already be
            // safe to use in a URL.
            URL nwUrl = new URL("https://graph.facebook.com/v3.2/MatichonOnline/posts?fields=message,link,name,created_time&limit=80&access_token=" + token);
            nconn = (HttpURLConnection) nwUrl.openConnection();
            nconn.setConnectTimeout(60000);
            nconn.setReadTimeout(60000);
            nconn.connect();
            InputStream nis = nconn.getInputStream();
            BufferedReader nreader = new BufferedReader(new InputStreamReader(nis, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so the JSON is parsed as a single line.
            while (true) {
                String line = nreader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            nreader.close();
            nis.close();
            nconn.disconnect();
            JSONObject jsonObject = CommonUtils.getJsonObject(sb.toString());
            // A body without a data member, for example an error response, is turned into an
            // exception that the catch below logs and wraps.
            if (!jsonObject.has("data")) {
                throw new Exception("Sorry cannot load feed");
            }
            JSONArray dataObject = jsonObject.getJSONArray("data");
            if (dataObject == null) {
                throw new Exception("Sorry cannot load feed");
            }
            for (int i = 0; i < dataObject.length(); i++) {
                JSONObject data = dataObject.getJSONObject(i);
                if (data.has("message")) {
                    String title1 = data.getString("message");
                    // Removes every occurrence of that tag word from the message text before it
                    // becomes the title.
                    title1 = title1.replace("matichononline", "");
                    String pubDate = null;
                    if (data.has("created_time")) {
                        pubDate = data.getString("created_time");
                        // created_time is parsed with the Graph ISO-8601 pattern and re-rendered
                        // in NEW_DATETIME_FORMAT; a post without it keeps a null pubDate.
                        pubDate = DateUtils.dateToString(DateUtils.formatStringToDate(pubDate, DateUtils.SYSTEM_LOCALE
                                , DateUtils.ISO8601_FACEBOOK_FORMAT),
                                Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT);
                    }
                    // check link
                    if (data.has("link")) {
                        String link = data.getString("link");
                        if (link.contains("https://www.matichon")) {
                            // put the hashtags on their own lines
                            int index = title1.indexOf("#");
                            // For "News headline #tag", index is 14, so substring(0, 13) gives
                            // "News headline" (the character before '#' is dropped) and the title
                            // becomes "News headline<br/><br/>#tag".
                            if (index != -1) {
                                try {
                                    String desc = title1.substring(index);
                                    title1 = title1.substring(0, index - 1) + "<br/><br/>" + desc;
                                } catch (Exception e) {
                                    CommonUtils.error(title1 + ":" + e);
                                }
                            }
                            // Removes the link text wherever it appears in the title, since the
                            // URL is stored separately under url.
                            title1 = title1.replace(link, "");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", title1);
                            map.put("url", link);
                            map.put("pubDate", pubDate);
                            result.add(map);
                        }
                    }
                }
            }
            CommonUtils.debug("O:getMatichonFacebookList=" + result.size());
            return result;
        } catch (Exception ex) {
            CommonUtils.error(ex);
            // Every failure, including the missing-token check's siblings above, is logged and
            // rethrown wrapped in a new Exception, so callers see the original only as the cause.
            throw new Exception(ex);
        } finally {
            // The connection is disconnected again here so it is also released when an exception
            // skips the disconnect in the try block.
            if (nconn != null) {
                nconn.disconnect();
            }
        }
    }

    /**
     * Same post-reading flow as the previous method for a different fixed page, accepting links on
     * either of two site prefixes; links on the plain-http prefix are upgraded to https before
     * they are stored.
     */
    private static List<Map<String, String>> getKhaosodFacebookList(String url, Map<String, String> params) throws Exception {
        CommonUtils.debug("I:getKhaosodNewsList: " + url);
        String token = params.get("accessToken");
        if (CommonUtils.isBlank(token)) {
            throw new Exception("Cannot find accessToken");
        }

        HttpURLConnection nconn = null;
        try {
            List<Map<String, String>> result = new ArrayList<Map<String, String>>();
            URL nwUrl = new URL("https://graph.facebook.com/v3.2/khaosod/posts?fields=message,link,name,created_time&limit=80&access_token=" + token);
            nconn = (HttpURLConnection) nwUrl.openConnection();
            nconn.setConnectTimeout(60000);
            nconn.setReadTimeout(60000);
            nconn.connect();
            InputStream nis = nconn.getInputStream();
            BufferedReader nreader = new BufferedReader(new InputStreamReader(nis, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = nreader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            nreader.close();
            nis.close();
            nconn.disconnect();
            JSONObject jsonObject = CommonUtils.getJsonObject(sb.toString());
            if (!jsonObject.has("data")) {
                throw new Exception("Sorry cannot load feed");
            }
            JSONArray dataObject = jsonObject.getJSONArray("data");
            if (dataObject == null) {
                throw new Exception("Sorry cannot load feed");
            }
            for (int i = 0; i < dataObject.length(); i++) {
                JSONObject data = dataObject.getJSONObject(i);
                if (data.has("message")) {
                    String title1 = data.getString("message");
                    title1 = title1.replace("matichononline", "");
                    String pubDate = null;
                    if (data.has("created_time")) {
                        pubDate = data.getString("created_time");
                        pubDate = DateUtils.dateToString(DateUtils.formatStringToDate(pubDate, DateUtils.SYSTEM_LOCALE
                                , DateUtils.ISO8601_FACEBOOK_FORMAT),
                                Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT);
                    }
                    // check link
                    if (data.has("link")) {
                        String link = data.getString("link");
                        if (link.contains("https://www.khaosod.co.th") || link.contains("http://www.khaosodpost.com")) {
                            // put the hashtags on their own lines
                            int index = title1.indexOf("#");
                            if (index != -1) {
                                try {
                                    String desc = title1.substring(index);
                                    title1 = title1.substring(0, index - 1) + "<br/><br/>" + desc;
                                } catch (Exception e) {
                                    CommonUtils.error(title1 + ":" + e);
                                }
                            }

                            Map<String, String> map = new HashMap<String, String>();
                            // Only links that contain the plain-http prefix are changed; https
                            // links on the other prefix are kept as they are.
                            link = link.replace("http://www.khaosodpost.com", "https://www.khaosodpost.com");
                            map.put("title", title1);
                            map.put("url", link);
                            map.put("pubDate", pubDate);
                            result.add(map);
                        }
                    }
                }
            }
            CommonUtils.debug("O:getKhaosodFacebookList=" + result.size());
            return result;
        } catch (Exception ex) {
            CommonUtils.error(ex);
            throw new Exception(ex);
        } finally {
            if (nconn != null) {
                nconn.disconnect();
            }
        }
    }

    /**
     * Same post-reading flow for another fixed page. The "#NationTV" tag is removed from the
     * message before the hashtag split, and links on either of two site prefixes are accepted.
     */
    public static List<Map<String, String>> getNationTVFacebookList(String url, Map<String, String> params) throws Exception {
        CommonUtils.debug("I:getNationTVFacebookList: " + url);
        String token = params.get("accessToken");
        if (CommonUtils.isBlank(token)) {
            throw new Exception("Cannot find accessToken");
        }
        HttpURLConnection nconn = null;
        try {
            List<Map<String, String>> result = new ArrayList<Map<String, String>>();
            URL nwUrl = new URL("https://graph.facebook.com/v3.2/NationChannelTV/posts?fields=message,link,name,created_time&limit=80&access_token=" + token);
            nconn = (HttpURLConnection) nwUrl.openConnection();
            nconn.setConnectTimeout(60000);
            nconn.setReadTimeout(60000);
            nconn.connect();
            InputStream nis = nconn.getInputStream();
            BufferedReader nreader = new BufferedReader(new InputStreamReader(nis, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = nreader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            nreader.close();
            nis.close();
            nconn.disconnect();
            JSONObject jsonObject = CommonUtils.getJsonObject(sb.toString());
            if (!jsonObject.has("data")) {
                throw new Exception("Sorry cannot load feed");
            }
            JSONArray dataObject = jsonObject.getJSONArray("data");
            if (dataObject == null) {
                throw new Exception("Sorry cannot load feed");
            }
            for (int i = 0; i < dataObject.length(); i++) {
                JSONObject data = dataObject.getJSONObject(i);
                if (data.has("message")) {
                    String title1 = data.getString("message");
                    // Because the tag is removed first, it no longer triggers the hashtag split
                    // below; only a remaining '#' does.
                    title1 = title1.replace("#NationTV", "");
                    String pubDate = null;
                    if (data.has("created_time")) {
                        pubDate = data.getString("created_time");
                        pubDate = DateUtils.dateToString(DateUtils.formatStringToDate(pubDate, DateUtils.SYSTEM_LOCALE
                                , DateUtils.ISO8601_FACEBOOK_FORMAT),
                                Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT);
                    }
                    // check link
                    if (data.has("link")) {
                        String link = data.getString("link");
                        if (link.contains("https://www.nationtv.tv/") || link.contains("http://www.nationtuathai.com")) {
                            // put the hashtags on their own lines
                            int index = title1.indexOf("#");
                            if (index != -1) {
                                try {
                                    String desc = title1.substring(index);
                                    title1 = title1.substring(0, index - 1) + "<br/><br/>" + desc;
                                } catch (Exception e) {
                                    CommonUtils.error(title1 + ":" + e);
                                }
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", title1);
                            map.put("url", link);
                            map.put("pubDate", pubDate);
                            result.add(map);
                        }
                    }
                }
            }
            CommonUtils.debug("O:getNationTVFacebookList=" + result.size());
            return result;
        } catch (Exception ex) {
            CommonUtils.error(ex);
            throw new Exception(ex);
        } finally {
            if (nconn != null) {
                nconn.disconnect();
            }
        }
    }

    /**
     * Scans a page line by line in the windows-874 charset and returns the raw HTML between a
     * fixed table-cell start line and the first later line containing "<BR></td>". It returns an
     * empty string when the start marker never appears.
     */
    public static String getASTVBreakingNewContent(String url) throws Exception {
        CommonUtils.debug("I:getASTVBreakingNewContent: " + url);
        HttpURLConnection con = CommonUtils.getHttpConnection(url);
        StringBuilder buffer = new StringBuilder();
        try {
            InputStream ris = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ris, "windows-874"), 8192);
            String line = reader.readLine();
            boolean started = false;
            while (line != null) {
                // The start line has to match exactly after trimming; a cell with other attributes
                // or attribute order is not recognised.
                if (line.trim().equals("<td align=\"left\" valign=\"baseline\" class=\"body\">")) {
                    // Capture starts only if the line right after the marker is blank. Otherwise
                    // that line is skipped without being tested as a marker, and scanning goes on.
                    line = reader.readLine();
                    CommonUtils.debug(line);
                    if (CommonUtils.isBlank(line)) {
                        started = true;
                    }
                } else if (started && line.contains("<BR></td>")) {
                    break;
                }
                if (started) {
                    buffer.append(line);
                }
                line = reader.readLine();
            }
            reader.close();
            ris.close();
        } finally {
            con.disconnect();
        }
        return buffer.toString();
    }

    /**
     * Returns a list holding exactly one HTML string built from the child nodes of the first
     * article.article element. The source line is added only when some content was found, so a
     * page without the element gives a list with one empty string.
     */
    public static List<String> getMgrOnline(String url) throws Exception {
        CommonUtils.debug("I:getMgrOnline=" + url);
        Connection connection = Jsoup.connect(url);
        connection.timeout(60000);
        connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        Document doc = connection.get();
        StringBuilder sb = new StringBuilder();

        org.jsoup.nodes.Element element = doc.select("article.article").first();
        if (element != null) {
            List<Node> nodeList = element.childNodes();
            CommonUtils.debug("nodeList=" + nodeList.size());
            for (Node node : nodeList) {

                String html = node.outerHtml();
                CommonUtils.debug("nodeName=" + node.nodeName() + ", html=");
                CommonUtils.debug(html);
                // Only a script opening tag written in this exact form cuts the node short; a node
                // holding any other script tag is kept whole.
                if (html.contains("<script")) {
                    int scriptIndex = html.indexOf("<script language=\"javascript\" type=\"text/javascript\">");
                    if (scriptIndex != -1) {
                        html = html.substring(0, scriptIndex);
                    }
                }
                // A node that holds the share and view-stat block is skipped entirely, even if it
                // also holds article text.
                if (html.contains("<div class=\"article-social-share-view-stat\">")) {
                    continue;
                }
                sb.append(html);
            }
        }
        if (sb.length() > 0) {
            sb.append("<br><br>Source: " + url);
        }
        String html = sb.toString();
        CommonUtils.debug("O:getMatichonNew=" + html);
        List<String> pages = new ArrayList<>();
        pages.add(html);
        return pages;
    }


    /**
     * Uses the "UTF8" charset name, which Java accepts as an alias of UTF-8.
     */
    public static ByteArrayInputStream getRSSByteArray(String url) throws Exception {
        return getRSSByteArray(url, "UTF8");
    }

    /**
     * Reads the response as text in the given charset and re-encodes it with the same charset, so
     * the bytes given to the XML parser match any encoding the feed declares. Line breaks are
     * dropped, so all lines run together.
     */
    public static ByteArrayInputStream getRSSByteArray(String url, String encoding) throws Exception {
        HttpURLConnection con = CommonUtils.getHttpConnection(url);
        StringBuilder buffer = new StringBuilder(1024);
        try {
            InputStream ris = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ris, encoding), 8192);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every &quot; entity becomes a plain apostrophe before parsing, so the parser
                // never sees it and parsed values hold ' where the feed had a double quote.
                if (line.contains("&quot;")) {
                    line = line.replace("&quot;", "\'");
                }
                buffer.append(line);
            }

            reader.close();
            ris.close();
        } finally {
            con.disconnect();
        }
        // The whole feed is held in memory, which lets the connection be closed before parsing
        // starts.
        return new ByteArrayInputStream(buffer.toString().getBytes(encoding));
    }


    /**
     * Pulls a quoted attribute value out of a tag string: for element = "<img src=\"a.jpg\"/>" and
     * value "src", index is 5, startIndex is 10 and lastIndex is 15, giving "a.jpg". It returns
     * null for a null element, a missing name, or a name followed anywhere by an empty value.
     */
    public static String getElementValue(String element, String value) throws Exception {
        if (element == null) {
            return null;
        }
        int index = element.indexOf(value);
        if (index == -1) {
            return null;
        }
        if (element.indexOf(value + "=\"\"") != -1) {
            return null;
        }
        // The first double quote at or after the name is taken as the opening quote, so the name
        // must be followed by its quoted value before any other quote.
        int startIndex = element.indexOf("\"", index) + 1;
        // Searching from startIndex + 1 still finds the closing quote of a one-character value,
        // because empty values were already rejected above.
        int lastIndex = element.indexOf("\"", startIndex + 1);
        return element.substring(startIndex, lastIndex);
    }

    /**
     * Reads up to 100 posts of the page named by url and keeps posts whose link contains the site
     * host. The title is the post's link name, or its message when the name is blank, with the
     * article URL cut off its end.
     */
    public static List<Map<String, String>> getBangkokpostFacebookList(String url, Map<String, String> params) throws Exception {
        CommonUtils.debug("I:getBangkokpostFacebookList: " + url);
        String token = params.get("accessToken");
        if (CommonUtils.isBlank(token)) {
            throw new Exception("Cannot find accessToken");
        }
        HttpURLConnection nconn = null;
        try {
            List<Map<String, String>> result = new ArrayList<Map<String, String>>();
            String pageAcc = url.replace("https://www.facebook.com/", "");
            URL nwUrl = new URL("https://graph.facebook.com/v3.2/" + pageAcc + "/posts?fields=message,link,name,created_time&limit=100&access_token=" + token);
            nconn = (HttpURLConnection) nwUrl.openConnection();
            nconn.setConnectTimeout(60000);
            nconn.setReadTimeout(60000);
            nconn.connect();
            InputStream nis = nconn.getInputStream();
            BufferedReader nreader = new BufferedReader(new InputStreamReader(nis, "UTF-8"));

            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = nreader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            nreader.close();
            nis.close();
            nconn.disconnect();
            JSONObject jsonObject = CommonUtils.getJsonObject(sb.toString());
            if (!jsonObject.has("data")) {
                throw new Exception("Sorry cannot load feed");
            }
            JSONArray dataObject = jsonObject.getJSONArray("data");
            if (dataObject == null) {
                throw new Exception("Sorry cannot load feed");
            }
            for (int i = 0; i < dataObject.length(); i++) {
                JSONObject data = dataObject.getJSONObject(i);
                String title1 = null;
                if (data.has("name")) {
                    title1 = data.getString("name");
                }
                String message = data.has("message") ? data.getString("message") : null;
                // fall back to the post message when there is no link title
                if (!CommonUtils.isNotBlank(title1)) {
                    title1 = message;
                }
                String pubDate = null;
                if (data.has("created_time")) {
                    pubDate = data.getString("created_time");
                    pubDate = DateUtils.dateToString(DateUtils.formatStringToDate(pubDate, DateUtils.SYSTEM_LOCALE
                            , DateUtils.ISO8601_FACEBOOK_FORMAT),
                            Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT);
                }
                // check link
                if (data.has("link")) {
                    String link = data.getString("link");
                    // a post with neither a name nor a message has no title and is skipped
                    if (link.contains("www.bangkokpost.com/") && title1 != null) {
                        // drop the trailing article url from the title
                        int index = title1.indexOf("https://www.bangkokpost.com");
                        if (index != -1) {
                            try {
                                // Keeps the text before the URL and also drops the one character
                                // just before it, usually a space. An index of 0 makes substring
                                // throw, and the catch logs the error and keeps the title
                                // unchanged.
                                title1 = title1.substring(0, index - 1);
                            } catch (Exception e) {
                                CommonUtils.error(title1 + ":" + e);
                            }
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", title1);
                        map.put("url", link);
                        map.put("pubDate", pubDate);
                        result.add(map);
                    }
                }

            }
            CommonUtils.debug("O:getBangkokpostFacebookList=" + result.size());
            return result;
        } catch (Exception ex) {
            CommonUtils.error(ex);
            throw new Exception(ex);
        } finally {
            if (nconn != null) {
                nconn.disconnect();
            }
        }
    }

    /**
     * Same item-to-map conversion as the other RSS readers, with the enclosure URL stored
     * unchanged and every item of the feed turned into one map in feed order.
     */
    public static List<Map<String, String>> getKhaosodRss(String url) throws Exception {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        ByteArrayInputStream bis = getRSSByteArray(url);
        DocumentBuilderFactory documentBuilderFactory = newDocumentBuilderFactory();
        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
        org.w3c.dom.Document doc = builder.parse(bis);
        Element rssRoot = doc.getDocumentElement();
        NodeList collNodes = rssRoot.getElementsByTagName("item");
        for (int i = 0; i < collNodes.getLength(); i++) {
            Element entryElem = (Element) collNodes.item(i);
            Map<String, String> data = new HashMap<String, String>();
            data.put("title", getItemValueFromElement(entryElem, "title"));
            data.put("url", getItemValueFromElement(entryElem, "link"));
            data.put("description", getItemValueFromElement(entryElem, "description"));
            data.put("pubDate",
                    DateUtils.dateToString(DateUtils.formatStringToDate(getItemValueFromElement(entryElem, "pubDate")
                            , DateUtils.SYSTEM_LOCALE
                            , DateUtils.RSS_FORMAT),
                            Locale.getDefault(), DateUtils.NEW_DATETIME_FORMAT));
            // image is null when the item has no enclosure element and an empty string when the
            // enclosure has no url attribute.
            data.put("image", getItemValueFromElement(entryElem, "enclosure", "url"));
            result.add(data);
        }
        return result;
    }
}
