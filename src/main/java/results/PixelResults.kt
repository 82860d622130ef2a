package results

/** The work bitmap's pixels after a magic wand tap. */
class MagicResult(@JvmField val pixels: IntArray)

/** The work bitmap's pixels after the auto remover. */
class AutoResult(@JvmField val pixels: IntArray)
