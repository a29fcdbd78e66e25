package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDException;

import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

/**
 * QSortVisitor: implements an APITreeVisitor
 * and a QuickSort for the Resulting array
 * look at visit to see criteria for the resulting array
 */


class QSortVisitor implements APITreeVisitor {


    /**
     * SECONDARY strength in the given locale makes comparisons ignore case differences but still
     * count accents.
     */
    public QSortVisitor(XDClassSearchOptionsImp options, Locale currLocale) {
        _options = options;
        _list = new Vector();
        _collator = Collator.getInstance(currLocale);
        _collator.setStrength(Collator.SECONDARY);
    }

    //---------------------------------------------------------
    // adds the node to _list if it passes the filter rules
    //---------------------------------------------------------

    public boolean visit(XDClassImp node) {
        // A node whose match test throws is left out of the list. visit returns true in every
        // case.
        try {
            if (_options.isMatch(node)) {
                _list.addElement(node);
            }
        }
        catch (XDException e) {
            return true;
        }

        return true;
    }


    /**
     * In-place quicksort of a[lo0..hi0], both ends inclusive, ordered by getLabelForSort under the
     * collator. It is not stable, so equal labels may change order.
     */
    void QuickSort(XDClassImp[] a, int lo0, int hi0) throws XDException {
        int lo = lo0;
        int hi = hi0;

        // Ranges of zero or one element are already sorted and return at once.
        if (hi0 > lo0) {

            // Arbitrarily establishing partition element as the midpoint
            XDClassImp mid = a[(lo0 + hi0) / 2];

            // loop through the array until indices cross
            while (lo <= hi) {
                // The pivot is the element object, not its index, so swaps that move it do not
                // change the value being compared against.
                String midval = _options.getLabelForSort(mid);
                // find the first element that is greater than or equal to
                // the partition element starting from the left Index.
                while ((lo < hi0) && (_collator.compare(_options.getLabelForSort(a[lo]), midval) < 0)) ++lo;
                // find an element that is smaller than or equal to
                // the partition element starting from the right Index.
                while ((hi > lo0) && (_collator.compare(_options.getLabelForSort(a[hi]), midval) > 0)) --hi;

                   // if the indexes have not crossed, swap
                if (lo <= hi) {
                    swap(a, lo, hi);
                    ++lo;
                    --hi;
                }

            }

            // If the right index has not reached the left side of array
            // must now sort the left partition.
            if (lo0 < hi) QuickSort(a, lo0, hi);

            // If the left index has not reached the right side of array
            // must now sort the right partition.
            if (lo < hi0) QuickSort(a, lo, hi0);
        }
    }

    private void swap(XDClassImp[] a, int i, int j) {
        XDClassImp temp = a[i];
        a[i] = a[j];
        a[j] = temp;
    }

    /**
     * Built and sorted once, on the first call. Nodes visited afterwards do not appear in it. With
     * SortBy NONE the array keeps visit order.
     */
    public XDClassImp[] getSortedArray() {
        if (_sortedArray == null) {
            _sortedArray = new XDClassImp[_list.size()];
            _list.copyInto(_sortedArray);
            try {
                if (_options.getSortBy() != XDClassSearchOptions.SortByENC.NONE) {
                    QuickSort(_sortedArray, 0, _sortedArray.length-1);
                }
            } catch (XDException e) {
                // shouldn't happen
            }
        }

        return _sortedArray;
    }


    private Vector _list = null;
    private XDClassImp[] _sortedArray = null;
    private XDClassSearchOptionsImp _options = null;
    private Collator _collator = null;
}
