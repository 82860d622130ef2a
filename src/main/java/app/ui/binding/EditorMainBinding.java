/*
 * Holds final references to a 35-view editor screen: thirteen MaterialCardViews, eight ImageViews,
 * three RecyclerViews, six TextViews, two panel layouts, an UltraEditText and two
 * CustomConstraintLayouts. The constructor stores each argument in the field of the same name,
 * except rootView, which goes to root. No view is looked up here, so whoever builds the binding
 * must pass views already found in the layout.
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

public final class EditorMainBinding {
    /**
     * Cards are passed 2nd (cardA), then 6th, 8th, 11th, 13th, 15th and 17th (cardB to cardG),
     * then 20th and 21st (cardH, cardI), 24th and 25th (cardJ, cardK), 30th (cardL) and 34th
     * (cardTop).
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
    public final MaterialCardView cardTop;
    /**
     * Receives the first constructor argument. secondRoot has the same CustomConstraintLayout type
     * and arrives 33rd, so only its position tells the two apart.
     */
    @NonNull
    public final CustomConstraintLayout root;
    @NonNull
    public final MaterialCardView cardL;
    /**
     * The ImageViews arrive 3rd (iconA) and 7th (iconB), then 14th, 16th and 18th (iconC to
     * iconE), then 26th (iconF), 31st (iconG) and 35th (imageTop).
     */
    @NonNull
    public final ImageView iconA;
    @NonNull
    public final ImageView iconB;
    @NonNull
    public final ImageView iconC;
    @NonNull
    public final ImageView iconD;
    @NonNull
    public final ImageView iconE;
    @NonNull
    public final ImageView iconF;
    @NonNull
    public final ImageView iconG;
    @NonNull
    public final ImageView imageTop;
    /**
     * The three lists arrive 4th (listB), 9th (listC) and 27th (listTop). All are RecyclerView, so
     * their positions alone decide which field each one fills.
     */
    @NonNull
    public final RecyclerView listB;
    @NonNull
    public final RecyclerView listC;
    @NonNull
    public final RecyclerView listTop;
    /**
     * The six TextViews come 5th (labelA), 19th (labelB), 22nd (labelC), 23rd (labelD), 28th
     * (labelE) and 32nd (titleTop).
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
    public final TextView titleTop;
    /**
     * panelA and panelB are both ConstraintLayout, passed 10th and 12th with cardD between them.
     */
    @NonNull
    public final ConstraintLayout panelA;
    @NonNull
    public final ConstraintLayout panelB;
    @NonNull
    public final UltraEditText editText;
    @NonNull
    public final CustomConstraintLayout secondRoot;

    /**
     * Parameters mix types in layout order rather than grouping them. Because thirteen are
     * MaterialCardView and eight are ImageView, two swapped arguments still compile and silently
     * bind the wrong views, so check each position against this parameter list, not against the
     * field order above.
     */
    public EditorMainBinding(@NonNull CustomConstraintLayout rootView,
                             @NonNull MaterialCardView cardA,
                             @NonNull ImageView iconA,
                             @NonNull RecyclerView listB,
                             @NonNull TextView labelA,
                             @NonNull MaterialCardView cardB,
                             @NonNull ImageView iconB,
                             @NonNull MaterialCardView cardC,
                             @NonNull RecyclerView listC,
                             @NonNull ConstraintLayout panelA,
                             @NonNull MaterialCardView cardD,
                             @NonNull ConstraintLayout panelB,
                             @NonNull MaterialCardView cardE,
                             @NonNull ImageView iconC,
                             @NonNull MaterialCardView cardF,
                             @NonNull ImageView iconD,
                             @NonNull MaterialCardView cardG,
                             @NonNull ImageView iconE,
                             @NonNull TextView labelB,
                             @NonNull MaterialCardView cardH,
                             @NonNull MaterialCardView cardI,
                             @NonNull TextView labelC,
                             @NonNull TextView labelD,
                             @NonNull MaterialCardView cardJ,
                             @NonNull MaterialCardView cardK,
                             @NonNull ImageView iconF,
                             @NonNull RecyclerView listTop,
                             @NonNull TextView labelE,
                             @NonNull UltraEditText editText,
                             @NonNull MaterialCardView cardL,
                             @NonNull ImageView iconG,
                             @NonNull TextView titleTop,
                             @NonNull CustomConstraintLayout secondRoot,
                             @NonNull MaterialCardView cardTop,
                             @NonNull ImageView imageTop)
    {
        this.root = rootView;
        this.cardA = cardA;
        this.iconA = iconA;
        this.listB = listB;
        this.labelA = labelA;
        this.cardB = cardB;
        this.iconB = iconB;
        this.cardC = cardC;
        this.listC = listC;
        this.panelA = panelA;
        this.cardD = cardD;
        this.panelB = panelB;
        this.cardE = cardE;
        this.iconC = iconC;
        this.cardF = cardF;
        this.iconD = iconD;
        this.cardG = cardG;
        this.iconE = iconE;
        this.labelB = labelB;
        this.cardH = cardH;
        this.cardI = cardI;
        this.labelC = labelC;
        this.labelD = labelD;
        this.cardJ = cardJ;
        this.cardK = cardK;
        this.iconF = iconF;
        this.listTop = listTop;
        this.labelE = labelE;
        this.editText = editText;
        this.cardL = cardL;
        this.iconG = iconG;
        this.titleTop = titleTop;
        this.secondRoot = secondRoot;
        this.cardTop = cardTop;
        this.imageTop = imageTop;
    }
}
