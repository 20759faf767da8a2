/*
 * Downloads, caches and decodes web images for display, and saves full images or list snapshots to
 * shared storage. asyncLoading is the entry point. It answers from a weak in-memory map, then from
 * a hashed file in the cache folder. Otherwise it queues a worker that runs getLocalImage, which
 * calls saveImage; saveImage downloads through getImageBitMapStream, scales and badges the image,
 * and writes it to that folder. At most maxThreadCounter workers are started directly, and each
 * finished worker's Handler message starts the next queued one before the ImageCallback gets the
 * bitmap. Failed URLs are kept in blocked and out-of-memory sets that later calls check first, and
 * static helpers keep the cache folder present, hidden from media scanning and pruned.
 */
package com.ao.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ao.reader.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Each instance keeps its own caches, failure sets and worker queue; the static members share only
 * the folder paths and the buffer size.
 */
public class ImageUtils {

    private static final String DOWNLOAD_PATH = "/Download/";
    /**
     * Root of external storage, read once when the class loads; every cache and download path is
     * built by appending DOWNLOAD_PATH or SAVE_PATH to it.
     */
    public static String EXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Cache folder nested inside DOWNLOAD_PATH, so DOWNLOAD_PATH must exist before mkdir can
     * create this one.
     */
    public static final String SAVE_PATH = DOWNLOAD_PATH+"PantipCafe/";
    /**
     * Chunk size for copyStream and for the buffered writer of the list snapshot.
     */
    public static final int IO_BUFFER_SIZE = 8192; // 8kb
    /**
     * Number of workers started and not yet reported back through the Handler; asyncLoading starts
     * a worker directly only while this is below maxThreadCounter.
     */
    private int threadCounter = 0;
    /**
     * Stays 1 only if the constructor fails before setting it; otherwise it becomes 2.
     */
    private int maxThreadCounter = 1;
    private boolean loadFirstThread = false;
    /**
     * Memory cache keyed by URL; both the key and the bitmap are weakly held, so an entry can
     * vanish at any garbage collection and a miss must fall back to disk or network.
     */
    private Map<String, WeakReference<Bitmap>> bitmapMap;
    private List<Thread> threadList;
    /**
     * URLs with a worker queued or running; asyncLoading returns null for them, so a repeat call
     * during a pending load starts no second worker.
     */
    private Set<String> loadingUrlSet;
    /**
     * URLs whose decode ended with no bitmap; asyncLoading answers them with corruptBitmap instead
     * of loading again.
     */
    private Set<String> oomUrlSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * URLs that were not http, malformed, answered with a non-200 status or failed with an
     * exception; asyncLoading answers them with null.
     */
    private Set<String> blockedUrlSet = Collections.synchronizedSet(new HashSet<String>());
    private Context context;
    /**
     * Image-size preference as a fraction, e.g. a preference of 80 becomes 0.8.
     */
    private float displayScale = 0.0f;
    /**
     * widthPixels and heightPixels are the limits used for the sample-size calculation, the static
     * map size and the resize-service request.
     */
    public int widthPixels = 0;
    public int heightPixels = 0;
    /**
     * Screen density, used by saveImage to enlarge small images by the same factor.
     */
    private float displayDensity = 1.0f;
    /**
     * Placeholders sampled toward 48 by 48: loadingBitmap is returned while a network load is
     * pending, and corruptBitmap is returned for URLs in oomUrlSet.
     */
    private Bitmap loadingBitmap;
    private Bitmap corruptBitmap;

    /**
     * Read from a user preference; when true, non-map images are requested through the resize
     * service at widthPixels by heightPixels.
     */
    private boolean IMAGE_RESIZE_SERVICE;

    /**
     * Creates the folders first, so later file work can assume they exist. Any error inside the
     * try block is logged, and the fields not yet set keep their defaults, so construction still
     * completes.
     */
    public ImageUtils(Context context) {
        prepareMediaFolder();
        bitmapMap = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Bitmap>>());
        threadList = new ArrayList<Thread>();
        loadingUrlSet = Collections.synchronizedSet(new HashSet<String>());
        this.context = context;
        try {

            // SET MAX SIZE OF IMAGE
                this.displayScale = (CommonUtils.getImageSizePreference(context)) * 0.01f;
                // Example for preference 100 on a 1080 by 2340 screen: width 1080, height
                // (int)(2340 * 1.0 * 0.8) = 1872. Width is then capped at height, so a 2340 by
                // 1080 landscape screen gets 864 by 864.
                this.widthPixels  = (int)(displayScale * context.getResources().getDisplayMetrics().widthPixels);
                this.heightPixels = (int)(context.getResources().getDisplayMetrics().heightPixels * displayScale * 0.8); // 20% decrease height
                if(this.widthPixels > this.heightPixels)
                    this.widthPixels = this.heightPixels;

            // Both placeholders go through the two-pass sampler, so only a power-of-two reduction
            // toward 48 pixels is decoded.
            loadingBitmap = decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_menu_gallery, 48, 48);
            corruptBitmap = decodeSampledBitmapFromResource(context.getResources(), R.drawable.ic_currupt_picture, 48, 48);
            displayDensity = context.getResources().getDisplayMetrics().density;
            // Both branches allow two concurrent download workers; only the wifi case is logged.
            if (NetworkUtils.isConnectedWifi(context)) {
                CommonUtils.debug("I:ImageUtils:wifi=true");
                this.maxThreadCounter = 2;
            } else {
                 this.maxThreadCounter = 2;
            }
            CommonUtils.info("O:MaxWidthPixels=" + this.widthPixels + ", MaxHeightPixels=" + this.heightPixels);

