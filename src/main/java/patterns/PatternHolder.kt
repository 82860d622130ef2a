package patterns

object PatternHolder {
    /** Matches what is not part of a number, e.g. the unit of a vector's "24.0dip" width. */
    val pattern = Regex("[^0-9.]")
}
