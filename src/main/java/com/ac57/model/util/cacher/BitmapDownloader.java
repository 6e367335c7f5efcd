/*
 * Loads images over HTTP on a pool of ten worker threads, scales them down while decoding, and
 * keeps them in two cache levels. The first level is an in-memory LruCache keyed by the full URL.
 * The second is a set of files in a cache directory, each named by its URL with every non-word
 * character removed. loadImage records the URL in taskCollection, downloads on a worker, posts the
 * bitmap to an ImageHandler that calls the listener, then fills both caches. getBitmapCache reads
 * either level back and copies disk hits into memory. cancelTasks shuts the pool down and sets it
 * to null, so it must come after every loadImage call.
 */
package com.ac57.model.util.cacher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.ac57.model.config.Config;
import com.ac57.model.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载管理类
 */
public class BitmapDownloader {

    private static final String TAG = "BitmapDownloader";

    // 请求网络图片时失败重复请求次数
    private static final int IMAGE_DOWNLOAD_FAILTIMES = 2;

    /**
     * Byte ceiling for the cache directory; once FileUtils reports a larger size, addLruCache
     * clears the directory.
     */
    private static final long DIR_CACHE_LIMIT = 10 * 1024 * 1024;
    /**
     * Keyed by the full URL, not by the stripped file name.
     */
    private LruCache<String, Bitmap> lruCache;
    private ExecutorService threadPool;
    private File cacheFileDir;
    /**
     * URLs submitted but not yet finished; only the keys matter, since the value is always 0. The
     * Hashtable's synchronized methods let workers remove entries while callers read them.
     */
    private Hashtable<String, Integer> taskCollection;

    public BitmapDownloader(Context mContext) {
        // 初始化内存缓存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The memory cap is one eighth of the VM heap limit, in kilobytes as sizeOf weighs entries.
        lruCache = new LruCache<String, Bitmap>(maxMemory / 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Decoded size in KB, for example 100 rows of 400 bytes gives 40000 / 1024 = 39.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

        // 初始化任务集合、线程池和文件缓存目录
        taskCollection = new Hashtable<String, Integer>();
        // At most ten downloads run at once; further tasks wait in the pool's queue.
        threadPool = Executors.newFixedThreadPool(10);
        cacheFileDir = new File(Config.ACCOUNT_DIR + "cache/");
        cacheFileDir.mkdirs();
    }

    /**
     * Receives the loaded bitmap on the handler's thread; the bitmap is null when the download or
     * the decode failed.
     */
    public interface AsyncImageLoaderListener{
        public void onImageLoader(Bitmap bitmap);
    }

    /**
     * 交易数据图片的异步加载
     *
     * @param url
     *            图片的URL
     * @param listener
     *            图片加载完成的回调接口
     */
    public void loadImage(final String url, final int width, final int height, final AsyncImageLoaderListener listener) {
        // The handler binds to the calling thread's Looper, so loadImage must run on a thread that
        // has one, and the listener is then called there.
        final ImageHandler mHandler = new ImageHandler(listener);

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Bitmap mBitmap = downloadImage(url, width, height);
                Message msg = mHandler.obtainMessage();
                msg.obj = mBitmap;
                // The listener is posted before the caches are filled, so it may run before
                // getBitmapCache can find this URL.
                mHandler.sendMessage(msg);
                addLruCache(url, mBitmap);
                // Only this url's entry goes; other downloads still run.
                taskCollection.remove(url);

                // 保存缓存文件时把URL转换成字符
                String urlKey = url.replaceAll("[^\\w]", "");
                FileUtils.saveBitmap(cacheFileDir, urlKey, mBitmap);
            }
        };

