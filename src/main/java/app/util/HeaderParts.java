package app.util;

/*
 * The parts a ParsedHeader is assembled from. They are only handed through, so they carry no
 * fields.
 */
final class VersionInfo {
}

final class BodyInfo {
}

final class Checksum {
}

final class Trailer {
}

final class Extras {
}
