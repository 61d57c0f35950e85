/*
 * Keeps web assets on disk so they can be served locally. download fetches a URL and saves its
 * bytes under the app cache folder "AssetCache", in a subfolder named after the URL's host and a
 * file named after the last "/" segment of the URL. getCachedPath rebuilds that path from a host
 * and a URL and returns it only when the file exists. createResponse turns that file into a
 * WebResourceResponse, and getExtension and getMimeType supply the type. One shared instance from
 * getInstance fixes the folder using the first Context it is given.
 */
package evvidor.Browser;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;

import app.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AssetCache {
    /**
     * Made on the first getInstance call; later calls return it and ignore their Context.
     */
    private static AssetCache instance;
    /**
     * getExtensions returns this list itself, so a caller that changes the returned list changes
     * it here.
     */
    private List<String> extensions = new ArrayList<>(Arrays.asList("js", "css", "png", "jpg", "woff", "ttf", "eot", "ico", "svg", "jpeg", "gif", "tif", "tiff"));
    /**
     * Only png, jpg, ico and jpeg count as images; gif, svg, tif and tiff do not.
     */
    private List<String> imageExtensions = new ArrayList<>(Arrays.asList("png", "jpg", "ico", "jpeg"));
    private String cacheDir;

    private AssetCache(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "AssetCache");
        if (!cacheDirectory.exists()) {
            // mkdir makes only this one folder, which works because the cache dir already exists;
            // the result is logged at error level whether it succeeds or fails.
            Log.e("AssetCache", cacheDirectory.mkdir() ? " Created" : " Failed");
        }
        cacheDir = cacheDirectory.getAbsolutePath() + File.separator;
    }

    static AssetCache getInstance(Context context) {
        if (instance == null)
            instance = new AssetCache(context);
        return instance;
    }

    private boolean isCached(String host, String fileName) {
        // Uses the same layout as buildCachePath and download. A lookup finds what download stored
        // only when host is that URL's host.
        String path = cacheDir + host + File.separator + fileName;
        return new File(path).exists();
    }

    private String buildCachePath(String host, String fileName) {
        return cacheDir + host + File.separator + fileName;
    }

    private String getFileName(String url) {
        String[] splitArray = url.split("/");
        return splitArray.length > 0 ? splitArray[splitArray.length - 1] : "";
    }

    /**
     * Throws FileNotFoundException when the file is missing, and the open stream is handed to the
     * returned response. From API 21 the response also carries status 200 and an
     * Access-Control-Allow-Origin header of "*".
     */
    WebResourceResponse createResponse(String path, String mimeType, String encoding) throws FileNotFoundException {
        File file = new File(path);
        FileInputStream fis = new FileInputStream(file);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> map = new HashMap<>();
            map.put("Access-Control-Allow-Origin", "*");
            return new WebResourceResponse(mimeType, encoding, 200, "OK", map, fis);
        }
        return new WebResourceResponse(mimeType, encoding, fis);
    }

    String getCachedPath(String host, String url) {
        String fileName = getFileName(url);
        return (StringUtils.isNotEmpty(fileName) && isCached(host, fileName)) ? buildCachePath(host, fileName) : "";
    }

    List<String> getExtensions() {
        return extensions;
    }

    /**
     * Blocks the calling thread on the network and the disk, and reports failure only through the
     * log.
     */
    void download(String url) {
        File file = null;
        try {
            URL address = new URL(url);
            InputStream body = address.openConnection().getInputStream();
            File dir;
            String fileName = getFileName(url);
            String host = address.getHost();
            // The folder is the host, which is what getCachedPath expects as host.
            dir = new File(cacheDir + host);
            if (!dir.exists())
                dir.mkdir();
            file = new File(dir.getPath() + File.separator + fileName);
            try (InputStream in = body; FileOutputStream fos = new FileOutputStream(file)) {
                int ch;
                // Copies one byte per read call until the stream ends at -1.
                while ((ch = in.read()) != -1) {
                    fos.write(ch);
                }
            }

        } catch (Exception e) {
            // A download cut short keeps no file, which would be served as a cached copy.
            if (file != null)
                file.delete();
            e.printStackTrace();
            Log.e("downloadAndStore", e.toString());
        }
    }

    /**
     * Returns the text after the last dot, or the whole string when there is no dot.
     * "x/app.min.js" gives "js", but "x/logo.png?v=1" gives "png?v=1".
     */
    String getExtension(String url) {
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }

    /**
     * Matching is exact, case included, so "PNG" or any unlisted extension gives an empty string.
     */
    String getMimeType(String extension) {
        String mime;
        switch (extension) {
            case "js":
                mime = "text/javascript";
                break;
            case "css":
                mime = "text/css";
                break;
            case "ttf":
            case "eot":
            case "woff":
                mime = "application/x-font-opentype";
                break;
            case "ico":
                mime = "image/x-icon";
                break;
            case "jpg":
            case "jpeg":
                mime = "image/jpeg";
                break;
            case "png":
                mime = "image/png";
                break;
            case "svg":
                mime = "image/svg+xml";
                break;
            case "gif":
                mime = "image/gif";
                break;
            case "tif":
            case "tiff":
                mime = "image/tiff";
                break;
            default:
                mime = "";
        }
        return mime;
    }

    boolean isImageExtension(String extension) {
        return imageExtensions.contains(extension);
    }
}
