package net.lorralin

import uh.z_2
import java.io.IOException

class Http2SettingsTask(
    name: String,
    private val reader: f_2.c_2,
    private val peerSettings: v_2
) : ri.a_2(name, true) {

    private val mergeSettings = false

    override fun a(): Long {
        var delta: Long
        var stream: Array<r_2>?

        run {
            val connection = this.reader.`this$0`
            var settings = this.peerSettings
            val settingsRef = z_2<v_2>()
            stream = null

            // The locks are taken A first, then connection; the write on A runs after the inner
            // lock is released but while A is still held.
            synchronized(connection.A) {
                synchronized(connection) {
                    val previousSettings = connection.u
                    // mergeSettings is always false, so a fresh v_2 gets b(previous) and then
                    // b(received).
                    if (!this.mergeSettings) {
                        val peerSettings = v_2()
                        peerSettings.b(previousSettings)
                        peerSettings.b(settings)
                        settings = peerSettings
                    }
                    settingsRef.c = settings
                    // For example, if a() goes from 100 to 150, delta is 50, and 50 is added to
                    // every stream's f.
                    delta = settings.a().toLong() - previousSettings.a()
                    // The streams are copied while the lock is held, so they can be updated after
                    // connection is released.
                    if (delta != 0L && connection.e.isNotEmpty()) {
                        stream = connection.e.values.toTypedArray()
                    }
                    connection.u = settingsRef.c

                    val name = " onSettings" + connection.f
                    connection.m.c(g_2(name, connection, settingsRef), 0L)
                }

                try {
                    connection.A.a(settingsRef.c)
                } catch (e: IOException) {
                    connection.b(e)
                }
            }
        }

        val streams = stream
        if (streams != null) {
            for (stream_ in streams) {
                synchronized(stream_) {
                    stream_.f += delta
                    // Waiters are woken only when delta is positive.
                    if (delta > 0) {
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        (stream_ as Object).notifyAll()
                    }
                }
            }
        }

        return -1L
    }

}
