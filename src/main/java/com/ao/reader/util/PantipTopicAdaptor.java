/*
 * Binds a list of comment records to list rows built from one layout. getView inflates a row or
 * reuses one, keeps its child views in a ViewHolder stored as the row's tag, and sizes their text
 * from the font preference. It then runs a chain of static setters, and each one fills or hides
 * one child view for the item. The body setter turns HTML into spans, swaps image spans for
 * bundled emoticon drawables or for bitmaps loaded through ImageUtils, and calls
 * notifyDataSetChanged when a bitmap arrives so the rows bind again. Button clicks cast the
 * Context to PantipTopicActivity and pass the item to it; with any other Context the click is only
 * logged as an error.
 */
package com.ao.reader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.PantipPollActivity;
import com.ao.reader.activity.TopicImageViewActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.component.AcLinkMovementMethod;
import com.ao.reader.dto.CommentDTO;

import java.util.List;
import java.util.Map;

public class PantipTopicAdaptor extends BaseAdapter {

    /**
     * Read by getCount and getItem and passed to setSubCommentButton; null counts as an empty
     * list.
     */
    public List<Map<String, String>> itemList;
    private int layoutId;
    private Context context;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    private ViewHolder holder;
    private LayoutInflater mInflater;
    /**
     * One loader for the whole adaptor, shared by the image loads of every row and released in
     * closeImageUtils.
     */
    private ImageUtils imageUtils;

