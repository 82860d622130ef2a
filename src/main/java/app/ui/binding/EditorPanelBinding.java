/*
 * Holds final references to a 39-view editor screen: fourteen MaterialCardViews, nine ImageViews,
 * four RecyclerViews, seven TextViews, two panel layouts, an UltraEditText and two
 * CustomConstraintLayouts. The constructor only copies arguments into fields, each field taking
 * the parameter of the same name except root, which takes rootView. Views must already be found by
 * the caller.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.bralatec.background.imager.eraser.customViews.CustomConstraintLayout;
import com.bralatec.background.imager.eraser.customViews.UltraEditText;

public final class EditorPanelBinding {
    /**
     * Cards are passed 2nd (cardA), 6th (cardB), 8th (cardC), 11th (cardD), 15th (cardE), 17th
     * (cardF), 19th (cardG), 21st (cardH), 24th and 25th (cardI, cardJ), 28th and 29th (cardK,
     * cardL), 34th (cardM) and 38th (cardN).
     */
    @NonNull
    public final MaterialCardView cardA;
    @NonNull
    public final MaterialCardView cardB;
    @NonNull
    public final MaterialCardView cardC;
    @NonNull
    public final MaterialCardView cardD;
    @NonNull
    public final MaterialCardView cardE;
    @NonNull
    public final MaterialCardView cardF;
    @NonNull
    public final MaterialCardView cardG;
    @NonNull
    public final MaterialCardView cardH;
    @NonNull
    public final MaterialCardView cardI;
    @NonNull
    public final MaterialCardView cardJ;
    @NonNull
    public final MaterialCardView cardK;
    @NonNull
    public final MaterialCardView cardL;
    @NonNull
    public final MaterialCardView cardM;
    @NonNull
    public final MaterialCardView cardN;
    /**
     * Receives the first constructor argument. secondRoot shares its CustomConstraintLayout type
     * and arrives 37th, so swapping the two still compiles.
     */
    @NonNull
    public final CustomConstraintLayout root;
    /**
     * The ImageViews arrive 3rd (imageA), 7th (imageB), 12th (imageC), 18th (imageD), 20th
     * (imageE), 22nd (imageF), 30th (imageG), 35th (imageH) and 39th (imageI), the last argument.
     */
    @NonNull
    public final ImageView imageA;
    @NonNull
    public final ImageView imageB;
    @NonNull
    public final ImageView imageC;
    @NonNull
    public final ImageView imageD;
    @NonNull
    public final ImageView imageE;
    @NonNull
    public final ImageView imageF;
    @NonNull
    public final ImageView imageG;
    @NonNull
    public final ImageView imageH;
    @NonNull
    public final ImageView imageI;
    /**
     * The four RecyclerViews arrive 4th (listA), 9th (listB), 13th (listC) and 31st (listD), in
     * the same letter order as their fields.
     */
    @NonNull
    public final RecyclerView listA;
    @NonNull
    public final RecyclerView listB;
    @NonNull
    public final RecyclerView listC;
    @NonNull
    public final RecyclerView listD;
    /**
     * The seven TextViews come 5th (labelA), 14th (labelB), 23rd (labelC), 26th and 27th (labelD,
     * labelE), 32nd (labelF) and 36th (titleA).
     */
    @NonNull
    public final TextView labelA;
    @NonNull
    public final TextView labelB;
    @NonNull
    public final TextView labelC;
    @NonNull
    public final TextView labelD;
    @NonNull
    public final TextView labelE;
    @NonNull
    public final TextView labelF;
    @NonNull
    public final TextView titleA;
    /**
     * panelA and panelB are both ConstraintLayout, passed 10th and 16th.
     */
    @NonNull
    public final ConstraintLayout panelA;
    @NonNull
    public final ConstraintLayout panelB;
    /**
     * The single UltraEditText is the 33rd argument, so it is the only field here whose type alone
     * fixes its position.
     */
    @NonNull
    public final UltraEditText editText;
    @NonNull
    public final CustomConstraintLayout secondRoot;

    /**
     * Parameters interleave cards, images, lists and labels in layout order. With fourteen
     * MaterialCardView and nine ImageView arguments, a swapped pair compiles without error and
     * binds the wrong views, so any change to this list must be matched by every caller.
     */
    public EditorPanelBinding(@NonNull CustomConstraintLayout rootView,
                              @NonNull MaterialCardView cardA,
                              @NonNull ImageView imageA,
                              @NonNull RecyclerView listA,
                              @NonNull TextView labelA,
                              @NonNull MaterialCardView cardB,
                              @NonNull ImageView imageB,
                              @NonNull MaterialCardView cardC,
                              @NonNull RecyclerView listB,
                              @NonNull ConstraintLayout panelA,
                              @NonNull MaterialCardView cardD,
                              @NonNull ImageView imageC,
                              @NonNull RecyclerView listC,
                              @NonNull TextView labelB,
                              @NonNull MaterialCardView cardE,
                              @NonNull ConstraintLayout panelB,
                              @NonNull MaterialCardView cardF,
                              @NonNull ImageView imageD,
                              @NonNull MaterialCardView cardG,
                              @NonNull ImageView imageE,
                              @NonNull MaterialCardView cardH,
                              @NonNull ImageView imageF,
                              @NonNull TextView labelC,
                              @NonNull MaterialCardView cardI,
                              @NonNull MaterialCardView cardJ,
                              @NonNull TextView labelD,
                              @NonNull TextView labelE,
                              @NonNull MaterialCardView cardK,
                              @NonNull MaterialCardView cardL,
                              @NonNull ImageView imageG,
                              @NonNull RecyclerView listD,
                              @NonNull TextView labelF,
                              @NonNull UltraEditText editText,
                              @NonNull MaterialCardView cardM,
                              @NonNull ImageView imageH,
                              @NonNull TextView titleA,
                              @NonNull CustomConstraintLayout secondRoot,
                              @NonNull MaterialCardView cardN,
                              @NonNull ImageView imageI)
    {
        this.cardA = cardA;
        this.cardB = cardB;
        this.cardC = cardC;
        this.cardD = cardD;
        this.cardE = cardE;
        this.cardF = cardF;
        this.cardG = cardG;
        this.cardH = cardH;
        this.cardI = cardI;
        this.cardJ = cardJ;
        this.cardK = cardK;
        this.cardL = cardL;
        this.cardM = cardM;
        this.cardN = cardN;
        this.root = rootView;
        this.imageA = imageA;
        this.imageB = imageB;
        this.imageC = imageC;
        this.imageD = imageD;
        this.imageE = imageE;
        this.imageF = imageF;
        this.imageG = imageG;
        this.imageH = imageH;
        this.imageI = imageI;
        this.listA = listA;
        this.listB = listB;
        this.listC = listC;
        this.listD = listD;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
        this.labelD = labelD;
        this.labelE = labelE;
        this.labelF = labelF;
        this.titleA = titleA;
        this.panelA = panelA;
        this.panelB = panelB;
        this.editText = editText;
        this.secondRoot = secondRoot;
    }
}
