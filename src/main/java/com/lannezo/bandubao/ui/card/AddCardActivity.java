/*
 * Shows the user's card books in a two-column grid whose first slot is a local placeholder that
 * opens card selection, and downloads the resources of cards that are not yet complete. Loading
 * fetches the tagged book list and prunes local copies that fail verification. It then shades
 * incomplete cards and starts the first pending download. Each download queries the book record,
 * fetches and parses its entity file, then passes it to CameraHelper. Progress callbacks clear the
 * finished card's flags and call startNextDownload again, so downloads chain in list order. The
 * books list, selectedIndex and progressRing are shared between the adapter callbacks, the network
 * callbacks and the progress listener.
 */
package com.lannezo.bandubao.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.DiscoveryActivity;
import com.lannezo.bandubao.ui.card.adapter.CardAdapter;
import com.lannezo.bandubao.ui.dialog.BottomDialog;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.SuccessResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.download.DownloadTask;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.sdk.phone.ui.adapter.BookSelectAdapter;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.view.PercentageRing;
import com.lannezo.robot.utils.CryptorFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCardActivity extends BaseActivity implements View.OnClickListener, CardAdapter.CircleBinder, SdkCore.ProgressListener {

    private RecyclerView cardRecycler;
    private CardAdapter cardAdapter;
    /**
     * Request code for SelectCardActivity; onActivityResult accepts it only together with
     * SelectCardActivity.SELECT_RESULT_CODE and non-null data.
     */
    public static int REQUEST_SELECT_CARD = 10000;
    /**
     * Request code for ReadBookActivity; onActivityResult pairs it with
     * ReadBookActivity.resultCode to refresh shading and resume downloads.
     */
    public static int REQUEST_READ_BOOK = 10001;
    /**
     * Backing list shared with CardAdapter. Index 0 is the placeholder added in initViews, so
     * every loop over real books here starts at 1.
     */
    List<MyBookResult.Book> books;
    TextView shopCar;
    BottomDialog deleteDialog;
    /**
     * Position of the long-pressed card, read later by deleteBook and by its asynchronous result
     * callback.
     */
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity_card);
        // initViews must run first because the load callback adds to books and notifies
        // cardAdapter, and both are created there.
        initViews();
        loadMyBooks();
    }

    private void loadMyBooks() {

        showLoading();
        // The tag and the bounds 0 and 1000 are fixed. The response arrives in the callbacks
        // below, which cast the untyped arguments to the request and response types.
        CartoonManager.getInstance(this).getMyBookByTag("卡片", 0, 1000, new CoreProvider.TaskResultCallback() {
            @Override
            public void taskOk(String s, Object o, Object o1) {
                handleLoadSuccess(s, (Request) o, (Response<MyBookResult>) o1);
            }

            @Override
            public void taskFail(String s, Object o, int i, Object o1) {
                handleLoadFailure(s, (Request) o, i, o1);
            }

            public void handleLoadSuccess(String s, Request request, Response<MyBookResult> myBookResultResponse) {
                hideLoading();
                // A failed response or an empty list leaves only the placeholder; the loading
                // indicator is hidden in every case.
                if (myBookResultResponse.isSuccess()) {
                    if (myBookResultResponse.result != null && myBookResultResponse.result.booklist != null && !myBookResultResponse.result.booklist.isEmpty()) {
                        List<MyBookResult.Book> myBooks = myBookResultResponse.result.booklist;
                        // Server books are appended after the placeholder, so the server order
                        // maps to positions 1 to n.
                        books.addAll(myBooks);
                        // Index 0 is skipped because that slot is always the local placeholder
                        // entry, not a server book. A complete book is deleted here only when
                        // CryptorFile.verify fails (below 0), and the shared cover path goes with
                        // it.
                        clearStaleBookFiles(books);
                        // Stale copies are pruned first, so the completeness checks in
                        // updateShadeState and startNextDownload run against the files that
                        // remain.
                        updateShadeState(AddCardActivity.this.books);
                        startNextDownload(AddCardActivity.this.books);
                        cardAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void handleLoadFailure(String s, Request request, int i, Object o) {
                hideLoading();
            }
        });
    }

    /**
     * Skips null and unnamed entries. The file checked is the book's name plus .etcb inside the
     * first directory from getBookDirs, so a book X in directory D is verified at D/X.etcb.
     */
    private void clearStaleBookFiles(List<MyBookResult.Book> books) {
        for (int i = 1; i < books.size(); i++) {
            if (books.get(i) != null && !TextUtils.isEmpty(books.get(i).name)
                    && CartoonBookManager.isBookComplete(books.get(i).name)) {
                String dir = CartoonBookManager.getBookDirs(books.get(i).name).get(0);
                File file = new File(dir);
                if (file.exists() && file.isDirectory()) {
                    String cryptKey = SdkCore.getSettings().getCryptKey();
                    String realPath = dir + "/" + books.get(i).name + ".etcb";
                    int version = CryptorFile.verify(SdkCore.getSettings().getContext(), realPath, cryptKey);
                    if (version < 0) {
                        FileUtils.deleteRecursively(file);
                        FileUtils.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
                    }
                }
            }

        }
    }

    private void initViews() {
        // The placeholder is added before the adapter is built, so position 0 always maps to it.
        // It carries only a name, with no bookid.
        books = new ArrayList<>();
        MyBookResult.Book book = new MyBookResult.Book();
        book.name = "添加卡片";
        books.add(book);
        cardRecycler = (RecyclerView) findViewById(R.id.card_recycler);
        shopCar = (TextView) findViewById(R.id.shopcar);
        shopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCardActivity.this, DiscoveryActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });
        // Registers this activity as the card download progress listener. onDestroy clears it with
        // null, and the read-book result registers it again.
        com.lannezo.robot.sdk.app.biz.CartoonManager.getInstance().regDownCardOnProgress(this);
        findViewById(R.id.back).setOnClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        cardRecycler.setLayoutManager(manager);
        cardAdapter = new CardAdapter(books, "AddCard");
        cardAdapter.setClickListener(new BookSelectAdapter.OnBookClickListener() {
            @Override
            public void onItemClick(String bookId, int position) {
                // Position 0 opens card selection. The whole list, placeholder included, is passed
                // only when at least one real book exists.
                if (position == 0) {
                    Intent intent = new Intent(AddCardActivity.this, SelectCardActivity.class);
                    if (books.size() > 1) {
                        intent.putExtra("addCard", (Serializable) books);
                    }
                    startActivityForResult(intent, REQUEST_SELECT_CARD);
                    return;
                }

                // A shaded card is waiting for or running its download, so the tap is refused with
                // a toast.
                if (books.get(position).isShowShade) {
                    ToastUtil.showShortToast("正在等待资源下载中，请稍后");
                    return;
                }

                // A named card that is not complete gets its ring and shade shown and its download
                // started at once, outside the startNextDownload chain. Unnamed or complete cards
                // open the reader in card mode.
                if (!TextUtils.isEmpty(books.get(position).name) && !CartoonBookManager.isBookComplete(books.get(position).name)) {
                    books.get(position).isShowCircle = true;
                    books.get(position).isShowShade = true;
                    cardAdapter.notifyDataSetChanged();
                    downloadCard(books.get(position).name);
                } else {
                    Intent intent = new Intent(AddCardActivity.this, ReadBookActivity.class);
                    intent.putExtra("bookname", books.get(position).name);
                    intent.putExtra("isReadCard", true);
                    startActivityForResult(intent, REQUEST_READ_BOOK);
                }

            }

            @Override
            public void onItemLongClick(String bookId, int position) {
                // The placeholder cannot be deleted; every other position records selectedIndex
                // for deleteBook.
                if (position != 0) {
                    selectedIndex = position;
                    // The dialog is built once and reused. Its delete and cancel buttons route to
                    // this activity's onClick.
                    if (deleteDialog == null) {

                        View emptyView = LayoutInflater.from(AddCardActivity.this).inflate(R.layout.delet_book_dialog, null);
                        emptyView.findViewById(R.id.delet).setOnClickListener(AddCardActivity.this);
                        ((TextView) emptyView.findViewById(R.id.hintText)).setText("确定删除此卡片吗");
                        emptyView.findViewById(R.id.cancel).setOnClickListener(AddCardActivity.this);
                        int width = IntentUtils.getScreenWidth(SdkCore.getSettings().getContext());
                        // Dialog width is the screen width minus 10 dp converted to pixels.
                        deleteDialog = BottomDialog.createBottom(AddCardActivity.this, emptyView, width - IntentUtils.dpToPx(SdkCore.getSettings().getContext(), 10.0F));
                    }
                    if (deleteDialog != null) {
                        deleteDialog.show();
                    }
                }
            }
        });
        // The adapter passes each bound progress ring back through bindCircle.
        cardAdapter.setCircleBinder(this);
        cardRecycler.setAdapter(cardAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CARD && resultCode == SelectCardActivity.SELECT_RESULT_CODE && data != null) {
            List<BookRecommendResult.Recommend> list = (List<BookRecommendResult.Recommend>) data.getSerializableExtra("seletCard");
            if (list == null || list.isEmpty()) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                MyBookResult.Book book = new MyBookResult.Book();
                book.bookid = list.get(i).id;
                book.image = list.get(i).image;
                book.name = list.get(i).name;
                book.status = 1;
                if (!CartoonBookManager.isBookComplete(list.get(i).name)) {
                    book.isShowShade = true;
                }
                // Each selection is inserted at index 1, just after the placeholder. Selecting A
                // then B gives placeholder, B, A, then the books that were already there.
                books.add(1, book);
            }

            // If any card already shows a ring, a download is running: only the view is refreshed,
            // and the chain continues from progress(). Otherwise the first incomplete card is
            // started here.
            for (int i = 1; i < books.size(); i++) {
                if (books.get(i).isShowCircle) {
                    cardAdapter.notifyDataSetChanged();
                    return;
                }
            }
            startNextDownload(books);
            cardAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_READ_BOOK && resultCode == ReadBookActivity.resultCode) {
            // Registers again before refreshing the shading, then resumes with the first
            // incomplete card.
            com.lannezo.robot.sdk.app.biz.CartoonManager.getInstance().regDownCardOnProgress(this);
            updateShadeState(books);
            startNextDownload(books);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void progress(String bookName, int current, int total) {
        // progressRing is the last view handed over by bindCircle, so the ring that moves is
        // whichever one bound most recently.
        if (progressRing != null) {
            progressRing.setProgress(current);
        }
        // Progress for a book that is not yet complete only moves the ring. The list changes only
        // once the book is complete and current reaches at least 100.
        if (!CartoonBookManager.isBookComplete(bookName)) {
            return;
        }
        if (current >= 100) {
            // After 200 ms the ring is forced to 100 and the first card with a matching name loses
            // its ring and shade. The next incomplete card then starts, which chains the
            // downloads.
            cardRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressRing != null) {
                        progressRing.setProgress(100);
                    }
                    for (int i = 1; i < books.size(); i++) {
                        MyBookResult.Book book = books.get(i);
                        if (book != null && TextUtils.equals(bookName, book.name)) {
                            books.get(i).isShowCircle = false;
                            books.get(i).isShowShade = false;
                            break;
                        }
                    }
                    startNextDownload(books);
                    cardAdapter.notifyDataSetChanged();
                }
            }, 200);

        }

    }

    /**
     * Named, incomplete cards are shaded, and their ring flag is left as it is. Complete or
     * unnamed cards lose both shade and ring. Null entries are skipped.
     */
    void updateShadeState(List<MyBookResult.Book> books) {
        for (int i = 1; i < books.size(); i++) {
            if (books.get(i) != null) {
                if (!TextUtils.isEmpty(books.get(i).name) && !CartoonBookManager.isBookComplete(books.get(i).name)) {
                    books.get(i).isShowShade = true;
                } else {
                    books.get(i).isShowShade = false;
                    books.get(i).isShowCircle = false;
                }
            }
        }
    }

    /**
     * Starts at most one download: the first named, incomplete card from index 1 gets its ring
     * flag and download, and the loop stops. With no such card nothing happens.
     */
    void startNextDownload(List<MyBookResult.Book> books) {
        for (int i = 1; i < books.size(); i++) {
            if (books.get(i) != null && !TextUtils.isEmpty(books.get(i).name) && !CartoonBookManager.isBookComplete(books.get(i).name)) {

                books.get(i).isShowCircle = true;
                downloadCard(books.get(i).name);
                break;
            }
        }
    }

    private void downloadCard(String bookName) {
        // Any existing directory for the book is removed, together with the shared cover path, so
        // the download starts from an empty directory.
        String path = CartoonBookManager.getBookDirs(bookName).get(0);
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            FileUtils.deleteRecursively(file);
            FileUtils.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
        }
        // A failed lookup shows the resource error, as a failed answer does; the card stays
        // shaded with its ring shown.
        com.lannezo.robot.sdk.app.biz.CartoonManager.getTAInstance(this).actionFindRealCartoon(bookName, new SdkCore.TaskCallback() {
            @Override
            public void taskOk(String s, Object o) {
                handleQueryResult(s, (com.lannezo.robot.app.appbean.base.Response<BookQueryResult>) o);
            }

            @Override
            public void taskFail(String s, int i, Object o) {
                showResourceError();
            }

            public void handleQueryResult(String s, com.lannezo.robot.app.appbean.base.Response<BookQueryResult> bookQueryResultResponse) {
                // Checks run in order: the success flag, a non-empty list, then a non-null first
                // entry with both feature strings set. Only the first entry is used.
                if (!bookQueryResultResponse.isSuccess()) {
                    showResourceError();
                    return;
                }
                if (ScreenUtils.isListEmpty(bookQueryResultResponse.result.booklist)) {
                    showResourceError();
                    return;
                }

                BookQueryResult.Book book = bookQueryResultResponse.result.booklist.get(0);
                if (book != null) {
                    if (TextUtils.isEmpty(book.fea) || TextUtils.isEmpty(book.fead)) {
                        showResourceError();
                        return;
                    }
                    // Books with system audio download directly. Without it, the book must be a
                    // user recording with a non-empty url; a book with neither gives the resource
                    // error.
                    if (book.hasSystemAudio()) {
                        downloadBookFiles(book);
                    } else if (!book.hasSystemAudio() && !book.isUserRecord()) {
                        showResourceError();
                        return;
                    } else {
                        if (TextUtils.isEmpty(book.url)) {
                            showResourceError();
                            return;
                        }
                        if (!book.hasSystemAudio() && book.isUserRecord()) {
                            downloadBookFiles(book);
                        }

                    }
                } else {
                    showResourceError();
                }
            }

        }, -1, true);
    }

    private void showResourceError() {
        ToastUtil.showShortToast("资源错误");
    }


    /**
     * Fetches the entity file for the book's name and url. The callback parses it into a
     * CartoonBookEntity and hands that entity to CameraHelper.downloadCartoon.
     */
    private void downloadBookFiles(final BookQueryResult.Book book) {
        if (book == null) {
            return;
        }

        com.lannezo.robot.sdk.app.biz.CartoonManager.getInstance(SdkCore.getSettings().getContext()).getCartoonEntity(book.name, book.url, new SdkCore.TaskCallback() {

            @Override
            public void taskOk(String s, Object o) {
                handleDownloadedFile(s, (File) o);
            }

            @Override
            public void taskFail(String s, int i, Object o) {
                if (i == -1) {
                    return;
                }
            }

            public void handleDownloadedFile(String s, File file) {

                // 加解密
                File afterRenameFile = new File(com.lannezo.robot.sdk.app.biz.CartoonManager.getCartoonJsonPath(file.getParent(), book.name));
                // The fetched file is renamed to the cartoon JSON path in its own directory. If
                // the rename fails, the original file is used for every later step.
                boolean isRename = file.renameTo(afterRenameFile);
                CartoonBookEntity entity = null;
                String decryptedCartoonPath = CryptorFile.getTempFile(SdkCore.getSettings().getContext());
                try {
                    String key = SdkCore.getSettings().getCryptKey();
                    // A positive version from verify leads to decrypting into the temp file from
                    // CryptorFile.getTempFile and parsing that. Zero or a negative version parses
                    // the file itself as JSON.
                    int version = CryptorFile.verify(SdkCore.getSettings().getContext(), isRename ? afterRenameFile.getAbsolutePath() : file.getAbsolutePath(), key);
                    if (version > 0) {
                        // decrypt file
                        CryptorFile.decrypt(SdkCore.getSettings().getContext(), (isRename ? afterRenameFile.getAbsolutePath() : file.getAbsolutePath()), decryptedCartoonPath, key);
                        entity = JsonUtils2.loadJson(new File(decryptedCartoonPath), CartoonBookEntity.class);
                    } else {
                        entity = JsonUtils2.loadJson(isRename ? afterRenameFile : file, CartoonBookEntity.class);
                    }
                } catch (Exception e) {
                    // Any exception leaves entity null, and processing then stops below without a
                    // message.
                    e.printStackTrace();
                }
                if (entity == null) {
                    return;
                }
                // Server values for url, version and title overwrite what the file held, and
                // downloadCartoon reads version and url back from the entity.
                entity.setEtcbUrl(book.url);
                entity.setVersion(book.version);
                entity.setTitle(book.name);
                if (!TextUtils.isEmpty(book.fea)) {
                    entity.setFeature_file_path(book.fea);
                }
                if (!TextUtils.isEmpty(book.fead)) {
                    entity.setFeature_mapping_path(book.fead);
                }
                entity.setFeature_mapping_path(book.fead);
                CameraHelper.downloadCartoon(entity, entity.getVersion(), entity.getEtcbUrl(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delet:
                deleteBook();
                break;
            case R.id.cancel:
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Sends a delete request for the long-pressed card only. The dialog closes at once, while the
     * loading indicator stays until the callback hides it.
     */
    private void deleteBook() {
        showLoading();
        List<DelMyBook.BookList> bookLists = new ArrayList<>();
        DelMyBook.BookList bookList = new DelMyBook.BookList();
        // The numeric bookid is turned into a string by concatenation.
        bookList.bookid = books.get(selectedIndex).bookid + "";
        bookList.name = books.get(selectedIndex).name;
        bookList.status = books.get(selectedIndex).status;
        bookLists.add(bookList);
        CartoonManager.getInstance(this).delMyBook(bookLists, new CoreProvider.TaskCallbackWithCode() {

            @Override
            public void taskOk(String s, Object o) {
                handleDeleteResult(s, (Response<SuccessResult>) o);
            }

            public void handleDeleteResult(String tag, Response<SuccessResult> response) {
                // On success the card's local directory and the shared cover path are removed. If
                // the card showed a ring, all downloads are flagged cancelled. The entry is then
                // removed and the adapter is told about that one position.
                if (response.isSuccess()) {
                    try {
                        String path = CartoonBookManager.getBookDirs(books.get(selectedIndex).name).get(0);
                        File file = new File(path);
                        if (file.exists() && file.isDirectory()) {
                            FileUtils.deleteRecursively(file);
                            FileUtils.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
                        }
                        if (books.get(selectedIndex).isShowCircle) {
                            DownloadTask.setAllCancelled(true);
                        }
                        books.remove(selectedIndex);
                        cardAdapter.notifyItemRemoved(selectedIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server-side refusal keeps the card in the list and only shows a toast.
                    ToastUtil.showShortToast("删除失败...");
                }
                hideLoading();
            }

            @Override
            public void taskFail(String tag, int code, Object errorInfo) {
                hideLoading();
                // Code -1 shows the network error string; other failures show the error text when
                // it is non-empty.
                if (code == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else if (!TextUtils.isEmpty(errorInfo.toString())) {
                    ToastUtil.showShortToast(errorInfo.toString());
                }
            }
        });
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Written by bindCircle and read by progress() and its delayed runnable.
     */
    PercentageRing progressRing;

    @Override
    public void bindCircle(PercentageRing view) {
        progressRing = view;
        // Each newly bound ring starts at 0 until progress updates arrive.
        progressRing.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the progress listener and cancels all NetTask downloads when the activity is
        // destroyed.
        com.lannezo.robot.sdk.app.biz.CartoonManager.getInstance().regDownCardOnProgress(null);
        NetTask.cancelAllDownloads();
    }
}
