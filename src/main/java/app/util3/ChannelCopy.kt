package app.util3

import android.annotation.SuppressLint
import android.os.Build
import java.io.IOException
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.channels.ReadableByteChannel

@SuppressLint("LambdaLast")
@Throws(IOException::class)
fun copyChannel(input: ReadableByteChannel, output: FileChannel) {
    try {
        // API 23 and below copy through streams in 4 KiB chunks. Newer versions transfer from
        // position 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val inputStream = Channels.newInputStream(input)
            val out = Channels.newOutputStream(output)
            val buffer = ByteArray(4096)
            var length = inputStream.read(buffer)
            while (length > 0) {
                out.write(buffer, 0, length)
                length = inputStream.read(buffer)
            }
        } else {
            output.transferFrom(input, 0, Long.MAX_VALUE)
        }
        // Flushes content but not metadata. The finally block closes both channels even when
        // copying throws.
        output.force(false)
    } finally {
        input.close()
        output.close()
    }
}
