/*
 * Abstract base for a paging adapter. Each ViewGroup method forwards to a deprecated View
 * overload, so a subclass must override createPage and destroyPage in one of the two forms, or the
 * View forms throw UnsupportedOperationException. The begin, end and primary-page hooks do nothing
 * by default. Subclasses must supply getCount and isViewFromObject. One DataSetObserver is held,
 * set through the package-private setObserver.
 */
package com.obribex.view.banner.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page adapter.
 *
 */
public abstract class BasePagerAdapter {

    @Deprecated
    public void beginUpdate(View container) {
    }

    public void beginUpdate(ViewGroup container) {
        beginUpdate((View) container);
    }

    public Object createPage(ViewGroup container, int position) {
        return createPage((View) container, position);
    }

    public void destroyPage(ViewGroup container, int position, Object object) {
        destroyPage((View) container, position, object);
    }

    public void setPrimaryPage(ViewGroup container, int position, Object object) {
        setPrimaryPage((View) container, position, object);
    }

    public void endUpdate(ViewGroup container) {
        endUpdate((View) container);
    }

    @Deprecated
    public Object createPage(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void destroyPage(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void setPrimaryPage(View container, int position, Object object) {
    }

    @Deprecated
    public void endUpdate(View container) {
    }


    public abstract int getCount();


    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Returns null by default, meaning there is no state, and restoreState ignores whatever it
     * receives.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }


    public int getItemPosition(Object object) {
        return -1;
    }


    public float getPageWidth(int position) {
        return 1.f;
    }


    private final DataSetObservable observable = new DataSetObservable();

    private DataSetObserver observer;

    void setObserver(DataSetObserver observer) {
        // Locks on the adapter itself, so this write is ordered with any other block synchronized
        // on the same instance. Each call replaces the previous observer.
        synchronized (this) {
            this.observer = observer;
        }
    }

}
