/*
 * Turns the recording groups loaded for an InnerPageFragment into a navigation drawer on the end
 * side and wires its actions. On success it switches to the UI thread and builds one
 * CustomDrawerItem per group, whose delegate renames, deletes or shares that group. It then builds
 * the drawer with a header whose edit button toggles edit mode on the items. The drawer is stored
 * in the fragment's fg_drawerRecordList, which the item handlers read later, and is opened at once
 * if the fragment asks. Clicking a group plays its recordings through the fragment.
 */
package com.cyvolin.afpendemointernal;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.cyvolin.afpendemointernal.busevt.EvtShareBook;
import com.cyvolin.afpendemointernal.dao.recordgroup.EntityRecordGroupRepository;
import com.cyvolin.afpendemointernal.dao.recordgroup.RecordGroupAndAllRecords;
import com.cyvolin.afpendemointernal.util.CustomDrawerItem;
import com.cyvolin.ofblepen.aipen.R;
import com.cyvolin.ofblepen.aipen.databinding.DialogBookOperationEdittitleBinding;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

class RecordGroupDrawerCallback implements FutureCallback<List<RecordGroupAndAllRecords>> {
    final InnerPageFragment owner;

    RecordGroupDrawerCallback(final InnerPageFragment fragment) {
        super();
        owner = fragment;
    }

    /**
     * A failed load builds no drawer, so fg_drawerRecordList keeps whatever value it had.
     */
    public void onFailure(final Throwable t) {
    }

