package binding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralatec.background.imager.eraser.R
import com.google.android.material.card.MaterialCardView

/** View binding of layout save_img (the result screen). */
class SaveImgBinding private constructor(val root: ConstraintLayout) {
    val cardView: ImageView = root.findViewById(R.id.cardView)!!
    val bgBackBtn: TextView = root.findViewById(R.id.bgBackBtn)!!
    val sendCard: MaterialCardView = root.findViewById(R.id.sendCard)!!
    val editCard: MaterialCardView = root.findViewById(R.id.editCard)!!
    val delCard: MaterialCardView = root.findViewById(R.id.delCard)!!
    val downloadCard: MaterialCardView = root.findViewById(R.id.downloadCard)!!
    val delCardImg: ImageView = root.findViewById(R.id.delCardImg)!!
    val downloadCardImg: ImageView = root.findViewById(R.id.downloadCardImg)!!
    val delCardTxt: TextView = root.findViewById(R.id.delCardTxt)!!
    val downloadCardTxt: TextView = root.findViewById(R.id.downloadCardTxt)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            SaveImgBinding(inflater.inflate(R.layout.save_img, null, false) as ConstraintLayout)
    }
}