            // SERVICE FOR RESIZING IMAGE READER MODE
            IMAGE_RESIZE_SERVICE = CommonUtils.getImageResizeServicePreference(context);
            CommonUtils.info("I:ImageUtils:imageResizeService=" + IMAGE_RESIZE_SERVICE);

        } catch (OutOfMemoryError error) {
            System.gc();
            CommonUtils.error("O:ImageUtils:" + error.getMessage());
        } catch (Exception ex) {
            CommonUtils.error(ex);
        }
    }

    /**
     * Wraps the bitmap weakly; a null bitmap is stored too and later reads as a miss.
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        bitmapMap.put(key, new WeakReference<Bitmap>(bitmap));
    }

    /**
     * Returns null both for an absent key and for an entry whose bitmap has already been
     * collected.
     */
    private Bitmap getBitmapFromMemCache(String key) {
        Bitmap bitmap = null;
        if (bitmapMap.containsKey(key)) {
            WeakReference<Bitmap> reference = bitmapMap.get(key);
            if (reference != null) bitmap = reference.get();
        }
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    /**
     * clear bitmap
     */
    private void clearBitmapFromMemCache() {
        // Removes every entry; the bitmaps themselves are not recycled here.
        bitmapMap.clear();
    }

    /**
     * clear thread list
     */
    public void clearThreadList() {
        // Resets per-screen loading state: failed URLs may be tried again, queued workers that
        // never started are dropped, and the memory cache is emptied. Workers already running
        // still finish and deliver their callbacks, and threadCounter keeps its value.
        blockedUrlSet.clear();
        oomUrlSet.clear();
        threadList.clear();
        loadingUrlSet.clear();
        clearBitmapFromMemCache();
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request,
     * for use as inSampleSize. Example: a 4000 by 3000 image with a 1000 by 800 request has halves
     * 2000 and 1500. Both pass at 1, so the size becomes 2; then 1500/2 = 750 is below 800, so 2
     * is returned and the decode is 2000 by 1500. An image already within the request returns 1.
     * outWidth and outHeight must come from a bounds-only decode.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, 
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) { 
            final int halfHeight = height / 2; 
            final int halfWidth = width / 2;
            while((halfHeight / inSampleSize) >= reqHeight && 
                  (halfWidth / inSampleSize) >= reqWidth) { 
                inSampleSize *= 2; 
            } 
        } 
        return inSampleSize; 
    }
    
    /**
     * Reads the resource twice: the first pass fills only the dimensions, and the second decodes
     * with the sample size derived from them. inJustDecodeBounds must be reset between the passes,
     * or the second call would again return no bitmap.
     */
    private static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; 
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Builds the cached file that getLocalImage and asyncLoading read: it downloads, badges,
     * scales to the screen and compresses under the hashed name. An empty leftover file is removed
     * first, because only a missing file triggers the work; an existing non-empty file is kept as
     * it is. When the download yields no bitmap, nothing is written.
     */
    private void saveImage(String imageUrl, Context context) {
        String imageName = getFilenameHash(imageUrl);
        File image = new File(EXT_PATH + SAVE_PATH + imageName);
        if (image.exists() && image.length() == 0) {
            image.delete();
        }
        if (!image.exists()) {
            try {
                Bitmap bitmap = getImageBitMap(imageUrl, context);
                if(bitmap == null)
                    return;

                boolean hasPlayIcon = false;
                // ICON FOR YOUTUBE
                if (imageUrl.contains("youtube.com")) {
                    // URLs matched here get the ic_youtube_1 icon in the top-right corner. The
                    // bitmap is first copied as mutable RGB_565, because a Canvas can only draw
                    // into a mutable bitmap. hasPlayIcon later sends the image to the branch that
                    // scales to exactly maxWidth instead of by density.
                    Bitmap playBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_youtube_1);
                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(playBitmap, bitmap.getWidth() - playBitmap.getWidth(), 0, paint);
                    if(playBitmap != null)
                        playBitmap.recycle();
                    playBitmap = null;
                    canvas = null;
                    hasPlayIcon = true;
                } else if(imageUrl.toLowerCase(DateUtils.SYSTEM_LOCALE).endsWith(".gif")) {
                    Bitmap gifBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gif_1);
                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(gifBitmap, bitmap.getWidth() - gifBitmap.getWidth(), 0, paint);
                    if(gifBitmap != null)
                        gifBitmap.recycle();
                    gifBitmap = null;
                    canvas = null;
                }

                // SCALE IMAGE
                float displayScale = (CommonUtils.getImageSizePreference(context)) * 0.01f;
                // Limits are recomputed from the current preference here, without the 0.8 height
                // factor of the constructor; e.g. preference 100 on a 1080 by 1920 screen gives
                // 1080 by 1920.
                int maxWidth  = (int)(displayScale * context.getResources().getDisplayMetrics().widthPixels);
                int maxHeight = (int)(context.getResources().getDisplayMetrics().heightPixels * displayScale);
                if(maxWidth > maxHeight)
                    maxWidth = maxHeight;

                int oriImgWidth = bitmap.getWidth();
                int oriImgHeight = bitmap.getHeight();
                int newImgWidth = maxWidth;
                int newImgHeight = maxHeight;

                // small image, resize to match device max width/height
                if(oriImgWidth < maxWidth && !hasPlayIcon) {
                    // Narrow images already at least maxHeight tall are fitted to maxHeight: 400
                    // by 2400 with limits 1080 by 1920 becomes 1920 * 400 / 2400 = 320 by 1920.
                    // Otherwise both sides are multiplied by displayDensity and capped. For
                    // example, 300 by 200 at density 2.625 becomes 787 by 525, which is under both
                    // limits and used as is.
                    if(oriImgHeight >= maxHeight) {
                        // Low width
                        newImgWidth =  maxHeight * oriImgWidth / oriImgHeight;
                        newImgHeight = maxHeight;
                    } else if(oriImgWidth < maxWidth) {
                        int newInnnewsImgWidth = Double.valueOf(oriImgWidth * displayDensity).intValue();
                        int newInnnewsImgHeight = Double.valueOf(oriImgHeight * displayDensity).intValue();
                        if(newInnnewsImgWidth >= maxWidth) {
                            newImgWidth = maxWidth;
                            newImgHeight = newInnnewsImgHeight * newImgWidth / newInnnewsImgWidth;
                        } else if(newInnnewsImgHeight >= maxHeight){
                            newImgHeight = maxHeight;
                            newImgWidth = newInnnewsImgWidth * maxHeight / newInnnewsImgHeight;
                        } else {
                            newImgWidth = newInnnewsImgWidth;
                            newImgHeight = newInnnewsImgHeight;
                        }
                    } else {
                        newImgWidth = oriImgWidth;
                        newImgHeight = oriImgHeight;
                    }
                } else {
                    // Images at least maxWidth wide, and every image with the play icon, get
                    // exactly maxWidth with proportional height; e.g. 2000 by 1500 becomes 1080 by
                    // 1080 * 1500 / 2000 = 810.
                    newImgHeight = maxWidth * oriImgHeight / oriImgWidth;
                }

                // Scales only when a dimension changes. The source is recycled right after, so
                // only the scaled copy stays in memory.
                if(newImgWidth != oriImgWidth || newImgHeight != oriImgHeight) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newImgWidth, newImgHeight, false);
                    bitmap.recycle();
                    bitmap = newBitmap;
                }

                FileOutputStream fos = new FileOutputStream(image);
                BufferedOutputStream buffer = new BufferedOutputStream(fos, 8*1024);
                // The format follows the URL extension: png is written as PNG at quality 100, and
                // anything else as JPEG at quality 50.
                if(CommonUtils.equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(imageUrl), "png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, buffer);
                }
                bitmap.recycle();
                bitmap = null;
                buffer.flush();
                buffer.close();
            } catch (OutOfMemoryError oom) {
                CommonUtils.error("O:saveImage/" + oom.getMessage() + ":url/" + imageUrl);
                System.gc();
            } catch (Exception ex) {
                CommonUtils.error(ex);
                if(image.exists()) {
                    image.delete();
                }
            }
        }
    }

    /**
     * Chooses how getImageBitMapStream samples: null means the sample size is computed from the
     * image bounds, and a number means full size.
     */
    private Bitmap getImageBitMap(String imageUrl, Context context) {
        int sampleSize = 1;
        // Only URLs containing one of these three strings get the computed sample size; every
        // other URL is decoded at full size.
        boolean loadRawImg = imageUrl.contains("img.youtube.com")
                            || imageUrl.contains("s1sf.com")
                            || imageUrl.contains("http://www.innnews.co.th");

        if (loadRawImg) {
            return getImageBitMapStream(imageUrl, null, context);
        } else {
            return getImageBitMapStream(imageUrl, sampleSize, context);
        }
    }
    /**
     * Downloads url into a temporary file, decodes it to an RGB_565 bitmap and deletes the file in
     * finally, so only the bitmap survives. Returns null on any failure and records the URL in
     * blockedUrlSet (bad scheme, malformed, non-200 status, exception) or in oomUrlSet (no bitmap
     * after decoding).
     */
    private Bitmap getImageBitMapStream(String url, Integer sampleSize, Context context) {
        String originUrl = url;
        URL imgUrl = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        File image = null;
        int statusCode = 0;
        boolean success = false;
        Bitmap bitmap = null;

        try {

            // The trailing underscore keeps this temporary file apart from the final file that
            // saveImage writes under the plain hash.
            String imageName = getFilenameHash(url) +"_";
            image = new File(EXT_PATH + SAVE_PATH + imageName);
            if (image.exists() && image.length() == 0) {
                image.delete();
            }

            try {
                // Non-http schemes are blocked at once, without opening a connection.
                if(!url.startsWith("http")) {
                    CommonUtils.error("I:getImageBitMapStream:urlformat=" + url);
                    blockedUrlSet.add(url);
                    return null;
                }

                // This host is always fetched over https, and the rewritten URL is the one
                // recorded in the failure sets.
                if(url.startsWith("http://f.ptcdn.info")) {
                    CommonUtils.info("I:getImageBitMapStream:insecure:url=" + url);
                    url = url.replace("http://f.ptcdn.info", "https://f.ptcdn.info");
                    originUrl = url;
                }

                // REPLACE CUSTOM GOOGLE MAP TO STATIC MAP
                if(url.startsWith("https://www.google.com/maps/embed/v1/place?")) {
                    // Embedded map URLs become static map image requests: each query parameter is
                    // copied except key=, and q= is renamed center=. Example:
                    // place?key=A&q=Paris&zoom=12 becomes staticmap?center=Paris&zoom=12, followed
                    // by size=widthPixels x heightPixels, the fixed rendering options and a key
                    // parameter.
                    int startQuestionMark = url.indexOf("?",0);
                    String queryMap = url.substring(startQuestionMark + 1);
                    CommonUtils.debug("I:getImageBitMapStream:existMapQueryString=" + queryMap);

                    boolean firstQuery = true;

                    StringBuilder staticMapUrl = new StringBuilder();
                    staticMapUrl.append("https://maps.googleapis.com/maps/api/staticmap?");
                    for (String subQuery: queryMap.split("&")) {
                        if(subQuery.startsWith("key=")){
                            // SKIP
                        } else {
                            // firstQuery keeps the separator off the first copied parameter, so no
                            // ampersand follows the question mark.
                            if(!firstQuery)
                                staticMapUrl.append("&");
                            else
                                firstQuery = false;

                            if(subQuery.startsWith("q="))
                                subQuery = subQuery.replace("q=", "center=");

                            staticMapUrl.append(subQuery);
                        }
                    }
                    staticMapUrl.append("&size="+widthPixels+"x"+heightPixels);
                    staticMapUrl.append("&scale=false&maptype=roadmap&format=png&visual_refresh=true&");
                    staticMapUrl.append("key=YOUR_GOOGLE_MAPS_API_KEY");
                    String newMapUrl = staticMapUrl.toString();
                    CommonUtils.debug("I:getImageBitMapStream:newMapUrl=" + newMapUrl);
                    imgUrl = new URL(newMapUrl);
                } else if(IMAGE_RESIZE_SERVICE) { // SERVICE FOR RESIZING IMAGE READER MODE
                    String newImageServiceUrl = "";
                    if(url.startsWith("https://")) {
                        newImageServiceUrl = "https://images.weserv.nl/?url=ssl:"+url.replace("https://", "")+"&w="+widthPixels+"&h="+heightPixels+"&q=80"; // ssl
                    } else {
                        newImageServiceUrl = "http://images.weserv.nl/?url="+url.replace("http://", "")+"&w="+widthPixels+"&h="+heightPixels+"&q=80";
                    }
                    imgUrl = new URL(newImageServiceUrl);
                } else {
                    imgUrl = new URL(url);
                }
            } catch (MalformedURLException ex) {
                CommonUtils.error(originUrl);
                CommonUtils.error(ex);
                blockedUrlSet.add(originUrl);
                return null;
            }

            CommonUtils.debug("I:getImageBitMapStream:URI=" + imgUrl.toURI());
            // The timeouts are 60 seconds to connect and 120 seconds per read, and a desktop
            // browser User-Agent is sent on this first request.
            connection = (HttpURLConnection) imgUrl.openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(120000);
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
            connection.connect();
            statusCode = connection.getResponseCode();

            CommonUtils.debug("O:getImageBitMapStream:statusCode=" + statusCode);
            // A non-200 answer blocks the URL unless it came from the resize service. In that case
            // the original URL is fetched directly, with the same timeouts but no User-Agent, and
            // its status is not checked. An error status there makes getInputStream throw, which
            // reaches the catches below and blocks the URL.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // NOT refer to IMAGE URL
                if(!imgUrl.getHost().equals("images.weserv.nl")) {
                    CommonUtils.error("O:getImageBitMapStream/" + statusCode + ": " + originUrl);
                    blockedUrlSet.add(originUrl);
                    return null;
                }
                // REFER IMAGE URL
                CommonUtils.error("O:getImageBitMapStream:images.weserv.nl/" + statusCode + ": " + originUrl);
                connection.disconnect();
                imgUrl = new URL(originUrl);
                connection = (HttpURLConnection) imgUrl.openConnection();
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(120000);
                connection.connect();
            }

            is = new BufferedInputStream(connection.getInputStream());
            // The whole body is copied to disk before decoding, so both decode passes read from
            // the same file.
            os = new FileOutputStream(image);
            copyStream(is, os);
            is.close();is = null;
            os.close();os = null;
            connection.disconnect();

            // An empty file or unreadable header is only logged; the decode below then yields
            // null, and the URL goes to oomUrlSet.
            if (image.length() <= 0) {
                CommonUtils.error("O:getImageBitMapStream:filesize: " + image.length() + ":" + originUrl);
            }
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; they
            // feed the sample-size calculation below.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Auto sample down if sample size is null
            o2.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getAbsolutePath(), o2);
            if (o2.outWidth < 0 || o2.outHeight < 0) {
                CommonUtils.error("O:getImageBitMapStream:w/h: " + o2.outWidth + "/" + o2.outHeight + ":" + originUrl);
            }

            // A null sampleSize is replaced by the power of two that fits widthPixels by
            // heightPixels. Any supplied value is reset to 1, so the retry loop below then tries
            // 1, 2 and 4.
            if (sampleSize == null) {
                sampleSize = calculateInSampleSize(o2, widthPixels,heightPixels);
            } else {
                sampleSize = 1;
            }

            // RGB_565 stores two bytes per pixel, half of ARGB_8888, which halves the memory each
            // decode needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;

            is = null;
            bitmap = null;
            // Retries after OutOfMemoryError at the sample size and at two and four times it, then
            // gives up with bitmap null. A file decodeFile cannot read ends the loop with success
            // true and bitmap null.
            while (!success && options.inSampleSize <= sampleSize * 4) {
                try {
                    bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                    success = true;
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                    System.gc();
                    CommonUtils.error("O:getImageBitMapStream1:/" + e.getMessage() + ":url/" + originUrl);
                    options.inSampleSize *= 2;
                }
            }
            options = null;

            // bitmap is null here both when every retry ran out of memory and when decodeFile
            // could not read the file. Both cases are recorded in oomUrlSet, so later calls get
            // corruptBitmap.
            if (bitmap == null) {
                CommonUtils.error("O:getImageBitMapStream1A, url=" + originUrl);
                CommonUtils.error("O:getImageBitMapStream1B, network="  + originUrl);
                oomUrlSet.add(originUrl);
            }
        } catch (OutOfMemoryError oom) {
            CommonUtils.error("O:getImageBitMapStream2/" + oom.getMessage() + ":url/" + originUrl);
            if (bitmap == null) {
                oomUrlSet.add(originUrl);
            }
        } catch (FileNotFoundException ex) {
            CommonUtils.error(statusCode + ":" + originUrl);
            CommonUtils.error("fnfe" + originUrl);
            CommonUtils.error(ex.getMessage());
            CommonUtils.error(ex);
            blockedUrlSet.add(originUrl);
        } catch (Exception ex) {
            CommonUtils.error("ex=" + originUrl);
            CommonUtils.error(ex.getMessage());
            CommonUtils.error(ex);
            blockedUrlSet.add(originUrl);
        } finally {
            // Runs on every exit, early return included: it removes the temporary download, closes
            // open streams and disconnects.
            try {
                if (image != null) {
                    image.delete();
                    image = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
                if (os != null) {
                    os.close();
                    os = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception ex) {
                CommonUtils.error(ex);
            }
        }
        return bitmap;
    }

    /**
     * Copies until end of stream in IO_BUFFER_SIZE chunks; neither stream is closed, so the caller
     * owns both. An empty input writes nothing.
     */
    public static void copyStream(InputStream is, OutputStream os) throws OutOfMemoryError, Exception {
        byte[] bytes = new byte[IO_BUFFER_SIZE];
        for (; ; ) {
            int count = is.read(bytes);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Runs on a worker thread. It returns the cached file decoded, or has saveImage download and
     * write it and then decodes that. Returns null when saveImage leaves no file. Each decode
     * tries sample sizes 1, 2 and 4 after OutOfMemoryError and yields null if all three fail.
     */
    private Bitmap getLocalImage(String url) throws Exception {
        String imageName = getFilenameHash(url);
        File image = new File(EXT_PATH + SAVE_PATH + imageName);
        if (image.exists() && image.length() != 0) {
            try {
                boolean success = false;
                Bitmap bm = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                while (!success && options.inSampleSize <= 4) {
                    try {
                        bm = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                        success = true;
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        CommonUtils.error("O:getLocalImage/" + e.getMessage() + ":url/" + url);
                        options.inSampleSize *= 2;
                    }
                }
                options = null;
                return bm;
            } catch (Exception ex) {
                // A cached file that throws while decoding is removed and rebuilt from the
                // network.
                CommonUtils.error(ex);
                image.delete();
                saveImage(url, context);
            }
        } else {
            // An empty file is removed before saveImage runs; for a missing file the delete does
            // nothing.
            image.delete();
            saveImage(url, context);
        }

        // saveImage writes nothing when the download or decode failed, so a missing file here
        // means there is no image.
        if(!image.exists()) {
            image = null;
            return null;
        }

        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        boolean success = false;

        // Decodes the file saveImage just wrote, with the same three-step out-of-memory retry.
        while (!success && options.inSampleSize <= 4) {
            try {
                bm = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                success = true;
            } catch (OutOfMemoryError e) {
                System.gc();
                CommonUtils.error("O:getImageBitMap/" + e.getMessage() + ":url/" + url);
                options.inSampleSize *= 2;
            }
        }
        image = null;
        options = null;
        return bm;
    }

    /**
     * Builds the cache file name from the URL's hashCode. Math.abs leaves Integer.MIN_VALUE
     * negative, so that one value gives a name with a minus sign.
     */
    private static String getFilenameHash(String url) {
        return "img_"+Math.abs(url.hashCode());
    }

    /**
     * Receives the loaded bitmap, which may be null, together with the URL it was requested for,
     * on the thread whose Looper the Handler in asyncLoading uses.
     */
    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String url);
    }

    /**
     * Returns an image at once when it can, and otherwise starts a background load. Checks run in
     * order: blocked URLs give null, out-of-memory URLs give corruptBitmap, URLs already loading
     * give null, then the memory cache, then the cached file decoded on the calling thread. Last
     * comes a worker thread, in which case loadingBitmap is returned now and imageCallback gets
     * the result later. Must run on a thread with a Looper, since the Handler binds to it.
     */
    public Bitmap asyncLoading(final String url, final ImageCallback imageCallback) {
        if (blockedUrlSet.contains(url)) {
            CommonUtils.error("I:asyncLoading:blockedUrlSet: " + url);
            return null;
        } else if (oomUrlSet.contains(url)) {
            CommonUtils.error("I:asyncLoading:oomUrlSet: " + url);
            return corruptBitmap;
        } else if (loadingUrlSet.contains(url)) {
            return null;
        }
        String imageName = getFilenameHash(url);

        // LOAD IMAGE FROM MEMORY
        Bitmap bitmap = getBitmapFromMemCache(url);
        // A memory hit skips both the disk and the network.
        if(bitmap != null) {
            return bitmap;
        }

        // LOAD IMAGE FROM LOCAL CACHE
        File image = new File(EXT_PATH + SAVE_PATH + imageName);
        // Decoding the cached file runs on the caller's thread, trying sample sizes 1, 2 and 4
        // after OutOfMemoryError.
        if (image.exists() && image.length() != 0) {
            try {
                boolean success = false;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                while (!success && options.inSampleSize <= 4) {
                    try {
                        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                        success = true;
                    } catch (OutOfMemoryError oom) {
                        CommonUtils.error("O:asyncLoading/" + oom.getMessage() + ":url/" + url);
                        System.gc();
                        options.inSampleSize *= 2;
                    }
                }
                options = null;
                image = null;

                // After three out-of-memory failures, the URL is marked so later calls return
                // corruptBitmap without decoding again. A completed decode is cached and returned,
                // even when decodeFile gave null.
                if(!success) {
                    CommonUtils.error("O:asyncLoading:OOM:url/" + url);
                    oomUrlSet.add(url);
                    return corruptBitmap;
                } else {
                    addBitmapToMemoryCache(url, bitmap);
                    return bitmap;
                }
            } catch (Exception ex) {
                // A decode exception removes the cached file, and control falls through to a
                // network load.
                CommonUtils.error(ex);
                image.delete();
                image = null;
            }
        }

        // LOAD IMAGE FROM NETWORK
        final Handler handler = new Handler(new Handler.Callback() {
            // Runs on the Handler's thread when a worker reports. It starts the next queued
            // worker, keeping the running count, or, with the queue empty, lowers threadCounter;
            // then it hands the bitmap to the callback. Exceptions from the callback are logged
            // rather than thrown.
            public boolean handleMessage(Message message) {
                try{
                    if (!threadList.isEmpty()) {
                        if (!loadFirstThread) {
                            loadFirstThread = true;
                            threadList.remove(0).start();
                        } else {
                            loadFirstThread = false;
                            threadList.remove(0).start();
                        }
                    } else if (threadList.isEmpty() && threadCounter > 0) {
                        threadCounter--;
                    }
                    imageCallback.imageLoaded((Bitmap) message.obj, url);
                } catch (Exception ex) {
                    CommonUtils.error(ex);
                }
                return true;
            }
        });

        // Marked before the worker exists, so a repeat call during the load returns null; the
        // worker's finally clears the mark whether or not the load succeeded.
        loadingUrlSet.add(url);
        Thread mThread = new Thread() {
            public void run() {
                try {
                    // getLocalImage may block on network and disk. Its result, even null, is
                    // cached and posted to the Handler.
                    Bitmap bitmap = getLocalImage(url);
                    addBitmapToMemoryCache(url, bitmap);
                    Message message = handler.obtainMessage(0, bitmap);
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    CommonUtils.error(ex);
                } finally {
                    loadingUrlSet.remove(url);
                }
            }
        };
        // Every worker is queued first and started now only while fewer than maxThreadCounter are
        // running; otherwise a finishing worker's message starts it. With a limit of 2, a third
        // request waits until one of the first two reports.
        threadList.add(mThread);
        if ((threadCounter < maxThreadCounter) && !threadList.isEmpty()) {
            threadCounter++;
            threadList.remove(0).start();
        }
        bitmap = null;
        image = null;
        return loadingBitmap;
    }

    /**
     * Prunes the cache folder to its 250 newest files once it holds more than 500 entries,
     * .nomedia included. A missing folder makes list() return null, so reading its length throws,
     * and the exception is logged.
     */
    public static void checkCacheLimit() {
        CommonUtils.debug("I:checkCacheLimit: ");
        ImageUtils.prepareMediaFolder();
        try {
            String sdCard = EXT_PATH + SAVE_PATH;
            File cacheFolder = new File(sdCard);
            String list[] = cacheFolder.list();
            int totalFile = list.length;
            list = null;
            CommonUtils.log("checkCacheLimit:totalFile: " + totalFile);
            if (totalFile > 500) {
                clearCache(250);
            }
            cacheFolder = null;
        } catch (Exception ex) {
            CommonUtils.error(ex);
        }
    }

    /**
     * Deletes the oldest files by last-modified time until limitFile remain; e.g. 520 files with a
     * limit of 250 delete the 270 oldest.
     */
    public static void clearCache(int limitFile) {
        ImageUtils.prepareMediaFolder();
        try {
            String sdCard = EXT_PATH + SAVE_PATH;
            File file = new File(sdCard);
            if (!file.exists()) {
                return;
            }

            File[] files = file.listFiles();
            // An ascending sort puts the oldest file at index 0, so deleting from the front
            // removes the oldest first.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.valueOf(f1.lastModified()).compareTo(
                            f2.lastModified());
                }
            });

            int total = files.length - limitFile;
            if (total < 0) {
                total = files.length;
            }

            // Deleting from the front can remove .nomedia too, which the call after the loop
            // restores.
            for (int i = 0; i < total; i++) {
                files[i].delete();
            }
            file = null;
            files = null;

            // Create .nomedia file if missing
            createNoMedia();

        } catch (Exception ex) {
            CommonUtils.error(ex);
        }

    }

    /**
     * mkdir creates one level only, so the Download folder is made before the cache folder inside
     * it. A failed mkdir is only logged as false. The .nomedia marker is ensured afterwards.
     */
    public static void prepareMediaFolder() {
        try {
            File folder = new File(EXT_PATH + DOWNLOAD_PATH);
            if (!folder.exists()) {
                CommonUtils.debug("I:prepareMediaFolder:" + folder.getAbsolutePath());
                CommonUtils.debug("O:prepareMediaFolder:" + folder.mkdir());
            }

            folder = new File(EXT_PATH + SAVE_PATH);
            if (!folder.exists()) {
                CommonUtils.debug("I:prepareMediaFolder: " + folder.getAbsolutePath());
                CommonUtils.debug("O:prepareMediaFolder:" + folder.mkdir());
            }

            createNoMedia();
        } catch (Exception ex) {
            CommonUtils.error(ex);
        }
    }

    /**
     * A .nomedia file tells media scanners to skip the folder, keeping cached images out of
     * gallery listings. It is written only when absent, and the cache folder must already exist or
     * the FileWriter throws.
     */
    private static void createNoMedia() throws Exception {
        File noMedia = new File(EXT_PATH + SAVE_PATH + ".nomedia");
        CommonUtils.debug("I:createNoMedia:" + noMedia.getAbsolutePath());
        if (!noMedia.exists()) {
            FileWriter fstream = new FileWriter(noMedia);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(".");
            out.close();
            fstream.close();
            fstream = null;
            out = null;
        }
        noMedia = null;
    }

    /**
     * Copies the stream into the cache folder under filename and closes both streams when the copy
     * completes; an exception is logged.
     */
    public static String copyAttachFile(InputStream in, String filename) {
        try {
            File out = new File(EXT_PATH + SAVE_PATH + filename);
            OutputStream output = new FileOutputStream(out);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = in.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            in.close();
            output.close();

        } catch (Exception ex) {
            CommonUtils.error(ex);
        }
        // The path is returned whether or not the copy succeeded.
        return EXT_PATH + SAVE_PATH  + filename;
    }

    /**
     * Saves the full original image into the Download folder rather than the cache folder, so
     * cache pruning does not remove it, and registers it with MediaStore. An existing non-empty
     * file is returned at once without being registered again. Exceptions from the connection or
     * the copy propagate to the caller.
     */
    public String saveOriginalImage(String url) throws Exception{
        String[] parts = url.split("/");
        String filename = parts[parts.length-1];
        if (url.contains("thairath.co.th")) {
            // For this host the ninth path segment is prefixed, so such a URL must split into at
            // least nine parts on the slash, or the index throws.
            filename = parts[8] + "-"+ parts[parts.length-1];
        } else if (url.contains("youtube.com")) {
            filename = CommonUtils.getYoutubeFilename(url);
        }
        // The URL's hashCode prefix keeps equal last segments from different URLs apart; a
        // negative hash gives a leading minus sign.
        filename = url.hashCode() + "_" + filename;
        File image = new File(EXT_PATH + DOWNLOAD_PATH + filename);

        if (image.exists() && image.length() == 0) {
            image.delete();
        }

        if(image.exists()) {
            return image.getAbsolutePath();
        }

        // The connection comes from CommonUtils. The finally block below closes whatever was
        // opened and disconnects, whether or not the copy throws.
        HttpURLConnection connection = CommonUtils.getHttpConnection(url);
        InputStream is = null;
        OutputStream os = null;
        boolean saved = false;
        try {
            is = connection.getInputStream();
            os = new FileOutputStream(image);
            copyStream(is, os);
            saved = true;
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
            connection.disconnect();
            // A partial file would be returned as the saved image on every later call.
            if (!saved) {
                image.delete();
            }
        }

        // Registration is reached only after a complete copy, because a failed copy rethrows from
        // the finally block above.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        String imageExt = MimeTypeMap.getFileExtensionFromUrl(url);
        CommonUtils.debug("O:I:saveOriginalImage:getFileExtensionFromUrl:" + imageExt);
        // The MIME type comes from the URL extension: png becomes image/png, a blank extension
        // falls back to image/jpeg, and a value already containing a slash is kept.
        if(CommonUtils.isBlank(imageExt)) {
            imageExt = "image/jpeg";
        } else if(!imageExt.contains("/")) {
            imageExt = "image/" + imageExt;
        }

        contentValues.put(MediaStore.Images.Media.MIME_TYPE, imageExt);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, url);
        contentValues.put(MediaStore.Images.Media.SIZE, image.length());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        return image.getAbsolutePath();
    }

    /**
     * Renders at most the first 10 list items one under another into a single RGB_565 image, saves
     * it as topicId.png in the Download folder and registers it with MediaStore. Returns a message
     * starting with Saved or Error. An empty adapter gives a total height of zero, so createBitmap
     * throws and the Error message is returned.
     */
    private static String createWholeListViewItemsToBitmap(Context context, ListView listView, String topicId) {
        String msg = "";
        try{
            ListAdapter adapter = listView.getAdapter();
            int itemCount = adapter.getCount();
            List<Bitmap> bitmaps = new ArrayList<Bitmap>() ;

            int totalCount = itemCount>10? 10 : itemCount;
            int totalheight = 0;

            // Create for set bitmap
            for (int i=0; i< totalCount; i++) {
                View item = adapter.getView(i, null, listView);
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each item is measured at the list's exact width with unbounded height, so its
                // measured height is its full content height, and totalheight is the sum of these.
                item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
                item.setDrawingCacheEnabled(true);
                item.buildDrawingCache();
                bitmaps.add(item.getDrawingCache());
                totalheight += item.getMeasuredHeight();
                item = null;
            }

            // Convert mutliple bitmap to single bitmap
            Bitmap bitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalheight, Bitmap.Config.RGB_565);
            // The canvas draws straight into the combined bitmap, whose width is the list's
            // measured width.
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            int itemHeght = 0;

            // Items are drawn top to bottom at a running height offset, and each item bitmap is
            // recycled once copied to the canvas.
            for (int i=0; i<bitmaps.size(); i++) {
                Bitmap drawable = bitmaps.get(i);
                canvas.drawBitmap(drawable, 0, itemHeght, paint);
                itemHeght += drawable.getHeight();
                drawable.recycle();
                drawable = null;
            }

            // Save the bitmap
            File file = new File(EXT_PATH + DOWNLOAD_PATH+topicId+".png");
            // Written as PNG through an IO_BUFFER_SIZE buffer. The combined bitmap is recycled
            // after compress has encoded it, before the stream is flushed.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream buffer = new BufferedOutputStream(fos, IO_BUFFER_SIZE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            bitmap.recycle();
            bitmap = null;
            buffer.flush();
            buffer.close();

            // Send to mediastorage
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, "https://pantip.com/topic/" + topicId);
            contentValues.put(MediaStore.Images.Media.SIZE, file.length());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            msg = "Saved : " + file.getAbsolutePath();

        }catch(OutOfMemoryError oom) {
            msg = "Error : " + oom.getMessage();
            CommonUtils.error(oom);
            System.gc();
        } catch(Exception ex) {
            msg = "Error : " + CommonUtils.getErrMessage(ex);
            CommonUtils.error(ex);
        }
        return msg;
    }

    /**
     * Reads the orientation column for a content URI. Returns -1 when the query gives no cursor,
     * no row or an error, and closes the cursor whenever one was returned.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
        if (cursor == null) {
            return -1;
        }

        try {
            if (!cursor.moveToFirst()) {
                return -1;
            }
            return cursor.getInt(0);
        }catch(Exception ex) {
            return -1;
        }finally {
            cursor.close();
        }
    }
}
