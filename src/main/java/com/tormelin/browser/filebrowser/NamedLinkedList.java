/*
 * A LinkedList that carries a name that can be changed. BookLibraryIconifiedText here is a generic
 * type variable, not a class, so any element type is allowed.
 */
package com.tormelin.browser.filebrowser;

import java.util.LinkedList;

/**
 * 扩展的列表类
 */
public class NamedLinkedList<BookLibraryIconifiedText> extends LinkedList<BookLibraryIconifiedText> {

    private static final long serialVersionUID = 1L;

    private String name;

    public NamedLinkedList(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
