/*
 * Static wrappers that return the ICU UTC time zone, add a content-URI trigger to a job builder,
 * and forward server certificate checks with a socket to an extended trust manager; doNothing has
 * an empty body.
 */
package app.compat;

import android.app.job.JobInfo;
import android.icu.util.TimeZone;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509ExtendedTrustManager;

public final class JobCompat {
    public static TimeZone getUtcTimeZone() {
        // This is ICU's TimeZone, not java.util's.
        return TimeZone.getTimeZone("UTC");
    }

    public static void doNothing() {
    }

    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }

    public static void checkServerTrusted(X509ExtendedTrustManager trustManager, X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType, socket);
    }
}
