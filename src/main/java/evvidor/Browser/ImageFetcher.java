/*
 * Returns an InputStream of a URL's encoded image bytes from Fresco's caches, without waiting on
 * the network. It looks in the staging area first and then in the main disk cache. On a disk miss
 * it returns null and starts an asynchronous check, which prefetches the image into the bitmap and
 * disk caches only if it is absent, so a later call for the same URL can succeed. Callers must
 * handle null.
 */
package evvidor.Browser;

import android.net.Uri;
import android.util.Log;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.StagingArea;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.InputStream;

final class ImageFetcher {

    private static final String TAG = ImageFetcher.class.getSimpleName();

    /**
     * A null resource is a disk miss: a background prefetch starts and null is returned now, so
     * only a later call can get the bytes.
     */
    private static InputStream fetchFromDiskCache(CacheKey key, ImageRequest request) {
        try {
            final BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(key);
            if (resource == null) {
                prefetchImage(request);
                return null;
            }
            return resource.openStream();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return null;
        }
    }

    static InputStream fetchImageStream(String url, boolean prefetch) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setProgressiveRenderingEnabled(false);
        requestBuilder.setLocalThumbnailPreviewsEnabled(false);
        requestBuilder.setRequestPriority(Priority.HIGH);
        // FULL_FETCH as the lowest level lets this request reach the network when the prefetch
        // runs it.
        requestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        requestBuilder.setCacheChoice(ImageRequest.CacheChoice.DEFAULT);
        ImageRequest imageRequest = requestBuilder.build();

        if (prefetch)
            Fresco.getImagePipeline().isInDiskCache(imageRequest);

        if (imageRequest != null) {
            try {
                // The encoded-image key for this request, with no caller context; it is looked up
                // in the staging area and then the main disk cache.
                final CacheKey key =
                        DefaultCacheKeyFactory.getInstance()
                                .getEncodedCacheKey(imageRequest, null);

                final EncodedImage resource =
                        StagingArea.getInstance().get(key);

                // The staging area holds encoded images still being written to disk, so it is
                // checked before the disk cache.
                return resource != null ? resource.getInputStream() : fetchFromDiskCache(key,
                        imageRequest);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Asks the pipeline, on a background executor created for this call, whether the URI is on
     * disk. Only when the answer is false does it prefetch the request into the bitmap and disk
     * caches.
     */
    private static void prefetchImage(final ImageRequest request) {
        Fresco.getImagePipeline()
                .isInDiskCache(request.getSourceUri())
                .subscribe(new BaseDataSubscriber<Boolean>() {
                    @Override
                    protected void onFailureImpl(DataSource<Boolean> dataSource) {
                        Log.e(TAG, "Download Failed");
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                        // Only the final result is acted on; intermediate results return early.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        Boolean result = dataSource.getResult();

                        // A null result does nothing, and true means the image is already on disk.
                        if (result != null) {
                            if (!result) {
                                Fresco.getImagePipeline()
                                        .prefetchToBitmapCache(request, false);
                                Fresco.getImagePipeline().prefetchToDiskCache(request, true);
                            }
                        }
                    }
                }, new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors()).forBackgroundTasks());
    }
}
