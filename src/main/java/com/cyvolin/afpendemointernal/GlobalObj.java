/*
 * Keeps one lazily created, process-wide object holding the pen app's shared state: stroke colour
 * and width, last connection and auto-connect choice, the remembered sub page of each board and A4
 * page, recording timing, the active book and the book page lists. getInstance builds it on first
 * use. It loads saved values from the private "GlobalObj" SharedPreferences file, empties the
 * shared-media folder and creates the recording and tmp folders. Later setters write changes back
 * to that same file under the pref keys declared here. lineWidthByLevel and lineWidthByLevel2 turn
 * a pen level into a stroke width scaled by the screen width read at creation.
 */
package com.cyvolin.afpendemointernal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.annotation.StringDef;
import androidx.preference.PreferenceManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.Book.NoteBook;
import com.cyvolin.afpendemointernal.dao.offlinepen.EntityOfflinePen;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.ConnGetBooksRM;
import com.cyvolin.ofblepen.aipen.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class GlobalObj {

    /**
     * Each temp type string doubles as the file name that get_temp_file_path returns for it.
     */
    public static final String TmpFileTypeShareImg   = "TmpFileTypeShareImg";
    public static final String TmpFileTypeRecordScreen   = "TmpFileTypeRecordScreen";
    public static final String TmpFileTypeRecordAudio   = "TmpFileTypeRecordAudio";

    /**
     * Source-retained marker that lets lint check that get_temp_file_path receives one of the
     * three constants above.
     */
    @StringDef({TmpFileTypeShareImg,TmpFileTypeRecordScreen,TmpFileTypeRecordAudio})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TmpFileType {}

    public static String prefKeyPrivacyAccess = "prefKeyPrivacyAccess";

    public static String prefKeyLastColorUsing = "prefKeyLastColorUsing";
    public static String prefKeyMemLineWidthColor = "prefKeyMemLineWidthColor";
    public static String prefKeyLastLineWidthUsing = "prefKeyLastLineWidthUsing";
    public static String prefKeyLastConnect = "prefKeyLastConnect";
    public static String prefKeybAutoConnect = "prefKeybAutoConnect";

    /**
     * Read once by getInstance into boardPageNum and a4PageNum, with 0 as the default.
     */
    public static String prefKeyBoardPageNum = "prefKeyBoardPageNum";
    public static String prefKeyA4PageNum = "prefKeyA4PageNum";

    public String lastConnect;
    public boolean bAutoConnect;
    public int lastDotsCount;
    /**
     * Whole-display size from Resources.getSystem(), filled once by getInstance; widthPixels is
     * the base of every computed line width.
     */
    public int heightPixels;
    public int widthPixels;

    private static GlobalObj instance;
    /**
     * Returned by both getG_activedBookInfo and getCurBookInfo, and null until
     * setG_activedBookInfo is called.
     */
    BookInfo activedBookInfo;
    boolean eraseMode = false;
    /**
     * One-shot switch for lineWidthByLevel: a caller sets it true just before the call to get the
     * fixed pressure widths, and every return path of that method sets it back to false.
     */
    public boolean flagWhenGetPressureWidth = false;
    int boardPageNum = 0;
    int a4PageNum = 0;
    /**
     * Replaced by new lists on each setConnGetBooksRM call, and null before the first one.
     */
    public List<Integer> A4Pages;
    public List<Integer> BoardPages;
    /**
     * The pref key of a remembered sub page is the prefix plus the decimal page number, e.g. board
     * page 12 is stored under "kBoard12".
     */
    static String boardSubPagePrefix = "kBoard";
    static String paperSubPagePrefix = "kPaper";
    public NoteBook entity_boardbook;
    boolean paperFunctionEnable = true;
    public EntityOfflinePen curEntityOfflinePen;
    public ConnGetBooksRM mConnGetBooksRM;
    /**
     * Page deletions and renumberings made while the pen's offline data may still name the old pages.
     */
    public final LinkedBlockingQueue<QueueItem> offlineQueueDelete = new LinkedBlockingQueue<>();
    /**
     * Final, so every caller shares the same queue object for the life of the process.
     */
    public final LinkedBlockingQueue<QueueItem> offlineQueueNotifyRearrangePage = new LinkedBlockingQueue<>();

    /**
     * In-memory copies of the prefix keys, mapping page number to active sub page; the setters
     * update the map and prefs together so both stay in step.
     */
    HashMap<Integer, Integer> boardActivedSubPages;
    HashMap<Integer, Integer> a4ActivedSubPages;

    /**
     * These initializers run inside the private constructor, so AppController.getInstance() must
     * already return the application context when getInstance is first called.
     */
    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    SharedPreferences globalPrefs = AppController.getInstance().getSharedPreferences("GlobalObj", Context.MODE_PRIVATE);

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private GlobalObj() {
    }

    public void setGloVar(Context context) {
    }
    /**
     * Folder names below getFilesDir(); getInstance creates the tmp and recorded_screen folders.
     */
    public static String RECORD_SCREEN_SAVE_FOLDER_NAME = "recorded_screen";
    public static String SHARED_MEDIA_SAVE_FOLDER_NAME = "shared";
    public static String TMP_FOLDER_NAME = "tmp";

    /**
     * Returns the single object, building and loading it only while the static field is still
     * null.
     */
    public static GlobalObj getInstance() {

        if (instance == null) {
            instance = new GlobalObj();
            // Fields are assigned directly here rather than through the setters, so loading does
            // not write the values back; persistEnabled is only switched on further down.
            instance.lineColor = instance.globalPrefs.getInt( prefKeyLastColorUsing, Color.BLACK);
            instance.lastConnect = instance.globalPrefs.getString(prefKeyLastConnect, "");
            instance.bAutoConnect = instance.globalPrefs.getBoolean(prefKeybAutoConnect, false);
            instance.boardPageNum = instance.globalPrefs.getInt(prefKeyBoardPageNum, 0);
            instance.a4PageNum = instance.globalPrefs.getInt(prefKeyA4PageNum, 0);

            instance.lineWidth = instance.globalPrefs.getInt(prefKeyLastLineWidthUsing, 2);

            // restore the remembered sub page of each board / paper page from the stored prefix keys
            instance.boardActivedSubPages = new HashMap<>();
            instance.a4ActivedSubPages = new HashMap<>();
            Map<String, ?> prefsMap = instance.globalPrefs.getAll();
            for(Map.Entry<String, ?> entry : prefsMap.entrySet()){
                // The length check skips a key equal to the bare prefix. Any longer key with the
                // prefix must end in a decimal number and hold an int, or Integer.valueOf or the
                // cast throws.
                if(entry.getKey().startsWith(boardSubPagePrefix) && entry.getKey().length() > boardSubPagePrefix.length()){
                    String pageNum = entry.getKey().substring(boardSubPagePrefix.length());
                    int subPageNum = (int)entry.getValue();
                    instance.boardActivedSubPages.put(Integer.valueOf(pageNum), subPageNum);
                }else{
                    if(entry.getKey().startsWith(paperSubPagePrefix) && entry.getKey().length() > paperSubPagePrefix.length()){
                        String pageNum = entry.getKey().substring(paperSubPagePrefix.length());
                        int subPageNum = (int)entry.getValue();
                        instance.a4ActivedSubPages.put(Integer.valueOf(pageNum), subPageNum);

                    }
                }
            }
            // Stays -1 until setRecordingId stores an id.
            instance.recordingId = -1;

            instance.persistEnabled = true;
            instance.widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
            instance.heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
            // Anything left in the shared folder, where get_temp_share_path points exports, is
            // deleted at each start. Only direct children are removed, and File.delete just
            // returns false for a non-empty subfolder.
            File sharedMediaFolder = new File((AppController.getInstance().getFilesDir().getAbsolutePath() + File.separator + GlobalObj.SHARED_MEDIA_SAVE_FOLDER_NAME));
            if(sharedMediaFolder.isDirectory())
            {
                String[] children = sharedMediaFolder.list();
                for( int i=0; i<children.length; i++) {
                    new File(sharedMediaFolder, children[i]).delete();
                }
            }

            // The default page background is loaded both as a bitmap and as a vector drawable.
            instance.background = BitmapFactory.decodeResource(AppController.getInstance().getResources(), R.mipmap.notebk1420);
            instance.backgroundsvg = VectorDrawableCompat.create(AppController.getInstance().getResources(),R.drawable.ic_notebk1420svg, null);
            instance.backgroundsvg.setDither(false);

            // mkdir creates one level under getFilesDir and returns false, with no error, when the
            // folder already exists.
            File folder = new File(AppController.getInstance().getFilesDir().getAbsolutePath() + File.separator + RECORD_SCREEN_SAVE_FOLDER_NAME);
            folder.mkdir();
            folder = new File(AppController.getInstance().getFilesDir().getAbsolutePath() + File.separator + TMP_FOLDER_NAME);
            folder.mkdir();

        }
        return instance;
    }
    public Bitmap background = null;
    public String lastbackgroundPath = null;
    public VectorDrawableCompat backgroundsvg = null;
    /**
     * Updates the width in memory and, once persistEnabled is on, saves it asynchronously with
     * apply so that getInstance reloads it on the next start.
     */
    public void setLineWidthUsing(int newlineWidth){
        lineWidth = newlineWidth;
        if(persistEnabled)
            globalPrefs.edit().putInt(prefKeyLastLineWidthUsing, lineWidth).apply();
    }
    public void setLineColorUsing(int newlineColor){
        lineColor = newlineColor;
        if(persistEnabled)
            globalPrefs.edit().putInt(prefKeyLastColorUsing, lineColor).apply();
    }

    /**
     * The recording state below is held in memory only and starts over with each process.
     */
    long lastPenActionTimestampWhenPause;
    public long getG_lastPenActionTimestampWhenPause() {
        return lastPenActionTimestampWhenPause;
    }

    public void setG_lastPenActionTimestampWhenPause(long lastPenActionTimestampWhenPause) {
        this.lastPenActionTimestampWhenPause = lastPenActionTimestampWhenPause;
    }
    boolean isRecording;
    public boolean getIsRecording() {
        return isRecording;
    }

    public void setG_recoding_recording(boolean g_recording) {
        this.isRecording = g_recording;
    }

    long lastPausedTimestamp;
    public long getG_lastPausedTimestamp() {
        return lastPausedTimestamp;
    }

    public void setG_lastPausedTimestamp(long lastPausedTimestamp) {
        this.lastPausedTimestamp = lastPausedTimestamp;
    }

    long recordingId;
    public long getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(long recordingId) {
        this.recordingId = recordingId;
    }

    long totalPauseTime;
    public long getG_totalPauseTime() {
        return totalPauseTime;
    }

    public void setG_totalPauseTime(long totalPauseTime) {
        this.totalPauseTime = totalPauseTime;
    }
    public boolean isEraseMode() {
        return eraseMode;
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }

    /**
     * Controls whether setLineWidthUsing and setLineColorUsing save to prefs; getInstance switches
     * it on after loading.
     */
    boolean persistEnabled;
    int lineColor;
    public int getLineColorUsing(){
        return lineColor;
    }
    int lineWidth;
    public int getLineWidthUsing(){
        return lineWidth;
    }

    /**
     * Builds a fixed path per type, e.g. TmpFileTypeRecordAudio gives
     * filesDir/tmp/TmpFileTypeRecordAudio, so a type always maps to the same file.
     */
    public String get_temp_file_path(@TmpFileType String fileType) {
        String rootDir = AppController.getInstance().getFilesDir().getAbsolutePath();
        return ( rootDir + File.separator + TMP_FOLDER_NAME + File.separator + fileType);

    }
    /**
     * Builds filesDir/shared/<pagename>-<timestamp>.<ext> and creates the folder if it is missing.
     * The timestamp is yyyyMMddHHmmss, so two calls within one second for the same page and type
     * get the same path.
     */
    public String get_temp_share_path(int sharedType, String pagename){
        String imgFolder = AppController.getInstance().getFilesDir().getAbsolutePath() + "/shared";
        String imgName = "shared";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String resfin = sdf.format(new Date());
        if(new File(imgFolder).exists() == false ) {
            new File(imgFolder).mkdir();
        }

        // The extension follows the share type, e.g. IMAGE for page "p3" gives "p3-" plus 14
        // digits plus ".png"; a type not listed keeps the plain name "shared" with no extension.
        if(sharedType == EvtShareBook.ShareType.IMAGE) {
            imgName = String.format("%s-%s.png",pagename, resfin);
        }
        else if(sharedType == EvtShareBook.ShareType.PDF) {
            imgName = String.format("%s-%s.pdf",pagename,  resfin);
        }
        else if(sharedType == EvtShareBook.ShareType.ZIP_IMAGES) {
            imgName = String.format("%s-%s.zip",pagename,  resfin);
        }
        else if(sharedType == EvtShareBook.ShareType.VIDEO_MP4) {
            imgName = String.format("%s-%s.mp4",pagename,  resfin);
        }
        else if(sharedType == EvtShareBook.ShareType.VIDEO_GIF) {
            imgName = String.format("%s-%s.gif",pagename,  resfin);
        }
        else if(sharedType == EvtShareBook.ShareType.AUDIO_RECORD) {
            imgName = String.format("%s-%s.wav",pagename,  resfin);
        }
        else if(sharedType == EvtShareBook.ShareType.MS_WORD)
            imgName = String.format("%s-%s.doc", pagename,  resfin);

        return ( imgFolder + "/" + imgName);
    }

    public void setG_activedBookInfo(BookInfo b){
        activedBookInfo = b;
    }
    public BookInfo getG_activedBookInfo(){
        return activedBookInfo;
    }
    public BookInfo getCurBookInfo(){
        if(activedBookInfo != null)
            return activedBookInfo;
        return null;
    }
    /**
     * Returns 0 when no sub page has been remembered for this board page.
     */
    public int getG_activedSubPageForBoard(int pageFrom) {

        if(boardActivedSubPages.containsKey(pageFrom))
            return boardActivedSubPages.get(pageFrom);
        return 0;

    }

    /**
     * commit writes synchronously, so the key is stored before this returns and getInstance
     * restores it on the next start.
     */
    public void setG_activedSubPageForBoard(int pageFrom,int subPage) {
        boardActivedSubPages.put(pageFrom, subPage);
        instance.globalPrefs.edit().putInt(boardSubPagePrefix + String.valueOf(pageFrom) , subPage).commit();

    }

    /**
     * The field changes at once, while apply saves it in the background.
     */
    public void setAutoConnect(boolean bAutoConnect){
        this.bAutoConnect = bAutoConnect;
        instance.globalPrefs.edit().putBoolean(prefKeybAutoConnect, this.bAutoConnect).apply();

    }

    public void setPaperFunctionEnable(boolean b) {
        paperFunctionEnable = b;
    }

    public boolean isPaperFunctionEnable(){
        return paperFunctionEnable;
    }

    /**
     * Works like the board lookup but against the A4 map, also defaulting to 0.
     */
    public int getG_activedSubPageForA4(int pageFrom) {

        if(a4ActivedSubPages.containsKey(pageFrom))
            return a4ActivedSubPages.get(pageFrom);
        return 0;

    }

    /**
     * Stores under the "kPaper" prefix, e.g. page 5 as "kPaper5", and commits synchronously.
     */
    public void setG_activedSubPageForA4(int pageFrom, int subPage) {
        a4ActivedSubPages.put(pageFrom, subPage);
        instance.globalPrefs.edit().putInt(paperSubPagePrefix + String.valueOf(pageFrom) , subPage).commit();
    }

    public void setLastConnect(String connectTo) {
        lastConnect = connectTo;
        instance.globalPrefs.edit().putString(prefKeyLastConnect, lastConnect).apply();
    }



    public void setAccess(Boolean access){

        globalPrefs.edit()
                .putBoolean(prefKeyPrivacyAccess, access)
                .apply();

    }

    public Boolean getAccess(){
        return true;

    }

    /**
     * Splits the book list, in list order, into the start pages of A4 books and of board books. A
     * book that is neither is left out, and one that reports both goes only to A4Pages.
     */
    public void setConnGetBooksRM(ConnGetBooksRM connGetBooksRM) {
        this.mConnGetBooksRM = connGetBooksRM;

        A4Pages = new ArrayList<Integer>();
        BoardPages = new ArrayList<Integer>();

        for (int i = 0; i < mConnGetBooksRM.books.size(); i++) {
            if(mConnGetBooksRM.books.get(i).isA4()){
                A4Pages.add(mConnGetBooksRM.books.get(i).pagefrom);
            }
            else if(mConnGetBooksRM.books.get(i).isBoard()){
                BoardPages.add(mConnGetBooksRM.books.get(i).pagefrom);
            }


        }


    }

    /**
     * Maps a pen level to a stroke width of widthPixels times 0.003 times a level factor. Whole
     * levels 0 to 4 use the factors 0.75, 1, 1.5, 2 and 2.5, e.g. 1080 px at level 3 gives 3.24
     * times 2, or 6.48.
     */
    public float lineWidthByLevel(float ratio){
        int w = widthPixels;
        float levels = 0f;
        float levelNext = 0f;
        float stepByStepRatio = 1f;
        float localRet = 0f;

        float oriWindth = 0.003f;

        float defaultlineWidth = w * oriWindth;

        float toRet = defaultlineWidth * stepByStepRatio;

        // fractional levels interpolate the ratio between the neighbouring whole levels
        if(ratio % 1 != 0){
            if(ratio == 0){
                levels = 0f; levelNext = 0.75f;
                stepByStepRatio = 0.75f;
                localRet = 0f;

            }
            else if(ratio > 0 && ratio <= 1) {
                levels = 1f; levelNext = 1f;
                stepByStepRatio = 0.75f;
                localRet = 0f;
            }
            else if(ratio > 1 && ratio <= 2) {
                levels = 2f; levelNext = 1.5f;
                stepByStepRatio = 1f;
                localRet = 1f;

            }
            else if(ratio > 2 && ratio <= 3) {
                levels = 3f; levelNext = 2f;
                stepByStepRatio = 1.5f;
                localRet = 2f;
            }
            else {
                levels = 4f; levelNext = 2.5f;
                stepByStepRatio = 2f;
                localRet = 3f;
            }

            // Linear interpolation: for ratio 1.5 the fraction is (1.5-1)/(2-1)=0.5 and the factor
            // is 1+(1.5-1)*0.5=1.25, so at 1080 px the width is 3.24*1.25=4.05.
            float levelToRet = (ratio - localRet) / (levels - localRet);
            stepByStepRatio = stepByStepRatio + (levelNext - stepByStepRatio) * levelToRet;
            toRet = defaultlineWidth * stepByStepRatio;
            flagWhenGetPressureWidth = false;
            return toRet;
        }

        // When AFPageView.PERFECTHAND_METHOD is on and the pressure flag is set, whole levels give
        // fixed widths that ignore screen size; an integer outside 0 to 4 keeps the base width.
        if(AFPageView.PERFECTHAND_METHOD && (flagWhenGetPressureWidth == true)){
            if(ratio == 0) toRet = 6.8f;
            else if(ratio == 1) toRet = 10.200001f;
            else if(ratio == 2) toRet = 14.450001f;
            else if(ratio == 3) toRet = 18.7f;
            else if(ratio == 4) toRet = 22.95f;

            flagWhenGetPressureWidth = false;
            return toRet;
        }
        else{
            // Whole levels outside 0 to 4 keep factor 1 and so return the base width; level 1 ends
            // up with the same result through the shared multiplication below.
            if(ratio == 0) stepByStepRatio = 0.75f;
            else if(ratio == 1) toRet = defaultlineWidth;
            else if(ratio == 2) stepByStepRatio = 1.5f;
            else if(ratio == 3) stepByStepRatio = 2f;
            else if(ratio == 4) stepByStepRatio = 2.5f;
            toRet = defaultlineWidth * stepByStepRatio;

        }
        flagWhenGetPressureWidth = false;
        return (toRet);
    }
    /**
     * A whole-level variant with factor 3 at level 4 instead of 2.5 and no interpolation, e.g.
     * 1080 px at level 4 gives 9.72. Any fractional or out-of-range level returns the base width,
     * and the pressure flag is neither read nor cleared.
     */
    public float lineWidthByLevel2(float ratio){
        int w = widthPixels;
        float stepByStepRatio = 1f;
        float oriWindth = 0.003f;

        float defaultlineWidth = w * oriWindth;

        float toRet = defaultlineWidth * stepByStepRatio;

        if(ratio == 0) stepByStepRatio = 0.75f;
        else if(ratio == 1) toRet = defaultlineWidth;
        else if(ratio == 2) stepByStepRatio = 1.5f;
        else if(ratio == 3) stepByStepRatio = 2f;
        else if(ratio == 4) stepByStepRatio = 3f;
        toRet = defaultlineWidth * stepByStepRatio;


        return (toRet);
    }
}
