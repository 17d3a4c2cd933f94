/*
 * Maps layout resource ids and root-view tags to binding classes for eighteen layouts.
 * getDataBinder turns an R.layout id into a local constant 1 to 18 through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks that the root view's tag equals "layout/<name>_0", then
 * constructs the matching binding implementation. getLayoutId does the reverse, from tag to
 * R.layout id, through InnerLayoutIdLookup, and convertBrIdToString turns BR ids into property
 * names. collectDependencies supplies the base-adapters mapper as the one other mapper. The lookup
 * table, the switch cases and the tag map must be kept in step, because a layout listed in one but
 * not the others gets null or an exception.
 */
package com.cyvolin.ofblepen.aipen;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvolin.ofblepen.aipen.databinding.ActivityPagevcBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogA5boardShareOperationBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationEdittitleBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationEdtcoverBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogRecogLangSelectBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogRecogResultBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogRecordSelectBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.DialogResdownloadBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentBoardlistBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentBookPageBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentInnerPageBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentPreviewPageBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentPrivacyviewBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentRecordlistBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.FragmentSettingrootBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.PagetagFragmentBindingImpl;
import com.cyvolin.ofblepen.aipen.databinding.PagetagSettingFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 18 and zero is left free, because SparseIntArray.get returns 0 for a
   * missing key and getDataBinder reads 0 as a layout this class does not handle.
   */
  private static final int LAYOUT_ACTIVITYPAGEVC = 1;

  private static final int LAYOUT_DIALOGA5BOARDSHAREOPERATION = 2;

  private static final int LAYOUT_DIALOGBOOKOPERATION = 3;

  private static final int LAYOUT_DIALOGBOOKOPERATIONEDITTITLE = 4;

  private static final int LAYOUT_DIALOGBOOKOPERATIONEDTCOVER = 5;

  private static final int LAYOUT_DIALOGRECOGLANGSELECT = 6;

  private static final int LAYOUT_DIALOGRECOGRESULT = 7;

  private static final int LAYOUT_DIALOGRECORDSELECT = 8;

  private static final int LAYOUT_DIALOGRESDOWNLOAD = 9;

  private static final int LAYOUT_FRAGMENTBOARDLIST = 10;

  private static final int LAYOUT_FRAGMENTBOOKPAGE = 11;

  private static final int LAYOUT_FRAGMENTINNERPAGE = 12;

  private static final int LAYOUT_FRAGMENTPREVIEWPAGE = 13;

  private static final int LAYOUT_FRAGMENTPRIVACYVIEW = 14;

  private static final int LAYOUT_FRAGMENTRECORDLIST = 15;

  private static final int LAYOUT_FRAGMENTSETTINGROOT = 16;

  private static final int LAYOUT_PAGETAGFRAGMENT = 17;

  private static final int LAYOUT_PAGETAGSETTINGFRAGMENT = 18;

  /**
   * Initial capacity 18 equals the number of entries put below, so the arrays hold them all
   * without growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Each R.layout id maps to exactly one local constant. Put order doesn't matter, since
    // SparseIntArray keeps its keys sorted for binary search.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pagevc, LAYOUT_ACTIVITYPAGEVC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_a5board_share_operation, LAYOUT_DIALOGA5BOARDSHAREOPERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_book_operation, LAYOUT_DIALOGBOOKOPERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_book_operation_edittitle, LAYOUT_DIALOGBOOKOPERATIONEDITTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_book_operation_edtcover, LAYOUT_DIALOGBOOKOPERATIONEDTCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_recog_lang_select, LAYOUT_DIALOGRECOGLANGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_recog_result, LAYOUT_DIALOGRECOGRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_record_select, LAYOUT_DIALOGRECORDSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_resdownload, LAYOUT_DIALOGRESDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_boardlist, LAYOUT_FRAGMENTBOARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_book_page, LAYOUT_FRAGMENTBOOKPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inner_page, LAYOUT_FRAGMENTINNERPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preview_page, LAYOUT_FRAGMENTPREVIEWPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_privacyview, LAYOUT_FRAGMENTPRIVACYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recordlist, LAYOUT_FRAGMENTRECORDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settingroot, LAYOUT_FRAGMENTSETTINGROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pagetag_fragment, LAYOUT_PAGETAGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pagetag_setting_fragment, LAYOUT_PAGETAGSETTINGFRAGMENT);
  }

  /**
   * There are three outcomes: null for a layout not in the table, RuntimeException for an untagged
   * root view, and IllegalArgumentException for a known layout whose tag doesn't match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id yields the SparseIntArray default 0, which fails the check below
    // and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the layout is known, so views of unrelated layouts never
      // need a tag here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the exact literal "layout/<name>_0" against the tag. Because equals is
      // called on the literal, a non-String tag just fails the match rather than throwing
      // ClassCastException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPAGEVC: {
          if ("layout/activity_pagevc_0".equals(tag)) {
            return new ActivityPagevcBindingImpl(component, view);
          }
          // Reached when the layout is known but the tag differs, for example a different suffix
          // or a different layout name; the message shows the tag's string form.
          throw new IllegalArgumentException("The tag for activity_pagevc is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGA5BOARDSHAREOPERATION: {
          if ("layout/dialog_a5board_share_operation_0".equals(tag)) {
            return new DialogA5boardShareOperationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_a5board_share_operation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOOKOPERATION: {
          if ("layout/dialog_book_operation_0".equals(tag)) {
            return new DialogBookOperationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_book_operation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOOKOPERATIONEDITTITLE: {
          if ("layout/dialog_book_operation_edittitle_0".equals(tag)) {
            return new DialogBookOperationEdittitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_book_operation_edittitle is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOOKOPERATIONEDTCOVER: {
          if ("layout/dialog_book_operation_edtcover_0".equals(tag)) {
            return new DialogBookOperationEdtcoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_book_operation_edtcover is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRECOGLANGSELECT: {
          if ("layout/dialog_recog_lang_select_0".equals(tag)) {
            return new DialogRecogLangSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_recog_lang_select is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRECOGRESULT: {
          if ("layout/dialog_recog_result_0".equals(tag)) {
            return new DialogRecogResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_recog_result is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRECORDSELECT: {
          if ("layout/dialog_record_select_0".equals(tag)) {
            return new DialogRecordSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_record_select is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRESDOWNLOAD: {
          if ("layout/dialog_resdownload_0".equals(tag)) {
            return new DialogResdownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_resdownload is invalid. Received: " + tag);
        }
        // Fragment layouts follow the same pattern as the dialog and activity cases: one exact
        // tag, one binding class.
        case  LAYOUT_FRAGMENTBOARDLIST: {
          if ("layout/fragment_boardlist_0".equals(tag)) {
            return new FragmentBoardlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_boardlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKPAGE: {
          if ("layout/fragment_book_page_0".equals(tag)) {
            return new FragmentBookPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_book_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINNERPAGE: {
          if ("layout/fragment_inner_page_0".equals(tag)) {
            return new FragmentInnerPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inner_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREVIEWPAGE: {
          if ("layout/fragment_preview_page_0".equals(tag)) {
            return new FragmentPreviewPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preview_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIVACYVIEW: {
          if ("layout/fragment_privacyview_0".equals(tag)) {
            return new FragmentPrivacyviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_privacyview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORDLIST: {
          if ("layout/fragment_recordlist_0".equals(tag)) {
            return new FragmentRecordlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recordlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGROOT: {
          if ("layout/fragment_settingroot_0".equals(tag)) {
            return new FragmentSettingrootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settingroot is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGETAGFRAGMENT: {
          if ("layout/pagetag_fragment_0".equals(tag)) {
            return new PagetagFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pagetag_fragment is invalid. Received: " + tag);
        }
        // This is the last of the eighteen cases; a layout added to the table above needs a case
        // here too, or it falls out of the switch and gets null.
        case  LAYOUT_PAGETAGSETTINGFRAGMENT: {
          if ("layout/pagetag_setting_fragment_0".equals(tag)) {
            return new PagetagSettingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pagetag_setting_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layouts, or for a local id with no case. Every local id the table holds
    // has a case, and each case returns or throws.
    return null;
  }

  /**
   * This overload takes several root views for one layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked, and it must be non-null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No binding is built from a views array here, so callers get null whenever nothing throws,
    // even for the eighteen known layouts.
    return null;
  }

  /**
   * Null tags and unknown tags both return 0, the same "not found" value the local-id table uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, so the result is held as Integer and checked;
    // unboxing it straight to int would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Example: "layout/fragment_boardlist_0" returns R.layout.fragment_boardlist, while
    // "layout/fragment_boardlist_1" returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for any id other than 0, 1 or 2; for example 1 gives "viewModel"
   * and 5 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base-adapters library mapper, with the list sized to
   * exactly that one entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * This holder class's static block runs only when sKeys is first touched, so the name table is
   * built on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * Keys 0 to 2 and their names must match the constants in BR one for one.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "viewModel1");
    }
  }

  /**
   * Holds the tag-to-layout map for getLayoutId, built on first access like InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 18 rounds up to a table of 32 buckets whose resize threshold is 24, so all eighteen
     * entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // Each key must match the tag literal that getDataBinder tests for the same layout, or
      // getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_pagevc_0", com.cyvolin.ofblepen.aipen.R.layout.activity_pagevc);
      sKeys.put("layout/dialog_a5board_share_operation_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_a5board_share_operation);
      sKeys.put("layout/dialog_book_operation_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_book_operation);
      sKeys.put("layout/dialog_book_operation_edittitle_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_book_operation_edittitle);
      sKeys.put("layout/dialog_book_operation_edtcover_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_book_operation_edtcover);
      sKeys.put("layout/dialog_recog_lang_select_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_recog_lang_select);
      sKeys.put("layout/dialog_recog_result_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_recog_result);
      sKeys.put("layout/dialog_record_select_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_record_select);
      sKeys.put("layout/dialog_resdownload_0", com.cyvolin.ofblepen.aipen.R.layout.dialog_resdownload);
      sKeys.put("layout/fragment_boardlist_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_boardlist);
      sKeys.put("layout/fragment_book_page_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_book_page);
      sKeys.put("layout/fragment_inner_page_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_inner_page);
      sKeys.put("layout/fragment_preview_page_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_preview_page);
      sKeys.put("layout/fragment_privacyview_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_privacyview);
      sKeys.put("layout/fragment_recordlist_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_recordlist);
      sKeys.put("layout/fragment_settingroot_0", com.cyvolin.ofblepen.aipen.R.layout.fragment_settingroot);
      sKeys.put("layout/pagetag_fragment_0", com.cyvolin.ofblepen.aipen.R.layout.pagetag_fragment);
      sKeys.put("layout/pagetag_setting_fragment_0", com.cyvolin.ofblepen.aipen.R.layout.pagetag_setting_fragment);
    }
  }
}
