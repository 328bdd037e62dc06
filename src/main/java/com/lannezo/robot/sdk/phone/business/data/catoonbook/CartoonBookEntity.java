/*
 * Holds one picture book's reading data, with fields marked @Expose for Gson, and derives playback
 * facts from its page list. Each PageInfo carries a page's picture, audio path, seek offset and
 * length, and works out its own length lazily. It uses a stored value first, then one of two
 * duration strings, then the audio file's real duration, which it caches. The book-level methods
 * walk the page list for total length, full-recording status, shared-audio detection and rewriting
 * audio paths to a local folder. toHash combines book fields with each page's audio, and PBPInfo
 * turns its page names into ImageInfo pages under the book name.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.robot.phone.business.data.catoonbook.CatoonBookPageInteraction;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.utils.Log;
import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CartoonBookEntity implements Serializable {
    private static final String TAG = CartoonBookEntity.class.getSimpleName();

    public int userid;
    public String backCover;
    public boolean isRecordCartoon = false; // 标记是否是录制讲读
    @Expose
    private String title;
    @Expose
    private int version;
    @Expose
    private String reader;
    @Expose
    private String feature_file_path;
    @Expose
    private String feature_mapping_path;
    @Expose
    private Info info;
    @Expose
    private List<PageInfo> pageInfo;
    @Expose
    private List<ReadInfo> readInfo;
    private List<SimilarBookBean> similarBook;
    @Expose
    private CatoonBookInteractionWrapper interactions;
    @Expose
    private List<PBPInfo> pagebypage;
    /**
     * Starts at -1 until a value is set or deserialized.
     */
    @Expose
    private int bookId = -1;
    private String isbn = "";
    /**
     * Read only by toHash, and this class has no setter for it.
     */
    private long updateTime = 0;
    private String etcbUrl;

    public String getIsbn() {
        return isbn;
    }

    public List<SimilarBookBean> getSimilarBook() {
        return similarBook;
    }
    public void setSimilarBook(List<SimilarBookBean> similarBook) {
        this.similarBook = similarBook;
    }

    public String getEtcbUrl() {
        return etcbUrl;
    }

    public void setEtcbUrl(String etcbUrl) {
        this.etcbUrl = etcbUrl;
    }

    public CatoonBookInteractionWrapper getInteractions() {
        return interactions;
    }

    public void setInteractions(CatoonBookInteractionWrapper interactions) {
        this.interactions = interactions;
    }

    /**
     * Precondition: pageInfo is not null. When the pages share one audio file, the first page's
     * length already covers that whole file, so adding the others would count it again. Otherwise
     * the page lengths are summed, e.g. 2000, 3000 and 1500 give 6500. Each call may probe audio
     * files through PageInfo.getLength, which is where the IOException comes from.
     */
    public long getLength() throws IOException {
        if (isSingleAudio()) {
            return getPageInfo().get(0).getLength();
        } else {
            long time = 0;
            for (int i = 0; i < getPageInfo().size(); i++) {
                time += getPageInfo().get(i).getLength();
            }
            return time;
        }
    }

    /**
     * True only when every page has a non-empty audio path; an empty page list returns true, and a
     * null list throws.
     */
    public boolean isFullRecord() {
        for (PageInfo pageInfo : getPageInfo()) {
            if (TextUtils.isEmpty(pageInfo.getAudio())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at the first two pages. It needs at least two pages, a non-null audio on page 0
     * equal to page 1's, and different seek offsets. E.g. both "a.mp3" at 0 and 4000 gives true,
     * while the same path with equal offsets, or different paths, gives false. getSeekto may parse
     * and cache seekTime as a side effect.
     */
    public boolean isSingleAudio() {
        return (getPageInfo().size() > 1 && getPageInfo().get(0).getAudio() != null && getPageInfo().get(0).getAudio()
            .equals(getPageInfo().get(1).getAudio()) && getPageInfo().get(0).getSeekto() != getPageInfo().get(1)
            .getSeekto());
    }

    /**
     * Keeps only the last path segment of each non-empty audio and puts it under localBookPath,
     * e.g. "remote/audio/p1.mp3" with "/sdcard/book" becomes "/sdcard/book/p1.mp3". Pages without
     * audio are left alone.
     */
    public void setAudioPathToLocal(String localBookPath) {
        for (PageInfo pageInfo : getPageInfo()) {
            if (!TextUtils.isEmpty(pageInfo.getAudio())) {
                pageInfo.setAudio(new java.io.File(localBookPath, getFileNameFromURL(pageInfo.getAudio())).getPath());
            }
        }
    }

    /**
     * Returns the text after the last '/', or the input unchanged when it has no '/' or is null or
     * empty. Because String.split drops trailing empty strings, "a/b/" yields "b" and "/x" yields
     * "x". "a/" splits into one piece, so it comes back as "a/".
     */
    public static String getFileNameFromURL(String Url) {
        if (!TextUtils.isEmpty(Url)) {
            String[] split = Url.split("/");
            return split.length > 1 ? split[split.length - 1] : Url;
        }
        return Url;
    }

    public boolean hasAudio() {
        // This is true only when the page list is not empty.
        return getPageInfo().size() != 0;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public List<ReadInfo> getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(List<ReadInfo> readInfo) {
        this.readInfo = readInfo;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<PageInfo> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(List<PageInfo> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public List<PBPInfo> getPagebypage() {
        return pagebypage;
    }

    public void setPagebypage(List<PBPInfo> pagebypage) {
        this.pagebypage = pagebypage;
    }

    public String getFeature_file_path() {
        return feature_file_path;
    }

    public void setFeature_file_path(String feature_file_path) {
        this.feature_file_path = feature_file_path;
    }

    public String getFeature_mapping_path() {
        return feature_mapping_path;
    }

    public void setFeature_mapping_path(String feature_mapping_path) {
        this.feature_mapping_path = feature_mapping_path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "CartoonBookEntity{" +
            "isRecordCartoon=" + isRecordCartoon +
            ", title='" + title + '\'' +
            ", version=" + version +
            ", reader='" + reader + '\'' +
            ", feature_file_path='" + feature_file_path + '\'' +
            ", info=" + info +
            ", pageInfo=" + pageInfo +
            ", readInfo=" + readInfo +
            ", similarBook=" + similarBook +
            ", interactions=" + interactions +
            '}';
    }

    /**
     * Builds a string from title, both feature paths, version, updateTime, etcbUrl and each page's
     * toHash, which holds only that page's audio. So two books differing only in page text,
     * pictures or seek times give the same string. A null page list leaves the page part empty,
     * and the result is logged on every call.
     */
    public String toHash() {
        String pageHash = "";
        if (pageInfo != null) {
            Iterator<PageInfo> it = pageInfo.iterator();
            while (it.hasNext()) {
                pageHash += it.next().toHash();
            }
        }

        String ret = "CartoonBookEntity{" +
            ", title='" + title + '\'' +
            ", feature_file_path='" + feature_file_path + '\'' +
            ", feature_mapping_path='" + feature_mapping_path + '\'' +
            ", version='" + version + '\'' +
            ", updateTime=" + updateTime +
            ", pageInfo=" + pageHash +
            ", etcbUrl=" + etcbUrl +
            '}';
        Log.d(TAG, "toHash..." + ret);
        return ret;
    }

    /**
     * Static and not Serializable, unlike the other nested types; it carries a book id, a title
     * and its own page list.
     */
    public static class SimilarBookBean {
        private int bookId;
        private String title;
        private List<PageInfo> pageInfo;

        public List<PageInfo> getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(List<PageInfo> pageInfo) {
            this.pageInfo = pageInfo;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "SimilarBookBean{" +
                "bookId=" + bookId +
                ", title='" + title + '\'' +
                ", pageInfo=" + pageInfo +
                '}';
        }
    }

    /**
     * Book metadata; its isbn is separate from the outer class's isbn field, which the outer
     * getIsbn returns.
     */
    public class Info implements Serializable {
        @Expose
        private String auther;
        @Expose
        private String subject;
        @Expose
        private String time;
        @Expose
        private String isbn;

        public String getAuther() {
            return auther;
        }

        public void setAuther(String auther) {
            this.auther = auther;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

    }

    /**
     * A non-static inner class, so each instance is tied to an outer CartoonBookEntity. Holds one
     * page's picture, audio path and timing; length and seekto are filled in lazily by their
     * getters.
     */
    public class PageInfo implements Serializable {
        @Expose
        private String pic;
        @Expose
        private String audio;
        /**
         * -1 means not yet known; getSeekto treats any value at or below 0 as unresolved.
         */
        @Expose
        private long seekto = -1;
        @Expose
        private String seekTime;
        @Expose
        private int page;
        @Expose
        private String text;
        @Expose
        private String picExplain;
        /**
         * Still checked before lengthTime in getLength, so when both are set this one wins.
         */
        @Expose
        private String lenthTime;//过时
        @Expose
        private String lengthTime;
        /**
         * 0 means unknown; getLength caches a probed duration here.
         */
        @Expose
        private long length = 0;
        @Expose
        private String video;

        /**
         * Tries sources in order and stops at the first that applies: a non-zero stored length,
         * then lenthTime, then lengthTime. Next it returns 0 when there is no audio or the path
         * ends in "null", and finally it reads the audio's real duration, which is cached. The
         * duration strings are parsed again on every call and never cached. A failed probe clears
         * audio and leaves length at 0, so later calls return 0 through the empty-audio branch
         * without probing again.
         */
        public long getLength() throws IOException {
            if (length != 0) {
                return length;
            }
            if (!TextUtils.isEmpty(lenthTime)) {
                return getLenthTime();
            }
            if (!TextUtils.isEmpty(lengthTime)) {
                return getLengthTime();
            }

            if (TextUtils.isEmpty(audio)) {
                return 0;
            }

            if (isNullFileUrl(audio)) {
                return 0;
            }

            Log.d(TAG, "getLength: " + audio);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(audio, new HashMap<String, String>());
                // METADATA_KEY_DURATION is in milliseconds. When the retriever has no duration it
                // returns null, parseLong throws, and the catch below handles that like any other
                // failure.
                length = Long.parseLong(
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                setAudio(null);
                Log.e(TAG, "getLength: " + e.toString());
            } finally {
                // Released in finally so the retriever is freed on both success and failure.
                mmr.release();
            }

            return length;
        }

        /**
         * Matches any path ending in "null", e.g. "book/null" or "xnull", and clears audio as a
         * side effect so later checks see no audio.
         */
        private boolean isNullFileUrl(String audio) {
            if (audio.endsWith("null")) {
                setAudio(null);
                return true;
            }
            return false;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getPicExplain() {
            return picExplain;
        }

        public void setPicExplain(String picExplain) {
            this.picExplain = picExplain;
        }

        public boolean isContentPage() {
            return false;
        }

        /**
         * Parses on every call with no caching; getLenthTime below works the same way.
         */
        public long getLengthTime() {
            return DateUtils.parseMinutesSecondsToMillis(lengthTime);
        }

        public long getLenthTime() {
            return DateUtils.parseMinutesSecondsToMillis(lenthTime);
        }

        public void setLenthTime(String lenthTime) {
            this.lenthTime = lenthTime;
        }

        public void setLengthTime(String lengthTime) {
            this.lengthTime = lengthTime;
        }

        public String getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(String seekTime) {
            this.seekTime = seekTime;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Values above 0 are returned as stored. Otherwise, if seekTime is present it is parsed
         * and cached, replacing a stored 0 or -1; without seekTime the stored value, -1 by
         * default, comes back. A seekTime that parses to 0 is parsed again on every call.
         */
        public long getSeekto() {
            if (seekto <= 0) {
                if (TextUtils.isEmpty(seekTime)) {
                    return seekto;
                }
                seekto = DateUtils.parseMinutesSecondsToMillis(seekTime);
            }
            return seekto;
        }

        public void setSeekto(long seekto) {
            this.seekto = seekto;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                ", audio='" + audio + '\'' +
                ", seekto=" + seekto +
                ", seekTime='" + seekTime + '\'' +
                ", page=" + page +
                ", text='" + text + '\'' +
                ", length=" + length +
                '}';
        }

        /**
         * Uses only the audio path, so page changes other than audio leave the book's toHash
         * unchanged.
         */
        public String toHash() {
            String ret = "PageInfo{" +
                ", audio='" + audio + '\'' +
                '}';
            return ret;
        }
    }

    public class PBPInfo implements Serializable {
        @Expose
        private int page;
        @Expose
        private int solidcolor;
        @Expose
        public String bypage;
        @Expose
        private String similar;
        private String bookName;

        public int getPage() {
            return page;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        /**
         * Only the value 1 counts as solid color; any other number, including the default 0, gives
         * false.
         */
        public boolean isSolidColor() {
            return solidcolor == 1;
        }

        /**
         * Splits similar on commas and builds one ImageInfo page per piece, e.g. bookName "B" and
         * similar "3,5" give pages for "B/3" and "B/5". Empty or null similar gives an empty set,
         * and duplicates collapse only as far as ImageInfo.PageInfo's equals and hashCode allow.
         */
        public Set<ImageInfo.PageInfo> getSimilar() {
            Set<ImageInfo.PageInfo> similarBooks = new HashSet<>();
            if (TextUtils.isEmpty(similar)) {
                return similarBooks;
            }
            String[] split = similar.split(",");
            for (String s : split) {
                similarBooks.add(new ImageInfo(bookName + "/" + s).getPageInfo());
            }
            return similarBooks;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Returns null when bypage is empty or null, otherwise the page named bookName + "/" +
         * bypage.
         */
        public ImageInfo.PageInfo getByPage() {
            if (TextUtils.isEmpty(bypage)) {
                return null;
            }
            return new ImageInfo(bookName + "/" + bypage).getPageInfo();
        }

        public void setBypage(String bypage) {
            this.bypage = bypage;
        }
    }

    /**
     * Interaction data: one mp3 path plus a list of per-page interaction descriptions.
     */
    public class CatoonBookInteractionWrapper implements Serializable {
        @Expose
        private String interactions_mp3;
        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;

        public String getInteractions_mp3() {
            return interactions_mp3;
        }

        public void setInteractions_mp3(String interactions_mp3) {
            this.interactions_mp3 = interactions_mp3;
        }

        public List<CatoonBookPageInteraction> getInteractions_desc() {
            return interactions_desc;
        }

        public void setInteractions_desc(List<CatoonBookPageInteraction> interactions_desc) {
            this.interactions_desc = interactions_desc;
        }
    }

    /**
     * A named link: a name plus a url.
     */
    class ReadInfo implements Serializable {
        @Expose
        private String name;
        @Expose
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
