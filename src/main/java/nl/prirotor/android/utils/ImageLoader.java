package nl.prirotor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;

/**
 * Loads images into ImageViews on background threads. It uses an in-memory map that is cleared
 * once it grows too large, and a private file cache whose files are checked for freshness by their
 * modification time.
 */
public class ImageLoader {

    private static final String IMAGES = "images_1";
    /**
     * This is computed in int arithmetic and then widened. 1,209,600,000 ms fits below
     * Integer.MAX_VALUE, but a span longer than 24 days would overflow unless a long literal is
     * used.
     */
    private final static long TTL_BEFORE_CHECK = 1000 * 60 * 60 * 24 * 14; // 2
    // weeks
    private final static long TTL_BEFORE_CHECK_FOR_CLEAN = TTL_BEFORE_CHECK * 4; // 8 weeks
    private final static long TTL_BEFORE_CHECK_FOR_LIVE_TV = 1000 * 60; // 1
    // minute
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private static final int URL_TIMEOUT = 3000;
    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * Shared by all instances. The map holds its url keys weakly, so an entry may vanish once the
     * key string is no longer referenced elsewhere.
     */
    private static WeakHashMap<String, Bitmap> cache = new WeakHashMap<String, Bitmap>();
    private static Context mContext; // required for the caching
    private static boolean useMultiThread = false;
    /**
     * Counts the main loader thread as well. Extra workers raise it when started and lower it when
     * they exit.
     */
    private static int runningThreadCount = 1; // default thread
    private static final int INITIAL_QUEUE_CAPACITY = 100;

    private final PriorityBlockingQueue<PhotoToLoad> photosPriorityQueue =
            new PriorityBlockingQueue<PhotoToLoad>(INITIAL_QUEUE_CAPACITY, new PhotoToLoadComparator());
    private final PhotosLoader photoLoaderThread = new PhotosLoader(ImageLoader.class.getName());

    /**
     * Sets up the main loader thread and prunes outdated cached files
     *
     * @param context the context to use for caching
     */
    public ImageLoader(Context context) {
        // Extra worker threads are allowed only when more than one processor is reported.
        // Otherwise a single thread runs one step below normal priority.
        if (Runtime.getRuntime().availableProcessors() > 1) {
            photoLoaderThread.setPriority(Thread.NORM_PRIORITY);
            useMultiThread = true; // used for adding the threads
        } else {
            photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        }
        setmContext(context); // required for being able to cache files
        photoLoaderThread.setName(ImageLoader.class.getName());
        // Removes only files older than eight weeks and leaves the in-memory map as it is.
        pruneCache(false);
    }

    public void refreshImage(String url, ImageView imageView, int imageStub) {
        // Once the map holds more than 75 bitmaps, it is emptied entirely rather than losing
        // single entries.
        synchronized (cache) {
            if (cache.size() > 75) {
                cache.clear();
            }
            // Dropping the entry forces a reload through the file cache or the network, using the
            // one-minute live TV lifetime.
            if (notEmpty(url) && cache.containsKey(url)) {
                cache.remove(url);
            }
        }
        displayImage(url, imageView, imageStub, true);
    }

    /**
     * Displays an image from the given url and shows a relevant stub while the image is loading or cannot be shown
     *
     * @param url       the url
     * @param imageView the imageView reference
     * @param imageStub the icon to show as stub when the loading of the image fails
     */
    public void displayImage(String url, ImageView imageView, int imageStub) {
        displayImage(url, imageView, imageStub, false);
    }

    public void displayImage(String url, ImageView imageView, int imageStub, boolean isLiveTv) {
        synchronized (cache) {
            if (cache.size() > 75) {
                cache.clear();
            }
        }

        if (notEmpty(url)) {
            // The worker shows a result only while the tag still equals this url, so a reused view
            // never shows an image requested for an earlier item.
            imageView.setTag(url);
            Bitmap cachedBitmap;
            synchronized (cache) {
                cachedBitmap = cache.get(url);
            }
            if (cachedBitmap != null) { // to display the cached value
                imageView.setImageBitmap(cachedBitmap);
            } else {
                // The stub appears right after queuing and is replaced later on the UI thread.
                queuePhoto(url, imageView, isLiveTv, 0);
                imageView.setImageResource(imageStub); // add the stub
            }
        } else {
            imageView.setImageResource(imageStub); // no url found so show stub
        }
    }

