package history

import android.graphics.Paint
import android.graphics.Path
import operation.OperationMode

/** One undo step: the recorded change (EraseStroke, LassoEvent, ShapeEvent, MagicResult, AutoResult) and its tool. */
class HistoryEntry(@JvmField val change: Any?, @JvmField val mode: OperationMode)

/** An erase stroke in bitmap pixels, replayed by drawing [path] with [paint]. */
class EraseStroke(@JvmField val path: Path, @JvmField val paint: Paint)
