/*
 * Kotlin Function1 that takes a ToolItem, maps its type to an EditorMode by the type's ordinal,
 * and calls owner.openTool. Only ordinals 4, 8, 10, 12, 13, 14 and 17 open a tool; any other type
 * returns Unit and does nothing. COLLAGE is the one mode opened with true as the second argument.
 */
package app.editor.ui;

import com.bralatec.background.imager.eraser.modelClass.ToolItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import model.EditorMode;

public final class ToolSelectAction extends Lambda implements Function1 {
    public final MainFragment owner;

    public ToolSelectAction(MainFragment mainFragment) {
        // super(1) records an arity of one argument for the Lambda.
        super(1);
        this.owner = mainFragment;
    }

    @Override
    public Object invoke(Object tool) {
        ToolItem item = (ToolItem) tool;
        // Throws if the argument is null; a non-ToolItem argument has already failed the cast with
        // ClassCastException.
        Intrinsics.checkNotNullParameter(item, "it");

        // Matching is done by ordinal, so reordering the type enum changes which item opens which
        // tool.
        switch (item.type.ordinal()) {
            case 4:
                EditorMode text = EditorMode.TEXT;
                this.owner.openTool(text, false);
                break;
            case 8:
                EditorMode magic = EditorMode.MAGIC;
                this.owner.openTool(magic, false);
                break;
            case 10:
                EditorMode auto = EditorMode.AUTO;
                this.owner.openTool(auto, false);
                break;
            case 12:
                EditorMode frame = EditorMode.FRAME;
                this.owner.openTool(frame, false);
                break;
            case 13:
                EditorMode collage = EditorMode.COLLAGE;
                this.owner.openTool(collage, true);
                break;
            case 14:
                EditorMode crop = EditorMode.CROP;
                this.owner.openTool(crop, false);
                break;
            case 17:
                EditorMode filter = EditorMode.FILTER;
                this.owner.openTool(filter, false);
                break;
        }

        // Every path returns Unit.INSTANCE, which is the result a Kotlin function with no value
        // must return.
        return Unit.INSTANCE;
    }
}
