package app.tamper

import java.io.InputStream

/**
 * Reads a resource's bytes. decode hands back what it is given: the scan decodes none of its
 * hidden resources.
 */
object ByteDecoder {

    /**
     * use closes the stream even when reading throws.
     */
    fun readBytes(input: InputStream): ByteArray = input.use { it.readBytes() }

    fun decode(bytes: ByteArray): ByteArray = bytes
}