    /**
     * The raw list is later read back item by item as CommentDTO. The layout must contain
     * topicHeader, topicHeaderDesc, topicBody, topicOwner and topicCreateTime, because their text
     * size is set without a null check; the tag view and the buttons are optional.
     */
    public PantipTopicAdaptor(Context c, List items, int layoutId) {
        context = c;
        itemList = items;

        this.layoutId = layoutId;
        mInflater = LayoutInflater.from(c);

        imageUtils = new ImageUtils(context);
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to
     * refresh the list.
     */
    public void setList(List listInput) {
        itemList = listInput;
    }

    /* free image thread */
    public void closeImageUtils() {
        /* free image thread */
        if (imageUtils != null) {
            // After this the list is dropped, so getCount reports 0 and no rows are bound until
            // setList supplies a new list.
            imageUtils.clearThreadList();
        }

        /* drop adapter list */
        itemList = null;
    }

    public int getCount() {
        if (itemList == null)
            return 0;
        return itemList.size();
    }

    public Object getItem(int position) {
        if (itemList == null)
            return null;
        // A position outside the list throws from List.get; a null list gives null, which the
        // setters treat as an empty row.
        return itemList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null root means the layout_* attributes of the row's root element
            // are ignored.
            convertView = mInflater.inflate(layoutId, null);

            holder = new ViewHolder();

            holder.topicHeader = (TextView) convertView.findViewById(R.id.topicHeader);
            holder.topicHeaderDesc = (TextView) convertView.findViewById(R.id.topicHeaderDesc);
            holder.topicBody = (TextView) convertView.findViewById(R.id.topicBody);
            holder.topicOwner = (TextView) convertView.findViewById(R.id.topicOwner);
            holder.topicCreateTime = (TextView) convertView.findViewById(R.id.topicCreateTime);
            holder.topicVoteButton = (Button) convertView.findViewById(R.id.topicVoteButton);
            holder.topicEmoButton = (Button) convertView.findViewById(R.id.topicEmoButton);
            holder.topicPollButton = (Button) convertView.findViewById(R.id.topicPollButton);
            holder.topicTag = (TextView) convertView.findViewById(R.id.topicTag);
            holder.showSubCommentButton = (Button) convertView.findViewById(R.id.showSubCommentButton);

            // Sizes are offsets from the preference; with a 16sp preference the header and body
            // get 16, the owner, vote and emo texts 15, the time and tag 13, and the poll button
            // 18, which setPollButton changes to 15 when it shows the button.
            holder.topicHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    CommonUtils.getFontSize(context));
            holder.topicHeaderDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    CommonUtils.getFontSize(context));
            holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
            holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    CommonUtils.getFontSize(context) - 1);
            holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    CommonUtils.getFontSize(context) - 3);

            if (holder.topicTag != null) {
                holder.topicTag.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        CommonUtils.getFontSize(context) - 3);
            }

            if (holder.topicVoteButton != null) {
                holder.topicVoteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        CommonUtils.getFontSize(context) - 1);
            }

            if (holder.topicEmoButton != null) {
                holder.topicEmoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        CommonUtils.getFontSize(context) - 1);
            }

            if (holder.topicPollButton != null) {
                holder.topicPollButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        CommonUtils.getFontSize(context) + 2);
            }

            if (holder.showSubCommentButton != null) {
                holder.showSubCommentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        CommonUtils.getFontSize(context));
            }

            // Text sizes are set only when a row is inflated, so a reused row keeps the sizes it
            // was created with.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * bind the item's values to the views
         */
        final CommentDTO inputDTO = (CommentDTO) getItem(position);

        // Each setter both fills and hides its view, so a reused row is reset to this item's state
        // rather than keeping the last item's.
        setHeader(context, holder.topicHeader, inputDTO);
        setHeaderDesc(context, holder.topicHeaderDesc, inputDTO, position);
        setTagName(context, holder.topicTag, inputDTO);
        // Receives the adaptor itself, because it needs the image loader and notifyDataSetChanged
        // as well as the context.
        setBody(this, holder.topicBody, inputDTO);
        setOwner(context, holder.topicOwner, inputDTO);
        setCreateTime(context, holder.topicCreateTime, inputDTO);
        setVoteButton(context, holder.topicVoteButton, inputDTO);
        setEmoButton(context, holder.topicEmoButton, inputDTO);
        setPollButton(context, holder.topicPollButton, inputDTO);

        setSubCommentButton(this, holder.showSubCommentButton, inputDTO, this.itemList, position);

        return convertView;
    }

    /**
     * Renders the HTML message into the body view. It goes down one of two paths: with images off,
     * each image tag becomes its URL as plain text; otherwise each image span is replaced by a
     * drawable and a click handler. An OutOfMemoryError or ArrayIndexOutOfBoundsException falls
     * back to the rewritten message as plain text.
     */
    private static void setBody(final PantipTopicAdaptor adaptorObj, TextView textView,
            final CommentDTO inputDTO) {

        if (textView == null) {
            return;
        }

        if (inputDTO == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.isBlank(inputDTO.getMessage())) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        /* body message */
        String message = inputDTO.getMessage();

        try {

            /* spoil button */
            String spoilDetail = "<a href=\"javascript:void(0);\" class=\"spoil-btn\">[Spoil] คลิกเพื่อดูข้อความที่ซ่อนไว้</a>";
            String spoilDetailReplace = "<br/>"
                    + "<font color=\"#E5C700\">[Spoil] ด้านล่างคือข้อความที่ซ่อนไว้</font>"
                    + "<br/>";
            // Runs before the anchor rewrite below, because that rewrite would change this exact
            // anchor string and it would no longer match.
            if (message.indexOf(spoilDetail) != -1) {
                message = message.replace(spoilDetail, spoilDetailReplace);
            }

            /* anchor open tag */
            if (message.indexOf("<a ") != -1) {
                // With anchors turned into divs, fromHtml makes no link spans from them and only
                // their text remains; links come later from auto-linking.
                message = message.replace("<a ", "<div ");
            }

            /* anchor close tag */
            if (message.indexOf("</a>") != -1) {
                message = message.replace("</a>", "</div>");
            }

            // A preference of "N" switches images off.
            if (CommonUtils.equals(CommonUtils.getImagePreference(adaptorObj.context), "N")) {

                /* images disabled: show each image url as text */
                String imgTagPrefix = "<img ";

                int start = -1;
                int end = -1;
                String imgUrl = null;

                // Each pass replaces the first remaining image tag, and every copy of that same
                // tag, with its URL. The loop stops when no tag is left or when the tag has no
                // "/>" after it. For example, <img src="a.png"/> gives start 0, end 16 and imgUrl
                // a.png, and the tag becomes <br>a.png<br>.
                while ((start = message.indexOf(imgTagPrefix)) != -1) {

                    end = message.indexOf("/>", start);

                    if (start > end) {
                        break;
                    }

                    String imgTag = message.substring(start, end + 2);

                    String srcTag = "src=\"";
                    int startIndex = imgTag.indexOf(srcTag);
                    // A tag without a double-quoted source shows no url
                    int endIndex = startIndex == -1 ? -1 : imgTag.indexOf("\"", startIndex + srcTag.length());
                    // If there is no src, startIndex becomes -1 plus 5 here, but endIndex stays
                    // -1, so the URL is empty and the tag is replaced by two line breaks.
                    startIndex += srcTag.length();
                    imgUrl = endIndex == -1 ? "" : imgTag.substring(startIndex, endIndex);

                    CommonUtils.debug("O:setBody:imgTag: " + imgTag);
                    CommonUtils.debug("O:setBody:imgTag: " + imgUrl);

                    if (imgUrl.contains("img.youtube.com")) {
                        /* link to the youtube video instead of its thumbnail */
                        imgUrl = "http://www.youtube.com/watch?v=" + CommonUtils.getYoutubeId(imgUrl);
                    }

                    // Replaces every copy of this exact tag, so repeated images are handled in one
                    // pass.
                    message = message.replace(imgTag, "<br>" + imgUrl + "<br>");
                }

                // This branch returns early, so the auto-link mask and movement method below are
                // not set here. Linkify adds the links instead.
                textView.setText(Html.fromHtml(message));
                textView.setVisibility(View.VISIBLE);
                Linkify.addLinks(textView, Linkify.WEB_URLS);
                return;
            }

            // The mask applies only to text set after it, so it is set before any setText below.
            textView.setAutoLinkMask(Linkify.WEB_URLS);

            /* treat iframes as images */
            String iframeTag = "<iframe ";
            // fromHtml builds image spans from img tags using their src, so embedded frames such
            // as videos or maps become image spans that carry the frame's URL. replace already
            // changes every occurrence, so each loop runs its body once.
            while (message.indexOf(iframeTag) != -1) {
                message = message.replace(iframeTag, "<img ");
            }

            String iframeEndTag = "</iframe>";
            while (message.indexOf(iframeEndTag) != -1) {
                message = message.replace(iframeEndTag, "</img>");
            }

            /* set image span */
            Spanned content = Html.fromHtml(message);
            final SpannableStringBuilder ssb;
            // The builder is mutated below (newlines, spans), so anything that is not already a
            // builder is copied into one.
            if (content instanceof SpannableStringBuilder) {
                ssb = (SpannableStringBuilder) content;
            } else {
                ssb = new SpannableStringBuilder(content);
            }

            // The spans are collected once before any insert. Each span's start and end are read
            // during its own iteration, and the spans move with the text, so the newlines inserted
            // earlier do not break later ranges.
            final ImageSpan[] list = ssb.getSpans(0, ssb.length(), ImageSpan.class);

            for (final ImageSpan img : list) {
                final String urlPath = CommonUtils.getImageUrl(img.getSource(),
                        adaptorObj.imageUtils);

                // set shortname emoticon
                int emoId = 0;
                // An emoticon URL is mapped to a drawable name by dropping the prefix and the
                // fixed toy folder, turning slashes and dashes into underscores, and dropping
                // .png. For example, prefix/x/y-z.png becomes emo_x_y_z.
                if (urlPath.startsWith("https://ptcdn.info/emoticons")) {
                    String shortName = urlPath.replace("https://ptcdn.info/emoticons/", "");
                    shortName = shortName.replace("pantip_toy/", "");
                    shortName = shortName.replace("/", "_");
                    shortName = shortName.replace("-", "_");
                    shortName = shortName.replace(".png", "");
                    // A result of 0 is treated as no bundled drawable, and the image then loads
                    // from its URL below.
                    emoId = CommonUtils.getDrawableId(("emo_" + shortName), adaptorObj.context);

                    CommonUtils.debug("O:setBody:emoId: " + emoId);
                }

                Drawable d = null;
                Bitmap bitmap = null;

                if (emoId != 0) {
                    try {
                        d = adaptorObj.context.getResources().getDrawable(emoId);
                        // Emoticons are drawn at 60 percent of their own size, so a 50x50 drawable
                        // takes 30x30.
                        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.6f),
                                (int) (d.getIntrinsicHeight() * 0.6f));
                    } catch (OutOfMemoryError e) {
                        CommonUtils.error(e);
                    } catch (Exception e) {
                        CommonUtils.error(e);
                    }
                }

                // Covers both non-emoticon images and emoticons whose drawable could not be found
                // or loaded.
                if (d == null) {
                    // The callback rebinds the whole list, so getView runs again and asks the
                    // loader for this URL once more.
                    bitmap = adaptorObj.imageUtils.asyncLoading(urlPath, new ImageUtils.ImageCallback() {

                        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                            adaptorObj.notifyDataSetChanged();
                        }
                    });

                    d = new BitmapDrawable(adaptorObj.context.getResources(), bitmap);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }

                // The new span keeps the original source string, so the click handler and later
                // reads still see the URL.
                final ImageSpan ispan = new ImageSpan(d, img.getSource());
                final int linkStart = ssb.getSpanStart(img);
                final int linkEnd = ssb.getSpanEnd(img);
                // The old span is removed before the new one is set over the same range, so only
                // one image is drawn there.
                ssb.removeSpan(img);
                ssb.setSpan(ispan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (emoId == 0) {
                    // Puts a line break after each non-emoticon image so the text continues below
                    // it. Inserting at the span's end leaves its exclusive range unchanged.
                    ssb.insert(linkEnd, "\n");
                }

                // A tap sends video embeds to a watch URL, sends map embeds to the maps site, and
                // opens anything else in the image viewer with the topic id as the url extra.
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // Reads the source from the original span, which still holds it after
                        // being removed from the text.
                        if (img.getSource().contains("youtube.com")) {
                            Uri uri = Uri.parse("http://www.youtube.com/watch?v="
                                    + CommonUtils.getYoutubeId(CommonUtils.getYoutubeIcon(img
                                            .getSource())));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            adaptorObj.context.startActivity(intent);
                        } else if (img.getSource().contains(
                                "https://www.google.com/maps/embed/v1/place")) {

                            String url = img.getSource().replace(
                                    "https://www.google.com/maps/embed/v1/place",
                                    "https://maps.google.co.th/maps");

                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            adaptorObj.context.startActivity(intent);
                        } else {
                            /* goto image activity */
                            Intent intent = new Intent(adaptorObj.context,
                                    TopicImageViewActivity.class);
                            intent.putExtra("image", img.getSource());
                            intent.putExtra("title", "");
                            intent.putExtra("url", "" + inputDTO.getTopicId());
                            adaptorObj.context.startActivity(intent);
                        }
                    }
                };

                // Removes any clickable span already covering the image range, so a tap runs only
                // the handler set next.
                ClickableSpan[] spans = ssb.getSpans(linkStart, linkEnd, ClickableSpan.class);
                if (spans.length != 0) {
                    for (ClickableSpan s : spans) {
                        ssb.removeSpan(s);
                    }
                }

                ssb.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Because the auto-link mask was set earlier, URLs in the text become links as the
            // text is set.
            textView.setText(ssb, TextView.BufferType.SPANNABLE);

        } catch (OutOfMemoryError e) {
            // message holds the rewritten HTML at this point, so the fallback shows it as plain
            // text, tags included.
            CommonUtils.error("OOM:setBody/" + e.getMessage() + ":topicId/" + inputDTO.getTopicId());

            System.gc();

            textView.setText(message);
        } catch (ArrayIndexOutOfBoundsException e) {
            CommonUtils.error(e);

            textView.setText(message);
        }

        // The movement method is what lets the clickable and link spans respond to taps.
        textView.setVisibility(View.VISIBLE);
        textView.setMovementMethod(AcLinkMovementMethod.getInstance());
    }

    /**
     * Shows the title as HTML in a color taken from the theme, and hides the view when there is no
     * item or the title is blank.
     */
    private static void setHeader(Context context, TextView textView, CommentDTO inputDTO) {
        if (textView == null) {
            return;
        }

        if (inputDTO == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.isBlank(inputDTO.getTitle())) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        StringBuilder s = new StringBuilder();
        s.append(inputDTO.getTitle());

        // The type label is added only for the item with comment number 0. That number must be
        // non-null whenever a type is set, or intValue throws.
        if (inputDTO.getType() != null && inputDTO.getCommentNo().intValue() == 0) {
            String icon = null;

            if (inputDTO.getType().intValue() == 1) {
                icon = "กระทู้สนทนา";
            } else if (inputDTO.getType().intValue() == 2) {
                icon = "กระทู้โพล";
            } else if (inputDTO.getType().intValue() == 3) {
                icon = "กระทู้คำถาม";
            } else if (inputDTO.getType().intValue() == 4) {
                icon = "กระทู้รีวิว";
            } else if (inputDTO.getType().intValue() == 5) {
                icon = "กระทู้ข่าว";
            } else if (inputDTO.getType().intValue() == 6) {
                icon = "กระทู้ขายของ";
            }

            // Types outside 1 to 6 get no label. For example, title X with type 2 becomes X,
            // [label for type 2].
            if (CommonUtils.isNotBlank(icon)) {
                s.append(", [");
                s.append(icon);
                s.append("]");
            }
        }

        String topicHeaderHtml = s.toString();

        String colorStyle = "pantip_numkratoo_color";
        // The color is chosen from the title text: titles with a dash and the comment marker use
        // the owner color, and titles with the best-comment marker use the tag color.
        if (inputDTO.getTitle().contains("-")
                && inputDTO.getTitle().contains("ความคิดเห็นที่")) {

            colorStyle = "pantip_topic_owner_color";

        } else if (inputDTO.getTitle().contains("สุดยอดความคิดเห็นที่")) {

            colorStyle = "pantip_topic_tagin_color";
        }

        TypedValue color = new TypedValue();
        // The attribute is looked up by name at run time and then resolved in the current theme,
        // so the color follows the theme.
        int id = context.getResources().getIdentifier(colorStyle, "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, color, true);
        textView.setTextColor(context.getResources().getColor(color.resourceId));

        textView.setText(Html.fromHtml(topicHeaderHtml));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the owner description only when the preference is not "N", the row is not the first
     * one, and the item belongs to the topic owner; otherwise the view is hidden.
     */
    private static void setHeaderDesc(Context context, TextView textView, CommentDTO inputDTO,
            int position) {
        if (textView == null) {
            return;
        }

        if (inputDTO == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.equals("N", CommonUtils.getShowTopicHeaderDescPreference(context))) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (position == 0) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (!inputDTO.isOwnerTopic()) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        String colorStyle = "pantip_topic_tagin_color";
        TypedValue color = new TypedValue();
        int id = context.getResources().getIdentifier(colorStyle, "attr", context.getPackageName());
        context.getTheme().resolveAttribute(id, color, true);
        textView.setTextColor(context.getResources().getColor(color.resourceId));

        textView.setText(context.getResources().getString(R.string.owner_desc));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the user name as HTML. It is hidden for a missing item, a status other than 1, a
     * missing user or a blank name; a null status still shows.
     */
    private static void setOwner(Context context, TextView textView, final CommentDTO inputDTO) {

        if (textView == null) {
            return;
        }

        if (inputDTO == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (inputDTO.getStatus() != null && inputDTO.getStatus().intValue() != 1) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (inputDTO.getUserDTO() == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.isBlank(inputDTO.getUserDTO().getUserName())) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setText(Html.fromHtml(inputDTO.getUserDTO().getUserName()));
        // Keeps the user record on the view so that code holding the view can read it.
        textView.setTag(inputDTO.getUserDTO());
        textView.setVisibility(View.VISIBLE);
    }

    private static void setTagName(Context context, TextView textView, CommentDTO inputDTO) {

        if (textView == null) {
            return;
        }

        if (inputDTO == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.isBlank(inputDTO.getTagName())) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        StringBuilder output = new StringBuilder();
        output.append(inputDTO.getTagName());
        // fromHtml turns the break into a newline after the tag name.
        output.append("<br/>");

        textView.setText(Html.fromHtml(output.toString()));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Same status rule as the owner: a null status or 1 shows the time, any other value hides it.
     */
    private static void setCreateTime(Context context, TextView textView, CommentDTO inputDTO) {
        if (textView == null) {
            return;
        }

        if (inputDTO == null) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (inputDTO.getStatus() != null && inputDTO.getStatus().intValue() != 1) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        if (CommonUtils.isBlank(inputDTO.getUpdatedTime())) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setText(inputDTO.getUpdatedTime());
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the vote score when the gift preference is not "N", the item exists, its status is
     * null or 1, and it has a vote point.
     */
    private static void setVoteButton(final Context context, Button button, final CommentDTO inputDTO) {
        if (button == null) {
            return;
        }

        if (CommonUtils.equals("N", CommonUtils.getCafeGiftPreference(context))) {
            button.setText(null);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }

        if (inputDTO == null) {
            button.setText(null);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }

        if (inputDTO.getStatus() != null && inputDTO.getStatus().intValue() != 1) {
            button.setText(null);
            button.setVisibility(View.GONE);
            return;
        }

        if (inputDTO.getVotePoint() == null) {
            button.setText(null);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }

        // The empty-string prefix turns the number into text.
        button.setText("" + inputDTO.getVotePoint());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // A Context that is not PantipTopicActivity throws here; the exception is
                    // logged and nothing else happens.
                    PantipTopicActivity activity = (PantipTopicActivity) context;
                    activity.addVoteScore(inputDTO);
                } catch (Exception e) {
                    CommonUtils.error(e);
                }
            }
        });
    }

    /**
     * Follows the same rules as the vote button, but for the emotion score; a click passes the
     * item to the activity's addEmoScore.
     */
    private static void setEmoButton(final Context context, Button button, final CommentDTO inputDTO) {
        if (button == null) {
            return;
        }

        if (CommonUtils.equals("N", CommonUtils.getCafeGiftPreference(context))) {
            button.setText(null);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }

        if (inputDTO == null) {
            button.setText(null);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }

        if (inputDTO.getStatus() != null && inputDTO.getStatus().intValue() != 1) {
            button.setText(null);
            button.setVisibility(View.GONE);
            return;
        }

        if (inputDTO.getEmoScore() == null) {
            button.setOnClickListener(null);
            button.setText(null);
            button.setVisibility(View.GONE);
            return;
        }

        button.setText("" + inputDTO.getEmoScore());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    PantipTopicActivity activity = (PantipTopicActivity) context;
                    activity.addEmoScore(inputDTO);
                } catch (Exception e) {
                    CommonUtils.error(e);
                }
            }
        });
    }

    /**
     * Shows a button that opens an item's sub comments, labelled with the reply count when it is
     * known.
     */
    private static void setSubCommentButton(final PantipTopicAdaptor adaptorObj, Button button,
            final CommentDTO inputCom, List topicCommentList, final int position) {

        if (button == null || inputCom == null) {
            return;
        }

        if (!inputCom.isHasSubComment()) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            button.setText(null);
            return;
        }

        button.setVisibility(View.VISIBLE);
        // Clears any listener left over from the row's previous item before the new one is
        // attached.
        button.setOnClickListener(null);

        /* set text display on reply_button */
        StringBuilder replyButtonText = new StringBuilder();

        // With a count, the label reads as the count, a space and the sub comment string; without
        // one, the load-more string is used.
        if (inputCom.getReplyCount() != null) {
            replyButtonText.append(inputCom.getReplyCount());
            replyButtonText.append(" ");
            replyButtonText.append(adaptorObj.context.getString(R.string.subcomment));
        } else {
            replyButtonText.append(adaptorObj.context.getString(R.string.subcomment_load_more));
        }

        button.setText(replyButtonText.toString());

        /* assign show subComment event */
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    PantipTopicActivity activity = (PantipTopicActivity) adaptorObj.context;

                    // When the item has a comment number and reference but no replies loaded yet,
                    // the activity fetches them; otherwise the loaded replies are shown.
                    if (inputCom.getCommentNo() != null && inputCom.getRefReply() != null
                            && CommonUtils.isBlank(inputCom.getReplyList())) {
                        activity.getReplyList(inputCom, position);
                    } else {
                        // Marked first, so the next bind hides this button.
                        inputCom.setHasSubComment(false);
                        activity.showSubCommentFirstTime(inputCom, position);
                    }
                } catch (Exception e) {
                    CommonUtils.error(e);
                }
            }
        });
    }

    /**
     * Shows the poll button only for the item of type 2 with comment number 0; a click opens the
     * poll screen with the item's id and poll HTML.
     */
    private static void setPollButton(final Context context, final Button pollButton,
            final CommentDTO inputDTO) {

        if (pollButton == null) {
            return;
        }

        if (inputDTO == null) {
            return;
        }

        if (inputDTO.getType() == null) {
            pollButton.setTag(null);
            pollButton.setVisibility(View.GONE);
            pollButton.setOnClickListener(null);
            return;
        }

        if (2 != inputDTO.getType().intValue()) {
            pollButton.setTag(null);
            pollButton.setVisibility(View.GONE);
            pollButton.setOnClickListener(null);
            return;
        }

        // Reached only with a non-null type of 2, and the comment number must also be non-null
        // here.
        if (inputDTO.getCommentNo().intValue() != 0) {
            pollButton.setTag(null);
            pollButton.setVisibility(View.GONE);
            pollButton.setOnClickListener(null);
            return;
        }

        // Replaces the size set at inflation; with a 16sp preference the button goes from 18 to
        // 15.
        pollButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 1);
        // The click handler reads the item back from this tag rather than from the parameter.
        pollButton.setTag(inputDTO);
        pollButton.setVisibility(View.VISIBLE);
        pollButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    CommentDTO commentDTO = (CommentDTO) pollButton.getTag();
                    // The id is passed as a string in the url extra.
                    String url = "" + commentDTO.getId();

                    String htmlBody = commentDTO.getPollBodyHtml();

                    CommonUtils.debug("I:pollButton: " + url);

                    /* goto poll */
                    Intent intent = new Intent(context, PantipPollActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("pollBody", htmlBody);
                    context.startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.error(e);
                }
            }
        });
    }

    /**
     * Caches the child views of one row so a reused row skips the findViewById lookups; the
     * optional views may be null.
     */
    private static class ViewHolder {
        public TextView topicHeader;
        public TextView topicHeaderDesc;
        public TextView topicBody;
        public TextView topicOwner;
        public TextView topicCreateTime;
        public TextView topicTag;
        private Button topicVoteButton;
        private Button topicEmoButton;
        private Button topicPollButton;
        private Button showSubCommentButton;
    }
}