    public void onSuccess(final List<RecordGroupAndAllRecords> result) {
        // Futures callbacks may arrive on a background thread while the drawer and dialogs need
        // the UI thread; getActivity is dereferenced directly, so the fragment must still be
        // attached.
        owner.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // A null or empty list builds nothing, leaving no drawer to open.
                if (result != null && result.size() != 0) {
                    final DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(owner.getActivity());
                    final Iterator<RecordGroupAndAllRecords> iterator = result.iterator();
                    while (iterator.hasNext()) {
                        final RecordGroupAndAllRecords records = iterator.next();
                        // Each item keeps its group's records and a delegate for its edit, delete
                        // and share buttons; the group Id becomes the item identifier, and the
                        // whole records object becomes the tag that the click listener later casts
                        // back for playback.
                        final CustomDrawerItem groupItem = new CustomDrawerItem(records, new CustomDrawerItem.CustomDrawerItemDelegate() {
                            @Override
                            public void BtnEditClicked(final CustomDrawerItem item) {
                                // Rename dialog, prefilled with the group's current name.
                                final AlertDialog.Builder builder2 = new AlertDialog.Builder(owner.getActivity());
                                final DialogBookOperationEdittitleBinding binding = DialogBookOperationEdittitleBinding.inflate(owner.getActivity().getLayoutInflater());
                                binding.booktitle.setText(item.entityRecordFile.group.name);
                                builder2.setView(binding.getRoot()).setPositiveButton(R.string.dialog_normal_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // The rename is written on a one-thread executor created
                                        // per confirmation; both callbacks shut it down, and
                                        // because they run on that executor the list refresh is
                                        // posted back to the UI thread.
                                        final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
                                        final ListenableFuture<Integer> future = executor.submit(new Callable<Integer>() {
                                            public Integer call() throws Exception {
                                                EntityRecordGroupRepository entityRecordGroupRepository = new EntityRecordGroupRepository(AppController.getInstance());
                                                // The in-memory group object is renamed before the
                                                // update, so the drawer item shows the new name once
                                                // the adapter is notified.
                                                item.entityRecordFile.group.name = binding.booktitle.getText().toString();
                                                entityRecordGroupRepository.update(item.entityRecordFile.group);
                                                return null;
                                            }
                                        });
                                        Futures.addCallback(future, new FutureCallback<Integer>() {
                                            public void onFailure(final Throwable t) {
                                                executor.shutdown();
                                            }

                                            public void onSuccess(final Integer n) {
                                                executor.shutdown();

                                                owner.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        owner.fg_drawerRecordList.getAdapter().notifyAdapterDataSetChanged();
                                                    }
                                                });
                                            }
                                        }, executor);
                                    }
                                }).setNegativeButton(R.string.dialog_normal_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialogInterface, final int n) {
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(final DialogInterface dialogInterface) {
                                    }
                                }).create().show();
                            }

                            @Override
                            public void BtnDeleteClicked(final CustomDrawerItem item) {
                                (new AlertDialog.Builder(owner.getActivity())).setTitle("").setMessage(owner.getActivity().getString(R.string.dialog_confirm_delete_msg)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialogInterface, final int n) {
                                        final EntityRecordGroupRepository entityRecordGroupRepository = new EntityRecordGroupRepository(AppController.getInstance());
                                        // Audio files are removed from storage first, one per
                                        // record, skipping paths that no longer exist; this runs
                                        // on the UI thread inside the dialog callback.
                                        for (int i = 0; i < item.entityRecordFile.records.size(); ++i) {
                                            final File file = new File(item.entityRecordFile.records.get(i).path);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                        // The database delete is handed off asynchronously while
                                        // the item leaves the drawer right away, so the list
                                        // updates without waiting for it.
                                        entityRecordGroupRepository.deleteAsync(item.entityRecordFile.group);
                                        owner.fg_drawerRecordList.getDrawerItems().remove(item);
                                        owner.fg_drawerRecordList.getAdapter().notifyAdapterDataSetChanged();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialogInterface, final int n) {
                                    }
                                }).show();
                            }
                            
                            @Override
                            public void BtnShareClicked(final CustomDrawerItem item) {
                                final StringBuilder sb = new StringBuilder();
                                // Output path for the merged file, named after the group.
                                final String sharePath = GlobalObj.getInstance().get_temp_share_path(EvtShareBook.ShareType.AUDIO_RECORD, item.entityRecordFile.group.name);
                                if (item.entityRecordFile.records.size() > 1) {
                                    // concatenate all recordings of the group into one audio file
                                    for (int i = 0; i < item.entityRecordFile.records.size(); ++i) {
                                        // For two records the finished string reads -i "a" -i "b"
                                        // -filter_complex "[0:0][1:0]concat=n=2:v=0:a=1[a]" -map
                                        // "[a]" "out", joining the first stream of each input into
                                        // one audio-only stream.
                                        sb.append(String.format(" -i \"%s\"", item.entityRecordFile.records.get(i).path));
                                    }
                                    sb.append(" -filter_complex \"");
                                    for (int j = 0; j < item.entityRecordFile.records.size(); ++j) {
                                        sb.append(String.format("[%d:0]", j));
                                    }
                                    sb.append(String.format("concat=n=%d:v=0:a=1[a]\" -map \"[a]\" \"%s\"", item.entityRecordFile.records.size(), sharePath));
                                    try {
                                        // Any file left at the output path by an earlier share is
                                        // removed first; an exception here is ignored.
                                        new File(sharePath).delete();
                                    }
                                    catch (Exception ex) {}
                                    // Runs on a background thread; the event is posted from the
                                    // main thread.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            // FFmpeg.execute blocks until the command ends, which
                                            // is why it runs on its own thread.
                                            final int returnCode = FFmpeg.execute(sb.toString());
                                            final EvtShareBook eventObject = new EvtShareBook();
                                            eventObject.shareType = EvtShareBook.ShareType.AUDIO_RECORD;
                                            eventObject.fullPath = sharePath;
                                            // Only return code 0 counts as completed; 255 and
                                            // every other code both map to ERROR.
                                            if (returnCode == 0) {
                                                eventObject.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                                            }
                                            else if (returnCode == 255) {
                                                eventObject.status = EvtShareBook.EvtShareBookStatus.ERROR;
                                            }
                                            else {
                                                eventObject.status = EvtShareBook.EvtShareBookStatus.ERROR;
                                            }
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    EventBus.getDefault().post(eventObject);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                                else if (item.entityRecordFile.records.size() == 1) {
                                    final EvtShareBook eventObject = new EvtShareBook();
                                    eventObject.shareType = EvtShareBook.ShareType.AUDIO_RECORD;
                                    eventObject.fullPath = item.entityRecordFile.records.get(0).path;
                                    eventObject.status = EvtShareBook.EvtShareBookStatus.COMPLETED;
                                    EventBus.getDefault().post(eventObject);
                                }
                            }
                        }).withIdentifier(records.group.Id);
                        groupItem.withSetSelected(false);
                        groupItem.withTag(records);
                        drawerBuilder.addDrawerItems(groupItem);
                    }
                    new AccountHeaderBuilder().addProfiles(new ProfileDrawerItem().withName("1")).withActivity(owner.getActivity()).build();
                    // This listener, given to the builder, clears the clicked item's selection and
                    // starts the playback view model; a second listener is set on the built drawer
                    // further down.
                    final Drawer drawer = drawerBuilder.addDrawerItems(new DividerDrawerItem()).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        public boolean onItemClick(final View view, final int n, final IDrawerItem drawerItem) {
                            drawerItem.withSetSelected(false);
                            owner.playbackViewModel.play();
                            return false;
                        }
                    }).withDrawerGravity(GravityCompat.END).withHeader(R.layout.list_record_drawer_h).withFooterDivider(false).withHeaderDivider(false).build();
                    final View header = drawer.getHeader();
                    final AppCompatButton appCompatButton = header.findViewById(R.id.btnedit);
                    drawer.getDrawerLayout().addDrawerListener(new DrawerLayout.DrawerListener() {
                        public void onDrawerClosed(@NonNull View v) {
                            // Once closed, the drawer is locked shut, so a swipe cannot reopen it
                            // and only a call such as openDrawer can.
                            drawer.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        }

                        public void onDrawerOpened(@NonNull View v) {

                        }

                        public void onDrawerSlide(@NonNull View v, float x) {

                        }

                        public void onDrawerStateChanged(int x) {

                        }
                    });
                    appCompatButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            // Each group item's edit flag is flipped on its own, so items whose
                            // flags differ stay opposite to each other; the divider is skipped by
                            // the type check.
                            final Iterator<IDrawerItem> iterator = owner.fg_drawerRecordList.getDrawerItems().iterator();
                            while (iterator.hasNext()) {
                                final IDrawerItem drawerItem = iterator.next();
                                if (drawerItem instanceof CustomDrawerItem) {
                                    final CustomDrawerItem customDrawerItem = (CustomDrawerItem)drawerItem;
                                    customDrawerItem.setEditShow(!customDrawerItem.bEdit);
                                }
                            }
                            owner.fg_drawerRecordList.getAdapter().notifyAdapterDataSetChanged();
                        }
                    });
                    drawer.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        public boolean onItemClick(final View view, final int n, final IDrawerItem drawerItem) {
                            // Playback needs a current page view; without one the click only
                            // returns.
                            final AFPageView curPageView = owner.getCurPageView();
                            if (curPageView != null) {
                                // A missing writePaths list is only logged, and playback still
                                // starts.
                                if (curPageView.writePaths == null) {
                                    Log.e("TAG_FRAGMENT_MAIN", "setOnDrawerItemClickListener null");
                                }
                                // Plays the tagged group from the start, at offset 0.
                                owner.playRecord((RecordGroupAndAllRecords)drawerItem.getTag(), 0L);
                            }
                            // Returning false leaves the click unconsumed, so the library's
                            // default handling still applies.
                            return false;
                        }
                    });
                    // Stored only after all the wiring; the item and header handlers reach the
                    // drawer through this field, and since they run later on the same UI thread,
                    // it is set before any of them can be clicked.
                    owner.fg_drawerRecordList = drawer;
                    // defaultOpenDrawer lets the fragment have the drawer appear as soon as it is
                    // built.
                    if (owner.defaultOpenDrawer) {
                        drawer.openDrawer();
                    }
                }
            }
        });
    }
}
