package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v4.app.Fragment;

import com.lannezo.robot.phone.business.CartoonBookManager;

/**
 * The bookshelf's fragment. Only what the bookshelf's JS handlers call is here: removing a book's
 * downloaded files from the phone.
 */
public class BookShelfFragment extends Fragment {

    public static void deleteLocalBook(String bookName) {
        CartoonBookManager.deleteBook(bookName);
    }
}