    private boolean notEmpty(String url) {
        return url != null && url.length() > 0;
    }

    /**
     * Downloads the image without putting it in the memory cache
     *
     * @param url,       the url to download the image from
     * @param imageView, the image display
     * @param imageStub, the icon to show when there is no url
     */
    public void downloadImageWithoutCache(String url, ImageView imageView, int imageStub) {
        if (notEmpty(url)) {
            // Priority 1 sorts after the default 0, so these requests wait behind regular ones,
            // and the live TV flag keeps the result out of the memory map. No tag is set here, so
            // the image appears only if the view has no tag or its tag already equals this url.
            queuePhoto(url, imageView, true, 1);
        } else {
            imageView.setImageResource(imageStub); // set the stub
        }
    }

    public void downloadImageWithoutCacheWithPlaceholder(String url, ImageView imageView, int imageStub) {
        if (notEmpty(url)) {
            queuePhoto(url, imageView, true, 1);
        }
        // The stub is set in every case and is replaced when the download finishes.
        imageView.setImageResource(imageStub); // set the stub
    }

    // avoid the multiple download queue
    private void queuePhoto(String url, ImageView imageView, boolean isLiveTV, int priority) {
        // This ImageView might have been used for other images, so we clear
        // the queue of old tasks before starting.
        cleanQueue(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageView, isLiveTV, priority);
        photosPriorityQueue.put(p);
        // start the main image loader thread
        if (photoLoaderThread.getState() == Thread.State.NEW) {
            // A thread can be started only once, and the NEW state check guarantees that.
            photoLoaderThread.start();
        }
        // if work is in the queue than start a new thread if phone supports dual core
        synchronized (ImageLoader.class) {
            if (photosPriorityQueue.size() > 2 && useMultiThread && runningThreadCount <= 3) {
                // With more than two queued tasks on a multi-core device, workers are added up to four
                // threads in total, counting the main one.
                runningThreadCount++;
                new PhotosLoader("photoLoaderThread" + runningThreadCount).start();
            }
        }
    }

    private static InputStream getFile(String imageUrl, boolean isLiveTvImage) {
        InputStream bis=null;
        OutputStream out = null;
        long cachedFileCreatedOn;
        HttpURLConnection urlConnection;

        try {
            // check if there is a folder with the file
            URL url = new URL(imageUrl);
            // Opening the connection does not contact the server. The request is made only by
            // getLastModified or getInputStream below.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(URL_TIMEOUT);
            urlConnection.setReadTimeout(URL_TIMEOUT);
            // Naming the file after the url's hashCode makes the same url always map to the same
            // file.
            String fileName = "" + imageUrl.hashCode();

            File imageFile = new File(mContext.getDir(IMAGES, Context.MODE_PRIVATE), fileName);

            // An empty file is treated as missing and is downloaded again.
            if (imageFile.exists() && imageFile.length() > 0) {
                cachedFileCreatedOn = imageFile.lastModified();

                if (isLiveTvImage) {
                    //check the 1 minute threshold
                    if (cachedFileCreatedOn >= System.currentTimeMillis() - TTL_BEFORE_CHECK_FOR_LIVE_TV) {
                        // A live TV file younger than 60,000 ms is reused. Older ones are deleted
                        // and fetched again.
                        return new BufferedInputStream(new FileInputStream(imageFile)); // use cached
                    } else {
                        boolean deleted = imageFile.delete();
                        if (!deleted) {
                            Log.e(TAG, "cannot delete the files from cache");
                        }
                    }
                } else {
                    // return cache if two weeks not passed from
                    // caching time
                    if (cachedFileCreatedOn >= System.currentTimeMillis() - TTL_BEFORE_CHECK) {
                        return new BufferedInputStream(new FileInputStream(imageFile)); // return cached image
                    } else {
                        // getLastModified returns 0 when the server sends no Last-Modified header.
                        // In that case the cached file is kept and its two-week window restarts.
                        if (cachedFileCreatedOn >= urlConnection.getLastModified()) {
                            // refresh the cache on case the image
                            // doesn't change
                            urlConnection.disconnect();
                            touch(imageFile);
                            return new BufferedInputStream(new FileInputStream(imageFile)); // return cached image
                        } else { // remove the outdated file and download
                            // it again
                            boolean deleted = imageFile.delete();
                            if (!deleted) {
                                Log.e(TAG, "cannot delete the files from cache");
                            }
                        }
                    }
                }
            }

            // The timeout applies to each read from the server, and it must be set before
            // getInputStream opens the response.
            urlConnection.setReadTimeout(URL_TIMEOUT);
            bis = new BufferedInputStream(urlConnection.getInputStream());
            // Opening the output stream truncates any existing file with this name.
            out = new BufferedOutputStream(new FileOutputStream(imageFile));

            try {
                copyStream(bis, out);
            } catch (IOException ioe) {
                Log.e(TAG, "exception downloading image:" + imageUrl, ioe);
                // The partial file is deleted so that the length check above cannot serve it
                // later.
                bis.close();
                out.close();
                deleteImageFile(imageFile);
                return null;
            }
            out.flush();
            out.close();
            bis.close();
            // The caller receives a new stream over the saved file and must close it.
            return new BufferedInputStream(new FileInputStream(imageFile)); // return
            // the
            // new
            // downloaded
            // image
        } catch (Exception e) {
            // Any failure, including a malformed url or a touch error, is logged and reported as
            // null.
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            //close in or out when an error occurs
            Cleaner.closeIs(bis);
            Cleaner.closeOs(out);
        }
    }