        // Put before execute, so the entry exists before the worker can remove it.
        taskCollection.put(url, 0);
        threadPool.execute(runnable);
    }

    /**
     * 从内存缓存或者SD卡中获取图片的缓存
     */
    public Bitmap getBitmapCache(String url) {
        Bitmap mBitmap = null;
        String urlKey = url.replaceAll("[^\\w]", "");
        if (getBitmapFromMemCache(url) != null) {
            mBitmap = getBitmapFromMemCache(url);
        } else {
            // 当文件存在并且大小大于0
            if (FileUtils.isFileExists(cacheFileDir, urlKey)
                    && FileUtils.getFileSize(new File(cacheFileDir, urlKey)) > 0) {
                // decodeFile returns null for data it cannot decode, and addLruCache ignores a
                // null bitmap.
                mBitmap = BitmapFactory
                        .decodeFile(cacheFileDir.getPath() + File.separator
                                + urlKey);
                addLruCache(url, mBitmap);
            }
        }

        return mBitmap;
    }


    /**
     * 只从SD卡中获取图片的缓存
     */
    public Bitmap getBitmapCache(String url, int flag) {
        Bitmap mBitmap = null;
        String urlKey = url.replaceAll("[^\\w]", "");
            // Reads from disk even when memory already holds the URL; the result goes into memory
            // only if memory had no entry.
            if (FileUtils.isFileExists(cacheFileDir, urlKey)
                    && FileUtils.getFileSize(new File(cacheFileDir, urlKey)) > 0) {
                mBitmap = BitmapFactory
                        .decodeFile(cacheFileDir.getPath() + File.separator
                                + urlKey);
                addLruCache(url, mBitmap);
            }
        return mBitmap;
    }

    /**
     * 若线程没有被取消，让线程终止
     */
    public synchronized void cancelTasks() {
        if (threadPool != null) {
            // Interrupts running downloads and drops queued ones; synchronized together with the
            // null check makes repeat calls do nothing.
            threadPool.shutdownNow();
            threadPool = null;
        }
    }

    /**
     * 获取正在加载的任务集合
     */
    public Hashtable<String, Integer> getTaskCollection() {
        // Returns the live table itself, so callers see entries appear and vanish as downloads
        // start and finish.
        return this.taskCollection;
    }

    /**
     * 将Bitmap缓存到内存
     */
    private void addLruCache(String url, Bitmap mBitmap) {
        // An existing memory entry is never replaced, and null bitmaps are never stored.
        if (getBitmapFromMemCache(url) == null && mBitmap != null) {
            lruCache.put(url, mBitmap);
            // The size check runs only after a bitmap was added to memory; in loadImage this
            // happens before saveBitmap, so the new file is written after any clearing.
            if (FileUtils.getFileSize(cacheFileDir) > DIR_CACHE_LIMIT) {
                Log.w(TAG, "addLruCache----->文件夹的大小超过默认缓存的大小，先执行清空，后缓存");
                FileUtils.deleteFile(cacheFileDir, false);
            }
        }
    }

    /**
     * 从内存缓存中获取缓存的图片
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return lruCache.get(key);
    }

    /**
     * 从网络中获取图片
     *
     * @param url
     *            图片的URL
     */
    private Bitmap downloadImage(String url, int width, int height) {
        Bitmap mBitmap = null;
        HttpURLConnection conn = null;

        try {
            URL netUrl = new URL(url);
            conn = (HttpURLConnection) netUrl
                    .openConnection();
            // Four-second limits on connecting and on each read; a timeout throws and ends in the
            // catch below.
            conn.setReadTimeout(4000);
            conn.setConnectTimeout(4000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                // The whole body is buffered so it can be decoded twice: once for bounds, once for
                // pixels.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = -1;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                byte[] bitBuff = out.toByteArray();

                // 依据网络图片的尺寸大小自动改变采样大小
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With this flag set, decodeByteArray fills only outWidth and outHeight and
                // returns no bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bitBuff, 0, bitBuff.length,
                        options);
                // Each ratio is rounded up: 1000 / 300 gives 4.
                int heightRatio = (int) Math.ceil((double) options.outHeight / height);
                int widthTatio = (int) Math.ceil((double) options.outWidth / width);
                // Subsampling happens only when the image is larger than the target in both
                // dimensions, and the larger ratio wins. For example, 1000x800 against 300x300
                // gives height ratio 4 and width ratio 3, so inSampleSize is 4.
                if (heightRatio > 1 && widthTatio > 1) {
                    if (heightRatio > widthTatio) {
                        options.inSampleSize = heightRatio;
                    } else {
                        options.inSampleSize = widthTatio;
                    }
                }

                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeByteArray(bitBuff, 0,
                        bitBuff.length, options);
                in.close();
                out.close();
            } else {
                Log.w(TAG, "downloadImage----->网络连接失败，原因：" + conn.getResponseCode());
                mBitmap = null;
            }
        } catch (Exception e) {
            // Bad URLs, I/O failures and timeouts all end here, leaving the result null.
            Log.w(TAG, "downloadImage----->图片下载失败，失败原因：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();// 也关闭它的输入流
            }
        }

        return mBitmap;
    }

    /**
     * Static, so it holds no reference to the downloader; each loadImage call creates its own
     * handler.
     */
    static class ImageHandler extends Handler {

        private AsyncImageLoaderListener listener;

        public ImageHandler(AsyncImageLoaderListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj may be null, and it is passed on to the listener unchanged.
            listener.onImageLoader((Bitmap) msg.obj);
        }
    }
}
