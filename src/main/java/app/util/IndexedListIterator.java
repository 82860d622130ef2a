package app.util;

import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

/**
 * A list iterator over a sequence of known size whose elements are fetched by index
 * through {@link #get(int)}.
 */
public abstract class IndexedListIterator extends UnmodifiableListIterator<Object> {

    /**
     * Fixed at construction and never rechecked against the source behind get.
     */
    public final int size;
    /**
     * Always between 0 and size inclusive; it sits between elements, not on one.
     */
    public int cursor;

    /**
     * Returns the element with the specified index. This method is called by
     * {@link #next()} and {@link #previous()}.
     */
    public abstract Object get(int index);

    /**
     * Constructs an iterator across a sequence of the given size whose initial
     * cursor position is {@code position}. The cursor position indicates the
     * index of the first element that would be returned by a call to {@link #next()}. 
     * Calls to {@link #previous()} would return the element with index {@code position - 1}.
     *
     * @throws IndexOutOfBoundsException if {@code position} is negative or
     * is greater than {@code size}
     */
    public IndexedListIterator(int size, int position) {
        // A position equal to size is allowed and starts the iterator at the end, where hasNext is
        // false.
        if (position >= 0 && position <= size) {
            this.size = size;
            this.cursor = position;
        } else {
            throw new IndexOutOfBoundsException(IndexMessages.positionIndexMessage(position, size, "index"));
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if(!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Post-increment returns the element at the cursor and then moves past it.
            return this.get(this.cursor++);
        }
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if(!this.hasPrevious()) {
            throw new NoSuchElementException();
        } else {
            // Pre-decrement moves back first, so next followed by previous returns the same
            // element twice.
            return this.get(--this.cursor);
        }
    }

    @Override
    public final int previousIndex() {
        // Returns -1 at the start, where there is no previous element.
        return this.cursor - 1;
    }
}
