/*
 * Robolectric checks of small helpers: lenient formatting, index-based list iteration, table
 * entries that track their key, a byte counter, emoji metadata read from a hand-built font, a
 * keyed session store and dependency ordering. Each test builds its own objects, so no state is
 * shared between tests. The font test writes its bytes to a temporary file and maps it read-only,
 * then compares the span's width with a value derived from the paint's own metrics.
 */
package app

import android.graphics.Paint
import android.graphics.Typeface
import androidx.collection.SimpleArrayMap
import app.compat.GlyphMetadata
import app.compat.GlyphSource
import app.compat.MetadataReader
import app.compat.TypefaceEmojiSpan
import app.session.ScopedEntry
import app.session.SessionStore
import app.util.ByteCounter
import app.util.HashTable
import app.util.IndexedListIterator
import app.util.LenientFormat
import app.util.TableEntry
import app.widget.DependencyGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

@RunWith(RobolectricTestRunner::class)
class LibraryHelpersTest {

    @Test
    fun formatsWithTooFewAndTooManyArguments() {
        // With too few arguments the extra %s stays as written; extra arguments are appended in
        // brackets, with null written as null.
        assertEquals("a and %s", LenientFormat.format("%s and %s", "a"))
        assertEquals("a [null, 2]", LenientFormat.format("%s", "a", null, 2))
    }

    @Test
    fun iteratesByIndexAndRejectsBadPositions() {
        val items = listOf("x", "y")
        // The first argument is the size and the second the start position, as the error message
        // below shows; previous after reaching the end returns the last item again.
        val iterator = object : IndexedListIterator(2, 0) {
            override fun get(index: Int): Any = items[index]
        }
        assertEquals("x", iterator.next())
        assertEquals("y", iterator.next())
        assertEquals(false, iterator.hasNext())
        assertEquals("y", iterator.previous())
        assertThrows<UnsupportedOperationException> { iterator.set("z") }
        val error = assertThrows<IndexOutOfBoundsException> {
            object : IndexedListIterator(2, 3) {
                override fun get(index: Int): Any = items[index]
            }
        }
        assertEquals("index (3) must not be greater than size (2)", error.message)
    }

    @Test
    fun entriesFollowTheirKeyAndSetThroughTheTable() {
        val table = HashTable()
        table.put("a", 1)
        table.put("b", 2)
        table.put("c", 3)
        // Entries are created by slot, but the assertions show they follow their key once the
        // removal moves "c" from slot 2 to slot 0.
        val a = TableEntry(table, 0)
        val c = TableEntry(table, 2)
        table.remove("a") // "c" moves into slot 0
        assertEquals(3, c.value)
        assertNull(a.value)
        assertNull(a.setValue(9)) // a removed key is put back
        assertEquals(9, table.valueArray()[table.indexOf("a")])
        assertEquals(3, c.setValue(4))
        assertEquals(4, table.valueArray()[table.indexOf("c")])
    }

    @Test
    fun countsBytesAndRejectsOverflowingRanges() {
        val counter = ByteCounter()
        // The single write counts one byte, the full array five and the offset write only its
        // length of three, giving 9.
        counter.write(7)
        counter.write(ByteArray(5))
        counter.write(ByteArray(5), 1, 3)
        assertEquals(9L, counter.count)
        // 1 + Int.MAX_VALUE overflows an int, and the range check is expected to catch that rather
        // than let a negative end pass.
        assertThrows<IndexOutOfBoundsException> { counter.write(ByteArray(5), 1, Int.MAX_VALUE) }
    }

