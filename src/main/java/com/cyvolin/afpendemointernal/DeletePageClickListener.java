/*
 * Asks the user to confirm deleting the page shown in an InnerPageFragment, then removes it off
 * the main thread and refreshes the page list. On yes, the current index is captured and a
 * one-thread executor looks that page up in the view model's current data source and passes it to
 * deletePagesAsync. The future's callbacks then hop back to the UI thread to update the adapter,
 * or to show a toast on failure.
 */
package com.cyvolin.afpendemointernal;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.cyvolin.ofblepen.aipen.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

class DeletePageClickListener implements View.OnClickListener {
    final InnerPageFragment owner;

    DeletePageClickListener(final InnerPageFragment fragment) {
        super();
        owner = fragment;
    }

    public void onClick(final View view) {
        (new AlertDialog.Builder(owner.getActivity())).setTitle("").setMessage(owner.getActivity().getString(R.string.dialog_confirm_delete_msg)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                // The index is read once on the UI thread when yes is pressed, so the background
                // lookup and the later adapter notification use the same position even if the
                // shown page changes meanwhile.
                final int curIdx = owner.getCurIdx();
                // A fresh single-thread executor is made per confirmation and both callbacks shut
                // it down; the callbacks run on that executor, which is why UI work goes through
                // runOnUiThread.
                final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
                final ListenableFuture<Integer> future = executor.submit(new Callable<Integer>() {
                    public Integer call() throws Exception {
                        final AFPageInfo pageInfo = owner.viewModel.getCurrentDataSource().get(curIdx);
                        final ArrayList<AFPageInfo> pages = new ArrayList<>();
                        pages.add(pageInfo);
                        owner.viewModel.deletePagesAsync(pages);
                        // No count is produced, so onSuccess always receives null and ignores it.
                        return null;
                    }
                });
                Futures.addCallback(future, new FutureCallback<Integer>() {
                    public void onFailure(final Throwable t) {
                        executor.shutdown();
                        final android.app.Activity activity = owner.getActivity();
                        // The fragment may be detached by the time the task ends; getActivity then
                        // returns null and no UI update happens.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    owner.mAFPageInfoAdapter.notifyDataSetChanged();
                                    Toast.makeText(activity, "Unable to delete page", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    public void onSuccess(final Integer n) {
                        executor.shutdown();
                        if (owner.getActivity() != null) {
                            owner.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    owner.viewModel.activity_first_resest();
                                    // Only indexes of 2 or more get a single-item removal notice;
                                    // for example curIdx 1 gives 0 > 0, which is false, so the
                                    // whole list is redrawn, as it is for index 0.
                                    if (curIdx - 1 > 0) {
                                        owner.mAFPageInfoAdapter.notifyItemRemoved(curIdx);
                                    } else {
                                        owner.mAFPageInfoAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }, executor);
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }
}
