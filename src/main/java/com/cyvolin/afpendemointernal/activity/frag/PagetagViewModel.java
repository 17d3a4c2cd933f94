/*
 * Backs PagetagFragment by exposing every stored tag as LiveData from PageTagRepository and
 * passing create, rename and delete requests to its asynchronous methods. isDuplicateTag checks a
 * name against the list as last loaded.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.cyvolin.afpendemointernal.dao.EntityPageTag;
import com.cyvolin.afpendemointernal.dao.PageTagRepository;

import java.util.List;

public class PagetagViewModel extends AndroidViewModel {
    PageTagRepository pageTagRepository;

    LiveData<List<EntityPageTag>> allTags;

    public PagetagViewModel(@NonNull Application application) {
        super(application);
        pageTagRepository = new PageTagRepository(application);
        allTags = pageTagRepository.getAllWords();
    }
    public void deleteEntity(EntityPageTag entityPageTag){
        pageTagRepository.deleteAsync(entityPageTag);
    }
    public void insertTag(String tag){
        EntityPageTag entityPageTag = new EntityPageTag();
        entityPageTag.timestamp= System.currentTimeMillis();
        // Trims again, so callers that pass untrimmed text still store a trimmed name.
        entityPageTag.tag = tag.trim();
        pageTagRepository.insertAsync(entityPageTag);
    }
    /**
     * Exact, case-sensitive match, and it depends on allTags having delivered a value.
     */
    public boolean isDuplicateTag(String newtag){
        for(EntityPageTag tags : allTags.getValue()){
            if(tags.tag.equals(newtag))return true;
        }
        return false;
    }

    public void updateEntity(EntityPageTag pageTag) {
        pageTagRepository.updateAsync(pageTag);
    }
}