    private static void deleteImageFile(File imageFile) {
        boolean deleted = imageFile.delete();
        if (!deleted) {
            Log.e(TAG, "cannot delete the files from cache");
        }
    }


    /**
     * Returns the bitmap from the memory map, or from the file cache or server when the network is
     * reported available. The result is not stored in the map here. Returns null for a null url,
     * for an offline request with no map entry, or when fetching or decoding fails.
     */
    public static Bitmap getBitmap(String url, boolean isLiveTv) {
        if (url == null) {
            return null;
        }
        Bitmap bmp;
        synchronized (cache) {
            bmp = cache.get(url);
        }
        if (bmp == null) { // to prevent decoding when not required
            // Without network the file cache is not read either, so the result stays null.
            if (PrirotorEPGApp.isNetworkAvailable()) {
                InputStream inputStream = getFile(url, isLiveTv);

                if (inputStream == null) {
                    Log.e(TAG, "cannot fetch file:" + url);
                    return null;
                }
                // decodeStream returns null when the data is not a decodable image.
                bmp = BitmapFactory.decodeStream(inputStream);
                try {
                    // close the stream
                    inputStream.close();

                } catch (Exception e) {
                    // dont care if this fails
                    Log.e(TAG, "cannot close stream:");
                }
                if (bmp != null) {
                    return bmp;
                }
                return null;
            }
        }
        return bmp;

    }

    /**
     * This method removes the elements from the queue with the same view
     * reference
     *
     * @param image,the imageView to be checked
     */
    private void cleanQueue(ImageView image) {

        // This queue iterates over a snapshot, so removing tasks inside the loop does not disturb
        // the iteration.
        Iterator<PhotoToLoad> iter = photosPriorityQueue.iterator();
        PhotoToLoad p;

        while (iter.hasNext()) {
            p = iter.next();
            // Views are matched by identity, not by equals.
            if (p.imageView == image) {
                photosPriorityQueue.remove(p);
            }
        }
    }

    private void putInCacheWhenNotNull(String url, Bitmap bmp) {
        if (bmp != null) {
            synchronized (cache) {
                cache.put(url, bmp);
            }
        }
    }

