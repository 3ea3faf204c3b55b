/*
 * Shared base for item creators: it stores the item action listeners, an int-keyed extras map, the
 * group title and the ListView that subclasses read while building rows. Callers register
 * listeners and extras before views are built. Subclasses call notifyListeners to hand each bound
 * view and its data to every listener, and read extras back through getExtra.
 */
package com.tormelin.zone.adapter.creator;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base item creator: keeps the item listeners, extras, group title and the shared ListView.
 */
public abstract class AbstractItemCreator<T> implements ItemCreator<T> {

    protected static final boolean DEBUG = false;

    protected int index;

    protected int selectedIndex = -1;

    protected ArrayList<ItemActionListener> listeners = new ArrayList<ItemCreator.ItemActionListener>();

    protected String groupTitle;

    protected ListView listView;

    private SparseArray<Object> extras = new SparseArray<Object>();

    private HashMap<String, Class< ItemActionListener>> listenerClasses = new HashMap<String, Class< ItemActionListener>>();

    public AbstractItemCreator()
    {
        init();
    }

    @Override
    public void addListener( ItemActionListener listener )
    {
        // Null listeners are dropped here, so notifyListeners can call every entry without a
        // check; the same listener added twice is kept twice and called twice.
        if( listener != null )
        {
            listeners.add( listener );
        }
    }

    @Override
    public void setExtra( int key, Object extra )
    {
        extras.put( key, extra );
    }

    /**
     * A key that was never set gives null.
     */
    protected Object getExtra( int key )
    {
        return extras.get( key );
    }

    @Override
    public void setTitle( String title )
    {
        this.groupTitle = title;
    }

    @Override
    public void setListView( ListView listView )
    {
        this.listView = listView;
    }

    protected void notifyListeners( View view, Object data )
    {
        // Listeners run in the order they were added, on the caller's thread.
        for( ItemCreator.ItemActionListener listener : listeners )
        {
            listener.bindView( view, data );
        }
    }

    public void setPosition( int position )
    {
        this.index = position;
    }

    private void init()
    {
    }

    @Override
    public Class<ItemActionListener> getListenerClass(String key) {
        // An unknown key gives null, as HashMap.get does.
        return listenerClasses.get( key );
    }

}
