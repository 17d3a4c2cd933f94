/*
 * Shows the text of a RecogPageResult in an editable, red-framed field inside an AlertDialog with
 * a list of actions. Item 0 copies the selection, or the whole text when nothing is selected, to
 * the clipboard and then calls the listener's positive callback. Item 1 sends the text through a
 * share chooser. Item 2 draws each recognized region onto a one-page PDF at its scaled position
 * and sends the file. The cancel button calls the negative callback.
 */
package com.cyvolin.afpendemointernal.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.cyvolin.afpendemointernal.AppController;
import com.cyvolin.afpendemointernal.GlobalObj;
import com.cyvolin.afpendemointernal.RecogPageResult;
import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.def.json.BookInfo;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.DialogRecogResultBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecogDialogFragment extends DialogFragment {

    /**
     * The positive callback fires only after a copy; the negative one only from the cancel button.
     */
    public interface RecogDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    RecogDialogListener listener;
    String text;
    RecogPageResult recogPageResult;
    DialogRecogResultBinding binding;

    /**
     * Used when the framework recreates the fragment; the result, text and listener then stay
     * null.
     */
    public RecogDialogFragment() {
    }

    public RecogDialogFragment(RecogPageResult recogPageResult, RecogDialogFragment.RecogDialogListener listener) {
        this.recogPageResult = recogPageResult;
        this.text = recogPageResult.text;
        this.listener = listener;
        // kept across a device turn, with its result and listener, as the framework would make it again without them
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        binding = DialogRecogResultBinding.inflate(getActivity().getLayoutInflater());
        binding.recogresult.setText(this.text);
        binding.recogresult.setSelectAllOnFocus(true);

        GradientDrawable drawable = new GradientDrawable();
        // Alpha 00 makes the fill transparent, leaving only the 2-pixel red stroke as a frame
        // around the text.
        drawable.setColor(Color.parseColor("#00ffffff"));
        drawable.setStroke(2, Color.RED);
        binding.recogresult.setBackground(drawable);

        // The order of these labels fixes the index i that the item click handler below checks.
        final CharSequence []collist = {getString(R.string.dialog_recog_action_copy), getString(R.string.dialog_recog_action_share)
                ,getString(R.string.dialog_book_operation_sharepdf),getString(R.string.dialog_book_operation_shardocx)};

        builder.setView(binding.getRoot());
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_title_recog);

        builder.setItems(collist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                if(i == 0) {
                    int currentSelectStart = binding.recogresult.getSelectionStart();
                    int currentSelectEnd = binding.recogresult.getSelectionEnd();

                    String select = binding.recogresult.getText().toString();

                    // Start can exceed end when the selection was made backwards, so min and max
                    // order the bounds: for start 7 and end 2 the copy is substring(2, 7). Equal
                    // positions mean no selection, and the whole text is kept.
                    if(currentSelectStart != currentSelectEnd) {
                        select = binding.recogresult.getText().toString().substring(Math.min(currentSelectStart, currentSelectEnd), Math.max(currentSelectStart, currentSelectEnd));
                    }

                    ClipData clip = ClipData.newPlainText("text", select);
                    // The clipboard comes from the application instance; when it is null nothing
                    // is copied, but the positive callback still runs.
                    ClipboardManager clipboard = (ClipboardManager)AppController.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

                    if(clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }

                    listener.onDialogPositiveClick(RecogDialogFragment.this);

                } else if(i == 1) {
                    String textsee = binding.recogresult.getText().toString();

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textsee);

                    // Wrapping the intent in a chooser makes the user pick the receiving app each
                    // time.
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.dialog_recog_action_share)));
                } else if(i == 2) {
                    /** pdf share **/
                    BookInfo bookInfo = GlobalObj.getInstance().getCurBookInfo();
                    PdfDocument document = new PdfDocument();

                    String resulttext = binding.recogresult.getText().toString();
                    String temppath = GlobalObj.getInstance().get_temp_share_path(Util.SHARETYPE_PDF,"recogresult");

                    // Page sizes are scaled by 72/600 into PDF points and truncated: a pagewidth
                    // of 4960 gives 4960 / 600 * 72 = 595.2, so 595.
                    int width = (int)(bookInfo.pagewidth / 600f * 72);
                    int height = (int)(bookInfo.pageheight / 600f * 72);

                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

                    PdfDocument.Page page = document.startPage(pageInfo);

                    Canvas canvas = page.getCanvas();

                    String restext;

                    TextPaint mainpaint = new TextPaint();
                    mainpaint.setColor(Color.BLACK);
                    mainpaint.setTextSize(AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.pdfcontenttext));
                    mainpaint.setAntiAlias(true);

                    StaticLayout mainpgLayout = new StaticLayout(resulttext, mainpaint, (int) (canvas.getWidth() * 0.8f),
                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                    // Each region is drawn from its own recogResult and rect, so edits made in the
                    // text field do not reach the PDF.
                    for(int loop = 0; loop < recogPageResult.recogs.size(); loop++) {

                        Rect both = recogPageResult.recogs.get(loop).rect;

                        restext = recogPageResult.recogs.get(loop).recogResult;

                        // Splitting on any line ending gives the line count that shares the
                        // region's height.
                        String[] mlist = restext.split("\r\n|\r|\n");

                        // Per-line height: the scaled region height is truncated, then divided by
                        // the line count, so a height of 600 becomes 72, and three lines give 24
                        // each.
                        float widthheight = (float) (int) (both.height() / 600f * 72) / mlist.length;
                        float widthwidth = (int) (both.width() / 600f * 72);

                        // The paint is shared by all regions, so its size is reset to 30 before
                        // each fitting pass.
                        mainpaint.setTextSize(30f);

                        float fontsize = mainpaint.measureText(restext);
                        float fontheight = mainpaint.getTextSize();

                        // Shrinks the size in 0.1 steps until the whole string, measured as one
                        // line, fits the region width and the size fits one line's height; with a
                        // line height of 24 and a narrow enough string this takes about 60 steps
                        // down from 30.
                        for(; fontsize > widthwidth || fontheight > widthheight; ) {
                            mainpaint.setTextSize(mainpaint.getTextSize() - 0.1f);

                            fontsize = mainpaint.measureText(restext);
                            fontheight = mainpaint.getTextSize();
                        }

                        // The layout width is the measured width of the whole string, so the text
                        // wraps at its own line breaks rather than at the region edge.
                        StaticLayout pgLayout = new StaticLayout(recogPageResult.recogs.get(loop).recogResult, mainpaint,
                                (int) fontsize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                        // Save, translate and restore place each region at its scaled top-left
                        // corner without the offsets adding up over the loop.
                        canvas.save();
                        canvas.translate(both.left / 600f * 72, both.top / 600f * 72);
                        pgLayout.draw(canvas);
                        canvas.restore();
                    }

                    // The page has to be finished before writeTo writes the document.
                    document.finishPage(page);

                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(temppath);

                        document.writeTo(fileOutputStream);
                        document.close();
                        fileOutputStream.close();

                        // The authority is the package name plus .fileprovider and must match the
                        // provider declared in the app's manifest, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri fileurl = FileProvider.getUriForFile(getContext(), AppController.getInstance().getApplicationContext().getPackageName() + ".fileprovider", new File(temppath));
                        Intent shintent = new Intent();
                        shintent.setAction(Intent.ACTION_SEND);
                        shintent.setType("application/pdf");
                        shintent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
                        shintent.putExtra(Intent.EXTRA_STREAM, fileurl);
                        // Started directly, without the chooser used for the text share.
                        startActivity(shintent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.dialog_normal_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.onDialogNegativeClick(RecogDialogFragment.this);
            }
        });

        AlertDialog dialog = builder.create();

        ListView listView = dialog.getListView();

        ColorDrawable divider = new ColorDrawable(Color.GRAY);
        listView.setDivider(divider);
        listView.setDividerHeight(1);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = DialogRecogResultBinding.inflate(inflater, container, true).getRoot();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-cancelable fragment keeps back presses and outside taps from closing the dialog,
        // so it closes only through the action list or the cancel button.
        setCancelable(false);

        return v;
    }
}
