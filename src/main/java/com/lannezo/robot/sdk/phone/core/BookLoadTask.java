/*
 * Abstract, so subclasses supply taskOk and taskFail; whoever starts the download fills the public
 * fields first, and the callback reads them back when it runs.
 */
package com.lannezo.robot.sdk.phone.core;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;

/**
 * A download callback that carries what its caller needs when the file arrives: the book it
 * belongs to, the page index, or the file name to give it.
 */
public abstract class BookLoadTask<T> implements SdkCore.TaskCallback<T> {
    public String name;
    public BookQueryResult.Book mBook;
    public CartoonBookEntity mBookEntity;
    public int index;
}