    @Test
    fun readsEmojiMetadataFromAFontTableAndSizesTheSpan() {
        val file = File.createTempFile("emoji", ".ttf").apply { writeBytes(fontWithOneGlyph(60, 100)) }
        val mapped = FileChannel.open(file.toPath()).use { it.map(FileChannel.MapMode.READ_ONLY, 0, file.length()) }
        val list = MetadataReader.readMetadata(mapped)
        val span = TypefaceEmojiSpan(GlyphMetadata(GlyphSource(Typeface.DEFAULT, list, charArrayOf('a', 'b')), 0))
        val paint = Paint().apply { textSize = 40f }
        val metrics = paint.fontMetricsInt
        val height = Math.abs(metrics.descent - metrics.ascent)
        // The expected width scales the glyph width 60 by the font height over the glyph height
        // 100; with a font height of 50 that is 60 × 0.5 = 30.
        assertEquals((60 * (height / 100f)).toInt(), span.getSize(paint, "", 0, 0, null))
    }

    @Test
    fun keepsOneCounterPerScopeAndName() {
        // s2 is put without setting count, and findStored returns it with 0; putting another s1
        // "opens" entry replaces the stored one.
        val store = SessionStore(false)
        store.put(ScopedEntry("s1", "opens", 1).apply { count = 2 })
        store.put(ScopedEntry("s2", "opens", 1))
        assertEquals(2, store.find("s1", "opens").count)
        assertEquals(0, store.findStored(ScopedEntry("s2", "opens", 1)).count)
        val replacement = ScopedEntry("s1", "opens", 1)
        store.put(replacement)
        assertSame(replacement, store.find("s1", "opens"))
    }

    @Test
    fun ordersDependenciesFirstAndRejectsCycles() {
        val graph = DependencyGraph()
        @Suppress("UNCHECKED_CAST")
        val edges = graph.edges as SimpleArrayMap<Any, ArrayList<Any>>
        edges.put("A", arrayListOf("B", "C"))
        edges.put("B", arrayListOf("C"))
        val order = ArrayList<Any>()
        // Depth-first: a node is appended after everything it depends on, and C, reached from both
        // A and B, appears once.
        graph.visit("A", order, HashSet<Any>())
        assertEquals(listOf("C", "B", "A"), order)
        edges.put("C", arrayListOf("A"))
        // C → A closes the cycle A → B → C → A; a fresh list and set are passed, so nothing from
        // the first visit carries over.
        assertThrows<RuntimeException> { graph.visit("A", ArrayList<Any>(), HashSet<Any>()) }
    }

    private inline fun <reified T : Throwable> assertThrows(crossinline block: () -> Unit): T =
        org.junit.Assert.assertThrows(T::class.java) { block() }

    /** An sfnt font holding only a "meta" table whose "Emji" data is a one-glyph metadata list. */
    private fun fontWithOneGlyph(width: Int, height: Int): ByteArray {
        val font = ByteBuffer.allocate(108)
        font.putInt(0x00010000).putShort(1).putShort(0).putShort(0).putShort(0)
        font.putInt(0x6D657461).putInt(0).putInt(28).putInt(80) // the "meta" table at 28
        font.putInt(1).putInt(0).putInt(0).putInt(1) // version, flags, reserved, one data map
        font.putInt(0x456D6A69).putInt(28).putInt(52) // "Emji" at meta + 28 = 56
        // Everything before position 56 is big-endian, ByteBuffer's default and the sfnt order;
        // the slice starts where the "Emji" data begins and is written little-endian for the
        // metadata list.
        val flat = font.slice().order(ByteOrder.LITTLE_ENDIAN)
        flat.putInt(12) // root table at 12
        flat.putShort(8).putShort(8).putShort(0).putShort(4) // list vtable: field 1 at +4
        flat.putInt(8).putInt(4) // list table: vtable 8 back, vector 4 ahead
        flat.putInt(1).putInt(20) // vector of one table, 20 ahead
        flat.putShort(16).putShort(8) // glyph vtable: width at +4, height at +6
        repeat(4) { flat.putShort(0) }
        flat.putShort(4).putShort(6)
        flat.putInt(16).putShort(width.toShort()).putShort(height.toShort())
        return font.array()
    }
}
