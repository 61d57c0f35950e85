package evvidor.Browser;

import android.net.Uri;
import android.util.Log;

import d.c.b.a.d_2;
import d.c.g.a.a.c_2;
import d.c.j.d.j;
import d.c.j.d.u;
import d.c.j.m.a;
import d.c.j.m.b_2;

import java.io.InputStream;

final class ImageFetcher {

    private static final String TAG = "m";

    /**
     * Returns null on a miss, after starting a background prefetch so a later call can hit. Any
     * error also yields null.
     */
    private static InputStream fetchFromDiskCache(d_2 keyUri, a request) {
        try {
            final d.c.a.a resource = d.c.j.f.k.o().h()
                    .c(keyUri);
            if (resource == null) {
                prefetchImage(request);
                return null;
            }
            return resource.a();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Tries the resource lookup by cache key first, then the disk cache. Null means the image is
     * not available yet, so callers must handle it.
     */
    static InputStream fetchImageStream(String url, boolean prefetch) {
        b_2 requestBuilder = b_2.b(Uri.parse(url));
        requestBuilder.b(false);
        requestBuilder.a(false);
        requestBuilder.a(d.c.j.e.d_2.HIGH);
        requestBuilder.a(a.b_2.FULL_FETCH);
        requestBuilder.a(a.a_2.DEFAULT);
        a imageRequest = requestBuilder.a();

        if (prefetch)
            c_2.a().a(imageRequest);

        // Both lookups depend on the built request.
        if (imageRequest != null) {
            try {
                final d_2 key =
                        j.a()
                                .c(imageRequest, null);

                final d.c.j.k.d_2 resource =
                        u.a().b(key);

                return resource != null ? resource.m() : fetchFromDiskCache(key,
                        imageRequest);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    private static void prefetchImage(final a request) {
        c_2.a()
                .a(request.p())
                .a(new d.c.e.b_2<Boolean>() {
                    @Override
                    protected void e(d.c.e.c_2<Boolean> dataSource) {
                        Log.e(TAG, "Download Failed");
                    }

                    @Override
                    protected void f(d.c.e.c_2<Boolean> dataSource) {
                        // Results that are not final are ignored; only the finished value is acted
                        // on.
                        if (!dataSource.d()) {
                            return;
                        }
                        Boolean result = dataSource.b();

                        if (result != null) {
                            if (!result) {
                                c_2.a()
                                        .b(request, false);
                                c_2.a().a(request, true);
                            }
                        }
                    }
                }, new d.c.j.f.b_2(Runtime.getRuntime().availableProcessors()).e());
    }
}
