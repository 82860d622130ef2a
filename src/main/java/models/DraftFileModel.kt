package models

/** One row of the drafts gallery: [draft] is the path handed to BgImgActivity as "draft". */
class DraftFileModel(@JvmField val info: Info, @JvmField val draft: String) {
    /** Where the draft lives on disk; deleting the row deletes this file. */
    class Info(val draftPath: String)
}
