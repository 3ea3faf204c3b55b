/*
 * Cartoon model implementation that declares page and chapter URL lists and adds no methods.
 */
package com.tormelin.mvp.cartoon;

import java.util.List;

public class CartoonModelImpl implements CartoonContract.CartoonModel {

    private List<String> pageUrls;
    private List<String> chapterUrls;

}
