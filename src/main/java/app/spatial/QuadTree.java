/*
 * Point quadtree that stores items by their location and answers rectangular range queries. add
 * passes items inside the root bounds to insert, which goes down to a leaf. A leaf that holds more
 * than 50 items below depth 40 splits into four quadrants. query visits only the nodes that
 * intersect the search envelope.
 */
package app.spatial;

import app.geometry.Envelope;
import app.geometry.Point2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QuadTree<T extends QuadTree.Bounded> {

    private final Envelope bounds;
    private final int depth;

    /**
     * Null until the first insert and set back to null on split, so only leaves hold items.
     */
    private Set<T> items;
    /**
     * Null for a leaf; after a split it holds four children in the order low-y/low-x,
     * low-y/high-x, high-y/low-x, high-y/high-x.
     */
    private List<QuadTree<T>> children = null;

    public QuadTree(final Envelope bounds) {
        this(bounds, 0);
    }

    private QuadTree(final double minX, final double maxX,
                     final double minY, final double maxY,
                     final int depth) {
        this(new Envelope(minX, maxX, minY, maxY), depth);
    }

    private QuadTree(final Envelope bounds, final int level) {
        this.bounds = bounds;
        this.depth = level;
    }

    private void insert(final double x, final double y, final T item) {
        if (this.children != null) {
            // The tests use strict less-than, so a point exactly on a midline goes to the higher
            // quadrant.
            if (y < this.bounds.midY) {
                if (x < this.bounds.midX) {
                    this.children.get(0).insert(x, y, item);
                } else {
                    this.children.get(1).insert(x, y, item);
                }
            } else {
                if (x < this.bounds.midX) {
                    this.children.get(2).insert(x, y, item);
                } else {
                    this.children.get(3).insert(x, y, item);
                }
            }
            return;
        }

        if (items == null) {
            items = new LinkedHashSet<>();
        }

        // Because items is a set, an item equal to one already stored is not added again.
        this.items.add(item);
        // The depth cap stops endless splitting when more than 50 items share one location.
        if (this.items.size() > 50 && this.depth < 40) {
            split();
        }
    }

    private void collect(final Envelope query, final Collection<T> sink) {
        if (!this.bounds.intersects(query)) return;

        if (this.children != null) {
            for (final QuadTree<T> child : this.children) {
                child.collect(query, sink);
            }
        } else if (this.items != null) {
            // When the query covers the whole node, all its items are added without checking each
            // point.
            if (query.containsEnvelope(this.bounds)) {
                sink.addAll(this.items);
            } else {
                for (final T item : this.items) {
                    if (query.containsPoint(item.getLocation())) {
                        sink.add(item);
                    }
                }
            }
        }
    }

    // Splits this node into four quadrants around its midpoint and moves the items down.
    private void split() {
        this.children = new ArrayList<>(4);
        this.children.add(new QuadTree<>(this.bounds.minX, this.bounds.midX, this.bounds.minY, this.bounds.midY, this.depth + 1));
        this.children.add(new QuadTree<>(this.bounds.midX, this.bounds.maxX, this.bounds.minY, this.bounds.midY, this.depth + 1));
        this.children.add(new QuadTree<>(this.bounds.minX, this.bounds.midX, this.bounds.midY, this.bounds.maxY, this.depth + 1));
        this.children.add(new QuadTree<>(this.bounds.midX, this.bounds.maxX, this.bounds.midY, this.bounds.maxY, this.depth + 1));

        final Set<T> oldItems = this.items;
        // With children already set, each reinserted item goes down to a quadrant, and this node
        // stops holding items.
        this.items = null;

        for (final T item : oldItems) {
            final Point2 location = item.getLocation();
            insert(location.xCoordinate, location.yCoordinate, item);
        }
    }

    public void add(final T item) {
        Point2 location = item.getLocation();

        // Items whose location is outside the root bounds are dropped without notice.
        if (this.bounds.contains(location.xCoordinate, location.yCoordinate)) {
            insert(location.xCoordinate, location.yCoordinate, item);
        }
    }

    public Collection<T> query(final Envelope searchBounds) {
        // Each call returns a new list, ordered by child order and by insertion order within each
        // leaf.
        final List<T> results = new ArrayList<>();
        collect(searchBounds, results);
        return results;
    }

    public interface Bounded {
        Point2 getLocation();
    }
}
