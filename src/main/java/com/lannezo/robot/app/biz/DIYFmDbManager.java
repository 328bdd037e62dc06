/*
 * Keeps a personal cover feature store (my_fm.fea with its mapping my_fm.fead) in step with the
 * books that are installed locally or named in a version list. syncMyFMDB gathers the book names
 * and, on a background runner, passes each one to syncSingleCartoonBookInner. That method skips
 * books already recorded and books without a local feature file, and sends the rest to
 * addFeaToMyFMLocal. addFeaToMyFMLocal reads the book's cover index from its own mapping and hands
 * the appending to the registered FeaHandleListioner. It records the book only when the returned
 * feature count matches the index. indexFMSearch is shared state: checkMyFmIndex loads it lazily,
 * and setting it to null forces a reload.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeaMapping;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 管理和同步DIY制作时每个绘本包含的特征库，并将其加入本地封面特征库
 */

public class DIYFmDbManager {
    private static final String TAG = "DIYFmDbManager";
    /**
     * Eager singleton, so the constructor's log line runs once, when the class loads.
     */
    private static final DIYFmDbManager instance = new DIYFmDbManager();

    public static DIYFmDbManager getInstance() {
        return instance;
    }
    private DIYFmDbManager(){
        DownloadLog.logBook("DIYFmDbManager is init......");
    }


    public static final String BASEFILEPATHFENGMIAN = CartoonBookManager.booksRoot+"/fengmian";
    /**
     * Root of all book directories; syncMyFMDB lists its subdirectories as book names.
     */
    public static final String BASEFILEPATHEVEROBO = CartoonBookManager.booksRoot+"/";
    public static String ALL_FM_FEA = BASEFILEPATHFENGMIAN+"/fm.fea";
    public static String ALL_FM_FEAD = BASEFILEPATHFENGMIAN+"/fm.fead";
    /**
     * The methods here read and write this feature file and the mapping below; the handler appends
     * cover features to it.
     */
    public static String FENGMIAN_FEA = BASEFILEPATHFENGMIAN+"/my_fm.fea";
    public static String FENGMIAN_FEAD = BASEFILEPATHFENGMIAN+"/my_fm.fead";
    private static final boolean USE_DEL_MORE_BOOK_FOR_MYFMDB = false;
    /**
     * Index over my_fm.fead; null or a negative versionFea tells checkMyFmIndex to reload it.
     */
    private IndexSearch indexFMSearch;
    /**
     * Index of the single book being added; a new one is created for each book.
     */
    private IndexSearch fea2FMSearch;

    /**
     * Static and shared by the singleton; while it is null, no book can be added.
     */
    private static FeaHandleListioner feaHandler;

    public interface FeaHandleListioner{
        /**
         * The caller treats a positive result as the new feature count of myFMFeaPath and expects
         * it to equal the index size plus one.
         */
        long handleFeaFile(String newFeaPath,String myFMFeaPath,int feaIndex);
        /**
         * The caller expects the return value to equal feaIndex when the removal succeeded.
         */
        long removeFeaFromFile(String myFMFeaPath,int feaIndex, String bookName);
        void syncDIYOK(String bookName);
    }

    /**
     * Replaces any handler registered earlier.
     */
    public static void regFeaHandleTask(FeaHandleListioner l){
        feaHandler = l;
    }