    /**
     * Deletes the cached image files that haven't been modified for the past
     * eight weeks, optionally clearing the in-memory cache as well
     */
    private void pruneCache(boolean clearInMemoryCache) {
        if (clearInMemoryCache) {
            synchronized (cache) {
                cache.clear();
            }
        }

        // The filter already selects files past eight weeks, and the loop checks each one again
        // against the current time.
        File[] files = mContext.getDir(IMAGES, Context.MODE_PRIVATE).listFiles(new OldCacheImagesFilter());
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < System.currentTimeMillis() - TTL_BEFORE_CHECK_FOR_CLEAN) {
                    boolean deleted = f.delete();
                    if (!deleted) {
                        Log.e(TAG, "cannot delete the files from cache");
                    }
                }
            }
        }
    }

    /**
     * Copy the content of the input stream into the output stream, using a temporary byte array buffer whose size is defined by {@link #IO_BUFFER_SIZE}.
     *
     * @param in  The input stream to copy.
     * @param out The output stream to copy to.
     * @throws IOException If any error occurs during the copy.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        // A read may return fewer bytes than the buffer holds, so only the bytes actually read are
        // written.
        while ((read = in.read(b, 0, IO_BUFFER_SIZE)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Creates the file if it is missing and sets its modification time to now, which the freshness
     * checks compare against. Throws IOException if either step fails.
     */
    private static void touch(File file) throws IOException {
        if (!file.exists()) {
            final File parent = file.getParentFile();
            if ((parent != null) && !parent.exists()) {
                if (!parent.mkdirs()) {
                    // Throw an exception if the parent directory doesn't exist
                    // and couldn't be created.
                    throw new IOException("Cannot create parent directories for file: " + file);
                }
            }
            boolean created = file.createNewFile();
            if (!created) {
                Log.e(TAG, "cannot create the file");
            }
        }

        final boolean success = file.setLastModified(System.currentTimeMillis());
        if (!success) {
            // setLastModified signals failure by returning false, so the
            // exception is thrown explicitly.
            throw new IOException("Unable to set the last modification time for "
                    + file);
        }
    }

    /**
     * Sets the context used for the file cache
     *
     * @param mContext, the required parameter for the application context
     */
    public static void setmContext(Context mContext) {
        ImageLoader.mContext = mContext;
    }

    /**
     * Used to display bitmap in the UI thread
     */
    private static class BitmapDisplayer implements Runnable {
        private final Bitmap bitmap;
        private final ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        @Override
        public void run() {
            // A null bitmap leaves the stub in place.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Holds the data for one image to load
     */
    private final class PhotoToLoad {
        private final ImageView imageView;
        private final boolean isLiveTv;
        private final int priority;
        private String url;

        private PhotoToLoad(String url, ImageView imageView, boolean isLiveTv, int priority) {
            this.url = url;
            this.imageView = imageView;
            this.isLiveTv = isLiveTv;
            this.priority = priority;
        }
    }

    /**
     * Worker thread that loads the queued images
     */
    class PhotosLoader extends Thread {
        public PhotosLoader(String name) {
            super(name);
        }

        @Override
        public void run() {
            // The thread named after this class loops until interrupted. Extra workers stop once a
            // finished task leaves at most one task in the queue.
            do {
                try {
                    // thread waits until there are images to load
                    PhotoToLoad photoToLoad = photosPriorityQueue.take(); // waits
                    // for
                    // the
                    // next
                    // load
                    // to
                    // come
                    Bitmap resultBitmap = getBitmap(photoToLoad.url, photoToLoad.isLiveTv);
                    // Live TV results are never kept in memory, so every request goes back to the
                    // one-minute file cache.
                    if (!photoToLoad.isLiveTv) {
                        putInCacheWhenNotNull(photoToLoad.url, resultBitmap);
                    }
                    if (photoToLoad.imageView.getTag() != null) {
                        if (photoToLoad.imageView.getTag().equals(photoToLoad.url)) {
                            BitmapDisplayer bd = new BitmapDisplayer(resultBitmap, photoToLoad.imageView);
                            // The view's context must be an Activity. Any other context throws a
                            // ClassCastException, which the catch below logs.
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                        }
                    } else {
                        BitmapDisplayer bd = new BitmapDisplayer(resultBitmap, photoToLoad.imageView);
                        Activity a = (Activity) photoToLoad.imageView.getContext();
                        a.runOnUiThread(bd);
                    }
                } catch (Exception err) {
                    Log.e(TAG, "failed to load image", err);
                }
            } while (!Thread.interrupted() &&
                    (getName().equalsIgnoreCase(ImageLoader.class.getName()) || photosPriorityQueue.size() > 1));
            // Lowering the count lets queuePhoto start another worker later.
            synchronized (ImageLoader.class) {
                runningThreadCount--;
            }
        }
    }

    /**
     * Orders the photos by ascending priority
     */
    class PhotoToLoadComparator implements Comparator<PhotoToLoad>, Serializable {
        private static final long serialVersionUID = -4803475871480031353L;

        @Override
        public int compare(PhotoToLoad p1, PhotoToLoad p2) {
            // Lower values leave the queue first, so 0 precedes 1. Tasks with equal priority come
            // out in no guaranteed order.
            return p1.priority > p2.priority ? 1 : (p1.priority < p2.priority ? -1 : 0);
        }

    }

    private static class OldCacheImagesFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return pathname.lastModified() < System.currentTimeMillis() - TTL_BEFORE_CHECK_FOR_CLEAN;
        }
    }
}
