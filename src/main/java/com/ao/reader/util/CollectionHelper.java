/*
 * Wraps a collection for null skipping, joining, null-aware membership tests and in-place
 * duplicate removal. The array constructor copies into a new ArrayList. The collection constructor
 * keeps the caller's reference, so removeDuplicate then changes the caller's own collection.
 */
package com.ao.reader.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CollectionHelper {
    private Collection coll;

    /**
     * A null array gives an empty list rather than a null collection.
     */
    public CollectionHelper(Object[] coll) {
        this.coll = new ArrayList();
        if (coll != null) {
            this.coll.addAll(Arrays.asList(coll));
        }
    }

    public CollectionHelper(Collection coll) {
        this.coll = coll;
    }

    public Collection skipNull() {
        Collection<Object> result = new ArrayList<>();
        if (this.coll != null) {
            for (Object obj : this.coll) {
                if (obj != null) {
                    result.add(obj);
                }
            }
        }
        return result;
    }

    public String join(String seperator) {
        if (this.coll == null || this.coll.size() == 0) {
            return "";
        }
        return join(seperator, false);
    }

    /**
     * Example: [a, null, b] with "," builds "a,null,b," and drops the trailing separator to give
     * "a,null,b"; with skipNull true it gives "a,b".
     */
    public String join(String seperator, boolean skipNull) {
        Collection collection;
        if (this.coll == null || this.coll.size() == 0) {
            return "";
        }
        if (skipNull) {
            collection = skipNull();
        } else {
            collection = this.coll;
        }
        if (collection.size() == 0) {
            return "";
        }
        int buffSize = 0;
        // Each element is counted as the text append gives it ("null" for null) to presize the
        // buffer.
        for (Object str : collection) {
            buffSize += String.valueOf(str).length();
        }
        StringBuilder buff = new StringBuilder(String.valueOf(seperator).length() * collection.size() + buffSize);
        for (Object str : collection) {
            buff.append(str).append(seperator);
        }
        // A null separator is appended as the four characters "null", so four characters are cut
        // from the end.
        return buff.substring(0, buff.length() - (seperator == null ? 4 : seperator.length()));
    }

    public boolean include(Object obj) {
        boolean result = false;
        Iterator it = this.coll.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object item = it.next();
            // Nulls match only each other, so include(null) is true only when the collection holds
            // a null.
            if (item == null || obj == null) {
                result = item == obj;
            } else {
                result = item.equals(obj);
            }
            if (result) {
                return true;
            }
        }
        return result;
    }

    public boolean exclude(Object obj) {
        return !include(obj);
    }

    /**
     * Needs a collection that supports clear and addAll; afterwards the order follows the
     * HashSet's iteration, not the original order.
     */
    public Collection removeDuplicate() {
        Set set = new HashSet(this.coll);
        this.coll.clear();
        this.coll.addAll(set);
        return this.coll;
    }
}