    /**
     * Merges names from the version list with local directory names; the set drops duplicates, and
     * a null list just means local books only.
     */
    public void syncMyFMDB(List<VersionFile.VersionInfo> newVersionFileList){
        final Set<String> books = new HashSet<>();
        if(newVersionFileList!=null){
            for(VersionFile.VersionInfo vi : newVersionFileList){
                books.add(vi.getBook());
            }
        }

        List<String> localCartoonBookList = FileUtils.listFileNames(BASEFILEPATHEVEROBO, true);
        // These two directories hold the cover store and a cache, not books.
        localCartoonBookList.remove("fengmian");
        localCartoonBookList.remove("cartoonDataCacheDir");
        books.addAll(localCartoonBookList);
        CoreProvider.getRunnerCenter().execute(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the task so the index is reloaded from disk before the books are
                // checked.
                indexFMSearch = null;
                syncAllLocalCartoonBookList(books);
            }
        });
    }

    private void syncAllLocalCartoonBookList(Set<String> union){
        log("syncAllLocalCartoonBookList ... begin sync list ... ");
        for(String s : union){
            syncSingleCartoonBook(s);
        }
    }

    public void syncSingleCartoonBook(String bookName){
        syncSingleCartoonBookInner(bookName);
    }

    private Set<String> getOldBooks(Set<String> newBooks){
        // Makes sure indexFMSearch is not null before it is queried.
        checkMyFmIndex();
        return indexFMSearch.getListWithoutFromList(newBooks);
    }

    private void log(String s){
        Logger.debug(TAG, "" + s);
        DownloadLog.logDiyFm("" + s);
    }

    /**
     * Checks run in order: empty name, name already in the mapping file on disk, name in the
     * loaded index, no local feature file; only a book that passes all four is added.
     */
    private void syncSingleCartoonBookInner(String bookName){
        if(TextUtils.isEmpty(bookName)){
            log("bookName is empty ...");
            return;
        }
        // Loads the index so that hasBook below has an instance to query.
        checkMyFmIndex();
        File file = new File(FENGMIAN_FEAD);
        if(file.exists()){
            LocalFeaMapping localFeaMapping = LocalFeaMapping.load(file);
            if(localFeaMapping!=null && localFeaMapping.getPageNames()!=null){
                if(localFeaMapping.getPageNames().contains(bookName)){
                    log("book has in my fmead ... :"+bookName);
                    return;
                }
            }
        }
        if(indexFMSearch.hasBook(bookName)){
            log("book has in my fmdb ... :"+bookName);
            return;
        }
        if(!CartoonBookManager.isFeaExist(bookName)){
            log("book not in my local ... :"+bookName);
            return;
        }

        addFeaToMyFMLocal(bookName);
        return;
    }

    /**
     * Rebuilds when there is no index or its version is negative; if init fails it tries
     * newEmptyAndLoad, and returns false only when that also fails.
     */
    private boolean checkMyFmIndex(){
        if(indexFMSearch==null||indexFMSearch.versionFea<0){
            indexFMSearch = new IndexSearch();
            if(!indexFMSearch.init(FENGMIAN_FEAD)){
                boolean d =indexFMSearch.newEmptyAndLoad(FENGMIAN_FEAD);
                log("fm fead init error ... will del ....");
                if(!d){
                    return d;
                }
            }
            log("fm init and get version:"+indexFMSearch.versionFea);
        }
        return true;
    }

    /**
     * Example with an index size s of 10: r=11 records the book; r=13 gives lenMore=3 and removes
     * features 12, 11 and 10, leaving 10; r=10 or r=9 deletes both store files and clears the
     * index so the next check starts over; r<=0 only logs.
     */
    private boolean addFeaToMyFMLocal(String bookName){
        log("fm db has no this book... will add fea to fm ...book:"+bookName);
        String newFeaPath = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(bookName);
        String newFeadPath = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(bookName);
        if(feaHandler!=null){
            fea2FMSearch = new IndexSearch();
            if(!fea2FMSearch.init(newFeadPath)){
                log("diy book  fead init fail ... fead will del..."+newFeadPath);
                return false;
            }
            // Position of the cover feature inside the book's own feature file, passed to the
            // handler.
            int feaIndex = fea2FMSearch.getFengmianIndex();
            log("find fea index :"+feaIndex+"   书本名字=="+bookName);
            long r = feaHandler.handleFeaFile(newFeaPath,FENGMIAN_FEA,feaIndex);
            long s = indexFMSearch.getSize();
            if(r>0){
                if(r!=s+1){
                    log("add book fea fail ... size not right ... feaSize:"+r+";feadSize:"+s);
                    long lenMore = r-s;
                    if(lenMore>0){
                        for(int i=1;i<=lenMore;i++){
                            // Removes from the end, indexes r-1 down to r-lenMore, and stops at
                            // the first removal whose result differs from the expected index.
                            long l = feaHandler.removeFeaFromFile(FENGMIAN_FEA,(int)r-i,null);
                            if(l!=r-i){
                                log("add fail ,then remove more fea fail ... i:"+i);
                                return false;
                            }
                        }
                        return false;
                    }
                    if(lenMore<=0){
                        FileUtils.deletePath(FENGMIAN_FEA);
                        FileUtils.deletePath(FENGMIAN_FEAD);
                        indexFMSearch = null;
                        log("fm fea size is less ... will reset fengmian version ... ");
                    }
                    return false;
                }
                // The book is written to the mapping only after the counts match; syncDIYOK is
                // called even if this write reports false.
                boolean ok = indexFMSearch.addBookToFeadBack(bookName);
                log("add book fea ok ...r:"+r+" ...feaIndex:"+feaIndex+" ...book:"+bookName);
                feaHandler.syncDIYOK(bookName);

                return ok;
            }else{
                log("add book fea fail...r:"+r+" ...feaIndex:"+feaIndex+" ...book:"+bookName);
            }
        }else{
            log("feaHandler is null ... ");
        }
        return false;
    }

    private void delSingleCartoonBookInner(String bookName){
    }

}
