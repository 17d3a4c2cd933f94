/*
 * Shows a splash screen that, unless access is already granted or the IgnorePrivacyCheck resource
 * skips it, displays an agreement text with two red clickable links plus start and exit buttons.
 * At the same time a single-thread executor loads the book specification, adds one write-board
 * book to the database when none is stored, and passes per-book paper sizes to the pen controller.
 * Moving on to the page view needs two things: access granted and books loaded. The start button
 * and the load callback each set their own flag and read the other's under a lock on the activity,
 * so whichever runs second calls proceedToMain.
 */
package com.cyvolin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvero.pen.PaperSize;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.Const;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.PenClientCtrl;
import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.afpendemointernal.dao.Book.BookRepository;
import com.cyvolin.afpendemointernal.dao.Book.EntityBook;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.afpendemointernal.def.json.ConnGetBooksRM;
import com.cyvolin.ofblepen.aipen.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class SplashActivity extends AppCompatActivity {
    /**
     * Request codes checked in onRequestPermissionsResult to pick how a permission result is
     * handled.
     */
    public static final int REQ_GPS_EXTERNAL_PERMISSION = 4098;
    public static final int REQ_ANDROID12_BLUETOOTH = 4099;
    TextView ruleTitleView;
    TextView ruleView;
    Button startButton;
    Button exitButton;
    /**
     * Read in onResume; when true, resuming the activity opens the page view at once.
     */
    boolean pendingEntry = false;
    /**
     * Set only when the agreement is shown, and then proceedToMain skips its two-second delay.
     */
    boolean ruleDisplayed = false;
    /**
     * Written by the load callback and read by the start button, both while holding the activity's
     * lock.
     */
    boolean booksLoaded = false;
    /**
     * On API 23 and above, missing permissions are requested through Util and the answer arrives
     * in onRequestPermissionsResult. Otherwise the activity goes straight on.
     */
    private void chkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Util.hasRunningPermission(this)) {
                Util.requestRunningPermission(this);
            } else {
                proceedToMain();
            }
        } else {
            proceedToMain();
        }
    }

    void openPageView(){
        Intent i = new Intent(this, PageViewControlActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from the page view does not
        // return here.
        finish();
    }

    void proceedToMain(){
        // Permission results also call this method, so returning here keeps them from skipping
        // past an agreement that is still unanswered.
        if(!GlobalObj.getInstance().getAccess()){
            return;
        }
        if(!ruleDisplayed) {
            try {
                // The delay keeps the splash visible when no agreement was shown. When reached
                // from the load callback, it sleeps on the executor thread, not the UI thread.
                Thread.sleep(2000);  //延遲2秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        openPageView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ruleTitleView = findViewById( R.id.tvRuleTitle );
        ruleView = findViewById( R.id.tvRule );
        startButton = findViewById( R.id.btnStart );
        exitButton = findViewById( R.id.btnExit );

        // Check application preference for privacy rule agreement
        if(getResources().getBoolean(R.bool.IgnorePrivacyCheck)){
            // Setting access here, before the check below, means the agreement views stay hidden.
            GlobalObj.getInstance().setAccess(true); // default ignore the privacy check
        }

        // GlobalObj is a shared instance, so access granted earlier in the process also skips the
        // agreement.
        if(!GlobalObj.getInstance().getAccess()){
            ruleDisplayed = true;
            ruleTitleView.setVisibility(View.VISIBLE);
            ruleView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            startButton.bringToFront();
            String tmpServLinkPrefix = getString(R.string.splash_ruleprefix);
            String tmpServLinkTitle = getString(R.string.splash_rulelinktext);
            String tmpServLinkInfix = getString(R.string.splash_rulemid);
            String tmpRuleLinkTitle = getString(R.string.splash_servlinktext);
            String tmpServLinkPostfix = getString(R.string.splash_ruleposfix);

            // Span offsets come from the piece lengths. For example, with prefix 5, first link
            // text 4, infix 3 and second link text 6 characters, the first span covers [5,9) and
            // the second covers [12,18).
            SpannableString tmpServLinkfullText = new SpannableString(tmpServLinkPrefix + tmpServLinkTitle + tmpServLinkInfix + tmpRuleLinkTitle + tmpServLinkPostfix);
            // The first span opens the splash_servlink URL over the splash_rulelinktext words, and
            // the second opens splash_rulelink over the splash_servlinktext words.
            NoUnderlineSpan noUnderlineSpan1 = new NoUnderlineSpan(getString(R.string.splash_servlink));
            NoUnderlineSpan noUnderlineSpan2 = new NoUnderlineSpan(getString(R.string.splash_rulelink));
            tmpServLinkfullText.setSpan(noUnderlineSpan1, tmpServLinkPrefix.length(), tmpServLinkPrefix.length() + tmpServLinkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tmpServLinkfullText.setSpan(noUnderlineSpan2, (tmpServLinkPrefix + tmpServLinkTitle + tmpServLinkInfix).length(),
                    (tmpServLinkPrefix + tmpServLinkTitle + tmpServLinkInfix).length() + tmpRuleLinkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ruleTitleView.setText(getString(R.string.splash_ruletitle));
            ruleView.setText(tmpServLinkfullText);
            // Without LinkMovementMethod, taps never reach the spans' onClick.
            ruleView.setMovementMethod(LinkMovementMethod.getInstance());

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enter;
                    // Uses the same lock as onSuccess, so whichever of the two runs second sees
                    // both flags set.
                    synchronized (SplashActivity.this) {
                        GlobalObj.getInstance().setAccess(true);
                        enter = booksLoaded;
                    }
                    // If the books are still loading, the load callback makes the entry once it
                    // finishes.
                    if (enter)
                        proceedToMain();
                }
            });
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Ends the whole process after the activity finishes.
                    System.exit(0);
                }
            });
        }

        // The same executor also runs the callback (see the last argument of addCallback), so
        // onSuccess runs off the UI thread.
        final ListeningExecutorService executorService = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture<ConnGetBooksRM> listenableFuture = executorService.submit(new Callable<ConnGetBooksRM>() {
            @Override
            public ConnGetBooksRM call() throws Exception {
                GlobalObj globalObj = GlobalObj.getInstance();

                /** load the book specification JSON from resources if not loaded yet */
                ConnGetBooksRM booksRM = globalObj.mConnGetBooksRM;
                // A spec already held by GlobalObj is reused. Otherwise the raw JSON is parsed
                // with Gson, and try-with-resources closes the streams. A read or parse exception
                // ends up in onFailure.
                if (booksRM == null) {
                    try (InputStream is = AppController.context.getResources().openRawResource(R.raw.bookjson20220118);
                         InputStreamReader reader = new InputStreamReader(is)) {
                        booksRM = new Gson().fromJson(reader, ConnGetBooksRM.class);
                    }
                    globalObj.setConnGetBooksRM(booksRM);
                }

                /**init DB, step 1: insert system book to DB.*/
                BookRepository mBookRepo = new BookRepository(AppController.getInstance());
                int osbook_size = mBookRepo.findByType(Const.VAR.BOOK_TYPE_WRITEBOARD).size();
                // Seeding only happens when no write-board book exists yet, so later launches add
                // no duplicates. Only the first write-board entry in the list is inserted, under
                // the reserved id.
                if (osbook_size == 0) {
                    // only when no system book is stored yet
                    for (int i = 0; i < booksRM.books.size(); i++) {
                        BookInfo bookInfo = booksRM.books.get(i);
                        if (booksRM.books.get(i).booktype == Const.VAR.BOOK_TYPE_WRITEBOARD) {
                            EntityBook osBook = new EntityBook();
                            osBook.Id = Const.VAR.RESERVED_BOOKID_WRITEBOARD;
                            osBook.type = Const.VAR.BOOK_TYPE_WRITEBOARD;
                            osBook.specid = bookInfo.specid;
                            osBook.thumbResName = bookInfo.thumbnail_cover;
                            osBook.coverResName = bookInfo.cover_background;
                            osBook.title = "";
                            mBookRepo.insert(osBook);
                            break;
                        }
                    }
                } //init DB, step 1
                // This value reaches onSuccess as resp.
                return booksRM;
            }
        });
        Futures.addCallback(listenableFuture, new FutureCallback<ConnGetBooksRM>() {
            @Override
            public void onSuccess(ConnGetBooksRM resp) {
                // The callback is already running, so shutdown only stops new tasks from being
                // accepted.
                executorService.shutdown();
                ArrayList<PaperSize> sizeArrayList = new ArrayList<PaperSize>();
                GlobalObj.getInstance().setConnGetBooksRM(resp);
                // Builds one PaperSize per book in list order. bookNum is the 1-based list
                // position.
                for (int i = 0; i < GlobalObj.getInstance().mConnGetBooksRM.books.size(); i++) {
                    BookInfo bookInfo = GlobalObj.getInstance().mConnGetBooksRM.books.get(i);
                    PaperSize anodeSize = new PaperSize();
                    // The int cast drops any fraction of the page dimensions.
                    anodeSize.width = (int) bookInfo.getPageWidth();
                    anodeSize.height = (int) bookInfo.getPageHeight();
                    anodeSize.pageFrom = bookInfo.pagefrom;
                    anodeSize.pageTo = bookInfo.pageto;
                    anodeSize.bookNum = (i + 1);
                    anodeSize.flipmode = bookInfo.flipmode;
                    // size and offset correction for this page range
                    if ((anodeSize.pageFrom >= 1651) &&
                            (anodeSize.pageTo <= 2450)) {
                        anodeSize.height += 142;
                        anodeSize.width += 142;
                        anodeSize.offsetX = -101;
                        anodeSize.offsetY = -83;
                    }
                    sizeArrayList.add(anodeSize);
                }
                // The controller receives the complete list in one call, after every book has been
                // processed.
                PenClientCtrl.getInstance().getIPenCtrl().SetPaperSize(sizeArrayList);
                PenClientCtrl.getInstance().getIPenCtrl().enableJitter(false);
                boolean enter;
                // Counterpart of the start button's lock. When the agreement was never shown,
                // access is already true here, so entry happens right away.
                synchronized (SplashActivity.this) {
                    booksLoaded = true;
                    enter = GlobalObj.getInstance().getAccess();
                }
                if (enter)
                    proceedToMain();
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure only stops the executor. Nothing navigates, so the splash screen stays
                // up.
                executorService.shutdown();
            }
        }, executorService);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQ_GPS_EXTERNAL_PERMISSION:
                // Only fine-location status decides between showing the denial dialog and
                // continuing.
                boolean bIsGranted = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!bIsGranted) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setTitle("Permission Check");
                            builder.setMessage("PERMISSION_DENIED");
                            // Confirming the dialog closes the splash.
                            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                finish();
                            });

                            builder.create().show();
                        }
                    });

                } else {
                    // proceedToMain still returns early if the agreement has not been accepted.
                    proceedToMain();
                }
                break;
            case REQ_ANDROID12_BLUETOOTH:
                // There is no break, so this case falls through into default, which only breaks.
                boolean bIsBtPermissionGranted = Util.hasRunningPermission(SplashActivity.this);
                if (bIsBtPermissionGranted) {
                    proceedToMain();
                }
            default:
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // pendingEntry is initialised false in this class, so whether this branch runs depends on
        // its value at resume time.
        if(pendingEntry){
            openPageView();
        }
    }

    /**
     * It is an inner, non-static class so it can call the activity's startActivity.
     */
    public class NoUnderlineSpan extends ClickableSpan {
        String url;

        public NoUnderlineSpan(String url) {
            this.url = url;
        }

        public void onClick(@NonNull View widget) {
            // Opens the stored URL with ACTION_VIEW, letting the system choose the handling app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);
            // Drawn in red and not underlined, so the links stand out by colour alone.
            ds.setUnderlineText(false); // Set to false to remove underline
        }
    }
}
