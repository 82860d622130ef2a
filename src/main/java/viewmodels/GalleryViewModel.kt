package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import models.DraftFileModel

/** Holds the drafts GalleryActivity lists; [scope] does the file work off the main thread. */
class GalleryViewModel : ViewModel() {
    @JvmField
    val files = MutableLiveData<List<DraftFileModel>>()

    @JvmField
    val scope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.IO)
}
