/*
 * Backs the tag-to-page screen. allTags comes from PageTagRepository, load supplies the selected
 * page's records, and setCheckedTag writes or removes one page–tag mapping on a background thread.
 * saveStatus is posted true when a write starts and false when it finishes, whether it succeeds or
 * fails. The tag insert, update, delete and duplicate-check methods follow the same pattern as
 * PagetagViewModel.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.cyvolin.afpendemointernal.AFPageInfo;
import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoRepository;
import com.cyvolin.afpendemointernal.dao.PageInfo.PageInfoWithRecord;
import com.cyvolin.afpendemointernal.dao.PageTagRepository;
import com.cyvolin.afpendemointernal.dao.mappagetag.EntityMapPageTag;
import com.cyvolin.afpendemointernal.dao.mappagetag.MapPageTagRepository;
import com.cyvolin.afpendemointernal.service.SingleLiveEvent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class PagetagSettingViewModel extends AndroidViewModel {
    PageTagRepository pageTagRepository;
    MapPageTagRepository mapPageTagRepository;
    /**
     * Posted true when setCheckedTag starts and false in both completion paths.
     */
    SingleLiveEvent<Boolean> saveStatus = new SingleLiveEvent<Boolean>();
    LiveData<List<EntityPageTag>> allTags;
    /**
     * Stays null until load is called, which is why callers check for null before reading it.
     */
    LiveData<List<PageInfoWithRecord>> pageInfoRecords;
    public PagetagSettingViewModel(@NonNull Application application) {
        super(application);
        pageTagRepository = new PageTagRepository(application);
        mapPageTagRepository = new MapPageTagRepository(application);
        allTags = pageTagRepository.getAllWords();
    }
    public void deleteEntity(EntityPageTag entityPageTag){
        pageTagRepository.deleteAsync(entityPageTag);
    }
    public void insertTag(String tag){
        EntityPageTag entityPageTag = new EntityPageTag();
        entityPageTag.timestamp= System.currentTimeMillis();
        entityPageTag.tag = tag.trim();
        pageTagRepository.insertAsync(entityPageTag);
    }
    /**
     * Exact, case-sensitive comparison against the tag list as last loaded, not a fresh query.
     */
    public boolean isDuplicateTag(String newtag){
        for(EntityPageTag tags : allTags.getValue()){
            if(tags.tag.equals(newtag))return true;
        }
        return false;
    }

    public LiveData<List<PageInfoWithRecord>> load(final AFPageInfo selectedAFPageInfo) {
        PageInfoRepository infoRepository = new PageInfoRepository(getApplication());
        // Replaces the field on each call, so later reads see the records of the page most
        // recently loaded.
        pageInfoRecords = infoRepository.findByPageSubpageL(selectedAFPageInfo.rawpage,selectedAFPageInfo.rawsubpage);
        return pageInfoRecords;
    }
    public void setCheckedTag(final boolean checked, final AFPageInfo pageInfo, final EntityPageTag pageTag){
        // postValue is used so the call is valid from any thread.
        saveStatus.postValue(true);
        // A new single-thread executor for each call; the completion callback shuts it down, so it
        // runs exactly one task.
        final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        final ListenableFuture<List<Integer>> lastFuture = executor.submit(new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() throws Exception {
                PageInfoRepository infoRepository = new PageInfoRepository(getApplication());
                // Runs on the worker thread; when no record exists for the page, nothing is
                // written, but saveStatus is still reset.
                List<PageInfoWithRecord> query = infoRepository.findByPageSubpage(pageInfo.rawpage,pageInfo.rawsubpage);
                if(query.size()>0){
                    long rawId = query.get(0).info.Id;
                    EntityMapPageTag entityMapPageTag = new EntityMapPageTag();
                    entityMapPageTag.pageRawId = rawId;
                    // The chained assignment stores the tag's Id in the mapping and keeps it in
                    // tagId for the lookup below.
                    long tagId = entityMapPageTag.tagRawId = pageTag.Id;
                    if (checked){
                        mapPageTagRepository.insert(entityMapPageTag);
                    }else{

                        // When unchecked, the mapping is looked up by page and tag Id, and only
                        // the first match is deleted.
                        List<EntityMapPageTag> query2 = mapPageTagRepository.find(rawId,tagId);
                        if(query2.size()>0)mapPageTagRepository.delete(query2.get(0));
                    }
                }
                // The result is never used; the future exists only to signal completion.
                return null;
            }
        });
        Futures.addCallback(lastFuture, new FutureCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result) {
                saveStatus.postValue(false);
                executor.shutdown();
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed write also posts false, so the header comes back either way.
                saveStatus.postValue(false);
                executor.shutdown();
            }
        },executor);
    }
    public void updateEntity(EntityPageTag pageTag) {
        pageTagRepository.updateAsync(pageTag);
    }
}
