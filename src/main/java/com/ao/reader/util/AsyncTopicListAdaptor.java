/*
 * Adapter that shows a list of forum topics, filling placeholder rows while a background task
 * downloads and parses a page. The first constructor pre-sizes the list with empty maps, attaches
 * itself to the ListView and starts a LoadDataTask. loadData picks one of three HTML parsers, and
 * each writes parsed topics into those slots by index while raising resultSize. getView shows
 * filled rows; for a row whose title is still blank it starts a Counter that polls resultSize on
 * the main thread and calls notifyDataSetChanged once that slot is filled. Polling keeps
 * restarting until the row fills or isLoaded is set.
 */
package com.ao.reader.util;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ao.reader.R;
import com.ao.reader.parser.CafeParserUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncTopicListAdaptor extends BaseAdapter {

    /**
     * Map keys read in getView; each key pairs by index with the view id at the same index in to.
     * The parsers write these keys, plus "url".
     */
    public final String from[] = {"topicId", "topicTitle", "owner", "counter"};

    public final int to[] = {R.id.topicListId, R.id.topicListTitle, R.id.topicListOwner, R.id.topicListDetail};

    public final int layoutId = R.layout.topic_layout;

    private String mUrl;

    /**
     * Set on the main thread in onPostExecute and read by the polling callback to decide whether
     * to start another poll.
     */
    private boolean isLoaded = false;

    /**
     * Number of slots filled so far. Written by the parser on the background thread and read in
     * Counter.onTick on the main thread, hence volatile.
     */
    private volatile int resultSize;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Its slots are replaced in place with itemList.set, so it must already hold at least as many
     * entries as a parser will write.
     */
    private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();

    private Map<String, String> itemMap;

    public AsyncTopicListAdaptor(ListActivity listActivity, ListView listView, String url) {
        super();

        // PDA mode gets a fixed 42 placeholder slots, because getTopicListPDA has no item cap;
        // otherwise one slot per configured item per page.
        if (CommonUtils.getSourcePDAPreference(listActivity)) {
            for (int i = 0; i < 42; i++) {
                itemList.add(new HashMap<String, String>());
            }
        } else {
            for (int i = 0; i < CommonUtils.getItemPerPagePreference(listActivity); i++) {
                itemList.add(new HashMap<String, String>());
            }
        }

        mUrl = url;
        mContext = listActivity.getApplicationContext();

        // Attached before loading starts, so the placeholders show at once as blank rows that
        // later fill in.
        listView.setAdapter(this);

        mInflater = LayoutInflater.from(mContext);

        // Runs loadData off the main thread; rows that getView draws in the meantime start
        // polling.
        new LoadDataTask().execute(mUrl);

        Toast.makeText(mContext, "Loading....", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an already-built list without starting a download; isLoaded stays false and resultSize
     * stays 0.
     */
    public AsyncTopicListAdaptor(ListActivity listActivity, ListView listView, String url, List<Map<String, String>> itemList) {
        super();

        this.itemList = itemList;

        mUrl = url;
        mContext = listActivity.getApplicationContext();

        listView.setAdapter(this);

        mInflater = LayoutInflater.from(mContext);

    }

    private class LoadDataTask extends AsyncTask<String, Void, Void> {
        // Do the long-running work in here
        @Override
        protected Void doInBackground(String... urls) {
            // Reads mUrl rather than the varargs; the constructor passes the same value to
            // execute.
            loadData(mUrl);
            return null;
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(Void result) {
            // Set even when loadData only logged an exception, so rows still waiting stop starting
            // new polls when their current one ends.
            isLoaded = true;
            Toast.makeText(mContext, "Loading...Done.", Toast.LENGTH_SHORT).show();
        }
    }

    public int getCount() {
        if (itemList == null)
            return 0;
        else
            return itemList.size();
    }

    public Object getItem(int position) {
        if (itemList == null)
            return null;
        else
            return itemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and ignores convertView.
        View v = mInflater.inflate(R.layout.topic_layout, null);

        TextView viewTopicId = (TextView) v.findViewById(to[0]);
        TextView viewTopicTitle = (TextView) v.findViewById(to[1]);
        TextView viewTopicOwner = (TextView) v.findViewById(to[2]);
        TextView viewCounter = (TextView) v.findViewById(to[3]);

        itemMap = (Map<String, String>) getItem(position);

        // A blank field gets height 0, collapsing that view so the row shows only what the page
        // supplied.
        if (CommonUtils.isNotBlank(itemMap.get(from[0]))) {
            viewTopicId.setText(itemMap.get(from[0]));
        }
        else
            viewTopicId.setHeight(0);

        // A blank title means the slot is still a placeholder the parser has not reached yet.
        if (CommonUtils.isNotBlank(itemMap.get(from[1]))) {
            viewTopicTitle.setText(itemMap.get(from[1]));
        }
        else {

            CommonUtils.log("I:getView:itemLoading: " + position);
            itemLoading(position, new TopicListCallback() {

                public void itemLoaded(int position) {
                    CommonUtils.log("O:getView:itemLoaded: " + position);
                    // Rebinds every visible row, so this row is drawn again with its parsed text.
                    notifyDataSetChanged();

                }

            });

        }

        if (CommonUtils.isNotBlank(itemMap.get(from[2]))) {
            viewTopicOwner.setText(itemMap.get(from[2]));
        }
        else
            viewTopicOwner.setHeight(0);

        if (CommonUtils.isNotBlank(itemMap.get(from[3]))) {
            viewCounter.setText(itemMap.get(from[3]));
        }
        else
            viewCounter.setHeight(0);

        return v;
    }

    /**
     * Polls every 200 ms for up to 10 s. Example: position 5; once resultSize reaches 6 the next
     * tick reports the row as loaded. If 10 s pass with resultSize still at 5 or less, onFinish
     * reports the position and, while loading is unfinished, this method runs again with a new
     * Counter. If loading ends first, polling stops and the row stays blank.
     */
    public void itemLoading(final int position, final TopicListCallback topicListCallback) {

        Counter counter = new Counter(10000, 200, position, topicListCallback, new CounterCallBack() {

            @Override
            public void getResult(String data) {
                CommonUtils.log("O:itemLoading:getResult:" + data + "/" + isLoaded);
                CommonUtils.log("O:itemLoading:getResult" + data);
                // data is always the position string from Counter.onFinish, so this test does not
                // filter anything out in practice.
                if (data != null) {
                    if (!isLoaded) {
                        itemLoading(position, topicListCallback);
                    }
                }
            }
        });
        counter.start();

    }

    /**
     * One countdown per waiting row. It carries that row's position and both callbacks.
     */
    public class Counter extends CountDownTimer {

        private int position;

        private boolean isDone = false;

        private TopicListCallback topicListCallback;

        private CounterCallBack counterCallBack;

        public Counter(long millisInFuture, long countDownInterval, int position, TopicListCallback topicListCallback, CounterCallBack counterCallBack) {
            super(millisInFuture, countDownInterval);
            this.position = position;
            this.topicListCallback = topicListCallback;
            this.counterCallBack = counterCallBack;

        }

        @Override
        public void onFinish() {

            // Reports a timeout only when no tick has already reported the row as loaded.
            if (!isDone) {
                counterCallBack.getResult(Integer.toString(position));
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The slot is filled once the parser has written past it, since slots fill in order
            // from 0. isDone keeps the row from being reported twice before cancel takes effect.
            if (position < resultSize && !isDone) {
                isDone = true;
                topicListCallback.itemLoaded(this.position);
                CommonUtils.log("position/resultSize" + position + "/" + resultSize);
                super.cancel();
            }
        }
    }

    public interface TopicListCallback {
        void itemLoaded(int id);
    }

    /**
     * Catches and logs every exception here, including those thrown by the two helper parsers, and
     * always returns null; its output is the filled itemList and resultSize. The finally block
     * closes only the reader and connection opened in this method.
     */
    public Object loadData(String url) {

        HttpURLConnection httpConnection = null;
        InputStream in = null;
        InputStreamReader input = null;
        BufferedReader buff = null;

        try {
            // PDA mode takes priority over the URL check.
            if (CommonUtils.getSourcePDAPreference(mContext)) {

                return getTopicListPDA(url);

            }

            else {
                // This cafe's pages have their own format and a separate parser.
                if (url.contains("http://www.pantip.com/cafe/rajdumnern")) {

                    return getRajdumnernTopicList(url);

                }
                else {
                    httpConnection = CommonUtils.getHttpConnection(url);
                    in = httpConnection.getInputStream();
                    // The page is decoded as Windows-874 (Thai) text; reading it with another
                    // charset would garble the Thai markers matched below.
                    input = new InputStreamReader(in, "WINDOWS-874");
                    buff = new BufferedReader(input, 8192);

                    String line = buff.readLine();

                    // If a new empty list were created here, the later set calls would throw; they
                    // rely on the placeholders from the constructor.
                    if (itemList == null) {
                        itemList = new ArrayList<Map<String, String>>();
                    }

                    // Reset so that writing starts again at slot 0.
                    resultSize = 0;

                    int iteamPerPage = CommonUtils.getItemPerPagePreference(mContext);

                    boolean isVoteTopic = false;

                    // Recommended topics are only parsed on the main list, not on subgroup or "all topics" pages
                    if (!CommonUtils.getVoteTopicPreference(mContext)) {
                        isVoteTopic = false;
                    }
                    else if (url.contains("subgroup=")) {
                        isVoteTopic = false;
                    }
                    else if (url.contains("list_topicAll.php")) {
                        isVoteTopic = false;
                    }
                    else {
                        isVoteTopic = true;
                    }

                    // Stops at the end of the stream, at the footer div, or when every page slot
                    // is filled.
                    while (line != null && !line.contains("<div class=\"footercafe\">") && resultSize < iteamPerPage) {

                        if (isVoteTopic) {

                            // This marker line starts the recommended block. Lines are skipped up
                            // to the first one carrying the green font tag, and each following
                            // line with that tag gives one item.
                            if (line.contains("<!-------- \u0E01\u0E23\u0E30\u0E17\u0E39\u0E49\u0E41\u0E19\u0E30\u0E19\u0E33\u0E42\u0E14\u0E22")) {
                                try {

                                    line = buff.readLine();

                                    while (!line.contains("<font color='#00D090' size='-1'>")) {
                                        line = buff.readLine();
                                    }

                                    while (line.contains("<font color='#00D090' size='-1'>")) {

                                        Map<String, String> itemMap = new HashMap<String, String>();
                                        String topicId = "";
                                        String topicUrl = "";
                                        int startTopicUrl = 0;

                                        startTopicUrl = line.indexOf("<a href='");
                                        // Takes the single-quoted href value. The closing quote is
                                        // searched from one character past the URL's start.
                                        topicUrl = line.substring(startTopicUrl + "<a href='".length(), line.indexOf("'", startTopicUrl + "<a href='".length() + 1));

                                        // Set topic url
                                        itemMap.put("url", topicUrl);

                                        // Set topic id
                                        topicId = topicUrl.split("/")[4];

                                        // Prefixes the id with a fixed label and a 1-based rank.
                                        // The third recommended topic gets "#3", because
                                        // resultSize is 2 when it is parsed.
                                        topicId = "\u0E01\u0E23\u0E30\u0E17\u0E39\u0E49\u0E41\u0E19\u0E30\u0E19\u0E33 #" + (resultSize + 1) + " " + topicId;
                                        itemMap.put("topicId", topicId);

                                        // Set topic title

                                        int startTopicTitle = line.indexOf("target='_blank'>");

                                        String topicTitle = line.substring(startTopicTitle + "target='_blank'>".length(), line.indexOf("</a> <img src=", startTopicTitle + "target='_blank'>".length()));

                                        topicTitle = CafeParserUtils.removeHtmlTag(topicTitle);

                                        itemMap.put("topicTitle", topicTitle);

                                        itemList.set(resultSize, itemMap);
                                        resultSize++;

                                        line = buff.readLine();

                                        // The block ends at this closing marker, or at the first
                                        // line without the green font tag.
                                        if (line.contains("\u0E01\u0E23\u0E30\u0E17\u0E39\u0E49\u0E41\u0E19\u0E30\u0E19\u0E33\u0E2A\u0E31\u0E1B\u0E14\u0E32\u0E2B\u0E4C\u0E17\u0E35\u0E48\u0E41\u0E25\u0E49\u0E27")) {
                                            break;
                                        }

                                    }

                                }

                                catch (Exception e) {
                                    CommonUtils.error(e);
                                }
                            }

                        }

                        // The line that ended the recommended block is also checked here, so a
                        // normal topic on it is not skipped.
                        if (line.contains("<span class=\"numkratoo\">")) {
                            Map<String, String> itemMap = new HashMap<String, String>();
                            String topicTitle = "";
                            int startTopicTitle = 0;
                            String topicId = "";
                            String topicUrl = "";
                            int startTopicUrl = 0;
                            String topicDesc = "";
                            int startTopicDesc = 0;
                            String owner = "";
                            int startOwner = 0;

                            startTopicUrl = line.indexOf("<a href=\"");
                            topicUrl = line.substring(startTopicUrl + "<a href=\"".length(), line.indexOf("\"", startTopicUrl + "<a href=\"".length() + 1));
                            itemMap.put("url", topicUrl);

                            // Example: a URL "/a/b/c/123" splits into "", "a", "b", "c", "123", so
                            // index 4 gives "123".
                            topicId = topicUrl.split("/")[4];
                            itemMap.put("topicId", topicId);
                            CommonUtils.log("topicId:" + itemMap.get("topicId"));

                            // Topic title
                            startTopicTitle = line.indexOf("class=\"linkkratoo\">");

                            topicTitle = line.substring(startTopicTitle + "class=\"linkkratoo\">".length(), line.indexOf("</a> <span class=namekratoo>", startTopicTitle + "class=\"linkkratoo\">".length() + 1));
                            itemMap.put("topicTitle", CafeParserUtils.removeHtmlTag(topicTitle));

                            // Comment counter
                            startTopicDesc = line.indexOf("<span class=counter>(");
                            // The text between "(" and the next ")" is wrapped in brackets; "12"
                            // becomes "[12]".
                            topicDesc = line.substring(startTopicDesc + "<span class=counter>(".length(), line.indexOf(")", startTopicDesc + "<span class=counter>(".length()));
                            topicDesc = CafeParserUtils.removeHtmlTag("[" + topicDesc + "]");
                            itemMap.put("counter", topicDesc);

                            startOwner = line.indexOf("<span class=namekratoo>");
                            owner = line.substring(startOwner + "<span class=namekratoo>".length(), line.indexOf("</span>", startOwner + "<span class=namekratoo>".length() + 1));
                            owner = CafeParserUtils.removeHtmlTag(owner);
                            itemMap.put("owner", owner);

                            // Fills the next placeholder. The polling Counter for this row sees
                            // the slot as ready once resultSize passes its position.
                            itemList.set(resultSize, itemMap);
                            resultSize++;
                        }

                        // Advanced only after both checks, so each line is tested once for the
                        // recommended marker and once for a normal topic.
                        line = buff.readLine();
                    }
                }
            }
        }
        catch (Exception e) {
            CommonUtils.error(e);
        }
        finally {
            // Closed on failure as well
            try {
                if (buff != null)
                    buff.close();
                if (in != null)
                    in.close();
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            catch (Exception e) {
                CommonUtils.error(e);
            }
        }

        return null;

    }

    /**
     * Scans the whole page up to the item cap with no footer stop. Exceptions propagate to
     * loadData, which logs them; the stream here is closed only after a normal loop end.
     */
    public Object getRajdumnernTopicList(String url) throws Exception {

        String topicCount = null;
        HttpURLConnection httpConnection = null;
        InputStream in = null;
        InputStreamReader input = null;
        BufferedReader buff = null;

        if (itemList == null) {
            itemList = new ArrayList<Map<String, String>>();
        }

        resultSize = 0;

        int iteamPerPage = CommonUtils.getItemPerPagePreference(mContext);
        httpConnection = CommonUtils.getHttpConnection(url);
        in = httpConnection.getInputStream();
        input = new InputStreamReader(in, "WINDOWS-874");
        buff = new BufferedReader(input, 8192);

        String line = buff.readLine();

        while (line != null && resultSize < iteamPerPage) {

            // A line with this marker gives the counter text. It is cut from a fixed offset after
            // a second marker up to " </b>".
            if (line.contains(" \u0E1B\u0E23\u0E30\u0E40\u0E14\u0E47\u0E19\u0E2D\u0E20\u0E34\u0E1B\u0E23\u0E32\u0E22\u0E27\u0E31\u0E19\u0E17\u0E35\u0E48")) {
                topicCount = line.substring(line.indexOf("\u0E27\u0E31\u0E19\u0E17\u0E35\u0E48 ") + 7, line.indexOf(" </b>"));
            }

            if (line.contains("<li><a href=\"/cafe/rajdumnern/")) {
                Map<String, String> itemMap = new HashMap<String, String>();
                String topicTitle = "";
                int startTopicTitle = 0;
                String topicId = "";
                String topicUrl = "";
                int startTopicUrl = 0;
                String owner = "";
                int startOwner = 0;

                startTopicUrl = line.indexOf("<a href=\"");
                topicUrl = line.substring(startTopicUrl + "<a href=\"".length(), line.indexOf("\"", startTopicUrl + "<a href=\"".length() + 1));
                itemMap.put("url", topicUrl);

                topicId = topicUrl.split("/")[4];
                itemMap.put("topicId", topicId);

                startTopicTitle = line.indexOf("class=\"linkkratoo\">");
                topicTitle = line.substring(startTopicTitle + "class=\"linkkratoo\">".length(), line.indexOf("</a>", startTopicTitle + "class=\"linkkratoo\">".length() + 1));
                topicTitle = CafeParserUtils.removeHtmlTag(topicTitle);
                itemMap.put("topicTitle", topicTitle);

                // Every item gets the counter from the most recent marker line seen before it, so
                // items often share one value.
                itemMap.put("counter", CafeParserUtils.removeHtmlTag(topicCount));

                startOwner = line.indexOf("<span class=namekratoo>");
                // The owner text starts 7 characters past the end of the span tag.
                owner = line.substring(startOwner + "<span class=namekratoo>".length() + 7, line.indexOf("</span>", startOwner + "<span class=namekratoo>".length() + 2));
                owner = CafeParserUtils.removeHtmlTag(owner);
                itemMap.put("owner", owner);

                itemList.set(resultSize, itemMap);
                resultSize++;
            }

            line = buff.readLine();
        }

        buff.close();
        in.close();
        httpConnection.disconnect();

        return null;

    }

    /**
     * Maps a lister URL to the PDA page for the same group and, if present, subgroup; any other
     * URL maps to group 0. It reads to the end of the page with no item cap, so it relies on the
     * page having no more matching lines than the 42 PDA slots.
     */
    public Object getTopicListPDA(String url) throws Exception {

        StringBuffer urlBuffer = new StringBuffer();

        if (url.contains("/lister")) {
            urlBuffer.append("http://www.pantip.com/cafe/pda/cafe.php?group=");
            // The group is the one character just before ".php"; for "abc/lister5.php" it is "5".
            urlBuffer.append(url.substring(url.indexOf(".php") - 1, url.indexOf(".php")));

            if (url.contains("subgroup")) {
                urlBuffer.append("&");
                // Appends everything from "subgroup" to the end of the URL, for example its query
                // value.
                urlBuffer.append(url.substring(url.indexOf("subgroup")));
            }
        }
        else {
            urlBuffer = new StringBuffer("http://www.pantip.com/cafe/pda/cafe.php?group=0");
        }

        HttpURLConnection httpConnection = null;
        InputStream in = null;
        InputStreamReader input = null;
        BufferedReader buff = null;

        if (itemList == null) {
            itemList = new ArrayList<Map<String, String>>();
        }

        resultSize = 0;

        httpConnection = CommonUtils.getHttpConnection(urlBuffer.toString());
        in = httpConnection.getInputStream();
        input = new InputStreamReader(in, "WINDOWS-874");
        buff = new BufferedReader(input, 8192);

        String line = buff.readLine();

        while (line != null) {
            if (line.contains("<font color=\"#F0F0F0\">-</font>")) {
                Map<String, String> itemMap = new HashMap<String, String>();
                String topicTitle = "";
                int startTopicTitle = 0;
                int endTopicTitle = 0;
                String topicId = "";
                String topicUrl = "";
                int startTopicUrl = 0;
                int endTopicUrl = 0;
                String owner = "";
                int startOwner = 0;
                int endOwner = 0;

                // Set topic url

                startTopicUrl = line.indexOf("<a href=\"");
                // The closing quote is searched from one past the end of the 9-character href
                // prefix.
                endTopicUrl = line.indexOf("\"", startTopicUrl + 10);
                topicUrl = line.substring(startTopicUrl + "<a href=\"".length(), endTopicUrl);
                // The prefix shifts the path segments. For "a/b/c/d/e" the result splits into "",
                // "cafe", "pda", "a", "b", "c", "d", "e", so index 7 below gives "e".
                topicUrl = "/cafe/pda/" + topicUrl;

                itemMap.put("url", topicUrl);

                // Set topic id
                topicId = topicUrl.split("/")[7];
                itemMap.put("topicId", topicId);

                // Set topic title

                startTopicTitle = line.indexOf("\">", endTopicUrl);
                endTopicTitle = line.indexOf("</a>", startTopicTitle + 1);
                topicTitle = line.substring(startTopicTitle + 2, endTopicTitle);

                topicTitle = CafeParserUtils.removeHtmlTag(topicTitle);

                itemMap.put("topicTitle", topicTitle);

                // The owner is the bracketed text in the blue font tag after the title.
                startOwner = line.indexOf("<font color=\"#6699E0\">[", endTopicTitle);
                endOwner = line.indexOf("]", startOwner);
                owner = line.substring(startOwner + "<font color=\"#6699E0\">[".length(), endOwner);
                owner = CafeParserUtils.removeHtmlTag(owner);
                itemMap.put("owner", owner);

                itemList.set(resultSize, itemMap);
                resultSize++;
            }

            line = buff.readLine();
        }

        buff.close();
        in.close();
        httpConnection.disconnect();

        return null;

    }

    public void setItemList(List<Map<String, String>> itemList) {
        this.itemList = itemList;
    }

    public List<Map<String, String>> getItemList() {
        return itemList;
    }

    public interface CounterCallBack {
        void getResult(final String data);
    }

}
