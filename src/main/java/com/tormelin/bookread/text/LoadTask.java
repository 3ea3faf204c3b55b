/*
 * Fetches and parses a book list on a pool thread through BookListHelper.parseBookList. It posts
 * the result to ImageLoader as success (10001) when its code is "0", and otherwise as failure
 * (10002) with no result.
 */
package com.tormelin.bookread.text;

class LoadTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final ImageLoader.Callback callback;

    LoadTask(ImageLoader imageloader, String s, ImageLoader.Callback imageloaderCallback) {
        loader = imageloader;
        url = s;
        callback = imageloaderCallback;
	}

    @Override
    public void run() {
        LoadResult entity = BookListHelper.parseBookList(url);
		if (entity != null
				&& "0".equals(entity.getCode())) {
			loader.sendMessage(loader
					.obtainMessage(
							10001,
							new ImageLoader.ResultHolder(entity,
									callback)));
		} else {
            loader.sendMessage(loader
                    .obtainMessage(
                            10002,
                            new ImageLoader.ResultHolder(null,
                                    callback)));
		}
	}
}
