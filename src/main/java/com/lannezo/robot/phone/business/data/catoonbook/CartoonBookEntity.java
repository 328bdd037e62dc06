/*
 * Describes one picture book: its metadata, a list of PageInfo entries with per-page audio and
 * timing, similar-page hints in PBPInfo, and interaction data. Book-level methods such as
 * getLength, isSingleAudio and isFullRecord walk the page list and assume it is non-null. PageInfo
 * works out each page's duration and seek offset on demand and stores what it computes in its own
 * fields. setAudioPathToLocal rewrites page audio to local paths. toHash builds a string from the
 * title, feature paths, version, updateTime and each page's audio.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartoonBookEntity implements Serializable {
    private static final String TAG = "CartoonBookEntity";

    /**
     * Returns the last "/" segment when there are at least two: "x/y/p1.mp3" gives "p1.mp3", while
     * "p1.mp3", null and "" come back unchanged. Because split drops trailing empty strings,
     * "dir/" splits into one part and is also returned unchanged.
     */
    public static String getFileNameFromURL(String urlpath) {
        if (!TextUtils.isEmpty(urlpath)) {
            String[] split = urlpath.split("/");
            if (split.length > 1) {
                urlpath = split[split.length - 1];
            }
        }
        return urlpath;
    }


    public boolean isRecordCartoon = false;//是否录音绘本
    @Expose
    private int bookId = -1; //唯一标识

    @Expose
    private String title;

    public String backCover;//封底图片

    private String isbn = "";

    private long updateTime = 0;

    public String getIsbn() {
        return isbn;
    }

    @Expose
    private int version;//更新版本

    @Expose
    private String reader;

    private String etcbUrl;

    public String getEtcbUrl() {
        return etcbUrl;
    }
    public void setEtcbUrl(String etcbUrl) {
        this.etcbUrl = etcbUrl;
    }

    @Expose
    private String feature_file_path;
    private @Expose String feature_mapping_path;//特征映射文件地址

    @Expose
    private Info info;

    @Expose
    private List<ReadInfo> readInfo;


    @Expose
    private List<PageInfo> pageInfo;

    @Expose
    private List<PBPInfo> pagebypage;//相似页

    @Expose
    private CatoonBookInteractionWrapper interactions;

    public CatoonBookInteractionWrapper getInteractions() {
        return interactions;
    }

    public void setInteractions(CatoonBookInteractionWrapper interactions) {
        this.interactions = interactions;
    }

    /**
     * When isSingleAudio holds, only the first page's length is returned; otherwise page lengths
     * are summed, e.g. 3000 + 4500 = 7500, and an empty list gives 0. Each page's getLength may
     * open its audio to read the duration, so this call can be slow.
     */
    public long getLength() {
        long length = 0;
        if (isSingleAudio()) {
            length = getPageInfo().get(0).getLength();
        } else {
            for (int i = 0; i < getPageInfo().size(); i++) {
                length += getPageInfo().get(i).getLength();
            }
        }
        return length;
    }

    /**
     * True for an empty list. A page whose audio could not be probed in PageInfo.getLength has had
     * its audio cleared, so it now counts as unrecorded.
     */
    public boolean isFullRecord() {
        for (PageInfo pageInfo : getPageInfo()) {
            if (TextUtils.isEmpty(pageInfo.getAudio())) {
                return false;
            }
        }
        return true;
    }

    public boolean isSingleAudio() {
        // Only the first two pages are compared. The same non-null audio with different seek
        // offsets, e.g. both "book.mp3" at 0 and 12000, counts as one shared file; fewer than two
        // pages gives false. getSeekto may parse and store seekTime as a side effect.
        if (getPageInfo().size() > 1 &&
            getPageInfo().get(0).getAudio() != null
            && getPageInfo().get(0).getAudio().equals(getPageInfo().get(1).getAudio()) &&
            getPageInfo().get(0).getSeekto() != getPageInfo().get(1).getSeekto()
            ) {
            return true;
        }
        return false;
    }



    /**
     * Every page with an audio gets its file name resolved under rootpath as its audio.
     */
    public void setAudioPathToLocal(String rootpath) {
        for (PageInfo pageInfo : getPageInfo()) {
            if (!TextUtils.isEmpty(pageInfo.getAudio())) {
                // With rootpath "root" and audio "x/y/p1.mp3" the page audio becomes
                // "root/p1.mp3"; pages with empty audio are left as they are.
                pageInfo.setAudio(new java.io.File(rootpath, getFileNameFromURL(pageInfo.getAudio())).getPath());
            }
        }
    }

    /**
     * Returns true only when the page list is not empty.
     */
    public boolean hasAudio() {
        return getPageInfo().size() != 0;
    }

    public class PageInfo implements Serializable {
        @Expose
        private String audio;
        @Expose
        private String pic;
        /**
         * -1 means no offset is known yet; getSeekto may replace it with a value parsed from
         * seekTime.
         */
        @Expose
        private long   seekto         = -1;
        @Expose
        private String seekTime;
        @Expose
        private int    page;
        @Expose
        private String text;
        @Expose
        private String lengthTime;
        @Expose
        private long length = 0;
        /**
         * Both spellings of the duration text are accepted, and getLength checks lenthTime before
         * lengthTime.
         */
        @Expose
        private String lenthTime;

        /**
         * Resolves the duration in this order: a non-zero length, then lenthTime, then lengthTime,
         * then probing the audio file. Only the probed value is stored in length; the parsed text
         * values are recomputed on every call.
         */
        public long getLength() {
            if (length != 0) {
                return length;
            }
            if (!TextUtils.isEmpty(lenthTime)) {
                return getLenthTime();
            }
            if (!TextUtils.isEmpty(lengthTime)) {
                return getLengthTime();
            }
            // Empty audio, or audio ending in "null" (which isNullFileUrl also clears), gives 0
            // without probing.
            if (TextUtils.isEmpty(audio)||isNullFileUrl(audio)) {
                return 0;
            }
            Logger.debug(TAG, "getLength: " + audio);

            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                // The audio string is handed over as the data source with an empty header map.
                // Either this call or parsing a missing duration can throw, and the catch below
                // handles both.
                metadataRetriever.setDataSource(audio, new HashMap<String, String>());
                String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                length=Long.parseLong(duration);
            } catch (Exception e) {
                // After any failure the audio is cleared, so later calls skip the probe and return
                // 0, and isFullRecord then treats this page as unrecorded.
                setAudio(null);
                Logger.error(TAG, "getLength: "+e.toString());
            }finally {
                try { metadataRetriever.release(); } catch (java.io.IOException ignored) { }

                // Returning from finally makes every path return length: the probed duration on
                // success, 0 after a failure, since length was 0 on entry.
                return length;
            }
        }

        public long getLengthTime() {
            return DateUtils.parseDurationMillis(lengthTime);
        }
        /**
         * Has a side effect: an audio value ending in "null" is cleared, not just reported.
         */
        private boolean isNullFileUrl(String audio) {
            if(audio.endsWith("null")){
                setAudio(null);
                return true;
            }
            return false;
        }


        public long getLenthTime() {
            return DateUtils.parseDurationMillis(lenthTime);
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

        public boolean isContentPage() {
            return false;
        }

        /**
         * A positive seekto is returned as is. Otherwise a non-empty seekTime is parsed and
         * stored: seekto -1 with seekTime set is parsed once, and later calls reuse the value
         * while it is positive. Without seekTime the stored -1 or 0 is returned.
         */
        public long getSeekto() {
            if (seekto <= 0) {
                if (TextUtils.isEmpty(seekTime)) {
                    return seekto;
                } else {
                    seekto = DateUtils.parseDurationMillis(seekTime);
                }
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
         * Only audio goes into this string, so pages that differ just in text, picture or timing
         * give the same result.
         */
        public String toHash() {
            return "PageInfo{" +
                ", audio='" + audio + '\'' +
                '}';
        }
    }

    public class PBPInfo implements Serializable {
        @Expose
        private String bypage;
        @Expose
        private String similar;
        @Expose
        private int page;
        @Expose
        private int solidcolor;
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
         * Only a solidcolor of exactly 1 counts as solid.
         */
        public boolean isSolidColor() {
            return solidcolor == 1;
        }

        /**
         * Splits similar on commas and builds an ImageInfo for each "bookName/name" path; bookName
         * "b" with similar "3,5" gives "b/3" and "b/5". Empty similar returns an empty set, and
         * entries that are equal under ImageInfo.PageInfo's equality collapse into one.
         */
        public Set<ImageInfo.PageInfo> getSimilar() {
            Set<ImageInfo.PageInfo> imageInfos = new HashSet<>();

            if (TextUtils.isEmpty(similar)) {
                return imageInfos;
            }
            String[] strings = similar.split(",");
            for (String name : strings) {
                ImageInfo imageInfo = new ImageInfo(bookName + "/" + name);
                imageInfos.add(imageInfo.getPageInfo());
            }
            return imageInfos;
        }

        /**
         * Returns null when bypage is empty; otherwise it builds one ImageInfo from
         * "bookName/bypage".
         */
        public ImageInfo.PageInfo getByPage() {
            if (!TextUtils.isEmpty(bypage)) {
                ImageInfo imageInfo = new ImageInfo(bookName + "/" + bypage);
                return imageInfo.getPageInfo();
            }
            return null;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setBypage(String bypage) {
            this.bypage = bypage;
        }
    }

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

    public class Info implements Serializable {

        @Expose
        private String auther;
        @Expose
        private String time;
        @Expose
        private String isbn;
        @Expose
        private String subject;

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

    public class CatoonBookInteractionWrapper implements Serializable {
        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;
        @Expose
        private String  interactions_mp3;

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

    public int userid;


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
            ", interactions=" + interactions +
            '}';
    }
    /**
     * Joins each page's audio-only toHash with the book's title, feature paths, version and
     * updateTime. Changing a page's text or picture leaves the result unchanged, while changing
     * its audio alters it. A null page list contributes nothing, and the string is also logged at
     * debug level.
     */
    public String toHash() {
        String s = "";
        if(pageInfo!=null){
            for (PageInfo page : pageInfo) {
                s += page.toHash();
            }
        }
        String s1 = "CartoonBookEntity{" +
            ", title='" + title + '\'' +
            ", feature_file_path='" + feature_file_path + '\'' +
            ", feature_mapping_path='" + feature_mapping_path + '\'' +
            ", version='" + version + '\'' +
            ", updateTime=" + updateTime +

            ", pageInfo=" +s +
            '}';
        Logger.debug(TAG,"toHash..."+s1);
        return s1;
    }
}
