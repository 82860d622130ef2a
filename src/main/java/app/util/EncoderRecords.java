package app.util;

/*
 * The log records the encoders of this package take. Nothing creates them here, so they carry no
 * fields; each encoder only checks that it was given its own record type.
 */
final class FgRecord {
}

final class IgRecord {
}

final class LeRecord {
}

final class LgRecord {
}

final class MaRecord {
}

final class MdRecord {
}

final class MgRecord {
}

final class R0Record {
}

final class R1Record {
}
