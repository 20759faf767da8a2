/*
 * Binds a list of string maps to the rows of a topic-and-reply view, each row showing an optional
 * parent quote, a header, an HTML body, an attached picture or video thumbnail, the owner, the
 * creation time, a like count and a poll button. getView inflates or reuses a row, caches its
 * child views in a ViewHolder stored as the view tag, then fills each view from the map, using the
 * keys in from matched by index to the view ids in to. setBody turns the HTML body into editable
 * spans, swapping each image for a bundled emoticon or an asynchronously loaded bitmap and making
 * it clickable. Image-load callbacks call notifyDataSetChanged so the list binds its rows again
 * once a bitmap arrives. closeImageUtils clears the loader's threads and drops the list, after
 * which getCount reports 0.
 */
package com.ao.reader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ao.reader.R;
import com.ao.reader.activity.PantipPollActivity;
import com.ao.reader.activity.TopicImageViewActivity;
import com.ao.reader.component.AcLinkMovementMethod;

import java.util.List;
import java.util.Map;

public class TopicAdaptor extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Map<String, String>> itemList;
	/**
	 * Map of the row most recently bound by getView; rewritten on every call, so it only describes
	 * the current row while getView runs.
	 */
	private Map<String, String> itemMap;
	private int layoutId;
	/**
	 * View ids used by getView, read by index: 0 header, 1 body, 2 attached image, 3 owner, 4
	 * creation time, so at least five are needed.
	 */
	private int[] to;
	/**
	 * Map keys matched by index with to: 0 header, 1 body HTML, 2 attachment URL, 3 owner, 4
	 * creation time.
	 */
	private String[] from;
	/**
	 * Holder of the row being bound; like itemMap, it is overwritten by every getView call.
	 */
	private ViewHolder holder;
	private ImageUtils imageUtils;

	public TopicAdaptor(final Context context,
			final List<Map<String, String>> itemList, final int layoutId,
			final String[] from, final int[] to) {
		this.context = context;
		this.itemList = itemList;
		this.layoutId = layoutId;
		this.from = from;
		this.to = to;
		mInflater = LayoutInflater.from(context);
		imageUtils = new ImageUtils(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		if (this.itemList == null)
			return 0;
		else
			return this.itemList.size();
	}
	
	/**
	 * Swaps the backing list but does not call notifyDataSetChanged itself, so the list view is
	 * not redrawn by this call alone.
	 */
	public void setList(List<Map<String, String>> _itemList) {
		this.itemList = _itemList;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(final int position) {
		// A null list gives null; an out-of-range position throws from List.get.
		if (this.itemList == null)
			return null;
		else
			return this.itemList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setList calls.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
            // Views are looked up and sized only here, on first inflation; a recycled row skips
            // all of this and reuses the holder from its tag.
            view = mInflater.inflate(layoutId, null);
			holder = new ViewHolder();
            // The parent-quote button is optional, so layouts without R.id.topicParent still bind,
            // and every later use of it is null-guarded.
            View topicParent = view.findViewById(R.id.topicParent);
            if (topicParent != null) {
                holder.topicParent = (Button) topicParent;
            }
			holder.topicHeader = (TextView) view.findViewById(to[0]);
			holder.topicBody = (TextView) view.findViewById(to[1]);
			holder.topicImage = (ImageView) view.findViewById(to[2]);
			holder.topicOwner = (TextView) view.findViewById(to[3]);
			holder.topicCreateTime = (TextView) view.findViewById(to[4]);

			holder.topicPicture = (ImageView) view
					.findViewById(R.id.topicPicture);
			
            holder.topicLikeButton = (Button) view.findViewById(R.id.topicLikeButton);
			holder.topicPollButton = (Button) view.findViewById(R.id.topicPollButton);
			
            if (holder.topicParent != null) {
                // Sizes come from the user's font preference at inflation time, so a recycled row
                // keeps the size it was created with. For a preference of 16 sp, the creation time
                // gets 14 sp and the like button 15 sp.
                holder.topicParent.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
            }

			holder.topicHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)-2);
			if (holder.topicLikeButton != null) {
                holder.topicLikeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)-1);
			}
			
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // calls for reused rows.
            view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		itemMap = (Map<String, String>) getItem(position);
        // The holder field moves on to each row bound later, so callbacks keep this row's own.
        final ViewHolder rowHolder = holder;
        
        // Each field is either filled and shown or cleared and hidden, so a recycled row never
        // keeps text from the row it showed before.
        if (CommonUtils.isNotBlank(itemMap.get("parent"))) {
            if (holder.topicParent != null) {
                String parentHtml = itemMap.get("parent");
                holder.topicParent.setText(Html.fromHtml(parentHtml));
                holder.topicParent.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.topicParent != null) {
                holder.topicParent.setText(null);
                holder.topicParent.setVisibility(View.GONE);
            }
        }

        if (CommonUtils.isNotBlank(itemMap.get(from[0]))) {
            String topicHeader = itemMap.get(from[0]);
            holder.topicHeader.setText(Html.fromHtml(topicHeader));
            holder.topicHeader.setVisibility(View.VISIBLE);

        } else {
            holder.topicHeader.setText(null);
            holder.topicHeader.setVisibility(View.GONE);

        }
        
        // Fills the body first; the attachment branch below may overwrite this text.
        setBody(this, holder.topicBody, itemMap.get(from[1]));

		if (itemMap.get(from[2]) != null) {
		    final String url = itemMap.get(from[2]);
		    CommonUtils.debug("I:topicAdaptor:url: " + url);

            // Attachment pictures load only when the image preference is "Y" and the URL contains
            // one of a fixed set of host substrings. Whatever asyncLoading returns is shown at
            // once, and the callback sets the finished bitmap on rowHolder and asks the list to
            // redraw.
            if (CommonUtils.getImagePreference(context).equals("Y") &&
                    (url.contains("s1sf.com") || 
                    url.contains("http://www.innnews.co.th") || 
                    url.contains("thairath.co.th") ||
                    url.contains("pantip.com") ||
                    url.contains("manager.co.th")
        )) {

		        Bitmap cacheImage = imageUtils.asyncLoading(url, new ImageUtils.ImageCallback() {
                    public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                        rowHolder.topicPicture.setImageBitmap(imageBitmap);
                        notifyDataSetChanged();
                    }
								});
		        
                holder.topicPicture.setVisibility(View.VISIBLE);
                holder.topicPicture.setImageBitmap(cacheImage);
                // Tapping the picture opens the image viewer with the attachment URL and the
                // current body text as its title.
                holder.topicPicture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Intent myIntent = new Intent(context,TopicImageViewActivity.class);
                        myIntent.putExtra("image", url);
                        myIntent.putExtra("title", rowHolder.topicBody.getText().toString());
                        context.startActivity(myIntent);
                    }
                });

		        // This row style shows pictures only in topicPicture, so topicImage is cleared and
		        // hidden in every branch.
		        holder.topicImage.setOnClickListener(null);
		        holder.topicImage.setImageBitmap(null);
		        holder.topicImage.setVisibility(View.GONE);

                
            } else if (CommonUtils.getImagePreference(context).equals("Y") &&
                    !url.equals("http://www.youtube.com/v/") &&
                    url.startsWith("http://www.youtube.com")) {
                CommonUtils.debug("I:topicAdaptor:url:youtube: " + url);

                
                final String youtubeIconUrl = CommonUtils.getYoutubeIcon(url);

                Bitmap youtubeIconBitmap = imageUtils.asyncLoading(youtubeIconUrl, new ImageUtils.ImageCallback() {
                    public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                        rowHolder.topicPicture.setImageBitmap(imageBitmap);

                        notifyDataSetChanged();
                    }
                });

                holder.topicPicture.setVisibility(View.VISIBLE);
                holder.topicPicture.setImageBitmap(youtubeIconBitmap);

                // The thumbnail is centred below the body, wrap-sized, with a right margin of 140
                // px. These params replace whatever topicPicture had before and are set only in
                // this branch.
                final RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(0,0);

                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.BELOW, holder.topicBody.getId());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMargins(0, 0, 140, 0);
                holder.topicPicture.setLayoutParams(params);
                holder.topicPicture.setAdjustViewBounds(true);


                holder.topicPicture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The video id is pulled back out of the thumbnail URL and opened as a
                        // watch page through ACTION_VIEW, so any app that handles the URL can take
                        // it.
                        Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + CommonUtils.getYoutubeId(youtubeIconUrl));
                        final Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);

                        context.startActivity(myIntent);

                    }
                });
                
                holder.topicImage.setOnClickListener(null);
                holder.topicImage.setImageBitmap(null);
                holder.topicImage.setVisibility(View.GONE);

            } else {
                holder.topicPicture.setOnClickListener(null);
                holder.topicPicture.setImageBitmap(null);
                holder.topicPicture.setVisibility(View.GONE);

                holder.topicImage.setOnClickListener(null);
                holder.topicImage.setImageBitmap(null);
                holder.topicImage.setVisibility(View.GONE);

                String body = itemMap.get(from[1]) + "\n\n ไฟล์แนบ : " + url;
                holder.topicBody.setText(Html.fromHtml(body));

            }
		} else {
            holder.topicPicture.setOnClickListener(null);
            holder.topicPicture.setImageBitmap(null);
            holder.topicPicture.setVisibility(View.GONE);

            holder.topicImage.setOnClickListener(null);
            holder.topicImage.setImageBitmap(null);
            holder.topicImage.setVisibility(View.GONE);

		}
		// The owner name is also kept as the view tag, for code that reads it back from the view.
		if (CommonUtils.isNotBlank(itemMap.get(from[3]))) {
			holder.topicOwner.setText(itemMap.get(from[3]));
			holder.topicOwner.setTag(itemMap.get(from[3]));
			holder.topicOwner.setVisibility(View.VISIBLE);
		} else {
			holder.topicOwner.setText(null);
			holder.topicOwner.setVisibility(View.GONE);
		}
		if (CommonUtils.isNotBlank(itemMap.get(from[4]))) {
			holder.topicCreateTime.setText(itemMap.get(from[4]));
			holder.topicCreateTime.setVisibility(View.VISIBLE);
		} else {
			holder.topicCreateTime.setText(null);
			holder.topicCreateTime.setVisibility(View.GONE);
		}
		
		String giftCount = itemMap.get("GiftCount");
		
		// With GiftCount "5" the button reads " +5". Its tag holds the GiftUser text, which the
		// click handler shows in a dialog that only has to be dismissed.
		if (CommonUtils.isNotBlank(giftCount)) {
			if (holder.topicLikeButton != null) {
    			holder.topicLikeButton.setVisibility(View.VISIBLE);
				holder.topicLikeButton.setText(" +" + giftCount);
			holder.topicLikeButton.setTag(itemMap.get("GiftUser"));
			holder.topicLikeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context); 
					 
					alertDialog.setTitle("ถูกใจ"); 
					alertDialog.setCancelable(true); 
					alertDialog.setIcon(R.drawable.give4); 
					alertDialog.setMessage(v.getTag().toString());
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 

						} 
					}); 
					 
					alertDialog.create().show();

				}
			});
			}
		} else {
		    if (holder.topicLikeButton != null) {
    			holder.topicLikeButton.setVisibility(View.GONE);
				holder.topicLikeButton.setText(null);
			holder.topicLikeButton.setTag(null);
			holder.topicLikeButton.setOnClickListener(null);
		    }
		}

        // The poll button is handled in its own method, which also copes with layouts that lack
        // it.
        setPollButton(context, holder.topicPollButton, itemMap);

		return view;
	}
	/**
	 * Caches the row's child views so binding a recycled row needs no findViewById calls. Members
	 * that are absent in a given layout stay null.
	 */
	private static class ViewHolder {
		public TextView topicBody;
		public TextView topicCreateTime;
        public Button topicParent;
		public TextView topicHeader;
		public ImageView topicImage;
		public Button topicLikeButton;
		public Button topicPollButton;
		public ImageView topicPicture;
		public TextView topicOwner;
	}

	/**
	 * Static, so it is handed the adaptor to reach its context and image loader and to request
	 * redraws. Null or blank input hides the body. Otherwise the text is parsed into spans, and
	 * each image span is rebuilt with a drawable and a click handler before the text is set.
	 */
	private static void setBody(final TopicAdaptor me, final TextView topicBody, final String strBody) {
		if (topicBody == null) {
			return;
		}

		try {
			if (strBody == null) {
				topicBody.setText(null);
				topicBody.setVisibility(View.GONE);
				
			} else if (CommonUtils.isBlank(strBody)) {
				topicBody.setText(null);
				topicBody.setVisibility(View.GONE);

			} else {
				String strHTML = strBody;
				strHTML = strHTML.trim();
				
				// Iframes become img tags, so Html.fromHtml turns embedded frames, such as videos,
				// into ImageSpans that the loop below can handle.
				while (strHTML.indexOf("<iframe ") != -1) {
					strHTML = strHTML.replace("<iframe ", "<img ");
				}

				while (strHTML.indexOf("</iframe>") != -1) {
					strHTML = strHTML.replace("</iframe>", "</img>");
				}

                // The site's spoiler-toggle link can't run its script here, so it is replaced by a
                // coloured notice line, and the hidden text that follows stays visible.
                if (strHTML.indexOf(
                        "<a href=\"javascript:void(0);\" class=\"spoil-btn\">[Spoil] คลิกเพื่อดูข้อความที่ซ่อนไว้</a>") != -1) {
                    strHTML = strHTML.replace(
                            "<a href=\"javascript:void(0);\" class=\"spoil-btn\">[Spoil] คลิกเพื่อดูข้อความที่ซ่อนไว้</a>",
                            "<br/><font color=\"#E5C700\">[Spoil] ด้านล่างคือข้อความที่ซ่อนไว้</font><br/>");
                }

				Spanned spanned = Html.fromHtml(strHTML);
				

				SpannableStringBuilder style = null;
				// Spans are edited in place below, so the result must be a SpannableStringBuilder;
				// it is copied into one when fromHtml returns another Spanned type.
				if (spanned instanceof SpannableStringBuilder) {
					CommonUtils.debug("I:setBody:SpannableStringBuilder:Y: ");
					style = (SpannableStringBuilder) spanned;
				} else {
					CommonUtils.debug("I:setBody:SpannableStringBuilder:N: ");
					style = new SpannableStringBuilder(spanned);
				}

				ImageSpan[] images = style.getSpans(0, style.length(), ImageSpan.class);
				for (final ImageSpan img: images) {
					CommonUtils.debug("I:imageSpan: " + img.getSource());
					
					String imageUrl = CommonUtils.getImageUrl(img.getSource());
					if (!CommonUtils.isBlank(imageUrl)) {

    					Drawable d = null;
    					
                        int resourceId = 0;
                        
                        // Emoticon URLs map to bundled drawables: after the prefix, a path like
                        // "a/b-c.png" becomes the resource name "emo_a_b_c". A resource id of 0
                        // means no match, and the image is loaded from the network.
                        if (imageUrl.startsWith("https://ptcdn.info/emoticons/")) {
                            String emoticonName = imageUrl.replace("https://ptcdn.info/emoticons/", "")
                                            .replace("/", "_")
                                            .replace("-", "_")
                                            .replace(".png", "");
                            resourceId = CommonUtils.getDrawableId("emo_" + emoticonName, me.context);

                            
                        }
                        
                        if (resourceId != 0) {
                            try {
                                d = ContextCompat.getDrawable(me.context, resourceId);
                                // Bundled emoticons are drawn at 75% of their intrinsic size, so a
                                // 40×40 drawable takes a 30×30 box.
                                d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.75f), (int) (d.getIntrinsicHeight() * 0.75f));

                            } catch (OutOfMemoryError e) {
                                CommonUtils.error(e);

                            }
                        }

                        // No bundled drawable was found, or creating it ran out of memory. The
                        // callback only requests a redraw, which runs getView and this method
                        // again, and asyncLoading is asked again for the bitmap.
                        if (d == null) {
                            
        					// By using a imageLoader, an image can be increased after loaded
        					Bitmap cacheImage = me.imageUtils.asyncLoading(imageUrl, new ImageUtils.ImageCallback() {
        						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
        							me.notifyDataSetChanged();
        						}
        					});
    
        					d = new BitmapDrawable(me.context.getResources(), cacheImage);
    						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        }

						// Add ImageSpan, remove old ones
						ImageSpan newImg = new ImageSpan(d, img.getSource());
						// The new span takes over the exact range of the old one, so the text
						// around it is unchanged.
						int start = style.getSpanStart(img);
						int end = style.getSpanEnd(img);
						style.removeSpan(img);
						style.setSpan(newImg, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Network images get a line break after them so they sit on their own
                        // line; emoticons stay inline. The insert is at end, so the range in start
                        // and end still covers only the image.
                        if (resourceId == 0) {
    						style.insert(end, "\n");
                        }

						ClickableSpan clickSpan = new ClickableSpan() {
							public void onClick(View v) {
							    if (img.getSource().contains("youtube.com")) {
							        Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + CommonUtils.getYoutubeId(CommonUtils.getYoutubeIcon(img.getSource())));
							        final Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                                    
									me.context.startActivity(myIntent);
							    } else {
        							final Intent myIntent = new Intent(me.context,TopicImageViewActivity.class);
        							myIntent.putExtra("image", img.getSource());
        							myIntent.putExtra("title", "");
        							myIntent.putExtra("url", "");
    								me.context.startActivity(myIntent);
							    }
							}
						};
						// Any link span already on the image, such as an HTML anchor around it, is
						// removed so that a tap runs only the handler below.
						ClickableSpan[] clickSpans = style.getSpans(start, end, ClickableSpan.class);
						if (clickSpans.length != 0) {
							for (ClickableSpan removeSpan : clickSpans) {
								style.removeSpan(removeSpan);
							}
						}
						style.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				topicBody.setText(style, TextView.BufferType.SPANNABLE);
				topicBody.setVisibility(View.VISIBLE);

				// Without this movement method the ClickableSpans would not react to taps.
				topicBody.setMovementMethod(AcLinkMovementMethod.getInstance());
			}
		} catch (OutOfMemoryError e) {
			CommonUtils.error(e);
		}
	}
	
	/**
	 * Shows the button only when the map's isPoll is "Y". A tap then opens the poll screen with
	 * the map's pollUrl and pollBody. Any other value, including null, hides the button and
	 * removes its listener and tag.
	 */
	private static void setPollButton(final Context parentContext, final Button pollButton, Map<String, String> itemMap) {
        if (pollButton == null || itemMap == null) {
            return;
        }
        
	    String isPoll = itemMap.get("isPoll");
	    if (!CommonUtils.equals(isPoll, "Y")) {
	        pollButton.setTag(null);
            pollButton.setVisibility(View.GONE);
            pollButton.setOnClickListener(null);
    	} else {
    	    pollButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(parentContext)-1);            
    	    pollButton.setTag(itemMap);
    	    pollButton.setVisibility(View.VISIBLE);
    	    pollButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		try {
                        // The map is read back from the button's tag, set just above, and any
                        // failure while starting the activity is logged instead of thrown.
                        Map<String, String> itemMap = (Map<String, String>) pollButton.getTag();
                        String pollUrl = itemMap.get("pollUrl");
                        String pollBody = itemMap.get("pollBody");
                        
                        CommonUtils.debug("I:pollButton: " + pollUrl);
                        
        				Intent mPostIntent = new Intent(parentContext, PantipPollActivity.class);
        	            mPostIntent.putExtra("url", pollUrl);
        	            mPostIntent.putExtra("pollBody", pollBody);
        	            
                        parentContext.startActivity(mPostIntent);
            		} catch (Exception e) {
            		    CommonUtils.error(e);
            		}
                }
            });
    	}
    	
	}
	
    /**
     * Stops the image loader's pending threads and drops the list, so getCount returns 0 and no
     * more rows bind. It does not call notifyDataSetChanged.
     */
    public void closeImageUtils() {
        if (imageUtils != null) {
            imageUtils.clearThreadList();
        }
        itemList = null;
    }

}
