/*
 * Static helpers that set a job's required network request and cast an object to an image decoder
 * source.
 */
package app.compat;

import android.app.job.JobInfo;
import android.graphics.ImageDecoder;
import android.net.NetworkRequest;

public final class NetworkCompat {
    public static void applyNetworkRequest(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void toImageSource(Object value) {
        ImageDecoder.Source source = (ImageDecoder.Source) value;
    }
}
