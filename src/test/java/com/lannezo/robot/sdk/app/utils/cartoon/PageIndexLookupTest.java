/*
 * PageIndexManager (a shared singleton) and MappingIndex load .fead mapping files: JSON with
 * feaFileName and a pageNames list, where a name's list position is its id. Each test writes its
 * mapping into a fresh temporary folder, loads it, and checks the lookups, including out-of-range
 * ids and the deletion of unreadable files. The SDK settings are initialised first because the
 * singleton is used within the SDK's environment.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.lannezo.robot.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * How a recognised feature id becomes a cover or page name: the downloaded mapping files (.fead)
 * are looked up by position, the app's built-in covers answer what the mapping lacks, and a broken
 * mapping file is thrown away so that it is downloaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageIndexLookupTest {
    /**
     * A new folder per test, deleted afterwards, so the two tests that both write fm.fead do not
     * clash.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
    }

    /**
     * newFile throws if the name already exists in this folder, so each test uses each name once.
     */
    private File mapping(String name, String json) throws IOException {
        File f = tmp.newFile(name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(json);
        }
        return f;
    }

    @Test
    public void coverIdsUseTheDownloadedMappingThenTheBuiltInBooks() throws IOException {
        PageIndexManager index = PageIndexManager.getInstance();
        File fm = mapping("fm.fead", "{\"feaFileName\":\"fm.fea\",\"pageNames\":[\"猜猜我有多爱你\",\"好饿的毛毛虫\"]}");
        // True loads a cover mapping, read by getBookNameById; false loads a page mapping, read by
        // getNameFromMapping. Id 1 is pageNames[1]. Id 3 lies past the two-entry list and is
        // answered by the built-in covers. Ids -1 and 1000 give "".
        assertTrue(index.loadMapping(fm.getPath(), true));
        assertEquals("好饿的毛毛虫", index.getBookNameById(1));
        assertEquals("迟到大王", index.getBookNameById(3));
        assertEquals("", index.getBookNameById(-1));
        assertEquals("", index.getBookNameById(1000));
    }

    @Test
    public void pageIdsUseTheBookMappingAndOutOfRangeGivesNothing() throws IOException {
        PageIndexManager index = PageIndexManager.getInstance();
        File fead = mapping("book.fead", "{\"feaFileName\":\"book.fea\",\"pageNames\":[\"p0.png\",\"p1.png\"]}");
        assertTrue(index.loadMapping(fead.getPath(), false));
        assertEquals("p1.png", index.getNameFromMapping(1));
        // Index 2 equals the list size, so it is just past the end. Page lookups give null here,
        // where cover lookups give "" and MappingIndex gives "notFindBook".
        assertNull(index.getNameFromMapping(2));
        assertNull(index.getNameFromMapping(-1));
    }

    @Test
    public void aBrokenMappingIsDeletedAndAMissingOneRefused() throws IOException {
        // Truncated JSON: the load fails and the file is deleted so it will be downloaded again. A
        // file that never existed is simply refused.
        File broken = mapping("broken.fead", "{\"pageNames\":[\"p0.png\"");
        assertFalse(PageIndexManager.getInstance().loadMapping(broken.getPath(), false));
        assertFalse(broken.exists());
        assertFalse(PageIndexManager.getInstance().loadMapping(new File(tmp.getRoot(), "none.fead").getPath(), true));

        // An array where an object is expected, and truncated too; MappingIndex also deletes the
        // file.
        File broken2 = mapping("broken2.fead", "[1,");
        assertFalse(new MappingIndex().loadMapping(broken2.getPath()));
        assertFalse(broken2.exists());
    }

    @Test
    public void mappingIndexNamesPagesAndKeepsAddedOnes() throws IOException {
        File fead = mapping("diy.fead", "{\"feaFileName\":\"diy.fea\",\"pageNames\":[\"a_1_1_r.png\",\"b.png\"]}");
        MappingIndex index = new MappingIndex();
        assertTrue(index.loadMapping(fead.getPath()));
        assertEquals("b.png", index.getPageName(1));
        assertEquals("notFindBook", index.getPageName(2));
        assertEquals(0, index.findFmId());

        // addPage writes through to the file. A fresh instance loading the same path sees three
        // pages, with c.png appended at index 2 after a_1_1_r.png and b.png.
        assertTrue(index.addPage("c.png"));
        MappingIndex reloaded = new MappingIndex();
        assertTrue(reloaded.loadMapping(fead.getPath()));
        assertEquals(3, reloaded.getPageCount());
        assertEquals(2, reloaded.indexOfPage("c.png"));
        assertTrue(reloaded.containsPage("c.png"));
    }

    @Test
    public void aPageNotInTheMappingHasNoIndex() throws IOException {
        File fead = mapping("fm.fead", "{\"feaFileName\":\"fm.fea\",\"pageNames\":[\"小熊刷牙\",\"月亮船\"]}");
        MappingIndex index = new MappingIndex();
        assertTrue(index.loadMapping(fead.getPath()));
        assertEquals(1, index.indexOfPage("月亮船"));
        assertEquals(-1, index.indexOfPage("好饿的毛毛虫"));

        // IndexSearch reads the same file format and must agree with MappingIndex: the position
        // for a listed name, and -1 for one absent.
        IndexSearch covers = new IndexSearch(); // the robot backend's copy
        assertTrue(covers.init(fead.getPath()));
        assertEquals(1, covers.getIndexFromBookName("月亮船"));
        assertEquals(-1, covers.getIndexFromBookName("好饿的毛毛虫"));
    }

    /** A page name that starts with 11 digits (a made book's time stamp) keeps its name when indexed. */
    @Test
    public void pageNamesStartingWithElevenDigitsAreIndexedUnchanged() {
        String name = "1700000000000-5-978_2_1_a";
        // A book with one pagebypage entry, page 0. indexBook must store the name exactly as
        // given, digits, hyphens and underscores included, for the lookup by that string to return
        // 0.
        CartoonBookEntity book = new Gson().fromJson("{\"bookId\":7,\"pagebypage\":[{\"page\":0,\"bypage\":\"" + name + "\"}]}", CartoonBookEntity.class);
        PageIndexManager.getInstance().indexBook(book);
        assertEquals(0, PageIndexManager.getInstance().getIndexByName(name));
    }
}
