/*
 * File-open callback for a bookmark fragment whose opening and opened hooks are both empty, so
 * opening a file triggers no extra work here.
 */
package com.tormelin.favorite;

import com.tormelin.util.FileOpener;

class EmptyTaskCallback extends FileOpener.OpenCallback{
    final BaseBookMarkFragment owner;
    EmptyTaskCallback(BaseBookMarkFragment owner){
        this.owner = owner;
    }

    @Override
    public void onOpening() {
        //Do nothing
    }

    @Override
    public void onOpened() {
    }
}
