/*
 * Static wrappers that build a job trigger content URI and an all-zero media crypto pattern, wrap
 * a collection in a spliterator, and forward client certificate checks with an SSL engine to an
 * extended trust manager.
 */
package app.compat;

import android.app.job.JobInfo;
import android.media.MediaCodec;
import android.net.Uri;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

public final class JobApi {
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static MediaCodec.CryptoInfo.Pattern createCryptoPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * The NONNULL and IMMUTABLE flags are declared, not checked, so the collection must hold no
     * nulls and stay unchanged during traversal.
     */
    public static Spliterator spliteratorOf(Collection collection) {
        // The spliterator takes its size from the collection.
        return Spliterators.spliterator(collection, Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE);
    }

    public static void checkClientTrusted(X509ExtendedTrustManager trustManager, X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType, engine);
    }
}
