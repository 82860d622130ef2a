package app.widget;

import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

import com.bralatec.background.imager.eraser.customViews.CustomCardView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fields are typed Object so that both constructors can fill them. visit only works on an instance
 * from the no-argument constructor, because it casts edges to SimpleArrayMap.
 */
public final class DependencyGraph {

    public final Object visiting;
    public final Object edges;

    public final Object sorted;
    public final Object cache;

    public DependencyGraph() {
        this.cache = new Pools.SimplePool<ArrayList>(10);
        this.edges = new SimpleArrayMap<>();
        this.sorted = new ArrayList();
        this.visiting = new HashSet();
    }

    /**
     * Depth-first post-order walk: a node is appended to sortResult after all of its dependencies.
     * For example, edges A→[B] and B→[C] give [C, B, A]. onPath holds the nodes on the current
     * path.
     */
    public final void visit(Object node, ArrayList sortResult, HashSet onPath) {
        // Nodes already emitted are skipped, so a shared dependency appears once.
        if (sortResult.contains(node)) {
            return;
        }
        // Reaching a node that is still on the current path means there is a cycle.
        if (onPath.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        onPath.add(node);
        ArrayList dependencies = (ArrayList) ((SimpleArrayMap) this.edges).getOrDefault(node, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visit(dependencies.get(i), sortResult, onPath);
            }
        }
        // Leaving the path lets another branch reach this node later without a false cycle.
        onPath.remove(node);
        sortResult.add(node);
    }

    public DependencyGraph(ConstraintLayout constraintLayout, TextView textView, RecyclerView recyclerView, CustomCardView customCardView) {
        this.cache = constraintLayout;
        this.edges = textView;
        this.sorted = recyclerView;
        this.visiting = customCardView;
    }
}
