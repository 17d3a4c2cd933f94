/*
 * Holds the app's shared constants: EventBus string event names, fragment tags, a default cover
 * name, fixed page and book numbers, recognition language codes, message type codes, broadcast
 * keys and a debug flag. It also has RUNTIME, a single instance created on first use. RUNTIME
 * checks whether the recognition resource files for a language are present under the app's files
 * directory.
 */
package com.cyvolin.afpendemointernal;

import java.io.File;

/**
 * 常量
 */

public class Const {
    //通过EventBus传递的String类型事件
    public class EVBUS_PAGEVC_STR_EVT{
        /**
         * Each value is the same as its constant's name, so the string receivers see matches the
         * field.
         */
        public static final String NOTEBOOK_OR_BOARD_CHANGED = "NOTEBOOK_OR_BOARD_CHANGED";
        public static final String EVBUS_PAGEVC_STR_EVT_APPNEWVER = "EVBUS_PAGEVC_STR_EVT_APPNEWVER";
        public static final String IMAGE_SHARED = "IMAGE_SHARED";
        public static final String PDF_SHARED = "PDF_SHARED";
    }

    //fragment标签
    public static final String TAG_FRAGMENT_NOTEBOOKPREVIEW="TAG_FRAGMENT_NOTEBOOKPREVIEW";
    public static final String TAG_FRAGMENT_BOARDPREVIEW = "TAG_FRAGMENT_BOARDPREVIEW";
    public static final String TAG_FRAGMENT_A4PREVIEW = "TAG_FRAGMENT_A4PREVIEW";
    /**
     * TAG_FRAGMENT_INNER carries the value "TAG_FRAGMENT_MAIN", so a fragment looked up by this
     * tag is stored under that string, not the field name.
     */
    public static final String TAG_FRAGMENT_INNER = "TAG_FRAGMENT_MAIN";
    public static final String TAG_FRAGMENT_BOOK = "TAG_FRAGMENT_BOOK";
    public static final String TAG_FRAGMENT_SETTING = "TAG_FRAGMENT_SETTING";

    //资源
    public class RESOURCE{
        /**
         * Mipmap name BookFragment falls back to when a book's cover name can't be resolved to a
         * resource id.
         */
        public static final String DEFAULT_BOOK_THUMBCOVER = "cover1";
    }

    public class VAR{
        public static final int NOTE_SUBPAGE_DEFAULT = -1;
        public static final int BOARDPAGE = 65535;
        public static final int BOARDPAGE2 = 65511;
        public static final int BOARDPAGE3 = 65523;
        public static final int A4PAGE = 65534;

        public static final int RESERVED_BOOKID_WRITEBOARD = 65439;

        public static final int BOOK_TYPE_NOTEBOOK = 3;
        public static final int BOOK_TYPE_WRITEBOARD = 100;
    }

    public class RECOG_LANG{
        /**
         * Locale-style codes that checkRecogResLang uses as file and folder names for the
         * recognition resources.
         */
        public static final String ENGLISH = "en_US";
        public static final String TRAD_CHINESE = "zh_TW";
        public static final String SIMP_CHINESE = "zh_CN";
    }

    public class MessageType {
        /**
         * Each int message type is paired with a String key of the matching name.
         */
        public static final int MessageTypeGetWorkingMode = 0x1101;
        public static final String MessageContentGetWorkingMode = "MessageContentGetWorkingMode";

        public static final int MessageTypeCalibResult = 0x1100;
        public static final String MessageContentCalibResult = "MessageContentCalibResult";
    }

    //Debug模式
    public static final boolean TAG_FUNC_ENABLED = false;

    public class Broadcast{

        public static final String PEN_NAME = "pen_NAME";

        public static final String PEN_ADDRESS = "pen_address";
        public static final String CONTENT = "content";
        public static final String MESSAGE_TYPE = "message_type";
        public static final String EXTRA_DOT = "dot";
        public static final String BROKEY_FIRST_ASKOFFLINE = "BROKEY_FIRST_ASKOFFLINE";
        public static final String ACTION_PEN_DOT = "action_pen_dot";
        public static final String ACTION_PEN_MESSAGE = "action_pen_message";
        public static final String ACTION_IF_CHARGE = "ACTION_IF_CHARGE";
        public static final String ACTION_FIND_DEVICE = "ACTION_FIND_DEVICE";
        public static final String ACTION_DEBUG_LOG = "debuglog";
    }

    public static class RUNTIME{
        private static RUNTIME instance = null;

        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        public static RUNTIME getInstance(){
            if(instance==null){
                instance = new RUNTIME();
            }
            return instance;
        }

        /**
         * 检查英文识别资源是否存在..
         */
        public boolean checkRecogResEngExists() {
            return checkRecogResLang(RECOG_LANG.ENGLISH);
        }

        public boolean checkRecogResSimpChineseExists(){
            return checkRecogResLang(RECOG_LANG.SIMP_CHINESE);
        }

        public boolean checkRecogResTradChineseExists(){
            return checkRecogResLang(RECOG_LANG.TRAD_CHINESE);
        }

        /**
         * For "zh_CN" it needs filesDir/recognition-assets/conf/zh_CN.conf,
         * resources/zh_CN/zh_CN-ak-cur.res, resources/zh_CN/zh_CN-lk-text.res and
         * resources/mul/mul-lk-english_secondary_2.res. Only non-English codes require the mul
         * file. It returns true only if every required file exists.
         */
        public boolean checkRecogResLang(String lang){
            String confPath = AppController.getInstance().getFilesDir()+ File.separator+"recognition-assets"+File.separator+"conf"+File.separator+lang+".conf";
            String akResPath = AppController.getInstance().getFilesDir()+ File.separator+"recognition-assets"+File.separator+"resources"+File.separator+lang+File.separator+lang+"-ak-cur.res";
            String lkResPath = AppController.getInstance().getFilesDir()+ File.separator+"recognition-assets"+File.separator+"resources"+File.separator+lang+File.separator+lang+"-lk-text.res";
            boolean mulResExists = true;
            if(!lang.equals(RECOG_LANG.ENGLISH)){
                String mulResPath = AppController.getInstance().getFilesDir()+ File.separator+"recognition-assets"+File.separator+"resources"+File.separator+"mul"+File.separator+"mul-lk-english_secondary_2.res";
                File mulRes = new File(mulResPath);
                mulResExists = mulRes.exists();
            }
            File conf = new File(confPath);
            File akres = new File(akResPath);
            File lkres = new File(lkResPath);

            return mulResExists&&conf.exists()&&akres.exists()&&lkres.exists();
        }


    }


}
